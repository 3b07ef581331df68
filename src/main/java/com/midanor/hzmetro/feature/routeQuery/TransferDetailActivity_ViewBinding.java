/*
 * Fills the activity's three bound view fields by finding their ids in a root view, and throws if
 * a view is missing or has the wrong type. The one-argument constructor uses the window's decor
 * view as that root. unbind nulls the fields and the target.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class TransferDetailActivity_ViewBinding implements Unbinder {
  private TransferDetailActivity target;

  @UiThread
  public TransferDetailActivity_ViewBinding(TransferDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferDetailActivity_ViewBinding(TransferDetailActivity target, View source) {
    this.target = target;

    target.tvQiDian = Utils.findRequiredViewAsType(source, R.id.tv_qidian, "field 'tvQiDian'", TextView.class);
    target.tvZhongDian = Utils.findRequiredViewAsType(source, R.id.tv_zhongdian, "field 'tvZhongDian'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.list, "field 'listview'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferDetailActivity target = this.target;
    // Because target is cleared below, a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQiDian = null;
    target.tvZhongDian = null;
    target.listview = null;
  }
}
