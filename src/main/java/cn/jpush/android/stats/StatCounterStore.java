/*
 * Keeps named int counters in a private SharedPreferences file, with one Editor made in the
 * constructor and reused by every write.
 */
package cn.jpush.android.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

/**
 * stat sp辅助
 */
public class StatCounterStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    public StatCounterStore(Context context) {
        prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public Map getAll() {
        return prefs.getAll();
    }

    @SuppressLint("CommitPrefEdits")
    public void increment(String key) {
        // A key seen for the first time reads 0 and is stored as 1.
        int previousValue = prefs.getInt(key, 0);
        editor.putInt(key, ++previousValue);
        editor.apply();
    }

    public void clearAll() {
        // Removes every key in this file, so getAll then returns an empty map.
        editor.clear();
        editor.apply();
    }


}
