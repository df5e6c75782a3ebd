/*
 * Runs Callables on a fixed-size pool, keeping submissions at least intervalMs apart: a task due
 * now goes straight to the pool, a later one is posted to a TaskHandler and forwarded when its
 * slot arrives. The first non-null setResult value is kept, releases the latch, reaches the
 * callback and shuts everything down. After a task ends with no result, its worker waits up to
 * intervalMs plus one second before taking the next task.
 */
package cn.jiguang.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.log.Logger;
import cn.jiguang.executor.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskRunner {
    /**
     * True until the first submit; while true, awaitResult returns without waiting.
     */
    final AtomicBoolean started = new AtomicBoolean(true);
    final Handler handler;
    private final int intervalMs;
    private final ThreadPoolExecutor executor;
    private final ResultCallback listener;
    private Object result;
    /**
     * Uptime of the latest scheduled slot, updated under the instance lock by nextSlot.
     */
    private volatile long lastSlot = 0L;
    CountDownLatch ready = new CountDownLatch(1);

    public TaskRunner(int threads, int interval, ResultCallback callback, String name) {
        intervalMs = interval;
        listener = callback;
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                new NamedThreadFactory(name)) {
            protected void afterExecute(Runnable runnable, Throwable throwable) {
                super.afterExecute(runnable, throwable);
                if (throwable != null) {
                    Logger.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + throwable);
                }

                if (!hasResult()) {
                    awaitResult(intervalMs + 1000L);
                }
            }
        };
        handler = new TaskHandler(this.executor);
    }

    /**
     * Returns -1 to run now, else the uptime to run at. With interval 500 and lastSlot 1000: at
     * now 1200 the slot is 1500; at now 2000 it returns -1 and lastSlot becomes 2000.
     */
    private synchronized long nextSlot(long interval) {
        long min = lastSlot + interval;
        long now = SystemClock.uptimeMillis();
        if (min < now) {
            lastSlot = now;
            return -1; // 立刻执行
        } else {
            return lastSlot = min;
        }
    }

    /**
     * Each call starts a new LooperThread; if getLooper gives none, the main looper is used.
     */
    static Looper createLooper() {
        HandlerThread thread = new LooperThread(Hbec65465._se_v1("").intern());
        thread.start();
        Looper looper = thread.getLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        return looper;
    }

    public synchronized Object awaitResult(long timeout) {
        if (hasResult()) {
            return result;
        }
        if (started.get()) {
            return null;
        }
        try {
            // A timeout of -1 waits with no limit; an interrupt just ends the wait, and the
            // current result, possibly null, is returned.
            if (timeout != -1) {
                ready.await(timeout, TimeUnit.MILLISECONDS);
            } else {
                ready.await();
            }
        } catch (InterruptedException ie) {
        }
        if (ready.getCount() == 0) {
            ready = new CountDownLatch(1);
        }
        return result;
    }

    public void setResult(Object rst) {
        if (hasResult()) {
            return;
        }

        if (rst != null) {
            result = rst;
            ready.countDown();
            if (listener != null) {
                listener.onResult(rst);
            }

            // shutdownNow also interrupts tasks still running, so the first result stops the rest.
            shutdown(true);
            Logger.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        }
    }

    public void submit(final Callable callable) {
        try {
            long next = nextSlot(intervalMs);
            if (next < 0) {
                executor.submit(callable);
            } else {
                // delayed submission through the handler
                Message msg = Message.obtain();
                msg.what = 233;
                msg.obj = callable;
                // Message time is in uptime, matching nextSlot; what 233 is the tag removed by
                // shutdown and clearQueue.
                handler.sendMessageAtTime(msg, next);
            }
            started.set(false);
        } catch (Throwable t) {
        }
    }

    public void shutdown(boolean now) {
        // Pending delayed tasks are dropped first; quitting the looper then ends the handler
        // thread.
        handler.removeMessages(233);
        if (!executor.isShutdown()) {
            if (now) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
        try {
            handler.getLooper().quit();
        } catch (Throwable e) {
        }
        Logger.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
    }

    public boolean hasResult() {
        return result != null;
    }

    public void clearQueue() {
        try {
            if (executor != null) {
                // Drops queued, not yet started tasks and delayed messages; running tasks continue
                // and the pool stays open.
                executor.getQueue().clear();
                handler.removeMessages(233);
            }
        } catch (Throwable e) {
            Log.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
        }
    }
}
