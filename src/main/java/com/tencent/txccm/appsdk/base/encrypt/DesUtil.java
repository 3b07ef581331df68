/*
 * Wraps Des for text. encrypt turns a string into bytes with the given charset and returns
 * uppercase hex ciphertext, and decrypt parses the hex, decrypts it and rebuilds the string, so
 * both sides need the same charset and password.
 */
package com.tencent.txccm.appsdk.base.encrypt;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DesUtil {

    public static String encrypt(String data, Charset charset, String password) {
        byte[] bytes = data.getBytes(charset);
        byte[] rs = Des.encrypt(bytes, password);
        return Des.parseByte2HexStr(rs);
    }

    public static String decrypt(String  data, Charset charset,String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The hex may be in either case, because parseInt with radix 16 accepts both.
        byte[] rs = Des.parseHexStr2Byte(data);
        byte[] de = Des.decrypt(rs,password);
        String str = new String(de,charset);
        return str;
    }
}
