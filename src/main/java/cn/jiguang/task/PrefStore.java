/*
 * Keeps one shared SharedPreferences handle, opened on first use by getPrefs, and wraps it with
 * typed read and write helpers. Their keys are built by makeKey, which joins two parts, or by
 * buildKey, which indexes a sub-key by an int code. Four of the long writers drop negative values,
 * and writes end with apply. The isTimeout variants compare the current wall-clock time with a
 * stored timestamp, against a limit taken from ActionPolicy or from a stored value that falls back
 * to the intervals map. initPrefs fills that map when it opens the file.
 */
package cn.jiguang.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so every caller shares the one prefs handle and the one intervals map;
 * edits here are finished with apply.
 */
@SuppressLint("CommitPrefEdits")
public class PrefStore {
    /**
     * Set by initPrefs on the first getPrefs call; every accessor reads it through getPrefs, so
     * each one still takes a Context.
     */
    private static SharedPreferences prefs;

    // Codes that are stored under their own sub-key, see getCodeKey
    private static List codes = new ArrayList();
    /**
     * Default limits in milliseconds, keyed by makeKey(name, type); initPrefs fills it together
     * with prefs.
     */
    private static HashMap intervals;

    static {
        // Filled at class load; getCodeKey tests membership with contains, which boxes its int
        // argument, so the list holds Integer values.
        codes.add(2012);
        codes.add(1015);
        codes.add(2009);
        codes.add(2002);
        codes.add(2006);
        codes.add(2008);
        codes.add(2014);
        codes.add(1020);
    }

    /**
     * The key depends on whether id is listed in codes, through getCodeKey. A missing or empty
     * value returns "" without calling SessionHelper; otherwise decode chooses between
     * SessionHelper.restoreString and the raw stored text.
     */
    public static String readString(Context context, int id, boolean decode) {
		String k = buildKey(id, getCodeKey(id));
		String value = getPrefs(context).getString(k, "");
    	if(!TextUtils.isEmpty(value)) {
    		return decode ? cn.jiguang.session2.SessionHelper.restoreString(value) : value;
    	}
    	return "";
    }

	/**
	 * Every two-part key in this class passes through here, so a reader finds a writer's value
	 * only when both pass the same two parts in the same order.
	 */
	private static String makeKey(String key, String key1){
		return StringHelper.joinKey(key, key1);
	}

