/*
 * Collects the OS release string and keeps String values in DeviceInfo.osVersion for getValue;
 * setValue ignores anything else.
 */
package cn.jiguang.util;

import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.config3.ValueAccessor;

import java.util.Locale;

class OsVersionLoader extends ValueAccessor {
    final DeviceInfo this$0;

    OsVersionLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.osVersion = (String) obj;
        }
    }

    @Override
    public Object collect() {
        String release = String.format(Locale.ENGLISH, Build.VERSION.RELEASE);
        // An empty release gives null; otherwise surrounding whitespace is trimmed, e.g. " 13 "
        // becomes "13".
        if (!TextUtils.isEmpty(release)) {
            return release.trim();
        }
        return null;
    }

    @Override
    public Object getValue() {
        return this.this$0.osVersion;
    }
}
