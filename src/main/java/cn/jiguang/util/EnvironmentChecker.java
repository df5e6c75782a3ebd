/*
 * Decides whether the app runs in an emulator. Callers get a fresh checker from getInstance,
 * switch each check on or off through the chaining setters, and then call isEmulator. isEmulator
 * returns true at the first check that matches.
 */
package cn.jiguang.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Tells whether the app runs in an emulator, from the system properties and build fields,
 * and, where enabled, from the sensors the device offers.
 */
public class EnvironmentChecker {
    private final Context context;
    private boolean checkApps;
    /**
     * Property checks are on by default; sensor and app checks are off until enabled.
     */
    private boolean checkProperties = true;
    private boolean checkSensors;

    private EnvironmentChecker(Context context) {
        this.context = context;
    }

    public static EnvironmentChecker getInstance(Context context) {
        return new EnvironmentChecker(context);
    }

    public EnvironmentChecker setCheckAppsEnabled(boolean enabled) {
        this.checkApps = enabled;
        return this;
    }

    public EnvironmentChecker setCheckPropertiesEnabled(boolean enabled) {
        this.checkProperties = enabled;
        return this;
    }

    public EnvironmentChecker setCheckSensorsEnabled(boolean enabled) {
        this.checkSensors = enabled;
        return this;
    }

    public boolean isEmulator() {
        if (checkProperties) {
            // The qemu kernel property equal to "1" counts as an emulator; an absent property
            // reads as the empty default and does not match.
            if ("1".equals(ValueChecks.getProperty("ro.kernel.qemu", ""))) {
                return true;
            }
            String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
            // Build.HARDWARE containing goldfish or ranchu counts as an emulator; a null value is
            // treated as empty so contains cannot throw.
            if (hardware.contains("goldfish") || hardware.contains("ranchu")) {
                return true;
            }
        }
        if (checkSensors && context != null) {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // Without a SensorManager, or when it reports no sensors at all, the device counts as
            // an emulator; with a null context the sensor check is skipped.
            if (sm == null || sm.getSensorList(android.hardware.Sensor.TYPE_ALL).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
