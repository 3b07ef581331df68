// Stands for the ride-code SDK's byte/text/device helper (base.utils.Utils), absent from the tree: the members its callers use.
package com.tencent.txccm.appsdk.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Utils {

    /** The low len bytes of value, most significant first. */
    public static byte[] int2Bytes(int value, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[len - 1 - i] = (byte) (value >>> (8 * i));
        }
        return out;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String ByteArrayToHexString(byte[] bytes) {
        return bytesToHexString(bytes).toUpperCase();
    }

    /** Null for null, empty, odd-length or non-hex text. */
    public static byte[] hexStringToBytes(String hex) {
        if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** A hex number as binary digits without leading zeros; "" when it is not hex. */
    public static String hex2Bin(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        try {
            return new BigInteger(hex, 16).toString(2);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] out = new byte[count];
        System.arraycopy(src, begin, out, 0, count);
        return out;
    }

    public static byte[] appendByteArray(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The bytes between position and limit. */
    public static byte[] byteBufferToByteArray(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    public static byte[] doXor(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (a[aOffset + i] ^ b[bOffset + i]);
        }
        return out;
    }

    /** URL-safe (or standard) Base64; null for empty or malformed text. */
    public static byte[] urlBase64Decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] base64Decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Form text "a=1&b=2" as a JSON object; values are kept as sent (not URL-decoded). */
    public static JSONObject urlParam2Json(String form) {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(form)) {
            return json;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                json.put(pair.substring(0, eq), pair.substring(eq + 1));
            } catch (JSONException e) {
                // a null key cannot occur here
            }
        }
        return json;
    }

    public static JSONObject formToJSON(String form) {
        return urlParam2Json(form);
    }

    /** The "k=v" pairs of a form text sorted by key and joined with '&'; null for empty text. */
    public static String sortKeyValue(String form) {
        if (TextUtils.isEmpty(form)) {
            return null;
        }
        List<String> pairs = new ArrayList<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                pairs.add(pair);
            }
        }
        Collections.sort(pairs, (x, y) -> key(x).compareTo(key(y)));
        return TextUtils.join("&", pairs);
    }

    private static String key(String pair) {
        int eq = pair.indexOf('=');
        return eq < 0 ? pair : pair.substring(0, eq);
    }

    /** Values read from the caller's map through String.valueOf: "null" counts as empty. */
    public static boolean isTextEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** Upper-case hex MD5. */
    public static String getMd5(byte[] data) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(data)).toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The first non-loopback IPv4 address, or "" when there is none. */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                for (Enumeration<InetAddress> a = e.nextElement().getInetAddresses(); a.hasMoreElements(); ) {
                    InetAddress address = a.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
