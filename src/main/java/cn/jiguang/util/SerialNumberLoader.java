/*
 * Collects the device serial number through DeviceInfo.getSerialNumber and keeps String values in
 * DeviceInfo.serialNumber for getValue.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

class SerialNumberLoader extends ValueAccessor {
    final Context val$context;
    final DeviceInfo this$0;
    final boolean val$permissionEnabled;

    SerialNumberLoader(DeviceInfo this$0, boolean permissionEnabled, Context context) {
        this.this$0 = this$0;
        this.val$permissionEnabled = permissionEnabled;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.serialNumber = (String) obj;
        }
    }

    @Override
    public Object collect() {
        // When the permission flag is false, the owner is not queried and an empty string is
        // returned, which setValue stores like any other String.
        return this.val$permissionEnabled ? this.this$0.getSerialNumber(this.val$context) : "";
    }

    @Override
    public Object getValue() {
        return this.this$0.serialNumber;
    }
}
