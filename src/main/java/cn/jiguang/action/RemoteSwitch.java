/*
 * Keeps a remotely controlled on/off flag and its expiry time in static fields, mirrored into
 * shared preferences as one text entry holding the flag, a separator and the expiry. fetchIfNeeded
 * reloads the stored state and, once the expiry has passed, schedules a SyncTask on the executor.
 * That task posts to the URLs in urls and hands a matching reply to parseResponse, which applies
 * the new flag and expiry through applyState and stores a separate integer read by isEnabled. The
 * requesting field marks a fetch already started in this process, so later calls return the
 * current flag until refreshState or a 3006 reply clears it.
 */
package cn.jiguang.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.SwitchConfig;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class RemoteSwitch {

	/**
	 * Endpoints tried in order by SyncTask; package-private so the task can read them and pass
	 * them to CommonUtils before looping.
	 */
	static LinkedList<String> urls = new LinkedList<>();
	private static final String primaryUrl = ByteUtils.decode(new byte[]{});
	private static final String backupUrl  = ByteUtils.decode(new byte[]{});

	/**
	 * Null until fetchIfNeeded starts a fetch; while non-null, fetchIfNeeded and isSwitchOn only
	 * return the current flag without fetching.
	 */
	static Boolean requesting = null;
	private static AtomicBoolean enabled = new AtomicBoolean(false);
	/**
	 * Wall-clock milliseconds after which fetchIfNeeded schedules a fetch; 0 means the next call
	 * fetches.
	 */
	private static long expireTime = 0;
	/**
	 * Null until first read from preferences or from a reply; isEnabled answers from it
	 * afterwards.
	 */
	private static Boolean cachedSwitch = null;

	private static int enabledValue = 1;
	/**
	 * Used when preferences or the reply lack the integer switch, so a missing value reads as off.
	 */
	private static int defaultValue = 2;

	static {

		urls.clear();
		urls.add(primaryUrl);
		urls.add(backupUrl);
	}

	/**
	 * True only when value equals enabledValue (1); for example the default 2 gives false.
	 */
	private static void updateCachedSwitch(Context context, int value) {
		cachedSwitch = (value == enabledValue);
	}

	/**
	 * Preferences are written before the static fields change; an event with code 81 carrying the
	 * new flag in a Bundle goes through JCoreManager.onEvent only when the flag differs from the
	 * current one, so repeated replies with the same flag raise no event.
	 */
	private static void applyState(Context context, boolean on, long expire) {
		persistState(context, on, expire);
		expireTime = expire;
		boolean wasEnabled = enabled.get();
		String fileTag = Hbec65465._se_v1("").intern();
		if (wasEnabled != on) {
			Logger2.debug(fileTag, Hbec65465._se_v1("").intern() + on);
			if (!on) {
				enabled = new AtomicBoolean(on);
			}
			Bundle bundle = new Bundle();
			String keyTag = Hbec65465._se_v1("").intern();
			bundle.putBoolean(keyTag, on);
			JCoreManager.onEvent(context, "", 81, null, bundle);
		}
		if (on) {
			Logger2.warn(fileTag, Hbec65465._se_v1("").intern());
		}
		enabled = new AtomicBoolean(on);
		Logger2.verbose(fileTag, Hbec65465._se_v1("").intern() + on + Hbec65465._se_v1("").intern() + expireTime);
	}

	/**
	 * Returns false without caching when no app context exists, so a later call reads preferences
	 * again.
	 */
	public static boolean isEnabled() {

		if (cachedSwitch == null) {
			Context context = AppContextHolder.getContext(null);
			if (context == null) {
				return false;
			}
			SharedPreferences prefs = context.getSharedPreferences(Hbec65465._se_v1("").intern(), 0);
			int defValue = defaultValue;
			updateCachedSwitch(context, prefs.getInt(Hbec65465._se_v1("").intern(), defValue));
		}
		Boolean cached = cachedSwitch;
		return cached != null ? cached : false;
	}

	/**
	 * Each early return gives the in-memory flag: SDK disabled, no app id, or a fetch already
	 * started in this process.
	 */
	public static synchronized boolean fetchIfNeeded(Context context) {
		if (!SwitchConfig.isSdkEnabled()) {
			return enabled.get();
		}
		if (TextUtils.isEmpty(AppIdProvider.getAppId(context))) {
			return enabled.get();
		}
		if (requesting != null) {
			return enabled.get();
		}
		requesting = Boolean.TRUE;
		Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
		// Loading first lets a stored expiry from an earlier run skip the network; for example a
		// stored expiry still in the future only logs.
		loadState(context);
		if (System.currentTimeMillis() > expireTime) {
			// The task runs asynchronously, so this call returns the flag as it stood before the
			// reply.
			ExecutorManager.executeTask(Hbec65465._se_v1("").intern(), new SyncTask(context), 0, false);
		} else {
			if (enabled.get()) {
				Logger2.warn("", Hbec65465._se_v1("").intern());
			}
			Logger2.debug("", Hbec65465._se_v1("").intern());
		}
		return enabled.get();
	}

	public static void refreshState(Context context) {
		String tag = Hbec65465._se_v1("").intern();
		Logger2.debug(tag, Hbec65465._se_v1("").intern());
		if (context == null) {
			Logger2.error(tag, "");
			return;
		}
		try {
			// True when a fetch was started or the expiry is still ahead; resetting then sets the
			// stored expiry to 0, so the following fetchIfNeeded schedules a fetch unless its SDK
			// or app id checks stop it.
			boolean expired = requesting != null || System.currentTimeMillis() <= expireTime;
			Logger2.debug(tag, Hbec65465._se_v1("").intern() + expired + Hbec65465._se_v1("").intern() + requesting + Hbec65465._se_v1("").intern() + expireTime);
			if (expired) {
				Logger2.debug(tag, Hbec65465._se_v1("").intern());
				requesting = null;
				expireTime = 0L;
				applyState(context, enabled.get(), expireTime);
			}
			fetchIfNeeded(context);
		} catch (Throwable t) {
			Logger2.warn(tag, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(t.getMessage()).toString());
		}
	}

	private static void saveCachedValue(Context context, int value) {
		String tag = Hbec65465._se_v1("").intern();
		try {
			Logger2.debug(tag, Hbec65465._se_v1("").intern() + value);
			SharedPreferences prefs = context.getSharedPreferences(Hbec65465._se_v1("").intern(), 0);
			prefs.edit().putInt(Hbec65465._se_v1("").intern(), value).apply();
		} catch (Throwable t) {
			StringHelper.logError(Hbec65465._se_v1("").intern(), t, tag);
		}
	}

	/**
	 * Two independent parts: the nested object sets flag and expiry, while the top-level integer
	 * becomes the cached switch even when the nested object is absent.
	 */
	static void parseResponse(Context context, JSONObject response) {
		String tag = Hbec65465._se_v1("").intern();
		if (response == null) {
			return;
		}
		try {
			JSONObject data = response.optJSONObject(Hbec65465._se_v1("").intern());
			if (data != null) {
				boolean on = Hbec65465._se_v1("").intern().equals(data.optString(Hbec65465._se_v1("").intern()));
				// 43200 seconds (12 hours) is used when the reply has no expiry.
				long expireSec = data.optLong(Hbec65465._se_v1("").intern(), 43200L);
				Logger2.debug(tag, Hbec65465._se_v1("").intern() + on + Hbec65465._se_v1("").intern() + expireSec);
				// expiry comes in seconds and is capped at one day
				if (expireSec <= 0) {
					expireSec = 0;
				}
				if (expireSec >= 86400) {
					expireSec = 86400;
				}
				applyState(context, on, System.currentTimeMillis() + expireSec * 1000);
			}
			// A missing value falls back to 2, which turns cachedSwitch off.
			int rawValue = response.optInt(Hbec65465._se_v1("").intern(), defaultValue);
			saveCachedValue(context, rawValue);
			updateCachedSwitch(context, rawValue);
		} catch (Throwable t) {
			StringHelper.logErrorMessage(t, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), tag);
		}
	}

	/**
	 * loadState splits the stored text on the same separator string, so the two formats must stay
	 * in step.
	 */
	private static void persistState(Context context, boolean on, long expire) {
		String tag = Hbec65465._se_v1("").intern();
		try {
			String stateStr = "" + on + Hbec65465._se_v1("").intern() + expire;
			Logger2.debug(tag, "" + stateStr);
			SharedPreferences sp = context.getSharedPreferences(Hbec65465._se_v1("").intern(), 0);
			sp.edit().putString(Hbec65465._se_v1("").intern(), stateStr).apply();
		} catch (Throwable t) {
			StringHelper.logErrorMessage(t, StringHelper.newBuilder(""), tag);
		}
	}

	/**
	 * False without an app context, with the SDK disabled or past the statistics limit; the first
	 * call otherwise runs fetchIfNeeded.
	 */
	public static boolean isSwitchOn() {
		Context context = AppContextHolder.getContext(null);
		if (context != null
				&& SwitchConfig.isSdkEnabled() && DataStatistics.getInstance().isWithinLimit(context)) {
			if (requesting == null) {
				return fetchIfNeeded(context);
			}
			return enabled.get();
		}
		return false;
	}

	/**
	 * Sent as a field of every request body built by SyncTask.
	 */
	public static Integer getProtocolVersion() {
		return 2;
	}

	/**
	 * Returns true only after both parts parse; a malformed entry throws before any field is
	 * assigned, so the in-memory flag and expiry stay as they were.
	 */
	private static boolean loadState(Context context) {
		String tag = Hbec65465._se_v1("").intern();
		try {
			SharedPreferences sp = context.getSharedPreferences(Hbec65465._se_v1("").intern(), 0);
			String stateStr = sp.getString(Hbec65465._se_v1("").intern(), "");
			Logger2.verbose(tag, Hbec65465._se_v1("").intern() + stateStr);
			if (!TextUtils.isEmpty(stateStr)) {
				String[] parts = stateStr.split(Hbec65465._se_v1("").intern());
				boolean on = Boolean.parseBoolean(parts[0]);
				long expire = Long.parseLong(parts[1]);
				Logger2.debug(tag, Hbec65465._se_v1("").intern() + on + Hbec65465._se_v1("").intern() + expire);
				expireTime = expire;
				enabled = new AtomicBoolean(on);
				return true;
			}
		} catch (Throwable t) {
			StringHelper.logError(Hbec65465._se_v1("").intern(), t, tag);
		}
		return false;
	}
}
