package cn.jiguang.util;

import apkmanager.stringen.v1.StringDecoder;

/** Turns the byte arrays that the code keeps its constants in into Strings, as they are. */
public class ByteUtils {

    public static String decode(byte[] bytes) {
        return StringDecoder.decode(bytes);
    }

    public static String decodeString(byte[] bytes) {
        return decode(bytes);
    }

    public static String decodeBytes(byte[] bytes) {
        return decode(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        return decode(bytes);
    }

    public static String encode(byte[] bytes) {
        return decode(bytes);
    }
}
