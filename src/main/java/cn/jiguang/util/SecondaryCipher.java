/*
 * Encrypts and decrypts whole buffers in one call with AES in ECB mode and PKCS5 padding; both
 * directions go through crypt, which builds a fresh Cipher each time.
 */
package cn.jiguang.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The second packet cipher (encryption type 2): a block cipher keyed with the first 16 bytes of the session token. */
public class SecondaryCipher {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public byte[] encrypt(byte[] data, String token) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data, token);
    }

    public byte[] decrypt(byte[] data, String token) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, token);
    }

    private static byte[] crypt(int mode, byte[] data, String token) throws Exception {
        // The token's UTF-8 bytes are cut or zero-padded to exactly 16, giving an AES-128 key: a
        // 20-byte token keeps its first 16 bytes, and a 10-byte token gets 6 zero bytes.
        byte[] key = Arrays.copyOf(token.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
