/*
 * Connects UnBindActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each view by id, assigns it to the activity, and sends clicks on the code
 * and unbind views to target.onClick, which tells them apart by view id. unbind reverses all of
 * this and can run only once.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class UnBindActivity_ViewBinding implements Unbinder {
  private UnBindActivity target;

  private View sendCodeView;
  private View unbindView;

  @UiThread
  public UnBindActivity_ViewBinding(UnBindActivity target) {
    // Uses the window's decor view as the search root, so it works only after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnBindActivity_ViewBinding(final UnBindActivity target, View source) {
    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'sendCode' and method 'onClick'");
    target.sendCode = Utils.castView(view, R.id.tv_get_code, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    // Wrapped in ButterKnife's debouncing listener, so rapid repeated taps do not each trigger
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_unbind, "method 'onClick'");
    // The unbind view gets no field on the activity. It is kept here only so its listener can be
    // cleared in unbind.
    unbindView = view;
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
    UnBindActivity target = this.target;
    // Nulling target below makes a second call fail here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.sendCode = null;
    target.etCode = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    unbindView.setOnClickListener(null);
    unbindView = null;
  }
}
