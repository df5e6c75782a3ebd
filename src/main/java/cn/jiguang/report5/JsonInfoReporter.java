/*
 * Sends device information as JSON only when it differs from what was last recorded. cleanup
 * fetches the device info and compares its MD5 against a hash held in PrefStore. If they differ,
 * it stores the processed text in cachedInfo and calls super.cleanup. clearData then sends
 * cachedInfo, saves a new hash through persist and resets cachedInfo. appContext is set only in
 * getTag, so getTag must run before isChanged or persist read it.
 */
package cn.jiguang.report5;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.deviceinfo2.DeviceInfoProvider;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.ActionTask;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonInfoReporter extends ActionTask {

	/**
	 * Written only by getTag and read by isChanged and persist, which see null if getTag has not
	 * yet run.
	 */
	private Context appContext;
	/**
	 * Filled by cleanup and sent, hashed and then set back to null by clearData.
	 */
	private JSONObject cachedInfo;

	JsonInfoReporter() {
	}

	public static JsonInfoReporter getInstance() {
		return InfoReporterHolder.instance;
	}

	/**
	 * Returns true when no hash is stored or hashing throws, so doubtful cases lead to a send. It
	 * returns false only when the stored hash equals the MD5 of obj's text.
	 */
	private boolean isChanged(JSONObject obj) {
		String cachedName = PrefStore.getCachedName(appContext);
		String str = StringDecryptor._se_v1("").intern();
		if (TextUtils.isEmpty(cachedName)) {
			Logger2.debug(str,
					StringDecryptor._se_v1("").intern());
			return true;
		}
		try {
			String fileName = CommonUtils
					.md5Hex(obj.toString());
			return !cachedName.equals(fileName);
		} catch (Exception e) {
			Logger2.warn(str,
					new StringBuilder(StringDecryptor._se_v1("").intern())
							.append(e.getMessage()).toString());
			return true;
		}
	}

	/**
	 * Hashes the restored form of the cached entry and saves that hash, which is what isChanged
	 * later compares against. A null entry saves nothing, and errors are only logged.
	 */
	private void persist() {
		String str2 = StringDecryptor._se_v1("").intern();
		try {
			Object object = cachedInfo
					.get(StringDecryptor._se_v1("").intern());
			if (object != null) {
				String fileName = CommonUtils
						.md5Hex(SessionHelper.restoreString(object
								.toString()));
				PrefStore.saveCachedName(appContext,
						fileName);
				Logger2.debug(str2,
						StringDecryptor._se_v1("")
								.intern() + fileName);
			}
		} catch (Exception e) {
			Logger2.warn(str2,
					new StringBuilder(StringDecryptor._se_v1("").intern())
							.append(e.getMessage()).toString());
		}
	}

	@Override
	protected String getTag(Context context) {
		this.appContext = context;
		return StringDecryptor._se_v1("").intern();
	}

	@Override
	protected void cleanup(Context context, String str) {

		String str2 = StringDecryptor._se_v1("").intern();
		// As in clearData, a true result for code 1900 stops the method before any device info is
		// read.
		if (ActionPolicy.getInstance()
				.checkPermitted(1900)) {
			return;
		}
		try {
			JSONObject deviceInfo = DeviceInfoProvider
					.getDeviceInfo(context);
			if (deviceInfo == null) {
				Logger2.warn(str2,
						StringDecryptor._se_v1("").intern());
				return;
			} else if (isChanged(deviceInfo)) {
				String processString;
				String obj = deviceInfo.toString();
				try {
					processString = SessionHelper
							.processString(obj);
				} catch (Exception e) {
					Logger2.warn(str2,
							StringDecryptor._se_v1("").intern()
									+ e.getMessage());
					// With an empty result, the check below caches nothing and super.cleanup is
					// not called.
					processString = "";
				}
				if (!TextUtils.isEmpty(processString)) {
					if (cachedInfo == null) {
						cachedInfo = new JSONObject();
					}
					cachedInfo.put(StringDecryptor._se_v1("").intern(),
							processString);
					Logger2.debug(str2, new StringBuilder(
							StringDecryptor._se_v1("").intern())
							.append(cachedInfo).append(
									StringDecryptor._se_v1("").intern())
							.append(deviceInfo.toString())
							.toString());
					super.cleanup(context, str);
					return;
				}
				return;
			} else {
				Logger2.debug(str2,
						StringDecryptor._se_v1("").intern());
				return;
			}
		} catch (JSONException e2) {
			Logger2.warn(str2, new StringBuilder()
					.append(StringDecryptor._se_v1("").intern()).append(
							e2.getMessage()).toString());
		}
	}

	@Override
	protected void clearData(Context context, String str) {
		if (ActionPolicy.getInstance()
				.checkPermitted(1900)) {
			return;
		}
		String str2 = StringDecryptor._se_v1("").intern();
		// If cleanup did not fill cachedInfo, nothing is sent and no hash is saved.
		if (cachedInfo == null) {
			Logger2.warn(str2,
					StringDecryptor._se_v1("").intern());
			return;
		}
		JReportHelper.sendJson(context, cachedInfo,
				StringDecryptor._se_v1("").intern());
		super.clearData(context, str);
		// Must run before cachedInfo is reset below, because it reads the entry from it.
		persist();
		Logger2.debug(str2, new StringBuilder()
				.append(str)
				.append(StringDecryptor._se_v1("").intern())
				.append(cachedInfo).toString());
		// Resetting means a later clearData sends nothing until cleanup caches new data.
		cachedInfo = null;
	}
}
