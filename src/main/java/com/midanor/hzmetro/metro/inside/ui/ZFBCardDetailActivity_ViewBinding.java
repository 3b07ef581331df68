/*
 * Binds ZFBCardDetailActivity's web view, title bar and top layout from the inflated view tree,
 * and routes clicks on the back button to the activity's onClick. The base binding handles views
 * declared by the parent activity, so super is called first when binding and last when unbinding.
 * unbind clears the fields and listener and may run only once.
 */
package com.midanor.hzmetro.metro.inside.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiActivity_ViewBinding;

public class ZFBCardDetailActivity_ViewBinding extends YiActivity_ViewBinding {
    private ZFBCardDetailActivity target;

    private View ivBackView;

    @UiThread
    public ZFBCardDetailActivity_ViewBinding(ZFBCardDetailActivity target) {
        // Uses the window's decor view as the root to search, so the activity's content must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZFBCardDetailActivity_ViewBinding(final ZFBCardDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type, naming the
        // field in the message.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.fl, "field 'mWebView'", WebView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.ll_titlebar, "field 'titleBar'", LinearLayout.class);
        target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
        View view;

        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // Kept so unbind can remove the listener from the same view.
        ivBackView = view;
        // ButterKnife's debouncing listener drops a click that arrives too soon after the previous
        // one, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ZFBCardDetailActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.titleBar = null;
        target.rl_top = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;

        super.unbind();
    }
}
