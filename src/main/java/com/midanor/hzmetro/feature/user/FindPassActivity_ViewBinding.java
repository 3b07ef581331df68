/*
 * Binds FindPassActivity's views with ButterKnife. The constructor assigns the five view fields
 * and gives each of the five clickable views a debounced click listener. Every listener forwards
 * to the activity's single onClick, which tells the views apart by their ids. Four of the
 * clickable views (the three clear icons and the next button) have no activity field, so each
 * clickable view is kept in a field here so that unbind can detach its listener. unbind clears the
 * activity fields and these references, and it may run only once.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class FindPassActivity_ViewBinding implements Unbinder {
  private FindPassActivity target;

  private View btCodeView;

  private View ivRemoveView;

  private View ivRemoveNewPassView;

  private View ivRemoveOldPassView;

  private View btNextView;

  @UiThread
  public FindPassActivity_ViewBinding(FindPassActivity target) {
    // This one-argument form binds against the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPassActivity_ViewBinding(final FindPassActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // bt_code is both a field and a click target, so it is looked up once, cast for the field and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.bt_code, "field 'btCode' and method 'onClick'");
    target.btCode = Utils.castView(view, R.id.bt_code, "field 'btCode'", Button.class);
    btCodeView = view;
    // The debounced listener lets a quick burst of taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.pass1, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.pass2, "field 'pass2'", EditText.class);
    // The three clear icons and the next button only need click handling, so they are found
    // without a cast or an activity field.
    view = Utils.findRequiredView(source, R.id.iv_remove, "method 'onClick'");
    ivRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remove_newpass, "method 'onClick'");
    ivRemoveNewPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remove_oldpass, "method 'onClick'");
    ivRemoveOldPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onClick'");
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPassActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.btCode = null;
    target.pass1 = null;
    target.pass2 = null;

    // Each listener is removed before its reference is dropped, so no view still refers to the
    // activity.
    btCodeView.setOnClickListener(null);
    btCodeView = null;
    ivRemoveView.setOnClickListener(null);
    ivRemoveView = null;
    ivRemoveNewPassView.setOnClickListener(null);
    ivRemoveNewPassView = null;
    ivRemoveOldPassView.setOnClickListener(null);
    ivRemoveOldPassView = null;
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
