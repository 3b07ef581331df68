/*
 * Single boolean result filled from JSON; it has no setter.
 */
package com.midanor.hzmetro.data.bean;

public class CheckRideRecordBean {
    //true 需要处理卡故障 false不需要
    private boolean hasCardError;

    public boolean isHasCardError() {
        return hasCardError;
    }
}
