/*
 * A single process-wide registry maps int order keys to pending PayOrder callbacks. Each key is
 * answered at most once, because callBack removes the entry after invoking it.
 */
package com.ixlefen.channel.huawei.pay;

import android.util.SparseArray;

import com.ixlefen.overseaspay.api.YWPayResponse;

public class RequestManager {
    private SparseArray<PayOrder> mPayOrderMap = new SparseArray<>();

    private RequestManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates the singleton exactly once.
     */
    static class InnerHolder {
        public static final RequestManager SINGLETON = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InnerHolder.SINGLETON;
    }

    public void putOrder(int orderKey, PayOrder order) {
        mPayOrderMap.put(orderKey, order);
    }

    public PayOrder getOrder(int orderKey) {
        return mPayOrderMap.get(orderKey);
    }

    /**
     * The key is one above the highest pending key (keys are kept sorted), so with no pending
     * orders the key is 1.
     */
    public int generateOrderKey() {
        if (mPayOrderMap != null) {
            int size = mPayOrderMap.size();
            // SparseArray keeps its keys sorted, so keyAt(size - 1) is the highest. With keys {1,
            // 4} the result is 5. Once the top key is removed, that key can be issued again.
            return size == 0 ? 1 : mPayOrderMap.keyAt(size - 1) + 1;
        }
        return 0;
    }


    public void release() {
        mPayOrderMap.clear();
    }

    /**
     * An unknown or already answered key is ignored, so a second result for the same key is
     * dropped.
     */
    public void callBack(int orderKey, YWPayResponse response) {
        PayOrder order = mPayOrderMap.get(orderKey);
        if (order != null) {
            order.ywPayCallBack.onPayResponse(response);
            deleteOrder(orderKey);
        }
    }

    private void deleteOrder(int orderKey) {
        mPayOrderMap.remove(orderKey);
    }
}
