/*
 * Symmetric encryption helpers built on javax.crypto. A password string becomes the raw key, a
 * second string supplies the IV bytes, and crypt runs a single Cipher pass in either direction.
 * The Base64 wrappers sit on either side of crypt and use flag 2 (NO_WRAP), so encoded text has no
 * line breaks. The algorithm and transformation names come from static constants set when the
 * class loads. Failures inside crypt become a null result; decryptBase64ToString turns any failure
 * into an empty string.
 */
package cn.jiguang.bridge2;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import cn.jiguang.logging.Logger;
import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    public static final String keyAlgorithm = StringDecoder.decode(new byte[]{});

    public static final String cipherTransformation = StringDecoder.decode(new byte[]{});

    public static final String digestAlgorithm = StringDecoder.decode(new byte[]{});

    public static final String unusedConstant = StringDecoder.decode(new byte[]{});

    /**
     * Looks up the public constructor whose parameter types match parameterClasses exactly and
     * passes parameterValues in the same order. Reflection exceptions propagate to the caller.
     */
    private static Object newInstance2(Class cALZZ, Object[] parameterValues,Class[] parameterClasses) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor cTS = cALZZ.getConstructor(parameterClasses);
        return cTS.newInstance(parameterValues);
    }

    public static String decryptBase64ToString(String input, String pass) {
        String result = "";
        try {
            // The same pass string serves both as key material and as the IV source.
            byte[] decryptedBytes = decryptFromBase64(input, pass, pass);
            // new String(byte[]) decodes with the platform default charset. A null from crypt
            // throws here and lands in the catch, giving "".
            result = new String(decryptedBytes);
        } catch (Throwable throwable) {
            Logger.warn("", StringDecryptor._se_v1("").intern());
        }
        return result;
    }

    public static String encryptToBase64(byte[] content, String password, String ivStr) {
        byte[] encryptedBytes = crypt(content, password, ivStr, true);
        // Flag 2 is Base64.NO_WRAP; a null from crypt makes this call throw rather than return.
        return Base64.encodeToString(encryptedBytes, 2);
    }

    /**
     * Builds the IV through its byte[] constructor. Any failure yields null instead of an
     * exception.
     */
    private static IvParameterSpec createIvSpec(byte[] ivBytes) {
        try {
            Object reflectObject = null;
            try {
                reflectObject = (IvParameterSpec)newInstance2(IvParameterSpec.class, new Object[]{ivBytes}, new Class[]{byte[].class});
            } catch (Throwable ignored) {
                ;
            }
            IvParameterSpec e = (IvParameterSpec)reflectObject;
            return e;
        } catch (Throwable t) {
            return null;
        }
    }

    public static byte[] decryptFromBase64(String input, String password, String ivStr) {
        byte[] inputBytes = Base64.decode(input, 2);
        return crypt(inputBytes, password, ivStr, false);
    }

    /**
     * Synchronized on the class, so only one thread runs crypt at a time. A null password returns
     * null before any work, and every other failure also returns null: a null ivStr, a key length
     * the cipher rejects, or bad padding on decrypt.
     */
    public static synchronized byte[] crypt(byte[] data, String password, String ivStr, boolean isEncrypt) {
        if(password == null) {
            return null;
        } else {
            try {
                byte[] keyBytes = buildKeyBytes(password, StringDecryptor._se_v1("").intern());
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, keyAlgorithm);
                IvParameterSpec ivSpec = createIvSpec(ivStr.getBytes(StringDecryptor._se_v1("").intern()));
                Cipher cipher = Cipher.getInstance(cipherTransformation);
                // 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
                int mode = isEncrypt ? 1 : 2;
                cipher.init(mode, keySpec, ivSpec);
                return cipher.doFinal(data);
            } catch (Throwable t) {
                return null;
            }
        }
    }

    /**
     * Encodes the two halves of password separately and copies them back to back. For example,
     * "abcd" splits at 2 into "ab" and "cd", giving four bytes. keyBytes is sized by character
     * count, so this fits only when each character encodes to one byte. Otherwise arraycopy throws
     * IndexOutOfBoundsException, which crypt turns into null.
     */
    private static byte[] buildKeyBytes(String password, String charsetName) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[password.length()];
        // For an odd length the second half is one character longer: "abcde" splits into "ab" and
        // "cde".
        int splitIndex = password.length() / 2;
        byte[] firstHalf = password.substring(0, splitIndex).getBytes(charsetName);
        byte[] secondHalf = password.substring(splitIndex).getBytes(charsetName);
        System.arraycopy(firstHalf, 0, keyBytes, 0, firstHalf.length);
        System.arraycopy(secondHalf, 0, keyBytes, firstHalf.length, secondHalf.length);
        return keyBytes;
    }
}
