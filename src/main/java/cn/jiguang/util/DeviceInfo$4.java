package cn.jiguang.util;

import android.os.Build;

import cn.jiguang.config3.ValueAccessor;

class DeviceInfo$4 extends ValueAccessor {
    final DeviceInfo this$0;

    DeviceInfo$4(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.fingerprint = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return DeviceInfo.access$4400(this.this$0, Build.FINGERPRINT);
    }

    @Override
    public Object getValue() {
        return this.this$0.fingerprint;
    }
}
