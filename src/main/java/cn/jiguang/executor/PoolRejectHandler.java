/*
 * Handles tasks that a ThreadPoolExecutor rejects by running them on a backup pool. The handler
 * builds this pool on the first rejection and reuses it afterwards. The backup pool has a fixed
 * size and an unbounded queue, so it keeps accepting tasks while it runs.
 */
package cn.jiguang.executor;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PoolRejectHandler implements RejectedExecutionHandler {
    private String poolName;

    private int poolSize;

    private ThreadPoolExecutor executor;
    private LinkedBlockingQueue queue;

    PoolRejectHandler(String poolName, int coreSize) {
        this.poolName = poolName;
        // A zero or negative core size falls back to three threads.
        if (coreSize <= 0) {
            poolSize = 3;
        } else {
            this.poolSize = coreSize;
        }
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        Logger2.debug("", Hbec65465._se_v1("").intern() + poolName + Hbec65465._se_v1("").intern());
        // Rejected tasks run on a lazily created backup pool
        if (executor == null) {
            synchronized (this) {
                // Checked again under the lock so that two rejections arriving at once build only
                // one backup pool.
                if (executor == null) {
                    queue = new LinkedBlockingQueue();
                    executor = new ThreadPoolExecutor(poolSize, poolSize, 3, TimeUnit.SECONDS, queue,
                            new NamedThreadFactory(poolName + Hbec65465._se_v1("").intern()));
                    // Idle core threads exit after three seconds, so the backup pool holds no
                    // threads while unused.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        executor.execute(runnable);
    }
}
