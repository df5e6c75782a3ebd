/*
 * Keeps the client's settings in one private SharedPreferences file that is opened lazily and
 * cached in a static field. Setters write one value per call, and getters return a fixed default
 * when the value is absent. A second group of methods goes through Sp with typed Key objects
 * instead of the cached file. Several loaders fall back to a second preferences file when the
 * primary lacks a value, then write what they find back through a setter. The time-limit,
 * register-warning and register-state checks combine stored values into a yes-or-no answer.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.validate.AesRsaCrypto;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

/**
 * This class is to record infos in sharepreferences for JPush.
 */
public class CachePrefs {

	/**
	 * Shared by every method that calls getPrefs; it stays null until initPrefs runs, either
	 * directly or lazily on first use.
	 */
	private static SharedPreferences prefs;

	/**
	 * Reopens the private file through the given context and replaces any cached instance, so a
	 * second call rebinds the field rather than keeping the old one.
	 */
	public static void initPrefs(Context context){
		prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
	}

	/**
	 * Opens the file only while the field is null, so the context from the first call decides the
	 * cached instance and later contexts are ignored.
	 */
	private static SharedPreferences getPrefs(Context context){
		if (prefs == null)
			initPrefs(context);

		return prefs;
	}

	public static void saveIntValueD(Context context, int value){
		getPrefs(context).edit().putInt(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveFlagD(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	/**
	 * String setters write through StringHelper, while the boolean, int and long setters build an
	 * editor and call apply themselves.
	 */
	public static void saveStringE(Context context, String value){
		StringHelper.putString(
				getPrefs(context), StringDecoder._se_v1("").intern(), value);
	}

	public static void saveFlagE(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveStringF(Context context, String value){
		StringHelper.putString(
				getPrefs(context), StringDecoder._se_v1("").intern(), value);
	}

	public static void saveFlagF(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveIntValue(Context context, int value){
		getPrefs(context).edit().putInt(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveStringValueC(Context context, String value){
		StringHelper.putString(getPrefs(context),
				StringDecoder._se_v1("").intern(), value);
	}

	public static void saveFlagG(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveStringValue(Context context, String value){
		StringHelper.putString(getPrefs(context),
				StringDecoder._se_v1("").intern(), value);
	}

	public static void saveFlagH(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	/**
	 * The stored key is the decoded prefix joined with the caller's key. loadStringWithFallback
	 * writes back through this method after its fallback read.
	 */
	public static void saveStringForKey(Context context, String key, String value){
		getPrefs(context).edit().putString(StringDecoder._se_v1("").intern() + key, value).apply();
	}

	public static void saveFlagI(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveFlagA(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveBoolFlagB(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveRegisterIntValue(Context context, int value){
		getPrefs(context).edit().putInt(StringDecoder._se_v1("").intern(), value).apply();
	}

	/**
	 * Key.JAppKey is built from the app key here and again in loadJAppKey, so a save and a load
	 * with the same app key use matching Key objects; the other app-key pairs below follow the
	 * same pattern.
	 */
	public static void saveJAppKey(Context context, String appKey, String value){
		Sp.set(context, Key.JAppKey(appKey).set(value));
	}

	public static String loadJAppKey(Context context, String appKey){
		return (String)Sp.get(context, Key.JAppKey(appKey));
	}

	public static void saveMAppKey(Context context, String appKey, String value){
		Sp.set(context, Key.MAppKey(appKey).set(value));
	}

	public static String loadMAppKey(Context context, String appKey){
		return (String)Sp.get(context, Key.MAppKey(appKey));
	}

	public static void saveMAppId(Context context, String appKey, String value){
		Sp.set(context, Key.MAppId(appKey).set(value));
	}

	public static String loadMAppId(Context context, String appKey){
		return (String)Sp.get(context, Key.MAppId(appKey));
	}

	public static void saveMAppSecret(Context context, String appKey, String value){
		Sp.set(context, Key.MAppSecret(appKey).set(value));
	}

	public static String loadMAppSecret(Context context, String appKey){
		return (String)Sp.get(context, Key.MAppSecret(appKey));
	}

	public static void saveFlagC(Context context, boolean value){
		getPrefs(context).edit().putBoolean(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveRegisterType(Context context, int type){
		Sp.set(context, Key.registerType().set(type));
	}

	public static void saveLongValue(Context context, long value){
		getPrefs(context).edit().putLong(StringDecoder._se_v1("").intern(), value).apply();
	}

	public static void saveLongValueD(Context context, long value){
		getPrefs(context).edit().putLong(StringDecoder._se_v1("").intern(), value).apply();
	}

	/**
	 * Non-empty text is encrypted with AesRsaCrypto under AndroidUtils.defaultTag before storing.
	 * Null or empty text is stored unchanged, which loadDecodedString mirrors by skipping
	 * decryption for empty values.
	 */
	public static void saveEncodedString(Context context, String value){
		String encoded = value;
		if (!TextUtils.isEmpty(value)) {
			encoded = AesRsaCrypto.encryptText(value, AndroidUtils.defaultTag);
		}
		StringHelper.putString(
				getPrefs(context), StringDecoder._se_v1("").intern(), encoded);
	}

	/**
	 * Takes the limit in seconds.
	 */
	public static void saveTimeLimit(Context context, long limit){
		String tag = StringDecoder._se_v1("").intern();
		// A negative limit is logged and nothing is written, so any earlier start time and limit
		// stay as they were.
		if (limit < 0) {
			Logger.w(tag, "");
			return;
		}

		// Clamps to 1800 seconds; for example, 3600 becomes 1800.
		if (limit > 30 * 60) {
			Logger.i(tag, "");
			limit = 30 * 60;
		}
		SharedPreferences.Editor editor =
				getPrefs(context).edit();
		// Stores the current time and the limit in milliseconds in one apply, so 600 seconds
		// becomes 600000, and checkTimeoutExpired can compare elapsed milliseconds against it.
		long time = System.currentTimeMillis();
		editor.putLong(StringDecoder._se_v1("").intern(), time)
				.putLong(StringDecoder._se_v1("").intern(), limit * 1000).apply();
	}

	/**
	 * An absent value counts as enabled, so a fresh install reads true here.
	 */
	public static boolean isNotificationEnabled(Context context) {
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), true);
	}

	/**
	 * Unlike most flag getters here, this one defaults to false when the value is absent.
	 */
	public static boolean isFlagL(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), false);
	}

	public static boolean isFlagO(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), true);
	}

	public static boolean isFlagP(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), true);
	}

	public static boolean isFlagQ(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), true);
	}

	public static boolean isFlagR(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), false);
	}

	public static boolean isFlagS(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), true);
	}

