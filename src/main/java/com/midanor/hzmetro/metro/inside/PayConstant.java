/*
 * Collects String constants: three top-level request names or paths, then nested interfaces
 * holding paired Hangzhou and Nanjing values for tokens, user IDs, card types, bound cards and
 * city card codes.
 */
package com.midanor.hzmetro.metro.inside;

public interface PayConstant {

    String GET_AUTH_BIZ_DATA = "getAlipayInsideUrl";
    String GET_ACCESS_TOKEN = "getAccessTokenByAccessCode";
    String BIND_NINGBO_CARD = "hzmetro2-web/subwaySH/bindNbCard";

    interface AuthToken {
        String AUTH_TOKEN_NJ = "authToken_nj";
        String AUTH_TOKEN_HZ = "authToken_hz";
    }

    interface UserId {
        String ALIPAY_USER_ID_HZ = "alipayUserId_hz";
        String ALIPAY_USER_ID_NJ = "alipayUserId_nj";
    }

    /**
     * Inside PayConstant the simple name CardType means this nested interface, not the
     * package-level CardType.
     */
    interface CardType {
        String ALIPAY_CARD_TYPE_HZ = "alipayCardType_hz";
        String ALIPAY_CARD_TYPE_NJ = "alipayCardType_nj";
    }

    interface BindCard {
        String SP_HANGZHOU_BIND_CARD = "hz_bind_card";
        String SP_NANJING_BIND_CARD = "nj_bind_card";
    }

    /**
     * 城市卡的编码
     */
    interface CityCard {
        //杭州城市卡的调用码
        String HZ = "S0330100";
        //南京城市卡的调用码
        String NANJIN = "S0320100";
    }
}
