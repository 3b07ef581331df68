/*
 * Binds RouteQueryActivity's image, row container and title views from a root view into the
 * activity. It also gives the image a debounced click listener that calls the activity's
 * no-argument onClick. unbind nulls those fields and detaches the listener, and it may run only
 * once per binding.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RouteQueryActivity_ViewBinding implements Unbinder {
  private RouteQueryActivity target;

  /**
   * Held so unbind can remove the listener after target.ivImage has been nulled.
   */
  private View ivImageView;

  @UiThread
  public RouteQueryActivity_ViewBinding(RouteQueryActivity target) {
    // Searches from the decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouteQueryActivity_ViewBinding(final RouteQueryActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source; the string names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onClick'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    ivImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target method takes no argument.
        target.onClick();
      }
    });
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteQueryActivity target = this.target;
    // A second unbind throws here instead of touching the listener view, which is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.item = null;
    target.tvTitle = null;

    ivImageView.setOnClickListener(null);
    ivImageView = null;
  }
}
