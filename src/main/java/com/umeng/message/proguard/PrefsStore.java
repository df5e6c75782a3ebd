/*
 * Lazily creates a single SharedPreferences-backed store for the process, using double-checked
 * locking on a volatile field, and offers removal and string writes to it. Removal skips absent
 * keys, and string writes skip empty keys.
 */
package com.umeng.message.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public class PrefsStore
{
    private static volatile PrefsStore instance;
    public final SharedPreferences prefs;

    private PrefsStore()
    {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = AppContext.getApplication().getSharedPreferences(Hbec65465._se_v1("").intern(), 0);
    }

    public static PrefsStore getInstance()
    {
        if(instance == null)
            synchronized(PrefsStore.class)
            {
                if(instance == null)
                    instance = new PrefsStore();
            }
        return instance;
    }

    public final void remove2(String s)
    {
        // Checking contains first avoids opening an editor for a key that is not stored.
        if(prefs.contains(s))
            prefs.edit().remove(s).apply();
    }

    public final void putString(String s, String s1)
    {
        // Null or empty keys are ignored, so no value is ever written under an empty key.
        if(!TextUtils.isEmpty(s))
            StringHelper.putStringApply(prefs, s, s1);
    }
}
