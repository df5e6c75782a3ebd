/*
 * Resolves the host name given at construction and supplies its address text through the
 * ValueAccessor callbacks.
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

/** Reads the address the given host name resolves to (item 2007) for DeviceInfo and keeps it in the owner's field. */
class HostValueLoader extends ValueAccessor {
    private final DeviceInfo owner;
    private final Context context;
    private final String host;

    HostValueLoader(DeviceInfo owner, Context context, String host) {
        this.owner = owner;
        this.context = context;
        this.host = host;
    }

    private Context ctx() {
        return context != null ? context : AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            // getByName does a DNS lookup on the calling thread and may block; an unknown host or
            // any other failure returns null.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            // The value goes into the static DeviceInfo.cachedValue, not a field of the owner, so
            // every HostValueLoader, whatever its host, reads and writes the same slot.
            DeviceInfo.cachedValue = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return DeviceInfo.cachedValue;
    }
}
