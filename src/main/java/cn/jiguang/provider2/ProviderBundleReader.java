/*
 * Calls a named method on a content provider through ContentResolver.call and reads a string from
 * the returned Bundle. The choice between the two fields depends on the Bundle's integer status.
 */
package cn.jiguang.provider2;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

public class ProviderBundleReader
{

	public ProviderBundleReader()
	{}

	/**
	 * Returns "" if the method name restores empty, and null on any exception, such as a missing
	 * provider or a null result bundle.
	 */
	@TargetApi(11)
	public static String callProvider(Context context, Uri uri)
	{
		String TAG = Hbec65465._se_v1("").intern();
		String mReturn = null;
		try
		{
			String methodName = Hbec65465._se_v1("").intern();
			String method = SessionHelper.restoreString(methodName);
			if (TextUtils.isEmpty(method)) return "";

			Bundle result = null;
			if (Build.VERSION.SDK_INT >= 17)
			{
				// On API 17 and above an unstable client is used. It is released with release
				// below 24 and with close from 24, where close was added.
				ContentProviderClient contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
				result = contentProviderClient.call(method, null, null);
				if (Build.VERSION.SDK_INT < 24)
					contentProviderClient.release();
				else contentProviderClient.close();
			}
			else
			{
				result = context.getContentResolver().call(uri, method, null, null);
			}
			int code = 0;
			// 结果码为0时返回结果内容，否则返回另一字段
			if (result.getInt(Hbec65465._se_v1("").intern() , -1) == code)
			{
				String result_json = result.getString(Hbec65465._se_v1("").intern());
				Logger2.d(TAG, Hbec65465._se_v1("").intern()+ result_json);
				return result_json;
			}
			mReturn = result.getString(Hbec65465._se_v1("").intern());
		}
		catch (Exception e)
		{
			Logger2.w(TAG, new StringBuilder().append(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
		}
		return mReturn;
	}
}
