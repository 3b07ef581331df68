/*
 * Binds InterCommRecordActivity's annotated view fields to views found under a root view and
 * routes back-button clicks to the activity's onClick; unbind undoes both. Each lookup is a
 * required one, so a layout missing any of these ids fails at bind time rather than leaving a null
 * field.
 */
package com.midanor.hzmetro.metro.intercon.ui;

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

public class InterCommRecordActivity_ViewBinding implements Unbinder {
  private InterCommRecordActivity target;

  private View view2131296572;

  @UiThread
  public InterCommRecordActivity_ViewBinding(InterCommRecordActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterCommRecordActivity_ViewBinding(final InterCommRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
    // Kept in a field so that unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296572 = view;
    // The debouncing listener filters rapid repeated clicks before forwarding one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InterCommRecordActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvHint = null;

    // Clearing the listener releases the anonymous listener's reference to the activity.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
