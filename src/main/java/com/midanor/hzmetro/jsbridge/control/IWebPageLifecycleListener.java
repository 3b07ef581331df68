/*
 * Callbacks that WebControl invokes on every registered listener when its page resumes, pauses or
 * is destroyed.
 */
package com.midanor.hzmetro.jsbridge.control;

public interface IWebPageLifecycleListener {
    /**
     * 页面resume时调用
     */
    void onResume(WebControl webControl);

    /**
     * 页面pause时调用
     */
    void onPause(WebControl webControl);

    void onDestroy(WebControl webControl);
}
