/*
 * Base screen that sets its layout from the subclass and then binds the shared title-bar views
 * through ButterKnife. Two static helpers serve subclasses. One tells whether a
 * LinearLayoutManager list rests at its last item, and the other strips every rule from
 * RelativeLayout parameters.
 */
package com.midanor.hzmetro.activity.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;

public abstract class YiActivity extends AActivity {

    @BindView(R.id.rl_top)
    public RelativeLayout rl_top;
    /**
     * iv_1 is optional and stays null when the layout has no iv_l view.
     */
    @Nullable
    @BindView(R.id.iv_l)
    public ImageView iv_1;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.iv_r)
    public ImageView iv_r;
    @BindView(R.id.tv_r)
    public TextView tv_r;

    // layout resource id for setContentView, 0 means no layout is set
    public abstract int resetScreenOrientation();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The method is called twice, so the subclass must return the same id each time.
        if (resetScreenOrientation() != 0) {
            setContentView(resetScreenOrientation());
        }
        // Binding follows setContentView, so the views it looks up already exist.
        ButterKnife.bind(this);
    }


    public static boolean isScrolledToBottom(RecyclerView mRecyclerView) {
        // Throws ClassCastException unless the list uses a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int state = mRecyclerView.getScrollState();

        // True only when views are attached, the last visible position is the last item, and
        // scrolling has stopped. With 20 items, last visible position 19 and an idle state, it
        // returns true. An empty list has no children and returns false.
        return visibleItemCount > 0 && lastVisibleItem == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    public static RelativeLayout.LayoutParams clearRules(RelativeLayout.LayoutParams params) {
        int[] currentRules = params.getRules();
        // Each verb index is set to 0, which removes that rule; the same params object is changed
        // and returned.
        for (int i = 0; i < currentRules.length; i++) {
            params.addRule(i, 0);
        }
        return params;
    }

}
