/*
 * Content provider that exposes the string entries of the SpStore preferences and the user agent
 * to other components through two URIs. Match code 2 is the settings path and 11 is the message
 * path. onCreate also bootstraps the SDK through AppContextHolder.init and registers both paths
 * with the UriMatcher. Every other call first matches the URI, so it returns 0 or null until
 * onCreate has run. Each operation catches any Throwable, logs its message and returns 0 or null
 * instead of throwing.
 */
package com.umeng.message.proguard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.util.Map;

public final class AppDataProvider extends ContentProvider {
    private UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Builds the settings URI as a prefix, the authority and a suffix. onCreate registers its path
     * under match code 2.
     */
    public static Uri getSettingUri(Context context) {
        return Uri.parse(Hbec65465._se_v1("").intern() + getAuthority(context) + Hbec65465._se_v1("").intern());
    }

    /**
     * Built like the settings URI but with its own suffix. onCreate registers its path under match
     * code 11.
     */
    public static Uri getMessageUri(Context context) {
        return Uri.parse(Hbec65465._se_v1("").intern() + getAuthority(context) + Hbec65465._se_v1("").intern());
    }

    /**
     * The authority starts with the host package name, so each app gets its own provider
     * authority.
     */
    private static String getAuthority(Context context) {
        return context.getPackageName() + Hbec65465._se_v1("").intern();
    }

    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String str, String[] strArr) {
        try {
            // The selection args are the keys to delete. A missing or empty array deletes nothing
            // and returns 0.
            if (this.matcher.match(uri) == 2) {
                if (strArr != null && strArr.length != 0) {
                    SpStore spStore = SpStore.getInstance();
                    if (strArr.length == 0) {
                        return 0;
                    }
                    SharedPreferences.Editor editor = spStore.prefs.edit();
                    int removed = 0;
                    // Only keys that are present are removed and counted, so duplicates or unknown
                    // keys do not raise the count: args {a, a, x} with only a stored return 1.
                    for (String key : strArr) {
                        if (spStore.prefs.contains(key)) {
                            editor.remove(key);
                            removed++;
                        }
                    }
                    // The edit is applied only when something was removed, and the count of
                    // removed keys is returned.
                    if (removed > 0) {
                        editor.apply();
                    }
                    return removed;
                }
                return 0;
            }
            return 0;
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), th.getMessage());
            return 0;
        }
    }

    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        int match = this.matcher.match(uri);
        // Both registered paths report the same MIME type, and any other URI gives null.
        if (match == 2 || match == 11) {
            return Hbec65465._se_v1("").intern();
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues contentValues) {
        try {
            // The key and value are read from two ContentValues columns and stored as a string.
            // The call always returns null, even on success.
            if (this.matcher.match(uri) == 2 && contentValues != null) {
                String asString = contentValues.getAsString(Hbec65465._se_v1("").intern());
                String value = contentValues.getAsString(Hbec65465._se_v1("").intern());
                SpStore.getInstance().putString(asString, value);
                return null;
            }
            return null;
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), th.getMessage());
            return null;
        }
    }

    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        try {
            Context context = getContext();
            // The provider's own creation starts the SDK, so init runs as soon as the system
            // creates this provider.
            AppContextHolder.init(context);
            String authority = getAuthority(context);
            this.matcher.addURI(authority, getSettingUri(context).getPath(), 2);
            this.matcher.addURI(authority, getMessageUri(context).getPath(), 11);
            return true;
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), th.getMessage());
            return true;
        }
    }

    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        try {
            int match = this.matcher.match(uri);
            // The settings query returns a two-column cursor of key and value, with one row per
            // entry.
            if (match == 2) {
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()});
                Map<String, ?> all = SpStore.getInstance().prefs.getAll();
                // With no selection args every stored entry is listed. Otherwise only the named
                // keys are, in the order given. Entries that are missing or not String values are
                // left out in both cases.
                if (strArr2 == null || strArr2.length == 0) {
                    for (String str3 : all.keySet()) {
                        Object obj = all.get(str3);
                        if (obj instanceof String) {
                            matrixCursor.addRow(new Object[]{str3, obj});
                        }
                    }
                } else {
                    for (String str4 : strArr2) {
                        Object obj2 = all.get(str4);
                        if (obj2 instanceof String) {
                            matrixCursor.addRow(new Object[]{str4, obj2});
                        }
                    }
                }
                return matrixCursor;
            } else if (match != 11) {
                return null;
            } else {
                // The message path returns a one-column cursor with a single row holding the user
                // agent.
                MatrixCursor matrixCursor2 = new MatrixCursor(new String[]{Hbec65465._se_v1("").intern()});
                matrixCursor2.addRow(new Object[]{UmengSystemInfo.getUserAgent()});
                return matrixCursor2;
            }
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), th.getMessage());
            return null;
        }
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        try {
            if (this.matcher.match(uri) != 2 || contentValues == null) {
                return 0;
            }
            // The first selection arg is the key and the new value comes from one ContentValues
            // column. One is returned only when that key is non-empty.
            if (strArr != null && strArr.length != 0) {
                String str2 = strArr[0];
                String asString = contentValues.getAsString(Hbec65465._se_v1("").intern());
                if (!TextUtils.isEmpty(str2)) {
                    SpStore.getInstance().putString(str2, asString);
                    return 1;
                }
            }
            return 0;
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), th.getMessage());
            return 0;
        }
    }
}
