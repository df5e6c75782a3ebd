package cn.jpush.android.protocol;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

public class PacketBuilder {

    public static byte[] buildIntPacket(int value) {
        d_2 packet = new d_2(128);
        packet.a(value);
        return packet.a();
    }

    public static byte[] buildFullPacket(int cmd, byte flags, long timeSeconds, String content) {
        d_2 packet = new d_2(128);
        packet.b(cmd);
        packet.a(flags);
        packet.a(timeSeconds);
        if (!TextUtils.isEmpty(content)) {
            packet.a(b(content));
        }
        return packet.a();
    }

    public static byte[] buildStringPacket(int cmd, String data) {
        d_2 packet = new d_2(8192);
        packet.a(cmd);
        packet.a(data);
        return packet.a();
    }

    public static byte[] a(String content) {
        d_2 packet = new d_2(128);
        packet.a(7);
        packet.a(1);
        packet.a(content != null ? b(content) : new byte[0]);
        return packet.a();
    }

    public static byte[] buildRegisterPacket(String content, byte cmd, boolean flag) {
        d_2 packet = new d_2(8192);
        packet.a(TextUtils.isEmpty(content) ? new byte[0] : b(content));
        packet.a(cmd);
        packet.a(!flag ? 1 : 0);
        return packet.a();
    }

    public static byte[] buildTwoStringPacket(String content1, int cmd, String content2) {
        d_2 packet = new d_2(8192);
        if (cmd == 10) {
            packet.a(b(content1));
        }
        packet.a(b(content2));
        return packet.a();
    }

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
        d_2 packet = new d_2(8192);
        packet.a(b(content));
        return packet.a();
    }
}
