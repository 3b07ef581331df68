/*
 * Binds a RecordHeFeiActivity's views for Butter Knife: it fills the title, list, refresh layout
 * and hint fields from the given root and routes debounced back-button clicks to the activity's
 * onClick. unbind clears all four fields and the listener. It must follow the constructor and runs
 * only once.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RecordHeFeiActivity_ViewBinding implements Unbinder {
	private RecordHeFeiActivity target;

	/**
	 * Only the back button gets a listener, so it is the one view kept for unbind.
	 */
	private View view2131296572;

	@UiThread
	public RecordHeFeiActivity_ViewBinding(RecordHeFeiActivity target) {
		// The decor view is used as the root, so the layout must already be inflated into the
		// window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RecordHeFeiActivity_ViewBinding(final RecordHeFeiActivity target, View source) {
		this.target = target;

		View view;
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		// These fields must be set before the activity's initData uses them to attach the adapter
		// and listeners.
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
		target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		view2131296572 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		RecordHeFeiActivity target = this.target;
		// A cleared target means unbind already ran, and this throws rather than touching nulled
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.recyclerView = null;
		target.refreshLayout = null;
		target.tvHint = null;

		// Detaching the listener stops later clicks from reaching the finished activity.
		view2131296572.setOnClickListener(null);
		view2131296572 = null;
	}
}
