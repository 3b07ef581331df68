/*
 * Mutable holder wrapping a single IndicatorBean, which carries an error code, tip text, a type,
 * defaultButton and actionButton strings, an action URL and a cleanCard flag, each with plain
 * accessors.
 */
package com.midanor.hzmetro.metro.inside.bean;

public class PaymentBusGenErrorInfo {
    /**
     * Null until setIndicator is called; check it before reading its fields.
     */
    private IndicatorBean indicator;

    public IndicatorBean getIndicator() {
        return indicator;
    }

    public void setIndicator(IndicatorBean indicator) {
        this.indicator = indicator;
    }

    /**
     * Static nested, so it can be built on its own and then assigned with setIndicator.
     */
    public static class IndicatorBean {
        private String errorCode;
        private String tips;
        private String type;
        /**
         * Primitive boolean, so it reads false when never set, unlike the String fields, which
         * read null.
         */
        private boolean cleanCard;
        private String defaultButton;
        private String actionButton;
        private String actionUrl;

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * The boolean getter uses the is- prefix, so its name is isCleanCard rather than
         * getCleanCard.
         */
        public boolean isCleanCard() {
            return cleanCard;
        }

        public void setCleanCard(boolean cleanCard) {
            this.cleanCard = cleanCard;
        }

        public String getDefaultButton() {
            return defaultButton;
        }

        public void setDefaultButton(String defaultButton) {
            this.defaultButton = defaultButton;
        }

        public String getActionButton() {
            return actionButton;
        }

        public void setActionButton(String actionButton) {
            this.actionButton = actionButton;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }
    }
}
