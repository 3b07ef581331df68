/*
 * Binds a HeFeiGetCodeActivity's views for Butter Knife: the constructor looks up the title text
 * view in the given root and routes debounced clicks on the back and get-card views to the
 * activity's onClick. unbind reverses this by clearing the field and both listeners. The
 * constructor must run before unbind, and unbind works only once.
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

public class HeFeiGetCodeActivity_ViewBinding implements Unbinder {
	private HeFeiGetCodeActivity target;

	/**
	 * Both clicked views are kept here so unbind can detach their listeners later.
	 */
	private View view2131296572;
	private View view2131297167;

	@UiThread
	public HeFeiGetCodeActivity_ViewBinding(HeFeiGetCodeActivity target) {
		// The window's decor view serves as the root, so the activity's content view must be set
		// before this runs.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public HeFeiGetCodeActivity_ViewBinding(final HeFeiGetCodeActivity target, View source) {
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
		view = Utils.findRequiredView(source, R.id.tv_get_card, "method 'onClick'");
		view2131297167 = view;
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
		HeFeiGetCodeActivity target = this.target;
		// Clearing target before anything else makes a second unbind throw instead of nulling
		// fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;

		// Removing the listeners drops the anonymous classes' references to the activity.
		view2131296572.setOnClickListener(null);
		view2131296572 = null;
		view2131297167.setOnClickListener(null);
		view2131297167 = null;
	}
}
