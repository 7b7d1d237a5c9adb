/*
 * Holds an array of GiftActivityBean goods entries behind a plain getter and setter.
 */
package com.ixlefen.overseaspay.business.bean;

public class GoodsListBean {
    GiftActivityBean[] goodsList;

    public GiftActivityBean[] getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(GiftActivityBean[] goodsList) {
        this.goodsList = goodsList;
    }
}
