/*
 * Fills ThemeEventActivity's swipe-refresh and list fields from the inflated layout by id and sets
 * them to null on unbind, following ButterKnife's binding pattern. A missing id or wrong view type
 * fails with the field name in the message.
 */
package com.midanor.hzmetro.feature.home;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiActivity_ViewBinding;

public class ThemeEventActivity_ViewBinding extends YiActivity_ViewBinding {
  private ThemeEventActivity target;

  @UiThread
  public ThemeEventActivity_ViewBinding(ThemeEventActivity target) {
    // With no source view given, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeEventActivity_ViewBinding(ThemeEventActivity target, View source) {
    super(target, source);

    this.target = target;

    target.srf = Utils.findRequiredViewAsType(source, R.id.srf, "field 'srf'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemeEventActivity target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srf = null;
    target.recyclerView = null;

    super.unbind();
  }
}
