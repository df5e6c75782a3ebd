/*
 * Background thread that detects when tasks posted through a Scheduler stop running. Each loop
 * adds the interval to elapsed and, if elapsed was zero, posts resetTask. After the sleep, a
 * nonzero elapsed means the task did not run in time. The listener then gets one Report, and no
 * more until a reset clears reported. The loop ends on interrupt or when ConfigSync is disabled.
 */
package cn.jiguang.config2;

import android.content.Context;
import android.os.Debug;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.report.Report;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class Watchdog extends Thread {
    private final boolean ignoreDebugger;
    private final long intervalMillis;
    private final ReportListener listener;
    /**
     * Shared with Watchdog$1: time added since the last reset, zeroed when the reset task runs.
     */
    final AtomicLong elapsed;
    /**
     * Set once a stall has been handled, so each stall is handled once; cleared by the reset task.
     */
    final AtomicBoolean reported;
    private final SafeRunnable resetTask;
    private final Scheduler scheduler;
    private final Context context;


    Watchdog(long intervalMillis, boolean ignoreDebugger, ReportListener listener,
             Context context) {
        this(intervalMillis, ignoreDebugger, listener, new DefaultScheduler(), context);
    }

    Watchdog(long interval, boolean ignoreDebugger, ReportListener listener, Scheduler scheduler,
             Context context) {
        this.elapsed = new AtomicLong(0);
        this.reported = new AtomicBoolean(false);
        Watchdog$1 watchdog$1 = new Watchdog$1(this);
        this.ignoreDebugger = ignoreDebugger;
        this.listener = listener;
        this.intervalMillis = interval;
        this.scheduler = scheduler;
        this.resetTask = watchdog$1;
        this.context = context;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        setName(Hbec65465._se_v1("").intern());
        String TAG = Hbec65465._se_v1("").intern();
        long interval = this.intervalMillis;
        while (!isInterrupted()) {
            if (!ConfigSync.isEnabled()) {
                Logger2.d(TAG, Hbec65465._se_v1("").intern());
                return;
            }
            // A new reset is posted only after the last one has run; while stalled, elapsed keeps
            // growing, e.g. 10000, 20000, 30000 with a 10000 ms interval.
            boolean needsReset = this.elapsed.get() == 0;
            this.elapsed.addAndGet(interval);
            if (needsReset) {
                this.scheduler.schedule(this.resetTask);
            }
            try {
                Thread.sleep(interval);
                // Example: a reset is posted, the 10000 ms sleep ends and the task never ran, so
                // elapsed is 10000 and reported is false, and a stall is handled.
                if (this.elapsed.get() != 0 && !this.reported.get()) {
                    // With a debugger attached or awaited, only a warning is logged unless
                    // ignoreDebugger is set; reported is still set below, so that stall is not
                    // checked again.
                    if (!this.ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                        Logger2.w(TAG, Hbec65465._se_v1("").intern());
                    } else {
                        if (ConfigSync.isEnabled()) {
                            Logger2.w(TAG, Hbec65465._se_v1("").intern());
                            Report report = new Report(
                                    Hbec65465._se_v1("").intern() + this.intervalMillis + Hbec65465._se_v1("").intern(),
                                    this.scheduler.getSession());
                            this.listener.onReport(report);
                            interval = this.intervalMillis;
                        } else {
                            Logger2.d(TAG, Hbec65465._se_v1("").intern());
                            return;
                        }
                    }
                    this.reported.set(true);
                }
            } catch (InterruptedException e) {
                InterruptedException ie = e;
                // Restores the interrupt status that sleep cleared before the thread returns.
                Thread.currentThread().interrupt();
                String format = String.format(Hbec65465._se_v1("").intern(), ie.getMessage());
                Logger2.w(TAG, format);
                return;
            }
        }
    }
}
