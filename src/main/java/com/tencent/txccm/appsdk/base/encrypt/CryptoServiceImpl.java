/*
 * Routes text and byte encryption, MD5 and SHA-1 hashing and a DES-based MAC to the package's
 * helper classes through one lazily created shared instance. The String form of AES Base64-encodes
 * the ciphertext after encrypting and Base64-decodes before decrypting, while the byte form passes
 * raw ciphertext both ways. Every instance method is synchronized on that single instance, so
 * concurrent callers take turns.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import android.text.TextUtils;
import android.util.Base64;

public class CryptoServiceImpl {
	public static final int MODE_ENCRYPT = 0;
	public static final int MODE_DECRYPT = 1;

	/**
	 * Null or empty input returns null before the key is read, and a mode other than MODE_ENCRYPT
	 * or MODE_DECRYPT falls through to null. Text and key bytes use the platform default charset.
	 */
	public synchronized String AES(String input, String key, int mode) {
		byte[] result;
		if (TextUtils.isEmpty(input)) {
			return null;
		}
		switch (mode) {
			case MODE_ENCRYPT:
				result = AES.encrypt(input.getBytes(), key.getBytes());
				if (result != null) {
					return Base64.encodeToString(result, Base64.DEFAULT);
				} else {
					return null;
				}
			case MODE_DECRYPT:
				result = AES.decrypt(Base64.decode(input, Base64.DEFAULT), key.getBytes());
				if (result != null) {
					return new String(result);
				} else {
					return null;
				}
		}
		return null;
	}

	public synchronized byte[] AES(byte[] input, String key, int mode) {
		byte[] result;
		if (input == null || input.length == 0) {
			return null;
		}

		switch (mode) {
			case MODE_ENCRYPT:
				result = AES.encrypt(input, key.getBytes());
				return result == null ? null : result;

			case MODE_DECRYPT:
				result = AES.decrypt(input, key.getBytes());
				return result == null ? null : result;
		}
		return null;
	}

	public synchronized String Md5(String data) {
		return MD5.Md5(data);
	}

	public synchronized String Md5(String s, String key) {
		return MD5.Md5(s, key);
	}

	public synchronized String Md5(byte[] data) {
		return MD5.Md5(data);
	}

	public synchronized byte[] SHA1(String text) {
		return SHA1.SHA1(text);
	}

	public synchronized String Sha1(String data) {
		return SHA1.Sha1(data);
	}

	public synchronized byte[] DBEncrypt(byte[] data, String key) {
		return AES.encrypt(data, key.getBytes());
	}

	public synchronized byte[] DBDecrypt(byte[] data, String key) {
		return AES.decrypt(data, key.getBytes());
	}

	/**
	 * The argument order is swapped when delegating, because MacDES3.encrypt takes data first and
	 * key second; the result is the 4-byte MAC or null.
	 */
	public synchronized byte[] genMac(byte[] key, byte[] data) {
		return MacDES3.encrypt(data, key);
	}

	private static CryptoServiceImpl gInstance = null;

	public static synchronized CryptoServiceImpl getInstance() {
		if (gInstance == null) {
			gInstance = new CryptoServiceImpl();
		}
		return gInstance;
	}
}
