/*
 * A plain holder for one row of the biling_order table, filled column by column by
 * BilingOrderDbManger.query and written whole by insertOrReplace.
 */
package com.ixlefen.overseaspay.order.db;

/**
 * One subscription delivery kept on the device, by server order id. State 1 = delivered, 0 =
 * still owed.
 */
public class BilingOrderInfoBean {
    /**
     * The fields are package-private, so code in this package can set them without the setters.
     */
    String orderId;
    String txnId;
    String receipt;
    String signature;
    String uid;
    /**
     * Defaults to 0, so a bean whose state is never set is stored as still owed.
     */
    int state;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
