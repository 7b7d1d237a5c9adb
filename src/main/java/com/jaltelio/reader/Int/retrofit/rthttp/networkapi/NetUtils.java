/*
 * Reads connectivity from Android's ConnectivityManager. getNetworkStatus classifies the link as
 * none, Wi-Fi or mobile, and isWifi builds on that result. netAvailable instead queries the mobile
 * and Wi-Fi entries directly, without looking at the active network.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.networkapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * 没有连接网络表示
	 * */
	public static final int NETWORK_STATUS_NOT_AVAILABLE = 0;

	/**
	 * 连接WiFi标识 *
	 */
	public static final int NETWORK_STATUS_IS_WIFI = 1;

	/**
	 * gprs网络标识
	 */
	public static final int NETWORK_STATUS_IS_GPRS = 2;

	
	/**
	 * 根据网络状态，判断连接方式
	 * @param context 上下文内容
	 * @return 返回当前连接wifi还是wap，或者无连接
	 */


	public static int getNetworkStatus(Context context) {
		int netStatus = NETWORK_STATUS_NOT_AVAILABLE;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network the result stays NOT_AVAILABLE. Wi-Fi is checked first, so if
		// both types report connected the answer is WIFI. An active network of another type, such
		// as ethernet, also yields NOT_AVAILABLE.
		if (activeNetwork != null) {
			NetworkInfo wifiNetinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetinfo != null && wifiNetinfo.isConnected()) {
				netStatus = NETWORK_STATUS_IS_WIFI;
			} else {
				NetworkInfo wapNetinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (wapNetinfo != null && wapNetinfo.isConnected()) {
					netStatus = NETWORK_STATUS_IS_GPRS;
				}
			}
		}
		return netStatus;
	}

    public static boolean isWifi(Context context) {
        return getNetworkStatus(context) == NETWORK_STATUS_IS_WIFI;
    }

    public static boolean netAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True when either type is absent from the manager as well as when either is connected.
        // For example, a device with no mobile entry counts as available even with Wi-Fi off.
        return mobileInfo == null || mobileInfo.isConnected() || wifiInfo == null || wifiInfo.isConnected();
    }
}
