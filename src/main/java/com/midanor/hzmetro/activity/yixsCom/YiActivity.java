/*
 * Base activity that sets a layout id chosen by a subclass and binds the shared title-bar views
 * with ButterKnife. It also offers two static helpers, one for RelativeLayout params and one for
 * RecyclerView scroll position.
 */
package com.midanor.hzmetro.activity.yixsCom;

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
	@Nullable
	@BindView(R.id.iv_l)
	public ImageView iv_1;
	@BindView(R.id.tv_title)
	public TextView tv_title;
	@BindView(R.id.iv_r)
	public ImageView iv_r;
	@BindView(R.id.tv_r)
	public TextView tv_r;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentViewID is called twice here and should return the same value; returning 0
		// skips setContentView, and the bind on the next line then needs the title-bar views to
		// exist by other means.
		if (setContentViewID() != 0) setContentView(setContentViewID());
		ButterKnife.bind(this);
	}

	public abstract int setContentViewID();

	public static RelativeLayout.LayoutParams cleanRule(RelativeLayout.LayoutParams r) {
		int[] rules = r.getRules();
		// getRules has one entry per rule verb, so setting each index to 0 removes every rule; the
		// same params object is returned for chaining.
		for (int i = 0; i < rules.length; i++) {
			r.addRule(i, 0);
		}
		return r;
	}

	/*判断RecyclerView是否已滑到最下面*/
	public static boolean isVisBottom(RecyclerView recyclerView) {
		// Throws ClassCastException unless the layout manager is a LinearLayoutManager.
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		//屏幕中最后一个可见子项的position
		int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
		//当前屏幕所看到的子项个数
		int visibleItemCount = layoutManager.getChildCount();
		//当前RecyclerView的所有子项个数
		int totalItemCount = layoutManager.getItemCount();
		//RecyclerView的滑动状态
		int state = recyclerView.getScrollState();
		// The visibleItemCount check keeps an empty list from passing, because with no items the
		// last visible position is -1 and totalItemCount - 1 is also -1. Example: 10 items, last
		// visible position 9 and an idle scroll give true, while a list still flinging gives
		// false.
		if (visibleItemCount > 0
				&& lastVisibleItemPosition == totalItemCount - 1
				&& state == RecyclerView.SCROLL_STATE_IDLE) {
			return true;
		}
		return false;
	}

}
