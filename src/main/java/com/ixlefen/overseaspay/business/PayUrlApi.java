/*
 * Declares the form-encoded POST endpoints of the general overseas payment service for Retrofit;
 * OverseasPayApi builds the proxy and wraps each call. Every method returns an Observable of
 * CommonResponseBean, whose payload type names what the server returns, such as GetOrderBean for
 * orders or an array of ChannelInfoBean for product settings. The server receives the @Field
 * names, not the Java parameter names.
 */
package com.ixlefen.overseaspay.business;

import com.jaltelio.reader.Int.retrofit.rthttp.bean.CommonResponseBean;
import com.ixlefen.overseaspay.business.bean.ChannelInfoBean;
import com.ixlefen.overseaspay.business.bean.GetGoogleKeyBean;
import com.ixlefen.overseaspay.business.bean.GetOrderBean;
import com.ixlefen.overseaspay.business.bean.GiftActivityBean;
import com.ixlefen.overseaspay.business.bean.GoodsListBean;
import com.ixlefen.overseaspay.business.bean.SubscribeInfoBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayUrlApi {
    /**
     * 下单接口
     * @param openId
     * @param appId
     * @param areaId
     * @return
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/ajax/sdk/order")
    Observable<CommonResponseBean<GetOrderBean>> getOrder(@Field("uid") String openId, @Field("appId") int appId, @Field("areaId") int areaId,@Field("type") int itemType,@Field("channelCode") String channel,@Field("country") String curly ,@Field("itemId") String bizID ,@Field("bizId") String version ,@Field("amount") String price,@Field("currency") String priceCurrencyCoe,@Field("coins") int coins,@Field("goodsId") String itemID,@Field("imei") String imei,@Field("itemGroupId") int itemcd,@Field("source") String isTest );
    @FormUrlEncoded
    @POST("/ajax/sdk/order")
    Observable<CommonResponseBean<GetOrderBean>> getOrder(@FieldMap HashMap<String,Object> params   );

    /**
     * 拉取商品列表
     * @param appId
     * @param areaId
     * @param uid
     * @param country
     * @param source
     * @param version
     * @return
     */
    @FormUrlEncoded
    @POST("/ajax/sdk/getsetting")
    Observable<CommonResponseBean<ChannelInfoBean[]>> getProductItemsUrl(@Field("appId") int appId, @Field("areaId") int areaId, @Field("uid") String uid, @Field("country") String country, @Field("source") String source, @Field("version") String version );

    @FormUrlEncoded
    @POST("/ajax/sdk/getmonthsetting")
    Observable<CommonResponseBean<SubscribeInfoBean>> getSubsItemsUrl(@Field("uid") String openId, @Field("appId") int appId, @Field("areaId") int areaId, @Field("country") String country, @Field("bizId") String bizId, @Field("channel") String channel);


    /**
     * Shares its fields with getPayGameNotify below; only the path differs.
     */
    @FormUrlEncoded
    @POST("/ajax/sdk/notify")
    Observable<CommonResponseBean<Object>> getNotifyUrl(@Field("appId") int appId, @Field("areaId") int areaId
            , @Field("orderId") String orderId,@Field("txnId") String txnId,  @Field("channelCode") String channelCode, @Field("receipt") String receipt, @Field("uid") String uid, @Field("signature") String signature);

    //支付游戏充值通知发货
    @FormUrlEncoded
    @POST("/ajax/sdk/props-paynotify")
    Observable<CommonResponseBean<Object>> getPayGameNotify(@Field("appId") int appId, @Field("areaId") int areaId
            , @Field("orderId") String orderId,@Field("txnId") String txnId,  @Field("channelCode") String channelCode, @Field("receipt") String receipt, @Field("uid") String uid, @Field("signature") String signature);
    @FormUrlEncoded
    @POST("/ajax/sdk/getkeys")
    Observable<CommonResponseBean<GetGoogleKeyBean>> getGoogleKeyUrl(@Field("appId") int appId, @Field("areaId") int areaId, @Field("t") long t, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("/ajax/sdk/querygoods")
    Observable<CommonResponseBean<GiftActivityBean>> getGoodsInfos(@Field("appId") int appId, @Field("areaId") int areaId, @Field("goodsId") String goodsId);


    @FormUrlEncoded
    @POST("/ajax/sdk/querygoodsByIds")
    Observable<CommonResponseBean<GoodsListBean>> queryGoodsByIds(@Field("appId") int appId, @Field("areaId") int areaId, @Field("goodsId") String goodsId,@Field("marketType") int marketType);

    @FormUrlEncoded
    @POST("/ajax/sdk/cancelorder")
    Observable<CommonResponseBean<Object>> cancelOrder(@Field("uid") String uid, @Field("orderId") String orderId);
}
