/*
 * Opens the private SharedPreferences file named by a string from Hbec65465._se_v1. It returns
 * null for a null context or when opening throws, so callers must check for null.
 */
package com.umeng.cconfig.database;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.Hbec65465;

public final class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        if (context != null) {
            try {
                return context.getSharedPreferences(Hbec65465._se_v1("")
                        .intern(), Context.MODE_PRIVATE);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
