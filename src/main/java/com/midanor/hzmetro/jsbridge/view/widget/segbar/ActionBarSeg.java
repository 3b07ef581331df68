/*
 * Builds a row of text tabs for a segmented nav-bar title. create makes one TextView per title.
 * Each tab's click listener restyles the tabs through select and then reports the position to the
 * callback. select(0) marks the first tab when the row is built. select must not run before
 * create, because it walks the tab array that create fills.
 */
package com.midanor.hzmetro.jsbridge.view.widget.segbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A segmented title for the nav bar: one tab per title, the first selected. Tapping a tab selects
 * it and reports its index.
 */
public class ActionBarSeg {
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");

    private final Activity mActivity;
    private final String[] mTitles;
    private final SegActionCallBack mCallBack;
    private TextView[] mTabs;

    public ActionBarSeg(Activity activity, String[] titles, SegActionCallBack callBack) {
        mActivity = activity;
        // Null titles become an empty array, so create gives an empty row and select(0) finds no
        // tabs.
        mTitles = titles == null ? new String[0] : titles;
        mCallBack = callBack;
    }

    public View create() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        mTabs = new TextView[mTitles.length];
        int padding = dp(12);
        for (int i = 0; i < mTitles.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(mActivity);
            tab.setText(mTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, dp(4), padding, dp(4));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mCallBack != null) {
                        mCallBack.segAction(position);
                    }
                }
            });
            mTabs[i] = tab;
            layout.addView(tab);
        }
        select(0);
        return layout;
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            boolean selected = i == position;
            // Each tab gets its own drawable with a 1dp accent border. The selected tab is filled
            // with the accent colour and shows white text; the others are white with accent text.
            GradientDrawable background = new GradientDrawable();
            background.setStroke(dp(1), COLOR_SELECTED);
            background.setColor(selected ? COLOR_SELECTED : Color.WHITE);
            mTabs[i].setBackground(background);
            mTabs[i].setTextColor(selected ? Color.WHITE : COLOR_SELECTED);
        }
    }

    /**
     * Converts dp to pixels with the screen density, truncating the result: 12dp at density 2.75
     * gives 33px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }
}
