/*
 * Keeps a static list of Clearable callbacks ordered by priority and runs them all on demand.
 * register adds an entry under the write lock and re-sorts, so lower priority values run first.
 * clearAll logs a warning, then calls each callback in order and swallows any Exception so the
 * rest still run.
 */
package app.scheduler;

import anet.channel.util.ALog;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClearScheduler {
    private static List<PriorityEntry> entries = new ArrayList<PriorityEntry>();
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock.WriteLock writeLock;

    static {
        lock.readLock();
        writeLock = lock.writeLock();
    }

    public static void register(Clearable clear, Token token, int priority) {
        try {
            writeLock.lock();
            entries.add(new PriorityEntry(clear, token, priority));
            // The sort is stable, so callbacks with equal priority keep their registration order.
            Collections.sort(entries);
        } finally {
            writeLock.unlock();
        }
    }

    public static void clearAll() {
        Object[] args = new Object[0];
        ALog.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, args);
        List<PriorityEntry> tmp = entries;
        for (PriorityEntry entry : tmp) {
            try {
                entry.clearable.clear();
            } catch (Exception e) {
            }
        }
    }
}
