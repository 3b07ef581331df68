// Stand-in for the intercon cross-city SDK (not served): what the SDK keeps on the device.
package intercon.sdk.core.impl.store;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkStore {
    /** When true, the Alipay-inside code is made without asking the platform whether the card is bound. */
    public static boolean skipBindCheck = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("intercon_sdk", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getEnvironment(Context context) {
        return get(context, "environment");
    }

    public static void setEnvironment(Context context, String environment) {
        put(context, "environment", environment);
    }

    public static String getCardInfo(Context context) {
        return get(context, "cardInfo");
    }

    public static void setCardInfo(Context context, String cardInfo) {
        put(context, "cardInfo", cardInfo);
    }

    public static void setPayInfo(Context context, String payInfo) {
        put(context, "payInfo", payInfo);
    }

    public static String getUserId(Context context, String cityCode) {
        return get(context, "userId_" + cityCode);
    }

    public static void setUserId(Context context, String userId, String cityCode) {
        put(context, "userId_" + cityCode, userId);
    }

    public static String getAuthToken(Context context, String cityCode) {
        return get(context, "authToken_" + cityCode);
    }

    public static void setAuthToken(Context context, String authToken, String cityCode) {
        put(context, "authToken_" + cityCode, authToken);
    }
}
