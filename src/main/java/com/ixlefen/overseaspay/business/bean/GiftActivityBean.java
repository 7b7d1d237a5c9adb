/*
 * getGearInfoList returns the array itself, not a copy.
 */
package com.ixlefen.overseaspay.business.bean;

/**
 * One goods entry of the pay server with its gears.
 */
public class GiftActivityBean {
    ChannelInfoBean[] gearInfoList;

    public ChannelInfoBean[] getGearInfoList() {
        return gearInfoList;
    }
}
