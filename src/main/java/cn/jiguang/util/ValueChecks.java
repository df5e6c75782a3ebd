package cn.jiguang.util;

import java.lang.reflect.Method;

/** Checks on device values and call rates that the device readers share. */
public class ValueChecks {

    /** True when the same read ran within the last hour: the caller keeps its cached value. */
    public static boolean shouldSkip(String id) {
        return ShouldThrottle.shouldThrottle(id);
    }

    public static boolean isCalledRecently(String id) {
        return ShouldThrottle.shouldThrottle(id);
    }

    public static boolean isCalledWithin(String id, long intervalMs) {
        return ShouldThrottle.shouldThrottleWithInterval(id, intervalMs);
    }

    /** An id is usable when it has text and is not a run of zeros. */
    public static boolean isValidId(String id) {
        return !CommonUtils.isBlank(id) && !id.trim().matches("0+");
    }

    public static boolean isBlankOf(String value) {
        return CommonUtils.isBlank(value);
    }

    public static boolean isValidTag(String value) {
        return CommonUtils.isValidTag(value);
    }

    public static String toHex(byte[] bytes) {
        return CommonUtils.toHex(bytes);
    }

    /** Reads a system property, or gives the default when it is unset or can't be read. */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
