/*
 * Turns calls for the general overseas payment service into Observables: ordering, delivery
 * notices, product and subscription lists, key lookup, goods queries and order cancellation. Every
 * public request method forwards its arguments to the PayUrlApi proxy from getPayUrlApi and wraps
 * the result with getObservable. All of them share one lazily built client, whose base URL
 * getHostUrl chooses once from RetrofitHttpUtils' app type and URL type. Callers subscribe to the
 * returned Observable to send the request.
 */
package com.ixlefen.overseaspay.business;

import android.text.TextUtils;

import com.jaltelio.reader.Int.retrofit.rthttp.networkapi.BaseApi;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.ixlefen.overseaspay.business.network.PayHeaderInterceptor;
import com.ixlefen.overseaspay.business.network.RetrofitHttpUtils;

import io.reactivex.Observable;

import java.util.HashMap;

public class OverseasPayApi extends BaseApi{
    public static PayUrlApi payUrlApi;

    /**
     * On the first call, adds a PayHeaderInterceptor to the shared RetrofitHttpUtils interceptor
     * list, then builds the proxy with the current host URL and that list. The result is cached in
     * payUrlApi, so a later change of app or URL type does not move requests to another host.
     */
    public static PayUrlApi getPayUrlApi() {
        if (payUrlApi == null) {
            RetrofitHttpUtils.getInstance().addInterceptor(new PayHeaderInterceptor());
            payUrlApi = newNetworkApiBuilder()
                    .setBaseUrl(getHostUrl())
                    .setInterceptors(RetrofitHttpUtils.getInstance().getInterceptors())
                    .build(PayUrlApi.class);
        }
        return payUrlApi;
    }

    /**
     * Applies BaseApi's common API exception handling to the raw Retrofit Observable; every
     * request method in this class goes through it.
     */
    public static Observable getObservable(Observable observable){
        return new BaseApi.ObservableBuilder(observable)
                .addCommonApiException()
                .build();
    }

    /**
     * Picks the host by app type, then by URL type. For example, APP_TYPE_CBB with URL_TYPE_DEV
     * yields the CBB dev URL. The game type has no dev branch, and any unmatched combination
     * returns an empty string.
     */
    public static String getHostUrl() {

        String baseUrl = "";

        int appType = RetrofitHttpUtils.getAppType();

        switch (appType) {
            case RetrofitHttpUtils.APP_TYPE_WEBNOVEL: {
                int urlType = RetrofitHttpUtils.getUrlType();

                if (urlType == RetrofitHttpUtils.URL_TYPE_OA)
                    baseUrl = HostUrls.get_WEBNOVEL_OA_URL();
                else if (urlType == RetrofitHttpUtils.URL_TYPE_PRO)
                    baseUrl = HostUrls.get_WEBNOVEL_PRO_URL();
                else if (urlType == RetrofitHttpUtils.URL_TYPE_DEV)
                    baseUrl = HostUrls.get_WEBNOVEL_DEV_URL();
            }
            break;
            case RetrofitHttpUtils.APP_TYPE_CBB: {
                int urlType = RetrofitHttpUtils.getUrlType();

                if (urlType == RetrofitHttpUtils.URL_TYPE_OA)
                    baseUrl = HostUrls.get_CBB_OA_URL();
                else if (urlType == RetrofitHttpUtils.URL_TYPE_PRO)
                    baseUrl = HostUrls.get_CBB_PRO_URL();
                else if (urlType == RetrofitHttpUtils.URL_TYPE_DEV)
                    baseUrl = HostUrls.get_CBB_DEV_URL();
            }
            break;
            case RetrofitHttpUtils.APP_TYPE_GAME: {
                int urlType = RetrofitHttpUtils.getUrlType();

                if (urlType == RetrofitHttpUtils.URL_TYPE_OA)
                    baseUrl = HostUrls.getGPayOaUrl();
                else if (urlType == RetrofitHttpUtils.URL_TYPE_PRO)
                    baseUrl = HostUrls.getGPayProUrl();

            }
            break;
        }

        return baseUrl;
    }

