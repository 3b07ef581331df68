/*
 * Looks up StationCollectionActivity's title, list and refresh layout under a root view and
 * assigns them to its fields; unbind nulls them again. The one-argument constructor uses the
 * window's decor view as the root. No click listeners are attached.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class StationCollectionActivity_ViewBinding implements Unbinder {
  private StationCollectionActivity target;

  @UiThread
  public StationCollectionActivity_ViewBinding(StationCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StationCollectionActivity_ViewBinding(StationCollectionActivity target, View source) {
    this.target = target;

    // The description strings name the fields in ButterKnife's error when a view is absent or of
    // the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.srf = Utils.findRequiredViewAsType(source, R.id.srf, "field 'srf'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationCollectionActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rv = null;
    target.srf = null;
  }
}
