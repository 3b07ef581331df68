/*
 * Holds the getAccessTokenByAccessCode answer, with the user id and access token nested in item.
 * item has no initializer and stays null until filled, so check it before reading.
 */
package com.midanor.hzmetro.metro.inside.bean;

/**
 * Answer of getAccessTokenByAccessCode.
 */
public class PaymentToken {
    private Item item;

    public Item getItem() {
        return item;
    }

    public static class Item {
        private String userId;
        private String accessToken;

        public String getUserId() {
            return userId;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
