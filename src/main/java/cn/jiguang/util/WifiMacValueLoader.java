/*
 * Adapts DeviceInfo's Wi-Fi MAC reading to ValueAccessor. collect reads the address through the
 * owner, while setValue and getValue both work on the owner's cachedWifiMac field rather than a
 * field of their own, so whatever is set here is what the owner holds.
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

/** Reads the Wi-Fi MAC address (item 1608) for DeviceInfo and keeps it in the owner's field. */
class WifiMacValueLoader extends ValueAccessor {
    private final DeviceInfo owner;
    private final Context context;

    WifiMacValueLoader(DeviceInfo owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    private Context ctx() {
        // Uses the context given to the constructor when there is one, else the one from
        // AppContextHolder.
        return context != null ? context : AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        // Any failure, errors included, becomes a null result instead of reaching the caller.
        try {
            return owner.getWifiMacFromInterface(ctx());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        // A value that is not a String, null included, leaves the cached address as it was.
        if (value instanceof String) {
            owner.cachedWifiMac = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedWifiMac;
    }
}
