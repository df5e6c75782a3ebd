/*
 * Base for channel executors: subclasses supply fetchData and doRequest, and ExecuteTask runs them
 * in that order and reports to listener. execute records startTime and runs the cycle on the
 * calling thread. lastTime is updated only on success.
 */
package com.umeng.message.proguard;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class TaskExecutor2 {
    public WeakReference contextRef;
    public final TaskConfig config;
    public Dispatcher listener;
    long lastTime;
    protected long startTime;
    protected final ChannelType type;
    protected int timeout = 1500;

    protected abstract AdShowCallback doRequest(CollectRequest collectRequest) throws AdException;

    protected abstract CollectRequest fetchData() throws AdException;

    public TaskExecutor2(TaskConfig taskConfig) {
        this.config = taskConfig;
        this.type = taskConfig.type;
    }

    public final void execute() {
        this.startTime = SystemClock.elapsedRealtime();
        new ExecuteTask(this).run();
    }

    /**
     * Compares time since the last success with the request's timeout: with lastTime 10000 ms, now
     * 12000 ms and a timeout of 1500, the 2000 ms gap means expired.
     */
    public final boolean isExpired(CollectRequest collectRequest) {
        return SystemClock.elapsedRealtime() - this.lastTime > collectRequest.getTimeout();
    }
}
