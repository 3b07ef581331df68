/*
 * Computes a 4-byte MAC over arbitrary data with a 16-byte key, following the steps set out in the
 * class Javadoc. The two-argument encrypt fixes the cipher to raw DES in ECB mode without padding,
 * so each doFinal call handles exactly one 8-byte block and the chaining is done by hand.
 * addIso7816Padding prepares the input, and toKey wraps each 8-byte key half.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import com.tencent.txccm.appsdk.base.utils.Utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基于DES的MAC计算.
 * 数据按ISO7816方式填充（补80，其后补00）到8字节的整数倍，
 * 初始值为8字节的0，用密钥的左半部分对各块做异或加密链接运算，
 * 再用密钥的右半部分解密、左半部分加密，取结果的前4字节作为MAC.
 */
public class MacDES3 {
	private static final String KEY_ALGORITHM = "DES";
	private static final String DEFAULT_CIPHER_ALGORITHM = "DES/ECB/NoPadding";
	private static final int DEFAULT_BLOCK_SIZE = 8;

	/**
	 * ISO7816算法的padding.
	 * 
	 * @param block
	 *            padding前的值
	 * @param size
	 *            分组长度
	 * @return padding后的值
	 */
	private static byte[] addIso7816Padding(byte[] block, final int size) {
		// The length always grows by at least one byte, so aligned input gets a full extra block:
		// 5 bytes become 8, 8 become 16, and empty input becomes 8 bytes with 0x80 first. The
		// bytes after 0x80 stay zero from array creation.
		byte[] array = new byte[block.length + size - (block.length % size)];

		System.arraycopy(block, 0, array, 0, block.length);
		array[block.length] = (byte) 0x80;

		return array;
	}

	/**
	 * 计算MAC.
	 * 
	 * @param plainText
	 *            明文
	 * @param key
	 *            密钥,长度16字节,前8字节为左半部分,后8字节为右半部分
	 * @return 4字节的MAC值 出错返回 null
	 */
	public static byte[] encrypt(byte[] plainText, byte[] key) {
		return encrypt(plainText, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 计算MAC.
	 * 
	 * @param plainText
	 *            plainText
	 * @param key
	 *            key
	 * @param cipherName
	 *            cipherName
	 * @return byte[]
	 */
	public static byte[] encrypt(byte[] plainText, byte[] key, String cipherName) {
		byte[] tmpTdeaKey = new byte[8];
		// A key shorter than 8 bytes throws here, outside the try. A key of 8 to 15 bytes fails
		// later at the second copy, inside the try, and yields null.
		System.arraycopy(key, 0, tmpTdeaKey, 0, 8);
		Key keySpec = toKey(tmpTdeaKey);
		byte[] paddedMessage = addIso7816Padding(plainText, 8);

		byte[] bO = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		byte[] rs;
		byte bB[];
		try {
			Cipher cipher = Cipher.getInstance(cipherName);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);

			// bO holds the chain value. Each padded block is combined with it by Utils.doXor and
			// encrypted with the left key, so a 13-byte message (16 bytes after padding) runs two
			// rounds.
			for (int i = 0; i < paddedMessage.length / 8; i++) {
				byte[] bV = Utils.doXor(paddedMessage, i * DEFAULT_BLOCK_SIZE, bO, 0, DEFAULT_BLOCK_SIZE);

				bO = cipher.doFinal(bV);
			}

			byte[] tmpTdeaKey1 = new byte[8];
			System.arraycopy(key, 8, tmpTdeaKey1, 0, 8);

			Cipher cipher01 = Cipher.getInstance(cipherName);
			cipher01.init(Cipher.DECRYPT_MODE, toKey(tmpTdeaKey1));
			byte bC[] = cipher01
					.doFinal(new byte[] { bO[0], bO[1], bO[2], bO[3], bO[4], bO[5], bO[6], bO[7], });

			cipher01 = Cipher.getInstance(cipherName);
			cipher01.init(Cipher.ENCRYPT_MODE, keySpec);
			rs = cipher01.doFinal(
					new byte[] { bC[0], bC[1], bC[2], bC[3], bC[4], bC[5], bC[6], bC[7], });
			bB = new byte[4];
			System.arraycopy(rs, 0, bB, 0, 4);
		} catch (Exception e) {
			return null;
		}

		return bB;
	}

	/**
	 * 转换密钥.
	 * 
	 * @param key
	 *            constructs DES key
	 * @return DES key
	 */
	private static Key toKey(byte[] key) {
		Key secretKey = new SecretKeySpec(key, KEY_ALGORITHM);

		return secretKey;
	}

	/**
	 * 去除iso7816格式的padding.
	 * 
	 * @param paddedBytes
	 *            paddedBytes
	 * @param size
	 *            分组长度
	 * @return 去除padding的值
	 */
	private static byte[] removeIso7816Padding(byte[] paddedBytes,
			final int size) {
		byte[] byteArray;
		// Null input, or input shorter than size, throws NullPointerException. Otherwise up to
		// size trailing bytes are scanned backward, counting each one, until 0x80 is met. For a
		// block ending 0x80, 0, 0 the count reaches 3 and three bytes are dropped; with no 0x80
		// the same array comes back.
		if ((paddedBytes == null) || (paddedBytes.length < size)) {
			throw new NullPointerException();
		} else {
			boolean isPadding = false;
			int prefix = 0;
			for (int i = paddedBytes.length - 1; i >= paddedBytes.length - size; i--) {
				prefix++;
				if (paddedBytes[i] == 0) {
					continue;
				}
				if (paddedBytes[i] == (byte) 0x80) {
					isPadding = true;
					break;
				}
			}

			if (isPadding) {
				byteArray = new byte[paddedBytes.length - prefix];
				System.arraycopy(paddedBytes, 0, byteArray, 0, byteArray.length);
			} else {
				byteArray = paddedBytes;
			}
		}

		return byteArray;
	}
	
}
