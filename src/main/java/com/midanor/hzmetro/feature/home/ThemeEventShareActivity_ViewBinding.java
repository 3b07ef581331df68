/*
 * Connects ThemeEventShareActivity's two text inputs, the counter and the photo grid, and sends
 * clicks on tv_r to the activity's onClick through a debouncing listener. It keeps that clicked
 * view so that unbind can remove the listener as well as clear the fields.
 */
package com.midanor.hzmetro.feature.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiActivity_ViewBinding;

public class ThemeEventShareActivity_ViewBinding extends YiActivity_ViewBinding {
  private ThemeEventShareActivity target;

  /**
   * Keeps the tv_r view so unbind can take its click listener off.
   */
  private View view2131297220;

  @UiThread
  public ThemeEventShareActivity_ViewBinding(ThemeEventShareActivity target) {
    // The one-argument form searches the window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeEventShareActivity_ViewBinding(final ThemeEventShareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if its id is missing or has another view type, and the message names the
    // field.
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recylerView, "field 'recylerView'", RecyclerView.class);
    // The message passed here names the method this view is bound for, and it is reported if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.tv_r, "method 'onClick'");
    view2131297220 = view;
    // The debouncing listener drops repeated taps that come in quick succession, so one quick
    // double tap cannot post the share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ThemeEventShareActivity target = this.target;
    // Unbinding can happen once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_title = null;
    target.et_content = null;
    target.tv_num = null;
    target.recylerView = null;

    // Removing the listener stops the view from calling back into the activity after unbinding.
    view2131297220.setOnClickListener(null);
    view2131297220 = null;

    // The parent's unbind runs last, after this class's own references are cleared.
    super.unbind();
  }
}
