/*
 * Reads two long ids from a Bundle under fixed keys, returning -1 when the Bundle is null or the
 * key is absent.
 */
package cn.jiguang.action;

import android.os.Bundle;

import apkmanager.stringen.v1.StringCipher;

public class BundleUtils {
    public static long getPrimaryId(Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        return bundle.getLong(StringCipher._se_v1("").intern(), -1L);
    }

    public static long getSecondaryId(Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        return bundle.getLong(StringCipher._se_v1("").intern(), -1L);
    }
}
