/*
 * Singleton that runs Google Play one-time and subscription payments. init stores identity values
 * and fetches the public key from the server when none is cached; that key is later used to check
 * purchase signatures. It then builds a BillingClient, and a successful setup rescans owned
 * purchases and re-requests any order stored by startPay. startPay has PayHelper create a server
 * order, then purchase looks up the product and launches the billing flow on the UI thread, and
 * the outcome arrives in mPurchaseUpdateListener. Each signed, purchased item goes through
 * processPurchaseList to notifyPay, which hands it to PayHelper along with a step that consumes or
 * acknowledges it. The fields activity, payOrderInfoBean, mType and mBillingClient are shared
 * across these asynchronous callbacks, so the flows depend on init and startPay having run first.
 */
package com.ixlefen.overseaspay.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonObject;
import com.jaltelio.reader.Int.retrofit.rthttp.ApiException;
import com.jaltelio.reader.Int.retrofit.rthttp.subscriber.ApiSubscriber;
import com.ixlefen.overseaspay.OverseasPayMainActivity;
import com.ixlefen.overseaspay.api.request.YWGameGoods;
import com.ixlefen.overseaspay.biling.SkuDetails;
import com.ixlefen.overseaspay.biling.YWPurchase;
import com.ixlefen.overseaspay.business.bean.ChannelInfoBean;
import com.ixlefen.overseaspay.business.bean.GetGoogleKeyBean;
import com.ixlefen.overseaspay.business.bean.GiftActivityBean;
import com.ixlefen.overseaspay.business.bean.GoodsListBean;
import com.ixlefen.overseaspay.business.bean.PayGameOrderInfoBean;
import com.ixlefen.overseaspay.business.bean.PayItemInfoBean;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;
import com.ixlefen.overseaspay.business.bean.SubscribeInfoBean;
import com.ixlefen.overseaspay.business.network.RetrofitHttpUtils;
import com.ixlefen.overseaspay.callback.GetGiftActivityCallback;
import com.ixlefen.overseaspay.callback.GetProductItemsPriceCallback;
import com.ixlefen.overseaspay.callback.GetProductItemtsCallback;
import com.ixlefen.overseaspay.callback.GetSubsItemtCallback;
import com.ixlefen.overseaspay.game.YWGamePayCore;
import com.ixlefen.overseaspay.googlepay.Security;
import com.ixlefen.overseaspay.huaweipay.HuaWeiPayMainActivity;
import com.ixlefen.overseaspay.order.ProcessSubsOrdersHelper;
import com.ixlefen.overseaspay.order.db.BilingOrderDbManger;
import com.ixlefen.overseaspay.order.db.BilingOrderInfoBean;
import com.ixlefen.overseaspay.utils.GoogleBillingUtils;
import com.ixlefen.overseaspay.utils.Md5Utils;
import com.ixlefen.overseaspay.utils.YWPayLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance through the implicit constructor, so nothing is usable
 * until init and initNetworkConfig have run.
 */
public class OverseasPayHelper {
    public static final String TAG = "海外支付SDK";
    /**
     * Created on the first getInstance call; with subsOrdersHelper it is the class's only
     * non-constant static state.
     */
    private static OverseasPayHelper overseasPayHelper;
    /**
     * Driven by refreshLocalPurchases; getInstance and init each replace it with a fresh instance,
     * and refreshLocalPurchases creates one if it is still null.
     */
    private static ProcessSubsOrdersHelper subsOrdersHelper;
    /**
     * Activity from the latest startPay; purchase, subsNow and purchaseGoogleInapp need it to show
     * the billing UI, and onDestroy or onActivityFinish set it back to null.
     */
    private Activity activity;
    /**
     * Application context stored by init, so the BillingClient built in initPay does not hold on
     * to an Activity.
     */
    private Context context;

    /**
     * 1 =充值，2=包月
     */
    private int mType = 1;
    /**
     * Replaced by initPay on every call; every query, consume, acknowledge and launch in this
     * class goes through it, so those paths assume initPay has already run.
     */
    private BillingClient mBillingClient;
    /**
     * Order being paid: set by startPay, read by getOrder after setup, by notifyPay to choose
     * mType and by the purchase listener to choose the item type; cleared by onDestroy and
     * onActivityFinish.
     */
    private PayGameOrderInfoBean payOrderInfoBean;
    /**
     * Built in init; while it is null, sendBroadcast drops every message and getOrder returns
     * early.
     */
    private PayHelper payHelper;
    /**
     * Set true only by a successful billing setup and false again on disconnect; getGoogleKey,
     * notifyGoogleOrder and startPay read it to choose between rebuilding the client and using it.
     */
    private boolean mBillingSetupComplete = false;

    /**
     * Delay bounds in milliseconds: 1000 is one second and 900000 is fifteen minutes.
     * reconnectMilliseconds starts at the lower bound and is reset to it on each successful setup.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 900000;
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000;
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * Creates the instance and the subscription helper together on the first call; later calls
     * return the same object, so state such as payOrderInfoBean is shared by every caller.
     */
    public static OverseasPayHelper getInstance() {
        if (overseasPayHelper == null) {
            overseasPayHelper = new OverseasPayHelper();
            subsOrdersHelper = new ProcessSubsOrdersHelper();
        }
        return overseasPayHelper;
    }

    /**
     * Stores imei, token and version globally, keeps the application context, builds PayHelper,
     * replaces subsOrdersHelper and opens the order database, then moves on to key lookup and
     * billing setup. A null context returns before anything is stored, which leaves the helper
     * without a PayHelper or context.
     */
    public void init(Context context, int appId, int areaId, String openId, String token,
                     String imei, int gameVersionCode, boolean isDebug) {
        if (null == context) {
            return;
        }
        OverseasGlobalConstans.getInstance().setImei(imei);
        OverseasGlobalConstans.getInstance().setToken(token);
        OverseasGlobalConstans.getInstance().setVersionCode(gameVersionCode);
        this.context = context.getApplicationContext();
        payHelper = new PayHelper(this.context);
        subsOrdersHelper = new ProcessSubsOrdersHelper();
        BilingOrderDbManger.getInstance().init(context);

        // Key lookup comes last because initPay needs this.context, and the failure broadcasts
        // need payHelper, both set above.
        getGoogleKey(appId, areaId, openId);
    }

    /**
     * Three outcomes. With no cached key, init() fetches one from the server. With a key but no
     * ready client, initPay builds one. With a ready client, only a rescan of pending orders runs.
     * The global constants are set first so that init() can read appId and areaId.
     */
    private void getGoogleKey(int appId, int areaId, String openId) {
        OverseasGlobalConstans.getInstance().init(appId, areaId, openId);
        if (!TextUtils.isEmpty(OverseasGlobalConstans.getGoogleKey())) {
            if (mBillingClient == null || !mBillingSetupComplete) {
                initPay();
            } else {
                //已经初始化 直接去查询是否有订单待处理
                queryGoogleOrder();
            }
        } else {
            init();
        }
    }

