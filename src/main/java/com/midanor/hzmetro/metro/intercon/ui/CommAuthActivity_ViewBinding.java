/*
 * Connects CommAuthActivity to its layout. The constructor looks up the title, background image
 * and description views by id into the activity's fields, and routes the back and get-card clicks
 * to target.onClick. unbind reverses both steps. Each lookup throws if its id is absent from the
 * layout.
 */
package com.midanor.hzmetro.metro.intercon.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class CommAuthActivity_ViewBinding implements Unbinder {
  private CommAuthActivity target;

  private View ivBackView;
  private View tvGetCardView;

  @UiThread
  public CommAuthActivity_ViewBinding(CommAuthActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommAuthActivity_ViewBinding(final CommAuthActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'ivBg'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled, so a double tap does not start two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_card, "method 'onClick'");
    tvGetCardView = view;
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
    CommAuthActivity target = this.target;
    // A second unbind throws. The target is cleared first, so the views and listeners are released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBg = null;
    target.tvDesc = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvGetCardView.setOnClickListener(null);
    tvGetCardView = null;
  }
}
