/*
 * Supplies item count, per-item binding and click handling to YiAdapter.
 */
package com.midanor.hzmetro.activity.yixsCom;

public interface YiAdapterListener {
    int getNumber();

    void onShow(int number, Object tag);

    void onClick(int number);
}
