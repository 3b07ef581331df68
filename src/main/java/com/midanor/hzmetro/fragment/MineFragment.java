/*
 * Builds the "mine" tab of the app: a header with the user's name, phone and avatar, plus a list
 * of rows that each open another screen. Whether the user is logged in is read in every place from
 * the "userid" preference, where an empty string means logged out. Most rows send a logged-out
 * user to LoginActivity instead of their target. The invoice row runs a chain of asynchronous
 * OkHttp calls (getAuthinfo, then start if needed, with putInfo posting the auth data) before
 * opening InvoiceMainActivity. onResume and onHiddenChanged redraw the header from cached
 * preferences and call getUserInfo to refresh it and to log the user out on a -20 status.
 */
package com.midanor.hzmetro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.beiing.roundimage.CircleImageView;
import com.bumptech.glide.Glide;
import com.midanor.hzmetro.MyWebActicvty;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.InvoiceMainActivity;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.bean.UserAuthInfo;
import com.midanor.hzmetro.feature.privacy.PrivacySettingActivity;
import com.midanor.hzmetro.feature.ticket.RecordActivity;
import com.midanor.hzmetro.feature.user.AboutUsActivity;
import com.midanor.hzmetro.feature.user.FeedbackActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.feature.user.StationCollectionActivity;
import com.midanor.hzmetro.feature.user.ThirdPartActivity;
import com.midanor.hzmetro.feature.user.UserInfoActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.inside.manager.PayManager;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.metro.unionpay.ui.BankCardActivity;
import com.midanor.hzmetro.metro.wenzhou.utils.WenZhouTools;
import com.midanor.hzmetro.privacy.LangDialog;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.util.TrustAllHostnameVerifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as the click listener for all of its own rows, so onClick dispatches on the
 * view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.fragment_mine, null);
        // The context is captured here and used by the click handlers, the preference reads and
        // Glide. Anything using it must run after the view has been created.
        context = v.getContext();
        return v;
    }

    Context context;
    TextView tv_username;
    LinearLayout lay_mine;
    LinearLayout lay_suggest;
    LinearLayout lay_about;
    LinearLayout lay_collection;
    LinearLayout lay_order;
    /**
     * Shared by most click branches and by the network callbacks. Each branch overwrites it before
     * use, so it carries no state between clicks.
     */
    Intent intent;
    LinearLayout lay_more;
    LinearLayout lay_info;
    LinearLayout layout_card;
    LinearLayout layout_invoice;
    LinearLayout layout_bankcard;
    LinearLayout layout_swzl;
    LinearLayout layout_third;
    LinearLayout layout_ysxy;
    CircleImageView round_imageview;
    TextView tv1, tv_phone, tv_num;
    /**
     * Created lazily on the first tap of the language row, then reused.
     */
    private LangDialog langDialog = null;
    private String lang = "en";
    LinearLayout lay_lang_setting;


    @Override
    protected void findViews() {
        tv_username = (TextView) findById(R.id.tv_username);
        tv1 = (TextView) findById(R.id.tv1);
        tv_phone = (TextView) findById(R.id.tv_phone);
        round_imageview = (CircleImageView) findById(R.id.round_imageview);
        tv_num = (TextView) findById(R.id.tv_num);
        lay_order = (LinearLayout) findById(R.id.lay_order);
        lay_mine = (LinearLayout) findById(R.id.lay_mine);
        lay_suggest = (LinearLayout) findById(R.id.lay_suggest);
        lay_about = (LinearLayout) findById(R.id.lay_about);
        lay_collection = (LinearLayout) findById(R.id.lay_collection);
        lay_more = (LinearLayout) findById(R.id.lay_more);
        lay_info = (LinearLayout) findById(R.id.lay_info);
        layout_card = (LinearLayout) findById(R.id.layout_card);
        layout_third = (LinearLayout) findById(R.id.lay_third);
        layout_bankcard = (LinearLayout) findById(R.id.layout_bankcard);
        layout_invoice = (LinearLayout) findById(R.id.layout_invoice);
        layout_swzl = (LinearLayout) findById(R.id.layout_swzl);
        lay_lang_setting = (LinearLayout) findById(R.id.lay_lang_setting);
        layout_ysxy = (LinearLayout) findById(R.id.layout_ysxy);
    }

    @Override
    protected void configViews() {
        layout_card.setOnClickListener(this);
        layout_third.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        lay_order.setOnClickListener(this);
        lay_mine.setOnClickListener(this);
        lay_suggest.setOnClickListener(this);
        lay_about.setOnClickListener(this);
        lay_collection.setOnClickListener(this);
        lay_info.setOnClickListener(this);
        // The "more" row is hidden and gets no listener, so onClick has no case for it.
        lay_more.setVisibility(View.GONE);
        layout_bankcard.setOnClickListener(this);
        layout_invoice.setOnClickListener(this);
        layout_swzl.setOnClickListener(this);
        lay_lang_setting.setOnClickListener(this);
        layout_ysxy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_username://未登录时，点击姓名 跳转登陆界面
                // When the user is logged in, tapping the name does nothing, because there is no
                // else branch.
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lay_order://订单 跳转登陆界面
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, RecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lay_about://关于
                intent = new Intent(context, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_collection://跳转到我的收藏
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, StationCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lay_third://第三方
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, ThirdPartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lay_info:
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_swzl:

                // The web activity reads the page address from the bundle, under the key held in
                // the p_url string resource.
                Bundle bundle = new Bundle();
                intent = new Intent(getActivity(), MyWebActicvty.class);
                bundle.putString(getString(R.string.p_url), "http://lostfound.example/hz_lost_goods_web_passenger_app/index.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lay_suggest://意见建议
                intent = new Intent(context, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_bankcard:
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, BankCardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_card:
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, MyCardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_invoice:
                if (MySharedPreference.get("userid", "", context).equals("")) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // No screen opens here directly. Navigation happens later from a network
                    // callback, and only if an auth lookup succeeds.
                    getAuthinfo();
                }
                break;
            case R.id.lay_lang_setting:
                if (langDialog == null) {
                    langDialog = new LangDialog(mContext);
                }
                // Guards against calling show a second time while the dialog is already on screen.
                if (!langDialog.isShowing()) {
                    langDialog.show();
                }
                break;
            case R.id.layout_ysxy:
                // This local intent shadows the field within this case only, and it uses the base
                // class's mContext rather than context.
                Intent intent = new Intent(mContext, PrivacySettingActivity.class);
                intent.putExtra("title", getString(R.string.privacy_setting));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Two outcomes. With no stored "authToken_hz", the code-producing screen opens with cardType
     * 1. Otherwise the server is asked for the user's auth info, keyed by the "userid" token;
     * status 0 opens invoices, and any other status falls through to start.
     */
    private void getAuthinfo() {

        //杭州信息
                String authToken_hz = MySharedPreference.get("authToken_hz", "");
                if (TextUtils.isEmpty(authToken_hz)){
                    Intent intent = new Intent(getActivity(), ProduceCodeActivity.class);
                    intent.putExtra("cardType", 1);
                    startActivity(intent);
                }else {

                    // A new client is built on each call, carrying the interceptor from
                    // ServerSetting.
                    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
                    Request request = new Request.Builder()
                            .url("https://metro-api.example/app-web/new/client/phone?token=" + MySharedPreference.get("userid", "", context) + "&op=getUserAuthInfo").get().build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request is only printed; the user gets no feedback and
                            // nothing opens.
                            System.err.println(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // OkHttp's Response.body().string() reads the whole body and can be
                            // called only once per response.
                            String string = response.body().string();
                            System.err.println(string);
                            // The enqueue callback runs on an OkHttp worker thread. The isAdded
                            // check keeps getString and startActivity from running after the
                            // fragment is detached, and an empty body ends the flow silently.
                            if(!TextUtils.isEmpty(string) && isAdded()){
                                UserAuthInfo userAuthInfo;
                                try {
                                    // Malformed JSON is logged and the flow ends without
                                    // navigation.
                                    userAuthInfo = new Gson().fromJson(string, UserAuthInfo.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                int status = userAuthInfo.getStatus();
                                if (status==0){
                                    UserAuthInfo.Data data = userAuthInfo.getData();
                                    // putInfo only enqueues its POST. The invoice screen starts
                                    // right away, without waiting for that request to finish.
                                    putInfo(data);
                                    intent = new Intent(getActivity(), InvoiceMainActivity.class);
                                    // The invoice screen receives the certificate number and the
                                    // login token under keys taken from string resources.
                                    intent.putExtra(getString(R.string.identification), userAuthInfo.getData().getCertNo());
                                    intent.putExtra(getString(R.string.token), MySharedPreference.get("userid", "", MineFragment.this.context));
                                    startActivity(intent);
                                }else {
                                    // Fallback for a non-zero status: the lookup is retried
                                    // through the access token stored as "authToken_hz".
                                    start();
                                }
                            }
                        }
                    });
                }

    }

    /**
     * Repeats getAuthinfo's response handling, but the request sends both the access token and the
     * login token. There is no further fallback: a non-zero status, empty body or parse error
     * leaves the user on this screen with nothing shown.
     */
    public void start() {
        String authToken_hz = MySharedPreference.get("authToken_hz", "");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
        System.out.println("https://metro-api.example/app-web/new/client/phone?op=getUserInfoByAccessToken");
        Request request = new Request.Builder()
                .url("https://metro-api.example/app-web/new/client/phone?op=getUserInfoByAccessToken&accessToken=" + authToken_hz + "&token=" + MySharedPreference.get("userid", "", MineFragment.this.context)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.err.println(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                System.err.println(string);
                // Same guard as in getAuthinfo: skip empty bodies and bail out once the fragment
                // is no longer attached.
                if (!TextUtils.isEmpty(string) && isAdded()) {
                    UserAuthInfo userAuthInfo;
                    try {
                        userAuthInfo = new Gson().fromJson(string, UserAuthInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    int status = userAuthInfo.getStatus();
                    // Only status 0 leads anywhere. It sends the data on through putInfo and then
                    // opens InvoiceMainActivity with the same two extras as getAuthinfo.
                    if (status == 0) {
                        UserAuthInfo.Data data = userAuthInfo.getData();
                        putInfo(data);
                        intent = new Intent(getActivity(), InvoiceMainActivity.class);
                        intent.putExtra(getString(R.string.identification), userAuthInfo.getData().getCertNo());
                        intent.putExtra(getString(R.string.token), MySharedPreference.get("userid", "", MineFragment.this.context));
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Serializes the auth data object with Gson and POSTs it as a UTF-8 JSON body to the invoice
     * service. The call is fire-and-forget: success and failure are only printed, and callers do
     * not wait for it.
     */
    public void putInfo(final UserAuthInfo.Data data) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Gson leaves null fields out of the JSON by default, so any field missing from the auth
        // response is absent from the body.
        String json = new Gson().toJson(data);
        RequestBody rb = RequestBody.create(JSON, json);
        Request request1 = new Request.Builder()
                .url("https://invoice.example:8088/auth/sendAuthData")
                .post(rb)
                .build();
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.err.println(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                System.err.println(string);
            }
        });
    }

    /**
     * Refreshes the cached profile from the server using the "userid" token. Status 0 stores and
     * shows the name, phone and photo. Status -20 clears the login and the payment and card
     * modules, then sends the user to the login screen. Any other status is ignored.
     */
    private void getUserInfo() {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();//获取OkHttpClient建造者
        // The socket factory and hostname verifier are set on the builder shared through
        // OkHttpFinal.getInstance(), so they also apply to other requests that use that builder.
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        okHttpClientBuilder.hostnameVerifier(new TrustAllHostnameVerifier());
        RequestParams params = new RequestParams();
        // The request is sent as multipart form fields, not as query parameters.
        params.addFormDataPart("op", "getUserInfo");
        params.addFormDataPart("token", MySharedPreference.get("userid", "", context));
        System.out.println(AppHttpUrl.NORMAL_URL + "?op=getUserInfo");
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(getActivity()) {
            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }

            @Override
            public void onMySuccess(String s) {
                System.out.println(">>>>>>" + s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // The status arrives as a string field and is converted with parseInt, so "0"
                    // becomes 0 and "-20" becomes -20.
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0:
                            JSONObject data = jsonObject.getJSONObject("data");
                            MySharedPreference.save("userName", data.getString("userName"), MineFragment.this.context);
                            MySharedPreference.save("name", data.getString("name"), MineFragment.this.context);
                            MySharedPreference.save("photo", data.getString("photo"), MineFragment.this.context);
                            // The views are filled from the preferences just saved, so the screen
                            // and the cache hold the same values.
                            tv_username.setText(MySharedPreference.get("name", "", MineFragment.this.context));
                            tv_phone.setText(MySharedPreference.get("userName", "", MineFragment.this.context));
                            if (getActivity() != null) {
                                // An empty photo string loads the default "not logged in" avatar,
                                // while any other value is handed to Glide as the image source.
                                // The getActivity null check skips both when the fragment is no
                                // longer attached.
                                if (!("".equals(data.getString("photo")))) {
                                    Glide.with(getActivity()).load(data.getString("photo")).into(round_imageview);
                                } else {
                                    Glide.with(getActivity()).load(R.mipmap.weidenglu_touxiang).into(round_imageview);
                                }
                            }
                            break;
                        // Order matters. The pay, card and Wenzhou modules are reset first, and
                        // only then is "userid" emptied, which makes every login gate in onClick
                        // treat the user as logged out.
                        case -20:
                            //用户感知状态不一致,自动退出该用户
                            InterCommApi.getInstance().unInit();
                            PayManager.loginout();
                            WenZhouTools.clearUidSP();

                            MySharedPreference.save("userid", "", MineFragment.this.context);
                            MySharedPreference.save("userid", "", MineFragment.this.context);
                            // Sets the "index" preference to "1" on forced logout.
                            MySharedPreference.save("index", "1", MineFragment.this.context);
                            Intent intent = new Intent(MineFragment.this.context, LoginActivity.class);
                            startActivity(intent);
                            // The server's "msg" text is shown to the user as the reason for the
                            // logout.
                            Toast.makeText(MineFragment.this.context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base callback's onMySuccess runs after the body has been handled, including
                // when a JSONException was caught.
                super.onMySuccess(s);
            }

        });
    }

    //显示时，判断login是否为空
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when the fragment is shown or hidden, for example when switching tabs. Only the
        // shown case (hidden == false) is handled.
        super.onHiddenChanged(hidden);
        // When logged out, the header shows "login | sign up", clears the phone and count text,
        // hides tv1 and loads the default avatar.
        if (!hidden) {
            if (MySharedPreference.get("userid", "", context).equals("")) {
                tv1.setVisibility(View.INVISIBLE);
                tv_username.setText(getString(R.string.login) + "丨" + getString(R.string.sign_up));
                tv_phone.setText("");
                Glide.with(context).load(R.mipmap.weidenglu_touxiang).into(round_imageview);
                tv_num.setText("");
            } else {
                // The refresh is started before the cached values are drawn, so the network result
                // may land after the cached ones and replace them.
                getUserInfo();
                // Without a network connection the header is left as it was, and only the
                // getUserInfo request above is attempted.
                if (Tools.isNetworkAvailable(getActivity())) {//网络检测
                    if (MySharedPreference.get("userid", "", context).equals("")) {
                        tv1.setVisibility(View.INVISIBLE);
                        tv_username.setText(getString(R.string.login) + "丨" + getString(R.string.sign_up));
                        tv_phone.setText("");
                        Glide.with(context).load(R.mipmap.weidenglu_touxiang).into(round_imageview);
                        tv_num.setText("");
                    } else {
                        tv_username.setText(MySharedPreference.get("name", "", context));
                        tv_phone.setText(MySharedPreference.get("userName", "", context));
                        // The avatar comes from the cached photo value, whatever it holds.
                        // getUserInfo is what switches an empty photo to the default image.
                        Glide.with(context).load(MySharedPreference.get("photo", "", context)).into(round_imageview);

                    }
                }
            }
        }
    }

    //当浏览时，判断login是否为空
    @Override
    public void onResume() {
        // Runs on every return to the foreground, separately from onHiddenChanged, which covers
        // tab switches.
        super.onResume();
        // Same logged-out reset as in onHiddenChanged, so a logout made on another screen shows up
        // here.
        if (MySharedPreference.get("userid", "", context).equals("")) {
            tv1.setVisibility(View.INVISIBLE);
            tv_username.setText(getString(R.string.login) + "丨" + getString(R.string.sign_up));
            tv_phone.setText("");
            Glide.with(context).load(R.mipmap.weidenglu_touxiang).into(round_imageview);
            tv_num.setText("");
        } else {

            // Cached name, phone and photo are drawn at once. The getUserInfo call below then
            // replaces them, or logs the user out on status -20.
            tv_username.setText(MySharedPreference.get("name", "", context));
            tv_phone.setText(MySharedPreference.get("userName", "", context));
            Glide.with(context).load(MySharedPreference.get("photo", "", context)).into(round_imageview);
            getUserInfo();
        }
    }


}
