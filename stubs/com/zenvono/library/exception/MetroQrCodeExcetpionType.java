// Stand-in for the Shanghai BLE ride-code library (not served): kinds of ride-code data errors.
package com.zenvono.library.exception;

public enum MetroQrCodeExcetpionType {
    QRCODE_DATA_ERROR(1),
    QRCODE_REFERSH(2),
    QRCODE_PHONE_TIME_ERROR(3);

    private final int code;

    MetroQrCodeExcetpionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
