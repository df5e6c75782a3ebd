/*
 * Connects DeviceInfo's imei field to the ValueAccessor callbacks: collect reads through the
 * owner's getDeviceIdFromTelephony with the captured context, and setValue stores only String
 * values.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

class ImeiLoader extends ValueAccessor {
    final Context val$context;
    final DeviceInfo this$0;

    ImeiLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.imei = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.getDeviceIdFromTelephony(this.val$context);
    }

    @Override
    public Object getValue() {
        return this.this$0.imei;
    }
}
