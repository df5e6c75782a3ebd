/*
 * A server reply carrying a code, a timestamp and a text, parsed from the body when the reply is
 * built.
 */
package cn.jpush.android.protocol;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.local.JPushResponse;

import common.util.text.helper.StringHelper;

import java.nio.ByteBuffer;

public class TaggedResponse extends JPushResponse {

	/**
	 * A single signed byte, so a 0xFF byte reads as -1.
	 */
	int a;
	long b;
	String c_3;

	public TaggedResponse(int cmd, long mid, long requestId, ByteBuffer body) {
		super(cmd, mid, requestId, body);
		parseBody();
	}

	public TaggedResponse(JPushResponse src) {
		this(src.getCmd(), src.getRid(), src.rquestId, src.getBody());
	}

	public int getCode() {
		return a;
	}

	public long getTimestamp() {
		return b;
	}

	public String getText() {
		return c_3;
	}

	@Override
	protected void parseBody() {
		try {
			// code,timestamp,content
			ByteBuffer buf = ByteBuffer.wrap(this.body.array());
			a = buf.get();
			b = buf.getLong();
			// A two-byte length, then that many bytes of text; on any failure the fields read so
			// far are kept.
			int contentLength = buf.getShort();
			byte[] temp = new byte[contentLength];
			buf.get(temp);
			c_3 = new String(temp, StringDecoder._se_v1("").intern());
		} catch (Throwable e) {
			StringHelper.logError(e, StringHelper.builder(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern());
		}
	}

	@Override
	public String toString() {
		return StringHelper.builder(StringDecoder._se_v1("").intern()).append(a).append(StringDecoder._se_v1("").intern()).append(b)
				.append(StringDecoder._se_v1("").intern()).append(c_3).append(StringDecoder._se_v1("").intern()).append(super.toString())
				.toString();
	}
}
