/*
 * Supplies the current Unix time in seconds, following a server clock once one is set, and tests
 * whether two epoch-millisecond times fall on different days.
 */
package com.pelrivex.core.sdkutils;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 工具类
 */
public class TimeUtil {
    private static long mServerTime = -1;
    private static long mDelTime = -1;

    public static long getCurrentTimestamp() {
        long timestamp;
        // Until setServerTime runs, the device wall clock is used.
        if (mServerTime == -1) {
            timestamp = (long) Math.floor(System.currentTimeMillis() / 1000);
        } else {
            timestamp = (long) Math.floor((SystemClock.elapsedRealtime() + mDelTime) / 1000);
        }
        return timestamp;
    }

    public static void setServerTime(long serverTime) {
        mServerTime = serverTime;
        // serverTime is in milliseconds; e.g. server 1,000,000 at elapsed 400,000 gives offset
        // 600,000, so at elapsed 405,000 the timestamp is 1,005.
        mDelTime = serverTime - SystemClock.elapsedRealtime();
    }

    public static boolean caculateOneDay(long minTime, long maxTime) {
        if (minTime <= 0) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        Date minDate = new Date(minTime);
        Date maxDate = new Date(maxTime);
        cal1.setTime(minDate);
        cal2.setTime(maxDate);
        String minStr = sdf.format(cal1.getTime());
        String maxStr = sdf.format(cal2.getTime());
        try {
            int min = Integer.parseInt(minStr);
            int max = Integer.parseInt(maxStr);
            // yyyyMMdd values compared as integers make any later calendar day differ by at least
            // 1, even across month or year ends.
            if (max - min >= 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
