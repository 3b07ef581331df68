// Stand-in for the Shanghai BLE ride-code library (not served): a code issued by the code server (hex fields).
package com.zenvono.library.baen;

public class MetroQrCodeInfo {
    private String processKey;
    private byte operatorOS;
    private String bluetoothAddress;
    private String userToken;
    private String certCode;
    private String cardMac;
    private String location;
    private String cardType;
    private String processDataMac;
    private String factor;
    private int qrInterval;

    public String getProcessKey() {
        return processKey;
    }

    public byte getOperatorOS() {
        return operatorOS;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getCertCode() {
        return certCode;
    }

    public String getCardMac() {
        return cardMac;
    }

    public String getLocation() {
        return location;
    }

    public String getCardType() {
        return cardType;
    }

    public String getProcessDataMac() {
        return processDataMac;
    }

    public String getFactor() {
        return factor;
    }

    public int getQrInterval() {
        return qrInterval;
    }

    @Override
    public String toString() {
        return "MetroQrCodeInfo{os=" + operatorOS + ", bt=" + bluetoothAddress + ", token=" + userToken
                + ", cardType=" + cardType + ", factor=" + factor + ", interval=" + qrInterval + "}";
    }
}
