/*
 * Shows the user's metro cards, grouped by city, in a pull-to-refresh list and sends each card tap
 * to the screen or flow that opens or shows that card. The presenter loads the list through
 * loadData and hands it back through getCardList. That callback refills the shared mCardBeans list
 * and recomputes the hzCardOpen flag, which the type 5 branch of click reads later. Expanding a
 * group of type 2, 4, 6 or 9 for the first time chains a registration-info request and a pay-list
 * request to mark its first sub card as open and bound. For the WeChat card, getWxSign, getWXCard
 * and updateWxMsg run in that order, and each step starts only from the previous one's success.
 */
package com.midanor.hzmetro.feature.user;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.BaseBizActivity;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.bean.CityCardBean;
import com.midanor.hzmetro.bean.WXSignBean;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.event.FinishEvent;
import com.midanor.hzmetro.event.TokenEvent;
import com.midanor.hzmetro.feature.adapter.CardChildAdapter;
import com.midanor.hzmetro.feature.adapter.NewCardAdapter;
import com.midanor.hzmetro.feature.mvp.CardContract;
import com.midanor.hzmetro.feature.mvp.CardPresenter;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.bean.OrgInfoWrapper;
import com.midanor.hzmetro.metro.bean.PayInfo;
import com.midanor.hzmetro.metro.bean.PayObject;
import com.midanor.hzmetro.metro.bean.RegInfo;
import com.midanor.hzmetro.metro.hefei.ui.HeFeiGetCodeActivity;
import com.midanor.hzmetro.metro.inside.mvp.PaymentContract;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.metro.intercon.ui.CommPayContactActivity;
import com.midanor.hzmetro.metro.ningbo.tools.NingBoTools;
import com.midanor.hzmetro.metro.shanghai.tools.ShangHaiTools;
import com.midanor.hzmetro.metro.unionpay.ui.UnionPayAuthActivity;
import com.midanor.hzmetro.metro.wenzhou.tools.WenZhouTools;
import com.midanor.hzmetro.metro.xuzhou.toola.XuZhouTools;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;
import com.midanor.hzmetro.util.Tools;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.obneto.iafc.intercon.Model.RequestResultModel;

import io.reactivex.Flowable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own adapter listener for group taps (onItemClick) and sub card taps
 * (onChildItemClick), and as the presenter's view.
 */
public class MyCardActivity extends BaseBizActivity<CardContract.CardView, CardPresenter> implements BaseQuickAdapter.OnItemClickListener, CardChildAdapter.onChildItemClick, CardContract.CardView {

