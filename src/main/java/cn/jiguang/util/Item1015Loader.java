package cn.jiguang.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jiguang.config3.ValueAccessor;

import java.net.InetAddress;

/** Reads the first line of the system file the owner reads (item 1015) for DeviceInfo and keeps it in the owner's field. */
class Item1015Loader extends ValueAccessor {
    private final DeviceInfo owner;

    Item1015Loader(DeviceInfo owner) {
        this.owner = owner;
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            return owner.readFirstLine();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedItem1015 = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedItem1015;
    }
}