	/**
	 * Called only from initPrefs. The two entries hold 86400000 ms (24 hours) and 3600000 ms (one
	 * hour), and getInterval returns them as fallbacks when no limit is stored.
	 */
	private static void initIntervals() {
        intervals = new HashMap();
        intervals.put(makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()), 86400000L);
        intervals.put(makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()), 3600000L);
    }

    /**
     * Removes every entry, stored timestamps included, so the timeout checks afterwards read a
     * stored time of 0 and report a timeout for any limit below the current epoch millis.
     */
    public static void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static void saveCode(Context context,int code){
        getPrefs(context).edit().putInt(Hbec65465._se_v1("").intern(), code).apply();
    }

    /**
     * A negative value returns early and leaves any earlier value in place; otherwise the code and
     * value are logged and then written under a buildKey key.
     */
    public static void saveLongByCode(Context context,int code, long value){
        if (value < 0) {
            return;
        }

        String key = buildKey(code, Hbec65465._se_v1("").intern());
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + code + "" + value);
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Null or empty data returns before any runnable is built; otherwise a ReportRunnable carrying
     * all four arguments goes to JReportHelper.postParallelTask.
     */
    public static void submitTask(Context context,int action, String data, boolean needsEncoding) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        cn.jiguang.action2.JReportHelper.postParallelTask(new ReportRunnable(action, data, needsEncoding, context));
    }

    /**
     * Builds a nested key in two steps: name is first joined to a fixed part by
     * StringHelper.joinKey, then that result is passed to makeKey. getStoredCount builds its key
     * in the same two steps.
     */
    public static void saveIntByName(Context context,final String name, int value) {
        String key = StringHelper.joinKey(Hbec65465._se_v1("").intern(), name);
        key = makeKey(Hbec65465._se_v1("").intern(), key);
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Stores the value whatever its sign; recordTime passes the current time here.
     */
    public static void saveLongByName(Context context,String name, long value){
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern() + value);
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * The write goes through StringHelper.putString; getStringByName reads with the name in the
     * same second position.
     */
    public static void saveString(Context context, String name, String value) {
        String key = makeKey(Hbec65465._se_v1("").intern(), name);
        StringHelper.putString(getPrefs(context), key, value);
    }

    public static void saveBoolean(Context context, String name, boolean value){
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * isEnabled defaults to true, so a cleared file reads as enabled until this stores false.
     */
    public static void saveEnabled(Context context,boolean enabled){
        String key = makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        getPrefs(context).edit().putBoolean(key, enabled).apply();
    }

    /**
     * True only when JReportHelper.enabled is currently false and ActionPolicy returns status 0
     * for the action; for example, enabled false with status 1 gives false.
     */
    public static boolean isAllowed(int action){
        boolean allowed = !cn.jiguang.action2.JReportHelper.enabled.get() && cn.jiguang.capability.ActionPolicy.getInstance().getStatus(action) == 0;
        cn.jiguang.filelog.Logger2.logOnce(action, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + action + Hbec65465._se_v1("").intern() + allowed);
        return allowed;
    }

    /**
     * A timeout means strictly more than ttl milliseconds since the time from getLastTime. For
     * example, now 10000, stored 4000 and ttl 6000 gives 6000 > 6000, which is false. With nothing
     * stored the stored time is 0, so first use normally reports a timeout.
     */
    public static boolean isTimeout(Context context,String cmd){
        long t = System.currentTimeMillis();
        long storedT = getLastTime(context, cmd);
        long ttl = cn.jiguang.capability.ActionPolicy.getInstance().getTtlMillis(cmd);
        boolean timeout = t - storedT > ttl;

        String log = Hbec65465._se_v1("").intern() + cmd + Hbec65465._se_v1("").intern() + timeout +
                Hbec65465._se_v1("").intern() + t + Hbec65465._se_v1("").intern() + storedT + Hbec65465._se_v1("").intern() + ttl;
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), log);
        return timeout;
    }


    /**
     * When the map has no entry, get returns null and unboxing it throws NullPointerException,
     * which is caught here to yield 0. With a 0 limit, any elapsed time above 0 ms counts as a
     * timeout.
     */
    private static long getInterval(String type,String key){
        try {
            return (Long) intervals.get(makeKey(type, key));
        } catch (NullPointerException e) {
            // no default interval registered for this key
            return 0;
        }
    }

    /**
     * Package-private, so other classes in this package can build the same code-indexed keys; the
     * sub-key is passed to indexedKey first and the code second.
     */
    static String buildKey(int base, String subKey) {
		return StringHelper.indexedKey(subKey, base);
    }

    /**
     * The counter lives under the key that getLastKey returns, which replaceStoredValue changes. A
     * missing counter reads as 0, so the first call stores 1.
     */
    public static void incrementCount(Context context){
		String key = getLastKey(context);
		int current = getPrefs(context).getInt(key, 0);
        getPrefs(context).edit().putInt(key, current + 1).apply();
    }

    public static void saveState(Context context, int state) {
        getPrefs(context).edit().putInt(Hbec65465._se_v1("").intern(), state).apply();
    }

    /**
     * Same guard, logging and buildKey write as saveLongByCode, with the sub-key chosen here.
     */
    public static void storeLongByCode(Context context, int code, long value) {
        if (value < 0) {
            return;
        }

        String key = buildKey(code, Hbec65465._se_v1("").intern());

        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + code + "" + value);

        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Two guards run before the write. Negative values are dropped, and when name contains a fixed
     * marker the value must not exceed the getLimitWithDefault result. For example, with a limit
     * of 3600000, the value 3600001 is dropped and 3600000 is stored.
     */
    public static void saveLimitedLong(Context context, String name, long value){
        if (value < 0) {
            return;
        }

        if (name.contains(Hbec65465._se_v1("").intern()) && value > getLimitWithDefault(context, Hbec65465._se_v1("").intern())) {
            return;
        }

        String key = makeKey(name, Hbec65465._se_v1("").intern());
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + name + "" + value);
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void saveFlagByName(Context context, String name, boolean value){
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveAllowed(Context context,boolean isAllowed){
        getPrefs(context).edit().putBoolean(Hbec65465._se_v1("").intern(), isAllowed).apply();
    }

    /**
     * Same comparison as isTimeout, but the limit comes from getLimitByName: a stored value first,
     * then the intervals default, then 0.
     */
    public static boolean isTimeoutWithDefault(Context context,String cmd){
        long t = System.currentTimeMillis();
        long storedT = getLastTime(context, cmd);
        long ttl = getLimitByName(context, cmd);
        boolean timeout = t - storedT > ttl;

        String log = Hbec65465._se_v1("").intern() + cmd + Hbec65465._se_v1("").intern() + timeout +
                Hbec65465._se_v1("").intern() + t + Hbec65465._se_v1("").intern() + storedT + Hbec65465._se_v1("").intern() + ttl;
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), log);
        return timeout;
    }

    /**
     * Returns 0 when nothing is stored, the same result as a stored 0.
     */
    public static long getLongByCode(Context context,int code){
        String key = buildKey(code, Hbec65465._se_v1("").intern());
        return getPrefs(context).getLong(key, 0);
    }

    /**
     * Picks one of two sub-keys for buildKey: a code in the codes list, such as 2012, gets the
     * first, and any other int gets the second.
     */
    static String getCodeKey(int code){
		if(codes.contains(code)){
			return Hbec65465._se_v1("").intern();
		}
		return Hbec65465._se_v1("").intern();
	}

    /**
     * A negative value is ignored; a non-negative one is logged, then written under makeKey(name,
     * suffix).
     */
    public static void storeLongByName(Context context,String name,long value){
        if(value < 0){
            return;
        }
        String key = makeKey(name, Hbec65465._se_v1("").intern());

        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + name + "" + value);

        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public static boolean isEnabled(Context context){
        String key = makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        return getPrefs(context).getBoolean(key, true);
    }

    /**
     * Differs from isTimeout in both inputs: the stored time comes from getStoredTime and the
     * limit from ActionPolicy.getPeriodMillis.
     */
    public static boolean isTimeoutWithInterval(Context context,String cmd){
        long t = System.currentTimeMillis();
        long storedT = getStoredTime(context, cmd);
        long ttl = cn.jiguang.capability.ActionPolicy.getInstance().getPeriodMillis(cmd);
        boolean timeout = t - storedT > ttl;

        String log = Hbec65465._se_v1("").intern() + cmd + Hbec65465._se_v1("").intern() + timeout +
                Hbec65465._se_v1("").intern() + t + Hbec65465._se_v1("").intern() + storedT + Hbec65465._se_v1("").intern() + ttl;
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), log);
        return timeout;
    }

    public static long getTimeByCode(Context context,int code) {
        String key = buildKey(code, Hbec65465._se_v1("").intern());
        return getPrefs(context).getLong(key, 0);
    }

    public static String getCachedString(Context context) {
        return getPrefs(context).getString(Hbec65465._se_v1("").intern(), "");
    }

    /**
     * Pairs getStoredTime with getLimitWithDefault. A stored limit overrides the intervals
     * default, and with neither present the limit is 0, so any elapsed time above 0 ms times out.
     */
    public static boolean isTimeoutWithLimit(Context context,String cmd){
        long t = System.currentTimeMillis();
        long storedT = getStoredTime(context,cmd);
        long ttl = getLimitWithDefault(context,cmd);
        boolean timeout = t - storedT > ttl;

        String log = Hbec65465._se_v1("").intern() + cmd + Hbec65465._se_v1("").intern() + timeout +
                Hbec65465._se_v1("").intern() + t + Hbec65465._se_v1("").intern() + storedT + Hbec65465._se_v1("").intern() + ttl;
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), log);
        return timeout;
    }

    /**
     * Defaults to 1 when unset.
     */
    public static int getLevel(Context context) {
        return getPrefs(context).getInt(Hbec65465._se_v1("").intern(), 1);
    }

    public static void recordTime(Context context, String name) {
        saveLongByName(context, name, System.currentTimeMillis());
    }

    /**
     * Defaults to 1 when unset.
     */
    public static int getCount(Context context) {
        return getPrefs(context).getInt(Hbec65465._se_v1("").intern(), 1);
    }

    /**
     * Returns 0 when unset; isTimeout, isTimeoutWithDefault and isTimeoutGlobal read it.
     */
    public static long getLastTime(Context context,String name){
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        return getPrefs(context).getLong(key, 0);
    }

    /**
     * The default is computed from intervals before prefs is read, and getLong returns it only
     * when no long is stored under makeKey(name, type).
     */
    public static long getLimitByName(Context context,String name) {
        String type = Hbec65465._se_v1("").intern();
        String key = makeKey(name,type);
        long defaultLimit = getInterval(name,type);
        return getPrefs(context).getLong(key,defaultLimit);
    }

    public static String getStoredString(Context context) {
        String k = makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        return getPrefs(context).getString(k, "");
    }

    public static String getCachedKey(Context context){
        String k = makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        return getPrefs(context).getString(k, "");
    }

    /**
     * Logs before reading the clock, then stores the current millis under makeKey(name, suffix).
     */
    public static void logAndRecordTime(Context context, String name){
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern());
        long t = System.currentTimeMillis();
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        getPrefs(context).edit().putLong(key,t).apply();
    }

    /**
     * Returns 0 when unset; isTimeoutWithInterval, isTimeoutWithLimit and isTimeoutGlobalInterval
     * read it.
     */
    public static long getStoredTime(Context context,String name){
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        return getPrefs(context).getLong(key,0);
    }

    public static String getStoredKey(Context context) {
        return getPrefs(context).getString(Hbec65465._se_v1("").intern(), "");
    }

    /**
     * Same lookup order as getLimitByName, with its own fixed type part; saveLimitedLong uses it
     * as an upper bound.
     */
    public static long getLimitWithDefault(Context context,String name) {
        String type = Hbec65465._se_v1("").intern();
        String key = makeKey(name,type);
		long defaultLimit = getInterval(name,type);
        return getPrefs(context).getLong(key,defaultLimit);
    }

    public static String getCachedId(Context context) {
        return getPrefs(context).getString(Hbec65465._se_v1("").intern(), "");
    }

    public static boolean isFlagSet(Context context) {
        return getPrefs(context).getBoolean(Hbec65465._se_v1("").intern(), false);
    }

    public static boolean isEnabledByName(Context context,String name) {
        String key = makeKey(name, Hbec65465._se_v1("").intern());
        return getPrefs(context).getBoolean(key, true);
    }

    public static String getCachedName(Context context) {
        return getPrefs(context).getString(Hbec65465._se_v1("").intern(), "");
    }

    public static boolean isEnabledFor(Context context,String key){
        String k = makeKey(key, Hbec65465._se_v1("").intern());
        return getPrefs(context).getBoolean(k, true);
    }

    public static String getCachedVersion(Context context) {
        return getPrefs(context).getString(Hbec65465._se_v1("").intern(), "");
    }

    /**
     * Blank input returns early. If a different value is already recorded, the entry whose key is
     * that old value is removed. This discards the counter that incrementCount kept there. The new
     * value is then stored under a fixed key.
     */
    public static void replaceStoredValue(Context context, String value){
		if(cn.jiguang.util.CommonUtils.isBlank(value)){
			return;
		}
		String key = getLastKey(context);
        if (key != null && !key.equals(value)) {
            getPrefs(context).edit().remove(key).apply();
        }
		StringHelper.putString(getPrefs(context), Hbec65465._se_v1("").intern(), value);
    }

	/**
	 * A blank key returns Integer.MAX_VALUE without reading prefs; an unset key returns 0.
	 */
	public static int getCountByName(Context context, String key){
		if(cn.jiguang.util.CommonUtils.isBlank(key)){
			return Integer.MAX_VALUE;
		}
		return getPrefs(context).getInt(key, 0);
	}

    /**
     * Opens the file in MODE_PRIVATE and then rebuilds intervals, so both statics are set during
     * the first getPrefs call.
     */
    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences(Hbec65465._se_v1("").intern(), Context.MODE_PRIVATE);
        initIntervals();
    }

    public static void saveCachedValue(Context context, String value) {
        StringHelper.putString(getPrefs(context), Hbec65465._se_v1("").intern(), value);
    }

    /**
     * All reads and writes pass through here; the Context is used only while prefs is still null.
     */
    static SharedPreferences getPrefs(Context c){
        if (prefs == null) {
            initPrefs(c);
        }
        return prefs;
    }

    /**
     * Unlike most string getters here, the fallback is a fixed string rather than "".
     */
    public static String getStringByName(Context c, String name){
        String key = makeKey(Hbec65465._se_v1("").intern(), name);
        return getPrefs(c).getString(key, Hbec65465._se_v1("").intern());
    }

	/**
	 * Reads with a key built in the same two steps as saveIntByName; defaults to 0.
	 */
	public static int getStoredCount(Context c, String name){
		String key = StringHelper.joinKey(Hbec65465._se_v1("").intern(), name);
		key = makeKey(Hbec65465._se_v1("").intern(), key);
		return getPrefs(c).getInt(key, 0);
	}

	/**
	 * Defaults to null rather than "", so replaceStoredValue can tell a missing value apart and
	 * skip the remove.
	 */
	private static String getLastKey(Context c){
		return getPrefs(c).getString(Hbec65465._se_v1("").intern(), null);
	}

    public static void saveStringValue(Context c,String value) {
        String key = makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
		StringHelper.putString(getPrefs(c), key, value);
    }

    public static void saveAltString(Context c, String value) {
        String key = makeKey(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        StringHelper.putString(getPrefs(c), key, value);
    }

    public static void saveCachedId(Context c, String value) {
        StringHelper.putString(getPrefs(c), Hbec65465._se_v1("").intern(), value);
    }

    public static void saveAndLog(Context c, String value){
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        StringHelper.putString(getPrefs(c), Hbec65465._se_v1("").intern(), value);
    }

    public static void saveCachedName(Context c,String value) {
        StringHelper.putString(getPrefs(c), Hbec65465._se_v1("").intern(), value);
    }

    public static void saveCachedKey(Context context, String value) {
        StringHelper.putString(getPrefs(context), Hbec65465._se_v1("").intern(), value);
    }

    /**
     * Uses the stored time for name, but one ActionPolicy TTL looked up with a fixed argument, so
     * every name is checked against the same limit.
     */
    public static boolean isTimeoutGlobal(Context c,String name){
        long t = System.currentTimeMillis();
        long storedT = getLastTime(c, name);
        long ttl = cn.jiguang.capability.ActionPolicy.getInstance().getTtlMillis(Hbec65465._se_v1("").intern());
        boolean isT = t - storedT > ttl;
        String s = Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern() + isT +
                Hbec65465._se_v1("").intern() + t + Hbec65465._se_v1("").intern() + storedT + Hbec65465._se_v1("").intern() + ttl;
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), s);
        return isT;
    }

    /**
     * Same as isTimeoutGlobal, but with getStoredTime and a single period from
     * ActionPolicy.getPeriodMillis.
     */
    public static boolean isTimeoutGlobalInterval(Context c,String name) {
        long t = System.currentTimeMillis();
        long storedT = getStoredTime(c, name);
        long ttl = cn.jiguang.capability.ActionPolicy.getInstance().getPeriodMillis(Hbec65465._se_v1("").intern());
        boolean isT = t - storedT > ttl;
        String s = Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern() + isT + Hbec65465._se_v1("").intern() + t +
                Hbec65465._se_v1("").intern() + storedT + Hbec65465._se_v1("").intern() + ttl;
        cn.jiguang.filelog.Logger2.info(Hbec65465._se_v1("").intern(), s);
        return isT;
    }
}
