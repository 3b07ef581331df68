package com.midanor.hzmetro.jsbridge.util;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.midanor.hzmetro.config.ServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * The web cache of the container: images, scripts and styles of pages are stored under the md5 of
 * their URL and served from there on later loads.
 */
public class SaveWebCacheUtils {

    /**
     * Lower-case hex md5 of text; "" if it cannot be computed.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The cached file as the response for url, typed by the URL's extension; null (load from the
     * network) if the file cannot be read.
     */
    public static WebResourceResponse getWebResource(File file, String url) {
        try {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads url into file in the background. The body goes to a temporary file first, so a
     * broken download never leaves a partial cache entry.
     */
    public static void writeUrlToStream(final File file, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(file.getPath() + ".tmp");
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
                    connection.setConnectTimeout(20 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    out = null;
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tmp.delete();
                } finally {
                    FileUtil.closeIO(in);
                    FileUtil.closeIO(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
