/*
 * Connects SelectionRouteActivity's search field, search layout, two list views and letter index
 * view to views found under a root view, and sends clicks on iv_remove to the activity's
 * no-argument onClick. unbind clears those fields and the click listener, and throws if called
 * again.
 */
package com.midanor.hzmetro.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;
import com.hykj.citylistmaster.view.MyLetterListView;

public class SelectionRouteActivity_ViewBinding implements Unbinder {
  private SelectionRouteActivity target;

  /**
   * iv_remove has no field on the activity; this reference exists only so unbind can remove its
   * listener.
   */
  private View ivRemoveView;

  @UiThread
  public SelectionRouteActivity_ViewBinding(SelectionRouteActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // binding happens.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectionRouteActivity_ViewBinding(final SelectionRouteActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.mCityLit = Utils.findRequiredViewAsType(source, R.id.public_allcity_list, "field 'mCityLit'", ListView.class);
    target.list_line = Utils.findRequiredViewAsType(source, R.id.list_line, "field 'list_line'", ListView.class);
    target.letterListView = Utils.findRequiredViewAsType(source, R.id.cityLetterListView, "field 'letterListView'", MyLetterListView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove, "method 'onClick'");
    ivRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onClick, so the clicked view is not passed on.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionRouteActivity target = this.target;
    // target is nulled on the first call, so repeating unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.llSearch = null;
    target.mCityLit = null;
    target.list_line = null;
    target.letterListView = null;

    ivRemoveView.setOnClickListener(null);
    ivRemoveView = null;
  }
}
