/*
 * Encrypts and decrypts byte arrays and text with a symmetric cipher, moving data as Base64
 * strings, and also runs an RSA public key over Base64 input. The text helpers call
 * encryptToBase64 or decryptFromBase64, and both go through aesCrypt. aesCrypt builds its key
 * bytes from the key string with shuffleHalves and its IV through reflective construction, then
 * runs a Cipher. The RSA path parses an X.509-encoded public key, runs the cipher, and
 * Base64-decodes the output; rsaEncryptToBase64 then re-encodes that result. aesCrypt and
 * rsaDecrypt are static synchronized, so they share the class lock.
 */
package cn.jpush.android.validate;

import android.util.Base64;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesRsaCrypto {
   /**
    * These names are decoded once, when the class loads, and aesCrypt builds its key spec and
    * cipher from them.
    */
   private static final String keyAlgorithm = StringDecoder.decode(new byte[]{});
   private static final String cipherTransform = StringDecoder.decode(new byte[]{});
   public static final String defaultKey = StringDecoder.decode(new byte[]{});
   public static final String defaultIv = StringDecoder.decode(new byte[]{});
   public static final String digestAlgorithm = StringDecoder.decode(new byte[]{});
   public static final String defaultPublicKey = StringDecoder.decode(new byte[]{});
   public static final String charset = StringDecoder.decode(new byte[]{});
   private static HashMap cache = new HashMap();

   /**
    * Calls the public constructor that matches parameterTypes with args. Any reflection failure
    * propagates to the caller, which here is createIv.
    */
   private static Object newInstance(Class type, Object[] args, Class[] parameterTypes) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      return type.getConstructor(parameterTypes).newInstance(args);
   }

   /**
    * Hashes the text's bytes, taken in the platform default charset, and renders each byte as
    * uppercase hex with a separator between bytes. A prefix is appended first whenever toHexString
    * returns a single digit. Any failure is logged and gives an empty string.
    */
   public static String hexDigest(String text) {
      try {
         MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
         byte[] hash = digest.digest(text.getBytes());
         StringBuilder builder = new StringBuilder();

         for(int i = 0; i < hash.length; ++i) {
            // Masking with 255 turns the signed byte into the range 0..255, so byte -1 becomes
            // "FF" instead of a negative value's hex string.
            String hex = Integer.toHexString(255 & hash[i]).toUpperCase(Locale.US);
            if(hex.length() == 1) {
               builder.append(StringDecoder._se_v1("").intern());
            }

            builder.append(hex);
            // The separator goes only between bytes, so nothing follows the last one.
            if(i < hash.length - 1) {
               builder.append(StringDecoder._se_v1("").intern());
            }
         }
         return builder.toString();
      } catch (Throwable e) {
         Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
         return "";
      }
   }

   /**
    * The same string serves as both key and IV. A null text throws inside the try and gives an
    * empty string after a warning.
    */
   public static String encryptText(String text, String key) {
      try {
         text = encryptToBase64(text.getBytes(), key, key);
         return text;
      } catch (Exception e) {
         Logger.w("", StringDecoder._se_v1("").intern());
         return "";
      }
   }

   public static String encryptToBase64(byte[] data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
      return Base64.encodeToString(aesCrypt(data, key, iv, true), 2);
   }

   /**
    * If construction fails, this returns null, and that null is what aesCrypt passes to
    * cipher.init.
    */
   private static IvParameterSpec createIv(byte[] ivBytes) {
      Class[] parameterTypes = new Class[]{byte[].class};
      Object[] args = new Object[]{ivBytes};

      try {
         IvParameterSpec spec = (IvParameterSpec)newInstance(IvParameterSpec.class, args, parameterTypes);
         return spec;
      } catch (Exception e) {
         return null;
      }
   }

   public static byte[] decryptFromBase64(String data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Malformed Base64 makes Base64.decode throw IllegalArgumentException before any cipher work
      // starts.
      return aesCrypt(Base64.decode(data, 2), key, iv, false);
   }

   /**
    * Decodes the input, initializes the cipher in mode 2 (Cipher.DECRYPT_MODE) with the public
    * key, then Base64-decodes the cipher output as well. The cipher's plaintext must therefore
    * itself be NO_WRAP Base64 text.
    */
   private static synchronized byte[] rsaDecrypt(String data, RSAPublicKey key, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      byte[] encrypted = Base64.decode(data, 2);
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(2, key);
      return Base64.decode(cipher.doFinal(encrypted), 2);
   }

   /**
    * A null key returns null without touching data. A null iv throws NullPointerException from
    * getBytes.
    */
   public static synchronized byte[] aesCrypt(byte[] data, String key, String iv, boolean encrypt) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(key == null) {
         return null;
      } else {
         SecretKeySpec keySpec = new SecretKeySpec(shuffleHalves(key, StringDecoder._se_v1("").intern()), keyAlgorithm);
         IvParameterSpec ivSpec = createIv(iv.getBytes(StringDecoder._se_v1("").intern()));
         Cipher cipher = Cipher.getInstance(cipherTransform);
         int mode;
         // 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
         if(encrypt) {
            mode = 1;
         } else {
            mode = 2;
         }

         cipher.init(mode, keySpec, ivSpec);
         return cipher.doFinal(data);
      }
   }

   /**
    * Mirrors encryptText: the key doubles as the IV, and the decrypted bytes become a String in
    * the platform default charset. Any decoding or padding failure gives an empty string after a
    * warning.
    */
   public static String decryptText(String text, String key) {
      try {
         text = new String(decryptFromBase64(text, key, key));
         return text;
      } catch (Exception e) {
         Logger.w("", StringDecoder._se_v1("").intern());
         return "";
      }
   }

   public static String rsaEncryptToBase64(String data, String publicKey, String transformation) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The raw output of rsaDecrypt is re-encoded as NO_WRAP Base64, and those bytes are turned
      // into a String with a fixed charset name.
      return new String(Base64.encode(rsaDecrypt(data, parsePublicKey(publicKey), transformation), 2), StringDecoder._se_v1("").intern());
   }

   private static RSAPublicKey parsePublicKey(String encodedKey) {
      try {
         // The key must be NO_WRAP Base64 of an X.509 structure. Any failure, including a key that
         // fails the RSAPublicKey cast, is logged at debug level and returns null.
         return (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, 2)));
      } catch (Throwable e) {
         String message = StringDecoder._se_v1("").intern() + e;
         Log.d(StringDecoder._se_v1("").intern(), message);
         return null;
      }
   }

   // Encodes both halves of the text separately and joins them into a buffer sized by the text's length.
   private static byte[] shuffleHalves(String text, String charsetName) throws UnsupportedEncodingException {
      byte[] result = new byte[text.length()];
      // The midpoint rounds down, so a 5-character key splits into 2 and 3 characters.
      int half = text.length() / 2;
      byte[] firstHalf = text.substring(0, half).getBytes(charsetName);
      byte[] secondHalf = text.substring(half).getBytes(charsetName);
      System.arraycopy(firstHalf, 0, result, 0, firstHalf.length);
      System.arraycopy(secondHalf, 0, result, firstHalf.length, secondHalf.length);
      return result;
   }
}
