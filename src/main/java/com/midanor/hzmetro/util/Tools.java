/*
 * Stateless static helpers used across the screens: unit conversion, connectivity, hashing, pinyin
 * initials, window brightness, starting other activities or apps, and view sizing. No state is
 * kept between calls apart from the constant pinyin tables. Each method reads what it needs from
 * the Context or Activity passed in.
 */
package com.midanor.hzmetro.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;

/**
 * Screen, network, brightness and text helpers shared by the screens.
 */
public class Tools {

    /**
     * applyDimension multiplies by display density and the cast truncates: 10dp at density 1.5
     * gives 15, and 3dp at density 0.5 gives 1.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the last ride-code card the user chose; without one, the card list to choose from.
     */
    public static void checkCrads(Context context) {
        // A non-empty value is parsed as the card type number, so it must be a decimal integer
        // string or parseInt throws NumberFormatException.
        String lastCard = MySharedPreference.get("lastCardClick", "", context);
        Intent intent;
        if (TextUtils.isEmpty(lastCard)) {
            intent = new Intent(context, MyCardActivity.class);
        } else {
            intent = new Intent(context, ProduceCodeActivity.class);
            intent.putExtra("cardType", Integer.parseInt(lastCard));
        }
        context.startActivity(intent);
    }

    /**
     * Hex SHA-512 of the UTF-8 text.
     */
    public static String SHA512(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // Any exception, an unavailable algorithm included, is wrapped in
            // IllegalStateException.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask keeps each byte non-negative so it gives exactly two lowercase hex
                // digits; the 64-byte digest becomes 128 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password as the server takes it: its SHA-512, unsalted.
     */
    public static String SHA512Raw(String password) {
        return SHA512(password);
    }

    /**
     * First letter of each character's pinyin (by the GB2312 table), other characters upper-cased.
     */
    public static String getPinYinHeadChar(String text) {
        StringBuilder sb = new StringBuilder();
        // Null text gives an empty string; empty text gives one too, through the loop.
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            sb.append(headChar(c));
        }
        return sb.toString();
    }

    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static char headChar(char c) {
        // ASCII is only upper-cased, so digits and punctuation pass unchanged.
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        // A character GB2312 cannot encode comes out as a one-byte replacement, so it is returned
        // unchanged.
        if (gb.length < 2) {
            return c;
        }
        // The two GB2312 bytes are joined big-endian into one code for the range search.
        int code = ((gb[0] & 0xff) << 8) | (gb[1] & 0xff);
        // GB_BOUNDS has one more entry than GB_LETTERS, so i + 1 stays in range. A code equal to
        // GB_BOUNDS[i] maps to GB_LETTERS.charAt(i). Codes below the first bound, or at or above
        // the last, fall through and c is returned.
        for (int i = GB_LETTERS.length() - 1; i >= 0; i--) {
            if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                return GB_LETTERS.charAt(i);
            }
        }
        return c;
    }

    /**
     * Sets this window's brightness, 0..255.
     */
    public static void setLight(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a fraction from 0 to 1: 255 gives 1.0, and 128 about 0.5.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static int getSystemScreenBrightness(Activity activity) {
        // 125 is returned when the system setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * Full brightness for showing a code to a gate, or back to the system's.
     */
    public static void setScreenBrightness(Activity activity, boolean bright) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes this window's override, so system brightness applies
        // again.
        lp.screenBrightness = bright ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Hands an alipays:// link to Alipay; says so when it is not installed.
     */
    public static void jumpAliPay(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Only a missing handler is caught; any other failure to start the activity
            // propagates.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.shortShow("支付宝未安装");
        }
    }

    /**
     * Brings this app's task to the front.
     */
    public static void setTopApp(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks and moves the first whose top activity belongs to this
        // package; if none matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity != null && activity.getPackageName().equals(task.topActivity.getPackageName())) {
                am.moveTaskToFront(task.id, 0);
                return;
            }
        }
    }

    public static String updatePercent(int percent) {
        return percent + "%";
    }

    public static void setTextMarquee(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        // -1 repeats the marquee forever; selecting the view lets it scroll without focus.
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    /**
     * Makes a ListView inside a ScrollView as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created fresh and measured with unspecified width and height, so rows
            // add up at their natural heights.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 pixels with 2-pixel dividers give 304, and
        // an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, and the answer is then
        // false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigateBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 when the dimension is not defined.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
