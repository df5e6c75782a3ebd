/*
 * Collects the country code from AndroidUtils.getCountryCode for the chosen context and keeps
 * String results in the owner's cachedHostname, which getValue returns; any throwable during the
 * lookup gives null.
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

/** Reads the country code (item 2000) for DeviceInfo and keeps it in the owner's field. */
class RegionValueLoader extends ValueAccessor {
    private final DeviceInfo owner;
    private final Context context;

    RegionValueLoader(DeviceInfo owner, Context context) {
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
            return AndroidUtils.getCountryCode(ctx());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedHostname = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedHostname;
    }
}