    /**
     * Public trigger for a rescan; unlike getGoogleKey it never fetches a key or builds a client,
     * so it does nothing until setup has succeeded once.
     */
    public void notifyGoogleOrder() {
        if (TextUtils.isEmpty(OverseasGlobalConstans.getGoogleKey())) {
            return;
        }
        if (mBillingClient == null || !mBillingSetupComplete) {
            return;
        } else {
            //已经初始化 直接去查询是否有订单待处理
            queryGoogleOrder();
        }
    }

    /**
     * Configures RetrofitHttpUtils with the ids, interceptors and log level; it is independent of
     * init and stores nothing in this class.
     */
    public void initNetworkConfig(Context context, int appId, int areaId, boolean isDebug, List<Interceptor> interceptorList) {
        RetrofitHttpUtils.init(context, appId, areaId).addInterceptor(interceptorList);
        RetrofitHttpUtils.setLogDebug(isDebug);

    }

    /**
     * Stores the activity and the order before the null check, so a null order still replaces the
     * previous one. orderCallback is used only when the key exists and the client is ready. The
     * other paths build the client, fetching the key first if needed, and the setup listener later
     * calls getOrder(null), so the order still starts but orderCallback is never called.
     */
    public void startPay(Activity activity, PayGameOrderInfoBean payOrderInfoBean, PayHelper.OrderCallback orderCallback) {
        this.payOrderInfoBean = payOrderInfoBean;
        this.activity = activity;
        if (payOrderInfoBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(OverseasGlobalConstans.getGoogleKey())) {
            if (mBillingClient == null || !mBillingSetupComplete) {
                initPay();
            } else {
                getOrder(orderCallback);
            }
        } else {
            init();
        }
    }

    /**
     * Asks PayHelper to create the server order for payOrderInfoBean, and the Google purchase
     * starts only inside its callback. Both guards return quietly, which matters for the
     * getOrder(null) call made on every successful billing setup even when no order is waiting.
     */
    private void getOrder(PayHelper.OrderCallback orderCallback) {
        if (payHelper == null) {
            return;
        }
        if (payOrderInfoBean == null) {
            return;
        }
        payHelper.getOrder(payOrderInfoBean, new PayHelper.IPurchase() {
            @Override
            public void purchase(String productId, PayGameOrderInfoBean orderInfoBean, String payload) {
                // The Google purchase is started before the caller is told the order succeeded.
                // purchase() only starts an async product query, so the caller is told before the
                // billing screen shows. The payload is "orderId|uid"; the caller gets the order id.
                OverseasPayHelper.this.purchase(orderInfoBean.itemId, orderInfoBean, payload);
                // The backslashes escape the pipe, which split treats as a regex metacharacter;
                // for a payload "A1|U9" the caller receives "A1".
                if (orderCallback != null) {
                    orderCallback.orderSuccess(payload.split("\\|")[0], orderInfoBean, payload);
                }
            }
        });
    }

