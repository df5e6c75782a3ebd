/*
 * Parses a server reply body into public fields, with the leading short result code deciding which
 * fields follow. Parsing runs inside the constructor; a null buffer only logs a warning and leaves
 * every field at its default. A read failure in any branch replaces the result code with 10000
 * instead of throwing.
 */
package cn.jiguang.protocol;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.filelog.Logger2;

import java.nio.ByteBuffer;

public class CommandResponse {

	private ByteBuffer buffer;
	private String detail;
	private String message;
	private final PacketHeader header;
	public String appKey;
	public String deviceId;
	public String extra;
	public int resultCode;
	public long serverTime;

	public CommandResponse(PacketHeader header, ByteBuffer buffer) {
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
			// The two-byte read advances the buffer position that every later read relies on; the
			// value is sign-extended, so codes above 32767 come out negative and skip the error
			// log.
			this.resultCode = this.buffer.getShort();
        } catch (Throwable unused) {
			this.resultCode = 10000;
		}
        if (this.resultCode > 0) {
            String msg = StringDecoder._se_v1("")
                    .intern() + this.resultCode;
			Logger2.error(StringDecoder._se_v1("")
                .intern(), msg);
		}
		ByteBuffer buffer = this.buffer;
		int i = this.resultCode;
		// Code 0 carries serverTime, deviceId and appKey; 1007 carries message; 1012 carries
		// detail for NetworkConfig.applyConfig; any other nonzero code reads nothing more.
		if (i != 0) {
			if (i == 1007) {
				try {
					this.message = PacketBuilder.readString(buffer);
                } catch (Throwable unused2) {
					this.resultCode = 10000;
				}
            } else if (i != 1012) {
            } else {
                try {
                    this.detail = PacketBuilder.readString(buffer);
                } catch (Throwable th) {
					this.resultCode = 10000;
                }
                // Called even when the read failed, in which case detail is still null.
                NetworkConfig.applyConfig(JCoreManager.getAppContext(null),
                    this.detail);
			}
		} else {
			try {
				this.serverTime = buffer.getLong();
				this.deviceId = PacketBuilder.readString(buffer);
				this.appKey = PacketBuilder.readString(buffer);
            } catch (Throwable unused3) {
				this.resultCode = 10000;
			}
		}
	}

	@Override
	public String toString() {
        // parse never assigns extra, so it prints null unless a caller set the public field.
        return StringDecoder._se_v1("").intern() + this.resultCode + StringDecoder._se_v1("")
            .intern() + this.serverTime + StringDecoder._se_v1("").intern() + this.deviceId + StringDecoder._se_v1("").intern() + this.appKey +
            StringDecoder._se_v1("").intern() + this.extra + StringDecoder._se_v1("")
            .intern() + this.detail;
	}
}
