// Stand-in for the Shanghai BLE ride-code library (not served): the code service's request path (see HttpManager).
package com.zenvono.library.util;

public class UrlConstants {
    public static final String QRCODE_URL = "/metroQrCode/apply";
}
