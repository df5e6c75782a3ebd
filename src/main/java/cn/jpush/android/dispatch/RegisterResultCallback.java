/*
 * Handles the reply to a registration request. Empty content only logs a warning. Otherwise four
 * fields are read from the JSON and each is saved through CachePrefs under cacheId. If no earlier
 * id was known, the register type is set to 2 and the push SDK is initialised with the new values;
 * if the earlier id differs, the change is only logged. JSON errors are caught and logged.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

class RegisterResultCallback implements ResultCallback {
	
	final ThirdPushManager2 manager;
	final String cacheId;
	final String oldRomId;
	
	RegisterResultCallback(ThirdPushManager2 manager, String id, String oldRomId) {
		this.manager = manager;
		this.cacheId = id;
		this.oldRomId = oldRomId;
	}

	@Override
	public void onNoResult() {
		Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
	}

	@Override
	public void onResult(Context context, String content) {
		String tag = StringDecoder._se_v1("").intern();
		if (TextUtils.isEmpty(content)) {
			Logger.w(tag, StringDecoder._se_v1("").intern());
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			// optString returns an empty string for a missing key, so absent fields are still
			// written to the cache below.
			String romId = json.optString(StringDecoder._se_v1("").intern());
			String token = json.optString(StringDecoder._se_v1("").intern());
			String type = json.optString(StringDecoder._se_v1("").intern());
			String reg = json.optString(StringDecoder._se_v1("").intern());
			CachePrefs.saveJAppKey(context, cacheId, romId);
			CachePrefs.saveMAppKey(context, cacheId, token);
			CachePrefs.saveMAppId(context, cacheId, type);
			CachePrefs.saveMAppSecret(context, cacheId, reg);
			// Only a first registration starts the SDK; when an earlier id exists, the new values
			// are cached but initPushSdk is not called.
			if (TextUtils.isEmpty(oldRomId)) {
				Logger.d(tag, StringDecoder._se_v1("").intern() + romId);
				CachePrefs.saveRegisterType(context, 2);
				manager.initPushSdk(context, romId, token, type, reg);
			} else if (!TextUtils.equals(romId, oldRomId)) {
				Logger.ww(tag, StringDecoder._se_v1("").intern() + oldRomId + StringDecoder._se_v1("").intern() + romId);
			}
		} catch (Throwable t) {
			StringHelper.logFailure(t, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), tag);
		}
	}

}
