/*
 * Binds RecordWenZhouActivity's annotated view fields and its back-button click. The constructor
 * looks up each view by id in the source view and assigns it to the activity, and unbind reverses
 * this. The single-argument constructor uses the window's decor view as the source, so the content
 * view must already be set.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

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

public class RecordWenZhouActivity_ViewBinding implements Unbinder {
  private RecordWenZhouActivity target;

  /**
   * Holds the back button so unbind can detach its listener.
   */
  private View view2131296572;

  @UiThread
  public RecordWenZhouActivity_ViewBinding(RecordWenZhouActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordWenZhouActivity_ViewBinding(final RecordWenZhouActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
    // Clicks pass through DebouncingOnClickListener, which drops rapid repeat clicks, before
    // reaching the activity's onClick.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordWenZhouActivity target = this.target;
    // target doubles as the bound flag, so a second unbind call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvHint = null;

    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
