// Stand-in for the Shanghai BLE ride-code library (not served): a ride-code data error of some kind.
package com.zenvono.library.exception;

public class MetroQrCodeException extends RuntimeException {
    private final MetroQrCodeExcetpionType type;

    public MetroQrCodeException(MetroQrCodeExcetpionType type, String message) {
        super(message);
        this.type = type;
    }

    public MetroQrCodeExcetpionType getType() {
        return type;
    }
}
