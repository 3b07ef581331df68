/*
 * Defines the contract between a payment QR screen and its presenter. A static cardType, set
 * through setCardType, selects the request type and stored-preference keys that the static helpers
 * return: 1 gives the "_hz" keys and type 1, 3 gives the "_nj" keys and type 2, and any other
 * value falls back to the cardType 1 results. The authentication checks read stored user id and
 * token pairs straight from preferences. A concrete presenter implements the abstract bus-card
 * operations and reports back through the View callbacks.
 */
package com.midanor.hzmetro.metro.inside.mvp;

import android.text.TextUtils;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.base.BaseView;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenCode;
import com.midanor.hzmetro.util.MySharedPreference;

public interface PaymentContract {

    abstract class AbstractPresenter extends BasePresenter {

        /**
         * Static, so it is shared by every presenter subclass instance, and setCardType on one
         * changes the keys all others see. It starts at 0, so until set, every switch takes its
         * default branch and yields the cardType 1 values.
         */
        static int cardType;

        public void setCardType(int cardType) {
            AbstractPresenter.cardType = cardType;
        }

        /**
         * 获取调用接口的type值
         */
        protected static int getType() {
            // For example, cardType 3 gives 2, while 1, 0 or 2 all give 1.
            switch (cardType) {
                case 1:
                    return 1;
                case 3:
                    return 2;
                default:
                    return 1;
            }
        }

        /**
         * 获取储存的token key
         */
        public static String getTokenKey() {
            switch (cardType) {
                case 1:
                    return "authToken_hz";
                case 3:
                    return "authToken_nj";
                default:
                    return "authToken_hz";
            }
        }

        public static String getUserIdKey() {
            switch (cardType) {
                case 1:
                    return "alipayUserId_hz";
                case 3:
                    return "alipayUserId_nj";
                default:
                    return "alipayUserId_hz";
            }
        }

        /**
         * 获取储存的卡类型 key
         */
        public static String getCardTypeKey() {
            switch (cardType) {
                case 1:
                    return "alipayCardType_hz";
                case 3:
                    return "alipayCardType_nj";
                default:
                    return "alipayCardType_hz";
            }
        }

        /**
         * Returns one of two fixed codes picked by the same cardType switch, with cardType 1 and
         * unknown values sharing one code.
         */
        public static String getCardType4Model() {
            switch (cardType) {
                case 1:
                    return "S0330100";
                case 3:
                    return "S0320100";
                default:
                    return "S0330100";
            }
        }

        /**
         * 是否已经杭州认证
         */
        public static boolean isHangzhouAuth() {
            // Needs both the id and the token to be non-empty; a missing key reads as "" and so
            // counts as not authenticated.
            return !TextUtils.isEmpty(MySharedPreference.get("alipayUserId_hz", ""))
                   &&
                   !TextUtils.isEmpty(MySharedPreference.get("authToken_hz", ""));
        }

        /**
         * 是否已经南京认证
         */
        public static boolean isNanjingAuth() {
            return !TextUtils.isEmpty(MySharedPreference.get("alipayUserId_nj", ""))
                   &&
                   !TextUtils.isEmpty(MySharedPreference.get("authToken_nj", ""));
        }

        /**
         * 公交领卡后是否已经绑卡
         */
        static boolean isHangzhouBind() {
            // Unlike isHangzhouAuth, this also requires the current cardType to be 1, so a stored
            // bind flag is ignored while another card type is selected.
            return cardType == 1
                   && MySharedPreference.get("hz_bind_card", false);
        }

        /**
         * 公交领卡后是否已经绑卡
         */
        static boolean isNanJingBind() {
            return cardType == 3
                   && MySharedPreference.get("nj_bind_card", false);
        }

        /**
         * 查询已认证的userId
         */
        public static String getInsideUid() {
            // The "_hz" id wins when the "_hz" id and token are both stored, otherwise the "_nj"
            // id is returned, which is "" when not stored. getInsideToken uses the same check,
            // so the id and the token always come from the same card type.
            if (isHangzhouAuth()) {
                return MySharedPreference.get("alipayUserId_hz", "");
            }
            return MySharedPreference.get("alipayUserId_nj", "");
        }

        /**
         * 查询已认证的token
         */
        public static String getInsideToken() {
            // Uses the same check as getInsideUid so the token is paired with the returned id.
            if (isHangzhouAuth()) {
                return MySharedPreference.get("authToken_hz", "");
            }
            return MySharedPreference.get("authToken_nj", "");
        }

        public static boolean isAuth() {
            // True when either city's id and token pair is complete, regardless of cardType.
            return isHangzhouAuth() || isNanjingAuth();
        }

        //  公交

        /**
         * 刷新二维码
         *
         * @param time 刷新间隔（秒）
         */
        abstract void refreshQrCode(int time);

        /**
         * 获取公交卡
         */
        abstract void getBusCard();

        /**
         * 公交是否已授权
         */
        public abstract boolean isBusAuth();

        /**
         * 获取公交卡授权
         */
        abstract void getBusAuth();

        /**
         * 公交卡授权解绑
         */
        abstract void getBusUnauth();

        /**
         * 公交是否领卡（公交用户是否从公交公司领卡）
         */
        abstract void getBusReceiveCard();

        /**
         * 公交清除领卡（领完之后需要绑卡，所以需要清除掉）
         */
        abstract void clearBusReceiveCard();

    }

    interface View extends BaseView {

        void busGenSuccess(PaymentBusGenCode busGenCode);

        void busGenError(String err);

        void defaultError();

        void busGenUnauthorizedError();

        void busGenUnclaimedCardError();

        void busGenUnclaimedCardDefaultError();

        void busUnauthSuccess();

        void busUnauthError();

        /**
         * 获取二维码状态
         */
        boolean getQrCodeStatus();

        /**
         * 设置二维码状态
         */
        void setQrCodeStatus(boolean status);

        void showLoadingDialog(boolean status);

        void jumpWallet(String url);

        void turnH5(String link);
    }

}
