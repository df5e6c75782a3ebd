/*
 * Converts between epoch-second strings and the date text kept in the database, using one shared
 * formatter built once from a fixed pattern. Bad input falls back to time zero or to the current
 * time instead of throwing.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;

public class TimeUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());

    /**
     * Multiplies seconds by 1000 before formatting, so "90" is formatted as 90000 ms. parseSeconds
     * already turns bad input into 0, so the current-time fallback runs only if formatting itself
     * throws.
     */
    static String formatSeconds(String string) {
        try {
            return dateFormat.format(parseSeconds(string) * 1000L);
        }
        catch (Exception exception) {
            return dateFormat.format(System.currentTimeMillis());
        }
    }

    /**
     * Integer division drops the milliseconds, so a parsed 1500 ms gives "1". Null or unparsable
     * text gives the current time in seconds.
     */
    static String toEpochSeconds(String string) {
        try {
            return String.valueOf(dateFormat.parse(string).getTime() / 1000L);
        }
        catch (Exception exception) {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        }
    }

    /**
     * Null or empty gives 0, "42" gives 42, and text that is not a whole number also gives 0.
     */
    public static long parseSeconds(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0L;
        }
        try {
            return Long.valueOf(string);
        }
        catch (Exception exception) {
            return 0L;
        }
    }
}
