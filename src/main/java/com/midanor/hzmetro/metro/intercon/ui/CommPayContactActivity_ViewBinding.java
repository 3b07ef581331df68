/*
 * Wires CommPayContactActivity to its layout. It finds the title view by id and sends the back and
 * authorize clicks to target.onClick, and unbind detaches them again. A missing id makes the
 * lookup throw.
 */
package com.midanor.hzmetro.metro.intercon.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class CommPayContactActivity_ViewBinding implements Unbinder {
  private CommPayContactActivity target;

  private View ivBackView;
  private View ivGoAuthorizeView;

  @UiThread
  public CommPayContactActivity_ViewBinding(CommPayContactActivity target) {
    // The decor view is the lookup root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommPayContactActivity_ViewBinding(final CommPayContactActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_authorize, "method 'onClick'");
    ivGoAuthorizeView = view;
    // Debouncing drops a repeat click that comes before the previous one was handled, so a double
    // tap sends only one contract request.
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
    CommPayContactActivity target = this.target;
    // Calling unbind twice throws. The target field is nulled before the views and listeners are
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivGoAuthorizeView.setOnClickListener(null);
    ivGoAuthorizeView = null;
  }
}
