/*
 * Binds the order-creation screen's views to fields of CreateOrderActivity and sends clicks from
 * eight views to the activity's single onClick handler, each through a DebouncingOnClickListener.
 * The constructor looks up every id in the source view, and Butter Knife throws if a required view
 * is missing or has the wrong type. Each view that receives a listener is also kept in a field of
 * this class so unbind can detach it later. unbind clears the activity's fields and all listeners,
 * and it may run only once.
 */
package com.midanor.hzmetro.feature.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class CreateOrderActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity; it is non-null while bindings are live and set to null by unbind,
     * which is how a second unbind is detected.
     */
    private CreateOrderActivity target;

    /**
     * Views that got a click listener, kept only so unbind can remove it. ll_huan and ll_stop are
     * also activity fields; the other six are bound for clicks alone.
     */
    private View llHuanView;
    private View llStopView;
    private View llStartView;
    private View llJianView;
    private View llJiaView;
    private View layZhinanView;
    private View layDituView;
    private View btGouView;

    @UiThread
    public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
        // Binds against the window's decor view, so the activity's content must already be set;
        // otherwise every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateOrderActivity_ViewBinding(CreateOrderActivity target, View source) {
        this.target = target;

        target.tvStartname = Utils.findRequiredViewAsType(source, R.id.tv_startname, "field 'tvStartname'", TextView.class);
        View view;
        // One lookup serves both the field and the listener, and the description names both so an
        // error message points at either use.
        view = Utils.findRequiredView(source, R.id.ll_huan, "field 'llHuan' and method 'onClick'");
        // castView checks that the view is a LinearLayout before the field is assigned.
        target.llHuan = Utils.castView(view, R.id.ll_huan, "field 'llHuan'", LinearLayout.class);
        llHuanView = view;
        // The debouncing listener drops a click that arrives while a previous debounced click is
        // still being handled, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight listeners call the same handler; the activity has to tell them apart
                // by the id of v.
                target.onClick(v);
            }
        });
        target.tvEndname = Utils.findRequiredViewAsType(source, R.id.tv_endname, "field 'tvEndname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_stop, "field 'llStop' and method 'onClick'");
        target.llStop = Utils.castView(view, R.id.ll_stop, "field 'llStop'", LinearLayout.class);
        llStopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
        target.ivJian = Utils.findRequiredViewAsType(source, R.id.iv_jian, "field 'ivJian'", ImageView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvNumGone = Utils.findRequiredViewAsType(source, R.id.tv_num_gone, "field 'tvNumGone'", TextView.class);
        target.ivJia = Utils.findRequiredViewAsType(source, R.id.iv_jia, "field 'ivJia'", ImageView.class);
        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_originalPrice, "field 'tvOriginalPrice'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        // ll_start has no matching field, so only the listener is attached.
        view = Utils.findRequiredView(source, R.id.ll_start, "method 'onClick'");
        llStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_jian, "method 'onClick'");
        llJianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_jia, "method 'onClick'");
        llJiaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_zhinan, "method 'onClick'");
        layZhinanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_ditu, "method 'onClick'");
        layDituView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The bt_gou view is wired like the others: it gets a click listener but no field.
        view = Utils.findRequiredView(source, R.id.bt_gou, "method 'onClick'");
        btGouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateOrderActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding the views after unbind.
        target.tvStartname = null;
        target.llHuan = null;
        target.tvEndname = null;
        target.llStop = null;
        target.llLayout = null;
        target.ivJian = null;
        target.tvNum = null;
        target.tvNumGone = null;
        target.ivJia = null;
        target.tvOriginalPrice = null;
        target.tvPrice = null;

        // Removing each listener drops the views' reference to the anonymous listener, which
        // captures target; each view field is then nulled.
        llHuanView.setOnClickListener(null);
        llHuanView = null;
        llStopView.setOnClickListener(null);
        llStopView = null;
        llStartView.setOnClickListener(null);
        llStartView = null;
        llJianView.setOnClickListener(null);
        llJianView = null;
        llJiaView.setOnClickListener(null);
        llJiaView = null;
        layZhinanView.setOnClickListener(null);
        layZhinanView = null;
        layDituView.setOnClickListener(null);
        layDituView = null;
        btGouView.setOnClickListener(null);
        btGouView = null;
    }
}