    /**
     * 下单接口
     * @param openId
     * @param appId
     * @param areaId
     * @return
     */
    @Deprecated
    public static Observable getOrderRequest(String openId, int appId, int areaId    ,int itemType,String channel,String curly ,String bizID ,String version,String price, String priceCurrencyCoe,int coins,String itemID,String imei,int itemcd,String isTest ) {
        // A null or empty isTest is sent as an empty string in the source field; the other
        // arguments pass through unchanged in PayUrlApi's field order.
        return getObservable(getPayUrlApi().getOrder(openId, appId, areaId,itemType,channel,curly,bizID,version,price,priceCurrencyCoe,coins,itemID,imei,itemcd, TextUtils.isEmpty(isTest)?"":isTest));
    }

    /**
     * 下单接口
     * @param map
     * @return
     */
    public static Observable getOrderRequest(HashMap<String, Object> map) {
        // Sends each map entry as a form field of the same name.
        return getObservable(getPayUrlApi().getOrder(map)   );
    }

    /**
     *   /ajax/sdk/notify
     * @param appId
     * @param areaId
     * @param orderId
     * @param txnId
     * @param channelCode
     * @param receipt
     * @param uid
     * @param signature
     * @return
     */
    public static Observable getNotifyRequest(int appId, int areaId, String orderId, String txnId, String channelCode, String receipt, String uid, String signature) {
        return getObservable(getPayUrlApi().getNotifyUrl(appId, areaId,    orderId, txnId, channelCode, receipt,  uid, signature));
    }

    /**
     * 支付游戏充值通知发货
     * @param appId
     * @param areaId
     * @param orderId
     * @param txnId
     * @param channelCode
     * @param receipt
     * @param uid
     * @param signature
     * @return
     */
    public static Observable getPayNotifyRequest(int appId, int areaId, String orderId, String txnId, String channelCode, String receipt, String uid, String signature) {
        // Takes the same arguments as getNotifyRequest but posts them to the props-paynotify path
        // instead of notify.
        return getObservable(getPayUrlApi().getPayGameNotify(appId, areaId,    orderId, txnId, channelCode, receipt,   uid, signature));
    }

    public static Observable getProductItemsRequest(int appId,int areaId ,String openID,String country,String source ,String version) {
        return getObservable(getPayUrlApi().getProductItemsUrl(appId, areaId,openID,country,source ,version) );
    }

    public static Observable getSubsItemsRequest(String openId, int appId, int areaId    , String country,String bizKey ,String channel) {
        return getObservable(getPayUrlApi().getSubsItemsUrl(openId, appId, areaId,country,bizKey ,channel) );
    }

    public static Observable getGoogleKeyRequest(int appId,int areaId,long time,String sign){// /ajax/sdk/getkeys
        // time and sign are sent as the t and signature fields.
        return getObservable(getPayUrlApi().getGoogleKeyUrl(appId,areaId,time,sign));
    }

    @Deprecated
    public static Observable getGiftActivity(int appId,int area,String goodsId,String gameCode) {// /ajax/sdk/querygoods
        // Ignores gameCode and behaves exactly like getGoodsInfos.
        return getGoodsInfos(appId,area,goodsId);
    }

    public static Observable getGoodsInfos(int appId,int area,String goodsId) {// /ajax/sdk/querygoods
        return getObservable(getPayUrlApi().getGoodsInfos(appId,area,goodsId));
    }

    public static Observable queryGoodsByIds(int appId,int area,String goodsId,int marketType) {// /ajax/sdk/querygoodsByIds
        // goodsId is passed as a single string; marketType is forwarded as given.
        return getObservable(getPayUrlApi().queryGoodsByIds(appId,area,goodsId,marketType));
    }
    /**
     * 取消订单
     * @param uid
     * @param orderId
     * @return
     */
    public static Observable cancelOrder(String uid,String orderId) {
        // uid and orderId are the only fields sent.
        return getObservable(getPayUrlApi().cancelOrder(uid,orderId));
    }



}
