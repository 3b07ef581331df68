/*
 * Adapts a BwtNavBar to the INavigatorControl interface. The constructor builds the bar for the
 * given activity and passes the click listener to it. The remaining methods forward their
 * arguments unchanged to the bar, and return the bar's result where one is expected. Callers place
 * getRootView() in their layout, and show and hide switch that view between VISIBLE and GONE.
 */
package com.midanor.hzmetro.jsbridge.control;

import android.app.Activity;
import android.view.View;

import com.midanor.hzmetro.jsbridge.INavigatorControl;
import com.midanor.hzmetro.jsbridge.view.widget.BwtNavBar;

public class DefaultNavControl implements INavigatorControl{
    private final BwtNavBar mRootView;
    /**
     * Public and set once in the constructor; the same object is handed to the bar there.
     */
    public INavOnClick mClickListener;
    /**
     * Only used to build the bar.
     */
    private Activity mActivity;

    public DefaultNavControl(Activity activity,INavOnClick listener){
        mActivity = activity;
        mClickListener = listener;
        mRootView = new BwtNavBar(mActivity);
        mRootView.setNavClickListener(listener);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the bar also gives up its layout space.
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void hideBack() {
        mRootView.hideBack();
    }

    @Override
    public void showBack() {
        mRootView.showBack();
    }

    @Override
    public void setTitle(String title, String subTitle, boolean isBold,String url) {
        mRootView.setTitle(title,subTitle,isBold,url);
    }

    @Override
    public void addCustomTitleView(View titleView) {
        mRootView.addCustomTitleView(titleView);
    }

    @Override
    public void setLeftBtn(final boolean show, int visibility, String path, String localPath) {
        // Icon variant: the image comes from path or localPath, as handled by the bar.
        mRootView.setLeftBtn(show,visibility,path,localPath);
    }

    @Override
    public void setLeftBtn(final boolean show, final String text, final View.OnClickListener clickListener) {
        // Text variant with its own click listener, used by DefaultPageLoader to put a close
        // button on each page.
        mRootView.setLeftBtn(show,text,clickListener);
    }

    @Override
    public void setRightBtn(final boolean show, int location, String path, String localPath) {
        mRootView.setRightBtn(show,location,path,localPath);
    }

    @Override
    public void showShareBtn(String shareImgUrl) {
        mRootView.showShareBtn(shareImgUrl);
    }

    @Override
    public boolean showLeftBtn(int visibility) {
        // Returns whatever the bar reports for the given visibility value.
        return mRootView.showLeftBtn(visibility);
    }

    @Override
    public boolean showRightBtn(int visibility) {
        return mRootView.showRightBtn(visibility);
    }

    @Override
    public void hideLeftBtn(int visibility) {
        mRootView.hideLeftBtn(visibility);
    }

    @Override
    public void hideRightBtn(int visibility) {
        mRootView.hideRightBtn(visibility);
    }
}
