/*
 * Wires WenZhouGetSignActivity's views for ButterKnife. The constructor looks up the title view
 * and both buttons in the given root view, and sends each button's clicks to onClick through a
 * debouncing listener. unbind reverses this once; a second call throws.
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

public class WenZhouGetSignActivity_ViewBinding implements Unbinder {
  private WenZhouGetSignActivity target;

  private View view2131296572;

  private View view2131296593;

  @UiThread
  public WenZhouGetSignActivity_ViewBinding(WenZhouGetSignActivity target) {
    // The single-argument form binds against the activity's decor view, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WenZhouGetSignActivity_ViewBinding(final WenZhouGetSignActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is not found under source, and
    // the error message names the field or method that needed it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The button is kept so that unbind can remove its listener.
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_authorize, "method 'onClick'");
    view2131296593 = view;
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
    WenZhouGetSignActivity target = this.target;
    // target is nulled just below, so this check turns a second unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296593.setOnClickListener(null);
    view2131296593 = null;
  }
}
