/*
 * Builds one thread pool on first use and returns that same pool afterwards; getExecutor is
 * synchronized so racing first callers cannot create two.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class LazyExecutor {
    private final ThreadFactory threadFactory = new LazyExecutorThreadFactory(this);
    private ExecutorService executor;

    synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // No core threads, an unbounded maximum and a SynchronousQueue: tasks never wait in a
            // queue, and threads idle for one second exit.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0,
                    Integer.MAX_VALUE, 1L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), threadFactory);
            executor = threadPoolExecutor;
        }
        return executor;
    }
}
