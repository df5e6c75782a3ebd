package cn.jiguang.deviceinfo2;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

/**
 * The id that the vendor's string service hands out (code 1901); read only when asked to refresh.
 */
class InfoValueTask extends ValueAccessor {
    private static volatile Object value;
    private final boolean refresh;
    private final Context context;

    InfoValueTask(boolean refresh, Context context) {
        this.refresh = refresh;
        this.context = context;
    }

    @Override
    public Object collect() {
        return refresh ? DeviceInfoProvider.queryServiceString(context) : null;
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
