/*
 * Creates named, non-daemon, normal-priority threads for an executor. Each name joins a prefix
 * built once from the pool name with a counter that starts at 1 and rises on every creation
 * attempt. newThread tries to build a thread twice and logs each failure. If both attempts fail it
 * returns whatever the variable holds at that point, which may be null.
 */
package cn.jiguang.executor;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * getAndIncrement keeps names distinct when several threads call newThread at once, giving 1,
     * 2, 3 and so on.
     */
    private final AtomicInteger              threadNumber = new AtomicInteger(1);
    private final ThreadGroup                group;
    private final String                     namePrefix;

    public NamedThreadFactory(String poolName) {
        SecurityManager s = System.getSecurityManager();
        // New threads join the security manager's group when one is installed, otherwise the
        // caller's group.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // An empty or null pool name falls back to a constant; otherwise it is lower-cased, so
        // "Net" and "net" give the same prefix.
        String name = TextUtils.isEmpty(poolName) ? Hbec65465._se_v1("").intern() : poolName.toLowerCase();
        this.namePrefix = Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = null;
        try {
            thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from its creator, so both are reset
            // here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        } catch (Throwable throwable) {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + throwable.getMessage());
        }
        // The retry draws a fresh number, so a failed first attempt leaves a gap in the numbering.
        try {
            thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        } catch (Throwable throwable) {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + throwable.getMessage());
        }
        // Reached only when both attempts threw; this is null unless a constructor succeeded
        // before a later step failed.
        return thread;
    }
}
