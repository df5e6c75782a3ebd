package com.umeng.ut.clock.util;

/**
 * Scrambles Base64 text into other Base64 text: each character of the Base64 alphabet is swapped
 * with its mirror (index i with 63 - i). Applying it twice gives the input back.
 */
public class ByteTransform {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] transform(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int index = ALPHABET.indexOf(data[i]);
            out[i] = index < 0 ? data[i] : (byte) ALPHABET.charAt(63 - index);
        }
        return out;
    }
}
