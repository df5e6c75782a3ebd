/*
 * Creates the worker threads for LazyExecutor, all under one decoded name.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ThreadFactory;

class LazyExecutorThreadFactory implements ThreadFactory {
    final LazyExecutor owner;

    LazyExecutorThreadFactory(LazyExecutor executor) {
        owner = executor;

    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r,StringDecoder._se_v1("").intern());
        // Non-daemon, so a running task keeps the process from exiting.
        t.setDaemon(false);
        return t;
    }
}
