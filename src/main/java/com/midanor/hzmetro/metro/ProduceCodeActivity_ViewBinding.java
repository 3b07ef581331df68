/*
 * Binds eleven views from the layout into ProduceCodeActivity's fields by id and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as the lookup root; the
 * two-argument constructor does the lookups. Each lookup throws if the id is absent or the view
 * has the wrong type. A binding can be unbound only once: unbind drops its target reference first,
 * so a second call throws.
 */
package com.midanor.hzmetro.metro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class ProduceCodeActivity_ViewBinding implements Unbinder {
  private ProduceCodeActivity target;

  @UiThread
  public ProduceCodeActivity_ViewBinding(ProduceCodeActivity target) {
    // The activity's content view must already be set, because every lookup starts from the decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProduceCodeActivity_ViewBinding(ProduceCodeActivity target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // The view with id rl_union_error is stored in rlUnionMsg. The id and the field name differ,
    // so search by id when changing the layout.
    target.rlUnionMsg = Utils.findRequiredViewAsType(source, R.id.rl_union_error, "field 'rlUnionMsg'", RelativeLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.text, "field 'tv'", TextView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_fresh, "field 'tvRefresh'", TextView.class);
    target.ivQrImage = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrImage'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'ivHead'", ImageView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_zhifub, "field 'mContentLayout'", LinearLayout.class);
    target.tvChangeCard = Utils.findRequiredViewAsType(source, R.id.tv_change_card, "field 'tvChangeCard'", TextView.class);
    target.mCodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'mCodeLayout'", ConstraintLayout.class);
    target.noCardLayout = Utils.findRequiredViewAsType(source, R.id.layout_nocard, "field 'noCardLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProduceCodeActivity target = this.target;
    // A null target means unbind has already run, so unbinding twice fails with an exception
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled the activity no longer holds its views, so any later use of
    // these fields finds null.
    target.tvTips = null;
    target.rlUnionMsg = null;
    target.tvHint = null;
    target.tv = null;
    target.tvRefresh = null;
    target.ivQrImage = null;
    target.ivHead = null;
    target.mContentLayout = null;
    target.tvChangeCard = null;
    target.mCodeLayout = null;
    target.noCardLayout = null;
  }
}
