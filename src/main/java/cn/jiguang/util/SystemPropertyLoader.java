/*
 * Collects the system property named by the key through DeviceInfo.getSystemProperty and caches
 * String results in DeviceInfo.systemProperty.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

class SystemPropertyLoader extends ValueAccessor {
    final Context val$context;
    final DeviceInfo this$0;
    final String val$key;

    SystemPropertyLoader(DeviceInfo this$0, Context context, String key) {
        this.this$0 = this$0;
        this.val$context = context;
        this.val$key = key;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            // The cache is static, so every instance shares one slot whatever its key, and
            // getValue of any instance returns the last value stored.
            DeviceInfo.systemProperty = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.getSystemProperty(this.val$context, this.val$key);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.systemProperty;
    }
}