	public static boolean isFlagG(Context context){
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), true);
	}

	public static boolean isFlagFalse(Context context) {
		return getPrefs(context).getBoolean(StringDecoder._se_v1("").intern(), false);
	}

	/**
	 * Falls back to JPushInterface.DEFAULT_NOTIFICATION_NUM when nothing is stored.
	 */
	public static int loadIntDefault(Context context){
		return getPrefs(context).getInt(StringDecoder._se_v1("").intern(),
				JPushInterface.DEFAULT_NOTIFICATION_NUM);
	}

	/**
	 * Reads the cached file first and consults a second preferences file only when the first has
	 * nothing.
	 */
	public static int loadIntWithFallbackE(Context context, int defaultNum) {
		SharedPreferences newPrefs = getPrefs(context);
		String value = StringDecoder._se_v1("").intern();
		int num = newPrefs.getInt(value, -1);
		// -1 doubles as the "missing" marker, so a genuinely stored -1 also triggers the fallback.
		if (num == -1) {
			newPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(),
					Context.MODE_PRIVATE);
			num = newPrefs.getInt(value, -1);
			if (num != -1) {
				// Writes the recovered number through saveIntValueD; a value still at -1 is not
				// written.
				saveIntValueD(context, num);
			}
		}
		// For example, with nothing in either file and defaultNum 5, the result is 5.
		return num != -1? num : defaultNum;
	}

	public static int loadIntWithFallback(Context context) {
		// Sp.reload may return null, in which case the cached instance is read instead.
		SharedPreferences newPrefs = Sp.reload(context, StringDecoder._se_v1("").intern());
		if (newPrefs == null) {
			newPrefs = getPrefs(context);
		}
		String value = StringDecoder._se_v1("").intern();
		int num = newPrefs.getInt(value, -1);
		// Any negative value, not only -1, triggers the fallback. The fallback read defaults to 0
		// and is saved even when it is that default, so the result is 0 when neither file holds a
		// value.
		if (num < 0) {
			newPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(),
					Context.MODE_PRIVATE);
			num = newPrefs.getInt(value, 0);
			saveIntValue(context, num);
		}
		return num;
	}

	/**
	 * Same pattern as loadIntWithFallbackE for a long, with -1 as the missing marker and
	 * saveLongValue as the write-back.
	 */
	public static long loadLongWithFallback(Context context, long defaultLong) {
		SharedPreferences newPrefs = getPrefs(context);
		String value = StringDecoder._se_v1("").intern();
		long time = newPrefs.getLong(value, -1);
		if (time == -1) {
			newPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(),
					Context.MODE_PRIVATE);
			time = newPrefs.getLong(value, -1);
			if (time != -1) {
				saveLongValue(context, time);
			}
		}
		return time != -1? time : defaultLong;
	}

	public static String loadStringM(Context context) {
		return getPrefs(context).getString(StringDecoder._se_v1("").intern(), "");
	}

	public static String loadStringN(Context context) {
		return getPrefs(context).getString(StringDecoder._se_v1("").intern(), "");
	}

	public static long loadLongT(Context context) {
		return getPrefs(context).getLong(StringDecoder._se_v1("").intern(), 0);
	}

	public static String loadStringH(Context context) {
		return getPrefs(context).getString(StringDecoder._se_v1("").intern(), "");
	}

	public static String loadStringI(Context context) {
		return getPrefs(context).getString(StringDecoder._se_v1("").intern(), "");
	}

	/**
	 * An empty string counts as missing. The fallback result is saved through saveStringForKey
	 * even when it is also empty, so the method returns "" when neither file has the entry.
	 */
	public static String loadStringWithFallback(Context context, String key) {
		SharedPreferences newPrefs = getPrefs(context);
		String value = StringDecoder._se_v1("").intern();
		String str = newPrefs.getString(value + key, "");
		if (TextUtils.isEmpty(str)) {
			newPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(),
					Context.MODE_PRIVATE);
			str = newPrefs.getString(value + key, "");
			saveStringForKey(context, key, str);
		}
		return str;
	}

	public static int loadRegisterType(Context context){
		return (int) Sp.get(context, Key.registerType());
	}

	/**
	 * Returns true only when a recorded limit has run out. In that case it also clears the stored
	 * values before returning.
	 */
	public static boolean checkTimeoutExpired(Context context){
		long timeLimit = getPrefs(context).getLong(StringDecoder._se_v1("").intern(), -1);
		// A limit above 1800 is treated as 0, so the window then holds only when the elapsed time
		// is exactly zero.
		if (timeLimit > 1800) timeLimit = 0;
		long time = getPrefs(context).getLong(StringDecoder._se_v1("").intern(), -1);

		// When either value is unset at -1, no limit is running, so nothing can expire.
		if (timeLimit == -1 || time == -1) {
			return false;
		}
		// The elapsed milliseconds must fall within 0..limit to stay valid. A negative difference,
		// as after the clock moves backwards, counts as expired. For example, with limit 1000 and
		// a start 1500 ms ago, the check falls through to expiry.
		long diff = System.currentTimeMillis() - time;
		if (diff >= 0 && diff <= timeLimit)
			return false;

		SharedPreferences.Editor editor =
				getPrefs(context).edit();
		// On expiry, two stored longs are reset to -1 in one apply before the method reports true.
		editor.putLong(StringDecoder._se_v1("").intern(), -1)
				.putLong(StringDecoder._se_v1("").intern(), -1).apply();
		Logger.w("", StringDecoder._se_v1("").intern());
		return true;
	}

	/**
	 * zero names the one check to skip: 0 skips the stored register state, 1 skips the
	 * notification flag, and 2 skips the UPS registration flag. Any other value runs all three.
	 * The first failing check logs and returns true, and false means every check that ran passed.
	 */
	public static boolean checkRegisterWarning(Context context, int zero) {
		String tag = StringDecoder._se_v1("").intern();
		if (zero != 0 && CachePrefs.loadIntWithFallback(context) >= 1) {
			Logger.ww(tag, StringDecoder._se_v1("").intern());
			return true;
		}
		else if (zero != 1 && !CachePrefs.isNotificationEnabled(context)) {
			Logger.ww(tag, StringDecoder._se_v1("").intern());
			return true;
		}

		if (zero != 2){
			if (!(boolean)Sp.get(context, Key.UPSRegister())){
				Logger.ww(tag, StringDecoder._se_v1("").intern());
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false only when the register state is below 1, isFlagFalse is false, notifications
	 * are enabled and the UPS registration flag is true. Every other combination logs and returns
	 * true.
	 */
	public static boolean logRegisterState(Context context) {
		int registerState = CachePrefs.loadIntWithFallback(context);
		String tag = StringDecoder._se_v1("").intern();
		// A state of 1 or more, or a set isFlagFalse flag, skips the inner checks and falls to the
		// final log and true.
		if (registerState < 1 && !CachePrefs.isFlagFalse(context)) {
			if (!CachePrefs.isNotificationEnabled(context)) {
				Logger.dd(tag, StringDecoder._se_v1("").intern());
				return true;
			} else if ((boolean) Sp.get(context, Key.UPSRegister()) == false) {
				Logger.dd(tag, StringDecoder._se_v1("").intern());
				return true;
			}
			return false;
		}
		Logger.dd(tag, StringDecoder._se_v1("").intern());
		return true;
	}

	/**
	 * Counterpart of saveEncodedString. It returns null when nothing is stored, returns an empty
	 * value unchanged, and otherwise decrypts with the same tag.
	 */
	public static String loadDecodedString(Context context){
		String text = getPrefs(context).getString(StringDecoder._se_v1("").intern(), null);
		if (!TextUtils.isEmpty(text)) {
			text = AesRsaCrypto.decryptText(text, AndroidUtils.defaultTag);
		}

		return text;
	}

	public static void saveExtraInfo(Context context, String info) {
		Sp.set(context, Key.ExtraInfo().set(info));
	}

	public static void setRegistrationFlag(Context context, boolean value) {
		Sp.set(context, Key.RegistrationFlag().set(value));
	}

	public static void saveRegistrationId(Context context, String registrationId) {
		Sp.set(context, Key.RegistrationId().set(registrationId));
	}

	public static String getSavedRegistrationId(Context context) {
		return (String) Sp.get(context, Key.RegistrationId());
	}

	/**
	 * Each switch setter and getter pair uses the same Key factory, leaving storage to Sp rather
	 * than the cached file.
	 */
	public static void saveGlobalSwitch(Context context, boolean on) {
		Sp.set(context, Key.GlobalSwitch().set(on));
	}

	public static boolean isGlobalSwitch(Context context) {
		return (Boolean) Sp.get(context, Key.GlobalSwitch());
	}

	public static void saveBaseSwitch(Context context, boolean on) {
		Sp.set(context, Key.BaseSwitch().set(on));
	}

	public static boolean isBaseSwitch(Context context) {
		return (Boolean) Sp.get(context, Key.BaseSwitch());
	}

	public static void saveAltSwitch(Context context, boolean on) {
		Sp.set(context, Key.AltSwitch().set(on));
	}

	public static boolean isAltSwitch(Context context) {
		return (Boolean) Sp.get(context, Key.AltSwitch());
	}

	public static void saveCommonSwitch(Context context, boolean on) {
		Sp.set(context, Key.CommonSwitch().set(on));
	}

	public static boolean isCommonSwitch(Context context) {
		return (Boolean) Sp.get(context, Key.CommonSwitch());
	}

	public static void saveActionFlag(Context context, boolean value) {
		Sp.set(context, Key.ActionFlag().set(value));
	}

	/**
	 * Despite its generic name, this writes the UPS switch Key through Sp, not an entry in the
	 * cached file.
	 */
	public static void saveFlag(Context context, boolean value) {
		Sp.set(context, Key.UPSSwitch().set(value));
	}

}
