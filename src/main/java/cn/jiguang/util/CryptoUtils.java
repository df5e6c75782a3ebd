/*
 * Wraps javax.crypto and android.util.Base64 for three jobs: symmetric encryption and decryption
 * through aesCrypt, RSA public-key encryption to Base64 text, and turning a long into a hex digest
 * string. Text goes encryptText → encryptToBase64 → aesCrypt → Base64, and comes back through
 * decryptText → decryptBase64ToBytes → aesCrypt. The text helpers reuse the key as the IV and turn
 * any failure into an empty string. The RSA path parses a Base64 X.509 key in parsePublicKey
 * before rsaEncrypt runs. aesCrypt and rsaEncrypt are static synchronized, so concurrent calls
 * serialize on the class lock.
 */
package cn.jiguang.util;

import android.util.Base64;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * These are built once by ByteUtils.decodeString at class initialization; keyAlgorithm feeds
     * SecretKeySpec and cipherTransformation feeds Cipher.getInstance in aesCrypt.
     */
    private static final String keyAlgorithm                                     = ByteUtils.decodeString(new byte[]{});
    private static final String cipherTransformation                             = ByteUtils.decodeString(new byte[]{});
    public static final String  encodedStringOne                                 = ByteUtils.decodeString(new byte[]{});
    public static final String  encodedStringTwo                                 = ByteUtils.decodeString(new byte[]{});
    public static final String  encodedStringThree                               = ByteUtils.decodeString(new byte[]{});

    public static int nextRandomId() {
        // Masking with 0x00FFFFFF keeps the low 24 bits, so the result is always in 0..16777215.
        // This also covers Math.abs(Integer.MIN_VALUE), which stays negative but has zero low
        // bits.
        return Math.abs(new SecureRandom().nextInt()) & 0x00FFFFFF;
    }

    private static Object newInstanceOf(Class clazz, Object[] args, Class[] parameters)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {

        // getConstructor finds only public constructors, and exceptions thrown by the constructor
        // arrive wrapped in InvocationTargetException.
        return clazz.getConstructor(parameters).newInstance(args);
    }

    public static String encodeLongToString(long hardwareId) {
        // The last decimal digit picks a multiplier and modulus. For example, 12 ends in 2, so
        // 12*23 = 276, plus 12 % 15 = 12, gives 288; that number is appended to a string and
        // hashed by CommonUtils.digestCharsHex.
        long hardwareHashcode;
        long mod;
        // A negative hardwareId gives a negative remainder here, so it matches no case and takes
        // the default branch; the multiplications wrap silently on long overflow.
        switch ((int) (hardwareId % 10)) {
            case 1:
                hardwareHashcode = hardwareId * 5;
                mod = 88;
                break;
            case 2:
                hardwareHashcode = hardwareId * 23;
                mod = 15;
                break;
            case 3:
                hardwareHashcode = hardwareId * 3;
                mod = 73;
                break;
            case 4:
                hardwareHashcode = hardwareId * 13;
                mod = 96;
                break;
            case 5:
                hardwareHashcode = hardwareId * 17;
                mod = 49;
                break;
            case 6:
                hardwareHashcode = hardwareId * 7;
                mod = 68;
                break;
            case 7:
                hardwareHashcode = hardwareId * 31;
                mod = 39;
                break;
            case 8:
                hardwareHashcode = hardwareId * 29;
                mod = 41;
                break;
            case 9:
                hardwareHashcode = hardwareId * 37;
                mod = 91;
                break;
            default:
                hardwareHashcode = hardwareId * 8;
                mod = 74;
                break;
        }
        // For negative ids this remainder is also negative, so it lowers the sum.
        hardwareHashcode += hardwareId % mod;
        return CommonUtils.digestCharsHex(Hbec65465._se_v1("").intern() + hardwareHashcode);
    }

    public static String encryptText(String content, String key) {
        try {
            // content.getBytes uses the platform default charset, and key doubles as the IV; any
            // exception, including one from a null content, is logged and turned into "".
            return encryptToBase64(content.getBytes(), key, key);
        } catch (Exception e) {
            Logger2.i("", Hbec65465._se_v1("").intern());
            return "";
        }
    }

    public static String encryptToBase64(byte[] data, String key, String iv)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] encryptedData = aesCrypt(data, key, iv, true);
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    public static byte[] decryptBase64ToBytes(String encryptedContent, String key, String iv)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Android's Base64.decode throws IllegalArgumentException on malformed input, which is
        // unchecked, so it escapes this method's declared exceptions before any cipher work.
        byte[] dataDecoded = Base64.decode(encryptedContent, Base64.NO_WRAP);
        byte[] decryptedData = aesCrypt(dataDecoded, key, iv, false);
        return decryptedData;
    }

    public static String decryptText(String context, String key) {
        try {
            // The decrypted bytes become a String in the default charset, and any failure, such as
            // bad padding from a wrong key, yields "" instead of throwing.
            return new String(decryptBase64ToBytes(context, key, key));
        } catch (Exception e) {
            Logger2.i("", Hbec65465._se_v1("").intern());
            return "";
        }
    }

    public static synchronized byte[] aesCrypt(byte[] data, String key, String iv,
                                               boolean isEncrypt) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A null key returns null rather than throwing, while a null iv is not checked and fails
        // with NullPointerException at iv.getBytes.
        if (key == null) {
            return null;
        }
        // The key buffer's length equals the key's char count, so the string length sets the key
        // size, and cipher.init rejects sizes the algorithm does not accept.
        byte[] hexKey = encodeHalvesToBytes(key, Hbec65465._se_v1("").intern());
        SecretKeySpec keySpec = new SecretKeySpec(hexKey, keyAlgorithm);
        // createIvSpec returns null on failure, and that null is handed to cipher.init as the
        // parameter spec.
        IvParameterSpec ivSpec = createIvSpec(iv.getBytes(Hbec65465._se_v1("").intern()));

        // A new Cipher is created on each call, so no cipher state carries over between calls.
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(data);
    }

    private static IvParameterSpec createIvSpec(byte[] iv) {
        try {
            // Builds the spec through the reflective newInstanceOf path; any failure there returns
            // null instead of propagating.
            return (IvParameterSpec) newInstanceOf(IvParameterSpec.class, new Object[]{iv},
                    new Class[]{byte[].class});
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] encodeHalvesToBytes(String key, String charSet) throws
            UnsupportedEncodingException {
        // buf is sized by char count, so the copy fits only when every char encodes to one byte in
        // charSet. Otherwise the second arraycopy throws IndexOutOfBoundsException. For example,
        // "abcd" splits into "ab" and "cd" and yields 4 bytes.
        byte[] buf = new byte[key.length()];
        byte[] firstHalf = key.substring(0, key.length() / 2).getBytes(charSet);
        byte[] lastHalf = key.substring(key.length() / 2).getBytes(charSet);
        System.arraycopy(firstHalf, 0, buf, 0, firstHalf.length);
        System.arraycopy(lastHalf, 0, buf, firstHalf.length, lastHalf.length);
        return buf;
    }

    private static synchronized byte[] rsaEncrypt(String content, RSAPublicKey key, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // A single doFinal encrypts everything at once, so the default-charset bytes of content
        // must fit one RSA block for the chosen padding, or IllegalBlockSizeException is thrown.
        return cipher.doFinal(content.getBytes());
    }

    private static RSAPublicKey parsePublicKey(String public_key_c) {
        try {
            // Expects NO_WRAP Base64 of an X.509 SubjectPublicKeyInfo. Any failure, including a
            // key that is not RSA and so fails the cast, returns null.
            byte[] publicKeyBuffer = Base64.decode(public_key_c, Base64.NO_WRAP);
            KeyFactory keyFactory = KeyFactory.getInstance(Hbec65465._se_v1("").intern());
            X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBuffer);
            return (RSAPublicKey) keyFactory.generatePublic(spec);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String rsaEncryptToBase64(String content, String publicKey, String algorithm) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // parsePublicKey never throws, so a bad key string is passed on to rsaEncrypt as null
        // unchecked.
        RSAPublicKey rsaPublicKey = parsePublicKey(publicKey);
        byte[] encryptedData = rsaEncrypt(content, rsaPublicKey, algorithm);
        // Base64.encode returns bytes, which are turned into a String with a named charset;
        // NO_WRAP keeps the output on one line.
        String encryptedString = new String(Base64.encode(encryptedData, Base64.NO_WRAP), Hbec65465._se_v1("").intern());
        return encryptedString;
    }

}
