/*
 * Hosts a bridge-enabled web page and implements the container interface through which its page
 * entity, views and controls are exposed. The page description arrives either as a serialized
 * WebPageEntity in the arguments or as flat string extras, which are rebuilt into an entity when
 * needed. The entity then drives the web control, loading view and navigation bar. Views are
 * looked up in onCreateView, but the web control is only created in onActivityCreated, so
 * onResume, onPause and onDestroyView rely on that order. Back presses and navigation-bar clicks
 * go first to script handlers registered through the web control's auto-callback events, with
 * stepping back a page as the fallback.
 */
package com.midanor.hzmetro.jsbridge.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.jsbridge.INavigatorControl;
import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.control.DefaultNavControl;
import com.midanor.hzmetro.jsbridge.control.WebControl;
import com.midanor.hzmetro.jsbridge.entity.WebPageEntity;
import com.midanor.hzmetro.jsbridge.view.widget.LoadingView;

public class BwtWebViewFragment extends Fragment implements IWebContainer, INavigatorControl.INavOnClick, View.OnLongClickListener {
    private BwtWebView mWebView;
    private ProgressBar mProgressBar;
    private LinearLayout mRootLayout;
    private LoadingView mLoadingView;
    private WebPageEntity mPageEntity;
    private INavigatorControl mNavControl;
    private WebControl mWebControl;
    /**
     * Captured in onAttach, which runs before onCreateView builds the navigation control with it.
     */
    private Activity mCurActivity;
    private boolean mLongClickEnable = false;


    /**
     * The entity stored here is used directly by onActivityCreated unless saved state is being
     * restored.
     */
    public static BwtWebViewFragment newInstance(WebPageEntity pageEntity) {
        BwtWebViewFragment fragment = new BwtWebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("WebPageEntity", pageEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mCurActivity = (Activity) context;
        } else {
            mCurActivity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jsbridge_fragment_web, null);
        mWebView = (BwtWebView) view.findViewById(R.id.bwt_web_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.jsbridge_progress_bar);
        // getCurActivity already holds a value here because onAttach runs before onCreateView.
        mNavControl = new DefaultNavControl(getCurActivity(), this);
        mRootLayout = (LinearLayout) view.findViewById(R.id.jsbridge_root_layout);
        mLoadingView = (LoadingView) view.findViewById(R.id.jsbridge_loadingview);
        return view;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveParams(outState);
    }

    /**
     * Reads the flat string keys that saveParams writes or that arrive as launch extras, and saved
     * state takes priority over arguments. Missing keys default to empty strings, and a boolean is
     * true only for the string "1".
     */
    private void parseParams(Bundle savedInstanceState, Bundle arguments) {
        Bundle bundle;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = arguments;
        }

        String url = bundle.getString("url", "");
        String title = bundle.getString("title", "");
        String servicePhone = bundle.getString("servicephone", "");
        String serviceTitle = bundle.getString("servicephonetitle", "");
        String orientation = bundle.getString("orientation", "");
        // Orientation defaults to 1 and is replaced only by an all-digit string. For example "0"
        // gives 0, while "-1" or "land" keep 1.
        int ori = 1;
        if (!TextUtils.isEmpty(orientation) && TextUtils.isDigitsOnly(orientation)) {
            ori = Integer.parseInt(orientation);
        }
        boolean needShare = TextUtils.equals("1", bundle.getString("needshare", ""));
        boolean needCache = TextUtils.equals("1", bundle.getString("needcache", ""));
        boolean hideNavigationBar = TextUtils.equals("1", bundle.getString("hidenavigationbar", ""));
        boolean showLoadingView = TextUtils.equals("1", bundle.getString("showloadingview", ""));
        boolean floatCode = TextUtils.equals("1", bundle.getString("floatCode", ""));
        boolean tempPage = TextUtils.equals("1", bundle.getString("tempPage", ""));
        boolean hideBack = TextUtils.equals("1", bundle.getString("hideBack", ""));
        boolean inTab = TextUtils.equals("1", bundle.getString("intab", ""));

