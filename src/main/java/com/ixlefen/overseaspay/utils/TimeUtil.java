/*
 * Supplies the current time in seconds, and compares two timestamps by calendar day. The time
 * comes either from the device wall clock or from a server time anchored to the elapsed-realtime
 * clock. Calling setServerTime switches getCurrentTimestamp from the device clock to the
 * server-based clock for the rest of the process.
 */
package com.ixlefen.overseaspay.utils;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

    /**
     * Before setServerTime this uses the device clock; afterwards it uses elapsed realtime plus
     * the stored offset, which changes to the device clock setting do not affect. Both branches
     * divide milliseconds by 1000, so serverTime must be given in milliseconds.
     */
    public static long getCurrentTimestamp(){
        return (long) (mServerTime == -1 ? Math.floor(System.currentTimeMillis() / 1000) : Math.floor((SystemClock.elapsedRealtime() + mDelTime) / 1000));
    }

    /**
     * -1 marks that no server time has been set.
     */
    private static long mServerTime = -1;

    private static long mDelTime = -1;

    public static void setServerTime(long serverTime){
        mServerTime = serverTime;
        // Offset from the boot-based clock: with serverTime 1000000 and elapsed 200000 the offset
        // is 800000, so 5000 ms later the estimate is 1005000 ms.
        mDelTime = serverTime - SystemClock.elapsedRealtime();
    }

    /**
     * @param fromTime 时间戳
     * @param toTime   时间戳
     * @return toTime是否比fromTime晚至少一个自然日
     */
    public static boolean caculateOneDay(long fromTime, long toTime) {
        // A non-positive fromTime is treated as never set and counts as a new day.
        if (fromTime <= 0) {
            //默认值
            return true;
        }
        // Dates are formatted in the device's default time zone and compared as integers. So 23:59
        // and 00:01 on the next day differ by 1 and return true, while a toTime earlier than
        // fromTime gives a negative difference and returns false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        GregorianCalendar f = new GregorianCalendar();
        GregorianCalendar to = new GregorianCalendar();
        f.setTime(new Date(fromTime));
        to.setTime(new Date(toTime));
        String fYMD = simpleDateFormat.format(f.getTime());
        String toYMD = simpleDateFormat.format(to.getTime());
        try {
            int fIntYMD = Integer.parseInt(fYMD);
            int tIntYMD = Integer.parseInt(toYMD);
            if ((tIntYMD - fIntYMD) >= 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
