/*
 * Looks up the activity's name TextView in a source view on construction and nulls it on unbind,
 * using the stored target as a flag so a second unbind fails.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class ThirdPartActivity_ViewBinding implements Unbinder {
  private ThirdPartActivity target;

  @UiThread
  public ThirdPartActivity_ViewBinding(ThirdPartActivity target, View source) {
    this.target = target;

    // Fails if source holds no tv_name view or it isn't a TextView; the quoted text names the
    // field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdPartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field so a repeated unbind hits the check above.
    this.target = null;

    target.tvName = null;
  }
}
