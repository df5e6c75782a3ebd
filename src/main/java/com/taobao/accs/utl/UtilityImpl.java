package com.taobao.accs.utl;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class UtilityImpl {
    private static final String PREFS = "accs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // the day a time falls on, as the traffic ledger stores it
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    // a random id made on first use and kept
    public static synchronized String getDeviceId(Context context) {
        String id = prefs(context).getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            saveString(context, "deviceId", id);
        }
        return id;
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // no security check runs in this build, so none has passed
    public static boolean isCheckPassed() {
        return false;
    }

    public static String getExtraInfo() {
        return null;
    }
}
