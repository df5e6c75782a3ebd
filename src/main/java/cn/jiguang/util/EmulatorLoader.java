/*
 * Exposes DeviceInfo's emulator flag as a FlagAccessor: collect runs an EnvironmentChecker, and
 * setValue accepts only Boolean values.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.cache.FlagAccessor;

class EmulatorLoader extends FlagAccessor {
    final Context val$context;
    final DeviceInfo this$0;

    EmulatorLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof Boolean) {
            this.this$0.emulator = ((Boolean) obj).booleanValue();
        }
    }

    @Override
    public Object getValue() {
        return this.this$0.emulator;
    }

    @Override
    public Object collect() {
        // Sensor and app checks are switched off, so the result depends only on the qemu property
        // and the hardware name.
        return EnvironmentChecker.getInstance(this.val$context).setCheckAppsEnabled(false).setCheckPropertiesEnabled(true).setCheckSensorsEnabled(false).isEmulator();
    }
}
