/*
 * Exposes DeviceInfo's product field through ValueAccessor: collect reads Build.PRODUCT via
 * trimOrNull, getValue returns the stored field, and setValue writes it back.
 */
package cn.jiguang.util;

import android.os.Build;

import cn.jiguang.config3.ValueAccessor;

class ProductLoader extends ValueAccessor {
    final DeviceInfo this$0;

    ProductLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        // Null or non-String input is ignored, leaving product unchanged.
        if (obj instanceof String) {
            this.this$0.product = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.trimOrNull(Build.PRODUCT);
    }

    @Override
    public Object getValue() {
        return this.this$0.product;
    }
}