        mPageEntity = new WebPageEntity();
        mPageEntity.setPageUrl(url);
        mPageEntity.setPageTitle(title);
        mPageEntity.setOrientation(ori);
        mPageEntity.setNeedCache(needCache);
        mPageEntity.setNeedShare(needShare);
        mPageEntity.setServicePhone(servicePhone);
        mPageEntity.setServicePhoneTitle(serviceTitle);
        mPageEntity.setHideNavigationBar(hideNavigationBar);
        mPageEntity.setHideBack(hideBack);
        mPageEntity.setShowLoadingView(showLoadingView);
        mPageEntity.setFloatCode(floatCode);
        mPageEntity.setTempPage(tempPage);
        mPageEntity.setInTab(inTab);
    }

    /**
     * Writes fields as strings under the keys parseParams reads, so a restored fragment is rebuilt
     * from flat values rather than from a serialized entity. Booleans become "1" or "0".
     */
    private void saveParams(Bundle outState) {
        if (mPageEntity != null) {
            outState.putString("url", mPageEntity.getPageUrl());
            outState.putString("title", mPageEntity.getPageTitle());
            outState.putString("orientation", mPageEntity.getOrientation() + "");
            outState.putString("needshare", mPageEntity.isNeedShare() ? "1" : "0");
            outState.putString("servicephone", mPageEntity.getServicePhone());
            outState.putString("servicephonetitle", mPageEntity.getServicePhoneTitle());
            outState.putString("needcache", mPageEntity.isNeedCache() ? "1" : "0");
            outState.putString("hidenavigationbar", mPageEntity.isHideNavigationBar() ? "1" : "0");
            outState.putString("showloadingview", mPageEntity.isShowLoadingView() ? "1" : "0");
            outState.putString("floatCode", mPageEntity.isFloatCode() ? "1" : "0");
            outState.putString("tempPage", mPageEntity.isTempPage() ? "1" : "0");
            outState.putString("intab", mPageEntity.isInTab() ? "1" : "0");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!mLongClickEnable) {

        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebControl.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A serialized entity from newInstance is used as is. With saved state, or when the
        // arguments hold only flat extras (as the activity passes them), the entity is rebuilt
        // from strings.
        mPageEntity = (WebPageEntity) getArguments().getSerializable("WebPageEntity");
        //数据恢复
        if (savedInstanceState != null || mPageEntity == null) {
            parseParams(savedInstanceState, getArguments());
        }
        // initSettings creates the web control and starts loading. onResume, onPause,
        // onDestroyView and the back handlers all depend on it having run.
        initSettings();
        initNavBar();
        mWebView.requestFocus();
    }

    private void initNavBar() {
        // Only the title-bar style gets a navigation bar, inserted as the root layout's first
        // child.
        switch (mPageEntity.getPageStyle()) {
            case TITLEBAR:
                if (!mPageEntity.isHideNavigationBar()) {
                    mRootLayout.addView(mNavControl.getRootView(), 0);
                    if (!TextUtils.isEmpty(mPageEntity.getPageTitle())) {
                        mNavControl.setTitle(mPageEntity.getPageTitle(), "", false, "bottom");
                    }
                    if (mPageEntity.isNeedShare()) {
                        mNavControl.showShareBtn(mPageEntity.getPageUrl());
                    }
                    // A service phone adds a right button labelled with its title, or with the
                    // built-in default label when no title is given.
                    if (mPageEntity.getServicePhone() != null && !TextUtils.isEmpty(mPageEntity.getServicePhone())) {
                        String serveTitle = mPageEntity.getServicePhoneTitle();
                        if (TextUtils.isEmpty(serveTitle)) {
                            serveTitle = "客服电话";
                        }
                        mNavControl.setRightBtn(true, 0, "", serveTitle);
                    }
                    if (mPageEntity.isHideBack()) {
                        mNavControl.hideBack();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initSettings() {
        mWebControl = new WebControl(this, mWebView, mPageEntity);
        // The loading view is shown before loadWebPage so that it is visible while the first load
        // runs.
        if (mPageEntity.isShowLoadingView()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        }
        mWebControl.loadWebPage();
    }

    public void onBackPressed() {
        // Script registered for OnClickBack takes over the back key entirely. Otherwise
        // loadLastPage(false) steps back.
        if (mWebControl.getAutoCallbackEvent().isRegist("OnClickBack")) {
            mWebControl.getAutoCallbackEvent().onClickBack();
        } else {
            mWebControl.loadLastPage(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mWebControl.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebControl.onPause();
    }

    @Override
    public BwtWebView getWebView() {
        return mWebView;
    }

    @Override
    public WebPageEntity getWebPageEntity() {
        return mPageEntity;
    }

    @Override
    public void setWebPageEntity(WebPageEntity pageEntity) {
        mPageEntity = pageEntity;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public WebControl getWebControl() {
        return mWebControl;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reaching the fragment go straight to the web control, the same target
        // the activity forwards its own results to.
        mWebControl.onResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getCurActivity() {
        return mCurActivity;
    }

    @Override
    public INavigatorControl getNavControl() {
        return mNavControl;
    }


    @Override
    public void onNbSearch(String text) {

    }

    @Override
    public void onNbSearchClear() {

    }

    @Override
    public void enableLongClick(boolean enable) {
        this.mLongClickEnable = enable;
    }

    @Override
    public void onNbBack() {
        // Script registered for OnClickNbBack takes over the bar's back button. Otherwise the page
        // steps back just as for the back key.
        if (mWebControl.getAutoCallbackEvent().isRegist("OnClickNbBack")) {
            mWebControl.getAutoCallbackEvent().onClickNbBack();
        } else {
            mWebControl.loadLastPage(false);
        }
    }

    @Override
    public void onNbLeft(View view, int position) {
        // Left button 0 counts as the back button and is always sent to script as a nav-bar back
        // click, without the registration check that onNbBack makes.
        if (position == 0) {
            mWebControl.getAutoCallbackEvent().onClickNbBack();
        } else {
            mWebControl.getAutoCallbackEvent().onClickNbLeft();
        }
    }

    @Override
    public void onNbRight(View view, int position) {
        mWebControl.getAutoCallbackEvent().onClickNbRight(position);
    }

    @Override
    public void onNbTitle(View view) {
        // Title taps are always reported to script with index 0.
        mWebControl.getAutoCallbackEvent().onClickNbTitle(0);
    }
}
