/*
 * Retrofit declaration of the pay log call, which goes out as a form POST.
 */
package com.ixlefen.overseaspay.business;

import com.jaltelio.reader.Int.retrofit.rthttp.bean.CommonResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The pay log endpoint on the OverseasReportLogApi host.
 */
public interface ReportLogUrlApi {
    /**
     * Each argument becomes the form field named in its annotation. Through an RxJava adapter the
     * request is sent when the Observable is subscribed, and the leading slash resolves the path
     * against the host root.
     */
    @FormUrlEncoded
    @POST("/ajax/sdk/reportlog")
    Observable<CommonResponseBean<Object>> reportLog(@Field("appId") int appId, @Field("areaId") int areaId, @Field("uid") String uid, @Field("actionType") int actionType, @Field("versionCode") int versionCode, @Field("code") int code, @Field("detailInfo") String detailInfo);
}
