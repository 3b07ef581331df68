/*
 * Connects ThemeEventDetailActivity's frameLayout and text_bottom fields to their views once the
 * parent binding has run, and sets them back to null on unbind.
 */
package com.midanor.hzmetro.feature.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiActivity_ViewBinding;

public class ThemeEventDetailActivity_ViewBinding extends YiActivity_ViewBinding {
  private ThemeEventDetailActivity target;

  @UiThread
  public ThemeEventDetailActivity_ViewBinding(ThemeEventDetailActivity target) {
    // The one-argument form searches the window's decor view, so it only works after the content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThemeEventDetailActivity_ViewBinding(ThemeEventDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.text_bottom = Utils.findRequiredViewAsType(source, R.id.text_bottom, "field 'text_bottom'", TextView.class);
  }

  @Override
  public void unbind() {
    ThemeEventDetailActivity target = this.target;
    // Unbinding can happen once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.text_bottom = null;

    // This class's fields are cleared first, then the parent releases its own bindings.
    super.unbind();
  }
}
