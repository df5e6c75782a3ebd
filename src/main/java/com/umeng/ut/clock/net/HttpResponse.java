/*
 * Carries the outcome of one HttpClient request, where statusCode -1, timestamp 0, an empty
 * signature and null data mean nothing was received, and checks a reply body against its signature
 * header.
 */
package com.umeng.ut.clock.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.ut.clock.util.Digester;
import com.umeng.ut.clock.util.Logger;
import com.umeng.ut.core.util.codec.ByteEncoder;

public class HttpResponse {
	public int statusCode;
	public long timestamp;
	public String signature;
	public byte[] data;
	public long costTime;

	public HttpResponse() {
		statusCode = -1;
		timestamp = 0;
		signature = "";
		data = null;
		costTime = 0;
	}

	/**
	 * 验证HttpResponse签名是否相等
	 * 
	 * @param respData 响应数据
	 * @param responseSig 响应签名
	 * @return 验证是否通过 true-通过，false-不通过
	 */
	public static boolean verifySignature(String respData, String responseSig) {
		// Passes only when both strings are non-empty and responseSig equals the digest of
		// respData converted by ByteEncoder with flag 2, the same steps HttpClient uses to sign
		// requests; any exception yields false.
		boolean ret = false;
		try {
			if(!TextUtils.isEmpty(respData) && !TextUtils.isEmpty(responseSig)) {
				String TAG = "";
				String label = StringDecoder._se_v1("").intern();
				Logger.logInfo(TAG, label, respData, StringDecoder._se_v1("").intern(), responseSig);
				String digest = Digester.digest(respData);
				if(responseSig.equals(ByteEncoder.encodeToString(digest.getBytes(), 2))) {
					ret = true;
					Logger.logDebug(TAG, StringDecoder._se_v1("").intern());
				}else {
					ret = false;
					Logger.logDebug(TAG, StringDecoder._se_v1("").intern());
				}
			}
		}catch(Exception e) {
			Logger.logDebug("", e);
		}
		return ret;
	}
}
