/*
 * Detects repeated Bundles through one process-wide instance that remembers a string key built
 * from the two ids BundleUtils reads. isDuplicate reports true only for a key it has already seen,
 * and records each new key in a bounded first-in, first-out queue.
 */
package cn.jiguang.action;

import android.os.Bundle;

import apkmanager.stringen.v1.StringCipher;

import cn.jiguang.filelog.Logger2;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DuplicateFilter {
    private static volatile DuplicateFilter instance;
    /**
     * Holds keys in insertion order, so the head is the oldest key and is the one that poll
     * removes.
     */
    private final ConcurrentLinkedQueue seen = new ConcurrentLinkedQueue();

    private DuplicateFilter() {
    }

    public static DuplicateFilter getInstance() {
        if (instance == null) {
            synchronized (DuplicateFilter.class) {
                if (instance == null) {
                    instance = new DuplicateFilter();
                }
            }
        }
        return instance;
    }

    public boolean isDuplicate(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        long primaryId = BundleUtils.getPrimaryId(bundle);
        long secondaryId = BundleUtils.getSecondaryId(bundle);
        Logger2.debug(StringCipher._se_v1("").intern(),
                StringCipher._se_v1("").intern() + primaryId
                + StringCipher._se_v1("").intern() + secondaryId);
        // A Bundle missing either id (value -1) is never treated as a duplicate and is not
        // remembered.
        if (primaryId == -1) {
            return false;
        }
        if (secondaryId == -1) {
            return false;
        }
        // The key puts the secondary id first and the primary id after a fixed separator, so
        // primary 5 with secondary 3 gives "3", separator, "5".
        String key = secondaryId + StringCipher._se_v1("").intern() + primaryId;
        if (this.seen.contains(key)) {
            Logger2.debug(StringCipher._se_v1("").intern(),
                    StringCipher._se_v1("").intern() + primaryId
                    + StringCipher._se_v1("").intern() + secondaryId
                    + StringCipher._se_v1("").intern());
            return true;
        }
        // remember the key, dropping the oldest once 1000 are kept
        synchronized (this) {
            if (this.seen.size() >= 1000) {
                this.seen.poll();
            }
            this.seen.offer(key);
            return false;
        }
    }
}
