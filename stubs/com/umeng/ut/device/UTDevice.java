package com.umeng.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Stand-in for the outside device-id SDK: the device id (utdid) is 18 random bytes made on first
 * use, Base64 (24 characters), kept in preferences.
 */
public class UTDevice {
    private static final String PREFS = "ut_device_stand_in";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            ByteBuffer.wrap(bytes).putLong(System.currentTimeMillis());
            id = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
