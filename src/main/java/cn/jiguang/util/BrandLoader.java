/*
 * Feeds DeviceInfo's brand field: collect formats Build.BRAND under the English locale and passes
 * it through the owner's trimOrNull, and the other two callbacks write and read the field.
 */
package cn.jiguang.util;

import android.os.Build;

import cn.jiguang.config3.ValueAccessor;

import java.util.Locale;

class BrandLoader extends ValueAccessor {
    final DeviceInfo this$0;

    BrandLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.brand = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.trimOrNull(String.format(Locale.ENGLISH, Build.BRAND));
    }

    @Override
    public Object getValue() {
        return this.this$0.brand;
    }
}
