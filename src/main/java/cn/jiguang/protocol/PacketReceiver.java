/*
 * Turns one received frame into a header and a decrypted body, then hands them to
 * ActionDispatcher. decode takes the first 20 bytes as the header and uses its length field to cut
 * out the body. It decrypts the body with the given key or the session key, reporting event codes
 * through EventReporter when a step fails. receive wraps decode, records traffic per host and
 * port, and returns true only when dispatch returns normally.
 */
package cn.jiguang.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session.EventReporter;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.SecondaryCipher;

import java.nio.ByteBuffer;

public class PacketReceiver {

	public static Pair decode(Context context, byte[] dataBuf, String iv) {
		String TAG = StringDecoder._se_v1("").intern();
		int dataLength = dataBuf.length;
		// A frame under 20 bytes cannot hold a header; this is reported as event 1300.
		if (dataLength < 20) {
			String msg = StringDecoder._se_v1("").intern();
			Logger2.warnQuiet(TAG, msg);
			EventReporter.reportEvent(context, 1300, msg);
			return null;
		}
		byte[] headerBuf = new byte[20];
		System.arraycopy(dataBuf, 0, headerBuf, 0, 20);
		PacketHeader header = new PacketHeader(false, headerBuf);
		Logger2.debug(TAG, StringDecoder._se_v1("").intern() + header.toString());
		// The length field counts the 20 header bytes, so this is the body size: a length of 64
		// leaves 44 body bytes. A negative value leads to event 1301.
		int serverTime = header.bodyLength - 20;

		ByteBuffer bodyBuffer = null;
		if (serverTime >= 0) {
			Logger2.verbose(TAG, StringDecoder._se_v1("").intern() + serverTime);
			// receive always passes an empty string, so its frames are decrypted with the session
			// key.
			if (TextUtils.isEmpty(iv)) {
				iv = PacketBuilder.getSessionKey(context);
			}
			byte[] body = new byte[serverTime];
			// This copy is outside the try block, so a frame shorter than its declared length
			// throws to the caller.
			System.arraycopy(dataBuf, 20, body, 0, serverTime);
			try {
				if (!TextUtils.isEmpty(iv)) {
					// Mirrors encryptPacket: encryption byte 2 selects SecondaryCipher, and
					// anything else uses AES with the key's first 16 characters as IV. A failure
					// here is reported as event 1302 and returns null.
					if (header.encryption == 2) {
						SecondaryCipher cipher = new SecondaryCipher();
						body = cipher.decrypt(body, iv);
					} else {
						body = CryptoUtils.aesCrypt(body, iv, iv.substring(0, 16), false);
					}
					bodyBuffer = ByteBuffer.wrap(body);
				} else {
					System.arraycopy(dataBuf, 20, body, 0, serverTime);
					bodyBuffer = ByteBuffer.wrap(body);
				}
			} catch (Exception ex) {
				String msg = StringDecoder._se_v1("").intern();
				Logger2.debug(TAG, msg + ex.getMessage());
				EventReporter.reportEvent(context, 1302, msg + ex.getMessage());
				return null;
			}
		} else {
			String msg = StringDecoder._se_v1("").intern();
			Logger2.warnQuiet(TAG, msg);
			EventReporter.reportEvent(context, 1301, msg);
			return null;
		}
		return new Pair(header, bodyBuffer);
	}

	public static boolean receive(SocketConnection connection, Context context, byte[] data) {
		String TAG = StringDecoder._se_v1("").intern();
		boolean success = false;
		Pair<PacketHeader, ByteBuffer> pair;
		try {
			// Exceptions that escape decode end up here and yield false.
			pair = decode(context, data, "");
		} catch (Throwable e) {
			Logger2.warnQuiet(TAG, "" + e.getMessage());
			return false;
		}
		String separator = StringDecoder._se_v1("").intern();

		try {
			if (pair != null) {
				// Statistics are keyed by host, separator and port, and count the full frame
				// length.
				DataStatistics.getInstance().reportEvent(connection.host + separator + connection.port, StringDecoder._se_v1("").intern(), data.length);
				long uid = SessionHelper.getUid(context);
				long sequence = pair.first.sequence;
				Logger2.debug(TAG, pair.first + "");
				// success becomes true only if dispatchMessage returns without throwing.
				ActionDispatcher.getInstance().dispatchMessage(context, pair.first, pair.second);
				success = true;
			} else {
				// A frame that could not be decoded is reported as event 1201, still counted in
				// statistics under a separate label, and returns false.
				EventReporter.reportEvent(context, 1201, StringDecoder._se_v1("").intern());
				DataStatistics.getInstance().reportEvent(connection.host + separator + connection.port, StringDecoder._se_v1("").intern(), data.length);
			}
		} catch (Throwable e) {
			Logger2.warnQuiet(TAG, "" + e.getMessage());
		}
		return success;
	}
}
