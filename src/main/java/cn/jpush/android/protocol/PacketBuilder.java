/*
 * Turns outgoing request payloads into byte arrays with ByteWriter. Each method writes its fields
 * in a fixed order and starts with a buffer of 128 or 8192 bytes. No method adds a length or
 * header of its own, so the receiver must already know which layout it is reading. The methods
 * share no state and may be called from any thread.
 */
package cn.jpush.android.protocol;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.device.ByteWriter;
import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

public class PacketBuilder {

    public static byte[] buildIntPacket(int value) {
        ByteWriter packet = new ByteWriter(128);
        packet.writeByte(value);
        return packet.toByteArray();
    }

    /**
     * The layout is a short cmd, a byte of flags and a long time in seconds, then the content.
     * Null or empty content is left out entirely, so the packet ends after the long.
     */
    public static byte[] buildFullPacket(int cmd, byte flags, long timeSeconds, String content) {
        ByteWriter packet = new ByteWriter(128);
        packet.writeShort(cmd);
        packet.writeByte(flags);
        packet.writeLong(timeSeconds);
        if (!TextUtils.isEmpty(content)) {
            packet.writeString(content);
        }
        return packet.toByteArray();
    }

    public static byte[] buildStringPacket(int cmd, String data) {
        ByteWriter packet = new ByteWriter(8192);
        packet.writeByte(cmd);
        packet.writeString(data);
        return packet.toByteArray();
    }

    /**
     * Writes the fixed bytes 7 and 1, then the content.
     */
    public static byte[] a(String content) {
        ByteWriter packet = new ByteWriter(128);
        packet.writeByte(7);
        packet.writeByte(1);
        packet.writeString(content);
        return packet.toByteArray();
    }

    /**
     * The flag is written inverted: false writes 1, and true writes 0.
     */
    public static byte[] buildRegisterPacket(String content, byte cmd, boolean flag) {
        ByteWriter packet = new ByteWriter(8192);
        packet.writeString(content);
        packet.writeByte(cmd);
        packet.writeByte(!flag ? 1 : 0);
        return packet.toByteArray();
    }

    /**
     * content1 is written only when cmd is 10; cmd itself is never written.
     */
    public static byte[] buildTwoStringPacket(String content1, int cmd, String content2) {
        ByteWriter packet = new ByteWriter(8192);
        if (cmd == 10) {
            packet.writeString(content1);
        }
        packet.writeString(content2);
        return packet.toByteArray();
    }

    /**
     * Encodes the string with a named charset. If that fails, the error is logged and the platform
     * default charset is used.
     */
    public static byte[] b(String data) {
        try {
            return data.getBytes(StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            Logger.ee(StringDecoder._se_v1("").intern(), StringHelper.builder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        // fall back to the platform default charset
        return data.getBytes();
    }

    public static byte[] c(String content) {
        ByteWriter packet = new ByteWriter(8192);
        packet.writeString(content);
        return packet.toByteArray();
    }
}
