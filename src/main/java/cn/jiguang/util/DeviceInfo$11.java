package cn.jiguang.util;

import cn.jiguang.config3.ValueAccessor;

class DeviceInfo$11 extends ValueAccessor {
    final DeviceInfo this$0;

    DeviceInfo$11(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.cpuArch = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.getCpuArch();
    }

    @Override
    public Object getValue() {
        return this.this$0.cpuArch;
    }
}
