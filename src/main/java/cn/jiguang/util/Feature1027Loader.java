/*
 * Supplies DeviceInfo's signature flag (item 1027) as a FlagAccessor: collect asks
 * DeviceInfo.hasExpectedSignature, and setValue and getValue keep the result in the owner's
 * cachedFlagV field.
 */
package cn.jiguang.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jiguang.cache.FlagAccessor;

import java.net.InetAddress;

/** Reads whether the app carries its expected signature (item 1027) for DeviceInfo and keeps it in the owner's field. */
class Feature1027Loader extends FlagAccessor {
    private final DeviceInfo owner;
    private final Context context;

    Feature1027Loader(DeviceInfo owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    private Context ctx() {
        // Uses the application context from AppContextHolder when none was given.
        return context != null ? context : AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            // Any Throwable turns into null, which setValue then ignores, since it stores only
            // Boolean values.
            return DeviceInfo.hasExpectedSignature(ctx());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof Boolean) {
            owner.cachedFlagV = (Boolean) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedFlagV;
    }
}
