/*
 * Status numbers that report writes into the "status" field of each rewarded-video event, one for
 * each ad step from the start of play through close.
 */
package com.pelrivex.ghgameironsource;

public class ReportCode {
    public static final int STATUS_AD_START = 1; // 开始广告
    public static final int STATUS_AD_UNAVAILABLE = 2; // 广告无效
    public static final int STATUS_AD_AVAILABLE = 3; // 广告可用
    public static final int STATUS_AD_OPEN = 4; // 广告打开
    public static final int STATUS_AD_SHOW_FAILED = 5; // 广告展示失败
    public static final int STATUS_AD_CLICKED = 6; // 广告点击
    public static final int STATUS_AD_REWARDED = 7; // 广告奖励
    public static final int STATUS_AD_CLOSED = 8; // 广告关闭
}
