/*
 * Holds one queued report row: the serialised payload, its failed-send count, event type and name,
 * and the collected error text. The constructor leaves id at 0, and the id is filled in when the
 * row is read back.
 */
package com.pelrivex.tools.report;

public class ReportData {

    public int id;
    public String reportData;
    public int reportNum;
    public String eventType;
    public String eventName;
    public String errorMsg;

    public ReportData(String reportData, int reportNum, String eventType, String eventName, String errorMsg) {
        this.reportData = reportData;
        this.reportNum = reportNum;
        this.eventType = eventType;
        this.eventName = eventName;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ReportData{" +
                "id=" + id +
                ", reportData='" + reportData + '\'' +
                ", reportNum=" + reportNum +
                ", eventType='" + eventType + '\'' +
                ", eventName='" + eventName + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
