/*
 * Records the outcome of one request: its URL, message, HTTP status code, error code, retry count,
 * cancelled and finished flags, and a map of extra name-value pairs. toString reports only the
 * message and the status code.
 */
package cn.jpush.android.network;

import apkmanager.stringen.v1.Hbec65465;

import java.util.HashMap;
import java.util.Map;

public class ResultInfo
{
	private String					url;
	private String					message;								
	private int						retryCount;								
	private boolean					cancelled;
	private boolean					finished;
	/**
	 * Both codes start at -1 and keep that value until a setter replaces them.
	 */
	private int						statusCode								= -1;
	private int						errorCode								= -1;
	private Map						extras;									

	/**
	 * This constructor leaves the URL null and the retry count and flags at their Java defaults.
	 */
	public ResultInfo()
	{
		extras = new HashMap();
	}

	public ResultInfo(String url)
	{
		this.url = url;
		retryCount = 0;
		cancelled = false;
		finished = false;
		extras = new HashMap();
	}

	public String getMessage()
	{
		return message;
	}

	public void setStatusCode(int code)
	{
		statusCode = code;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void addExtra(String name, String value)
	{
		if (extras != null)
		{
			extras.put(name, value);
		}
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	@Override
	public String toString()
	{
		// The output wraps the message in a closing quote and then the status code, ending in '}'.
		// For example, status 200 appears as its digits just before the brace.
		StringBuilder sb = new StringBuilder(Hbec65465._se_v1("").intern());
		sb.append(message)
				.append('\'')
				.append(Hbec65465._se_v1("").intern());
		sb.append(statusCode)
				.append('}');
		return sb.toString();
	}
}
