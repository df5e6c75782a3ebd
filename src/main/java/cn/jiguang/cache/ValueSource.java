package cn.jiguang.cache;

import android.content.Context;

import cn.jiguang.config3.CachedValueLoader;

/**
 * A value that is read once a process, when its action code may run.
 */
public class ValueSource {

    public static Object load(Context context, int code, CachedValueLoader.ValueAccessor accessor) {
        return CachedValueLoader.loadFixed(context, code, true, false, accessor);
    }
}
