/*
 * Connects RoutePlanningActivity to its layout. The constructor finds the car, walk and detail
 * views under source, stores the first two in the activity's fields and sends clicks on all three
 * to its onClick. unbind undoes this once and throws if it is called again.
 */
package com.midanor.hzmetro.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RoutePlanningActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here shows that a second unbind has been attempted.
   */
  private RoutePlanningActivity target;

  private View carView;

  private View detailView;

  private View walkView;

  @UiThread
  public RoutePlanningActivity_ViewBinding(final RoutePlanningActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the quoted text names what needed it.
    view = Utils.findRequiredView(source, R.id.tv_Car, "field 'tvCar' and method 'onClick'");
    target.tvCar = Utils.castView(view, R.id.tv_Car, "field 'tvCar'", TextView.class);
    carView = view;
    // The debouncing listener ignores repeated taps that come before the previous one is handled,
    // then calls the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_walk, "field 'tvWalk' and method 'onClick'");
    target.tvWalk = Utils.castView(view, R.id.tv_walk, "field 'tvWalk'", TextView.class);
    walkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The detail view has no field on the activity, so only its listener is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.detail, "method 'onClick'");
    detailView = view;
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
    RoutePlanningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCar = null;
    target.tvWalk = null;

    // Removing the listeners stops the views from calling into the activity after unbind.
    carView.setOnClickListener(null);
    carView = null;
    walkView.setOnClickListener(null);
    walkView = null;
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
