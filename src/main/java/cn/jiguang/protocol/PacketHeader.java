/*
 * Reads the fixed header fields from the front of a byte array using ByteBuffer's default
 * big-endian order. Any exception, such as one from an array that is too short, is swallowed,
 * leaving the fields not yet read at zero.
 */
package cn.jiguang.protocol;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ByteBuffer;

public class PacketHeader {

	private boolean extended = false;
	public int bodyLength;
	public int version;
	public int command;
	public byte encryption;
	public long serviceId;
	public int sessionId;
	public long sequence;

	public PacketHeader(boolean extended, byte[] dataBuf) {
		try {
			this.extended = extended;
			ByteBuffer buffer = ByteBuffer.wrap(dataBuf);
			this.bodyLength = buffer.getShort();
			// Strips the flag bit that encryptPacket sets: bytes 0x80 0x40 read as short -32704,
			// then masked to 64.
			this.bodyLength &= 32767;
			this.version = buffer.get();
			this.command = buffer.get();
			this.encryption = buffer.get();
			// One byte and one int are skipped unread.
			buffer.get();
			buffer.getInt();
			this.serviceId = buffer.getShort();
			// Without the extended field the layout takes 2+1+1+1+1+4+2+8 = 20 bytes, which is the
			// size PacketReceiver copies; the extended form adds 4 bytes before the sequence.
			if (extended) {
				this.sessionId = buffer.getInt();
			}
			this.sequence = buffer.getLong();
		} catch (Throwable ignored) {
		}
	}

	@Override
	public String toString() {
        return StringDecoder._se_v1("").intern() + bodyLength + StringDecoder._se_v1("")
            .intern() + version + StringDecoder._se_v1("").intern() + command + StringDecoder._se_v1("").intern()
            + serviceId + (extended ? StringDecoder._se_v1("").intern() + sessionId : "")
            + StringDecoder._se_v1("").intern() + sequence;
	}
}
