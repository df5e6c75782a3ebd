package cn.jiguang.cache;

import android.content.Context;

import cn.jiguang.config3.CachedValueLoader;

/**
 * Loads a stored value through CachedValueLoader's gate: only while the value's action code may run.
 */
public class DataLoader {

    public abstract static class Callback {
        public abstract Object load();
    }

    public static Object load(Context context, int code, final Callback callback) {
        return CachedValueLoader.loadCached(context, code, true, false, new CachedValueLoader.Callback() {
            @Override
            public Object onLoad() {
                return callback.load();
            }
        });
    }

    public static boolean isEmptyValue(Object value) {
        return ValueUtils.isEmpty(value);
    }
}
