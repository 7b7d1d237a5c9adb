/*
 * Lazily created singleton that builds a request task and hands it to
 * ThreadPoolManager.runNetThread, so every method returns at once and results arrive through the
 * NetResponeCallback. The POST methods differ in the token flag and headers: postRequestToken uses
 * the PostNetwork constructor without the flag, while postRequestNotToken and postReportRequest
 * pass false. postInitRequest uses BodyRawNetWork, and getRequest uses GetNetwork.
 */
package com.pelrivex.tools.net;

import com.pelrivex.base.net.BodyRawNetWork;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.thread.ThreadPoolManager;

import java.util.Map;

public class HttpFactory {

    /**
     * Request tags passed as methodId; they end up in the plugin notifications sent by
     * PreHandleCode and tokenFailed.
     */
    public static final int LOGIN_METHOD_ID = 1101;
    public static final int REPORT_METHOD_ID = 1501;
    public static final int PAY_INIT_ID = 9001;
    public static final int PAY_METHOD_ID = 9002;

    private static HttpFactory instance = null;

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static HttpFactory getInstance() {
        if (instance == null) {
            synchronized (HttpFactory.class) {
                if (instance == null) {
                    instance = new HttpFactory();
                }
            }
        }
        return instance;
    }

    private HttpFactory() {

    }

    /**
     * Report posts carry REPORT_METHOD_ID, observerId 0 and no token, plus any extra headers.
     */
    public void postReportRequest(String url, String json, Map<String, String> header, final NetResponeCallback callback) {
        PostNetwork postNetwork = new PostNetwork(url, REPORT_METHOD_ID,0, false, json, callback);
        postNetwork.setExtraHeader(header);
        ThreadPoolManager.getInstance().runNetThread(postNetwork);
    }

    /**
     * The two postRequestToken overloads differ only in setting extra headers.
     */
    public void postRequestToken(String url, int methodId, int observerId, String json, final NetResponeCallback callback) {
        PostNetwork postNetwork = new PostNetwork(url, methodId, observerId, json, callback);
        ThreadPoolManager.getInstance().runNetThread(postNetwork);
    }

    public void postRequestToken(String url, int methodId, int observerId, Map<String, String> header, String json, final NetResponeCallback callback) {
        PostNetwork postNetwork = new PostNetwork(url, methodId, observerId, json, callback);
        postNetwork.setExtraHeader(header);
        ThreadPoolManager.getInstance().runNetThread(postNetwork);
    }

    public void postRequestNotToken(String url, int methodId, int observerId, String json, final NetResponeCallback callback) {
        PostNetwork postNetwork = new PostNetwork(url, methodId, observerId, false, json, callback);
        ThreadPoolManager.getInstance().runNetThread(postNetwork);
    }

    public void postInitRequest(String url, Map<String, String> header, String json, final NetResponeCallback callback) {
        BodyRawNetWork bodyRawNetWork = new BodyRawNetWork(url, json, false, callback);
        ThreadPoolManager.getInstance().runNetThread(bodyRawNetWork);
    }

    /**
     * Leaves methodId and observerId at 0, so error notifications from GetNetwork carry those
     * zeros.
     */
    public void getRequest(String url, final NetResponeCallback callback) {
        GetNetwork getNetwork = new GetNetwork(url, callback);
        ThreadPoolManager.getInstance().runNetThread(getNetwork);
    }

    public void getRequest(String url, int methodId, int observerId, final NetResponeCallback callback) {
        GetNetwork getNetwork = new GetNetwork(url, callback, methodId, observerId);
        ThreadPoolManager.getInstance().runNetThread(getNetwork);
    }


}
