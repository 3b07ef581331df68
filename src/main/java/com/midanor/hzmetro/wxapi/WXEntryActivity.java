/*
 * Receives what WeChat hands back to the app and routes it. onCreate and onNewIntent pass the
 * launching intent to the WeChat API, which calls back onReq or onResp. Requests and non-sign-in
 * responses go to the ride-code SDK, while a sign-in response's code is traded for an openid over
 * HTTP. That openid either opens the third-party binding screen or is checked against the app's
 * server, which leads to mobile binding or to saving the user's profile and opening the main
 * screen. The state field carries the sign-in state from onResp into the asynchronous HTTP
 * callback, and pending Rx calls are tracked so onDestroy can clear them.
 */
package com.midanor.hzmetro.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.service.UserCenter;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.feature.user.BindMobileActivity;
import com.midanor.hzmetro.feature.user.ThirdPartActivity;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    public static final String CITY_CODE = "330100";

    public static final String YKT_ID = "10000137";
    public static final String APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";
    /**
     * Sign-in state of the last successful SendAuth response, or null for other responses; set in
     * onResp and read later on the HTTP callback thread in run to choose between binding and
     * login.
     */
    private String state;
    private static final String WX_STATE = "demo_sendauth";

    /**
     * One client per activity instance; every request from run passes through the shared server
     * interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
    private UserCenter mApi;
    private CompositeDisposable mCompositeDisposable;
    private Context mContext;

    private IWXAPI wxapi;

    /**
     * Clears the orientation held in the activity's private ActivityInfo through reflection, so a
     * fixed orientation from the manifest no longer applies; returns true when the field was
     * reached and changed, false with the stack trace printed when any reflective step fails.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过反射获取透明/浮动问题
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            // Reads the platform's internal Window attribute array, resolves it against this
            // activity's theme, and asks the hidden static ActivityInfo.isTranslucentOrFloating
            // whether the theme is see-through or floating; any failure leaves the result false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Applies only at exactly API 26; at every other level, or with an opaque theme, the
        // request passes through unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // translucent activities on Android O must not set a fixed orientation
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("WXEntryActivity onCreate");

        // Must run before super.onCreate, where the platform checks the orientation of translucent
        // activities.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        super.onCreate(savedInstanceState);

        mContext = this;

        // Goes through the override above, so on API 26 with a translucent or floating theme this
        // portrait request is dropped.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mApi = ServiceGenerator.createService(UserCenter.class);

        // The same instance serves onNewIntent and is unregistered in onDestroy.
        wxapi = WXAPIFactory.createWXAPI(this, APP_ID);

        // Parses the WeChat extras in the launching intent and calls back onReq or onResp on this
        // activity.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("WXEntryActivity onNewIntent");
        super.onNewIntent(intent);
        // setIntent comes first so getIntent, used on the next line, returns the newest intent
        // rather than the one that started the activity.
        setIntent(intent);

        wxapi.handleIntent(getIntent(), this);


    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("WXEntryActivity onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("WXEntryActivity onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("WXEntryActivity onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("WXEntryActivity onStop");
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("WXEntryActivity onDestroy");
        // Clears pending server calls so their onNext handlers do not start screens after the
        // activity is gone.
        unSubscribe();
        super.onDestroy();
        wxapi.unregisterApp();
    }

    private void unSubscribe() {
        // Null when no call was ever subscribed; clear, unlike dispose, leaves the container
        // usable.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Creates the container on first use; every Rx call made here goes through this so onDestroy
     * can clear it.
     */
    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void finish() {
        LogUtil.d("WXEntryActivity finish");

        super.finish();
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.d("WXEntryActivity onReq");
        LogUtil.d("type = " + req.getType());
        LogUtil.d("openId = " + req.openId);
        LogUtil.d("transaction = " + req.transaction);

        // The SDK receives the request under the key "req" and reports through the callback, which
        // closes this screen whatever retCode it returns.
        HashMap<String, Object> map = new HashMap<>();
        map.put("req", req);
        CCMTicketCode.handleWxCallback(this, map, new CCMCallback() {
            @Override
            public void onReceiveResult(int i, HashMap<String, Object> hashMap) {
                LogUtil.d("handleWxCallback retCode = " + i);

                finish();
            }

        });
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("WXEntryActivity onResp");

        // Only ERR_OK is handled; cancelled, denied or failed responses fall straight to the
        // finish call below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only a sign-in answers with SendAuth.Resp; other answers (the ride-code SDK's
                // mini-program returns) go to the SDK as they are.
                SendAuth.Resp sendResp = resp instanceof SendAuth.Resp ? (SendAuth.Resp) resp : null;
                String code = sendResp != null ? sendResp.code : null;
                state = sendResp != null ? sendResp.state : null;
                LogUtil.e(state);

                // Short-circuit keeps state from being read when the response is not a sign-in.
                // Example: a SendAuth answer with state "hzmetro_wx_bind" skips the SDK and goes
                // to getToken, as does any state other than "SDK_sendauth".
                if(sendResp == null || state.equals("SDK_sendauth")){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("resp", resp);
                    CCMTicketCode.handleWxCallback(this, map, new CCMCallback() {
                        @Override
                        public void onReceiveResult(int i, HashMap<String, Object> hashMap) {
                            LogUtil.d("handleWxCallback retCode = " + i);

                            finish();
                        }
                    });
                }else {
                    getToken(code);
                }
                break;
        }
        // Runs right after dispatch, before the SDK callback or HTTP request returns; those later
        // callbacks still use mContext and the state field.
        finish();
    }

    private void getToken(String code){
        // Builds the OAuth2 access_token GET URL that exchanges the one-time sign-in code for a
        // reply carrying the user's openid.
        String URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&"
                + "secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        run(URL);
    }

    public void run(String url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // enqueue runs the request on OkHttp's worker threads, so both callbacks below run off the
        // main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only printed; no screen is opened.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply closes the body and throws, so no openid is parsed.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                try {
                    String session = response.body().string();
                    JSONObject json = new JSONObject(session);
                    // getString throws when "openid" is absent, for example on an error reply, and
                    // the catch below only prints it.
                    String openId = json.getString("openid");
                    LogUtil.e(openId);
                    // "hzmetro_wx_bind" sends the openid to the third-party screen with isBind set
                    // to 1; any other state checks whether the openid already belongs to an
                    // account.
                    if(state.equals("hzmetro_wx_bind")) {
                        Intent intent = new Intent(mContext, ThirdPartActivity.class);
                        intent.putExtra("openId", openId);
                        intent.putExtra("isBind", 1);
                        startActivity(intent);
                        finish();
                    }else{
                        checkOpenId(openId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server which user id is linked to this openid. A null or empty id means no account
     * yet, so the mobile-binding screen opens with the openid; otherwise the id is saved under
     * "userid" and the profile is fetched. The activity finishes in both cases right after.
     */
    private void checkOpenId(String openId) {
        addSubscribe(mApi.checkOpenId(openId)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String userId) {
                        if (userId == null || userId.equals("")) {
                            Intent intent = new Intent(mContext, BindMobileActivity.class);
                            intent.putExtra("openId", openId);
                            startActivity(intent);
                        } else {
                            MySharedPreference.save("userid", userId, mContext);
                            getUseInfo(userId);
                        }
                        finish();
                    }
                }));
    }

    private void getUseInfo(String uid) {
        addSubscribe(mApi.getUserInfo("getUserInfo", uid)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleSingleResponse())
                .subscribeWith(new CommonSubscriber<UserInfoBean>(mContext) {
                    @Override
                    public void onNext(UserInfoBean userInfo) {
                        MySharedPreference.save("userName", userInfo.getUserName(), mContext);
                        MySharedPreference.save("name", userInfo.getNickName(), mContext);
                        MySharedPreference.save("photo", userInfo.getAvatar(), mContext);
                        // Concatenation stores the numeric id as text, e.g. 42 becomes "42".
                        MySharedPreference.save("uid", "" + userInfo.getId(), mContext);

                        // Opens only after all four profile fields are saved.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                    }
                }));
    }

}
