package com.midanor.hzmetro.metro.unionpay.bean.response;

/**
 * One bound bank card (userBankCardList). back_img_url holds two colours "#c1,#c2" for the card
 * background. checked and showCbox are screen state; Kotlin callers use both isChecked and
 * checked.
 */
public class BankCardBean {
    private String id;
    private String acc_no_show;
    private String issue_ame;
    private String logo_img_url;
    private String back_img_url;
    private boolean isDefaultCard;
    private boolean checked;
    private boolean showCbox;

    public String getId() {
        return id;
    }

    public String getAcc_no_show() {
        return acc_no_show;
    }

    public String getIssue_ame() {
        return issue_ame;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public String getBack_img_url() {
        return back_img_url;
    }

    public boolean isDefaultCard() {
        return isDefaultCard;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCbox() {
        return showCbox;
    }

    public void setShowCbox(boolean showCbox) {
        this.showCbox = showCbox;
    }
}
