/*
 * Binds the views of a BuyTicketDetailActivity layout into the activity's fields, and sends clicks
 * on five of them to the activity's single onClick method. The constructor looks up each view by
 * resource id under a source view. It fails at once if a required view is missing or has the wrong
 * type, and keeps the five clickable views in its own fields. unbind undoes this: it nulls every
 * bound field on the activity, removes the five click listeners and drops its reference to the
 * activity. It works once per binding.
 */
package com.midanor.hzmetro.feature.ticket;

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

public class BuyTicketDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs, so null marks a binding that is already cleared.
   */
  private BuyTicketDetailActivity target;

  /**
   * The five clickable views are kept here only so that unbind can remove their listeners after
   * the activity fields are nulled.
   */
  private View seeZhanDianView;

  private View buttom1View;

  private View buttom2View;

  private View layAgainView;

  private View rView;

  @UiThread
  public BuyTicketDetailActivity_ViewBinding(BuyTicketDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyTicketDetailActivity_ViewBinding(final BuyTicketDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvBiaoTi = Utils.findRequiredViewAsType(source, R.id.tv_biaoTi, "field 'tvBiaoTi'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.layPiaoJia = Utils.findRequiredViewAsType(source, R.id.lay_piaoJia, "field 'layPiaoJia'", LinearLayout.class);
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.layLuXian = Utils.findRequiredViewAsType(source, R.id.lay_luXian, "field 'layLuXian'", LinearLayout.class);
    // The description string names both the field and the method, so a missing view reports both
    // uses in its exception message.
    view = Utils.findRequiredView(source, R.id.tv_seeZhanDian, "field 'tvSeeZhanDian' and method 'onClick'");
    // castView checks the type of the view already found instead of looking it up a second time.
    target.tvSeeZhanDian = Utils.castView(view, R.id.tv_seeZhanDian, "field 'tvSeeZhanDian'", TextView.class);
    seeZhanDianView = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes it. The debouncing base class drops a repeat click that arrives before it
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method, so the activity must tell them apart by the
        // clicked view, usually its id.
        target.onClick(p0);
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
    buttom1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.tv_buttom2, "field 'tvButtom2' and method 'onClick'");
    target.tvButtom2 = Utils.castView(view, R.id.tv_buttom2, "field 'tvButtom2'", TextView.class);
    buttom2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.laySuccess = Utils.findRequiredViewAsType(source, R.id.lay_success, "field 'laySuccess'", LinearLayout.class);
    target.tvFail = Utils.findRequiredViewAsType(source, R.id.tv_fail, "field 'tvFail'", TextView.class);
    // A missing view here throws during construction, and the fields assigned before it stay set
    // on the activity.
    target.iv_erweima = Utils.findRequiredViewAsType(source, R.id.iv_erweima, "field 'iv_erweima'", ImageView.class);
    target.tv_ticketno = Utils.findRequiredViewAsType(source, R.id.tv_ticketno, "field 'tv_ticketno'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_again, "field 'lay_again' and method 'onClick'");
    target.lay_again = Utils.castView(view, R.id.lay_again, "field 'lay_again'", LinearLayout.class);
    layAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_again = Utils.findRequiredViewAsType(source, R.id.tv_again, "field 'tv_again'", TextView.class);
    target.lay_user = Utils.findRequiredViewAsType(source, R.id.lay_user, "field 'lay_user'", LinearLayout.class);
    target.iv_r = Utils.findRequiredViewAsType(source, R.id.iv_r, "field 'iv_r'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_r, "field 'tv_r' and method 'onClick'");
    target.tv_r = Utils.castView(view, R.id.tv_r, "field 'tv_r'", TextView.class);
    rView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_reminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tv_reminder'", TextView.class);
  }

  /**
   * Calling this a second time throws instead of failing silently, because the first call cleared
   * target.
   */
  @Override
  @CallSuper
  public void unbind() {
    BuyTicketDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field resets, so a repeat call is rejected even if a later step
    // throws.
    this.target = null;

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

    // Removing each listener breaks the link from a view that may outlive this binding back to the
    // activity through the captured target.
    seeZhanDianView.setOnClickListener(null);
    seeZhanDianView = null;
    buttom1View.setOnClickListener(null);
    buttom1View = null;
    buttom2View.setOnClickListener(null);
    buttom2View = null;
    layAgainView.setOnClickListener(null);
    layAgainView = null;
    rView.setOnClickListener(null);
    rView = null;
  }
}
