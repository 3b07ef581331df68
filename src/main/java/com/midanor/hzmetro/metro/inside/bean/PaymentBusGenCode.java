/*
 * Mutable tree of plain data classes: a top-level card code and wallet URL plus two nested groups,
 * a card configuration of four string settings and a card detail that itself nests style,
 * extra-info, scene and card-model classes. Every field is a String, a list or a nested bean with
 * a plain getter and setter. Nothing is validated, converted or defaulted, so any field left unset
 * reads as null. Getters hand back the stored objects themselves, so changing a returned list or
 * nested bean changes this one.
 */
package com.midanor.hzmetro.metro.inside.bean;

import java.util.List;

public class PaymentBusGenCode {

    private String jumpWalletUrl;
    /**
     * Null until set; callers walking getCardDetail().getCardModels() must check each level for
     * null.
     */
    private CardDetailBean cardDetail;
    private CardConfigBean cardConfig;
    /**
     * Stored as received; this class neither builds nor checks the code.
     */
    private String cardCode;

    public String getJumpWalletUrl() {
        return jumpWalletUrl;
    }

    public void setJumpWalletUrl(String jumpWalletUrl) {
        this.jumpWalletUrl = jumpWalletUrl;
    }

    public CardDetailBean getCardDetail() {
        return cardDetail;
    }

    /**
     * Replaces the whole nested detail object; nothing is merged with the previous one.
     */
    public void setCardDetail(CardDetailBean cardDetail) {
        this.cardDetail = cardDetail;
    }

    public CardConfigBean getCardConfig() {
        return cardConfig;
    }

