// Stand-in for com.huawei.hms.iap.IapClient (HMS IAP AAR): the calls the SDK makes, answered from
// the stand-in store IapStoreStandIn. Each call's task completes at once; its listeners run on the
// main thread.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IapClient {
    private final String packageName;

    IapClient(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The stand-in store is always reachable and signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return done(new IsEnvReadyResult(), null);
    }

    /**
     * The stand-in store is a sandbox.
     */
    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return done(new IsSandboxActivatedResult(), null);
    }

    /**
     * Fails with 60001 for a product not on sale at this price type, and 60051 while a purchase
     * of it is owned; else its status resolves to the purchase screen.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (IapStoreStandIn.product(req.getProductId(), req.getPriceType()) == null) {
            return failed(60001, "product not on sale: " + req.getProductId());
        }
        if (IapStoreStandIn.owns(req.getProductId())) {
            return failed(60051, "product already owned: " + req.getProductId());
        }
        Intent screen = new Intent(IapStoreStandIn.ACTION_PURCHASE).setPackage(packageName)
                .putExtra("productId", req.getProductId()).putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return done(new PurchaseIntentResult(new Status(0, "success", screen)), null);
    }

    /**
     * What the purchase screen handed back; -1 (failed) when it handed back nothing.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(-1, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }

    /**
     * All owned purchases of the price type on one page.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = IapStoreStandIn.owned(req.getPriceType());
        // Each signature is an empty string, while the real store returns a signature for each
        // purchase's data.
        return done(new OwnedPurchasesResult(data, new ArrayList<>(Collections.nCopies(data.size(), ""))), null);
    }

    /**
     * Fails with 60052 when the token is not an owned purchase.
     */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!IapStoreStandIn.consume(req.getPurchaseToken())) {
            return failed(60052, "purchase not owned");
        }
        return done(new ConsumeOwnedPurchaseResult(), null);
    }

    /**
     * The products on sale among the ids, at this price type.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            ProductInfo product = IapStoreStandIn.product(productId, req.getPriceType());
            if (product != null) {
                found.add(product);
            }
        }
        return done(new ProductInfoResult(found), null);
    }

    private static <T> Task<T> failed(int code, String message) {
        return done(null, new IapApiException(new Status(code, message, null)));
    }

    private static <T> Task<T> done(T result, Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (exception != null) {
            source.setException(exception);
        } else {
            source.setResult(result);
        }
        return source.getTask();
    }
}
