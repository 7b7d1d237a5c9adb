/*
 * Two shared reporting limits; TIME_MAX_UPLOAD evaluates to 1800.
 */
package com.pelrivex.base;

public class ReportConstant {

    public static final int DB_MAX_DATA = 50;

    public static final int TIME_MAX_UPLOAD = 30 * 60;

}
