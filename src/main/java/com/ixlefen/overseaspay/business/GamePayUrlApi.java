/*
 * Declares the Retrofit endpoints of the game payment service; both return an RxJava Observable of
 * CommonResponseBean wrapping GetOrderBean. getOrder posts a string map as a JSON body, while
 * preRegister sends the same kind of map as GET query parameters. OverseasPayGameApi builds the
 * implementation and signs each map before calling.
 */
package com.ixlefen.overseaspay.business;

import com.jaltelio.reader.Int.retrofit.rthttp.bean.CommonResponseBean;
import com.ixlefen.overseaspay.business.bean.GetOrderBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface GamePayUrlApi {
    /**
     * 游戏充值下单接口
     * @return
     * @param map
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/ywPay/charge")
    Observable<CommonResponseBean<GetOrderBean>> getOrder(@Body HashMap<String, String> map);


    /**
     * 预注册接口
     * @param map 请求参数, 包含 openId 与 receipt(已购凭据)
     */
    @GET("/yw/overseas/preRegisterAndReward")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CommonResponseBean<GetOrderBean>> preRegister(@QueryMap HashMap<String, String> map);



}
