/*
 * Holds the table and column names used by PelriVexDBHelper's CREATE statement. Implementing
 * BaseColumns adds the _ID and _COUNT names, so _ID matches the table's _id primary key.
 */
package com.pelrivex.base.sqlhelper;

import android.provider.BaseColumns;

public class ReportEntity implements BaseColumns {

    public static final String REPORT_TABLE_NAME = "custom_report_data";
    public static final String EVENT = "event";
    public static final String DATA = "data";
    public static final String DATE = "date";
    public static final String EVENT_TYPE = "event_type";
    public static final String IS_REPORT = "is_report";

    public static final String SDK_EDITTION = "sdk_edittion";
    public static final String PLATFORM = "platform";
    public static final String UID = "uid";
    public static final String SYSTEM = "system";

}
