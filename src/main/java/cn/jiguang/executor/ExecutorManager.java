/*
 * Keeps one lazily created thread pool per job id and sends submitted tasks to it. A static table
 * maps known job ids to thread-name prefixes, and any id outside that table is redirected to one
 * fallback id. getExecutor looks up or builds the pool, picking its size, queue and idle timeout
 * per id, and caches it in a static map. Once a pool is shut down, the next lookup builds a
 * replacement. execute, executeAfter and executeChecked all go through executeTask, which may skip
 * the task depending on two switches; shutdown and isRunning act on the same cached pools.
 */
package cn.jiguang.executor;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.RemoteSwitch;
import cn.jiguang.action.ReportSwitch;
import cn.jiguang.filelog.Logger2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    /**
     * Cache of pools keyed by the resolved job id; an entry stays in the map after shutdown and is
     * overwritten by getExecutor the next time that id is requested.
     */
    private static final HashMap executors = new HashMap();
    /**
     * Job id to thread-name prefix; it also serves as the whitelist of ids: getExecutor treats any
     * id missing here as the fallback id.
     */
    private static final HashMap threadNames = new HashMap();

    static {
        // Each put registers a job id and the prefix its pool threads get through
        // NamedThreadFactory; a later put with an equal key would replace the earlier prefix.
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        // Two keys are given the same prefix object, so their threads are named alike, but they
        // still get separate pools because executors is keyed by job id, not by prefix.
        String key = Hbec65465._se_v1("").intern();
        String sharedThreadName = Hbec65465._se_v1("").intern();
        threadNames.put(key, sharedThreadName);
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), sharedThreadName);
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        threadNames.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
    }

    /**
     * getExecutor runs first, so calling this for an id with no pool builds one and then shuts it
     * down at once; failures are only logged.
     */
    public static void shutdown(String jobId) {
        try {
            shutdownService(getExecutor(jobId));
        } catch (Throwable e) {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + jobId + Hbec65465._se_v1("").intern() + e);
        }
    }

    public static void execute(String jobId, Runnable runnable) {
        executeTask(jobId, runnable, 0, true);
    }

    /**
     * The delay is honoured only when the resolved pool is a scheduled one; every other pool runs
     * the task right away.
     */
    public static void executeAfter(String jobId, Runnable runnable, int delay) {
        executeTask(jobId, runnable, delay, true);
    }

    /**
     * With status true the task is dropped without notice whenever either switch reports on;
     * passing false skips that check. Any throwable from lookup or submission is caught and
     * reported, so callers never see an error.
     */
    public static void executeTask(String jobId, Runnable runnable, int delay, boolean status) {
        try {
            if (status && (RemoteSwitch.isSwitchOn() || ReportSwitch.isEnabled())) {
                return;
            }
            ExecutorService executorService = getExecutor(jobId);
            if (executorService == null) {
                return;
            }
            // Only the scheduled pool built in getExecutor implements ScheduledExecutorService, so
            // a positive delay on any other job id is ignored.
            if (delay <= 0 || !(executorService instanceof ScheduledExecutorService)) {
                executorService.execute(runnable);
            } else {
                ((ScheduledExecutorService) executorService).schedule(runnable, delay, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            StringHelper.reportThrowable("", e, "");
        }
    }

    /**
     * Lets the caller choose whether the switch check applies, unlike execute and executeAfter,
     * which always pass true.
     */
    public static void executeChecked(String jobId, Runnable runnable, boolean status) {
        executeTask(jobId, runnable, 0, status);
    }

    /**
     * Two-stage stop: first let queued tasks finish, then interrupt running ones, waiting at most
     * 100 ms after each stage, so the call blocks for about 200 ms in the worst case.
     */
    private static void shutdownService(ExecutorService service) {
        String str = Hbec65465._se_v1("").intern();
        if (service == null) {
            return;
        }
        try {
            service.shutdown();
            if (!service.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                service.shutdownNow();
                if (!service.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    // Reached when threads ignore interruption; the pool is left as it is and
                    // still cached, and a later getExecutor sees it as shut down and replaces it.
                    Logger2.verbose(str, Hbec65465._se_v1("").intern());
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait skips straight to a forced stop, and the flag is set
            // again so callers up the stack can still see the interrupt.
            service.shutdownNow();
            Logger2.verbose(str, Hbec65465._se_v1("").intern());
            Thread.currentThread().interrupt();
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, str);
        }
    }

    /**
     * getExecutor builds or replaces the pool before the check, so false mostly comes from an
     * exception or from another thread shutting the pool down between the two calls.
     */
    public static boolean isRunning(String jobId) {
        try {
            ExecutorService executor = getExecutor(jobId);
            return (executor == null || executor.isShutdown() || executor.isTerminated()) ? false : true;
        } catch (Throwable e) {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + jobId + Hbec65465._se_v1("").intern() + e);
            return false;
        }
    }

    private static ExecutorService getExecutor(String jobId) {
        // An unknown or null id (HashMap.get returns null for both) is swapped for the fallback
        // id, so every caller lands on some pool; the prefix is then read with the resolved id.
        String nJobId = (String) threadNames.get(jobId) == null ? Hbec65465._se_v1("").intern() : jobId;
        String threadPre = (String) threadNames.get(nJobId);
        // First read happens without the lock, so the common path of an existing, live pool takes
        // no synchronization.
        ExecutorService executor = (ExecutorService) executors.get(nJobId);
        if (executor == null || executor.isShutdown()) {
            synchronized (ExecutorManager.class) {
                // re-check under the lock so only one executor is created per job id
                executor = (ExecutorService) executors.get(nJobId);
                if (executor == null || executor.isShutdown()) {
                    ThreadPoolExecutor threadPoolExecutor;
                    // Flag passed to PoolRejectHandler; every branch below sets it to 1 except the
                    // three-thread pool, which keeps 3.
                    int msg = 3;
                    int type = -1;
                    // Picks a pool type by matching the hash first and then confirming with
                    // equals, so a different string with the same hash still falls to -1 and gets
                    // the default pool.
                    switch (nJobId.hashCode()) {
                        case -1761572955:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 7;
                            }
                            break;
                        case -1642909390:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 8;
                            }
                            break;
                        case -1155811197:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 10;
                            }
                            break;
                        case -1132229919:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 12;
                            }
                            break;
                        case -657461836:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 4;
                            }
                            break;
                        case -96658502:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 2;
                            }
                            break;
                        case 183091307:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 3;
                            }
                            break;
                        case 467326238:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 5;
                            }
                            break;
                        case 528640557:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 9;
                            }
                            break;
                        case 1082250773:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 0;
                            }
                            break;
                        case 1350548607:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 1;
                            }
                            break;
                        case 1553188395:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 6;
                            }
                            break;
                        case 1677919873:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 11;
                            }
                            break;
                        case 1921363421:
                            if (nJobId.equals(Hbec65465._se_v1("").intern())) {
                                type = 13;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            // Fixed two threads with an unbounded queue: tasks never queue-reject
                            // while the pool is running, and the zero keep-alive has no effect
                            // because core equals max.
                            executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(threadPre));
                            msg = 1;
                            break;
                        case 4:
                            // Single thread; the 15 ms keep-alive does nothing, since core equals
                            // max and core timeout is not enabled.
                            executor = new ThreadPoolExecutor(1, 1, 15, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(threadPre));
                            msg = 1;
                            break;
                        case 5:
                        case 6:
                        case 7:
                            executor = new ThreadPoolExecutor(1, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(threadPre));
                            msg = 1;
                            break;
                        case 8:
                        case 9:
                            // Core timeout is enabled, so both threads exit after 10 s idle and
                            // are recreated on the next task.
                            threadPoolExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(threadPre));
                            executor = threadPoolExecutor;
                            threadPoolExecutor.allowCoreThreadTimeOut(true);
                            msg = 1;
                            break;
                        case 10:
                            // One thread that exits after 3 s of idleness; the unbounded queue
                            // means tasks wait rather than being rejected.
                            threadPoolExecutor = new ThreadPoolExecutor(1, 1, 3, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(threadPre));
                            executor = threadPoolExecutor;
                            threadPoolExecutor.allowCoreThreadTimeOut(true);
                            msg = 1;
                            break;
                        case 11:
                            // Queue holds 5, so with 3 busy threads the ninth task in flight (3
                            // running + 5 queued + 1) goes to the reject handler.
                            threadPoolExecutor = new ThreadPoolExecutor(3, 3, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(5), new NamedThreadFactory(threadPre));
                            executor = threadPoolExecutor;
                            threadPoolExecutor.allowCoreThreadTimeOut(true);
                            break;
                        case 12:
                            // The only pool that can run delayed tasks; its work queue is
                            // unbounded, so rejections happen only after shutdown.
                            executor = Executors.newScheduledThreadPool(1, new NamedThreadFactory(threadPre));
                            msg = 1;
                            break;
                        default:
                            // Default pool: task 1 starts the core thread, tasks 2 and 3 queue,
                            // tasks 4 to 7 add threads up to 5, and task 8 is rejected; extra
                            // threads die after 1 s idle.
                            executor = new ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS, new LinkedBlockingDeque(2), new NamedThreadFactory(threadPre));
                            msg = 1;
                            break;
                    }
                    ((ThreadPoolExecutor) executor).setRejectedExecutionHandler(new PoolRejectHandler(threadPre, msg));
                    // Publishing inside the lock replaces any shut-down pool for this id, so the
                    // next caller reuses this one.
                    executors.put(nJobId, executor);
                }
            }
        }
        return executor;
    }
}
