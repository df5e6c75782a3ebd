/*
 * Thin static wrappers over android.util.Base64 that take its flag constants, such as NO_WRAP,
 * unchanged.
 */
package com.umeng.ut.core.util.codec;

import android.util.Base64;

/** Base64 with android.util.Base64's flags. */
public class ByteEncoder {
    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }
}
