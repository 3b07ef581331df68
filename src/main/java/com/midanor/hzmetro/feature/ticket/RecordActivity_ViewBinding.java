/*
 * Binds RecordActivity's views by id from a root view and sends clicks on tv_weiqupiao and tv_all
 * to its onClick(View); unbind reverses all of it.
 */
package com.midanor.hzmetro.feature.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View tvWeiqupiaoView;
  private View tvAllView;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Uses the window's decor view as the root, so the activity's content layout has to be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.tv_weiqupiao, "field 'tvWeiqupiao' and method 'onClick'");
    target.tvWeiqupiao = Utils.castView(view, R.id.tv_weiqupiao, "field 'tvWeiqupiao'", TextView.class);
    tvWeiqupiaoView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so one
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    tvAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivJiao = Utils.findRequiredViewAsType(source, R.id.iv_jiao, "field 'ivJiao'", ImageView.class);
    target.ivJiao2 = Utils.findRequiredViewAsType(source, R.id.iv_jiao2, "field 'ivJiao2'", ImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.srf = Utils.findRequiredViewAsType(source, R.id.srf, "field 'srf'", SwipeRefreshLayout.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeiqupiao = null;
    target.tvAll = null;
    target.ivJiao = null;
    target.ivJiao2 = null;
    target.rv = null;
    target.srf = null;
    target.rbRight = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    tvWeiqupiaoView.setOnClickListener(null);
    tvWeiqupiaoView = null;
    tvAllView.setOnClickListener(null);
    tvAllView = null;
  }
}
