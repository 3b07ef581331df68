/*
 * Static file helpers: closing streams, reading and writing whole text files, resolving folders in
 * public external storage, checking that a file exists and saving a bitmap as JPEG. The read and
 * write helpers close their streams through closeIO. Errors are printed rather than thrown, so
 * callers learn of a failure only from a null result or a missing file.
 */
package com.midanor.hzmetro.jsbridge.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    public static final String FILE_DEFAULT_STORAGE_PATH_NAME = "bwton";
    /**
     * Relative path "bwton" + separator + "webview", for example "bwton/webview" on Android.
     */
    public static final String FILE_WEBVIEW_CACHE = FILE_DEFAULT_STORAGE_PATH_NAME + File.separator + "webview";

    /**
     * 关闭IO
     *
     * @param closeable Closeable
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is null or missing, or when reading fails; readLine strips line
     * breaks, so a file holding "a\nb" comes back as "ab".
     */
    public static String readText(File file) {
        if (file == null || !file.exists()) return null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(new FileInputStream(file));
            br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(isr);
            closeIO(br);
        }
        return null;
    }

    /**
     * FileWriter replaces any existing content and uses the platform default charset.
     */
    public static void writeText(File file, String content) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(fileWriter);
        }
    }

    /**
     * Returns the absolute path of the named public external-storage folder, creating it first
     * when it is missing; the mkdirs result is not checked.
     */
    public static String isFolderExist(String folder) {
        File file = Environment.getExternalStoragePublicDirectory(folder);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String strFile) {
        File f = new File(strFile);
        if (f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 保存图片
     *
     * @param bitmap 图片
     * @param path   路径
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Returns silently for a null or recycled bitmap; otherwise the bitmap is written as JPEG
        // at quality 100, replacing any existing file at that path.
        if (bitmap == null || bitmap.isRecycled()) return;
        try {
            File file = new File(path);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
