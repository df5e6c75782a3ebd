/*
 * Collects Build.MODEL through the owner's trimOrNull and keeps String values in DeviceInfo.model,
 * which getValue returns; non-String values passed to setValue leave the field unchanged.
 */
package cn.jiguang.util;

import android.os.Build;

import cn.jiguang.config3.ValueAccessor;

class ModelLoader extends ValueAccessor {
    final DeviceInfo this$0;

    ModelLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.model = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.trimOrNull(Build.MODEL);
    }

    @Override
    public Object getValue() {
        return this.this$0.model;
    }
}
