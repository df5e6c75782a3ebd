/*
 * Wraps a fixed provider URI, restored and parsed once in the constructor, and exposes a single
 * query call that delegates to ProviderBundleReader.
 */
package cn.jiguang.provider2;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

public class ProviderQuery
{
	private Context context;
	private Uri uri;

	public ProviderQuery(Context context)
	{
		this.context = context;
		String uri_string = Hbec65465._se_v1("").intern();
		String uriText = SessionHelper.restoreString(uri_string);
		Logger2.d(Hbec65465._se_v1("").intern() , Hbec65465._se_v1("").intern()+ uriText);
		uri = Uri.parse(uriText);
	}

	/**
	 * Passes on the reader's result, which may be null or "", and returns "" if the call itself
	 * throws.
	 */
	public String query()
	{
		try
		{
			return ProviderBundleReader.callProvider(context, uri);
		}
		catch (Exception e)
		{
			Logger2.w(Hbec65465._se_v1("").intern() , new StringBuilder().append(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
		}
		return "";
	}
}
