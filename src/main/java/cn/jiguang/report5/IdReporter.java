/*
 * Reads the device's IMEI and Android ID and sends them together as one JSON report, unless an
 * action policy check says to skip or neither identifier is available. The framework behind
 * ActionTask drives it through the overridden getTag, cleanup and clearData methods. cleanup only
 * logs and then defers to the base class. clearData does the reading, building and sending.
 */
package cn.jiguang.report5;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.task.ActionTask;
import cn.jiguang.util.DeviceInfo;

import org.json.JSONObject;

public class IdReporter extends ActionTask {

	IdReporter() {
	}

	/**
	 * The constructor is package-private, so callers get the single instance created when
	 * ReportTaskHolder is first loaded.
	 */
	public static IdReporter getInstance() {
		return ReportTaskHolder.instance;
	}

	@Override
	protected String getTag(Context context) {
		return StringDecryptor._se_v1("").intern();
	}

	@Override
	protected void cleanup(Context context, String str) {
		String stringBuilder = StringDecryptor._se_v1("")
				.intern() + str;
		Logger2.debug(StringDecryptor._se_v1("").intern(), stringBuilder);
		super.cleanup(context, str);
	}

	@Override
	protected void clearData(Context context, String str) {
		String stringBuilder = StringDecryptor._se_v1("").intern() + str;
		String str2 = StringDecryptor._se_v1("").intern();
		Logger2.debug(str2, stringBuilder);

		// When the policy check for code 1030 returns true, the method logs and returns without
		// reading either identifier.
		if (ActionPolicy.getInstance()
				.checkPermitted(1030)) {
			Logger2.debug(str2,
					StringDecryptor._se_v1("")
							.intern());
			return;
		}
		String iMei = DeviceInfo.getInstance().getImei(context);
		String androidId = DeviceInfo.getInstance().getAndroidId(context);
		// Nothing is sent only when both values are empty. If just one is empty, it is still put
		// into the JSON.
		if (TextUtils.isEmpty(iMei) && TextUtils.isEmpty(androidId)) {
			Logger2.warn(str2,
					StringDecryptor._se_v1("")
							.intern());
			return;
		}
		// Any exception from building or sending the JSON is caught and logged, and
		// super.clearData is then skipped.
		try {
			JSONObject reportInfo = new JSONObject();
			reportInfo.put(StringDecryptor._se_v1("").intern(), iMei);
			reportInfo.put(StringDecryptor._se_v1("").intern(), androidId);
			Logger2.debug(str2,
					StringDecryptor._se_v1("").intern() + reportInfo);
			JReportHelper.sendJson(context, reportInfo,
					StringDecryptor._se_v1("").intern());
			super.clearData(context, str2);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.warn(str2,
					StringDecryptor._se_v1("").intern()
							+ e.getMessage());
		}
	}
}
