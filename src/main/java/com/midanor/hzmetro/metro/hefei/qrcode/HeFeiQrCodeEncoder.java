/*
 * Turns a hex string into a QR code bitmap, optionally with a centred logo. hexToBytes packs the
 * hex digits into bytes. createQrBitmap maps those bytes one-to-one onto ISO-8859-1 characters so
 * ZXing encodes the raw bytes, then renders the matrix as opaque black and white pixels.
 * overlayLogo draws a logo scaled to one fifth of the width in the middle.
 */
package com.midanor.hzmetro.metro.hefei.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.midanor.hzmetro.util.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HeFeiQrCodeEncoder {

    /**
     * Characters other than 0-9 and A-F (after upper-casing) are skipped; the first pass counts
     * digits so the buffer gets (len + 1) / 2 bytes. Example "ABC": len 3, two bytes, j starts at
     * 1, so A fills byte 0 as 0x0A, then B and C give byte 1 = 0xBC.
     */
    private static byte[] hexToBytes(String s) {
        char[] chars = s.toUpperCase().toCharArray();
        int len = 0;
        for (int i = 0; i < chars.length; i++)
            if (chars[i] >= '0' && chars[i] <= '9' || chars[i] >= 'A' && chars[i] <= 'F')
                len++;
        byte[] buffer = new byte[(len + 1) >> 1];
        // an odd digit count puts the first digit into the low half of the first byte
        for (int i = 0, j = len & 1; i < chars.length; i++)
            if (chars[i] >= '0' && chars[i] <= '9') {
                // Shifting before OR-ing moves an earlier digit into the high half; the compound
                // assignment narrows back to byte, and each byte takes at most two digits.
                buffer[j >> 1] <<= 4;
                buffer[j >> 1] |= chars[i] - '0';
                j++;
            } else if (chars[i] >= 'A' && chars[i] <= 'F') {
                buffer[j >> 1] <<= 4;
                buffer[j >> 1] |= chars[i] - 'A' + 10;
                j++;
            }
        return buffer;
    }

    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
        return createQrBitmap(content, widthPix, heightPix, null);
    }

    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix, Bitmap logoBitmap) {
        return createQrBitmap(hexToBytes(content), widthPix, heightPix, logoBitmap);

    }

    public static Bitmap createQrBitmap(byte[] barcode, int widthPix, int heightPix, Bitmap logoBitmap) {

        String stringOut = "";

        try {
            // ISO-8859-1 maps every byte 0-255 to exactly one char, and the matching CHARACTER_SET
            // hint makes ZXing encode those chars back to the same bytes.
            stringOut = new String(barcode, "iso8859-1");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Logger.error("用于生成二维码的字符串是" + stringOut);

        try {
            // An empty byte array, or a failed decode that leaves stringOut empty, yields null
            // instead of a QR code.
            if ("".equals(stringOut)) {
                return null;
            } else {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "iso8859-1");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 容错级别
                hints.put(EncodeHintType.MARGIN, 3); // 调整白边大小
                BitMatrix matrix = new QRCodeWriter().encode(stringOut, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

                // 二维矩阵转为一维像素数组
                int[] pixels = new int[widthPix * heightPix];
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        if (matrix.get(x, y)) {
                            // Set modules become opaque black and all other pixels opaque white,
                            // stored row by row at index y * widthPix + x.
                            pixels[y * widthPix + x] = 0xff000000;
                        } else {
                            pixels[y * widthPix + x] = 0xffffffff;
                        }

                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

                if (logoBitmap != null) {
                    return overlayLogo(bitmap, logoBitmap);
                }
                return bitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {

        if (qrCode == null) {
            return null;
        }

        if (logo == null) {
            return qrCode;
        }

        //获取图片的宽高
        int qrWidth = qrCode.getWidth();
        int qrHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrCode;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = qrWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the centre keeps the centre fixed, so a logo drawn centred stays
            // centred: a 50 px logo at 225 spans 200 to 300 after scaling. Height uses the same
            // factor, keeping the logo's aspect ratio.
            canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
        } catch (Exception e) {
            // If drawing fails, the plain QR code is returned without the logo.
            bitmap = qrCode;
            e.getStackTrace();
        }

        return bitmap;
    }
}
