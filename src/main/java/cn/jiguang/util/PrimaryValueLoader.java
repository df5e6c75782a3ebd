/*
 * Collects the value DeviceInfo.readGlobalSetting reads through the context chosen by ctx and
 * keeps String results in the owner's cachedPlaceholder, which getValue returns; a failure during
 * the read yields null, and non-String values leave the field unchanged.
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

/** Reads the primary id kept in the system settings (item 2004) for DeviceInfo and keeps it in the owner's field. */
class PrimaryValueLoader extends ValueAccessor {
    private final DeviceInfo owner;
    private final boolean useFallback;
    private final Context context;

    PrimaryValueLoader(DeviceInfo owner, boolean useFallback, Context context) {
        this.owner = owner;
        this.useFallback = useFallback;
        this.context = context;
    }

    /**
     * Prefers the context given at construction and falls back to the application-wide one from
     * AppContextHolder when that is null.
     */
    private Context ctx() {
        return context != null ? context : AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            return DeviceInfo.readGlobalSetting(ctx());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedPlaceholder = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedPlaceholder;
    }
}
