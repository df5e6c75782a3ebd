/*
 * A lazily created singleton over one private SharedPreferences file opened from
 * AppContextHolder's context. KeyValueStore2 uses it for storage in the main process.
 */
package com.umeng.message.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public class SpStore {
    public final SharedPreferences prefs;
    private static volatile SpStore instance;

    private SpStore() {
        // Mode 0 is Context.MODE_PRIVATE. AppContextHolder must already hold a context when
        // getInstance is first called.
        prefs = AppContextHolder.getContext().getSharedPreferences(Hbec65465._se_v1("").intern(),0);
    }

    public static SpStore getInstance() {
        if (instance==null){
            synchronized (SpStore.class){
                if (instance==null){
                    instance=new SpStore();
                }
            }
        }
        return  instance;
    }

    public final void putString(String key,String value){
        // Empty or null keys are dropped silently; getString does not apply the same check.
        if (!TextUtils.isEmpty(key)) {StringHelper.putString(prefs, key, value);}
    }

    public final String getString(String key,String defValue){
        return prefs.getString(key,defValue);
    }
}
