package com.midanor.hzmetro.data.bean;

/**
 * Answer of the getUserAuthInfo / getUserInfoByAccessToken calls: status 0 carries the user's
 * real-name data.
 */
public class UserAuthInfo {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String certNo;

        public String getCertNo() {
            return certNo;
        }
    }
}
