package com.midanor.hzmetro.metro.unionpay.bean.response;

/**
 * One line (unionPayLineList). select marks the line picked on screen; Kotlin callers use both
 * isSelect and select.
 */
public class LineResp {
    private String line_no;
    private String line_name;
    private boolean select;

    public String getLine_no() {
        return line_no;
    }

    public String getLine_name() {
        return line_name;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
