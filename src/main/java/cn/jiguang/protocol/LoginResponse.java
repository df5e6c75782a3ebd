/*
 * Parses a login reply body into fields selected by the leading short result code, running the
 * parse from the constructor. A null buffer only logs a warning. Read failures set the result code
 * to 10000, except for the trailing flag byte, whose absence is only logged. A 1012 reply hands
 * its string payload to NetworkConfig.applyConfig, as CommandResponse does.
 */
package cn.jiguang.protocol;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

import java.nio.ByteBuffer;

public class LoginResponse {

	private ByteBuffer buffer;
	private String details;
	public int flag;
	private final PacketHeader header;
	private String name;
	public int requestId;
	public int resultCode;
	private int subCode;
	public int timestamp;

	public LoginResponse(PacketHeader header, ByteBuffer buffer) {
		this.header = header;
		if (buffer != null) {
			this.buffer = buffer;
			parse();
		} else {
			Logger2.warn(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
		}
	}

	private void parse() {
		try {
			this.resultCode = this.buffer.getShort();
        } catch (Throwable unused) {
            this.resultCode = 10000;
        }
        String TAG = StringDecoder._se_v1("").intern();
        if (this.resultCode > 0) {
            String msg = StringDecoder._se_v1("").intern() +
                this.resultCode;
			Logger2.error(TAG, msg);
		}
		ByteBuffer buffer = this.buffer;
		// Starting at -1 keeps flag at -1 for nonzero codes and for success replies that end
		// before the flag byte.
		this.flag = -1;
		int i = this.resultCode;
		// Success layout: int requestId, short subCode, length-prefixed name, int timestamp, then
		// an optional flag byte.
		if (i == 0) {
			try {
				this.requestId = buffer.getInt();
				this.subCode = buffer.getShort();
				this.name = PacketBuilder.readString(buffer);
				this.timestamp = buffer.getInt();
            } catch (Throwable unused2) {
                this.resultCode = 10000;
            }
			// This read has its own try block, so a missing flag byte leaves resultCode at 0 and
			// the reply still counts as a success.
			try {
				this.flag = buffer.get();
                Logger2.debug(TAG, StringDecoder._se_v1("").intern() + this.flag);
            } catch (Throwable th) {
                StringHelper.logThrowable(StringDecoder._se_v1("").intern(),
                    th, TAG);
            }
		} else if (i == 1012) {
			try {
				this.details = PacketBuilder.readString(buffer);
            } catch (Throwable th) {
				this.resultCode = 10000;
			}
			// Runs even if readString threw, passing a null details value.
			NetworkConfig.applyConfig(JCoreManager.getAppContext(null), this.details);
		}
	}

	@Override
	public String toString() {
        return StringDecoder._se_v1("").intern() + this.resultCode +
            StringDecoder._se_v1("").intern() + this.requestId +
            StringDecoder._se_v1("").intern() + this.subCode +
            StringDecoder._se_v1("").intern() + this.name + StringDecoder._se_v1("").intern() +
            this.timestamp +
            StringDecoder._se_v1("").intern() + this.flag + StringDecoder._se_v1("")
            .intern() + this.details;
	}
}
