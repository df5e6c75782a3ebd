package cn.jiguang.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id for the registration: made once, then kept in the app's preferences.
 */
public class DeviceIdProvider {
    private static final String PREFS = "cn.jiguang.device";
    private static final String KEY = "device_uuid";

    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
