/*
 * Builds outgoing binary frames with ByteWriter and supplies the session key and string reader
 * that the response parsers and PacketReceiver rely on. Each build method writes a zero short
 * first, appends its fields, then overwrites that short with the finished size. buildSendPacket
 * then passes its frame to encryptPacket, which encrypts everything after a 24-byte header using
 * the key from getSessionKey. A random id cached in a static field is shared by getSessionKey and
 * buildLoginPacket.
 */
package cn.jiguang.protocol;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.device.ByteWriter;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.SecondaryCipher;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class PacketBuilder {

	/**
	 * The value is generated on first use and reused for the life of the process.
	 */
	public static int nextRandomId() {
		if (randomId != null) {
			return randomId;
		}
		randomId = Math.abs(new SecureRandom().nextInt());
		return randomId;
	}

	/**
	 * A stored uid above zero wins; until one exists the key comes from the cached random id, so
	 * it differs between process runs.
	 */
	public static String getSessionKey(Context context) {
		long uid = SessionHelper.getUid(context);
		if (uid > 0L) {
			return CryptoUtils.encodeLongToString(uid);
        }
		return CryptoUtils.encodeLongToString(nextRandomId());
	}

	/**
	 * The wire format is a signed two-byte length followed by that many bytes. A negative length
	 * or too few remaining bytes throws, and the response parsers turn that into code 10000. If
	 * decoding fails, null is returned after the bytes were consumed.
	 */
	public static String readString(ByteBuffer buffer) {
		short length = buffer.getShort();
		byte[] tmpBuf = new byte[length];
		buffer.get(tmpBuf);
		try {
			return new String(tmpBuf, StringDecoder._se_v1("").intern());
		} catch (Throwable e) {
		}
		return null;
    }

	public static byte[] buildBasicPacket(long sequence, int command, long uid, short serviceId, int length, int crc) {
		ByteWriter writer = new ByteWriter(0x5000);
		// Placeholder for the frame size, overwritten once all fields are written.
		writer.writeShort(0);
		writer.writeByte(7);
		writer.writeByte(2);
		writer.writeLong(sequence);
		writer.writeInt((long) command);
		writer.writeLong(uid);
		writer.writeInt((long) serviceId);
		writer.writeByte(length);
		writer.writeShort(crc);
		int totalLength = writer.size();
		// Patches offset 0 with the final size, so the size counts these two bytes as well.
		writer.writeShortAt(totalLength, 0);
		byte[] buf = writer.toByteArray();
		return buf;
	}

	public static byte[] buildLoginPacket(long sequence, String appKey, String jpushId, String packageName, String version, long serverTime, String extra) {
		// Fills the int slot where buildSendPacket writes JConstants.tcpSessionId.
		int randomId = nextRandomId();
		ByteWriter writer = new ByteWriter(0x5000);
		writer.writeShort(0);
		writer.writeByte(29);
		writer.writeByte(0);
		writer.writeLong(sequence);
		writer.writeInt((long) randomId);
		writer.writeLong(0L);

		writer.writeString(appKey);
		writer.writeString(jpushId);
		writer.writeString(packageName);

		writer.writeByte(0);
		writer.writeString(version);
		writer.writeInt(serverTime);
		writer.writeString(extra);

		int totalLength = writer.size();
		writer.writeShortAt(totalLength, 0);
		byte[] buf = writer.toByteArray();
		return buf;
	}

	public static byte[] buildRegisterPacket(long sequenceId, long serviceId, String imei, String imsi, String pkgName, long timestamp,
		byte deviceId, int userId, String deviceName, String osVersion, String countryCode, String languageCode, int protocolVersion, int authCode, String userCode) {
		ByteWriter writer = new ByteWriter(0x5000);
		writer.writeShort(0);
		writer.writeByte(26);
		writer.writeByte(1);
		writer.writeLong(sequenceId);
		writer.writeInt(0L);
		writer.writeLong(serviceId);
		writer.writeByte(97);
		writer.writeByte(0);
		writer.writeShort(0);

		writer.writeString(imei);
		writer.writeString(pkgName);
		writer.writeString(imsi);
		writer.writeByte(0);
		writer.writeInt(timestamp);

		writer.writeByte(deviceId);
		writer.writeByte(userId);
		writer.writeString(deviceName);
		writer.writeString(osVersion);
		writer.writeString(countryCode);
		writer.writeString(languageCode);
		writer.writeByte(protocolVersion);
		writer.writeByte(authCode);
		writer.writeString(userCode);
		// Same size patch as the other builders.
		writer.writeShortAt(writer.size(), 0);
		return writer.toByteArray();
	}

	public static byte[] buildSendPacket(Context context, int command, int serviceId, long sequenceId, byte[] data, long id) {
		ByteWriter writer = new ByteWriter(0x5000);
		writer.writeShort(0);
		writer.writeByte(serviceId);
		writer.writeByte(command);
		writer.writeLong(sequenceId);
		writer.writeInt((long) JConstants.tcpSessionId);
		// An id of zero means "use the stored session uid".
		if (id == 0) {
			id = SessionHelper.getUid(context);
		}
		writer.writeLong(id);
		writer.writeBytes(data);
		int totalLength = writer.size();
		writer.writeShortAt(totalLength, 0);
		// The size at offset 0 is the plaintext size here; encryptPacket replaces it with the
		// encrypted size.
		return encryptPacket(context, writer.toByteArray());
	}

	public static byte[] encryptPacket(Context context, byte[] bytes) {
		String TAG = StringDecoder._se_v1("").intern();
		// Null or empty input is returned unchanged; any other input must hold at least 24 bytes,
		// or the body array size goes negative.
		if (bytes != null && bytes.length != 0) {
			int bodyLength = bytes.length - 24;
			byte[] headerBuf = new byte[24];
			byte[] body = new byte[bodyLength];
			System.arraycopy(bytes, 0, headerBuf, 0, 24);
			System.arraycopy(bytes, 24, body, 0, bodyLength);
			String token = getSessionKey(context);
			try {
				byte algorithm = JConstants.tcpAlgorithm;

				byte[] crypt;
				// Algorithm 2 selects SecondaryCipher; any other value uses AES with the key's
				// first 16 characters as IV, so a shorter key makes substring throw and the method
				// returns null.
				if (algorithm == 2) {
					SecondaryCipher cipher = new SecondaryCipher();
					crypt = cipher.encrypt(body, token);
				} else {
					crypt = CryptoUtils.aesCrypt(body, token, token.substring(0, 16), true);
				}

				byte[] buf2 = new byte[crypt.length + 24];
				System.arraycopy(headerBuf, 0, buf2, 0, 24);
				System.arraycopy(crypt, 0, buf2, 24, crypt.length);

				// Big-endian size of the encrypted frame: a 40-byte ciphertext gives 64, written
				// as 0x00 and 0x40, and the flag below turns byte 0 into 0x80. PacketHeader masks
				// that bit off with 32767.
				buf2[0] = (byte) (0xFF & ((crypt.length + 24) >>> 8));
				buf2[1] = (byte) (0xFF & (crypt.length + 24));

				// high bit of the length field is set; byte 4 carries the algorithm
				buf2[0] = (byte) (buf2[0] | 0x80);
				// Offset 4 is where PacketHeader reads its encryption byte; in a buildSendPacket
				// frame it is the first byte of the sequence.
				buf2[4] = algorithm;

				return buf2;
			} catch (Exception e) {
				String msg = StringDecoder._se_v1("").intern() + e;
				Logger2.warn(TAG, msg);
				Logger2.warnQuiet(TAG, StringDecoder._se_v1("").intern());
			}
			// Callers get null when encryption throws.
			return null;
		}
		return bytes;
	}

	/**
	 * Unlike the other builders, this writes no size prefix.
	 */
	public static byte[] buildShortPacket(short sessionId, short command, String uid) {
		ByteWriter writer = new ByteWriter(0x5000);
		writer.writeByte(sessionId);
		writer.writeByte(command);
		writer.writeString(uid);
		return writer.toByteArray();
	}

	/**
	 * Shared cache behind nextRandomId.
	 */
	private static Integer randomId = null;
}
