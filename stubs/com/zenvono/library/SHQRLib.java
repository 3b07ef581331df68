// Stand-in for the Shanghai BLE ride-code library (not served): who the code is for, set up before SHQRCode84 runs.
package com.zenvono.library;

import android.app.Activity;

public class SHQRLib {
    public static final int TEST = 0;
    public static final int PRODUCE = 1;
    /** Pay channel of the code: metro pay. */
    private static final int METRO_PAY = 1;

    /** The screen, named as InterCommApi.hookStaticActivity clears it by reflection. */
    private static Activity a;
    private static String merchantCode;
    private static String metroUid;
    private static String userMobile;
    private static String cityName;

    /**
     * merchantCode: the issuing platform; metroUid: the user's 32-character id at the code server; userMobile: the
     * user key its local files are tied to; cityName: the folder of those files.
     */
    public static void init(Activity activity, String merchantCode, String metroUid, String userMobile,
                            String cityName, int environment) {
        SHQRLib.a = activity;
        SHQRLib.merchantCode = merchantCode;
        SHQRLib.metroUid = metroUid;
        SHQRLib.userMobile = userMobile;
        SHQRLib.cityName = cityName;
    }

    public static Activity getActivity() {
        return a;
    }

    public static boolean isIsShowQrCodeIcon() {
        return false;
    }

    public static String getCityName() {
        return cityName;
    }

    public static String getUserMobile() {
        return userMobile;
    }

    public static int getPayType() {
        return METRO_PAY;
    }

    public static String getMetroUid() {
        return metroUid;
    }

    public static String getMerchantCode() {
        return merchantCode;
    }
}
