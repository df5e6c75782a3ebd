/*
 * Routes work either to a shared background pool or to the main thread's Looper. The pool is built
 * once, lazily, by double-checked locking on a volatile field, and its idle core threads end after
 * three seconds, so it can shrink to no threads. The two routing methods wrap tasks in
 * SafeRunnable, while execute2 and schedule2 submit tasks as given and log only failures of the
 * submission itself.
 */
package com.umeng.message.proguard;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile ScheduledThreadPoolExecutor executor;

    /**
     * Names each thread by appending a counter that starts at 1, so thread names stay distinct.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        public final Thread newThread(Runnable r) {
            final StringBuilder append = new StringBuilder(Hbec65465._se_v1("").intern()).append(counter.incrementAndGet());
            return new Thread(r, append.toString());
        }
    };

    private static ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPoolUtils.class) {
                if (executor == null) {
                    // Pool size is the processor count, kept between 2 and 4.
                    int cpuCount = Runtime.getRuntime().availableProcessors();
                    cpuCount = Math.max(2, Math.min(cpuCount, 4));
                    executor = new ScheduledThreadPoolExecutor(cpuCount, threadFactory);
                    executor.setKeepAliveTime(3, TimeUnit.SECONDS);
                    // Without this the keep-alive would not apply to core threads, which are the
                    // only threads this fixed-size scheduled pool uses.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    public static void execute2(Runnable r) {
        try {
            getExecutor().execute(r);
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(e));
        }
    }


    // Hands the task to the pool when called on the main thread, otherwise runs it in place.
    public static void runOffMainThread(Runnable r) {
        Runnable command = new SafeRunnable(r);
        if (Looper.myLooper() == mainHandler.getLooper()) {
            execute2(command);
        } else {
            command.run();
        }
    }

    public static void runOnMainThread(Runnable r) {
        Runnable command = new SafeRunnable(r);
        if (Looper.myLooper() == mainHandler.getLooper()) {
            command.run();
        } else {
            // Off the main thread the task is queued on the main Looper and runs later, so the
            // caller does not wait for it.
            mainHandler.post(command);
        }
    }

    public static Future schedule2(Callable r, long delay, TimeUnit timeUnit) {
        Future result = null;
        try {
            return getExecutor().schedule(r, delay, timeUnit);
        } catch (Throwable e) {
            UmLog.error("Executor", Log.getStackTraceString(e));
            // When submission fails, callers get null instead of a Future and must check for it.
            return result;
        }
    }

}
