/*
 * Renders text as a QR code bitmap and converts hex strings into text that keeps each byte value.
 * createBitmap encodes with the zxing MultiFormatWriter and copies each matrix cell into an ARGB
 * pixel array, using QR_CODE_COLOR for set cells and the background color for the rest.
 * encodeBusCodeHexString turns hex into bytes and then into an ISO-8859-1 string, whose characters
 * map one-to-one onto byte values 0 to 255.
 */
package com.midanor.hzmetro.metro.inside.manager;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;

public class QRCodeUtil {

    /**
     * 二维码颜色
     */
    public static final int QR_CODE_COLOR = 0xFF000000; // 默认是黑色

    /**
     * 背景颜色
     */
    public static final int BACKGROUND_COLOR_TRANSPARENT = 0; // 背景透明

    public static final int BACKGROUND_COLOR_WHITE = 0xFFFFFFFF; // 背景白色


    /**
     * Default is a 200 by 200 pixel code on a white background.
     */
    public static final Bitmap createBitmap(String content) {
        return createBitmap(content, 200, BACKGROUND_COLOR_WHITE);
    }


    /**
     * Returns null when zxing rejects the content or the size.
     */
    public static final Bitmap createBitmap(String content, int bitmapSize, int backgroundColor) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, bitmapSize, bitmapSize);
        } catch (IllegalArgumentException | WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Any color with zero alpha, such as 0x00FF0000, becomes fully transparent 0.
        if ((backgroundColor >>> 24) == 0) {
            backgroundColor = BACKGROUND_COLOR_TRANSPARENT;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        int offset;
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so cell (x, y) lands at y * width + x, which matches
            // the stride of width passed to setPixels.
            offset = y * width;
            for (int x = 0; x < width; x++) {
                // 二维码矩阵为被选中部分，使用二维码颜色，未被选中部分使用背景色
                pixels[offset + x] = matrix.get(x, y) ? QR_CODE_COLOR : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Takes a digit's value from its position in the digit string, so 'C' gives 12; the input must
     * already be upper-case.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String encodeBusCodeHexString(String hex) {
        byte[] bytes = hexStringToBytes(hex);
        String content = new String(bytes, StandardCharsets.ISO_8859_1);
        return content;
    }


    /**
     * Each pair of characters forms one byte, high digit first: "1f" is upper-cased to "1F" and
     * becomes (1 << 4) | 15 = 31. A trailing odd character is ignored because the length is halved
     * with integer division, and null or empty input returns null.
     */
    private static byte[] hexStringToBytes(String hexString) {
        if ((hexString == null) || (hexString.equals(""))) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = ((byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[(pos + 1)])));
        }
        return d;
    }

}
