/*
 * Turns a hex string or raw bytes into a black-and-white QR code Bitmap, optionally with a
 * centered logo. String input is hex-decoded by fromHexString, and every overload ends in the
 * four-argument byte version. That version maps bytes to chars via ISO-8859-1 and has ZXing encode
 * them at error correction H with a 3-module margin. It calls addLogo only when a logo is given,
 * and returns null for empty content or an encoding failure.
 */
package com.midanor.hzmetro.metro.hefei.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.midanor.hzmetro.util.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 合肥地铁二维码工具类
 */
public class HFMetroQRUtils {

    /**
     * Packs hex digits two per byte, high nibble first, skipping every other character; with an
     * odd count the first byte holds one digit, e.g. "ABC" gives {0x0A, 0xBC} and "1F 2E" gives
     * {0x1F, 0x2E}.
     */
    private static byte[] fromHexString(String s) {
        char[] buf = s.toUpperCase().toCharArray();//将字符串变成大写字母的字符数组
        int step = 0;
        int hexLen = 0;
        for (int i = 0; i < buf.length; i++) {// 绕过非HEX字符
            if ((buf[i] >= '0' && buf[i] <= '9') || (buf[i] >= 'A' && buf[i] <= 'F')) {
                hexLen++;// 统计HEX字符长度
            }
        }
        byte[] result;
        int index = hexLen;// 两个HEX字符合为一个字节，长度向上取整
        result = new byte[(index + 1) >> 1];
        index = hexLen & 1;// HEX字符为奇数个时，首字节只占低4位
        for (int i = 0; i < buf.length; i++) {
            // 绕过非HEX字符
            if (!((buf[i] >= '0' && buf[i] <= '9') || (buf[i] >= 'A' && buf[i] <= 'F'))) {
                continue;
            }
            // 将HEX字符转换为数值：'0'-'9'对应0-9，'A'-'F'对应10-15
            step = buf[i] - '0';
            // 'A' minus '0' is 17 in ASCII, so subtracting 7 maps 'A'-'F' to 10-15.
            if (step > 9) {
                step -= 7;
            }
            // 每两个字符组成一个字节：当前字节左移4位后并入新的半字节
            result[index >> 1] <<= 4;
            // The compound operators narrow to byte, so "F0" is stored as (byte)-16 with the bit
            // pattern 0xF0.
            result[index >> 1] |= step;
            index++;
        }
        return result;

    }

    public static Bitmap createQRImage(String contents, int width, int height) {
        return createQRImage(contents, width, height, null);
    }

    public static Bitmap createQRImage(String contents, int width, int height, Bitmap logoBm) {
        return createQRImage(fromHexString(contents), width, height, logoBm);
    }

    public static Bitmap createQRImage(byte[] contents, int width, int height) {
        return createQRImage(contents, width, height, null);
    }

    /**
     * ISO-8859-1 maps each byte to one char, and the matching CHARACTER_SET hint maps it back, so
     * every byte value 0x00-0xFF reaches the QR payload unchanged.
     */
    public static Bitmap createQRImage(byte[] contents, int width, int height, Bitmap logoBm) {
        String content = null;
        try {
            content = new String(contents, "iso8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = "";
        }
        LogUtil.e("用于生成二维码的字符串是" + content);
        try {
            // An empty array, or a failed charset lookup that left content empty, returns null
            // before ZXing is called.
            if ("".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "iso8859-1");
            //容错等级 H为最高
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 边距
            hints.put(EncodeHintType.MARGIN, 3);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: (x, y) is at y*width+x, matching the stride later given to
            // setPixels.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logoBm != null) {
                return addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a width or height of zero or less making createBitmap throw, is
            // printed and reported as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在二维码中间添加Logo图案
     */
    public static Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBm) {
        if (srcBitmap == null) {
            return null;
        }

        if (logoBm == null) {
            return srcBitmap;
        }

        //传入的bitmap的宽、高
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        //logo图片的高、宽
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();

        // A zero-sized source yields null; a zero-sized logo yields the source, which also avoids
        // an infinite scale factor below.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // Drawing the logo centered in unscaled coordinates and scaling about the center keeps
            // it centered, at width srcWidth/5 with its own aspect ratio; e.g. a 500×500 code and
            // a 200×200 logo give factor 0.5, drawn at 150-350 and shown at 200-300.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBm, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
        } catch (Exception e) {
            bitmap = srcBitmap;
            e.getStackTrace();
        }

        return bitmap;
    }
}
