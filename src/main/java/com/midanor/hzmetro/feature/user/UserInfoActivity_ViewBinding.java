/*
 * Wires the UserInfoActivity layout into the activity's fields and sends taps on five views to the
 * activity's single onClick. The avatar view both fills a field and gets a listener; the three
 * edit rows and the exit text get listeners only. A missing id makes Butter Knife's Utils throw at
 * once. unbind clears the four fields and detaches all five listeners, and it may run only once.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beiing.roundimage.CircleImageView;
import com.midanor.hzmetro.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Each of the five view fields is kept only so unbind can detach its click listener.
   */
  private View view2131296915;

  private View view2131296725;

  private View view2131296727;

  private View view2131296726;

  private View view2131297159;

  /**
   * Searches from the window's decor view, so ids are looked up across the whole activity window.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.round_imageview, "field 'roundImageview' and method 'onClick'");
    target.roundImageview = Utils.castView(view, R.id.round_imageview, "field 'roundImageview'", CircleImageView.class);
    view2131296915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The three edit rows and the exit text have no field in the activity; they are looked up only
    // to attach the debouncing listener, which sends the tapped view to onClick.
    view = Utils.findRequiredView(source, R.id.ll_edit_name, "method 'onClick'");
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_phone, "method 'onClick'");
    view2131296727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_pass, "method 'onClick'");
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onClick'");
    view2131297159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second call throws, because the target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.roundImageview = null;
    target.tvName = null;
    target.tvPhone = null;

    // Detaching the listeners stops later taps from reaching onClick after the activity's view
    // fields have been nulled.
    view2131296915.setOnClickListener(null);
    view2131296915 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296727.setOnClickListener(null);
    view2131296727 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;
    view2131297159.setOnClickListener(null);
    view2131297159 = null;
  }
}
