/*
 * Builds the encoded request body that HttpClient sends: four values are each encoded by
 * PayloadCipher and packed into a JSON object, which is formatted together with a fixed value and
 * the clock's time token, then encoded again as a whole. It needs ServerClock.init to have stored
 * a context and returns an empty string otherwise.
 */
package com.umeng.ut.clock.payload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.ut.clock.ServerClock;
import com.umeng.ut.core.util.codec.PayloadCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {

	/*
	 * 构建请求报文
	 */
	public static String buildRequest(String jsonParams) {

		Context context = ServerClock.getInstance().getContext();
		if(context == null) {
			return "";
		}

		String packageNameOrAppkey = "";
		try {
			// A failure to read the app key leaves an empty string in the payload rather than
			// aborting the build.
			packageNameOrAppkey = UMUtils.getAppkey(context);
		} catch (Throwable e) {
		}

		String packageName = context.getPackageName();

		String ext = "";
		String timeToken = ServerClock.getInstance().getTimeToken();

		String params = buildJsonParams(jsonParams, ext, packageNameOrAppkey, packageName);

		String bodyUnEncoded = String.format(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), timeToken, params);

		return PayloadCipher.encode(bodyUnEncoded);
	}

	private static String buildJsonParams(final String jsonParams, final String ext, final String dspId, final String packageName) {
		HashMap<String, String> paramsObject = new HashMap<String, String>();
		paramsObject.put(StringDecoder._se_v1("").intern(), ext);
		paramsObject.put(StringDecoder._se_v1("").intern(), jsonParams);
		paramsObject.put(StringDecoder._se_v1("").intern(), dspId);
		paramsObject.put(StringDecoder._se_v1("").intern(), packageName);

		Map<String, String> encodedParams = PayloadCipher.encodeValues(paramsObject);

		return new JSONObject(encodedParams).toString();
	}
}
