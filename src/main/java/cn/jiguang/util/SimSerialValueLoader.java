/*
 * Collects the SIM serial number from TelephonyManager through the application context and keeps
 * String results in the owner's cachedSimSerial for getValue.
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

/** Reads the SIM serial number for DeviceInfo and keeps it in the owner's field. */
class SimSerialValueLoader extends ValueAccessor {
    private final DeviceInfo owner;

    SimSerialValueLoader(DeviceInfo owner) {
        this.owner = owner;
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            // Without phone-state permission the call throws a SecurityException, and no SIM can
            // give null; both end as null, which setValue ignores, so an earlier serial stays
            // cached.
            return ((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedSimSerial = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedSimSerial;
    }
}
