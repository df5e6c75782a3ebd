/*
 * Exposes DeviceInfo's boot time offset through the ValueAccessor contract: collect asks the owner
 * for a fresh reading, setValue writes String results into the owner's cachedItem1036, and
 * getValue reads that field back, so the owner holds the only copy.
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

/** Reads the boot time offset (item 1036) for DeviceInfo and keeps it in the owner's field. */
class Item1036Loader extends ValueAccessor {
    private final DeviceInfo owner;

    Item1036Loader(DeviceInfo owner) {
        this.owner = owner;
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            return owner.getBootTimeOffset();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        // Anything but a String, null included, is ignored, and the cached field keeps its old
        // value.
        if (value instanceof String) {
            owner.cachedItem1036 = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedItem1036;
    }
}
