/*
 * Connects HeFeiBindCardSuccessActivity's title field and two click targets, iv_back and
 * tv_go_card, to the layout. Both clicks go to the activity's onClick, which tells them apart by
 * view id. unbind clears the title field, detaches both listeners and drops the stored views. It
 * throws if called a second time.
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

public class HeFeiBindCardSuccessActivity_ViewBinding implements Unbinder {
  private HeFeiBindCardSuccessActivity target;

  /**
   * Kept so that unbind can remove the listener set on iv_back; viewSource1 does the same for
   * tv_go_card.
   */
  private View viewSource;

  private View viewSource1;

  @UiThread
  public HeFeiBindCardSuccessActivity_ViewBinding(HeFeiBindCardSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeFeiBindCardSuccessActivity_ViewBinding(final HeFeiBindCardSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewSource = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_card, "method 'onClick'");
    viewSource1 = view;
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
    HeFeiBindCardSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // The anonymous listeners hold the activity, so removing them breaks the link from the views
    // back to it.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
