/*
 * Generated view binding for WebActivity: once the base class has bound its own views, it finds
 * the required frag_container FrameLayout in the source view and assigns it to the target. unbind
 * clears that field once and then passes to the base.
 */
package com.midanor.hzmetro;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.midanor.hzmetro.activity.yixsCom.YiActivity_ViewBinding;

public class WebActivity_ViewBinding extends YiActivity_ViewBinding {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frag_container, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;

    super.unbind();
  }
}