    /**
     * Fetches the Google public key. The request is signed with the MD5 of appId, areaId, the
     * current millis and a fixed suffix, all joined as decimal text: with appId 12, areaId 3 and
     * timestamp 5000 the hashed text begins "1235000". A non-null reply stores the key and starts
     * billing setup. A null reply, a network failure or an API error is reported and broadcast
     * instead, and no retry is made here.
     */
    private void init() {
        long timestamp = System.currentTimeMillis();
        String signFixTxt = "YOUR_SIGN_SECRET";
        String signTxt = "";
        // A hashing failure is only printed, and the request below is still sent with whatever
        // signTxt holds.
        try {
            int appId = OverseasGlobalConstans.getInstance().getAppId();
            int areaId = OverseasGlobalConstans.getInstance().getAreaId();
            signTxt = Md5Utils.md5(appId + "" + areaId + "" + timestamp + signFixTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OverseasPayApi.getGoogleKeyRequest(OverseasGlobalConstans.getInstance().getAppId(),
                OverseasGlobalConstans.getInstance().getAreaId(),
                timestamp,
                signTxt).subscribe(new ApiSubscriber<GetGoogleKeyBean>() {
            @Override
            public void onNext(GetGoogleKeyBean getGoogleKeyBean) {
                if (getGoogleKeyBean != null) {
                    YWGamePayCore.getInstance().reportPayLog("google_pay_secret", "success", 0);
                    OverseasGlobalConstans.setGoogleKey(getGoogleKeyBean.getSecret());
                    // A non-null reply with an empty secret neither starts billing nor broadcasts
                    // anything.
                    if (!TextUtils.isEmpty(OverseasGlobalConstans.getGoogleKey())) {
                        initPay();
                    }
                } else {
                    YWGamePayCore.getInstance().reportPayLog("google_pay_secret_error_1", "获取公钥接口报错", -60003);
                    sendBroadcast(-60003, -60007, "获取公钥接口报错");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                YWGamePayCore.getInstance().reportPayLog("google_pay_secret_error_2", "获取公钥接口报错：网络异常" + t.getMessage(), -60003);
                sendBroadcast(-60003, -60007, "获取公钥接口报错：网络异常");
            }

            @Override
            protected void onApiError(ApiException apiError) {
                super.onApiError(apiError);
                YWGamePayCore.getInstance().reportPayLog("google_pay_secret_error_3", "获取公钥接口报错：错误码=" + apiError.getCode(), apiError.getCode());
                // Unlike the two paths above, this broadcast's second value is the server's own
                // error code.
                sendBroadcast(-60003, apiError.getCode(), "获取公钥接口报错：错误码=" + apiError.getCode());
            }
        });
    }

    /**
     * Fetches the channel catalogue for zoneType and channelCode, then hands it to
     * convertInApp2LocalPrice, which replies through callback. Failures go to onError with the
     * server code, or with -1 for network errors.
     */
    public void getProductItemsRequest(String zoneType,
                                       String channelCode,
                                       GetProductItemtsCallback callback) {
        OverseasPayApi.getProductItemsRequest(OverseasGlobalConstans.getInstance().getAppId(),
                OverseasGlobalConstans.getInstance().getAreaId(),
                OverseasGlobalConstans.getInstance().getOpenId(),
                zoneType,
                OverseasGlobalConstans.getInstance().getSource(),
                channelCode
        ).subscribe(new ApiSubscriber<ChannelInfoBean[]>() {
            @Override
            public void onNext(ChannelInfoBean[] channelInfoBeans) {
                convertInApp2LocalPrice(channelInfoBeans, callback);
            }


            @Override
            protected void onApiError(ApiException apiError) {
                super.onApiError(apiError);
                if (callback != null) {
                    callback.onError(apiError.getCode(), apiError.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (callback != null) {
                    callback.onError(-1, t.getMessage());
                }
            }
        });
    }

    @Deprecated
    private void convertInApp2LocalPrice(ChannelInfoBean[] channelInfoBeans, GetProductItemtsCallback callback) {
        //将获取到的本地商品信息转化成当前国家本地价格信息 现阶段只转化GW渠道商品
        ChannelInfoBean channelInfoBean = null;
        // There is no break, so with two gw entries the later one wins.
        for (ChannelInfoBean temp : channelInfoBeans) {
            if ("gw".equalsIgnoreCase(temp.getChannelCode())) {
                channelInfoBean = temp;
            }
        }
        // A missing gw channel or gear list ends with onError(-1), and no price query is made.
        if (channelInfoBean == null || channelInfoBean.getGearDataList() == null) {
            if (callback != null) {
                callback.onError(-1, "返回数据异常");
            }
            return;
        }

        List<String> productIds = new ArrayList<>();
        PayItemInfoBean[] payItemInfoBeanArr = channelInfoBean.getGearDataList();
        for (PayItemInfoBean bean : payItemInfoBeanArr) {
            productIds.add(bean.getPropId());
        }
        // The catch only sees exceptions thrown while the query is being issued, such as a null
        // billing client. A failed query instead reaches updatePrices with an empty map, so the
        // caller gets the server prices unchanged.
        try {
            getGooglePrice(productIds, BillingClient.SkuType.INAPP, new GetProductItemsPriceCallback() {
                @Override
                public void updatePrices(Map<String, SkuDetails> productIdSkusMap) {
                    for (PayItemInfoBean temp : payItemInfoBeanArr) {
                        SkuDetails skuDetails = productIdSkusMap.get(temp.getPropId());
                        if (skuDetails != null) {
                            temp.setCurrencyName(skuDetails.getmPriceCurrencyCode());
                            // realAmount holds the decimal text of the double price; for example,
                            // 4.99 becomes "4.99".
                            temp.setRealAmount(String.valueOf(skuDetails.getDoublePrice()));
                        }
                    }
                    if (callback != null) {
                        callback.updateProductItems(channelInfoBeans);
                    }
                }
            });
        } catch (Exception exception) {
            if (callback != null) {
                callback.onError(-1, exception.getMessage());
            }
            exception.printStackTrace();
        }
    }

    /**
     * Fetches one subscription item's server info for the "google" channel and passes it on
     * unchanged; no Google price lookup is made here.
     */
    public void getSubsItemRequest(String itemId,
                                   GetSubsItemtCallback callback) {
        OverseasPayApi.getSubsItemsRequest(OverseasGlobalConstans.getInstance().getOpenId(),
                OverseasGlobalConstans.getInstance().getAppId(),
                OverseasGlobalConstans.getInstance().getAreaId(),
                itemId,
                OverseasGlobalConstans.getInstance().getBizId(),
                "google").subscribe(new ApiSubscriber<SubscribeInfoBean>() {
            @Override
            public void onNext(SubscribeInfoBean subscribeInfoBean) {
                if (callback != null) {
                    callback.updateSubsItem(subscribeInfoBean);
                }
            }

            @Override
            protected void onApiError(ApiException apiError) {
                super.onApiError(apiError);
                if (callback != null) {
                    callback.onError(apiError.getCode(), apiError.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (callback != null) {
                    callback.onError(-1, t.getMessage());
                }
            }
        });

    }

    @Deprecated
    public void getSubsItemsInfo(List<String> productIds, final GetProductItemsPriceCallback callback) {
        getGooglePrice(productIds,
                BillingClient.SkuType.SUBS,
                callback);
    }

    @Deprecated
    public void getInappItemsInfo(List<String> productIds, final GetProductItemsPriceCallback callback) {
        getGooglePrice(productIds,
                BillingClient.SkuType.INAPP,
                callback);

    }

    /**
     * Accepts any mix of product types in one query. The id list handed to parseProductItemsResult
     * is built from the returned details, so every returned product matches itself and the keys
     * use Google's spelling. getGooglePrice differs: there the keys are the requested ids.
     */
    public void getProductItemsInfo(List<QueryProductDetailsParams.Product> productList, final GetProductItemsPriceCallback callback) {
        getGWProductInfos(productList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                List<String> productIdList = getStringList(productDetailsList);
                parseProductItemsResult(productIdList, callback, billingResult, productDetailsList);
            }
        });
    }

    /**
     * Collects product ids from the details and skips null entries; a null or empty list gives an
     * empty list, never null.
     */
    private List<String> getStringList(List<ProductDetails> productDetailsList) {
        List<String> productIdList = new ArrayList<>();
        if (productDetailsList != null && !productDetailsList.isEmpty()) {
            for (ProductDetails productDetails : productDetailsList) {
                if (productDetails != null) {
                    productIdList.add(productDetails.getProductId());
                }
            }
        }
        return productIdList;
    }

    /**
     * Wraps querySkuDetailsAsync so that parsing uses the caller's requested ids, which become the
     * keys of the result map.
     */
    private void getGooglePrice(List<String> productIds, String skuType, final GetProductItemsPriceCallback callback) {
        querySkuDetailsAsync(productIds, skuType, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                parseProductItemsResult(productIds, callback, billingResult, productDetailsList);
            }
        });
    }

    /**
     * When callback is set, it always receives a non-null map: empty on any non-OK code or an
     * empty reply, and otherwise one entry for each requested id that Google returned. Matching
     * ignores case but keys keep the requested spelling, so asking for "Gem_100" when Google
     * returns "gem_100" gives key "Gem_100". A product whose conversion throws is logged and left
     * out, and a repeated id only overwrites its own entry.
     */
    private void parseProductItemsResult(List<String> productIds, GetProductItemsPriceCallback callback, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        int result = billingResult.getResponseCode();
        Log.i(TAG, "onSkuDetailsResponse: " + result + " " + billingResult.getDebugMessage());
        if (result != BillingClient.BillingResponseCode.OK) {
            //返回错误 直接回调空数据
            if (callback != null) {
                callback.updatePrices(new HashMap<String, SkuDetails>());
            }
            return;
        }

        if (productDetailsList == null || productDetailsList.isEmpty()) {
            //当前返回没有商品信息
            if (callback != null) {
                callback.updatePrices(new HashMap<String, SkuDetails>());
            }
            Log.e(TAG, "onSkuDetailsResponse: Found null or empty SkuDetails. " +
                    "Check to see if the SKUs you requested are correctly published " +
                    "in the Google Play Console.");
        } else {
            //将返回的商品信息 按照商品的顺序返回
            Map<String, SkuDetails> productIdSkusMap = new HashMap<>();
            for (String productId : productIds) {
                for (ProductDetails productDetails : productDetailsList) {
                    if (productDetails.getProductId().equalsIgnoreCase(productId)) {
                        try {
                            SkuDetails skuDetails = SkuDetails.convertGoogleSkuDetailToLocal(productDetails);
                            productIdSkusMap.put(productId, skuDetails);
                        } catch (Exception exception) {
                            Log.e(TAG, "parseProductItemsResult exception" + exception.getMessage());
                        }
                    }
                }
            }

            // Process the result.
            if (callback != null) {
                callback.updatePrices(productIdSkusMap);
            }
        }
    }

    @Deprecated
    public void getGiftActivity(String goodsId, GetGiftActivityCallback callback) {
        getGoodsInfo(goodsId, callback);
    }

    /**
     * Fetches one goods entry with its gear list and passes it to convertGiftPrice2Local for local
     * prices. A network failure gives error(-1); an API error is first broadcast to the game with
     * the server code and then passed to error.
     */
    public void getGoodsInfo(String goodsId, GetGiftActivityCallback callback) {
        int appId = OverseasGlobalConstans.getInstance().getAppId();
        int areaId = OverseasGlobalConstans.getInstance().getAreaId();
        OverseasPayApi.getGoodsInfos(appId, areaId, goodsId).subscribe(new ApiSubscriber<GiftActivityBean>() {
            @Override
            public void onNext(GiftActivityBean giftActivityBean) {
                convertGiftPrice2Local(giftActivityBean, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (callback != null) {
                    callback.error(-1);
                }
            }

            @Override
            protected void onApiError(ApiException apiError) {
                sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_GET_GIFT_ACTIVITY, apiError.getCode(), "获取活动档位信息接口请求失败：错误码=" + apiError.getCode());
                if (callback != null) {
                    callback.error(apiError.getCode());
                }
            }
        });
    }

    /**
     * Same flow as getGoodsInfo, but for a set of ids and a market type. Only the first goods
     * entry is priced and returned, and a null or empty list gives error(-11).
     */
    public void queryGoodsByIds(String goodsIds, int marketType, GetGiftActivityCallback callback) {
        int appId = OverseasGlobalConstans.getInstance().getAppId();
        int areaId = OverseasGlobalConstans.getInstance().getAreaId();
        OverseasPayApi.queryGoodsByIds(appId, areaId, goodsIds, marketType).subscribe(new ApiSubscriber<GoodsListBean>() {
            @Override
            public void onNext(GoodsListBean goodsListBean) {
                if (goodsListBean == null || goodsListBean.getGoodsList() == null || goodsListBean.getGoodsList().length <= 0) {
                    if (callback != null) {
                        callback.error(-11);
                    }
                } else {
                    GiftActivityBean bean = goodsListBean.getGoodsList()[0];
                    convertGiftPrice2Local(bean, callback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (callback != null) {
                    callback.error(-1);
                }
            }

            @Override
            protected void onApiError(ApiException apiError) {
                sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_GET_GIFT_ACTIVITY, apiError.getCode(), "获取活动档位信息接口请求失败：错误码=" + apiError.getCode());
                if (callback != null) {
                    callback.error(apiError.getCode());
                }
            }
        });
    }


    /**
     * Asks the server to cancel orderId for the current openId and ignores the reply body. Success
     * calls orderCancel; network failures and API errors both call orderCancelFail with the same
     * id.
     */
    public void cancelOrder(String orderId, PayHelper.OrderCancelCallback cancelCallback) {
        String uid = OverseasGlobalConstans.getInstance().getOpenId();
        OverseasPayApi.cancelOrder(uid, orderId).subscribe(new ApiSubscriber<Object>() {

            @Override
            public void onNext(Object o) {
                Log.e(TAG, "cancelOrder success");

                if (cancelCallback != null) {
                    cancelCallback.orderCancel(orderId);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                Log.e(TAG, "cancelOrder fail");

                if (cancelCallback != null) {
                    cancelCallback.orderCancelFail(orderId);

                }
            }

            @Override
            protected void onApiError(ApiException apiError) {
                Log.e(TAG, "cancelOrder onApiError");

                if (cancelCallback != null) {
                    cancelCallback.orderCancelFail(orderId);

                }
            }
        });
    }

    /**
     * Same price rewrite as convertInApp2LocalPrice, but keyed by gear id. Each gear with a Google
     * match gets its currency and amount overwritten, and then the same giftActivityBean object
     * goes to success. A failed Google query yields an empty map, so success still fires, carrying
     * the server prices.
     */
    private void convertGiftPrice2Local(GiftActivityBean giftActivityBean, GetGiftActivityCallback callback) {
        List<String> productIds = new ArrayList<>();
        // The bean and its gear list are read without a null check, so callers must pass a bean
        // that has a gear list.
        ChannelInfoBean[] channelInfoBeans = giftActivityBean.getGearInfoList();
        for (ChannelInfoBean bean : channelInfoBeans) {
            productIds.add(bean.getGearId());
        }
        try {
            getGooglePrice(productIds, BillingClient.SkuType.INAPP, new GetProductItemsPriceCallback() {
                @Override
                public void updatePrices(Map<String, SkuDetails> productIdSkusMap) {
                    for (ChannelInfoBean channelInfoBean : channelInfoBeans) {
                        SkuDetails skuDetails = productIdSkusMap.get(channelInfoBean.getGearId());
                        if (skuDetails != null) {
                            channelInfoBean.setCurrency(skuDetails.getmPriceCurrencyCode());
                            channelInfoBean.setAmount(skuDetails.getDoublePrice());
                        }
                    }
                    if (callback != null) {
                        callback.success(giftActivityBean);
                    }
                }

            });
        } catch (Exception exception) {
            if (callback != null) {
                callback.error(-1);
            }
            exception.printStackTrace();
        }
    }

    /**
     * Sends a subscription purchase to the server and records the outcome in the local order
     * table. An existing row for orderId is reused as it is; otherwise a new row is built from the
     * arguments with state 0. With isAgain, a row already at state 1 ends the call, and a resend
     * log is sent before the request. Success stores state 1 and failure stores 0, so later
     * resends skip delivered orders and retry the others.
     */
    public void notifySubsOrder(boolean isAgain, String txnId,
                                String receipt, String signature,
                                String orderId
            , String uid) {
        List<BilingOrderInfoBean> list = BilingOrderDbManger.getInstance().getListByOrderId(orderId);
        BilingOrderInfoBean bilingOrderInfoBean = null;
        // Only the first row for the order id is used. Its stored receipt and signature are kept,
        // while the request below always sends the arguments.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            bilingOrderInfoBean = list.get(0);
            if (isAgain) {
                if (bilingOrderInfoBean.getState() == 1) {//如果是补单  直接通知过了
                    return;
                }
            }

        } else {

            bilingOrderInfoBean = new BilingOrderInfoBean();
            bilingOrderInfoBean.setOrderId(orderId);
            bilingOrderInfoBean.setReceipt(receipt);

            bilingOrderInfoBean.setSignature(signature);
            bilingOrderInfoBean.setState(0);
            bilingOrderInfoBean.setTxnId(txnId);
            bilingOrderInfoBean.setUid(uid);
        }
        // Copied into an effectively final variable so that the anonymous subscriber can update
        // it.
        BilingOrderInfoBean finalBilingOrderInfoBean = bilingOrderInfoBean;
        if (isAgain) {
            JsonObject msgObject = new JsonObject();
            msgObject.addProperty("code", OverseasGlobalConstans.ACTION_BUDAN_CODE);
            msgObject.addProperty("type", 2);
            msgObject.addProperty("uid", uid);
            msgObject.addProperty("orderId", orderId);
            OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId, OverseasGlobalConstans.getInstance().areaId,
                    uid, 2,
                    OverseasGlobalConstans.LOG_CODE_NOTIFYPAY, msgObject.toString());
        }
        OverseasPayApi.getNotifyRequest(OverseasGlobalConstans.getInstance().getAppId(),
                OverseasGlobalConstans.getInstance().getAreaId(),
                orderId, txnId,
                OverseasGlobalConstans.getInstance().getSource(),
                receipt, uid, signature).subscribe(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                LogE("包月通知发货成功 .");
                finalBilingOrderInfoBean.setState(1);
                // insertOrReplace covers both a newly built row and one loaded above.
                BilingOrderDbManger.getInstance().insertOrReplace(finalBilingOrderInfoBean);
                // A first delivery is broadcast as a payment success, and a resend as a notify
                // success; both carry the order id.
                if (!isAgain) {
                    sendBroadcast(OverseasGlobalConstans.PAY_SUCCESS, 0, "包月通知发货成功", orderId);
                } else {
                    sendBroadcast(OverseasGlobalConstans.NOTIFY_SUCCESS, 0, "包月补单通知发货成功", orderId);
                }
                JsonObject msgObject = new JsonObject();
                msgObject.addProperty("code", 0);
                msgObject.addProperty("type", 2);
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId, OverseasGlobalConstans.getInstance().areaId,
                        uid, 2,
                        OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT, msgObject.toString());
            }

            @Override
            protected void onApiError(ApiException apiError) {
                // Stored as 0 so that the isAgain check above lets a later resend try again.
                finalBilingOrderInfoBean.setState(0);
                BilingOrderDbManger.getInstance().insertOrReplace(finalBilingOrderInfoBean);
                if (apiError != null) {
                    LogE("包月通知发货失败 .进入补单流程");
                }
                // Only a first delivery broadcasts the server code; a failed resend broadcasts 0
                // as the second value.
                if (!isAgain) {
                    sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_NOTIFY, apiError.getCode(), "包月通知发货接口请求异常: 错误码=" + apiError.getCode(), orderId);
                } else {
                    sendBroadcast(OverseasGlobalConstans.NOTIFY_ERROR, 0, "包月补单通知发货失败", orderId);
                }
                if (apiError != null) {
                    JsonObject msgObject = new JsonObject();
                    msgObject.addProperty("code", apiError.getCode());
                    msgObject.addProperty("type", 2);
                    msgObject.addProperty("uid", uid);
                    msgObject.addProperty("orderId", orderId);
                    msgObject.addProperty("msg", apiError.getMessage());
                    OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId, OverseasGlobalConstans.getInstance().areaId,
                            uid, 2,
                            OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT, msgObject.toString());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Network failures also reset the row to 0; on a first delivery the broadcast uses
                // ERROR_NETERROR as its second value.
                finalBilingOrderInfoBean.setState(0);
                BilingOrderDbManger.getInstance().insertOrReplace(finalBilingOrderInfoBean);
                if (!isAgain) {
                    sendBroadcast(OverseasGlobalConstans.ERROR_BUSSINISS_NOTIFY, OverseasGlobalConstans.ERROR_NETERROR, "通知发货接口请求失败：网路异常", orderId);
                } else {
                    sendBroadcast(OverseasGlobalConstans.NOTIFY_ERROR, 0, "包月补单通知发货失败", orderId);
                }
                JsonObject msgObject = new JsonObject();
                msgObject.addProperty("code", OverseasGlobalConstans.ERROR_CODE);
                msgObject.addProperty("type", 2);
                msgObject.addProperty("uid", uid);
                msgObject.addProperty("orderId", orderId);
                msgObject.addProperty("msg", t.getMessage());
                OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId, OverseasGlobalConstans.getInstance().areaId,
                        uid, 2,
                        OverseasGlobalConstans.LOG_CODE_NOTIFYPAY_RESULT, msgObject.toString());
            }
        });
    }


    /**
     * Chooses the order type for this purchase and hands it to PayHelper, together with a consume
     * step that PayHelper runs with the purchase and a listener. A subscription sets mType to the
     * subscription type and is skipped once acknowledged. A one-time item takes the type of the
     * current order, or the charge type when none is stored, and a subscription type is turned
     * into charge. Any other item type leaves mType at its value from the previous call.
     */
    private void notifyPay(boolean isSubsOrder, YWPurchase purchase) {
        if (purchase == null) {
            return;
        }
        // 1 means notify and 0 means stop; only an acknowledged subscription sets 0.
        int notifyPay = 1;
        String itemType = purchase.getItemType();
        if (BillingClient.SkuType.SUBS.equals(itemType)) {
            mType = OverseasGlobalConstans.PAY_TYPE_SUBS;
            // 已确认的包月订单不再通知
            notifyPay = purchase.isAcknowledged() ? 0 : 1;
        } else if (BillingClient.SkuType.INAPP.equals(itemType)) {
            if (payOrderInfoBean == null) {
                mType = OverseasGlobalConstans.PAY_TYPE_CHARGE;
            } else {
                mType = payOrderInfoBean.getType();
            }
            // 一次性商品类型2按充值类型1通知
            if (mType == OverseasGlobalConstans.PAY_TYPE_SUBS) {
                mType = OverseasGlobalConstans.PAY_TYPE_CHARGE;
            }
        }

        if (notifyPay == 0) {
            return;
        }

        payHelper.notifyPay(isSubsOrder,
                purchase,
                mType,
                "google",
                (purchase1, listener) -> {
                    // Consume step: one-time items are consumed so they can be bought again, and
                    // subscriptions are acknowledged if not yet done. Both report through
                    // consumeCallback to PayHelper's listener; for an already acknowledged
                    // subscription that listener is not called from here.
                    if (BillingClient.SkuType.INAPP.equalsIgnoreCase(itemType)) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase1.getToken())
                                        .build();
                        mBillingClient.consumeAsync(consumeParams, (billingResult, outToken) -> consumeCallback(billingResult, listener));
                    } else if (BillingClient.SkuType.SUBS.equalsIgnoreCase(itemType)) {
                        if (!purchase1.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase1.getToken())
                                            .build();
                            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                                consumeCallback(billingResult, listener);
                            });
                        }
                    }
                });
    }

    /**
     * OK gives onSuccess with the result; any other code gives onFail with an Exception carrying
     * the debug message. A null listener only gets logging.
     */
    private void consumeCallback(BillingResult billingResult, PayHelper.OnConsumeListener listener) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Handle the success of the consume operation.
            Log.d(TAG, "Consumption successful. Delivering entitlement.");
            if (listener != null) {
                listener.onSuccess(billingResult);
            }
        } else {
            // Handle error responses.
            if (listener != null) {
                listener.onFail(new Exception(billingResult.getDebugMessage()));
            }
            Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
        }
        Log.d(TAG, "End consumption flow.");

    }

    /**
     * Overload with an empty order id, for broadcasts not tied to an order.
     */
    public void sendBroadcast(int code, int code2, String msg) {
        sendBroadcast(code, code2, msg, "");
    }

    //向录入的游戏端发送广播
    public void sendBroadcast(int code, int code2, String msg, String orderId) {
        // Until init has built payHelper, every broadcast is dropped without notice.
        if (payHelper != null) {
            payHelper.sendBroadcast(code, code2, msg, orderId);
        }
    }

    /**
     * Builds a new client on every call. The old one is ended and replaced. Both listeners are
     * instance fields, so they already exist when this runs.
     */
    private void initPay() {
        // Ending the old client first stops it from delivering updates to the same shared
        // listeners as its replacement.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        // enablePendingPurchases lets pending purchases come back from the library;
        // processPurchaseList acts only on the PURCHASED state.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(mPurchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        LogE("开始连接 google play 服务");
        mBillingClient.startConnection(mClientStateListener);
    }

    /**
     * On disconnect the flag goes false and an error is broadcast. No reconnect is scheduled here,
     * so the next startPay or getGoogleKey call rebuilds the client through initPay.
     */
    BillingClientStateListener mClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {

            LogE("连接google play 失败: ");

            sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "连接google play 失败");
            mBillingSetupComplete = false;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            YWGamePayCore.getInstance().reportPayLog("google_pay_billing", debugMessage, responseCode);
            LogE("onBillingSetupFinished: " + responseCode + " " + debugMessage);
            // A failed setup only broadcasts, and mBillingSetupComplete keeps its previous value.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                LogE("连接google play 失败: " + debugMessage);
                sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "连接google play 失败");
            } else {
                // Success resets the reconnect delay, marks the client ready, rescans owned
                // purchases of both types and re-requests the order stored by startPay;
                // getOrder(null) returns at once when there is none.
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                mBillingSetupComplete = true;
                refreshPurchasesAsync();
                getOrder(null);
            }
        }
    };

    /**
     * Receives the outcome of launched billing flows and other purchase updates. An OK result with
     * a list goes to processPurchaseList. Every other case broadcasts an error: USER_CANCELED maps
     * to ERROR_PAY_CANCEL, and the rest map to ERROR_PAY_ERROR.
     */
    private final PurchasesUpdatedListener mPurchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (list != null) {
                        // The type comes from the current order, not from the purchases, so every
                        // purchase in one update is treated alike, as one-time when no order is
                        // stored.
                        String itemType = payOrderInfoBean == null ? BillingClient.SkuType.INAPP : payOrderInfoBean.itemType;
                        YWGamePayCore.getInstance().reportPayLog("google_pay_purchases_result", "success", 0);
                        processPurchaseList(list, itemType);
                        // The return skips the null-list error that follows the if.
                        return;
                    }
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "Null Purchase List Returned from OK response!");
                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                    YWGamePayCore.getInstance().reportPayLog("google_pay_purchases_result", "Null Purchase List Returned from OK response!", -1);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_CANCEL, -1, "User canceled the purchase");
                    YWGamePayCore.getInstance().reportPayLog("google_pay_purchases_result", "User canceled the purchase", responseCode);
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, billingResult.getDebugMessage());
                    YWGamePayCore.getInstance().reportPayLog("google_pay_purchases_result", billingResult.getDebugMessage(), responseCode);
                    Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play does not recognize the "
                            + "configuration. If you are just getting started, make sure you have configured the "
                            + "application correctly in the Google Play Console. The SKU product ID must match and "
                            + "the APK you are using must be signed with release keys.");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    YWGamePayCore.getInstance().reportPayLog("google_pay_purchases_result", "he user already owns this item", responseCode);
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "The user already owns this item");
                    Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                    break;
                default:
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, billingResult.getDebugMessage());
                    Log.d(TAG, "BillingResult [" + responseCode + "]: " + billingResult.getDebugMessage());
                    YWGamePayCore.getInstance().reportPayLog("google_pay_purchases_result",
                            "BillingResult [" + responseCode + "]: " + billingResult.getDebugMessage(), OverseasGlobalConstans.ERROR_PAY_ERROR);
                    break;
            }
        }
    };

    /**
     * Both scans are started and return before their results arrive, so the catch sees only errors
     * thrown synchronously, such as a null client.
     */
    private void queryGoogleOrder() {
        LogE("接收到订单信息发生变化的广播，开始重新查询已支付未消费订单.");
        try {
            //查询当前google给出的购买信息
            refreshPurchasesAsync();
            //查客户端本地数据库中的包月信息
            refreshLocalPurchases();
        } catch (Exception e) {
            LogE("Error querying inventory. Another async operation in progress." + e.getMessage());
        }
    }

    /**
     * Recreates the helper if it is null, then calls processGoogleSubsOrder on it.
     */
    private void refreshLocalPurchases() {
        if (subsOrdersHelper == null) {
            subsOrdersHelper = new ProcessSubsOrdersHelper();
        }
        subsOrdersHelper.processGoogleSubsOrder();
    }

    /**
     * Needs the activity from startPay; without it, or with a null order, the call returns
     * silently. On OK, the first product whose id matches ignoring case goes to purchaseReally,
     * and an empty list or no match broadcasts an error. Every failure code, USER_CANCELED
     * included, broadcasts ERROR_PAY_ERROR.
     */
    public void purchase(String id, PayOrderInfoBean payOrderBean, String payload) {
        LogE("开始充值或包月");
        if (activity == null || payOrderBean == null) {
            return;
        }
        List<String> productIds = new ArrayList<>();
        productIds.add(id);
        // 经常要注意返回没询问到的情况，比如未在google后台设置的产品信息.所以只在回调方法中进行购买
        querySkuDetailsAsync(productIds, payOrderBean.itemType, (billingResult, skuDetailsList) -> {
            int result = billingResult.getResponseCode();
            String errorMsg = billingResult.getDebugMessage();
            switch (result) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:

                    Log.e(TAG, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    YWGamePayCore.getInstance().reportPayLog("google_pay_query_sku_error", "onSkuDetailsResponse: " + result + " " + errorMsg, result);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    if (skuDetailsList.isEmpty()) {
                        sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "查询商品列表为空");
                        LogE("onSkuDetailsResponse: Found null or empty SkuDetails. "
                                + "Check to see if the SKUs you requested are correctly published "
                                + "in the Google Play Console.");
                        return;
                    }
                    YWGamePayCore.getInstance().reportPayLog("google_pay_query_sku", "success", 0);
                    for (ProductDetails productDetails : skuDetailsList) {
                        if (id.equalsIgnoreCase(productDetails.getProductId())) {
                            purchaseReally(productDetails, payOrderBean, payload);
                            return;
                        }
                    }
                    Log.e(TAG, "onSkuDetailsResponse: no match sku");
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "未查询到对应商品");
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    YWGamePayCore.getInstance().reportPayLog("google_pay_query_sku_error", "onSkuDetailsResponse: " + result + " " + errorMsg, result);
                    break;
                default:
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    Log.i(TAG, "onSkuDetailsResponse: " + result + " " + errorMsg);
                    YWGamePayCore.getInstance().reportPayLog("google_pay_query_sku_error", "onSkuDetailsResponse: " + result + " " + errorMsg, result);

            }
        });
    }

    /**
     * payload carries two parts joined by '|', which are passed on to the billing params. Anything
     * else stops silently. For example, "a|b" gives ["a","b"] and goes ahead, while "a|" splits to
     * just ["a"], because split drops trailing empty parts, and is rejected.
     */
    private void purchaseReally(ProductDetails productDetails, PayOrderInfoBean purchaseBean, String payload) {
        if (purchaseBean == null) {
            YWPayLog.LogE(TAG, "purchaseReally purchaseBean is null");
            return;
        }
        if (TextUtils.isEmpty(payload)) {
            YWPayLog.LogE(TAG, "purchaseReally payload is null");
            return;
        }

        String[] accountIds = payload.split("\\|");
        if (accountIds.length != 2) {
            return;
        }

        // The branch follows the type Google reports for the product, not the order's itemType; a
        // type that is neither launches nothing.
        if (BillingClient.SkuType.SUBS.equals(productDetails.getProductType())) {
            purchaseGoogleSubs(productDetails, purchaseBean, accountIds);
        } else if (BillingClient.SkuType.INAPP.equals(productDetails.getProductType())) {
            purchaseGoogleInapp(productDetails, purchaseBean, accountIds);
        }


    }


    /**
     * With no old item ids, a plain subscription starts. Otherwise owned subscriptions are queried
     * and each distinct purchase holding any old id is collected, and exactly one is needed as the
     * upgrade source. For old ids [a, b] and one purchase with products [a, b], the contains check
     * keeps that purchase once and the upgrade goes ahead. Two separate purchases, or none,
     * broadcast an error and stop.
     */
    private void purchaseGoogleSubs(ProductDetails productDetails, PayOrderInfoBean payOrderBean, String[] accountIds) {
        if (payOrderBean.oldItemIds == null || payOrderBean.oldItemIds.size() <= 0) {
            subsNow(productDetails, null, accountIds, payOrderBean);
        } else {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
            //查询包月商品列表
            mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
                List<Purchase> matchedPurchases = new LinkedList<>();
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, billingResult.getDebugMessage());
                    Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                } else {
                    for (String oldItemId : payOrderBean.oldItemIds) {
                        for (Purchase purchase : list) {
                            for (String productId : purchase.getProducts()) {
                                if (productId.equals(oldItemId)) {
                                    if (!matchedPurchases.contains(purchase)) {
                                        matchedPurchases.add(purchase);
                                    }
                                }
                            }
                        }
                    }
                    if (matchedPurchases.size() != 1) {
                        sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, "old subscriptions not match");
                        Log.e(TAG, matchedPurchases.size() + " subscriptions subscribed to. Upgrade not possible.");
                        return;
                    }
                    subsNow(productDetails, matchedPurchases.get(0), accountIds, payOrderBean);

                }
            });
        }
    }

    /**
     * Builds the flow params, with oldPurchase null for a new subscription, and launches them on
     * the UI thread, because this runs from billing callbacks. A non-OK launch result is
     * broadcast, while the purchase outcome itself arrives later in mPurchaseUpdateListener.
     */
    private void subsNow(ProductDetails productDetails, Purchase oldPurchase, String[] accountIds, PayOrderInfoBean payOrderBean) {
        Log.e(TAG, "subsNow");

        activity.runOnUiThread(() -> {
            BillingFlowParams flowParams = GoogleBillingUtils.createBillingFlowParams(productDetails, oldPurchase, accountIds, payOrderBean);
            BillingResult billingResult = mBillingClient.launchBillingFlow(activity, flowParams);
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, billingResult.getDebugMessage());
                Log.e(TAG, "Billing failed: + " + billingResult.getDebugMessage());
            }
        });
    }

    private void purchaseGoogleInapp(ProductDetails productDetails, PayOrderInfoBean payOrderBean, String[] accountIds) {
        Log.e(TAG, "purchaseGoogleInapp");
        // The launch event is reported before the flow is actually launched on the UI thread
        // below.
        YWGamePayCore.getInstance().reportPayLog("google_pay_launch_billing", "success", 0);
        // Launched on the UI thread, as in subsNow, because this is reached from a billing callback.
        activity.runOnUiThread(() -> {
            BillingFlowParams flowParams = GoogleBillingUtils.createBillingFlowParams(productDetails, null, accountIds, payOrderBean);
            BillingResult billingResult = mBillingClient.launchBillingFlow(activity, flowParams);
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                sendBroadcast(OverseasGlobalConstans.ERROR_PAY_ERROR, -1, billingResult.getDebugMessage());
                Log.e(TAG, "Billing failed: + " + responseCode + "  ：" + billingResult.getDebugMessage());
            }
        });
    }


    /**
     * 查询商品详情
     *
     * @param productIds 商品 id 列表
     * @param skuType    类型
     *                   BillingClient.SkuType.INAPP 一次性商品
     *                   BillingClient.SkuType.SUBS  订阅型商品
     */
    private void querySkuDetailsAsync(List<String> productIds, String skuType, ProductDetailsResponseListener listener) {
        // Any skuType other than SUBS, ignoring case, becomes INAPP, and so does null, since
        // equalsIgnoreCase returns false for it. So "subs" is queried as SUBS and "xyz" as INAPP.
        if (!BillingClient.SkuType.INAPP.equalsIgnoreCase(skuType)
                && BillingClient.SkuType.SUBS.equalsIgnoreCase(skuType)) {
            skuType = BillingClient.SkuType.SUBS;
        } else {
            skuType = BillingClient.SkuType.INAPP;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Each id gets its own Product entry with the one shared type, and the whole list goes out
        // as a single query.
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(skuType)
                    .build());
        }

        getGWProductInfos(productList, listener);
    }

    /**
     * Every product query in this class ends here, so all of them need initPay to have built
     * mBillingClient.
     */
    private void getGWProductInfos(List<QueryProductDetailsParams.Product> productList, ProductDetailsResponseListener listener) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }


    /**
     * Drops the activity and the current order but leaves the billing client connected. After
     * this, purchase updates are treated as one-time items, and notifyPay falls back to the charge
     * type.
     */
    public void onDestroy() {
        LogE("回收支付相关对象资源");
        activity = null;
        payOrderInfoBean = null;
    }


    /**
     * Same reset as onDestroy, without the log line.
     */
    public void onActivityFinish() {
        activity = null;
        payOrderInfoBean = null;
    }

    /**
     * Queues one-time and subscription purchase queries; each reply is handled separately, in
     * whichever order it arrives, and the log below is written before either completes.
     */
    private void refreshPurchasesAsync() {
        YWGamePayCore.getInstance().reportPayLog("google_pay_refresh_purchases_async", "success", 0);
        queryGooglePurchases(BillingClient.SkuType.INAPP);
        queryGooglePurchases(BillingClient.SkuType.SUBS);
        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * The queried type is passed to processPurchaseList as the item type, which is how notifyPay
     * later chooses between consuming and acknowledging. A failed query is only logged.
     */
    private void queryGooglePurchases(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type).build();
        //查询购买记录列表
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting subs purchases: " + billingResult.getDebugMessage());
            } else {
                processPurchaseList(list, type);
            }
        });
    }


    //处理包括了已购买未消费的订单列表
    private void processPurchaseList(List<Purchase> list, String itemType) {
        if (null == list || list.size() == 0) {
            Log.d(TAG, "processPurchaseList Empty purchase list.");
            return;
        }
        Log.e(TAG, "processPurchaseList type = " + itemType + " size=" + list.size());
        //遍历
        for (Purchase purchase : list) {
            // Make sure the state is purchased.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                YWGamePayCore.getInstance().reportPayLog("google_pay_signature_valid", "success", 0);

                if (isSignatureValid(purchase)) {
                    if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) { //预下单的订单
                        if (payHelper != null) {
                            payHelper.reportPurchase(purchase.getOriginalJson());
                        }
                        JSONObject json = null;
                        // A parse failure leaves json null, and the report below is still sent
                        // with it.
                        try {
                            json = new JSONObject(purchase.getOriginalJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        YWGamePayCore.getInstance().reportPayLog("google_pay_pre_order_consume", "success", 0, json);
                        //直接消耗掉
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        // This consume only logs its result; nothing is broadcast and no server
                        // call follows.
                        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Handle the success of the consume operation.
                                    Log.d(TAG, "Consumption successful. Delivering entitlement.");
                                } else {
                                    // Handle error responses.
                                    Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
                                }
                                Log.d(TAG, "End consumption flow.");
                            }
                        });
                        // continue keeps this purchase from also going through notifyPay.
                        continue;
                    }

                    purchase.getAccountIdentifiers().getObfuscatedAccountId();

                    String payload = GoogleBillingUtils.getDevelopPayload(purchase);
                    YWPurchase ywPurchase = YWPurchase.PurchaseBuilder.buildPurchase(itemType,
                            purchase.getOrderId(),
                            purchase.getPurchaseToken(),
                            payload,
                            purchase);
                    // Every call to notifyPay in this class passes false for isSubsOrder.
                    notifyPay(false, ywPurchase);
                } else {
                    Log.e(TAG,
                            "Invalid signature on purchase. Check to make sure your " +
                                    "public key is correct.");
                    YWGamePayCore.getInstance().reportPayLog("google_pay_signature_valid", "Invalid signature on purchase. Check to make sure your public key is correct.", -1);

                }
            }
        }
    }

    /**
     * Checks the raw purchase JSON against its signature using the key stored in
     * OverseasGlobalConstans, whether fetched by init() or already cached.
     */
    private boolean isSignatureValid(Purchase purchase) {
        return Security.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), OverseasGlobalConstans.getGoogleKey());
    }

    /**
     * @param type   类型模式 1充值 2 包月
     * @param itemId 商品 id
     */
    @Deprecated
    public void gotoPay(Activity activity, int type, String itemId, String itemType,
                        String price, String priceValue, String channelName, int coins,
                        String payCountry, String goodsId) {
        // Forwards with no old item ids, so a subscription bought through this overload never
        // upgrades an existing one.
        gotoPay(activity, type, itemId, itemType, null, price, priceValue,
                channelName, coins, payCountry, goodsId);
    }


    /**
     * @param type   类型模式 1充值 2 包月
     * @param itemId 商品 id
     */
    @Deprecated
    public void gotoPay(Activity activity, int type, String itemId, String itemType, List<String> oldItemIds,
                        String price, String priceValue, String channelName, int coins,
                        String payCountry, String goodsId) {
        // Fills the newer parameters with defaults: item group 0, an empty imei and order key -1.
        gotoPay(activity, type, itemId, itemType, oldItemIds, price, priceValue,
                channelName, coins, payCountry, goodsId,
                0, "", -1);
    }

    /**
     * Opens the pay activity chosen by channel name: HuaWeiPayMainActivity for "huawei",
     * OverseasPayMainActivity for "google", and an Intent with no target class for any other name.
     * The order fields travel as a PayOrderInfoBean extra together with the order key. "samsung"
     * starts no activity, and logReport runs in every case once the null-activity check has
     * passed.
     */
    @Deprecated
    public void gotoPay(Activity activity, int type, String itemId, String itemType, List<String> oldItemIds,
                        String price, String priceValue, String channelName, int coins,
                        String payCountry, String goodsId, int itemGroupId, String imei,
                        int orderKey) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent();
        if ("huawei".equals(channelName)) { //华为
            intent = new Intent(activity, HuaWeiPayMainActivity.class);
        } else if ("google".equals(channelName)) { //google
            intent = new Intent(activity, OverseasPayMainActivity.class);
        }
        PayOrderInfoBean payOrderBean = new PayOrderInfoBean();
        payOrderBean.itemId = itemId;
        payOrderBean.itemType = itemType;
        payOrderBean.price = price;
        payOrderBean.priceValue = priceValue;
        payOrderBean.channelName = channelName;
        payOrderBean.coins = coins;
        payOrderBean.payCountry = payCountry;
        payOrderBean.goodsId = goodsId;
        payOrderBean.type = type;
        payOrderBean.oldItemIds = oldItemIds;
        payOrderBean.imei = imei;
        payOrderBean.itemGroupId = itemGroupId;
        intent.putExtra("payOrderInfoBean", payOrderBean);
        intent.putExtra("order_key", orderKey);
        if (!"samsung".equals(channelName)) {
            // Both gotoPay variants use request code 60001; onActivityResult in this class returns
            // false for it.
            activity.startActivityForResult(intent, 60001);
        }
        logReport(itemId, type);
    }


    /**
     * Logs through YWPayLog under the same text as TAG.
     */
    public void LogE(String msg) {
        YWPayLog.LogE("海外支付SDK", msg);
    }

    /**
     * Newer entry point that passes the whole YWGameGoods as the "ywGoodsRequest" extra instead of
     * copying its fields. A missing imei is first filled in from the global value. bean must not
     * be null, and activity is used only when a page is started.
     */
    public void gotoPay(Activity activity, YWGameGoods bean, int orderKey) {
        String channelName = bean.getChannelName();
        if (TextUtils.isEmpty(bean.getImei())) {
            bean.setImei(OverseasGlobalConstans.getInstance().imei);
        }
        Intent intent = new Intent();
        if (!"samsung".equals(channelName)) { //三星支付不启动页面
            if ("huawei".equals(channelName)) { //华为
                intent = new Intent(activity, HuaWeiPayMainActivity.class);
            } else if ("google".equals(channelName)) { //google
                intent = new Intent(activity, OverseasPayMainActivity.class);
            }
            intent.putExtra("ywGoodsRequest", bean);
            intent.putExtra("order_key", orderKey);
            activity.startActivityForResult(intent, 60001);
        }
        // Logged for every channel, including the one that starts no page.
        logReport(bean.itemId, bean.type);
    }

    /**
     * Reports a go-to-pay event; the item code is stored under the "channelCode" key, and type
     * also serves as the log's type argument.
     */
    private void logReport(String itemCode, int type) {
        JsonObject msgObject = new JsonObject();
        msgObject.addProperty("channelCode", itemCode);
        msgObject.addProperty("type", type);
        OverseasReportLogApi.reportLog(OverseasGlobalConstans.getInstance().appId, OverseasGlobalConstans.getInstance().areaId,
                OverseasGlobalConstans.getInstance().getOpenId(), type,
                OverseasGlobalConstans.LOG_CODE_GOTOPAY, msgObject.toString());
    }

    /**
     * Returns false for any request and result code, so no result is handled here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
