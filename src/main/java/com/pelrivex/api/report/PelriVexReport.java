package com.pelrivex.api.report;

/**
 * C++ modlue
 */
public class PelriVexReport {
    /**
     * 数据记录接口
     * @param eventName 事件名称,最大长度为255
     * @param eventType 事件类型,doubleType\stringType\limitDoubleType\limitString
     * @param eventValue 事件值,最大长度为255
     */
    public static native void reportEvent(String eventName,String eventType,String eventValue);
}
