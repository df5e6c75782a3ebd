/*
 * Holds the settings for one HTTP request: URL, optional path, headers, body or form parameters,
 * timeouts, TLS trust manager, hostname verifier, and flags for redirects, debug output and
 * compression. Callers fill it through the constructor and setters and read it back through
 * getters. getBodyBytes turns whatever payload was set into the bytes to send.
 */
package cn.jpush.android.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP 请求的定义，包含了 HTTP 请求头、协议主机端口等请求详细信息的封装。
 */
public class HttpRequest2
{
	
	
	private String						url;
	private String						path;									

	private Map							formParams;							
	private Object						body;								
	private Map							headers;								
	private int							connectTimeout;
	
	private int							readTimeout;
	private boolean						secure;
	private X509TrustManager			trustManager;
	private HostnameVerifier			hostnameVerifier;
	private boolean						followRedirects							= true;
	private boolean						debugMode								= false;
	private boolean						compressed								= false;

	
	public HttpRequest2(String url)
	{

		this.url = url;
		// Both timeouts start at -1 rather than 0, so the getters return -1 until a value is
		// assigned.
		this.connectTimeout = -1;
		this.readTimeout = -1;
		// The header map is created here, so setHeader never meets a null map.
		headers = new HashMap();
	}

	public String getUrl()
	{
		return url;
	}

	public void setBody(Object body)
	{
		this.body = body;
	}

	public void setPath(String path)
	{

		this.path = path;
	}

	public void setHeader(String name, String value)
	{

		// A second call with the same name replaces the earlier value, and names that differ only
		// in case are kept as separate entries.
		this.headers.put(name, value);
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public int getReadTimeout()
	{
		return readTimeout;
	}

	public boolean isSecure()
	{
		return secure;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public X509TrustManager getTrustManager()
	{
		return trustManager;
	}

	public HostnameVerifier getHostnameVerifier()
	{
		return hostnameVerifier;
	}

	/**
	 * Picks the payload in this order: a non-empty String body (encoded with the platform default
	 * charset), then a byte[] body, then form parameters encoded by HttpClient.buildQuery. It
	 * returns null when none of these yields bytes. An empty String body, or a body of another
	 * type, falls through to the form parameters.
	 */
	public byte[] getBodyBytes()
	{
		if (body != null)
		{
			if (body instanceof String)
			{
				if (!TextUtils.isEmpty((String) body))
				{
					return ((String) body).getBytes();
				}
			}
			else if (body instanceof byte[])
			{
				// The array itself is returned, not a copy, so later changes by the caller show up
				// in the request.
				return (byte[]) body;
			}
		}

		String params = HttpClient.buildQuery(formParams);
		if (!TextUtils.isEmpty(params))
		{
			return params.getBytes();
		}

		return null;
	}

	public Map getHeaders()
	{
		return headers;
	}

	public boolean isFollowRedirects()
	{
		return followRedirects;
	}

	public boolean isDebugMode()
	{
		return debugMode;
	}

	public String getPath()
	{
		return path;
	}

}
