/*
 * Binds FeedbackActivity's views with ButterKnife. The constructor finds each view by id in the
 * source hierarchy, casts it and assigns it to the matching activity field. It also gives the
 * submit view a debounced click listener that forwards to the activity's onClick. unbind undoes
 * this by clearing the fields and the listener, and it may run only once.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View tvRView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // This one-argument form binds against the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The submit view is both a field and a click target, so it is looked up once and kept in
    // tvRView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_r, "field 'tvR' and method 'onClick'");
    target.tvR = Utils.castView(view, R.id.tv_r, "field 'tvR'", TextView.class);
    tvRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.lay_phone = Utils.findRequiredViewAsType(source, R.id.lay_phone, "field 'lay_phone'", LinearLayout.class);
    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recylerView, "field 'recylerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvR = null;
    target.etContent = null;
    target.tvNum = null;
    target.etPhone = null;
    target.lay_phone = null;
    target.recylerView = null;

    // Detaching the listener lets the view stop referring to the activity.
    tvRView.setOnClickListener(null);
    tvRView = null;
  }
}
