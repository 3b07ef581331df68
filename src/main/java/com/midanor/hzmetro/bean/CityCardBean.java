package com.midanor.hzmetro.bean;

import com.midanor.hzmetro.metro.bean.OrgInfoWrapper;

import java.util.List;

/**
 * One group of the "my cards" list, built on the device from the user's card types. Kotlin
 * callers use both isExpend and expend (and isOpen and open on SubCard), so both getter forms
 * exist.
 */
public class CityCardBean {
    private int type;
    private boolean expend;
    private List<SubCard> cards;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpend() {
        return expend;
    }

    public boolean getExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public List<SubCard> getCards() {
        return cards;
    }

    public void setCards(List<SubCard> cards) {
        this.cards = cards;
    }

    /**
     * One card of a group. checked tells that its cross-city registration was already looked up;
     * regInfo holds what was found.
     */
    public static class SubCard {
        private int type;
        private boolean open;
        private boolean checked;
        private OrgInfoWrapper regInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isOpen() {
            return open;
        }

        public boolean getOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public OrgInfoWrapper getRegInfo() {
            return regInfo;
        }

        public void setRegInfo(OrgInfoWrapper regInfo) {
            this.regInfo = regInfo;
        }
    }
}
