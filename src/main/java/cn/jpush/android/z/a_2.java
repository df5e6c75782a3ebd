package cn.jpush.android.z;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.local.JPushResponse;

import common.util.text.helper.StringHelper;

import java.nio.ByteBuffer;

public class a_2 extends JPushResponse {
	private int a;

	public a_2(int cmd, long mid, long requestId, ByteBuffer body) {
		super(cmd, mid, requestId, body);
		parseBody();
	}

	public a_2(JPushResponse src) {
		this(src.getCmd(), src.getRid(), src.rquestId, src.getBody());
	}

	public int a() {
		return a;
	}

	@Override
	protected void parseBody() {
		try {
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
