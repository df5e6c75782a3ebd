/*
 * Supplies the current font scale as text and stores it in DeviceInfo's fontScale field.
 */
package cn.jiguang.util;

import cn.jiguang.config3.ValueAccessor;

class FontScaleLoader extends ValueAccessor {
    final DeviceInfo this$0;

    FontScaleLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.fontScale = (String) obj;
        }
    }

    @Override
    public Object collect() {
        // Concatenating with an empty string turns the float into text, so a scale of 1.0f becomes
        // "1.0".
        return "" + AppContextHolder.getContext().getResources().getConfiguration().fontScale;
    }

    @Override
    public Object getValue() {
        return this.this$0.fontScale;
    }
}
