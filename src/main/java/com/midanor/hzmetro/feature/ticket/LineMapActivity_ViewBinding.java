/*
 * Connects LineMapActivity's annotated fields to views found by id under a root view, and routes
 * tv_go clicks to its onClick method. unbind undoes this once: it clears the fields and the click
 * listener, and a second call throws.
 */
package com.midanor.hzmetro.feature.ticket;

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
     * Kept so unbind can detach the click listener after the target's field is cleared.
     */
    private View goView;

    @UiThread
    public LineMapActivity_ViewBinding(LineMapActivity target) {
        // Uses the window's decor view as the search root, so it must run after the content layout
        // is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LineMapActivity_ViewBinding(final LineMapActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type, naming the field in the
        // message.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayoutTicketApp, "field 'frameLayout'", FrameLayout.class);
        target.tvXian = Utils.findRequiredViewAsType(source, R.id.tv_xian, "field 'tvXian'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_go, "field 'tvGo' and method 'onClick'");
        target.tvGo = Utils.castView(view, R.id.tv_go, "field 'tvGo'", TextView.class);
        goView = view;
        // The debouncing listener ignores repeated clicks arriving before the current one is
        // handled.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
        target.tvXian = null;
        target.tvFee = null;
        target.tvGo = null;
        target.llDown = null;

        goView.setOnClickListener(null);
        goView = null;
    }
}
