/*
 * A ThreadFactory for executors that names each new thread and marks it as a daemon.
 */
package com.pelrivex.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads prefix-1, prefix-2, ... Daemon threads, so the pools never keep the
 * process alive.
 */
public class PelriVexThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final AtomicInteger count = new AtomicInteger();

    public PelriVexThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet on a counter that starts at 0 makes the first thread prefix-1 and keeps
        // numbers unique even when threads are created concurrently.
        Thread thread = new Thread(runnable, namePrefix + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