    public void setCardConfig(CardConfigBean cardConfig) {
        this.cardConfig = cardConfig;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * Static nested, so it can be created without a PaymentBusGenCode instance; its four settings
     * stay raw strings under their uppercase names, and nothing converts them to numbers.
     */
    public static class CardConfigBean {
        private String QR_MG_TIM;
        private String QR_AR_SEC;
        private String QR_OG_TIM;
        private String QR_MR_SEC;

        /**
         * Accessor names keep the field's underscores and case, e.g. getQR_MG_TIM for QR_MG_TIM,
         * so renaming a field means renaming its accessor pair too.
         */
        public String getQR_MG_TIM() {
            return QR_MG_TIM;
        }

        public void setQR_MG_TIM(String QR_MG_TIM) {
            this.QR_MG_TIM = QR_MG_TIM;
        }

        public String getQR_AR_SEC() {
            return QR_AR_SEC;
        }

        public void setQR_AR_SEC(String QR_AR_SEC) {
            this.QR_AR_SEC = QR_AR_SEC;
        }

        public String getQR_OG_TIM() {
            return QR_OG_TIM;
        }

        public void setQR_OG_TIM(String QR_OG_TIM) {
            this.QR_OG_TIM = QR_OG_TIM;
        }

        public String getQR_MR_SEC() {
            return QR_MR_SEC;
        }

        public void setQR_MR_SEC(String QR_MR_SEC) {
            this.QR_MR_SEC = QR_MR_SEC;
        }
    }

    /**
     * Card description built from scalar strings and four nested parts; each part may be null on
     * its own.
     */
    public static class CardDetailBean {
        /**
         * Timestamps stay strings in whatever form they were set; no parsing happens here.
         */
        private String gmtModified;
        private String gmtCreate;
        private String cardType;
        private String functionType;
        private String cardTitle;
        private StyleConfigBean styleConfig;
        private ExtInfoBean extInfo;
        /**
         * setCardScenes and setCardModels store the caller's list itself, so later changes to that
         * list show through this bean; an unset list reads null, not empty.
         */
        private List<CardScenesBean> cardScenes;
        private List<CardModelsBean> cardModels;

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(String gmtModified) {
            this.gmtModified = gmtModified;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getFunctionType() {
            return functionType;
        }

        public void setFunctionType(String functionType) {
            this.functionType = functionType;
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        /**
         * CardDetailBean.StyleConfigBean is the same type as the bare StyleConfigBean of the
         * field; the qualification only spells out the nesting.
         */
        public CardDetailBean.StyleConfigBean getStyleConfig() {
            return styleConfig;
        }

        public void setStyleConfig(CardDetailBean.StyleConfigBean styleConfig) {
            this.styleConfig = styleConfig;
        }

        public CardDetailBean.ExtInfoBean getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(CardDetailBean.ExtInfoBean extInfo) {
            this.extInfo = extInfo;
        }

        public List<CardDetailBean.CardScenesBean> getCardScenes() {
            return cardScenes;
        }

        public void setCardScenes(List<CardDetailBean.CardScenesBean> cardScenes) {
            this.cardScenes = cardScenes;
        }

        public List<CardDetailBean.CardModelsBean> getCardModels() {
            return cardModels;
        }

        public void setCardModels(List<CardDetailBean.CardModelsBean> cardModels) {
            this.cardModels = cardModels;
        }

        /**
         * Two image address strings; no loading or checking is done.
         */
        public static class StyleConfigBean {

            private String imageUrl;
            private String logoUrl;

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public void setLogoUrl(String logoUrl) {
                this.logoUrl = logoUrl;
            }
        }

        /**
         * Holds the card detail's URL strings and polling settings; it is distinct from
         * CardScenesBean.ExtInfoBeanX, which has a single field.
         */
        public static class ExtInfoBean {
            private String cardHistoryRecordUrl;
            private String userCenterIconUrl;
            private String cardDetailUrl;
            private String cardApplyUrl;
            private String nfcConfigUrl;
            private String cardServiceScopeUrl;
            /**
             * Polling values arrive as strings; callers must parse them and handle null or
             * non-numeric text before use.
             */
            private String showOrderResultPollingSec;
            private String showOrderResultPollingMaxSec;
            private String realtimeBusLineIconUrl;

            public String getCardHistoryRecordUrl() {
                return cardHistoryRecordUrl;
            }

            public void setCardHistoryRecordUrl(String cardHistoryRecordUrl) {
                this.cardHistoryRecordUrl = cardHistoryRecordUrl;
            }

            public String getUserCenterIconUrl() {
                return userCenterIconUrl;
            }

            public void setUserCenterIconUrl(String userCenterIconUrl) {
                this.userCenterIconUrl = userCenterIconUrl;
            }

            public String getCardDetailUrl() {
                return cardDetailUrl;
            }

            public void setCardDetailUrl(String cardDetailUrl) {
                this.cardDetailUrl = cardDetailUrl;
            }

            public String getCardApplyUrl() {
                return cardApplyUrl;
            }

            public void setCardApplyUrl(String cardApplyUrl) {
                this.cardApplyUrl = cardApplyUrl;
            }

            public String getNfcConfigUrl() {
                return nfcConfigUrl;
            }

            public void setNfcConfigUrl(String nfcConfigUrl) {
                this.nfcConfigUrl = nfcConfigUrl;
            }

            public String getCardServiceScopeUrl() {
                return cardServiceScopeUrl;
            }

            public void setCardServiceScopeUrl(String cardServiceScopeUrl) {
                this.cardServiceScopeUrl = cardServiceScopeUrl;
            }

            public String getShowOrderResultPollingSec() {
                return showOrderResultPollingSec;
            }

            public void setShowOrderResultPollingSec(String showOrderResultPollingSec) {
                this.showOrderResultPollingSec = showOrderResultPollingSec;
            }

            public String getShowOrderResultPollingMaxSec() {
                return showOrderResultPollingMaxSec;
            }

            public void setShowOrderResultPollingMaxSec(String showOrderResultPollingMaxSec) {
                this.showOrderResultPollingMaxSec = showOrderResultPollingMaxSec;
            }

            public String getRealtimeBusLineIconUrl() {
                return realtimeBusLineIconUrl;
            }

            public void setRealtimeBusLineIconUrl(String realtimeBusLineIconUrl) {
                this.realtimeBusLineIconUrl = realtimeBusLineIconUrl;
            }
        }

        /**
         * One scene entry of the card detail; its own cardType field is independent of the one in
         * CardDetailBean.
         */
        public static class CardScenesBean {

            /**
             * Scene and sub-scene codes are opaque strings here; no lookup or validation happens.
             */
            private String sceneCode;
            private String subSceneCode;
            private String cardType;
            private String subCodeName;
            /**
             * ExtInfoBeanX is a separate class from CardDetailBean.ExtInfoBean despite the similar
             * name, so one cannot be assigned to the other.
             */
            private CardDetailBean.CardScenesBean.ExtInfoBeanX extInfo;

            public String getSceneCode() {
                return sceneCode;
            }

            public void setSceneCode(String sceneCode) {
                this.sceneCode = sceneCode;
            }

            public String getSubSceneCode() {
                return subSceneCode;
            }

            public void setSubSceneCode(String subSceneCode) {
                this.subSceneCode = subSceneCode;
            }

            public String getCardType() {
                return cardType;
            }

            public void setCardType(String cardType) {
                this.cardType = cardType;
            }

            public String getSubCodeName() {
                return subCodeName;
            }

            public void setSubCodeName(String subCodeName) {
                this.subCodeName = subCodeName;
            }

            public CardDetailBean.CardScenesBean.ExtInfoBeanX getExtInfo() {
                return extInfo;
            }

            public void setExtInfo(CardDetailBean.CardScenesBean.ExtInfoBeanX extInfo) {
                this.extInfo = extInfo;
            }

            public static class ExtInfoBeanX {

                /**
                 * Only field of ExtInfoBeanX; it reads null until setSubCodePinYin runs.
                 */
                private String subCodePinYin;

                public String getSubCodePinYin() {
                    return subCodePinYin;
                }

                public void setSubCodePinYin(String subCodePinYin) {
                    this.subCodePinYin = subCodePinYin;
                }
            }
        }

        /**
         * One card entry; the balance is a string, so any amount arithmetic needs parsing first.
         */
        public static class CardModelsBean {
            /**
             * Card number as a String, so leading zeros survive.
             */
            private String cardNo;
            private String gmtCreate;
            private String cardBalance;

            public String getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public String getCardNo() {
                return cardNo;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public String getCardBalance() {
                return cardBalance;
            }

            public void setCardBalance(String cardBalance) {
                this.cardBalance = cardBalance;
            }
        }
    }
}
