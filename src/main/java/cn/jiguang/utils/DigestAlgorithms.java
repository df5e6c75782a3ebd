package cn.jiguang.utils;

import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.CryptoUtils;

/**
 * The config sync's view of the core's ciphers (util/CryptoUtils): a random id as text and its hex digest
 * for the session key, and the AES and RSA calls.
 */
public class DigestAlgorithms {

    public static String nextRandomId() {
        return String.valueOf(CryptoUtils.nextRandomId());
    }

    public static String digestHex(String text) {
        return CommonUtils.digestUtf8Hex(text);
    }

    public static byte[] aesCrypt(byte[] data, String key, String iv, boolean encrypt)
            throws java.io.UnsupportedEncodingException, java.security.InvalidAlgorithmParameterException,
            java.security.InvalidKeyException, java.security.NoSuchAlgorithmException, javax.crypto.BadPaddingException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.NoSuchPaddingException {
        return CryptoUtils.aesCrypt(data, key, iv, encrypt);
    }

    public static byte[] decryptBase64ToBytes(String content, String key, String iv) throws Exception {
        return CryptoUtils.decryptBase64ToBytes(content, key, iv);
    }

    public static String rsaEncryptToBase64(String content, String publicKey, String algorithm) throws Exception {
        return CryptoUtils.rsaEncryptToBase64(content, publicKey, algorithm);
    }
}
