/*
 * Wraps a Runnable so that after it runs, even if it throws, its entry in
 * MainThreadScheduler.pendingTasks is removed. The entry is removed only if it still maps to this
 * wrapper.
 */
package cn.jiguang.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 包装任务，用于追踪和管理
 */
class ScheduledTask implements Runnable {
    private final Runnable task;
    private final String key;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    ScheduledTask(Runnable task, String key) {
        this.task = task;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            if (!cancelled.get()) {
                task.run();
            }
        } finally {
            // 任务执行完毕或取消后，从Map中移除
            MainThreadScheduler.pendingTasks.remove(key, this);
        }
    }
}
