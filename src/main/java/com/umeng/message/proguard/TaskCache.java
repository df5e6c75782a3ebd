/*
 * Avoids submitting a new BackgroundTask while the previously submitted Future is still reachable
 * and neither done nor cancelled.
 */
package com.umeng.message.proguard;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public final class TaskCache {
    public static WeakReference cachedTaskRef;
    /**
     * Held weakly, so once the Future is garbage collected the task counts as idle and the next
     * call submits again.
     */
    private static WeakReference taskRef;

    public static synchronized void scheduleTaskIfIdle() {
        Future future;
        synchronized (TaskCache.class) {
            if (taskRef != null && (future = (Future) taskRef.get()) != null && !future.isDone() && !future.isCancelled()) {
                return;
            }
            // The returned Future is what later calls test.
            Future future2 = TaskExecutor.submit(new BackgroundTask());
            taskRef = new WeakReference(future2);
        }
    }
}
