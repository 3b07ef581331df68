package com.midanor.hzmetro.jsbridge.view.widget.segbar;

/**
 * Told which segment of an ActionBarSeg was tapped.
 */
public interface SegActionCallBack {
    void segAction(int position);
}
