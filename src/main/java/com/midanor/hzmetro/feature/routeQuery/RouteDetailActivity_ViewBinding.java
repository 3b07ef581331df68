/*
 * Binds a RouteDetailActivity to its views. The constructor looks up each required view under a
 * root view and stores it in the activity's fields. It also gives the two tab text views debounced
 * click listeners that forward to the activity's onClick. unbind reverses this by nulling the
 * activity's view fields and detaching the listeners, and it may run only once per binding.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RouteDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private RouteDetailActivity target;

  /**
   * Kept apart from target.tvBasic so unbind can still detach its listener after the activity's
   * fields are nulled.
   */
  private View tvBasicView;

  private View tvChartView;

  @UiThread
  public RouteDetailActivity_ViewBinding(RouteDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouteDetailActivity_ViewBinding(final RouteDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source; the description string names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_basic, "field 'tvBasic' and method 'onClick'");
    target.tvBasic = Utils.castView(view, R.id.tv_basic, "field 'tvBasic'", TextView.class);
    tvBasicView = view;
    // Both tabs call the same onClick(View), so the activity tells them apart by the view passed
    // in. The debouncing listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chart, "field 'tvChart' and method 'onClick'");
    target.tvChart = Utils.castView(view, R.id.tv_chart, "field 'tvChart'", TextView.class);
    tvChartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookup and cast happen in one step; a view of the wrong type also fails with an exception
    // naming the field.
    target.ivJiao = Utils.findRequiredViewAsType(source, R.id.iv_jiao, "field 'ivJiao'", ImageView.class);
    target.ivJiao2 = Utils.findRequiredViewAsType(source, R.id.iv_jiao2, "field 'ivJiao2'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.list, "field 'listview'", ListView.class);
    target.tvHuan = Utils.findRequiredViewAsType(source, R.id.tv_huan, "field 'tvHuan'", TextView.class);
    target.chartList = Utils.findRequiredViewAsType(source, R.id.chart_list, "field 'chartList'", ListView.class);
    target.scroll1 = Utils.findRequiredViewAsType(source, R.id.scroll1, "field 'scroll1'", ScrollView.class);
    target.ivR = Utils.findRequiredViewAsType(source, R.id.iv_r, "field 'ivR'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteDetailActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on views that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBasic = null;
    target.tvChart = null;
    target.ivJiao = null;
    target.ivJiao2 = null;
    target.tvContent = null;
    target.listview = null;
    target.tvHuan = null;
    target.chartList = null;
    target.scroll1 = null;
    target.ivR = null;

    tvBasicView.setOnClickListener(null);
    tvBasicView = null;
    tvChartView.setOnClickListener(null);
    tvChartView = null;
  }
}
