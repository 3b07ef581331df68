package com.midanor.hzmetro.metro.unionpay.bean.response;

import java.util.List;

/**
 * A batch of ride codes (getRideCode) and the server time, in seconds.
 */
public class UnionPayQrCodeResp {
    private List<QrCodeBean> code_list;
    private long current_time;

    public List<QrCodeBean> getCode_list() {
        return code_list;
    }

    public long getCurrent_time() {
        return current_time;
    }

    /**
     * One ride code; expires_time is in seconds.
     */
    public static class QrCodeBean {
        private String code;
        private long expires_time;

        public String getCode() {
            return code;
        }

        public long getExpires_time() {
            return expires_time;
        }
    }
}
