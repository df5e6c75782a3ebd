/*
 * A server reply whose body holds a single short value.
 */
package cn.jpush.android.protocol;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.local.JPushResponse;

import common.util.text.helper.StringHelper;

import java.nio.ByteBuffer;

public class ShortResponse extends JPushResponse {
	/**
	 * The short read from the body; it stays 0 when reading fails.
	 */
	private int a;

	public ShortResponse(int cmd, long mid, long requestId, ByteBuffer body) {
		super(cmd, mid, requestId, body);
		parseBody();
	}

	public ShortResponse(JPushResponse src) {
		this(src.getCmd(), src.getRid(), src.rquestId, src.getBody());
	}

	public int getValue() {
		return a;
	}

	@Override
	protected void parseBody() {
		try {
			// Reads a signed two-byte value at the body's current position, which moves it forward
			// by two.
			a = body.getShort();
		} catch (Throwable e) {
			StringHelper.logError(e, StringHelper.builder(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern());
		}

	}

	@Override
	public String toString() {
		return StringHelper.builder(StringDecoder._se_v1("").intern()).append(a).toString();
	}
}
