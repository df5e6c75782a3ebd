/*
 * Runs one switch fetch on the executor: it builds a JSON body with the app id, stored version, a
 * fresh UUID, the protocol version and a fixed field, posts it to each URL in RemoteSwitch.urls in
 * turn, and passes the first reply with code 0 whose echoed UUID matches to
 * RemoteSwitch.parseResponse. runTask only logs a non-zero result.
 */
package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.cache2.HttpSender;
import cn.jiguang.cache2.SendResult;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.CommonUtils;

import java.util.UUID;

import org.json.JSONObject;

class SyncTask extends SafeRunnable {

	private Context context;

	SyncTask(Context context) {
		this.context = context;
		this.taskName = Hbec65465._se_v1("").intern();
	}

	/**
	 * Returns 0 after any reply with code 0, -2 on code -3, and -1 when the app id or a URL is
	 * empty, every URL fails, or anything throws.
	 */
	private int sendRequest(Context context) {
		String urlHex = Hbec65465._se_v1("").intern();
		String appId = null;
		try {
			appId = AppIdProvider.getAppId(context);
			String tag = Hbec65465._se_v1("").intern();
			if (TextUtils.isEmpty(appId)) {
				Logger2.error(tag, Hbec65465._se_v1("").intern());
				return -1;
			}
			// The cast expects a Long; null or another type throws and ends with -1.
			long existedVersion = (Long) PrefsHelper.getValue(context, Setting.versionKey());
			// Called before the loop, so any change it makes to RemoteSwitch.urls sets the order
			// in which URLs are tried.
			CommonUtils.swapFirstTwo(context, RemoteSwitch.urls);
			for (String url : RemoteSwitch.urls) {
				// A new UUID per URL; the reply must echo it under the same key.
				String uuid = UUID.randomUUID().toString();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(Hbec65465._se_v1("").intern(), appId);
				jsonObject.put(Hbec65465._se_v1("").intern(), existedVersion);
				jsonObject.put(urlHex, uuid);
				jsonObject.put(Hbec65465._se_v1("").intern(), RemoteSwitch.getProtocolVersion());
				jsonObject.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
				Logger2.debug(tag, Hbec65465._se_v1("").intern() + url + Hbec65465._se_v1("").intern() + jsonObject.toString());
				// An empty URL aborts the whole request instead of trying the next one.
				if (TextUtils.isEmpty(url)) {
					Logger2.error(tag, Hbec65465._se_v1("").intern());
					return -1;
				}
				SendResult result = HttpSender.postPayload(
					url,
					jsonObject.toString(),
					context,
					false,
					3,
					3
				);
				Logger2.debug(tag, Hbec65465._se_v1("").intern() + result.getCode() + Hbec65465._se_v1("").intern() + result.getResponse());
				int code = result.getCode();
				// Code 3006 clears RemoteSwitch.requesting so a later fetchIfNeeded can fetch
				// again; it and every other non-zero code except -3 move on to the next URL.
				if (code == -3) {
					return -2;
				} else if (code == 3006) {
					RemoteSwitch.requesting = null;
					continue;
				} else if (code == -1) {
					Logger2.debug(tag, Hbec65465._se_v1("").intern() + jsonObject.toString() + Hbec65465._se_v1("").intern() + result.getResponse());
					continue;
				} else if (code != 0) {
					Logger2.debug(tag, Hbec65465._se_v1("").intern() + jsonObject.toString() + Hbec65465._se_v1("").intern());
					continue;
				}
				// An empty body counts as done and leaves the switch unchanged.
				if (TextUtils.isEmpty(result.getResponse())) {
					return 0;
				}
				// The body is parsed twice: once for the echoed UUID, again for parseResponse.
				String returnUuid = new JSONObject(
					result.getResponse()
				).optString(urlHex);
				// only accept the answer that belongs to this request
				if (!uuid.equals(returnUuid)) {
					Logger2.error(tag, Hbec65465._se_v1("").intern() + uuid + Hbec65465._se_v1("").intern() + returnUuid);
					return 0;
				}
				JSONObject realResult = new JSONObject(result.getResponse());
				RemoteSwitch.parseResponse(context, realResult);
				return 0;
			}
		} catch (Throwable t) {
			return -1;
		}
		return -1;
	}

	/**
	 * One attempt per run; nothing is rescheduled here and failures are only logged with their
	 * result code.
	 */
	@Override
	public void runTask() {
		String tag = Hbec65465._se_v1("").intern();
		Logger2.debug(tag, Hbec65465._se_v1("").intern());
		int result = sendRequest(context);
		if (result != 0) {
			Logger2.error(tag, Hbec65465._se_v1("").intern() + result);
		}
	}
}
