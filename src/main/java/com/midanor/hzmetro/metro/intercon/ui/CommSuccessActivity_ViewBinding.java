/*
 * Binds CommSuccessActivity's title view and sends the back and go-card clicks to target.onClick.
 * The target is typed as the abstract class, so this binding accepts any of its subclasses.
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

public class CommSuccessActivity_ViewBinding implements Unbinder {
  private CommSuccessActivity target;

  private View ivBackView;
  private View tvGoCardView;

  @UiThread
  public CommSuccessActivity_ViewBinding(CommSuccessActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommSuccessActivity_ViewBinding(final CommSuccessActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.tv_go_card, "method 'onClick'");
    tvGoCardView = view;
    // Debounced, so a quick double tap sends only one contract query.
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
    CommSuccessActivity target = this.target;
    // A second unbind throws IllegalStateException, so fields and listeners are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvGoCardView.setOnClickListener(null);
    tvGoCardView = null;
  }
}
