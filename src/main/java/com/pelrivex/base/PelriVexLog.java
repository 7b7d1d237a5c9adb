/*
 * Logs messages at four levels, tagging each with the calling class, method and line taken from
 * the current thread's stack. The single-argument wrappers go through printLog(String, int), which
 * drops messages below LOG_LEVEL; the tag wrappers go through printLog(String, String, int), which
 * has no level check. Either path hands the message to the native printLog once NDKLoad reports
 * the base library loaded, and otherwise writes it with android.util.Log under the matching
 * priority.
 */
package com.pelrivex.base;

import android.util.Log;

public class PelriVexLog {
    public final static String TAG = "PelriVex";
    /**
     * Fixed stack depth of the caller's frame as seen from inside initStackTraceLogInfo when
     * reached through a wrapper such as e or i; calling printLog directly, or adding a call layer,
     * makes it point at a different frame.
     */
    private final static int INDEX = 5;
    /**
     * Threshold for the untagged path only: at the default 4, d("x") has level 3 < 4 and is
     * dropped, while d(tag, "x") is still logged.
     */
    public static int LOG_LEVEL = 4;
    private final static int DEBUG = 3;
    private final static int INFO = 4;
    private final static int WARN = 5;
    private final static int ERROR = 6;

    private static class LogInfo {

        String logClassName;
        String logMethodName;
        int logLineNumber;

        LogInfo() {
            logClassName = "Unknown";
            logMethodName = "Unknown";
            logLineNumber = -1;
        }

        @Override
        public String toString() {
            // Produces a prefix such as "[ (Foo.java:42) bar] : "; fields not found keep Unknown
            // and -1.
            return "[ (" + logClassName + ":" + logLineNumber + ")" + " " + logMethodName + "] : ";
        }
    }

    private static LogInfo initStackTraceLogInfo(int index) {
        LogInfo logInfo = new LogInfo();
        StackTraceElement[] sts = null;
        try {
            sts = Thread.currentThread().getStackTrace();

        } catch (Exception e) {

            return logInfo;
        }

        if (sts == null) {
            return logInfo;
        }
        // An index past the end of a short stack leaves the defaults instead of throwing.
        if ((index >= 0) && (index < sts.length)) {
            String className = sts[index].getClassName();
            logInfo.logMethodName = sts[index].getMethodName();
            logInfo.logLineNumber = sts[index].getLineNumber();
            int lastIndex = className.lastIndexOf('.');
            // 只在类名带包名时记录简单类名，否则保持 "Unknown"
            if (lastIndex != -1) {
                className = className.substring(lastIndex + 1);
                // A nested class keeps its $ suffix, so a.b.Outer$Inner becomes Outer$Inner.java.
                className += ".java";
                logInfo.logClassName = className;
            }
        }

        return logInfo;
    }

    /**
     * Native层打印log
     * 
     *
     */
    public native static void printLog(int level, String tag, String className, String methodName, int line, String log);

    /**
     * 打印log,已加载Native库时交给Native层
     * 
     *
     */
    public static void printLog(String log, int level) {
        if (level < LOG_LEVEL) {
            return;
        }
        if (NDKLoad.isHaveloadBaseSo()) {
            LogInfo logInfo = initStackTraceLogInfo(INDEX);
            printLog(level, TAG, logInfo.logClassName, logInfo.logMethodName, logInfo.logLineNumber, log);
        } else {
            LogInfo logInfo = initStackTraceLogInfo(INDEX);
            // Only levels 3 to 6 match a case; any other level prints nothing here, though the
            // native path above passes it through unchanged.
            switch (level) {
                case ERROR : {
                    Log.e(TAG, logInfo.toString() + log);
                    break;

                }
                case DEBUG : {
                    Log.d(TAG, logInfo.toString() + log);
                    break;
                }
                case WARN : {
                    Log.w(TAG, logInfo.toString() + log);
                    break;
                }
                case INFO : {
                    Log.i(TAG, logInfo.toString() + log);
                    break;
                }
            }
        }
    }

    /**
     * Same routing as the untagged overload, but with a caller-chosen tag and no LOG_LEVEL check.
     */
    public static void printLog(String tag, String log, int level) {
        if (NDKLoad.isHaveloadBaseSo()) {
            LogInfo logInfo = initStackTraceLogInfo(INDEX);
            printLog(level, tag, logInfo.logClassName, logInfo.logMethodName, logInfo.logLineNumber, log);
        } else {
            LogInfo logInfo = initStackTraceLogInfo(INDEX);
            switch (level) {
                case ERROR : {
                    Log.e(tag, logInfo.toString() + log);
                    break;

                }
                case DEBUG : {
                    Log.d(tag, logInfo.toString() + log);
                    break;
                }
                case WARN : {
                    Log.w(tag, logInfo.toString() + log);
                    break;
                }
                case INFO : {
                    Log.i(tag, logInfo.toString() + log);
                    break;
                }
            }
        }
    }

    /**
     * 
     * INFO level
     *
     */
    public static void i(String log) {
        printLog(log, INFO);
    }

    public static void i(String tag, String log) {
        printLog(tag, log, INFO);
    }

    /**
     * 
     * WARN level
     *
     */
    public static void w(String log) {
        printLog(log, WARN);
    }

    public static void w(String tag, String log) {
        printLog(tag, log, WARN);
    }

    /**
     * 
     * DEBUG level
     *
     */
    public static void d(String log) {
        printLog(log, DEBUG);
    }

    public static void d(String tag, String log) {
        printLog(tag, log, DEBUG);
    }

    /**
     * 
     * ERROR level
     *
     */
    public static void e(String log) {
        printLog(log, ERROR);
    }

    public static void e(String tag, String log) {
        printLog(tag, log, ERROR);
    }

}
