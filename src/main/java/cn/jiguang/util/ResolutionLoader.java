/*
 * Collects the screen size of the given context as width, a decoded separator string and height,
 * and keeps String values in DeviceInfo.resolution for getValue.
 */
package cn.jiguang.util;

import android.content.Context;
import android.util.DisplayMetrics;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.config3.ValueAccessor;

class ResolutionLoader extends ValueAccessor {
    final DeviceInfo this$0;
    final Context val$context;

    ResolutionLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.resolution = (String) obj;
        }
    }

    @Override
    public Object collect() {
        DisplayMetrics dm = this.val$context.getResources().getDisplayMetrics();
        if (dm == null) {
            return StringDecoder._se_v1("").intern();
        }
        // The leading empty string makes this string concatenation, so width and height are joined
        // as text, not added: 1080 and 2340 give "1080", the separator, then "2340".
        return "" + dm.widthPixels + StringDecoder._se_v1("").intern() + dm.heightPixels;
    }

    @Override
    public Object getValue() {
        return this.this$0.resolution;
    }
}
