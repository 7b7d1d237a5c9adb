/*
 * Builds signed requests for the game payment service: getOrderRequest places an order from a
 * PayGameOrderInfoBean, and preRegister submits a purchase receipt. Both gather string parameters
 * into a map, add a timestamp, append a sign computed by SignUtil over the map so far, and send
 * the map through the cached GamePayUrlApi proxy wrapped by getObservable. preRegister takes its
 * identity fields from the OverseasGlobalConstans singleton, so that singleton's init must have
 * run first.
 */
package com.ixlefen.overseaspay.business;

import com.jaltelio.reader.Int.retrofit.rthttp.networkapi.BaseApi;
import com.ixlefen.overseaspay.business.bean.PayGameOrderInfoBean;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.ixlefen.overseaspay.business.network.PayHeaderInterceptor;
import com.ixlefen.overseaspay.business.network.RetrofitHttpUtils;
import com.ixlefen.overseaspay.utils.SignUtil;
import com.ixlefen.overseaspay.utils.StringUtils;
import com.ixlefen.overseaspay.utils.TimeUtil;

import io.reactivex.Observable;

import java.util.HashMap;

public class OverseasPayGameApi extends BaseApi{
    public static GamePayUrlApi payUrlApi;

    /**
     * Built once. The first call adds a PayHeaderInterceptor to the shared interceptor list, sets
     * request logging and fixes the host from getHostUrl, so later URL type changes have no
     * effect.
     */
    public static GamePayUrlApi getPayUrlApi() {
        if (payUrlApi == null) {
            RetrofitHttpUtils.getInstance().addInterceptor(new PayHeaderInterceptor());
            // 仅在 urlType 为 0 时打开请求日志
            RetrofitHttpUtils.setLogDebug(RetrofitHttpUtils.getUrlType() == RetrofitHttpUtils.URL_TYPE_OA);
            payUrlApi = newNetworkApiBuilder()
                    .setBaseUrl(getHostUrl())
                    .setInterceptors(RetrofitHttpUtils.getInstance().getInterceptors())
                    .build(GamePayUrlApi.class);
        }
        return payUrlApi;
    }

    public static Observable getObservable(Observable observable){
        return new BaseApi.ObservableBuilder(observable)
                .addCommonApiException()
                .build();
    }

    /**
     * URL_TYPE_OA selects the game dev URL and URL_TYPE_PRO the production URL; any other type,
     * URL_TYPE_DEV included, gives an empty base URL.
     */
    public static String getHostUrl() {

        String baseUrl = "";

        int urlType = RetrofitHttpUtils.getUrlType();
        switch (urlType){
            case RetrofitHttpUtils.URL_TYPE_OA:
                baseUrl = HostUrls.get_GAME_DEV_URL();
                break;
            case RetrofitHttpUtils.URL_TYPE_PRO:
                baseUrl = HostUrls.get_GAME_PRO_URL();
                break;
            default:
                break;
        }



        return baseUrl;
    }

    /**
     * 游戏商城充值接口。
     * @param payGameOrderInfoBean
     * @return
     */
    public static Observable getOrderRequest(PayGameOrderInfoBean payGameOrderInfoBean   ) {
        String formattedAmount = "";
        try {
            double price = Double.parseDouble(payGameOrderInfoBean.getAmount());
            formattedAmount =  "" + StringUtils.formatPrice(price)   ;
        }
        catch (Exception e ){
            formattedAmount = payGameOrderInfoBean.getAmount();
        }

        HashMap<String,String> params = new HashMap <>();
        params.put("gameId",String.valueOf( payGameOrderInfoBean.gameId));
        params.put("token", payGameOrderInfoBean.token);
        params.put("amount", payGameOrderInfoBean.getAmount());
        params.put("cpOrderId", payGameOrderInfoBean.cpOrderId);
        params.put("productId", payGameOrderInfoBean.itemId);
        params.put("imei", payGameOrderInfoBean.imei);
        params.put("serverId", payGameOrderInfoBean.serverId);
        params.put("openId", payGameOrderInfoBean.openId);
        params.put("timestamp",String.valueOf(TimeUtil.getCurrentTimestamp()));
        params.put("roleId", payGameOrderInfoBean.roleId);
        params.put("roleName", payGameOrderInfoBean.roleName);
        params.put("serverName", payGameOrderInfoBean.serverName);
        params.put("channel", payGameOrderInfoBean.channel);
        params.put("subChannel", payGameOrderInfoBean.subChannel);
        params.put("productName", payGameOrderInfoBean.productName);
        // Only a channelName of "huawei" changes payWay, to "-1"; "google", "samsung", null and
        // any other name all send "1".
        String payWay  = "1";
        if(OverseasGlobalConstans.PAY_CHANNEL_GOOGLE.equals(  payGameOrderInfoBean.channelName ) ){
             payWay  = "1";//PAY_CHANNEL_GOOGLE
        }else if(OverseasGlobalConstans.PAY_CHANNEL_HUA_WEI.equals( payGameOrderInfoBean.channelName   ) ){
            payWay  = "-1";
        }

        params.put("payWay", payWay);

        params.put("currency", payGameOrderInfoBean.currency);
        params.put("country", payGameOrderInfoBean.country);
        // The sign must be added last. It is computed over the entries already in the map, so any
        // parameter put after this line would be sent unsigned.
        params.put("sign", SignUtil.getSign(params, "YOUR_PAY_GAME_SIGN_KEY"));

        return getObservable(getPayUrlApi().getOrder(params));
    }

    /**
     * 游戏商城  预注册接口。
     * @param receipt
     * @return
     */
    public static Observable preRegister(String receipt   ) {


        HashMap<String,String> params = new HashMap <>();
        // Reads the imei field directly and the rest through getters. If init has not run, openId
        // is null and appId and areaId go out as the string "0".
        params.put("imei",   OverseasGlobalConstans.getInstance().imei);
        params.put("openId",   OverseasGlobalConstans.getInstance().getOpenId());
        params.put("receipt",   receipt);
        params.put("appId",    String.valueOf(OverseasGlobalConstans.getInstance().getAppId()));
        params.put("areaId",    String.valueOf( OverseasGlobalConstans.getInstance().getAreaId()));
        params.put("timestamp",  String.valueOf(TimeUtil.getCurrentTimestamp()));
        params.put("sign", SignUtil.getSign(params, "YOUR_PAY_GAME_SIGN_KEY"));

        // GamePayUrlApi sends this map, sign included, as GET query parameters.
        return getObservable(getPayUrlApi().preRegister(params));
    }





}
