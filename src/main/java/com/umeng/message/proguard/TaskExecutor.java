/*
 * Runs background work on two static executors. A two-thread scheduler takes short tasks, delayed
 * tasks and submissions, so those may run at the same time. A single thread takes message tasks in
 * arrival order. Each Runnable is wrapped so that a throw is logged rather than passed on, which
 * keeps one bad task from disturbing the rest.
 */
package com.umeng.message.proguard;

import com.umeng.message.common.UPLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The message side's background threads: a scheduler for short tasks and one thread for incoming messages. */
public final class TaskExecutor {
    private static final String TAG = "TaskExecutor";
    /**
     * Two threads, so tasks passed to execute, schedule or submit can overlap, and a long task
     * leaves only one thread for the others.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    private static final ExecutorService messageExecutor = Executors.newSingleThreadExecutor();

    /**
     * The wrapper catches every Throwable, so a Future for a wrapped Runnable completes normally
     * even when the task threw, and the error reaches only the log.
     */
    private static Runnable guarded(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    UPLog.e(TAG, t);
                }
            }
        };
    }

    public static void execute(Runnable task) {
        scheduler.execute(guarded(task));
    }

    /** Messages are handled one after another, in the order they came. */
    public static void executeMessageTask(Runnable task) {
        messageExecutor.execute(guarded(task));
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return scheduler.schedule(guarded(task), delay, unit);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        // The Callable is not wrapped, so its exception comes back to the caller through
        // Future.get as an ExecutionException.
        return scheduler.submit(task);
    }

    public static Future<?> submit(Runnable task) {
        return scheduler.submit(guarded(task));
    }
}
