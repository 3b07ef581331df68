/*
 * Connects TicketActivity's view fields and click handling to a view tree, and undoes that on
 * unbind. The constructor looks up eleven views into the activity's fields. It attaches a
 * debouncing click listener to eight views, and every listener forwards to the single
 * target.onClick. Views that get listeners are also kept in private fields so unbind can detach
 * the listeners later. unbind may run only once, and the activity's view fields must not be used
 * after it.
 */
package com.midanor.hzmetro.activity.ticket;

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

public class TicketActivity_ViewBinding implements Unbinder {
	private TicketActivity target;

	@UiThread
	public TicketActivity_ViewBinding(TicketActivity target) {
		// The window's decor view is the search root, so the activity's content view must already
		// be set or the required lookups below throw.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public TicketActivity_ViewBinding(final TicketActivity target, View source) {
		this.target = target;

		// Each required lookup throws if the id is absent or the view is not of the requested
		// class; the quoted string only names the field in that error message.
		target.tvStartname = Utils.findRequiredViewAsType(source, R.id.tv_startname, "field 'tvStartname'", TextView.class);
		View view;
		// llHuan is both a field and a click source, so the plain view is fetched once, then cast
		// for the field and kept in llHuanView for unbind.
		view = Utils.findRequiredView(source, R.id.ll_huan, "field 'llHuan' and method 'onClick'");
		target.llHuan = Utils.castView(view, R.id.ll_huan, "field 'llHuan'", LinearLayout.class);
		llHuanView = view;
		// The debouncing listener drops a rapid repeat click, then hands the clicked view to
		// target.onClick; all eight listeners share that one method, which must tell them apart by
		// the view it receives.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tvEndname = Utils.findRequiredViewAsType(source, R.id.tv_endname, "field 'tvEndname'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ll_stop, "field 'llStop' and method 'onClick'");
		target.llStop = Utils.castView(view, R.id.ll_stop, "field 'llStop'", LinearLayout.class);
		llStopView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
		target.ivJian = Utils.findRequiredViewAsType(source, R.id.iv_jian, "field 'ivJian'", ImageView.class);
		target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
		target.tvNumGone = Utils.findRequiredViewAsType(source, R.id.tv_num_gone, "field 'tvNumGone'", TextView.class);
		target.ivJia = Utils.findRequiredViewAsType(source, R.id.iv_jia, "field 'ivJia'", ImageView.class);
		target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_originalPrice, "field 'tvOriginalPrice'", TextView.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
		// ll_start and the views after it only take a listener and have no activity field, so only
		// the private reference is kept.
		view = Utils.findRequiredView(source, R.id.ll_start, "method 'onClick'");
		llStartView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_jian, "method 'onClick'");
		llJianView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_jia, "method 'onClick'");
		llJiaView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lay_zhinan, "method 'onClick'");
		layZhinanView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lay_ditu, "method 'onClick'");
		layDituView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.bt_gou, "method 'onClick'");
		btGouView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		TicketActivity target = this.target;
		// A second unbind finds target already null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before the steps below makes any later unbind fail fast even if one of
		// these steps throws.
		this.target = null;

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

		// Detaching each listener drops the anonymous class that captured the activity, so these
		// views stop referring to it.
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

	/**
	 * References to the eight click views, kept only so unbind can remove their listeners.
	 */
	private View llHuanView;
	private View llStopView;
	private View llStartView;
	private View llJianView;
	private View llJiaView;
	private View layZhinanView;
	private View layDituView;
	private View btGouView;
}
