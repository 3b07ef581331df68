/*
 * Holds QR code parameters parsed from JSON. The outer class only wraps the qrInfo object, and the
 * nested QrInfoBean carries eleven fields, nine strings and two ints, with plain getters, setters
 * and a toString. Both classes offer objectFromData, so a caller can parse either the whole
 * wrapper or a bare qrInfo object.
 */
package com.midanor.hzmetro.data.bean;

import com.google.gson.Gson;

/**
 * @描述: 二维码信息
 */
public class ProduceCardInfo {

    /**
     * Stays null when the JSON has no qrInfo key, and getQrInfo returns that null.
     */
    private QrInfoBean qrInfo;

    public static ProduceCardInfo objectFromData(String str) {

        return new Gson().fromJson(str,ProduceCardInfo.class);
    }

    public QrInfoBean getQrInfo() {
        return qrInfo;
    }

    public void setQrInfo(QrInfoBean qrInfo) {
        this.qrInfo = qrInfo;
    }

    /**
     * Static nested, so Gson can create it without an instance of the outer class.
     */
    public static class QrInfoBean {

        private String dataMac;
        /**
         * refreshInterval and refreshIncrease are ints, so a missing JSON value leaves them at 0,
         * which can't be told apart from a real 0.
         */
        private int refreshInterval;
        private String channelMac;
        private String metroUid;
        private String mobile;
        private String cardType;
        private int refreshIncrease;
        private String processKey;
        private String factor;
        private String accountToken;
        private String accountCertCode;

        /**
         * Parses a bare qrInfo object, without the outer wrapper.
         */
        public static QrInfoBean objectFromData(String str) {

            return new Gson().fromJson(str,QrInfoBean.class);
        }

        /**
         * Unlike the getters in RideRecodeData, these return null when a field is missing from the
         * JSON.
         */
        public String getDataMac() {
            return dataMac;
        }

        public void setDataMac(String dataMac) {
            this.dataMac = dataMac;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public String getChannelMac() {
            return channelMac;
        }

        public void setChannelMac(String channelMac) {
            this.channelMac = channelMac;
        }

        public String getMetroUid() {
            return metroUid;
        }

        public void setMetroUid(String metroUid) {
            this.metroUid = metroUid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public int getRefreshIncrease() {
            return refreshIncrease;
        }

        public void setRefreshIncrease(int refreshIncrease) {
            this.refreshIncrease = refreshIncrease;
        }

        public String getProcessKey() {
            return processKey;
        }

        public void setProcessKey(String processKey) {
            this.processKey = processKey;
        }

        public String getFactor() {
            return factor;
        }

        public void setFactor(String factor) {
            this.factor = factor;
        }

        public String getAccountToken() {
            return accountToken;
        }

        public void setAccountToken(String accountToken) {
            this.accountToken = accountToken;
        }

        public String getAccountCertCode() {
            return accountCertCode;
        }

        public void setAccountCertCode(String accountCertCode) {
            this.accountCertCode = accountCertCode;
        }

        @Override
        public String toString() {
            // Prints all eleven fields in declaration order, with string values in single quotes
            // and ints bare. A null string shows as the text null, for example mobile='null'.
            return "QrInfoBean{" +
                    "dataMac='" + dataMac + '\'' +
                    ", refreshInterval=" + refreshInterval +
                    ", channelMac='" + channelMac + '\'' +
                    ", metroUid='" + metroUid + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", cardType='" + cardType + '\'' +
                    ", refreshIncrease=" + refreshIncrease +
                    ", processKey='" + processKey + '\'' +
                    ", factor='" + factor + '\'' +
                    ", accountToken='" + accountToken + '\'' +
                    ", accountCertCode='" + accountCertCode + '\'' +
                    '}';
        }
    }
}
