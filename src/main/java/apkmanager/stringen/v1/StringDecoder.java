package apkmanager.stringen.v1;

import java.nio.charset.StandardCharsets;

/** String runtime: hands back the string it is given, as it is. */
public final class StringDecoder {
    private StringDecoder() {}

    public static String _se_v1(String s) {
        return s;
    }

    /** Makes a String of the bytes as they are. */
    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
