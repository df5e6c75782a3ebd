/*
 * Closes a stream when it is non-null and swallows anything close throws, errors included.
 */
package com.umeng.message.proguard;

import java.io.Closeable;

/** Closes streams, ignoring what closing throws. */
final class IoUtils {
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
