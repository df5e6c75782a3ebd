package cn.jpush.android.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedList;

/** The hosts and the AES key and iv of the channel-config upload. */
class ThirdPushRegistrar {

    static final LinkedList<String> hosts = new LinkedList<>();

    static byte[] aesKey = StringDecoder._se_v1("").intern().getBytes();

    static byte[] aesIv = StringDecoder._se_v1("").intern().getBytes();

    static {
        hosts.add(StringDecoder._se_v1("").intern());
    }
}
