/*
 * A process-wide singleton ties the application context to one KeyValueStore, and the getters give
 * fixed defaults for missing keys: a repost limit of 3, and 0 or "" for the rest. The daily counts
 * are read through todayCount, which trusts a stored count only when its year and day of year
 * match today, so a count drops to 0 on a new day with no reset written. Only the device token
 * comes from elsewhere, the common preferences through UMUtils.
 */
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.proguard.KeyValueStore;

import java.util.Calendar;

/** The message side's settings, kept in the cross-process key/value store under the "push" prefix. */
public class MessageSharedPrefs {
    private static final String KEY_REPOST_LIMIT = "repost_limit";
    private static final String KEY_REPOST_TODAY = "repost_today";
    private static final String KEY_RES_PACKAGE = "res_package";
    private static final String KEY_ALIAS = "alias_";
    private static final String KEY_INAPP_FREQUENCY = "inapp_frequency";
    private static final String KEY_INAPP_INTERVAL = "inapp_interval";
    private static final String KEY_INAPP_LAST_SHOWN = "inapp_last_shown";
    private static final String KEY_INAPP_TODAY = "inapp_today";
    private static final int DEFAULT_REPOST_LIMIT = 3;
    private static MessageSharedPrefs instance;

    public final Context context;
    public final KeyValueStore store;

    private MessageSharedPrefs(Context context) {
        this.context = context;
        this.store = new KeyValueStore("push");
    }

    /**
     * The first caller's application context is kept, and contexts passed later are ignored.
     */
    public static synchronized MessageSharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSharedPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /** The device token the requests carry. */
    public String getStoredId() {
        return UMUtils.getDeviceToken(context);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    /** Keeps an alias operation's result: op 0 added, 1 removed; valid for ttlSeconds. */
    public void saveAliasState(String alias, String aliasType, int op, long ttlSeconds) {
        // The key is "alias_" + type + ':' + alias, and the value is op:expiry in epoch millis:
        // type "uid", alias "42", op 0 and ttl 60 at now 1,000,000 give key "alias_uid:42" and
        // value "0:1060000".
        store.putString(KEY_ALIAS + aliasType + ':' + alias,
                op + ":" + (System.currentTimeMillis() + ttlSeconds * 1000L));
    }

    public String getResourcePackageName() {
        return store.getString(KEY_RES_PACKAGE, "");
    }

    public int getRepostLimit() {
        return store.getInt(KEY_REPOST_LIMIT, DEFAULT_REPOST_LIMIT);
    }

    /** Re-posts made today; the stored values are "year_dayOfYear_count". */
    public int getTodayRepostCount() {
        return todayCount(KEY_REPOST_TODAY);
    }

    /**
     * A missing or empty value gives 0. "Y_D_2" with today's year Y and day of year D gives 2,
     * while yesterday's D gives 0, and a value with other than three parts or a non-number part
     * also gives 0. Today follows the device's default calendar and time zone.
     */
    private int todayCount(String key) {
        String value = store.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String[] parts = value.split("_");
        Calendar now = Calendar.getInstance();
        try {
            if (parts.length == 3 && Integer.parseInt(parts[0]) == now.get(Calendar.YEAR)
                    && Integer.parseInt(parts[1]) == now.get(Calendar.DAY_OF_YEAR)) {
                return Integer.parseInt(parts[2]);
            }
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }

    public void setInAppFrequency(int frequency) {
        store.putInt(KEY_INAPP_FREQUENCY, frequency);
    }

    /** How many in-app popups may show a day. */
    public int getInAppFrequency() {
        return store.getInt(KEY_INAPP_FREQUENCY, 0);
    }

    public void setInAppInterval(long intervalMillis) {
        store.putLong(KEY_INAPP_INTERVAL, intervalMillis);
    }

    /** The least time between two in-app popups. */
    public long getInAppInterval() {
        return store.getLong(KEY_INAPP_INTERVAL, 0L);
    }

    public void setInAppLastShown(long timeMillis) {
        store.putLong(KEY_INAPP_LAST_SHOWN, timeMillis);
    }

    public long getInAppLastShown() {
        return store.getLong(KEY_INAPP_LAST_SHOWN, 0L);
    }

    /** Keeps "year_dayOfYear_count" of the popups shown that day. */
    public void setInAppTodayCount(String dayAndCount) {
        store.putString(KEY_INAPP_TODAY, dayAndCount);
    }

    public int getInAppTodayCount() {
        return todayCount(KEY_INAPP_TODAY);
    }
}
