/*
 * Collects the screen size as width*height in pixels, e.g. 1080 by 2340 gives "1080*2340", and
 * keeps String results in the owner's cachedVersion for getValue.
 */
package cn.jiguang.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jiguang.config3.ValueAccessor;

import java.net.InetAddress;

/** Reads the screen size (item 2012) for DeviceInfo and keeps it in the owner's field. */
class ResourceValueLoader extends ValueAccessor {
    private final DeviceInfo owner;
    private final Context context;

    ResourceValueLoader(DeviceInfo owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * A null constructor context falls back to AppContextHolder's application context.
     */
    private Context ctx() {
        return context != null ? context : AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            // The metrics are fetched twice through ctx; any throwable, such as a null context,
            // makes the result null.
            return ctx().getResources().getDisplayMetrics().widthPixels + "*" + ctx().getResources().getDisplayMetrics().heightPixels;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedVersion = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedVersion;
    }
}
