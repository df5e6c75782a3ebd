/*
 * String and byte helpers covering Base64 decoding, hex encoding through a class-level digit
 * table, regex stripping, blank checks and a message digest rendered as hex. digestHex feeds the
 * MessageDigest output, whose algorithm name comes from CipherUtils, into toHex. toHex walks each
 * byte through appendHexByte to build the string.
 */
package cn.jiguang.bridge2;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodecUtils {

    public static final String hexChars = StringDecoder.decode(new byte[]{});

    public static String base64Decode(String input) {
        // Both getBytes and new String use the platform default charset; flag 2 is Base64.NO_WRAP.
        return new String(Base64.decode(input.getBytes(), 2));
    }

    /**
     * Null input gives "" rather than null. Otherwise the output holds exactly two characters per
     * input byte, high nibble first.
     */
    public static String toHex(byte[] hashBytes) {
        Object hexString = "";
        if(hashBytes == null) {
            return (String)hexString;
        } else {
            StringBuffer buffer = new StringBuffer(hashBytes.length * 2);
            byte[] bytes = hashBytes;
            int length = hashBytes.length;

            for(int index = 0; index < length; ++index) {
                byte b = bytes[index];
                appendHexByte(buffer, b);
            }

            hexString = buffer.toString();
            return (String)hexString;
        }
    }

    private static void appendHexByte(StringBuffer buffer, byte byteValue) {
        String hexChars = CodecUtils.hexChars;
        // Masking with 15 after the shift discards the sign extension of negative bytes. For byte
        // -1 (0xFF), both nibbles are 15, so hexChars index 15 is appended twice.
        int highNibble = byteValue >> 4 & 15;
        buffer.append(hexChars.charAt(highNibble));
        int lowNibble = byteValue & 15;
        buffer.append(hexChars.charAt(lowNibble));
    }

    public static String stripMatches(String str) {
        // Null or blank input returns "" rather than null. The pattern is compiled again on every
        // call.
        if(isBlank(str)) {
            return "";
        } else {
            String pattern = StringDecryptor._se_v1("").intern();
            Pattern regex = Pattern.compile(pattern);
            Matcher matcher = regex.matcher(str);
            return matcher.replaceAll("");
        }
    }

    /**
     * True for null, for empty text and for text made only of characters that trim() removes,
     * which are those up to U+0020.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int strLen = str.length();
        if (strLen == 0) {
            return true;
        }
        return str.trim().length() == 0;
    }

    public static String digestHex(String input) {
        // Null and empty input return null, as does any digest failure such as an unknown
        // algorithm name. getBytes uses the platform default charset.
        if(input != null && !"".equals(input)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(CipherUtils.digestAlgorithm);
                byte[] inputBytes = input.getBytes();
                digest.update(inputBytes);
                byte[] finalDigest = digest.digest();
                return toHex(finalDigest);
            } catch (Throwable t) {
                return null;
            }
        } else {
            return null;
        }
    }
}
