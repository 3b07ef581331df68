/*
 * Binds a HeFeiGetSignActivity's views for Butter Knife: it assigns the title text view and sends
 * debounced clicks from the back and authorize views to the activity's onClick. unbind later nulls
 * the field and detaches both listeners. The constructor must run first, and a second unbind
 * throws.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class HeFeiGetSignActivity_ViewBinding implements Unbinder {
	private HeFeiGetSignActivity target;

	/**
	 * These references let unbind reach the two click targets after binding.
	 */
	private View view2131296572;
	private View view2131296593;

	@UiThread
	public HeFeiGetSignActivity_ViewBinding(HeFeiGetSignActivity target) {
		// Binding against the decor view requires setContentView to have run already.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public HeFeiGetSignActivity_ViewBinding(final HeFeiGetSignActivity target, View source) {
		this.target = target;

		View view;
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		view2131296572 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_go_authorize, "method 'onClick'");
		view2131296593 = view;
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
		HeFeiGetSignActivity target = this.target;
		// Nulling target here is what makes any repeated unbind fail fast.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;

		// Dropping the listeners releases the captured activity reference held by each anonymous
		// class.
		view2131296572.setOnClickListener(null);
		view2131296572 = null;
		view2131296593.setOnClickListener(null);
		view2131296593 = null;
	}
}
