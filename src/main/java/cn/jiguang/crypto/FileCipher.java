/*
 * Encrypts a whole file with a symmetric cipher whose key and IV both come from one key string.
 * The file is read in 1024-byte chunks, and all output is held in memory until the final block is
 * produced. Only then is the output file written. Errors are logged and swallowed, so callers get
 * no signal of success.
 */
package cn.jiguang.crypto;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCipher {

    public static final String ALGORITHM = ByteUtils.bytesToString(new byte[]{});
    public static final String TRANSFORMATION = ByteUtils.bytesToString(new byte[]{});
    private static final String KEY_ALGORITHM = ALGORITHM;

    /**
     * The key must have at least 16 characters, because the substring call sits before either try
     * block and a shorter key throws to the caller. The whole key, encoded as UTF-8, becomes the
     * key bytes, so a 16-character ASCII key gives 16 key bytes and the same 16 bytes as IV.
     */
    private static void processFile(int opmode, String key, File input, File output){
        // The IV is taken from the first 16 characters of the key
        String ivParamStr = key.substring(0, 16);
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + opmode + StringDecoder._se_v1("").intern() +
                StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + input.getAbsolutePath() + StringDecoder._se_v1("").intern() + output.getAbsolutePath());
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM);
            IvParameterSpec ivParamSpec = new IvParameterSpec(ivParamStr.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(opmode, keySpec, ivParamSpec);
            // Output is buffered so the output file is only opened after doFinal succeeds, and a
            // failing doFinal leaves no output file. Memory use grows with the input size.
            try (FileInputStream in = new FileInputStream(input); ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    // update may return null when the cipher is holding bytes back for a later
                    // block.
                    byte[] processedBytes = cipher.update(buf, 0, len);
                    if (processedBytes != null) {
                        buffer.write(processedBytes);
                    }
                }
                // Emits the bytes still held by the cipher, with any padding the transformation
                // adds.
                byte[] finalBytes = cipher.doFinal();
                if (finalBytes != null) {
                    buffer.write(finalBytes);
                }
                try (FileOutputStream out = new FileOutputStream(output)) {
                    buffer.writeTo(out);
                }
            } catch (Exception ex) {
                // This inner catch covers reading, ciphering and writing, while the outer one
                // covers key, IV and cipher setup.
                Logger2.warnThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ex.getMessage(), ex);
            }
        } catch (Exception ex) {
            Logger2.warnThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ex.getMessage(), ex);
        }
    }

    /**
     * 加密指定文件.
     *
     * @param key 密钥
     * @param input 要加密的文件
     * @param output 加密后的文件
     */
    public static void encryptFile(String key, File input, File output) {
        processFile(Cipher.ENCRYPT_MODE, key, input, output);
    }

}
