/*
 * Collects the locale of the given context's resource configuration as text, e.g. en_US, passed
 * through the owner's trimOrNull, and keeps String values in DeviceInfo.locale for getValue;
 * setValue ignores any other value.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.config3.ValueAccessor;

class LocaleLoader extends ValueAccessor {
    final Context val$context;
    final DeviceInfo this$0;

    LocaleLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.locale = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.trimOrNull(this.val$context.getResources().getConfiguration().locale.toString());
    }

    @Override
    public Object getValue() {
        return this.this$0.locale;
    }
}
