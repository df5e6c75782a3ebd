/*
 * Holds one shared clock that adds a server-derived offset to local time, along with the
 * application context that the request code reads back. init must receive a non-null context
 * before those callers can use it.
 */
package com.umeng.ut.clock;

import android.content.Context;

import common.util.text.helper.StringHelper;

public class ServerClock {

	private Context context = null;

	private long timeOffset = 0;

	public static ServerClock getInstance() {
		return instance;
	}

	public long getCurrentTimeMillis() {
		long ret = System.currentTimeMillis();
		ret += timeOffset;

		return ret;
	}

	public Context getContext() {
		return context;
	}

	public String getTimeToken() {
		StringBuilder sb = StringHelper.newBuilder("");
		sb.append(getCurrentTimeMillis());
		return sb.toString();
	}

	public void setServerTime(long serverTime) {
		// Stores server time minus local time, so later readings follow the server; e.g. server
		// 1,000,500 against local 1,000,000 gives an offset of 500.
		this.timeOffset = serverTime - System.currentTimeMillis();
	}

	public synchronized void init(Context context) {
		if(this.context == null) {
			if(context == null) {
				return;
			} else if(context.getApplicationContext() != null) {
				this.context = context.getApplicationContext();
			} else {
				this.context = context;
			}
		}
	}

	private ServerClock() {}
	private final static ServerClock instance = new ServerClock();
}
