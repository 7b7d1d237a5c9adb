/*
 * Wraps Huawei IAP calls on an IapClient. Each public method fills the request object for its call
 * and makes the call; listen then attaches listeners that forward the task's outcome to an
 * IapApiCallback. startResolutionForResult is the one step without a task: it opens the screen a
 * Status resolves to, and on failure reports the pay error through HuaWeiPayHelper.sendBroadcast
 * instead of a callback. The class keeps no state, so the caller supplies the client on every call
 * and decides the order of calls.
 */
package com.ixlefen.channel.huawei.pay;

import android.app.Activity;
import android.content.IntentSender;

import com.pelrivex.base.PelriVexLog;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

/**
 * Builds each IAP request, makes the call and hands the task's outcome to the callback.
 */
public class IapRequestHelper {
    /**
     * Log tag for the errors that startResolutionForResult logs.
     */
    private static final String TAG = "IapRequestHelper";

    public static void isEnvReady(IapClient mClient, IapApiCallback<IsEnvReadyResult> callback) {
        // Checks that IAP can run on the device; the outcome reaches callback the same way as
        // every other call.
        listen(mClient.isEnvReady(), callback);
    }

    public static void createPurchaseIntent(IapClient mClient, String productId, int type, String developerPayload,
                                            IapApiCallback<PurchaseIntentResult> callback) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        // type is passed through unchanged as the IAP price type, and developerPayload is attached
        // to the purchase request as given.
        req.setPriceType(type);
        req.setDeveloperPayload(developerPayload);
        listen(mClient.createPurchaseIntent(req), callback);
    }

    /**
     * Starts the screen that resolves the status (the store's purchase screen) for a result; when
     * there is none the pay ends with -10001.
     */
    public static void startResolutionForResult(Activity activity, Status status, int reqCode) {
        // A null or unresolvable status ends the pay with a broadcast carrying sub code -1, and no
        // screen opens.
        if (status == null || !status.hasResolution()) {
            PelriVexLog.e(TAG, "status has no resolution");
            HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, -1, "status has no resolution");
            return;
        }
        try {
            // reqCode is the request code that the activity's onActivityResult later receives for
            // this screen.
            status.startResolutionForResult(activity, reqCode);
        } catch (IntentSender.SendIntentException exp) {
            PelriVexLog.e(TAG, exp.getMessage());
            // Sends the same broadcast as the no-resolution case, with the exception's message
            // instead.
            HuaWeiPayHelper.sendBroadcast(Constants.ERROR_PAY_ERROR, -1, exp.getMessage());
        }
    }

    public static void obtainOwnedPurchases(IapClient mClient, int type, String continuationToken,
                                            IapApiCallback<OwnedPurchasesResult> callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        // continuationToken carries on from an earlier result's page of owned purchases.
        req.setContinuationToken(continuationToken);
        listen(mClient.obtainOwnedPurchases(req), callback);
    }

    public static void consumeOwnedPurchase(IapClient mClient, String purchaseToken,
                                            IapApiCallback<ConsumeOwnedPurchaseResult> callback) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // The purchase token selects which owned purchase is consumed.
        req.setPurchaseToken(purchaseToken);
        listen(mClient.consumeOwnedPurchase(req), callback);
    }

    public static void obtainProductInfo(IapClient mClient, List<String> productIds, int type,
                                         IapApiCallback<ProductInfoResult> callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(type);
        // All product ids go in one request for the one price type.
        req.setProductIds(productIds);
        listen(mClient.obtainProductInfo(req), callback);
    }

    private static <T> void listen(Task<T> task, IapApiCallback<T> callback) {
        // The task's result goes to onSuccess and its exception to onFail, both as the task
        // reports them.
        task.addOnSuccessListener(result -> callback.onSuccess(result))
                .addOnFailureListener(e -> callback.onFail(e));
    }
}
