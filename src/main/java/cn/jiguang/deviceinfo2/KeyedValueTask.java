package cn.jiguang.deviceinfo2;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

/**
 * The vendor id (as JSON) for a maker's name (code 1900); read only when asked to refresh.
 */
class KeyedValueTask extends ValueAccessor {
    private static volatile Object value;
    private final boolean refresh;
    private final Context context;
    private final String key;

    KeyedValueTask(boolean refresh, Context context, String key) {
        this.refresh = refresh;
        this.context = context;
        this.key = key;
    }

    @Override
    public Object collect() {
        return refresh ? DeviceInfoProvider.resolveKeyedInfo(context, key) : null;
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
