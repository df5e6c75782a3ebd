package com.umeng.umzid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the outside device-id (ZID) SDK, which gets its id from its own server: this one
 * makes a random id on the first init, keeps it in preferences and hands it back.
 */
public class ZIDManager {
    private static final ZIDManager INSTANCE = new ZIDManager();
    private static final String PREFS = "umzid_stand_in";
    private static final String KEY_ZID = "zid";

    public interface Callback {
        void onResult(boolean success, String zid);
    }

    public static ZIDManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appkey, Callback callback) {
        String zid = getZID(context);
        boolean ok = context != null && appkey != null && !appkey.isEmpty();
        if (ok && zid.isEmpty()) {
            zid = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_ZID, zid).apply();
        }
        if (callback != null) {
            callback.onResult(ok, zid);
        }
    }

    public String getZID(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_ZID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
