/*
 * Supplies the device's IP addresses (item 1007) to DeviceInfo through the ValueAccessor
 * callbacks, caching them in the owner's cachedItem1007 field.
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

/** Reads the device's IP addresses (item 1007) for DeviceInfo and keeps it in the owner's field. */
class Item1007Loader extends ValueAccessor {
    private final DeviceInfo owner;

    Item1007Loader(DeviceInfo owner) {
        this.owner = owner;
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            // Passes false to the owner's getIpAddresses; any Throwable becomes null, and setValue
            // then leaves the cached field unchanged because it stores only Strings.
            return owner.getIpAddresses(false);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedItem1007 = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedItem1007;
    }
}
