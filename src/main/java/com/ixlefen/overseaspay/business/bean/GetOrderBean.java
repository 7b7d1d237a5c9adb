/*
 * Neither orderId nor uid has a setter, so both stay null unless set from outside the class.
 */
package com.ixlefen.overseaspay.business.bean;

/**
 * The pay server's answer to an order request.
 */
public class GetOrderBean {
    String orderId;
    String uid;

    public String getOrderId() {
        return orderId;
    }

    public String getUid() {
        return uid;
    }
}
