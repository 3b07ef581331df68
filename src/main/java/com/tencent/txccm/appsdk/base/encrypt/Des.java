/*
 * DES-CBC with PKCS5 padding over a string key, plus conversion between bytes and uppercase hex
 * text. Both encrypt and decrypt build the IV from the same key string as the key itself, so both
 * sides must be given identical key strings. encrypt logs any failure and returns null, while
 * decrypt lets its checked exceptions reach the caller.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import com.tencent.txccm.appsdk.base.utils.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {
	/**
	 * Masking with 0xFF maps negative bytes to 00–FF, and one-digit values get a leading zero, so
	 * {0x0A, (byte)0xF3} becomes "0AF3".
	 */
	static public String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Empty text returns null, an odd trailing character is ignored, and a non-hex character
	 * throws NumberFormatException. For "0AF3" the first pair gives 0*16+10=10, and the second
	 * gives 15*16+3=243, which is stored as byte -13.
	 */
	static public byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	static public byte[] encrypt(byte[] data, String key) {
		IvParameterSpec zeroIv;
		SecretKeyFactory keyFactory;
		SecretKey secretKey;
		try {
			// Arrays.copyOf cuts the key bytes to 8 or pads them with zeros. DESKeySpec needs at
			// least 8 key bytes and throws otherwise, which is caught below.
			zeroIv = new IvParameterSpec(Arrays.copyOf(key.getBytes(), 8));
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			keyFactory = SecretKeyFactory.getInstance("DES");
			secretKey = keyFactory.generateSecret(desKeySpec);
			Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
			byte[] encryptedData = encryptCipher.doFinal(data);
			return encryptedData;
		} catch (Throwable e) {
			LogUtil.e("", e, "encrypt: ");
			return null;
		}
	}

	static public byte[] decrypt(byte[] data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		IvParameterSpec zeroIv = new IvParameterSpec(Arrays.copyOf(key.getBytes(), 8));
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);
		byte[] decryptedData = decryptCipher.doFinal(data);

		return decryptedData;
	}
}
