// Stand-in for the Shanghai BLE ride-code library (not served): the 4-byte MAC of the code data.
package com.zenvono.library.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MacUtil {
    /**
     * Triple-DES CBC over the data padded with 80 00.. to whole blocks, starting from iv (8 bytes); the MAC is the
     * first 4 bytes of the last block. A 16-byte key is used as K1 K2 K1.
     */
    public static byte[] calculateMac(byte[] key, byte[] iv, byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        byte[] key24 = new byte[24];
        for (int i = 0; i < 24; i++) {
            key24[i] = key[i % Math.min(key.length, 16)];
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"), new IvParameterSpec(iv));
            byte[] out = cipher.doFinal(padded);
            return Arrays.copyOfRange(out, out.length - 8, out.length - 4);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
