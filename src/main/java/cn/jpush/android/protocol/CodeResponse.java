/*
 * A server reply that holds a status code and a text, both read from the body when the reply is
 * built.
 */
package cn.jpush.android.protocol;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushResponse;

import common.util.text.helper.StringHelper;

import java.nio.ByteBuffer;

public class CodeResponse extends JPushResponse {
	/**
	 * Status code, read only for cmd 10 and 38; it stays 0 for any other cmd.
	 */
	public int a;
	String b;

	public CodeResponse(int cmd, long mid, long requestId, ByteBuffer body) {
		super(cmd, mid, requestId, body);
		parseBody();
	}

	public CodeResponse(JPushResponse src) {
		this(src.getCmd(), src.getRid(), src.rquestId, src.getBody());
	}

	public String getText() {
		return b;
	}

	@Override
	protected void parseBody() {
		String str = StringDecoder._se_v1("").intern();
		try {
			if ((super.cmd == 10) || (super.cmd == 38)) {
				this.a = this.body.getShort();
			}
			// For any cmd except 38, a positive code stops parsing and leaves the text null. For
			// cmd 38 the text is read whatever the code is.
			if (super.cmd != 38 && this.a > 0) {
				Logger.e(str, StringDecoder._se_v1("").intern() + this.a);
				return;
			}
			// The text is prefixed by a signed two-byte length, and that many bytes are read after
			// it.
			int contentLength = this.body.getShort();
			byte[] temp = new byte[contentLength];
			this.body.get(temp);
			this.b = new String(temp, StringDecoder._se_v1("").intern());
		} catch (Throwable e) {
			StringHelper.logError(e, StringHelper.builder(StringDecoder._se_v1("").intern()), str);
		}
	}

	@Override
	public String toString() {
		return StringHelper.builder(StringDecoder._se_v1("").intern()).append(b).append(StringDecoder._se_v1("").intern()).append(super.toString()).toString();
	}
}
