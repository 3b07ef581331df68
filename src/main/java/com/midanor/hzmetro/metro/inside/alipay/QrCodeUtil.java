/*
 * Renders text as a QR code Bitmap using ZXing, and converts hexadecimal strings to text.
 * createQrCode encodes the content, then copies the module matrix into an ARGB pixel array.
 * hexToString relies on hexToBytes, which uses hexStr2Dec and the HEX table to turn each pair of
 * digits into one byte.
 */
package com.midanor.hzmetro.metro.inside.alipay;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;

public class QrCodeUtil {
    /**
     * 用字符串生成二维码
     *
     * @param content 字符串内容
     * @return 返回Bitmap二维码
     */
    public static final Bitmap createQrCode(String content, int sizPix, int colorBack) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        try {
            // Requests a square sizPix by sizPix matrix. If ZXing rejects the content or size and
            // throws either exception, the method returns null instead of a bitmap.
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, sizPix, sizPix);
        } catch (IllegalArgumentException | WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Only a colour int of 0 becomes transparent. A colour with an alpha byte of 0x80 or more is
        // negative; for example, Color.WHITE (0xFFFFFFFF) is kept as given.
        colorBack = colorBack == 0 ? Color.TRANSPARENT : colorBack;
        // The dimensions are read back from the matrix rather than taken as sizPix. Pixels are
        // stored row by row, so module (x, y) lands at index y * width + x.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] intSet = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                intSet[offset + x] = matrix.get(x, y) ? Color.BLACK : colorBack;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(intSet, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static final String HEX = "0123456789ABCDEF";

    private static byte hexStr2Dec(char c) {
        return (byte) HEX.indexOf(c);
    }

    public static String hexToString(String hex) {
        byte[] bytes = hexToBytes(hex);
        // ISO-8859-1 maps each byte to the char with the same value from 0 to 255, so byte 74
        // becomes 'J'.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        // Upper-casing lets lower-case digits match HEX. The size is length / 2, so a trailing odd
        // digit is ignored; for example, "4a1" gives one byte.
        hexStr = hexStr.toUpperCase();
        int size = hexStr.length() / 2;
        char[] chars = hexStr.toCharArray();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            int c = i * 2;
            // The high digit is shifted left four bits and ORed with the low digit, so "4A" gives
            // 4 << 4 | 10 = 74.
            bytes[i] = (byte) (hexStr2Dec(chars[c]) << 4 | hexStr2Dec(chars[c + 1]));
        }
        return bytes;
    }
}
