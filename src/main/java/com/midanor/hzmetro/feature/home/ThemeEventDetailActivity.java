/*
 * Shows one theme event as a web page inside a WebView and drives the bottom action button from
 * the event's type and the user's sign-up state. onCreate reads the title and id from the intent.
 * onResume calls themeActivity each time the screen comes forward; it fetches the detail into bean
 * and then calls setUI. setUI rebuilds the WebView and, for type "1", asks the server whether the
 * user is already signed up. onClickChoose acts on whatever text the bottom button shows, so that
 * label is the state shared between setUI, the server callbacks and the click handler. Every
 * subscription goes into mDisposable, which onDestroy clears before it tears down the WebView.
 */
package com.midanor.hzmetro.feature.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.yixsCom.YiActivity;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 专题活动详情
 */
public class ThemeEventDetailActivity extends YiActivity {

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.text_bottom)
    TextView text_bottom;

    /**
     * Address of the page last loaded; every setUI call rebuilds it.
     */
    String url = "";
    /**
     * Event id taken from the intent; the server calls parse it with Integer.valueOf, so a null or
     * non-numeric extra makes them throw NumberFormatException.
     */
    String id;
    /**
     * Created in code rather than in the layout, replaced on every setUI call and released in
     * onDestroy.
     */
    WebView webView;
    /**
     * Stays null until the first detail arrives; while it is null, setUI leaves the bottom button
     * alone.
     */
    ThemeActivityBean bean;
    HomeViewModel mViewModel;
    CompositeDisposable mDisposable;

    @Override
    public int setContentViewID() {
        return R.layout.activity_theme_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys are string resources, so the starting activity must put the title and id
        // under those same keys.
        String title = getIntent().getStringExtra(getString(R.string.p_title));
        tv_title.setText(title);
        id = getIntent().getStringExtra(getString(R.string.p_id));
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        mDisposable = new CompositeDisposable();
    }

    /**
     * Each call replaces any earlier WebView in frameLayout with a new one, kept in the webView
     * field. The URL carries id and isAdd, so id "12" with isAdd "1" ends in
     * "&id=12&isAdd=1".
     */
    void setUI(String isAdd) {
        String id_url = "&id=" + id;
        String isAdd_url = "&isAdd=" + isAdd;
        url = "https://transit.example/web/new/client/phone/?op=themeActivityDetail" + id_url + isAdd_url;
        Log.d("Metro", "加载网址：" + url);

        // Dropping and destroying the previous WebView first keeps one page in frameLayout;
        // without this, each onResume would stack another WebView on top.
        if (webView != null) {
            frameLayout.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(getApplicationContext());
        frameLayout.addView(webView);
        // 初始化WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // With caching off, each rebuild fetches the page again, so it reflects the latest isAdd
        // and sign-up state.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(ServerSetting.url(url));

        webView.setWebViewClient(new WebViewClient() {// 作用：当加载的网页需要重定向的时候，就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
            // 则返回true,不接管则返回false
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside the page is passed through ServerSetting.url and
                // loaded in this same WebView; returning true stops the system from handling the
                // navigation itself.
                view.loadUrl(ServerSetting.url(url));
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so such a page never shows.
                handler.cancel();
            }
        });
        if (null != bean) {
            // Type "1" offers sign-up and type "2" offers photo sharing; any other type leaves the
            // button text as it was, and a null type throws NullPointerException from the string
            // switch.
            switch (bean.getType()) {
                case "1":
                    text_bottom.setText("我要报名");
                    // The label set just above is provisional; the check that follows replaces it
                    // with "已报名" or "我要报名" once the server answers.
                    checkThemeActivitySignUp();
                    break;
                case "2":
                    text_bottom.setText("我要晒图");
                    break;
            }
        }
    }

    public void onClickChoose(View v) {
        //判断用户是否登陆
        if (TextUtils.isEmpty(MySharedPreference.get("userid", "", this))) {
            MySharedPreference.save("fromactivity", "1", this);
            Intent i = new Intent(activity, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // The action comes from the button's current text, so "已报名" or any other label makes a
            // tap do nothing.
            switch (text_bottom.getText().toString()) {
                case "我要报名":
                    themeActivitySignUp();
                    break;
                case "我要晒图":
                    Intent i = new Intent(activity, ThemeEventShareActivity.class);
                    // Forwards the same id extra this screen received, under the same resource
                    // key.
                    i.putExtra(getString(R.string.p_id), getIntent().getStringExtra(getString(R.string.p_id)));
                    startActivity(i);
                    break;
            }
        }
    }

    void themeActivitySignUp() {
        showProgressDialog("正在报名……");
        // On success the button turns grey with "已报名" and the page is rebuilt with isAdd "0"; on
        // failure the server message is shown as a toast.
        mDisposable.add(mViewModel.signUpActivity(Integer.valueOf(id)).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                dismissProgressDialog();
                text_bottom.setText("已报名");
                text_bottom.setBackground(getResources().getDrawable(R.drawable.shape_5_light_gray));
                //refreashWeb
                setUI("0");
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ThemeEventDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        }));
    }

    void themeActivity() {
        showProgressDialog("正在加载数据……");
        // The progress dialog closes in onError or onComplete, not in onNext, so it stays up until
        // the stream ends.
        mDisposable.add(mViewModel.getThemeActivityDetail(Integer.valueOf(id)).subscribeWith(new DisposableSubscriber<ThemeActivityBean>() {
            @Override
            public void onNext(ThemeActivityBean themeActivityBean) {
                bean = themeActivityBean;
                // When the view model reports an addition, the page loads with isAdd "0" and the
                // flag is reset; otherwise it loads with isAdd "1".
                if (mViewModel.isAdded()) {
                    setUI("0");// To update WEB,reset isAdd'values = 0;
                    mViewModel.resetIsAdd();
                } else {
                    setUI("1");
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissProgressDialog();
                Toast.makeText(ThemeEventDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        }));
    }

    void checkThemeActivitySignUp() {
        mDisposable.add(mViewModel.checkActivitySignUp(Integer.valueOf(id)).subscribeWith(new DisposableSubscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                // A count above zero means already signed up (grey "已报名"); zero or less restores
                // the red "我要报名" button.
                if (integer>0){
                    text_bottom.setText("已报名");
                    text_bottom.setBackground(getResources().getDrawable(R.drawable.shape_5_light_gray));
                }else {
                    text_bottom.setText("我要报名");
                    text_bottom.setBackground(getResources().getDrawable(R.drawable.shape_5_red));
                }
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(ThemeEventDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume refreshes the page and button after the user comes back
        // from login or sharing.
        themeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions first keeps late server replies from touching views that are
        // being torn down.
        mDisposable.clear();
        if (webView != null) {
            // The WebView is detached from its parent before it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // destroy is wrapped so that a failure there only prints a stack trace and cannot
            // break the rest of onDestroy.
            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Set to null so that a later null check treats the WebView as gone.
            webView = null;
        }
    }
}
