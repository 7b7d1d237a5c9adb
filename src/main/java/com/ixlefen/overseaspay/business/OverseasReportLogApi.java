/*
 * Reports SDK log events to a separate log host. reportLog writes the event to the local log,
 * builds the request through a lazily created ReportLogUrlApi proxy and subscribes to it at once,
 * so the report is sent without the caller subscribing.
 */
package com.ixlefen.overseaspay.business;

import com.jaltelio.reader.Int.retrofit.rthttp.ApiException;
import com.jaltelio.reader.Int.retrofit.rthttp.networkapi.BaseApi;
import com.jaltelio.reader.Int.retrofit.rthttp.subscriber.ApiSubscriber;
import com.jaltelio.reader.Int.retrofit.rthttp.util.RthttpLog;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.ixlefen.overseaspay.business.network.RetrofitHttpUtils;

import io.reactivex.Observable;

public class OverseasReportLogApi extends BaseApi{
    public static ReportLogUrlApi payUrlApi;

    /**
     * Uses BaseApi's addApiException rather than the addCommonApiException used by the payment
     * APIs.
     */
    public static Observable getObservable(Observable observable){
        return new BaseApi.ObservableBuilder(observable)
                .addApiException()
                .build();
    }

    /**
     * Unlike the payment hosts, all three URL types map to a log host here; an unknown type gives
     * an empty string.
     */
    public static String getHostUrl() {

        String baseUrl = "";
        int urlType = RetrofitHttpUtils.getUrlType();
        switch (urlType){
            case RetrofitHttpUtils.URL_TYPE_OA:
                baseUrl = HostUrls.get_WEBNOVEL_LOG_OA_URL();
                break;
            case RetrofitHttpUtils.URL_TYPE_PRO:
                baseUrl = HostUrls.get_WEBNOVEL_LOG_PRO_URL();
                break;
            case RetrofitHttpUtils.URL_TYPE_DEV:
                baseUrl = HostUrls.get_WEBNOVEL_LOG_DEV_URL();
                break;
            default:
                break;
        }

        return baseUrl;
    }
    public static Observable reportLog(int appId, int areaId, String uid, int actionType,
                                       int code, String detailInfo) {

        RthttpLog.e("海外支付SDK  ",getHostUrl() + "  \n上报日志 appId："+appId+"  areaId:" +areaId+"  Code:" +code+ "  userId:"+uid+"  Data:"+detailInfo);
        Observable observable =  getObservable(getPayUrlApi().reportLog(appId, areaId,uid, actionType, OverseasGlobalConstans.getInstance().getVersionCode(),code, detailInfo));

        // The subscriber only defers to ApiSubscriber's failure and error handling and discards
        // results, so report outcomes never reach the caller through this subscription.
        observable.subscribe(new ApiSubscriber<Object>(){

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            protected void onApiError(ApiException e) {
                super.onApiError(e);

            }
        });
        return  observable;
    }


    /**
     * Adds no interceptor of its own and takes whatever the shared list holds when first called. A
     * PayHeaderInterceptor is therefore present only if another API client added one earlier.
     */
    public static ReportLogUrlApi getPayUrlApi() {
        if (payUrlApi == null) {
            payUrlApi = newNetworkApiBuilder()
                    .setBaseUrl(getHostUrl())
                    .setInterceptors(RetrofitHttpUtils.getInstance().getInterceptors())
                    .build(ReportLogUrlApi.class);
        }
        return payUrlApi;
    }
}
