/*
 * Gives each thread its own SimpleDateFormat with a fixed pattern, the root locale and the
 * DateUtils time zone, built on that thread's first get through initialValue.
 */
package cn.jiguang.util;

import apkmanager.stringen.v1.Hbec65465;

import java.text.SimpleDateFormat;
import java.util.Locale;

class DefaultFormatThreadLocal extends ThreadLocal {
    DefaultFormatThreadLocal() {
    }

    protected SimpleDateFormat createDefaultFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat(Hbec65465._se_v1("").intern(), Locale.ROOT);
        sdf.setTimeZone(DateUtils.timeZone);
        return sdf;
    }

    @Override
    protected Object initialValue() {
        return createDefaultFormat();
    }
}
