/*
 * Fills YiActivity's title-bar fields from the given source view and clears them again on unbind.
 * Required lookups fail when their view is missing, while iv_l is optional and leaves iv_1 null.
 */
package com.midanor.hzmetro.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class YiActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, so a second unbind throws.
     */
    private YiActivity target;

    @UiThread
    public YiActivity_ViewBinding(YiActivity target, View source) {
        this.target = target;

        target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
        target.iv_1 = Utils.findOptionalViewAsType(source, R.id.iv_l, "field 'iv_1'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_r = Utils.findRequiredViewAsType(source, R.id.iv_r, "field 'iv_r'", ImageView.class);
        target.tv_r = Utils.findRequiredViewAsType(source, R.id.tv_r, "field 'tv_r'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YiActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before its fields are cleared, so a repeat call sees null and
        // throws.
        this.target = null;

        target.rl_top = null;
        target.iv_1 = null;
        target.tv_title = null;
        target.iv_r = null;
        target.tv_r = null;
    }
}
