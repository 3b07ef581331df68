package com.midanor.hzmetro.metro.unionpay.bean.response;

/**
 * Whether ride codes may be used: status 0 yes, 1 unpaid arrears, 2 a one-sided trip to
 * complete, 3 not signed up.
 */
public class QrCodeStatusResp {
    private int status;

    public int getStatus() {
        return status;
    }
}
