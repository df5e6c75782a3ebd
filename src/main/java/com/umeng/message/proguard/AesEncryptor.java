/*
 * Encrypts a string with a javax.crypto Cipher built from a key string and an IV. The ciphertext
 * is returned as one-line Base64 through Base64Codec. A new cipher is made on each call.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

	/**
	 * 加密
	 *
	 * @param key     密钥
	 * @param iv      请求加密数据的向量(IV)
	 * @param content 需要加密的字符串
	 * @return 返回编码后的加密数据, 参数为空时返回空字符串
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(String content, String key, byte[] iv)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// An empty key or content, or a null IV, returns "" instead of throwing, so a caller sees
		// the same value as for nothing to encrypt.
		if (TextUtils.isEmpty(key) || iv == null || TextUtils.isEmpty(content)) {

			return ("");
		}

		Cipher cipher = Cipher.getInstance(StringDecryptor._se_v1("").intern());

		// The key bytes come from the platform default charset and are used as they are, so their
		// length must suit the algorithm or init throws InvalidKeyException.
		SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), StringDecryptor._se_v1("").intern());

		AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(iv);

		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, algorithmParameterSpec);

		// The content bytes also use the platform default charset, so whoever decrypts must decode
		// with the same one.
		byte[] encryptedData = cipher.doFinal(content.getBytes());

		return Base64Codec.encode(encryptedData);
	}
}
