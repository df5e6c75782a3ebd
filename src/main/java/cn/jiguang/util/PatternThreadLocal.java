/*
 * Per-thread SimpleDateFormat for one pattern, in the English locale and default time zone,
 * created lazily on each thread's first get.
 */
package cn.jiguang.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

class PatternThreadLocal extends ThreadLocal {
    private String pattern;

    PatternThreadLocal(String pattern) {
        this.pattern = pattern;
    }

    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }
}
