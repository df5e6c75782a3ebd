package cn.jiguang.config3;

import android.content.Context;

import cn.jiguang.capability.ActionPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a device value once and keeps it: each value has an action code, and it is only read afresh when
 * ActionPolicy lets that code run, the kept value is too old (or asked to be refreshed), and the last try
 * is not too recent.
 */
public class CachedValueLoader {

    /** Reads a value (fetchValue) and keeps it (setValue/getValue). */
    public abstract static class ValueAccessor {
        public abstract Object fetchValue();

        public abstract void setValue(Object value);

        public abstract Object getValue();
    }

    /** Loads a stored value and checks (or turns) it into the one handed back. */
    public abstract static class Callback {
        public abstract Object onLoad();

        public Object check(Object input) {
            return input;
        }
    }

    private static final Map<Integer, Long> fetchedAt = new HashMap<Integer, Long>();

    static boolean isEmpty(Object value) {
        return value == null || (value instanceof String && ((String) value).length() == 0);
    }

    private static long age(int code) {
        Long at;
        synchronized (fetchedAt) {
            at = fetchedAt.get(code);
        }
        return at == null ? Long.MAX_VALUE : System.currentTimeMillis() - at;
    }

    private static Object fetchIfAllowed(int code, ValueAccessor accessor, Object cached) {
        if (!ActionPolicy.getInstance().isValid(code)) {
            return cached;
        }
        Object value = accessor.fetchValue();
        synchronized (fetchedAt) {
            fetchedAt.put(code, System.currentTimeMillis());
        }
        if (isEmpty(value)) {
            return cached;
        }
        accessor.setValue(value);
        return value;
    }

    // keep: a value once had stays for the process; refresh: read it afresh anyway.
    public static Object loadFixed(Context context, int code, boolean keep, boolean refresh, ValueAccessor accessor) {
        Object cached = accessor.getValue();
        if (keep && !refresh && !isEmpty(cached)) {
            return cached;
        }
        return fetchIfAllowed(code, accessor, cached);
    }

    // A kept value lasts ttl; an empty one is tried again no sooner than minInterval.
    public static Object loadWithInterval(Context context, int code, long minInterval, long ttl, ValueAccessor accessor) {
        Object cached = accessor.getValue();
        long age = age(code);
        if (!isEmpty(cached) ? age < ttl : age < minInterval) {
            return cached;
        }
        return fetchIfAllowed(code, accessor, cached);
    }

    public static Object loadWithTtl(Context context, int code, long ttl, boolean refresh, ValueAccessor accessor) {
        if (refresh) {
            return fetchIfAllowed(code, accessor, accessor.getValue());
        }
        return loadWithInterval(context, code, 0L, ttl, accessor);
    }

    // throttled: the kept value is handed back without a read.
    public static Object loadWithRefresh(Context context, int code, boolean refresh, boolean throttled, ValueAccessor accessor) {
        Object cached = accessor.getValue();
        if (throttled || (!refresh && !isEmpty(cached))) {
            return cached;
        }
        return fetchIfAllowed(code, accessor, cached);
    }

    public static Object load(Context context, int code, ValueAccessor accessor) {
        return loadFixed(context, code, true, false, accessor);
    }

    public static Object load(Context context, int code, long minInterval, long ttl, ValueAccessor accessor) {
        return loadWithInterval(context, code, minInterval, ttl, accessor);
    }

    public static Object fetch(Context context, int code, long minInterval, long ttl, ValueAccessor accessor) {
        return loadWithInterval(context, code, minInterval, ttl, accessor);
    }

    public static Object loadCached(Context context, int code, boolean keep, boolean refresh, Callback callback) {
        if (!ActionPolicy.getInstance().isValid(code)) {
            return null;
        }
        return callback.check(callback.onLoad());
    }
}
