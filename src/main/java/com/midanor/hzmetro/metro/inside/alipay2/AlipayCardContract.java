/*
 * Defines the callbacks a card screen implements and a presenter base that turns one shared city
 * selector into per-city preference keys and reads login and card-binding state from SpUtils. The
 * selector is static, so setting it through any instance changes the keys every caller sees. The
 * values 1 and 3 pick the two key sets, and any other value falls back to the set used for 1. A
 * city counts as logged in only when both its user id and its token are non-empty.
 */
package com.midanor.hzmetro.metro.inside.alipay2;

import android.text.TextUtils;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.base.BaseView;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenCode;
import com.midanor.hzmetro.util.SpUtils;

public interface AlipayCardContract {

    interface CardView extends BaseView {
        void onAuthRequired();

        void showGenCode(PaymentBusGenCode genCode);

        void showError(String msg);

        void setLoading(boolean loading);

        void resetScreenOrientation();

        void showWalletUrl(String url);

        void openUrl(String url);

        void setNavigating(boolean loading);

        boolean initSwipeBack();

        void clearDisposables();

        void onUnauthorized();

        void onUnknownError();

        void onPollAgain();
    }

    abstract class CityConfig extends BasePresenter{

        /**
         * Shared by every instance and read by the static getters. Its default of 0 takes the
         * fallback branch in each switch.
         */
        static int cityType;

        public void setCityType(int _cityType){
            cityType = _cityType;
        }

        /**
         * Maps 3 to 2 and every other value, including 1, to 1. The presenter sends this number as
         * the city id when it binds a card.
         */
        protected static int getCityId(){
            switch (cityType){
                case 1:
                    return 1;
                case 3:
                    return 2;
                default:
                    return 1;
            }
        }

        public static String getAuthTokenKey() {
            switch (cityType) {
                case 1:
                    return "authToken_hz";
                case 3:
                    return "authToken_nj";
                default:
                    return "authToken_hz";
            }
        }

        public static String getUserIdKey() {
            switch (cityType) {
                case 1:
                    return "alipayUserId_hz";
                case 3:
                    return "alipayUserId_nj";
                default:
                    return "alipayUserId_hz";
            }
        }

        public static String getCardTypeKey(){
            switch (cityType) {
                case 1:
                    return "alipayCardType_hz";
                case 3:
                    return "alipayCardType_nj";
                default:
                    return "alipayCardType_hz";
            }
        }

        /**
         * Every branch returns the same value, so the stored card type and the comparison in
         * bindCard do not vary by city.
         */
        public static String getCardTypeValue(){
            switch (cityType) {
                case 1:
                    return "";
                case 3:
                    return "";
                default:
                    return "";
            }
        }

        public static boolean isHzLoggedIn(){
            return !TextUtils.isEmpty(SpUtils.getString("alipayUserId_hz","")) &&
                    !TextUtils.isEmpty(SpUtils.getString("authToken_hz",""));
        }

        public static boolean isNjLoggedIn(){
            return !TextUtils.isEmpty(SpUtils.getString("alipayUserId_nj","")) &&
                    !TextUtils.isEmpty(SpUtils.getString("authToken_nj",""));
        }

        /**
         * True only when the current city is 1 and its flag is set. For any other cityType it is
         * false whatever the stored flag holds.
         */
        static boolean isHzCardBound(){
            return cityType == 1 && SpUtils.getBoolean("hz_bind_card",false);
        }

        static boolean isNjCardBound(){
            return cityType == 3 && SpUtils.getBoolean("nj_bind_card",false);
        }

        /**
         * Returns the _hz user id whenever the _hz login is complete, and otherwise the _nj value,
         * which may be empty. It does not look at cityType.
         */
        public static String getAlipayUserId() {
            return !isHzLoggedIn() ?
                    SpUtils.getString("alipayUserId_nj",""):
                    SpUtils.getString("alipayUserId_hz","");
        }

        /**
         * Uses the same test as getAlipayUserId, so the id and the token always come from the same
         * key set.
         */
        public static String getAuthToken() {
            return !isHzLoggedIn() ?
                    SpUtils.getString("authToken_nj",""):
                    SpUtils.getString("authToken_hz","");
        }

        /**
         * True if either city's stored login is complete, whatever cityType is currently set.
         */
        public static boolean isLoggedIn(){
            return isHzLoggedIn() || isNjLoggedIn();
        }
    }

}
