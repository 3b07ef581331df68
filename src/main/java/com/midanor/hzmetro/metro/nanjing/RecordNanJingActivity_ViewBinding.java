/*
 * Binds RecordNanJingActivity's title, list, month label, picker icon and hint fields to views
 * under a root view, and forwards back-button clicks to the activity's onClick; unbind clears them
 * all again. The picker icon's click handler is not set here, since initData sets it. Every lookup
 * is required, so a missing id fails at bind time.
 */
package com.midanor.hzmetro.metro.nanjing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RecordNanJingActivity_ViewBinding implements Unbinder {
  private RecordNanJingActivity target;

  private View view2131296572;

  @UiThread
  public RecordNanJingActivity_ViewBinding(RecordNanJingActivity target) {
    // Searches from the window's decor view, so the whole activity layout is in scope.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordNanJingActivity_ViewBinding(final RecordNanJingActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivSelectTime = Utils.findRequiredViewAsType(source, R.id.iv_time_select, "field 'ivSelectTime'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
    // Stored so that unbind can remove the listener; only this view gets a click binding here.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296572 = view;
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
    RecordNanJingActivity target = this.target;
    // Repeating unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.tvDate = null;
    target.ivSelectTime = null;
    target.tvHint = null;

    // Detaching the listener drops its captured reference to the activity.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
