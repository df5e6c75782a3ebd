/*
 * Collects a root check from a new RootDetector built on the given context and keeps Boolean
 * values in DeviceInfo.rooted; getValue returns that field, and setValue ignores any non-Boolean
 * value.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.cache.FlagAccessor;
import cn.jiguang.deviceinfo.RootDetector;

class RootedLoader extends FlagAccessor {
    final Context val$context;
    final DeviceInfo this$0;

    RootedLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof Boolean) {
            this.this$0.rooted = ((Boolean) obj).booleanValue();
        }
    }

    @Override
    public Object getValue() {
        return this.this$0.rooted;
    }

    @Override
    public Object collect() {
        return new RootDetector(this.val$context).isRooted();
    }
}
