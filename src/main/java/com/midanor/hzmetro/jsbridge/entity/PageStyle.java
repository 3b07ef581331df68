/*
 * Maps the page layout styles (no bar, title bar, search bar) to fixed int codes and back, so a
 * style can travel as a plain int.
 */
package com.midanor.hzmetro.jsbridge.entity;

public enum PageStyle {
    NOBAR(0),
    TITLEBAR(1),
    SEACHBAR(2);

    private int value;

    private PageStyle(int startValue) {
        value = startValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the enum's name-based valueOf with a code lookup; any code other than 0, 1 or 2
     * falls back to TITLEBAR, so 5 or -1 both give TITLEBAR.
     */
    public static PageStyle valueOf(int startValue) {
        switch (startValue) {
            case 0:
                return NOBAR;
            case 1:
                return TITLEBAR;
            case 2:
                return SEACHBAR;
            default:
                return TITLEBAR;
        }
    }
}
