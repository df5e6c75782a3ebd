/*
 * Stores typed values as strings under keys that carry a per-instance prefix. In the main process
 * reads, writes and deletes go straight to the shared PrefsStore preferences; in any other process
 * the same operations go through a content provider at ProviderUriHelper.getTertiaryUri. Numbers
 * and booleans are written with String.valueOf and parsed back on read, and sets are kept as JSON
 * arrays. Write failures are only logged, while read failures are logged and answered with the
 * caller's default.
 */
package com.umeng.message.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.common.UPLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

import common.util.text.helper.StringHelper;

public final class KeyValueStore
{
    private final String keyPrefix;

    public KeyValueStore(String s)
    {
        // A non-empty name gets a fixed separator appended; an empty or null name is kept as it
        // is, with no separator.
        keyPrefix = !TextUtils.isEmpty(s) ? StringHelper.concat(s, Hbec65465._se_v1("").intern()) : s;
    }

    private String prefixKey(String s)
    {
        return StringHelper.appendToString(new StringBuilder(), keyPrefix, s);
    }

    /**
     * Returns the stored string for the full key, or s1 when the key is missing, the cursor has no
     * row, or the lookup throws. Outside the main process the key is the query's selection
     * argument, and the value is read from one named column of the first row.
     */
    private static String queryValue(String s, String s1)
    {
        Cursor cursor = null;
        try
        {
            Context context = AppContext.getApplication();
            if(CommonUtils.isMainProcess(context))
                return PrefsStore.getInstance().prefs.getString(s, s1);
            cursor = context.getContentResolver().query(ProviderUriHelper.getTertiaryUri(context), null, null, new String[] {
                s
            }, null);
            if(cursor != null && cursor.moveToFirst())
                s1 = cursor.getString(cursor.getColumnIndex(Hbec65465._se_v1("").intern()));
        }
        catch(Exception exception)
        {
            UPLog.e(Hbec65465._se_v1("").intern(), exception);
        }
        finally
        {
            // Closing here releases the cursor on both normal and failing paths; errors from close
            // are ignored.
            if(cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch(Throwable throwable) { }
            }
        }
        return s1;
    }

    /**
     * Deletes the full key from the preferences in the main process, or elsewhere through a
     * provider delete with the key as selection argument; failures are only logged.
     */
    private static void removeValue(String s)
    {
        try
        {
            Context context = AppContext.getApplication();
            if(CommonUtils.isMainProcess(context))
            {
                PrefsStore.getInstance().remove2(s);
                return;
            }
            context.getContentResolver().delete(ProviderUriHelper.getTertiaryUri(context), null, new String[] {
                s
            });
        }
        catch(Throwable throwable)
        {
            UPLog.e(Hbec65465._se_v1("").intern(), throwable);
        }
    }

    /**
     * Outside the main process the key and value travel as two named columns of a single provider
     * insert.
     */
    private static void saveValue(String s, String s1)
    {
        try
        {
            Context context = AppContext.getApplication();
            if(CommonUtils.isMainProcess(context))
            {
                PrefsStore.getInstance().putString(s, s1);
                return;
            }
            ContentValues contentvalues = new ContentValues();
            contentvalues.put(Hbec65465._se_v1("").intern(), s);
            contentvalues.put(Hbec65465._se_v1("").intern(), s1);
            context.getContentResolver().insert(ProviderUriHelper.getTertiaryUri(context), contentvalues);
        }
        catch(Exception exception)
        {
            UPLog.e(Hbec65465._se_v1("").intern(), exception);
        }
    }

    public final void remove(String s)
    {
        removeValue(prefixKey(s));
    }

    public final void putInt(String s, int i)
    {
        saveValue(prefixKey(s), String.valueOf(i));
    }

    public final void putLong(String s, long l)
    {
        saveValue(prefixKey(s), String.valueOf(l));
    }

    public final void putString(String s, String s1)
    {
        // String.valueOf turns a null value into the text "null", so a later getString returns
        // that text rather than its default.
        saveValue(prefixKey(s), String.valueOf(s1));
    }

    /**
     * A null set is saved as the empty JSON array "[]", which getStringSet reads back as an empty
     * set, not as its default.
     */
    public final void putStringSet(String s, Set set)
    {
        try
        {
            JSONArray jsonarray = new JSONArray();
            if(set != null)
            {
                for(String s1 : (Set<String>)set)
                    jsonarray.put(s1);
            }
            saveValue(prefixKey(s), jsonarray.toString());
        }
        catch(Throwable throwable)
        {
            UPLog.e(Hbec65465._se_v1("").intern(), throwable);
        }
    }

    public final void putBoolean(String s, boolean flag)
    {
        saveValue(prefixKey(s), String.valueOf(flag));
    }

    /**
     * A missing key comes back as the default's own text, which parses back to the default; stored
     * text that is not a number, such as "abc", is logged and also yields the default.
     */
    public final int getInt(String s, int i)
    {
        String s1 = queryValue(prefixKey(s), String.valueOf(i));
        if(!TextUtils.isEmpty(s1))
        {
            try
            {
                return Integer.parseInt(s1);
            }
            catch(Exception exception)
            {
                UPLog.e(Hbec65465._se_v1("").intern(), exception);
                return i;
            }
        }
        return i;
    }

    /**
     * Same flow as getInt, with Long.parseLong accepting the full long range.
     */
    public final long getLong(String s, long l)
    {
        String s1 = queryValue(prefixKey(s), String.valueOf(l));
        if(!TextUtils.isEmpty(s1))
        {
            try
            {
                return Long.parseLong(s1);
            }
            catch(Exception exception)
            {
                UPLog.e(Hbec65465._se_v1("").intern(), exception);
                return l;
            }
        }
        return l;
    }

    public final String getString(String s, String s1)
    {
        return queryValue(prefixKey(s), s1);
    }

    /**
     * Reads with an empty default so a missing key skips parsing and returns set. Otherwise each
     * array element becomes a string, with duplicates collapsing into one entry, and malformed
     * JSON is logged and falls back to set.
     */
    public final Set getStringSet(String s, Set set)
    {
        try
        {
            String s1 = queryValue(prefixKey(s), "");
            if(!TextUtils.isEmpty(s1))
            {
                HashSet<String> set1 = new HashSet<>();
                JSONArray jsonarray = new JSONArray(s1);
                int i = jsonarray.length();
                if(i > 0)
                {
                    for(int l = 0; l < i; l++)
                        set1.add(jsonarray.optString(l));
                }
                return set1;
            }
        }
        catch(Throwable throwable)
        {
            UPLog.e(Hbec65465._se_v1("").intern(), throwable);
        }
        return set;
    }

    /**
     * Boolean.parseBoolean never throws: any text other than a case-insensitive "true" yields
     * false, so a corrupt stored value gives false rather than the default.
     */
    public final boolean getBoolean(String s, boolean flag)
    {
        String s1 = queryValue(prefixKey(s), String.valueOf(flag));
        if(!TextUtils.isEmpty(s1))
        {
            try
            {
                return Boolean.parseBoolean(s1);
            }
            catch(Exception exception)
            {
                UPLog.e(Hbec65465._se_v1("").intern(), exception);
                return flag;
            }
        }
        return flag;
    }
}
