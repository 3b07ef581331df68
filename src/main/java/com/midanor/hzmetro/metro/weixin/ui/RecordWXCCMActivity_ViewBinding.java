/*
 * Connects RecordWXCCMActivity to its layout by looking up its title, list and refresh views under
 * a root view and routing back-button clicks to target.onClick. The one-argument constructor uses
 * the window's decor view as that root. unbind clears each of those fields and the click listener,
 * and it may be called only once.
 */
package com.midanor.hzmetro.metro.weixin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class RecordWXCCMActivity_ViewBinding implements Unbinder {
  private RecordWXCCMActivity target;

  /**
   * Back-button view, kept so unbind can detach its listener.
   */
  private View view2131296572;

  @UiThread
  public RecordWXCCMActivity_ViewBinding(RecordWXCCMActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordWXCCMActivity_ViewBinding(final RecordWXCCMActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is absent from the layout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296572 = view;
    // Clicks pass through a debouncing listener before reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordWXCCMActivity target = this.target;
    // target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listener drops the view's reference to the activity.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
