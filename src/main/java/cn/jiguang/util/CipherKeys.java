package cn.jiguang.util;

/** The public keys and cipher specs that report payloads are sealed with. */
public class CipherKeys {

    public static final String firstKeySpec = ByteUtils.decodeString(new byte[]{});
    public static final String secondKeySpec = ByteUtils.decodeString(new byte[]{});

    public static String firstKey() {
        return ByteUtils.decodeString(new byte[]{});
    }

    public static String secondKey() {
        return ByteUtils.decodeString(new byte[]{});
    }
}
