package com.umeng.message.proguard;

import android.os.SystemClock;

import apkmanager.stringen.v1.Hbec65465;

/**
 * Runs one fetch-then-request cycle of a TaskExecutor2 on the calling thread. Only when fetchData
 * and doRequest both return non-null does it record the success times and post NotifySuccessTask
 * to the main thread. An AdException posts NotifyFailureTask with its message instead. The finally
 * block logs the elapsed time since execute started, whatever the outcome.
 */
final class ExecuteTask implements Runnable {

    final TaskExecutor2 executor;

    ExecuteTask(TaskExecutor2 taskExecutor2) {
        this.executor = taskExecutor2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String intern = Hbec65465._se_v1("").intern();
        String intern2 = Hbec65465._se_v1("").intern();
        String intern3 = Hbec65465._se_v1("").intern();
        AdShowCallback callback = null;
        try {
            CollectRequest fetchData = this.executor.fetchData();
            // A null request or a null callback ends the run without notifying the listener either
            // way, and only the log in finally happens.
            if (fetchData != null && (callback = this.executor.doRequest(fetchData)) != null) {
                TaskExecutor2 taskExecutor2 = this.executor;
                // lastTime uses the elapsed-realtime clock to match isExpired, while endTime takes
                // wall-clock time.
                taskExecutor2.lastTime = SystemClock.elapsedRealtime();
                fetchData.endTime = System.currentTimeMillis();
                ThreadPoolUtils.runOnMainThread(new NotifySuccessTask(this.executor, fetchData.owner, callback));
            }
        } catch (AdException e) {
            ThreadPoolUtils.runOnMainThread(new NotifyFailureTask(this.executor, e.getMessage()));
        } finally {
            UmLog.info(intern3, intern2, this.executor.type, intern, SystemClock.elapsedRealtime() - this.executor.startTime);
        }
    }
}
