/*
 * Stamps Bundles with two ids. The first is a per-process counter that grows with each call. The
 * second is a launch count read from SharedPreferences and incremented once, when the single
 * instance is built. getInstance must first receive a non-null Context; later calls ignore their
 * Context and return the same instance.
 */
package cn.jiguang.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCipher;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceGenerator {
    private final AtomicLong counter = new AtomicLong(0L);
    private long launchCount;
    private static volatile SequenceGenerator instance;

    private SequenceGenerator(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringCipher._se_v1("").intern());
        }
        this.launchCount = loadLaunchCount(context);
    }

    public static SequenceGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (SequenceGenerator.class) {
                if (instance == null) {
                    instance = new SequenceGenerator(context);
                }
            }
        }
        return instance;
    }

    // increments the stored count, wrapping to 0 past Integer.MAX_VALUE
    private long loadLaunchCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringCipher._se_v1("").intern(), 0);
        String key = StringCipher._se_v1("").intern();
        long count = sharedPreferences.getLong(key, 0L) + 1L;

        // Only counts above Integer.MAX_VALUE wrap, so a stored 2147483647 loads as 2147483648 and
        // is saved as 0.
        if (count > 2147483647L) {
            count = 0L;
        }
        sharedPreferences.edit().putLong(key, count).commit();
        return count;
    }

    public synchronized long nextId() {
        long count = this.counter.incrementAndGet();
        // Near Long.MAX_VALUE the counter restarts at 100, so the next id returned is 101; ids 1
        // to 100 appear only before that restart.
        if (count >= 9223372036854774807L) {
            this.counter.set(100L);
            count = this.counter.incrementAndGet();
        }
        return count;
    }

    public Bundle putSequence(Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        long primaryId = nextId();
        extras.putLong(StringCipher._se_v1("").intern(), primaryId);
        // Every Bundle stamped by this instance carries the same secondary id, fixed when the
        // instance was constructed.
        long secondryId = this.launchCount;
        extras.putLong(StringCipher._se_v1("").intern(), secondryId);
        return extras;
    }
}
