/*
 * Gathers the shared constants for the pay flow: request codes, pay types, intent extra keys,
 * result codes, the result broadcast action with its extra keys, and product item types.
 */
package com.ixlefen.channel.huawei.pay;

public class Constants {
    public static final int REQ_CODE_LOGIN = 2001;
    public final static int REQ_CODE_BUY = 4002;
    public final static int PAY_TYPE_CHARGE = 1;
    public final static int PAY_TYPE_SUBS = 2;
    public final static int PAY_TYPE_DIRECT_PAY = 3;
    public final static String PAY_INTENT_TAG_ORDER_BEAN = "payOrderInfoBean";
    public static final String PAY_INTENT_TAG_ORDER_REQUEST = "ywGoodsRequest";
    /**
     * 交易状态
     */
    public final static int PAY_SUCCESS = 10000;
    /**
     * Failure codes are negative and the success code is positive, so a receiver can tell the
     * outcome apart by sign alone.
     */
    public final static int ERROR_PAY_CANCEL = -10000;
    public final static int ERROR_PAY_ERROR = -10001;
    public final static int ERROR_BUSSINISS_GETORDERID = -60004;
    public final static int ERROR_NETERROR = -60007;
    /**
     * 支付结果的广播信息
     */
    public final static String PAY_BROADCAST_NAME = "com.ixlefen.overseas.pay.result";
    /**
     * These are the extra keys read from and written to an intent sent under PAY_BROADCAST_NAME.
     */
    public final static String BROADCAST_CODE = "code";
    public final static String BROADCAST_CODE2 = "code2";
    public final static String BROADCAST_MSG = "msg";
    public final static String BROADCAST_ORDERID = "orderId";

    public final static String ITEM_TYPE_INAPP = "inapp";  //消耗型商品
    public final static String ITEM_TYPE_SUBS = "subs";   //订阅型商品
    public static final String PAY_INTENT_TAG_ORDER_KEY = "order_key";



}
