/*
 * Binds LineMapActivity's layout views to its fields, sends taps on tv_go to onClick, and undoes
 * both in unbind. The one-argument constructor searches the window's decor view, and each lookup
 * throws if its view is missing or has the wrong type.
 */
package com.midanor.hzmetro.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class LineMapActivity_ViewBinding implements Unbinder {
    private LineMapActivity target;

    /**
     * Kept so that unbind can detach the listener set on it.
     */
    private View tvGoView;

    @UiThread
    public LineMapActivity_ViewBinding(LineMapActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LineMapActivity_ViewBinding(final LineMapActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.tvXian = Utils.findRequiredViewAsType(source, R.id.tv_xian, "field 'tvXian'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_go, "field 'tvGo' and method 'onClick'");
        target.tvGo = Utils.castView(view, R.id.tv_go, "field 'tvGo'", TextView.class);
        tvGoView = view;
        // DebouncingOnClickListener drops repeat taps that arrive before the first one is handled,
        // so onClick is not run twice from one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.llDown = Utils.findRequiredViewAsType(source, R.id.ll_down, "field 'llDown'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LineMapActivity target = this.target;
        // unbind works only once; calling it a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
        target.tvXian = null;
        target.tvFee = null;
        target.tvGo = null;
        target.llDown = null;

        tvGoView.setOnClickListener(null);
        tvGoView = null;
    }
}
