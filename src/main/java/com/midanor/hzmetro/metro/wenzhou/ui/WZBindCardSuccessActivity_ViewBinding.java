/*
 * Connects WZBindCardSuccessActivity to its layout. The constructor finds the title view and the
 * two clickable views by id and sends both clicks to the activity's single onClick, which tells
 * them apart by view id. unbind clears the title field and detaches both listeners.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class WZBindCardSuccessActivity_ViewBinding implements Unbinder {
  private WZBindCardSuccessActivity target;

  /**
   * Back button, kept so unbind can clear its listener.
   */
  private View view2131296572;

  /**
   * The tv_go_card view, held for the same reason.
   */
  private View view2131297171;

  @UiThread
  public WZBindCardSuccessActivity_ViewBinding(WZBindCardSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WZBindCardSuccessActivity_ViewBinding(final WZBindCardSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_card, "method 'onClick'");
    view2131297171 = view;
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
    WZBindCardSuccessActivity target = this.target;
    // target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131297171.setOnClickListener(null);
    view2131297171 = null;
  }
}
