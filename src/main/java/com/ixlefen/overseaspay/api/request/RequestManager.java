/*
 * Keeps pending pay orders in one process-wide map keyed by an int request code. A caller gets a
 * key from generateOrderKey, stores the order with putOrder, and later callBack passes the
 * YWPayResponse to that order's ywPayCallBack and drops the entry. release empties every pending
 * order.
 */
package com.ixlefen.overseaspay.api.request;

import android.util.SparseArray;

import com.ixlefen.overseaspay.api.YWPayResponse;
import com.ixlefen.overseaspay.business.bean.PayOrder;

public class RequestManager {
    private SparseArray<PayOrder> mPayOrderMap = new SparseArray<>();

    static class InnerHolder {
        public static final RequestManager SINGLETON = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InnerHolder.SINGLETON;
    }

    private RequestManager() {
    }

    public void putOrder(int requestCode, PayOrder payOrder) {
        mPayOrderMap.put(requestCode, payOrder);
    }

    public PayOrder getOrder(int requestCode) {
        return mPayOrderMap.get(requestCode);
    }

    /**
     * @return 生成订单key, one above the highest pending key (keys are kept sorted)
     */
    public int generateOrderKey() {
        // SparseArray keeps its keys in ascending order, so keyAt(size - 1) is the largest key.
        // With keys {1, 3} this returns 4, and with no pending orders it returns 1.
        return mPayOrderMap != null ? (mPayOrderMap.size() == 0 ? 1 : mPayOrderMap.keyAt(mPayOrderMap.size() - 1) + 1) : 0;
    }

    /**
     * release order cache
     */
    public void release() {
        mPayOrderMap.clear();
    }

    /**
     * 结果回调
     *
     * @param requestCode order key
     * @param payResult   YWPayResponse
     */
    public void callBack(int requestCode, YWPayResponse payResult) {
        PayOrder payOrder = mPayOrderMap.get(requestCode);
        // A code that is unknown or already answered is ignored. The order is removed only after
        // its callback returns, so getOrder still finds it during the callback.
        if (payOrder != null) {
            payOrder.ywPayCallBack.onPayResponse(payResult);
            // 回调后删除订单
            deleteOrder(requestCode);
        }
    }

    /**
     * 删除订单
     *
     * @param orderKey order key
     */
    private void deleteOrder(int orderKey) {
        mPayOrderMap.remove(orderKey);
    }
}
