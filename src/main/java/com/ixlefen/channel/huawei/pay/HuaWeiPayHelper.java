/*
 * Static support for the HUAWEI IAP flow: it opens the pay activity for an order, parses payment
 * results, recovers owned purchases, routes purchases to delivery and reports outcomes to the host
 * app by broadcast. pay stores the caller's callback under a fresh order key in RequestManager and
 * starts HuaWeiPayMainActivity with the order and that key. Purchases from a live payment or from
 * queryPurchases go to notifyHuaWeiPay, which splits on item type and, for in-app items, supplies
 * a consumer that calls consumeOwnedPurchase with the purchase token. notifyPay then needs an
 * order id and user id in the developer payload before handing off to delivery.
 */
package com.ixlefen.channel.huawei.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.tools.SDKBaseInit;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.ixlefen.overseaspay.biling.YWPurchase;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;
import com.ixlefen.overseaspay.huaweipay.ExceptionHandle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPayHelper {
    private static final String TAG = "HuaWeiPayHelper";

    /**
     * The callback is stored in RequestManager under a generated key and only the key travels in
     * the intent, so the pay activity can later find the callback by key.
     */
    public static void pay(Activity activity, PayGameOrderInfoBean ywGoodsRequest, IYWPayCallBack callback) {
        int orderKey = RequestManager.getInstance().generateOrderKey();

        PayOrder payOrder = new PayOrder(callback);
        RequestManager.getInstance().putOrder(orderKey, payOrder);

        Intent intent = new Intent(activity, HuaWeiPayMainActivity.class);
        intent.putExtra("ywGoodsRequest", ywGoodsRequest);
        intent.putExtra("order_key", orderKey);
        activity.startActivityForResult(intent, 60001);
    }

    /**
     * A fresh client parses the intent; code 0 stands only if the purchase data parses, is in
     * state 0 and has a token, otherwise the code becomes -10001 and the data null. Example:
     * return code 0 with an empty token yields code -10001, so isSuccess and isCancel are both
     * false.
     */
    public static HuaWeiPayResponse handlePayResult(Activity act, int requestCode, int resultCode, Intent data) {
        IapClient mClient = Iap.getIapClient(act);
        PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
        int resultCode1 = purchaseResultInfo.getReturnCode();

        InAppPurchaseData purchaseData = null;
        if (resultCode1 == 0) {
            purchaseData = getPurchaseData(purchaseResultInfo.getInAppPurchaseData(),
                    purchaseResultInfo.getInAppDataSignature());

            if (purchaseData == null || TextUtils.isEmpty(purchaseData.getPurchaseToken())) {
                purchaseData = null;
                resultCode1 = -10001;
            }
        }

        // The message always comes from ExceptionHandle for the final code, including the -10001
        // substituted above.
        return new HuaWeiPayResponse(resultCode1, ExceptionHandle.getMessage(resultCode1), purchaseData);
    }

    /**
     * Starts at the first page; later pages are fetched by the private overload with the
     * continuation token.
     */
    public static void queryPurchases(Activity activity) {
        queryPurchases(activity, null);
    }

    private static void queryPurchases(Activity activity, String token) {
        IapClient mClient = Iap.getIapClient(activity);
        // Queries with type 0, as the failure log also states; each owned purchase that passes
        // getPurchaseData goes to delivery with pay type PAY_TYPE_CHARGE and isQuery true.
        IapRequestHelper.obtainOwnedPurchases(mClient, 0, token, new IapApiCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (null == result) {
                    PelriVexLog.e(TAG, " result is null");
                    return;
                }
                PelriVexLog.e(TAG, "obtainOwnedPurchases, success");
                if (result.getInAppPurchaseDataList() != null) {
                    final List<String> purchaseData = result.getInAppPurchaseDataList();
                    final List<String> signatureList = result.getInAppSignature();
                    // Data and signature lists are read by the same index, so entry i of one is
                    // taken to match entry i of the other; entries that fail to parse or are not
                    // in purchased state are skipped.
                    for (int i = 0; i < purchaseData.size(); i++) {
                        InAppPurchaseData inAppPurchaseData = getPurchaseData(purchaseData.get(i), signatureList.get(i));
                        if (inAppPurchaseData == null) {
                            continue;
                        }
                        // The local item type comes from the IAP purchase type, so 0 and 1 become
                        // inapp and 2 becomes subs.
                        notifyHuaWeiPay(Constants.PAY_TYPE_CHARGE, YWPurchase.PurchaseBuilder.buildPurchase(
                                convertHuaWei2LocalItemType(inAppPurchaseData.getPurchaseType()),
                                inAppPurchaseData.getOrderID(),
                                inAppPurchaseData.getPurchaseToken(), inAppPurchaseData.getDeveloperPayload()), mClient, true);
                    }
                }
                // Query the next page while a continuation token is returned.
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    // Each page's callback starts the next query, so pages are handled one after
                    // another until a page returns an empty token.
                    queryPurchases(activity, result.getContinuationToken());
                }


            }

            @Override
            public void onFail(Exception e) {
                PelriVexLog.e(TAG, "obtainOwnedPurchases, type=0, " + e.getMessage());
            }
        });
    }

    /**
     * Dispatches on the purchase's item type string; a type other than subs or inapp is dropped
     * without any call.
     */
    public static void notifyHuaWeiPay(int payType, YWPurchase purchase, IapClient mClient, boolean isQuery) {

        String type = purchase.getItemType();
        if ("subs".equals(type)) {
            notifySubPay(isQuery, purchase);
        } else if ("inapp".equals(type)) {
            // In-app items are consumed through the client after delivery.
            notifyInappPay(isQuery, purchase, payType, new IConsumePurchase() {
                @Override
                public void consumePurchase(YWPurchase purchase, OnConsumeListener onConsumeListener) {
                    // The consumer runs only when something calls consumePurchase on it; it
                    // consumes by purchase token through the same client and hands the listener,
                    // if any, the raw result or the exception.
                    IapRequestHelper.consumeOwnedPurchase(mClient, purchase.getToken(),
                            new IapApiCallback<ConsumeOwnedPurchaseResult>() {
                                @Override
                                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                    if (onConsumeListener != null) {
                                        onConsumeListener.onSuccess(result);
                                    }
                                }

                                @Override
                                public void onFail(Exception e) {
                                    if (onConsumeListener != null) {
                                        onConsumeListener.onFail(e);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Malformed JSON yields null just as a non-zero state does, so callers cannot tell the two
     * apart and simply skip or fail.
     */
    private static InAppPurchaseData getPurchaseData(String purchaseData, String signature) {
        InAppPurchaseData inAppPurchaseData = null;
        try {
            inAppPurchaseData = new InAppPurchaseData(purchaseData);
            int purchaseState = inAppPurchaseData.getPurchaseState();
            // Only purchased orders (state 0) are kept.
            if (purchaseState != 0) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return inAppPurchaseData;
    }


    /**
     * Looks up product details with type 0; a null success result is turned into onFail, so the
     * callback sees onSuccess only with a non-null result. A null callback is allowed.
     */
    public static void getHuaWeiInappItemsInfo(Activity activity, List<String> inAppItems,
                                               IOverSeasApiCallBack<ProductInfoResult> callBack) {
        IapClient mClient = Iap.getIapClient(activity);
        IapRequestHelper.obtainProductInfo(mClient, inAppItems, 0,
                new IapApiCallback<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        PelriVexLog.e(TAG, "obtainProductInfo, success");
                        if (result == null) {
                            if (callBack != null) {
                                callBack.onFail(new Exception("result is null"));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        PelriVexLog.e(TAG, "obtainProductInfo: " + e.getMessage());
                        if (callBack != null) {
                            callBack.onFail(e);
                        }
                    }
                });
    }

    /**
     * Subscriptions always carry PAY_TYPE_SUBS and no consumer, whatever pay type the caller had.
     */
    public static void notifySubPay(boolean isQuery, YWPurchase purchase) {
        notifyPay(isQuery, purchase, Constants.PAY_TYPE_SUBS, null);
    }

    public static void notifyInappPay(boolean isQuery, YWPurchase purchase, int payType, IConsumePurchase consumePurchase) {
        notifyPay(isQuery, purchase, payType, consumePurchase);
    }


    /**
     * Notifies delivery of a purchase whose developer payload carries the order id ("o") and user id ("u").
     */
    public static void notifyPay(boolean isQuery, YWPurchase purchase, int payType, IConsumePurchase consumePurchase) {
        if (purchase == null) {
            return;
        }

        String orderId = "";
        String uid = "";
        // A missing or malformed payload leaves both ids empty, which the check below rejects.
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            try {
                JSONObject jsonObject = new JSONObject(purchase.getDeveloperPayload());
                orderId = jsonObject.optString("o");
                uid = jsonObject.optString("u");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A purchase is delivered only with both ids present and an order id without "subs:"; for
        // example a payload {"o":"123","u":""} stops here after a log line.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(uid)
                || orderId.contains("subs:")) {
            PelriVexLog.e("\u65e0\u6cd5\u8bc6\u522b\u7684\u8ba2\u5355.");
            return;
        }

        PelriVexLog.i("\u5f00\u59cb\u901a\u77e5\u53d1\u8d27\u63a5\u53e3\u8c03\u7528.");
        // Subscriptions go to notifySubsOrder; everything else, including in-app items with their
        // consumer, goes to HuaWeiPayTask.notifyInAppOrder along with isQuery and payType.
        if (purchase.getItemType().equals("subs")) {
            notifySubsOrder(isQuery, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(),
                    orderId, uid, payType, purchase, consumePurchase);
        } else {
            HuaWeiPayTask.notifyInAppOrder(isQuery, purchase, orderId, uid, payType, consumePurchase);
        }
    }


    /**
     * Sends the pay result to the host app.
     *
     * @param code  result code
     * @param code2 Huawei status code
     * @param msg   message
     */
    public static void sendBroadcast(int code, int code2, String msg) {
        // Sends with an empty order id, so the broadcast has no orderId extra.
        sendBroadcast(code,code2,msg,"");
    }


    /**
     * Sends the pay result to the host app, with the order id if there is one.
     */
    public static void sendBroadcast(int code, int code2, String msg, String orderId) {
        // Nothing is sent while the base context is unset; setPackage limits delivery to this
        // app's own package, so only receivers inside the app get the action.
        if (null != SDKBaseInit.getInstance().getContext()) {
            Intent intent = new Intent();
            intent.setAction("com.ixlefen.overseas.pay.result");
            intent.putExtra("code", code);
            intent.putExtra("code2", code2);
            intent.putExtra("msg", msg);
            // An empty order id adds no extra at all, so receivers see a missing orderId rather
            // than an empty one.
            if (!TextUtils.isEmpty(orderId)) {
                intent.putExtra("orderId", orderId);
            }
            Log.d("sendBroadcast", SDKBaseInit.getInstance().getContext().getApplicationContext().getPackageName());
            intent.setPackage(SDKBaseInit.getInstance().getContext().getApplicationContext().getPackageName());
            SDKBaseInit.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
        }
    }


    /**
     * Maps local order types to the type codes sent to createPurchaseIntent: charge and direct pay
     * give 0, subscription 2, anything else -1.
     */
    public static int convert2HuaWeiPayType(int itemType) {
        switch (itemType) {
            case Constants.PAY_TYPE_CHARGE:
            case Constants.PAY_TYPE_DIRECT_PAY:
                return 0;
            case Constants.PAY_TYPE_SUBS:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * The reverse mapping for owned purchases; unknown codes fall back to inapp, so they take the
     * in-app path with a consumer.
     */
    public static String convertHuaWei2LocalItemType(int huaWeiPurchaseType) {
        switch (huaWeiPurchaseType) {
            case 0:
            case 1:
                return "inapp";
            case 2:
                return "subs";
        }
        return "inapp";
    }

    public static void notifySubsOrder(boolean isQuery, String purchaseOrderId, String originalJson, String signature,
                                       String orderId, String uid, int payType, YWPurchase purchase,
                                       IConsumePurchase consumePurchase) {
    }

    /**
     * Receives an order id, its order bean and the developer payload to send with the purchase.
     */
    public interface IPurchase {
        void purchase(String orderId, PayOrderInfoBean data, String payload);
    }


    /**
     * Supplied by notifyHuaWeiPay for in-app items so delivery code can consume the purchase
     * through the shared IAP client.
     */
    public interface IConsumePurchase {
        void consumePurchase(YWPurchase purchase, OnConsumeListener onConsumeListener);
    }

    /**
     * Result listener for consumption; notifyHuaWeiPay passes the ConsumeOwnedPurchaseResult as T.
     */
    public interface OnConsumeListener<T> {
        void onSuccess(T result);

        void onFail(Exception error);
    }

    /**
     * Outcome of one payment result: code 0 is success, 60000 is cancel, and anything else,
     * including the -10001 set by handlePayResult, is a failure; as built by handlePayResult,
     * purchaseData is non-null only on success.
     */
    public static class HuaWeiPayResponse {
        private int code;
        private String msg;
        private InAppPurchaseData purchaseData;

        public boolean isSuccess() {
            return code == 0;
        }

        public boolean isCancel() {
            return code == 60000;
        }

        public HuaWeiPayResponse(int code, String msg, InAppPurchaseData purchaseData) {
            this.code = code;
            this.msg = msg;
            this.purchaseData = purchaseData;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public InAppPurchaseData getPurchaseData() {
            return purchaseData;
        }

        public void setPurchaseData(InAppPurchaseData purchaseData) {
            this.purchaseData = purchaseData;
        }
    }
}
