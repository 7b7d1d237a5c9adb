/*
 * One class serves two shapes, a channel with its code and gear list and a gear with its id,
 * currency and amount.
 */
package com.ixlefen.overseaspay.business.bean;

/**
 * One pay channel of the server's settings, or one gear of a goods entry.
 */
public class ChannelInfoBean {
    String channelCode;
    PayItemInfoBean[] gearDataList;
    String gearId;
    String currency;
    /**
     * setCurrency and setAmount are the only setters; the other fields keep whatever was read into
     * them.
     */
    double amount;

    public String getChannelCode() {
        return channelCode;
    }

    public PayItemInfoBean[] getGearDataList() {
        return gearDataList;
    }

    public String getGearId() {
        return gearId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
