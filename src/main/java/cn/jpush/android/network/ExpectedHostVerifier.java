/*
 * Accepts a TLS peer only when the reported hostname is non-empty and exactly equal,
 * case-sensitively, to the host given at construction; any other name fails verification.
 */
package cn.jpush.android.network;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.helper.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * <pre>
 * 明确判定是否符合预定的主机名，不通过的话，连接将会被断开
 * </pre>
 */
public class ExpectedHostVerifier implements HostnameVerifier
{
	public String expectedHost = null;
	
	public ExpectedHostVerifier(String expectedHost)
	{
		this.expectedHost = expectedHost;
	}
	
	@Override
	public boolean verify(String hostname, SSLSession session)
	{
		Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + hostname + Hbec65465._se_v1("").intern() + expectedHost);
		
		// A null or empty hostname is rejected before comparing, so a null expected host never
		// matches a missing hostname.
		if (TextUtils.isEmpty(hostname))
			return false;
		else 
			return TextUtils.equals(expectedHost, hostname);
	}
}