    /**
     * Refilled in place by getCardList rather than replaced. onItemClick indexes into it by
     * adapter position, and hzCardOpen() scans its first group.
     */
    private List<CityCardBean> mCardBeans = new ArrayList<>();
    private NewCardAdapter mNewCardAdapter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_card)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Built once in initData and reused for every expand scroll by retargeting it.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    private IWXAPI wxapi;
    private String userMobile;
    //是否开通杭州卡
    private boolean hzCardOpen = false;

    @Override
    protected int getLayoutId() {
        // Turns off the base activity's isCanSlideClose option for this screen before the layout
        // id is returned.
        isCanSlideClose = false;
        return R.layout.activity_my_card;
    }

    @NotNull
    @Override
    public CardPresenter initPresenter() {
        return new CardPresenter(this);
    }

    /**
     * A FinishEvent closes this screen.
     */
    public void onEvent(FinishEvent event) {
        finish();
    }


    /**
     * A TokenEvent triggers a fresh card list request.
     */
    @Override
    public void onEvent(TokenEvent event) {
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("onNewIntent");
    }

    @Override
    protected void initData() {
        //注册微信
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
        // The same wxapi instance is later put into the registration parameters in getWXCard.
        wxapi.registerApp("YOUR_WX_APP_ID");
        /**
         * 获取手机号
         */
        userMobile = MySharedPreference.get("userName", "", mContext);

        tvTitle.setText(getString(R.string.metro_card));

        mNewCardAdapter = new NewCardAdapter(this, mCardBeans);
        mNewCardAdapter.setOnItemClickListener(this);
        mNewCardAdapter.setOnChildItemClick(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mNewCardAdapter);

        // SNAP_TO_START makes a scroll end with the target row aligned to the top of the list
        // instead of just made visible.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // Runs after the adapter and listeners are in place, so the first result from the
        // presenter has somewhere to render.
        loadData();
    }

    private void loadData() {
        // Shows the refresh spinner. getCardList hides it when the presenter reports back.
        refreshLayout.setRefreshing(true);
        // Always asks for the "hangzhou" list, keyed by the stored "userid" preference, which is
        // empty when none is saved.
        getPresenter().getCardList("hangzhou", MySharedPreference.get("userid", "", mContext));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions past the end of the list.
        if (position >= mCardBeans.size()) {
            return;
        }
        CityCardBean bean = mCardBeans.get(position);
        // Only groups with a sub card list toggle their expanded state. A group with null cards
        // keeps its current state and skips straight to the scroll check below.
        if (bean.getCards() != null) {
            bean.setExpend(!bean.isExpend());
            // Only the first sub card of a group is checked and updated by the remote lookup.
            final CityCardBean.SubCard subCard = bean.getCards().get(0);
            //符合条件查询是否开通的
            if (isComm(bean.getType()) && bean.isExpend() && !subCard.isChecked()) {
                // The chain is bound to ON_DESTROY so it is dropped if the activity is destroyed
                // mid-request. The org id comes from getTargetOriId for the group's type.
                InterCommApi.getInstance().getRegInfo(getTargetOriId(bean.getType()))
                        .compose(lifecycleProvider.<RequestResultModel>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .flatMap(new Function<RequestResultModel, ObservableSource<RegInfo>>() {
                            @Override
                            public ObservableSource<RegInfo> apply(@io.reactivex.annotations.NonNull RequestResultModel model) throws Exception {
                                // Empty data, or data that Gson parses to null, becomes an empty
                                // RegInfo so the chain still continues. The inner sources emit a
                                // single item and never call onComplete.
                                String data = model.getData();
                                if (!TextUtils.isEmpty(data)) {
                                    final RegInfo regInfo = new Gson().fromJson(data, RegInfo.class);
                                    if (regInfo != null) {
                                        return ObservableCreate.create(new ObservableOnSubscribe<RegInfo>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<RegInfo> e) throws Exception {
                                                if (!e.isDisposed()) {
                                                    e.onNext(regInfo);
                                                }
                                            }
                                        });
                                    }
                                }
                                return ObservableCreate.create(new ObservableOnSubscribe<RegInfo>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<RegInfo> e) throws Exception {
                                        if (!e.isDisposed()) {
                                            e.onNext(new RegInfo());
                                        }
                                    }
                                });
                            }
                        })
                        .flatMap(new Function<RegInfo, ObservableSource<RequestResultModel>>() {
                            @Override
                            public ObservableSource<RequestResultModel> apply(@io.reactivex.annotations.NonNull RegInfo info) throws Exception {
                                // Only a registration with a target user id is stored on the sub
                                // card as an OrgInfoWrapper, which click later uses, and then
                                // leads to a pay-list request. Otherwise a synthetic 500 result
                                // flows on, and the map step turns it into false.
                                if (info != null && !TextUtils.isEmpty(info.getTargetUserID())) {
                                    OrgInfoWrapper regInfo = new OrgInfoWrapper();
                                    regInfo.setOrgID(info.getTargetOrgID());
                                    regInfo.setTargetUserID(info.getTargetUserID());
                                    subCard.setRegInfo(regInfo);
                                    return InterCommApi.getInstance()
                                            .getPayList(info.getTargetOrgID(), info.getTargetUserID());
                                } else {
                                    return ObservableCreate.create(new ObservableOnSubscribe<RequestResultModel>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<RequestResultModel> e) throws Exception {
                                            if (!e.isDisposed()) {
                                                e.onNext(new RequestResultModel(500, "", ""));
                                            }
                                        }
                                    });
                                }
                            }
                        })
                        .map(new Function<RequestResultModel, Boolean>() {
                            @Override
                            public Boolean apply(@io.reactivex.annotations.NonNull RequestResultModel model) throws Exception {
                                // The first "ALIPAY" entry decides the result. For example, a pay
                                // list whose ALIPAY entry has isBind 1 yields true and also sets
                                // the stored registration's bind flag. A list without an ALIPAY
                                // entry, or a response code other than 200, yields false.
                                if (model.getHttpResponseCode() == 200 && !TextUtils.isEmpty(model.getData())) {
                                    PayInfo info = new Gson().fromJson(model.getData(), PayInfo.class);
                                    if (info != null) {
                                        List<PayObject> payList = info.getPayList();
                                        if (payList != null) {
                                            for (int i = 0; i < payList.size(); i++) {
                                                PayObject object = payList.get(i);
                                                if (TextUtils.equals(object.getPayChannel(), "ALIPAY")) {
                                                    if (subCard.getRegInfo() != null) {
                                                        subCard.getRegInfo().setBind(object.isBind() == 1);
                                                    }
                                                    return object.isBind() == 1;
                                                }
                                            }
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .subscribe(new BaseConsumer<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                // Marking the sub card checked stops later expansions from
                                // repeating the lookup. The open flag chooses between the code
                                // screen and the auth or bind flows in click.
                                loading(false);
                                subCard.setOpen(aBoolean);
                                subCard.setChecked(true);
                                mNewCardAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                super.onSubscribe(disposable);
                                // The loading indicator is shown as soon as the chain is
                                // subscribed and hidden in onNext.
                                loading(true);
                            }
                        });
            } else {
                mNewCardAdapter.notifyDataSetChanged();
            }
        }
        // Only an expanded group is scrolled to the top. Collapsing leaves the scroll position
        // alone.
        if (bean.isExpend()) {
            smoothScroller.setTargetPosition(position);
            mLinearLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public void onChildItemClick(CityCardBean.SubCard subCard) {
        click(subCard);
    }


    /**
     * Dispatches on the sub card type. Types 1 and 7 always open ProduceCodeActivity with that
     * type as cardType. Types 3, 5 and 8 open it only when the card is open. The remote types 2,
     * 4, 6 and 9 use the stored registration from onItemClick.
     */
    private void click(CityCardBean.SubCard subCard) {
        int type = subCard.getType();
        boolean isOpen = subCard.isOpen();
        OrgInfoWrapper regInfo = subCard.getRegInfo();
        if (type == 1) {
            //杭州卡
            Intent intent = new Intent(mContext, ProduceCodeActivity.class);
            intent.putExtra("cardType", 1);
            startActivity(intent);
        } else if (type == 2) {
            //上海卡
            if (isOpen) {
                ShangHaiTools.INSTANCE.goQRCode(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
            } else {
                // Shared by the remote types: with no registration or no target user id, the
                // city's auth flow starts with its org id string. If the user is registered but
                // not bound, the pay contact screen opens. If the user is registered and bound but
                // the card is not open, nothing happens.
                if (regInfo == null || TextUtils.isEmpty(regInfo.getTargetUserID())) {
                    ShangHaiTools.INSTANCE.auth(mContext, "shanghai_metro");
                } else if (!regInfo.isBind()) {
                    CommPayContactActivity.start(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
                }
            }
        } else if (type == 3) {
            /**
             *微信
             */
            if (isOpen) {
                Intent intent = new Intent(mContext, ProduceCodeActivity.class);
                intent.putExtra("cardType", 3);
                startActivity(intent);
            } else {
                getWxSign();
            }
        } else if (type == 4) {
            //宁波
            if (isOpen) {
                NingBoTools.INSTANCE.goQRCode(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
            } else {
                if (regInfo == null || TextUtils.isEmpty(regInfo.getTargetUserID())) {
                    NingBoTools.INSTANCE.auth(mContext, "ningbo_metro");
                } else if (!regInfo.isBind()) {
                    CommPayContactActivity.start(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
                }
            }
        } else if (type == 5) {
            if (isOpen) {
                Intent intent = new Intent(mContext, ProduceCodeActivity.class);
                intent.putExtra("cardType", 5);
                startActivity(intent);
                //合肥
            } else {
                // An unopened type 5 card needs both a Hangzhou card in the last loaded list and a
                // positive PaymentContract authorization check before HeFeiGetCodeActivity opens.
                // Otherwise a hint toast is shown.
                if (hzCardOpen) {
                    if (PaymentContract.AbstractPresenter.isAuth()) {
                        startActivity(HeFeiGetCodeActivity.class);
                    } else {
                        ToastUtil.shortShow("请先授权杭州卡");
                    }
                } else {
                    Tools.showToast(mContext, "请先领取杭州地铁卡");
                }
            }
        } else if (type == 6) {
            //温州
            if (isOpen) {
                WenZhouTools.INSTANCE.goQRCode(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
            } else {
                if (regInfo == null || TextUtils.isEmpty(regInfo.getTargetUserID())) {
                    WenZhouTools.INSTANCE.auth(mContext, "wenzhou_metro");
                } else if (!regInfo.isBind()) {
                    CommPayContactActivity.start(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
                }
            }
        } else if (type == 7) {
            Intent intent = new Intent(mContext, ProduceCodeActivity.class);
            intent.putExtra("cardType", 7);
            startActivity(intent);
        } else if (type == 8) {
            //银联
            if (isOpen) {
                Intent intent = new Intent(mContext, ProduceCodeActivity.class);
                intent.putExtra("cardType", 8);
                startActivity(intent);
            } else {//进入银联授权页
                startActivity(UnionPayAuthActivity.class);
            }
        } else if (type == 9) {
            //徐州
            if (isOpen) {
                XuZhouTools.INSTANCE.goQRCode(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
            } else {
                if (regInfo == null || TextUtils.isEmpty(regInfo.getTargetUserID())) {
                    XuZhouTools.INSTANCE.auth(mContext, "xuzhou_metro");
                } else if (!regInfo.isBind()) {
                    CommPayContactActivity.start(mContext, regInfo.getOrgID(), regInfo.getTargetUserID());
                }
            }
        }
    }

    /**
     * Looks for a type 1 sub card in the first group only. The flag is cleared first, so a later
     * reload without a Hangzhou card leaves it false.
     */
    private void hzCardOpen() {
        hzCardOpen = false;
        if (mCardBeans.size() > 0 && mCardBeans.get(0).getCards() != null && mCardBeans.get(0).getCards().size() > 0) {
            for (int i = 0; i < mCardBeans.get(0).getCards().size(); i++) {
                if (mCardBeans.get(0).getCards().get(i).getType() == 1) {
                    hzCardOpen = true;
                    return;
                }
            }
        }

    }

    /***
     * 微信
     ***/
    private void getWxSign() {
        // The loading indicator stays up across both requests. It is dismissed either when the
        // union id comes back empty or after the sign request terminates, whether it succeeds or
        // fails.
        showLoading();
        getYktUnionId().subscribe(new CommonSubscriber<String>(this) {
            @Override
            public void onNext(String ykt_union_id) {
                if (!TextUtils.isEmpty(ykt_union_id)) {
                    // The sign request carries the user's mobile number, the fetched union id and
                    // a fixed city code. It is registered through addSubscribe, and only a
                    // successful result moves on to the card registration.
                    addSubscribe(mApi.createSign("YOUR_YKT_ID", "YOUR_WX_APP_ID", userMobile, ykt_union_id, "330100")
                            .compose(RxUtil.transformScheduler())
                            .compose(RxUtil.handleResult())
                            .doAfterTerminate(new Action() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                }
                            }).subscribeWith(new CommonSubscriber<WXSignBean>(mContext) {
                                @Override
                                public void onNext(WXSignBean wxSignBean) {
                                    getWXCard(wxSignBean.getSign(), ykt_union_id);
                                    LogUtil.e("领取微信卡");
                                }
                            }));

                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Does nothing when the union id is empty. The timestamp is the current time in milliseconds,
     * and sign_type declares how the server-made sign should be checked.
     */
    private void getWXCard(String sign, String ykt_union_id) {
        if (!TextUtils.isEmpty(ykt_union_id)) {
            HashMap<String, Object> params_data = new HashMap<>();
            params_data.put("city_code", "330100");
            params_data.put("wxapi", wxapi);
            params_data.put("wx_app_id", "YOUR_WX_APP_ID");
            params_data.put("ykt_id", "YOUR_YKT_ID");
            params_data.put("ykt_union_id", ykt_union_id);
            params_data.put("phone_no", userMobile);

            params_data.put("timestamp", System.currentTimeMillis());
            params_data.put("sign_type", "sha1withrsa");
            params_data.put("sign", sign);

            // The callback always logs the result. It passes the returned ids on only when the
            // result code is 0.
            CCMTicketCode.regist(this, params_data, new CCMCallback() {
                @Override
                public void onReceiveResult(int retCode, HashMap<String, Object> map) {
                    LogUtil.e("onRegisterReceiveResult retCode = " + retCode);
                    // String.valueOf turns a missing key into the text "null" rather than failing.
                    String ccmOpenId = String.valueOf(map.get("ccm_open_id"));
                    String yktCardId = String.valueOf(map.get("ykt_card_id"));
                    String ret =
                            "ret_code : " + retCode +
                                    "\n" +
                                    "ccm_open_id : " + ccmOpenId +
                                    "\n" +
                                    "ykt_card_id : " + yktCardId +
                                    "\n" +
                                    "union_id : " + map.get("union_id") +
                                    "\n" +
                                    "ret_msg : " + map.get("ret_msg") +
                                    "\n\n";
                    LogUtil.e(" MainActivity ret = " + ret);
                    // Only a successful open (0) carries the ids; any other code shows ret_msg.
                    if (retCode == 0) {
                        updateWxMsg(ccmOpenId, yktCardId);
                    } else {
                        ToastUtil.shortShow(String.valueOf(map.get("ret_msg")));
                    }
                    LogUtil.e("Register finish");
                }
            });

        }
    }

    /**
     * Reports the opened card's ids with the session token and a "1" flag. On success it starts
     * MyCardActivity anew so the list shows the newly opened card. Loading is dismissed after the
     * request ends either way.
     */
    private void updateWxMsg(String ccmOpenId, String yktCardId) {
        showLoading();
        addSubscribe(mApi.poenWx(token, yktCardId, ccmOpenId, "1")
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                }).subscribeWith(new CommonSubscriber<WXSignBean>(mContext) {
                    @Override
                    public void onNext(WXSignBean wxSignBean) {
                        LogUtil.e("开通成功");
                        startActivity(MyCardActivity.class);
                    }
                })
        );
    }

    /**
     * Resolves to the "yktUnionId" string from a Map result. Any other result shape or an empty id
     * resolves to an empty string, so getWxSign stops quietly instead of raising an error.
     */
    private Flowable<String> getYktUnionId() {
        return mApi.getUnionId(token)
                .compose(RxUtil.transformScheduler())
                .compose(RxUtil.handleResult()).flatMap(new Function<Object, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        if (o instanceof Map) {
                            String union_id = (String) ((Map) o).get("yktUnionId");
                            if (!TextUtils.isEmpty(union_id)) {
                                return Flowable.just(union_id);
                            }
                            return Flowable.just("");
                        }
                        return Flowable.just("");
                    }
                });
    }


    /**
     * The presenter's loading hook maps straight onto the base loading indicator.
     */
    @Override
    public void showLoadingDialog(boolean state) {
        loading(state);
    }

    @Override
    public void getCardList(List<CityCardBean> cardBeans) {
        // The spinner is stopped before the null check, so even a null result ends the refresh. In
        // that case the old list stays on screen.
        refreshLayout.setRefreshing(false);
        if (cardBeans == null) {
            return;
        }
        mCardBeans.clear();
        mCardBeans.addAll(cardBeans);
        // The Hangzhou flag is recomputed from the new list before the redraw, so the type 5
        // branch of click always reflects the latest load.
        hzCardOpen();
        mNewCardAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the org id string for a remote type. The same strings are passed to each city's auth
     * call in click. Any other type gets an empty string.
     */
    private String getTargetOriId(int type) {
        if (type == 2) {
            return "shanghai_metro";
        } else if (type == 4) {
            return "ningbo_metro";
        } else if (type == 9) {
            return "xuzhou_metro";
        } else if (type == 6) {
            return "wenzhou_metro";
        }

        return "";
    }

    /**
     * These are exactly the types for which getTargetOriId returns a non-empty id.
     */
    private boolean isComm(int type) {
        return type == 2 || type == 4 || type == 9 || type == 6;
    }
}
