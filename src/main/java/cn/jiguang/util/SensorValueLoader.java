/*
 * Counts all sensors reported by the SensorManager of the application context and keeps the count
 * as a String in the owner's cachedSensor for getValue.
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

/** Reads the number of sensors for DeviceInfo and keeps it in the owner's field. */
class SensorValueLoader extends ValueAccessor {
    private final DeviceInfo owner;

    SensorValueLoader(DeviceInfo owner) {
        this.owner = owner;
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    @Override
    public Object collect() {
        try {
            // The count is returned as decimal text, e.g. 23 sensors give "23", so setValue
            // accepts it; a failure, such as a null context, gives null.
            return String.valueOf(((SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL).size());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            owner.cachedSensor = (String) value;
        }
    }

    @Override
    public Object getValue() {
        return owner.cachedSensor;
    }
}
