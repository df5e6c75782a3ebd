package cn.jiguang.util;

import android.os.Build;

import cn.jiguang.config3.ValueAccessor;

class DeviceInfo$2 extends ValueAccessor {
    final DeviceInfo this$0;

    DeviceInfo$2(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.product = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return DeviceInfo.access$4400(this.this$0, Build.PRODUCT);
    }

    @Override
    public Object getValue() {
        return this.this$0.product;
    }
}
