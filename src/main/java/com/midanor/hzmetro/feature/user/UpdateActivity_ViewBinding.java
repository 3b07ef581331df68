/*
 * Wires the views of the UpdateActivity layout into the activity's fields and sends taps on three
 * of them to the activity's single onClick method; unbind undoes all of it. The constructor
 * resolves each id under a source view, so the layout must already be set or inflated when it
 * runs. A missing id or a view of the wrong class makes Butter Knife's Utils throw at once, naming
 * the field in its message. The three clickable views are also kept in fields here so unbind can
 * detach their listeners; for the other views, clearing the target field is enough.
 */
package com.midanor.hzmetro.feature.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midanor.hzmetro.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; a null value here is how a second unbind
   * call is detected.
   */
  private UpdateActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two view fields serve the
   * same purpose for their own views.
   */
  private View view2131296605;

  private View view2131296368;

  private View view2131296371;

  /**
   * Searches from the window's decor view, so every id is looked up across the whole activity
   * window.
   */
  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
    this.target = target;

    View view;
    // The raw view is needed twice, once cast into ivL and once given a listener, so
    // findRequiredView and castView are used here instead of findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.iv_l, "field 'ivL' and method 'onClick'");
    target.ivL = Utils.castView(view, R.id.iv_l, "field 'ivL'", ImageView.class);
    view2131296605 = view;
    // The debouncing listener drops further taps that arrive before the main thread runs its
    // reset, so a quick double tap reaches onClick once; all three listeners pass the tapped view
    // on, and onClick tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivR = Utils.findRequiredViewAsType(source, R.id.iv_r, "field 'ivR'", ImageView.class);
    target.tvR = Utils.findRequiredViewAsType(source, R.id.tv_r, "field 'tvR'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.tvOldversion = Utils.findRequiredViewAsType(source, R.id.tv_oldversion, "field 'tvOldversion'", TextView.class);
    target.tvNewversion = Utils.findRequiredViewAsType(source, R.id.tv_newversion, "field 'tvNewversion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onClick'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", Button.class);
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llBefore = Utils.findRequiredViewAsType(source, R.id.ll_before, "field 'llBefore'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.llUpdating = Utils.findRequiredViewAsType(source, R.id.ll_updating, "field 'llUpdating'", LinearLayout.class);
    target.tvBestNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_bestNewVersion, "field 'tvBestNewVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onClick'");
    target.btnInstall = Utils.castView(view, R.id.btn_install, "field 'btnInstall'", Button.class);
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llAfter = Utils.findRequiredViewAsType(source, R.id.ll_after, "field 'llAfter'", LinearLayout.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateActivity target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivL = null;
    target.tvTitle = null;
    target.ivR = null;
    target.tvR = null;
    target.rlTop = null;
    target.ivTop = null;
    target.tvOldversion = null;
    target.tvNewversion = null;
    target.btnDownload = null;
    target.llBefore = null;
    target.progressBar = null;
    target.tvProgress = null;
    target.llUpdating = null;
    target.tvBestNewVersion = null;
    target.btnInstall = null;
    target.llAfter = null;
    target.tvCopyright = null;

    // With the listener detached, later taps on these views no longer call onClick on a target
    // whose fields are now null.
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
  }
}
