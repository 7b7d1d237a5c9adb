/*
 * Gives one shared entry point for running work on the main thread, on a network pool or on a
 * database pool. Each run method first makes sure its target exists, then hands the Runnable over.
 * Both pools are created on first use, with double-checked locking on one shared lock. They are
 * ScheduledThreadPoolExecutors with eight core threads that may time out, so idle threads end and
 * an unused pool shrinks to no threads.
 */
package com.pelrivex.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Desc: 线程池
 **/
public class ThreadPoolManager {

    public static final int NET_THREAD_NUM = 8;
    public static final int DB_THREAD_NUM = 8;

    private static ThreadPoolManager instance;
    private final Object mLock = new Object();
    private volatile Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private volatile ScheduledThreadPoolExecutor ghNetExecutor = null;
    private volatile ScheduledThreadPoolExecutor ghDbExecutor = null;

    public static ThreadPoolManager getInstance(){
        if(instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void runInMainThread(Runnable runnable){
        uiHandlerIsReady();
        mainThreadHandler.post(runnable);
    }

    public void runNetThread(Runnable runnable){
        netThreadIsReady();
        // submit wraps the task in a Future that is discarded here, so an exception thrown by the
        // Runnable is kept in that Future and not reported.
        ghNetExecutor.submit(runnable);
    }

    public void runDBThread(Runnable runnable){
        dbThreadIsReady();
        ghDbExecutor.submit(runnable);
    }


    private void netThreadIsReady() {
        if (ghNetExecutor == null) {
            synchronized (mLock) {
                if (ghNetExecutor == null) {
                    // A ScheduledThreadPoolExecutor keeps a fixed core size and an unbounded
                    // queue, so at most eight network tasks run at once and the rest wait. Core
                    // threads end after 30 idle seconds.
                    ghNetExecutor = new ScheduledThreadPoolExecutor(NET_THREAD_NUM,
                            new PelriVexThreadFactory("pelrivex-net"));
                    ghNetExecutor.setKeepAliveTime(30, TimeUnit.SECONDS);
                    ghNetExecutor.allowCoreThreadTimeOut(true);
                    // 关闭后不再执行已有的延迟任务
                    ghNetExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                }
            }
        }
    }


    private void dbThreadIsReady() {
        if (ghDbExecutor == null) {
            synchronized (mLock) {
                if (ghDbExecutor == null) {
                    ghDbExecutor = new ScheduledThreadPoolExecutor(DB_THREAD_NUM,
                            new PelriVexThreadFactory("pelrivex-db"));
                    // Database threads are released after 10 idle seconds, sooner than network
                    // threads.
                    ghDbExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
                    ghDbExecutor.allowCoreThreadTimeOut(true);
                    // 关闭后不再执行已有的延迟任务
                    ghDbExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                }
            }
        }
    }


    private void uiHandlerIsReady() {
        if (mainThreadHandler == null) {
            synchronized (mLock) {
                if (mainThreadHandler == null) {
                    mainThreadHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }
}
