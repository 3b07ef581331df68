/*
 * Behaves exactly like LinearLayoutManager; both constructors pass their arguments through, the
 * second setting orientation and reverse layout.
 */
package com.midanor.hzmetro.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager the chip rows use.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
