/*
 * Gives CachedValueLoader the value that SimInfoCache.persistValue returns. The stored value lives
 * in one static volatile field, so every instance shares it, whatever context each was built with.
 */
package cn.jiguang.device2;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

/**
 * Reads the device id that SimInfoCache keeps (code 1012).
 */
class DeviceIdAccessor extends ValueAccessor {
    private static volatile Object value;
    private final Context context;

    DeviceIdAccessor(Context context) {
        this.context = context;
    }

    @Override
    public Object collect() {
        return SimInfoCache.persistValue(context);
    }

    @Override
    public void setValue(Object newValue) {
        value = newValue;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
