/*
 * Gives bridge APIs access to what a hosting web screen owns: its WebView, page entity, navigation
 * control, web control, current Activity, progress bar and loading view. Bridge methods receive it
 * as their first argument.
 */
package com.midanor.hzmetro.jsbridge;

import android.app.Activity;
import android.widget.ProgressBar;

import com.midanor.hzmetro.jsbridge.control.WebControl;
import com.midanor.hzmetro.jsbridge.entity.WebPageEntity;
import com.midanor.hzmetro.jsbridge.view.BwtWebView;
import com.midanor.hzmetro.jsbridge.view.widget.LoadingView;

public interface IWebContainer {
    BwtWebView getWebView();

    WebPageEntity getWebPageEntity();

    void setWebPageEntity(WebPageEntity entity);

    INavigatorControl getNavControl();

    WebControl getWebControl();

    void enableLongClick(boolean enable);

    Activity getCurActivity();

    ProgressBar getProgressBar();

    LoadingView getLoadingView();
}
