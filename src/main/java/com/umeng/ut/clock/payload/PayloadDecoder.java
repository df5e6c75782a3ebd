/*
 * Turns a response body string back into text: its bytes go through ByteTransform, then
 * ByteEncoder.decode with flag 2, then a charset; empty input or any exception gives an empty
 * string.
 */
package com.umeng.ut.clock.payload;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.ut.clock.util.ByteTransform;
import com.umeng.ut.clock.util.Logger;
import com.umeng.ut.core.util.codec.ByteEncoder;

public class PayloadDecoder {
	
	private static final String TAG = "";
	
	public static String decode(String responseData) {
		if(TextUtils.isEmpty(responseData)) {
			return "";
		}
		String ret = "";
		try {
			byte[] decoded = ByteTransform.transform(responseData.getBytes());
			ret = new String(ByteEncoder.decode(decoded, 2), StringDecoder._se_v1("").intern());
		} catch (Exception e) {
		    Logger.logError(TAG, e);
		}
		return ret;
	}
}
