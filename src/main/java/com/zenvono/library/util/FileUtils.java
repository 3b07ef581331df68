/*
 * Helpers for external storage. writeFile writes a string under the storage root as path/name and
 * reports success as a boolean. readFileBytes loads a whole file into memory, returning null if it
 * is missing or cannot be read. Errors are printed and swallowed rather than thrown.
 */
package com.zenvono.library.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    /**
     * 判断SD卡是否挂载
     * @return true-mounted
     */
    private static boolean isExternalStorageMounted() {
        String mounted = Environment.MEDIA_MOUNTED;
        String state = Environment.getExternalStorageState();
        return state.equals(mounted);
    }

    /**
     * Returns null when storage is not mounted; writeFile checks mounting first, so its path never
     * contains "null".
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            File dataDir = Environment.getExternalStorageDirectory();
            return dataDir.getAbsolutePath();
        }
        return null;
    }

    /**
     * 文件写入SD卡
     * @param text
     * @param path //写入文件的目录
     * @param name //写入文件的文件名
     * @return 是否成功
     */
    public static boolean writeFile(String text, String path, String name) {
        boolean result = false;
        // Null or empty text returns false without touching the file system, so an existing file
        // is never truncated to empty.
        if (text == null || text.length() == 0) {
            return result;
        }
        if (!FileUtils.isExternalStorageMounted()) {
            return result;
        }
        BufferedOutputStream bos = null;

        try {
            // An empty path gives the storage root plus a trailing separator; the mkdirs result is
            // ignored, and a failure shows up as an exception when the stream opens.
            File dir = new File(FileUtils.getExternalStoragePath() + File.separator + path); //文件夹路径
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(FileUtils.getExternalStoragePath() + File.separator + path + File.separator + name); //文件路径
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream opens without append, so an existing file is overwritten; the text is
            // encoded with the default charset.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(text.getBytes());
            bos.flush();
            result = true;
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static byte[] readFileBytes(String filePath) {
        byte[] result = null;
        File file = new File(filePath);
        // A missing file returns null, the same value a read error returns, so callers cannot tell
        // the two apart.
        if (!file.exists()) {
            return result;
        }
        ByteArrayOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            bos = new ByteArrayOutputStream();
            bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
            byte[] buffer = new byte[8192];
            int read = 0;
            // Copies in 8192-byte chunks until read returns -1, so files larger than the buffer
            // are read in full.
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
                bos.flush();
            }
            result = bos.toByteArray();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
