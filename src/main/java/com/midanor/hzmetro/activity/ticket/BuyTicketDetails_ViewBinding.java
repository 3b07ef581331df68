/*
 * Connects the BuyTicketDetails screen's views to its fields with ButterKnife helpers and sends
 * clicks on five of them to target.onClick. The constructor looks up each required view under the
 * source view, casts it to its field type, and keeps the clickable views in private fields. unbind
 * later nulls the target's fields, detaches those listeners and drops the references. Because
 * every lookup is required, binding must happen after the layout is in place, and unbind may run
 * only once.
 */
package com.midanor.hzmetro.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class BuyTicketDetails_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here marks the bindings as already
   * released.
   */
  private BuyTicketDetails target;

  /**
   * The five clickable views are kept only so that unbind can remove their listeners after the
   * target's fields have been nulled.
   */
  private View tvSeeZhanDianClick;
  private View tvButtom1Click;
  private View tvButtom2Click;
  private View layAgainClick;
  private View tvRClick;

  @UiThread
  public BuyTicketDetails_ViewBinding(BuyTicketDetails target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyTicketDetails_ViewBinding(final BuyTicketDetails target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, cast into its field, and
    // then given a listener.
    View view;
    // A required lookup throws if the id is absent or has the wrong type, and the quoted string
    // names the field in that error.
    target.tvBiaoTi = Utils.findRequiredViewAsType(source, R.id.tv_biaoTi, "field 'tvBiaoTi'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.layPiaoJia = Utils.findRequiredViewAsType(source, R.id.lay_piaoJia, "field 'layPiaoJia'", LinearLayout.class);
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.layLuXian = Utils.findRequiredViewAsType(source, R.id.lay_luXian, "field 'layLuXian'", LinearLayout.class);
    // The description names both the field and onClick, so an error from a missing view points at
    // both bindings.
    view = Utils.findRequiredView(source, R.id.tv_seeZhanDian, "field 'tvSeeZhanDian' and method 'onClick'");
    target.tvSeeZhanDian = Utils.castView(view, R.id.tv_seeZhanDian, "field 'tvSeeZhanDian'", TextView.class);
    tvSeeZhanDianClick = view;
    // DebouncingOnClickListener suppresses repeated clicks delivered in quick succession. All five
    // views share target.onClick, so that method has to tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPiaoMianMoney = Utils.findRequiredViewAsType(source, R.id.tv_piaoMianMoney, "field 'tvPiaoMianMoney'", TextView.class);
    target.tvYouHuiMoney = Utils.findRequiredViewAsType(source, R.id.tv_youHuiMoney, "field 'tvYouHuiMoney'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTickType = Utils.findRequiredViewAsType(source, R.id.tv_tickType, "field 'tvTickType'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_buttom1, "field 'tvButtom1' and method 'onClick'");
    target.tvButtom1 = Utils.castView(view, R.id.tv_buttom1, "field 'tvButtom1'", TextView.class);
    tvButtom1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line is bound as a plain View with no cast, since its field needs no narrower type.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.tv_buttom2, "field 'tvButtom2' and method 'onClick'");
    target.tvButtom2 = Utils.castView(view, R.id.tv_buttom2, "field 'tvButtom2'", TextView.class);
    tvButtom2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.laySuccess = Utils.findRequiredViewAsType(source, R.id.lay_success, "field 'laySuccess'", LinearLayout.class);
    target.tvFail = Utils.findRequiredViewAsType(source, R.id.tv_fail, "field 'tvFail'", TextView.class);
    target.iv_erweima = Utils.findRequiredViewAsType(source, R.id.iv_erweima, "field 'iv_erweima'", ImageView.class);
    target.tv_ticketno = Utils.findRequiredViewAsType(source, R.id.tv_ticketno, "field 'tv_ticketno'", TextView.class);
    // lay_again is a LinearLayout rather than a TextView, yet its clicks go to the same onClick
    // handler.
    view = Utils.findRequiredView(source, R.id.lay_again, "field 'lay_again' and method 'onClick'");
    target.lay_again = Utils.castView(view, R.id.lay_again, "field 'lay_again'", LinearLayout.class);
    layAgainClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_again = Utils.findRequiredViewAsType(source, R.id.tv_again, "field 'tv_again'", TextView.class);
    target.lay_user = Utils.findRequiredViewAsType(source, R.id.lay_user, "field 'lay_user'", LinearLayout.class);
    target.iv_r = Utils.findRequiredViewAsType(source, R.id.iv_r, "field 'iv_r'", ImageView.class);
    // Only the text view tv_r gets a click listener; the iv_r image bound just above has none, so
    // taps on the image alone do not reach onClick.
    view = Utils.findRequiredView(source, R.id.tv_r, "field 'tv_r' and method 'onClick'");
    target.tv_r = Utils.castView(view, R.id.tv_r, "field 'tv_r'", TextView.class);
    tvRClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_reminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tv_reminder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before clearing the field lets the rest of the method keep using
    // the activity, while any second call fails fast.
    BuyTicketDetails target = this.target;
    // A second unbind throws here instead of reaching the field assignments below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to views from its layout.
    target.tvBiaoTi = null;
    target.tvMoney = null;
    target.layPiaoJia = null;
    target.tvBegin = null;
    target.tvEnd = null;
    target.layLuXian = null;
    target.tvSeeZhanDian = null;
    target.tvPiaoMianMoney = null;
    target.tvYouHuiMoney = null;
    target.tvNum = null;
    target.tvTickType = null;
    target.tvTime = null;
    target.ivStatus = null;
    target.flRoot = null;
    target.tvButtom1 = null;
    target.line = null;
    target.tvButtom2 = null;
    target.laySuccess = null;
    target.tvFail = null;
    target.iv_erweima = null;
    target.tv_ticketno = null;
    target.lay_again = null;
    target.tv_again = null;
    target.lay_user = null;
    target.iv_r = null;
    target.tv_r = null;
    target.tv_reminder = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the target and would otherwise keep it reachable through its view.
    tvSeeZhanDianClick.setOnClickListener(null);
    tvSeeZhanDianClick = null;
    tvButtom1Click.setOnClickListener(null);
    tvButtom1Click = null;
    tvButtom2Click.setOnClickListener(null);
    tvButtom2Click = null;
    layAgainClick.setOnClickListener(null);
    layAgainClick = null;
    tvRClick.setOnClickListener(null);
    tvRClick = null;
  }
}
