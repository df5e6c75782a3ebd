package com.umeng.message.proguard;

/** XORs data with the key repeated; applying it twice gives the data back. */
final class ByteTransform {
    static byte[] transform(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
