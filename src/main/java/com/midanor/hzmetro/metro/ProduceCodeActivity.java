/*
 * Shows a transit QR code for one of nine card types, picked by the integer "cardType" intent
 * extra, and swaps views inside mContentLayout as presenter callbacks arrive. initData calls
 * initCard, which sets the header image, inflates the views that type needs and calls
 * generateCode. generateCode first tears everything down through clearAll, then creates the
 * presenter for the current type and asks it for a code. Presenters answer through the contract
 * View methods this class implements, and each answer puts a code, error, authorize, collar-card
 * or unsigned view in place. Timed refreshes come from presenter refreshQrCode calls and from two
 * self-reposting runnables on a main-looper Handler. cardType, isForeground and the
 * isQrCode/isUnionPayQrCode flags are the shared state that gates them.
 */
package com.midanor.hzmetro.metro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.CardActivity;
import com.midanor.hzmetro.base.BaseConsumer;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.event.FinishEvent;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.metro.bean.CodeParam;
import com.midanor.hzmetro.metro.bean.CodeResult;
import com.midanor.hzmetro.metro.hefei.mvp.HeFeiContract;
import com.midanor.hzmetro.metro.hefei.mvp.HeFeiPresenter;
import com.midanor.hzmetro.metro.hefei.ui.HeFeiGetSignActivity;
import com.midanor.hzmetro.metro.hefei.ui.RecordHeFeiActivity;
import com.midanor.hzmetro.metro.hefei.utils.HFMetroQRUtils;
import com.midanor.hzmetro.metro.inside.bean.PaymentBusGenCode;
import com.midanor.hzmetro.metro.inside.manager.QRCodeUtil;
import com.midanor.hzmetro.metro.inside.mvp.InsidePresenter;
import com.midanor.hzmetro.metro.inside.mvp.PaymentContract;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.metro.intercon.mvp.CommonQRCodeContract;
import com.midanor.hzmetro.metro.intercon.mvp.CommonQRCodePresenter;
import com.midanor.hzmetro.metro.intercon.ui.CommAuthActivity;
import com.midanor.hzmetro.metro.intercon.ui.InterCommRecordActivity;
import com.midanor.hzmetro.metro.nanjing.RecordNanJingActivity;
import com.midanor.hzmetro.metro.unionpay.bean.response.UnionPayQrCodeResp;
import com.midanor.hzmetro.metro.unionpay.mvp.UnionPayQrCodeContract;
import com.midanor.hzmetro.metro.unionpay.mvp.UnionPayQrCodePresenter;
import com.midanor.hzmetro.metro.unionpay.ui.AddBankCardActivity;
import com.midanor.hzmetro.metro.unionpay.ui.ArrearActivity;
import com.midanor.hzmetro.metro.unionpay.ui.SingleSideActivity;
import com.midanor.hzmetro.metro.unionpay.ui.UnionPayRecordActivity;
import com.midanor.hzmetro.metro.weixin.WxCCMListener;
import com.midanor.hzmetro.metro.weixin.WxReceiver;
import com.midanor.hzmetro.metro.weixin.WxTools;
import com.midanor.hzmetro.metro.weixin.mvp.WxContract;
import com.midanor.hzmetro.metro.weixin.mvp.WxPresenter;
import com.midanor.hzmetro.metro.weixin.ui.RecordWXCCMActivity;
import com.midanor.hzmetro.util.LogUtil;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.ToastUtil;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.view.IconFontView;
import com.midanor.hzmetro.view.PromptDialog;
import com.midanor.hzmetro.view.PromptDialogOnClick;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.business.logic.common.widget.CCMCommonDialog;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements one View contract per presenter family, so whichever presenter generateCode attached
 * can call back into this single screen. Results from a common presenter set up for another city
 * are dropped by comparing cardType with getCurCity.
 */
public class ProduceCodeActivity extends SimpleActivity implements View.OnClickListener, PaymentContract.View,
        DialogInterface.OnCancelListener, WxCCMListener, HeFeiContract.View, WxContract.View,
        UnionPayQrCodeContract.UnionPayView, CommonQRCodeContract.View {

    @BindView(R.id.iv_qr_code)
    ImageView ivQrImage;
    @BindView(R.id.iv_head_img)
    ImageView ivHead;
    @BindView(R.id.ll_zhifub)
    LinearLayout mContentLayout;
    @BindView(R.id.layout_code)
    ConstraintLayout mCodeLayout;
    @BindView(R.id.layout_nocard)
    LinearLayout noCardLayout;
    @BindView(R.id.text)
    TextView tv;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_change_card)
    TextView tvChangeCard;
    @BindView(R.id.tv_fresh)
    TextView tvRefresh;
    @BindView(R.id.rl_union_error)
    RelativeLayout rlUnionMsg;

    /**
     * Assigned by initHeader or initUnionPayView from the inflated code view, so it stays null for
     * card types 3 and 5, which inflate neither; refreshQrCodeLayout checks for that null.
     */
    IconFontView mIcon;
    TextView mQrCodeTextView;
    private TextView tvNoCard;
    private View mAuthorizeView;
    private View mCollarCardView;
    private View mQrCodeView;
    private View mQrCodeErrView;
    private ImageView mQrCodeImageView;
    private RelativeLayout rlQrCode;
    LayoutInflater inflater;
    /**
     * Defaults to 1, is overwritten from the intent in getLayoutId and onNewIntent, and drives
     * every type switch below; values 1 to 9 are handled.
     */
    private int cardType = 1;
    /**
     * Set to 1 or 2 by getUnionPayQRCodeFail and read when rl_union_error is clicked to pick
     * ArrearActivity or SingleSideActivity; any other value opens nothing.
     */
    private int errorType;

    private InsidePresenter insidePresenter;

    private HeFeiPresenter heFeiPresenter;

    //通用生码_上海、宁波、温州、徐州
    private CommonQRCodePresenter mCommonQRCodePresenter;
    //微信生码
    private WxPresenter wxPresenter;
    //中国银联
    private UnionPayQrCodePresenter mUnionPayPresenter;
    //当前手机蓝牙是否可用
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1;

    /**
     * Created only in shanghaiInit, so the show and dismiss helpers null-check it for every other
     * card type.
     */
    AlertDialog blueToothOffDialog;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Once a denied permission result sets this, getShanghaiQRCode returns before checking or
     * requesting the permission, so later calls in this instance fetch no code.
     */
    private boolean PERMISSION_DENIED;

    //签约未成功
    private View unSignView;

    ProgressDialog mProgressDialog;

    private Button mBtnOpenUnionPay;

    /**
     * 微信刷新二维码
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 60 * 1000 = 60 000 ms between timed code fetches for card type 3.
     */
    private int wxRefreshTime = 60 * 1000;
    /**
     * Reposts itself after each run whether or not it fetched, so the loop keeps running in the
     * background; only removeRunnable stops it.
     */
    private Runnable wxQRCodeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Fetches only while the screen is between onResume and onStop and type 3 is still
            // current; otherwise the tick is skipped but the loop continues.
            if (isForeground && cardType == 3) {
                wxPresenter.getWXQRCode(false);
            }
            mHandler.postDelayed(this, wxRefreshTime);
        }
    };

    /**
     * 合肥刷新二维码
     */
    private int hefeiRefreshTime = 30 * 1000;
    /**
     * Same self-reposting loop as the type 3 runnable, every 30 000 ms, passing the base-class
     * token to the type 5 presenter.
     */
    private Runnable hefeiQRCodeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isForeground && cardType == 5) {
                heFeiPresenter.getQRCode(token);
            }
            mHandler.postDelayed(this, hefeiRefreshTime);
        }
    };

    /**
     * True while a bus or common code is on screen. Presenters read and write it through
     * getQrCodeStatus and setQrCodeStatus, and defaultError uses it to decide whether to replace
     * the view.
     */
    private boolean isQrCode = false;
    /**
     * Same role as isQrCode for card type 8; it is exposed through getUnionPayQrCodeStatus and
     * setUnionPayQrCodeStatus.
     */
    private boolean isUnionPayQrCode = false;
    /**
     * True from onResume until onStop; it gates the runnable refreshes and getWXCardReturn.
     */
    private boolean isForeground = false;

    /**
     * Registered in wxInit and unregistered in clearAll whenever wxPresenter has been created.
     */
    private WxReceiver wxReceiver = new WxReceiver(this);

    /**
     * Makes showUnSignView add the unsigned view at most once per activity instance; nothing here
     * resets it.
     */
    private boolean hasUnAuthCallBack;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this records cardType, keeps the screen on while the code
        // is shown and turns off the base-class slide-to-close.
        cardType = getIntent().getIntExtra("cardType", 1);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isCanSlideClose = false;
        return R.layout.activity_produce_qrcode;
    }

    @Override
    protected void initData() {
        // Resets the shared InterCommApi singleton before any common presenter is built for this
        // screen.
        InterCommApi.getInstance().reset();
        //关闭所有Code页面
        EventBus.getDefault().post(new FinishEvent());
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays while a
        // payment code is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        tvChangeCard.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rlUnionMsg.setOnClickListener(this);
        // Taps on ivQrImage matter only for types 3 and 5, which draw their code there. Other
        // types use the image view inside mContentLayout, so their taps fall through both
        // branches.
        RxView.clicks(ivQrImage)
                .throttleFirst(3, TimeUnit.SECONDS) // 3秒钟内只允许点击一次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Object>() {
                    @Override
                    public void onNext(Object event) {
                        if (cardType == 3) {
                            wxPresenter.getWXQRCode(true);
                        } else if (cardType == 5) {
                            //显示一秒loading
                            showLoadingDialog(true);
                            // The loading dialog is hidden after 1000 ms whatever the outcome of
                            // the request that follows.
                            mHandler.postDelayed(() -> showLoadingDialog(false), 1000);
                            heFeiPresenter.getQRCode(token);
                        }
                    }
                });
        initCard();

    }

    /**
     * A new presenter is built on every generateCode for this type, after clearAll has detached
     * the previous one.
     */
    private void hefeiInit() {
        heFeiPresenter = new HeFeiPresenter(this, lifecycleProvider);
        heFeiPresenter.attachView(this);
    }

    private void insideInit() {
        insidePresenter = new InsidePresenter(this, lifecycleProvider);
        insidePresenter.attachView(this);
    }

    private void commonPresenterInit() {
        mCommonQRCodePresenter = new CommonQRCodePresenter(this, this,
                lifecycleProvider);
        mCommonQRCodePresenter.attachView(this);
        //读取已保存的生码参数
        CodeParam codeParam = MySharedPreference.getCodeParam(mContext);
        if (codeParam != null) {
            mCommonQRCodePresenter.setTargetOrgID(codeParam.getTargetOrgID());
            mCommonQRCodePresenter.setTargetUserID(codeParam.getTargetUserID());
        }
    }


    /**
     * Builds the bluetooth prompt. Its positive button launches the system enable request, and the
     * answer comes back to onActivityResult under REQUEST_CODE_BLUETOOTH_ON.
     */
    private void shanghaiInit() {
        blueToothOffDialog = new AlertDialog.Builder(this).create();
        blueToothOffDialog.setMessage("必须开启蓝牙才能正常使用扫码乘车功能");
        blueToothOffDialog.setButton(DialogInterface.BUTTON_POSITIVE, "打开", (dialog, which) -> {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_BLUETOOTH_ON);
        });
        blueToothOffDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);//用户可以点击后退键关闭Dialog
        mProgressDialog.setCanceledOnTouchOutside(false);//用户不可点击外部来关闭Dialog
    }

    private void wxInit() {
        wxPresenter = new WxPresenter(this, this, lifecycleProvider);
        wxPresenter.attachView(this);
        // Listens on the local broadcast action "MsgFomCCMSDK"; the matching unregister in
        // clearAll runs whenever wxPresenter is non-null.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxReceiver,
                new IntentFilter("MsgFomCCMSDK"));
    }

    private void unionPayInit() {
        mUnionPayPresenter = new UnionPayQrCodePresenter(this, lifecycleProvider);
        mUnionPayPresenter.attachView(this);
    }

    @SuppressLint("InflateParams")
    private void initCard() {
        //保存当前的ProduceCode
        MySharedPreference.save("lastCardClick", cardType + "", mContext);
        // mContentLayout starts hidden and is shown again by initHeader, initUnionPayView or
        // showUnSignView; type 3 never reveals it and relies on ivQrImage.
        mContentLayout.setVisibility(View.INVISIBLE);
        ivHead.setVisibility(View.VISIBLE);
        mCodeLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);
        rlUnionMsg.setVisibility(View.GONE);
        switch (cardType) {
            //杭州、宁波、南京
            case 1:
            case 4:
            case 7:
                // Types 1, 4 and 7 share initHeader and differ only in the header image.
                if (cardType == 1) {
                    ivHead.setImageResource(R.drawable.img_chengchema_zhifub);
                } else if (cardType == 4) {
                    ivHead.setImageResource(R.drawable.img_chengchema_ningbo);
                } else {
                    ivHead.setImageResource(R.drawable.img_chengchema_nanjing);
                }
                initHeader();
                break;
            // initHeader does not touch ivHead, so calling it before or after setImageResource
            // gives the same result.
            case 2:
                initHeader();
                ivHead.setImageResource(R.drawable.img_chengchema_shanghai);
                break;
            case 3:
                ivHead.setImageResource(R.drawable.img_chengchema_wx);
                break;
            case 5:
                ivHead.setImageResource(R.drawable.img_chengchema_hefei);
                initUnSignView();
                break;
            case 6:
                initHeader();
                ivHead.setImageResource(R.drawable.img_chengchema_wenzhou);
                break;
            case 8://银联云闪付 重新初始化视图
                ivHead.setImageResource(R.drawable.img_chengchema_unionpay);
                initUnionPayView();
                break;
            case 9:
                initHeader();
                ivHead.setImageResource(R.drawable.img_chengchema_xuzhou);
                break;
        }
        // Runs after the views above exist, because presenter callbacks from generateCode add
        // those views to mContentLayout.
        generateCode();
    }

    @SuppressLint("InflateParams")
    private void initUnSignView() {
        inflater = LayoutInflater.from(this);
        unSignView = inflater.inflate(R.layout.layout_hefei_unsign, null);
        Button authorizeButton = unSignView.findViewById(R.id.authorize_bottom_text);
        authorizeButton.setOnClickListener(view -> {
            // Opens the signing screen and finishes this one, so the code is generated again by a
            // new launch.
            startActivity(new Intent(mContext, HeFeiGetSignActivity.class));
            ProduceCodeActivity.this.finish();
        });
    }

    @SuppressLint("InflateParams")
    private void initHeader() {
        inflater = LayoutInflater.from(this);
        mContentLayout.setVisibility(View.VISIBLE);
        mAuthorizeView = inflater.inflate(R.layout.layout_payment_authorize, null);
        mCollarCardView = inflater.inflate(R.layout.layout_payment_collar_card, null);
        mQrCodeView = inflater.inflate(R.layout.layout_payment_qr_code, null);
        mQrCodeErrView = inflater.inflate(R.layout.layout_payment_qr_code_err, null);
        mQrCodeTextView = mQrCodeView.findViewById(R.id.bottom_text);
        mIcon = mQrCodeView.findViewById(R.id.tv_icon);
        Button authorizeButton = mAuthorizeView.findViewById(R.id.authorize_bottom_text);
        tvNoCard = mAuthorizeView.findViewById(R.id.no_card_text);
        Button collarCardButton = mCollarCardView.findViewById(R.id.collar_card_bottom_text);
        mQrCodeImageView = mQrCodeView.findViewById(R.id.qr_code);
        Button qrErrButton = mQrCodeErrView.findViewById(R.id.qr_code_err_button);

        authorizeButton.setOnClickListener(view -> auth());

        collarCardButton.setOnClickListener(view -> getCard());

        mQrCodeImageView.setOnClickListener(view -> onQrCodeClick());

        // The error button clears isQrCode before getQRCode(true). The true flag makes type 2 run
        // the bluetooth check and fetch, not just show the one-second loading that a tap gets.
        qrErrButton.setOnClickListener(view -> {
            isQrCode = false;
            getQRCode(true);
        });
    }

    @SuppressLint("InflateParams")
    private void initUnionPayView() {
        inflater = LayoutInflater.from(this);
        mContentLayout.setVisibility(View.VISIBLE);

        mQrCodeErrView = inflater.inflate(R.layout.layout_unionpay_qr_code_err, null);

        rlQrCode = mQrCodeErrView.findViewById(R.id.rl_qrcode);
        mBtnOpenUnionPay = mQrCodeErrView.findViewById(R.id.btn_open);
        // Clears the "noGoQRCode" preference, opens bank card setup and finishes this screen.
        mBtnOpenUnionPay.setOnClickListener(view -> {
            MySharedPreference.save("noGoQRCode", false);
            startActivity(new Intent(mContext, AddBankCardActivity.class));
            ProduceCodeActivity.this.finish();
        });

        LinearLayout reFreshCode = mQrCodeErrView.findViewById(R.id.refresh_layout);
        // Refresh asks for the status again rather than a new code; the status result then leads
        // to a success or fail callback.
        reFreshCode.setOnClickListener(view -> mUnionPayPresenter.getQrCodeStatus());
        mQrCodeView = inflater.inflate(R.layout.layout_payment_qr_code, null);
        mIcon = mQrCodeView.findViewById(R.id.tv_icon);
        mQrCodeImageView = mQrCodeView.findViewById(R.id.qr_code);
        mQrCodeTextView = mQrCodeView.findViewById(R.id.bottom_text);
        // Starting with payment_qr_code_bottom_info is what lets onUnionPayQrCodeClick accept the
        // first tap.
        mQrCodeTextView.setText(R.string.payment_qr_code_bottom_info);
        // For type 8, taps on the code go to the union pay refresh, throttled to one per 3 s.
        RxView.clicks(mQrCodeImageView)
                .throttleFirst(3, TimeUnit.SECONDS) // 3秒钟内只允许点击一次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Object>() {
                    @Override
                    public void onNext(Object event) {
                        onUnionPayQrCodeClick();
                    }
                });
    }

    /**
     * A tap refreshes only while the bottom text reads payment_qr_code_bottom_info, which
     * initUnionPayView sets.
     */
    private void onUnionPayQrCodeClick() {
        if (mQrCodeTextView.getText().toString().equals(getString(R.string.payment_qr_code_bottom_info))) {
            // Clears the flag before refreshCode so the presenter sees that no current code is
            // shown.
            isUnionPayQrCode = false;
            LogUtil.e("onUnionPayQrCodeClick");
            mUnionPayPresenter.refreshCode();
        }
    }

    private void onQrCodeClick() {
        // refreshQrCodeLayout swaps the text to payment_qr_code_new_bottom_info for mrSeconds
        // after each new code, so taps during that window are ignored. With mrSeconds 3, a tap 2 s
        // after a new code does nothing and one at 4 s fetches.
        if (mQrCodeTextView.getText().toString().equals(getString(R.string.payment_qr_code_bottom_info))) {
            isQrCode = false;
            getQRCode(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Skips the first onResume, because generateCode has just asked for the type 8 status itself.
     */
    private boolean firstIn = true;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        //再次回到页面时，刷新中国银联二维码状态
        if (cardType == 8 && !firstIn && mUnionPayPresenter != null) {
            LogUtil.e("mUnionPayPresenter.getQrCodeStatus()");
            mUnionPayPresenter.getQrCodeStatus();
        }
        firstIn = false;
    }

    private void generateCode() {
        Tools.setScreenBrightness(this, true);
        // clearAll detaches every presenter built so far and removes all handler callbacks, so the
        // type 3 and 5 loops must be posted again below.
        clearAll();
        if (cardType == 1) {
            insideInit();
            // The inside presenter is shared by types 1 and 7, and only the value passed to
            // setCardType differs (1 or 3).
            insidePresenter.setCardType(1);
            insidePresenter.getBusCard();
        } else if (cardType == 2) {
            shanghaiInit();
            commonPresenterInit();
            mCommonQRCodePresenter.setCurCity(2);
            getShanghaiQRCode();
        } else if (cardType == 3) {
            //微信刷码
            wxInit();
            wxPresenter.getWXInfo();
            // The first timed fetch runs 60 000 ms from now, and the runnable then reposts itself.
            mHandler.postDelayed(wxQRCodeRefreshRunnable, wxRefreshTime);
        } else if (cardType == 4) {
            commonPresenterInit();
            mCommonQRCodePresenter.setCurCity(4);
            mCommonQRCodePresenter.getQRCode();
        } else if (cardType == 5) {
            hefeiInit();
            heFeiPresenter.getQRCode(token);
            // The type 5 code is fetched immediately, then every 30 000 ms through the runnable.
            mHandler.postDelayed(hefeiQRCodeRefreshRunnable, hefeiRefreshTime);
        } else if (cardType == 6) {
            commonPresenterInit();
            mCommonQRCodePresenter.setCurCity(6);
            mCommonQRCodePresenter.getQRCode();
        } else if (cardType == 7) {
            insideInit();
            insidePresenter.setCardType(3);
            insidePresenter.getBusCard();
        } else if (cardType == 8) {
            unionPayInit();
            //每次打开页面先查询二维码状态
            isUnionPayQrCode = false;
            mUnionPayPresenter.getQrCodeStatus();
        } else if (cardType == 9) {
            commonPresenterInit();
            mCommonQRCodePresenter.setCurCity(9);
            mCommonQRCodePresenter.getQRCode();
        }
    }

    private void getShanghaiQRCode() {
        // Hides the loading and bluetooth dialogs before the storage permission gate, so a retry
        // starts from a clear screen.
        showLoadingDialog(false);
        dismissBlueToothDialog();
        //获取二维码前检查存储权限
        if (PERMISSION_DENIED) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; onRequestPermissionsResult calls this method again when
            // the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            PERMISSION_DENIED = false;
            mCommonQRCodePresenter.getQRCode();
        }
    }

    /**
     * 监听蓝牙是否打开
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // OK retries the type 2 fetch, while CANCELED shows the bluetooth prompt again, so the
            // user keeps getting asked until bluetooth is on or they cancel the prompt.
            switch (resultCode) {
                // 点击确定按钮
                case Activity.RESULT_OK: {
                    getShanghaiQRCode();
                    break;
                }
                // 点击取消按钮或点击返回键
                case Activity.RESULT_CANCELED: {
                    showBlueToothDialog();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void dismissBlueToothDialog() {
        if (blueToothOffDialog != null && blueToothOffDialog.isShowing()) {
            blueToothOffDialog.dismiss();
        }
    }

    private void showBlueToothDialog() {
        if (blueToothOffDialog != null && !blueToothOffDialog.isShowing()) {
            blueToothOffDialog.show();
        }
    }

    /**
     * 读取外部存储回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults array, as for an interrupted request, takes the denied branch
            // and sets PERMISSION_DENIED.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PERMISSION_DENIED = false;
                getShanghaiQRCode();
            } else {
                PERMISSION_DENIED = true;
                new AlertDialog.Builder(this).setMessage("请允许相关权限，否则无法正常使用上海地铁乘车码！").show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("onNewIntent");
        //关闭之前所有的Produce页面
        EventBus.getDefault().post(new FinishEvent());
        //在home点击不同的Produce时会走这个路径
        setIntent(intent);
        // A relaunch with the same cardType leaves the current code and timers untouched. A
        // different type reruns initCard, whose generateCode tears down the old presenters first.
        int cardNewType = getIntent().getIntExtra("cardType", 1);
        if (cardType == cardNewType) {
            return;
        }
        cardType = cardNewType;
        initCard();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //回到页面时清除领卡状态
        if (insidePresenter != null) {
            // Clears the inside presenter's collar-card state when the screen comes back after
            // being stopped.
            insidePresenter.clearBusReceiveCard();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy, while views and presenters are still reachable.
        ProduceCodeActivity.this.clearAll();
        super.onDestroy();
    }

    /**
     * Detaches presenters but leaves the fields set. After a type switch, earlier presenters still
     * pass the null checks here and are cleared again on each call.
     */
    private void clearAll() {
        //处理下蓝牙
        dismissBlueToothDialog();

        if (insidePresenter != null) {
            insidePresenter.clear();
            insidePresenter.detachView();
        }
        if (mCommonQRCodePresenter != null) {
            // The type 2 code is unbound and reset only when the presenter reports one was
            // generated.
            if (mCommonQRCodePresenter.hasGenSHCode()) {
                //退出二维码页面后，需要解绑二维码
                mCommonQRCodePresenter.destroySHQRCode();
                mCommonQRCodePresenter.resetSH();
            }
            mCommonQRCodePresenter.destroy();
            mCommonQRCodePresenter.clear();
            mCommonQRCodePresenter.detachView();
        }
        if (heFeiPresenter != null) {
            heFeiPresenter.detachView();
        }
        if (wxPresenter != null) {
            wxPresenter.detachView();
        }
        if (wxPresenter != null) {
            //解绑微信二维码
            CCMTicketCode.stopLoopIndustry();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceiver);
        }
        if (mUnionPayPresenter != null) {
            mUnionPayPresenter.clear();
            mUnionPayPresenter.detachView();
        }
        removeRunnable();
    }

    private void removeRunnable() {
        //移除之前所有runnable
        mHandler.removeCallbacks(wxQRCodeRefreshRunnable);
        mHandler.removeCallbacks(hefeiQRCodeRefreshRunnable);
        // removeCallbacksAndMessages(null) also drops pending showLoadingDialog posts and the
        // one-second hide lambdas queued on the same handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_change_card) {
            startActivity(MyCardActivity.class);

        } else if (i == R.id.iv_finish) {
            finish();

        } else if (i == R.id.rl_union_error) {
            //欠费 跳转欠费页面
            if (errorType == 1) {
                startActivity(new Intent(mContext, ArrearActivity.class));
            } else if (errorType == 2) {
                //单边账跳转单边账页面
                startActivity(new Intent(mContext, SingleSideActivity.class));
            }

        } else if (i == R.id.iv_head_img) {
            //各个城市app查看记录
            if (cardType == 1) {
                // For type 1, records are fetched only when the bus is authorized and a card type
                // key is stored; otherwise getBusCard reruns the card flow, which leads to the
                // authorize or collar-card view.
                if (insidePresenter.isBusAuth() && !TextUtils.isEmpty(MySharedPreference.get(PaymentContract.AbstractPresenter.getCardTypeKey(), ""))) {
                    insidePresenter.fetchCard(token, mContext);
                } else {
                    insidePresenter.getBusCard();
                }

            } else if (cardType == 4) {
                InterCommRecordActivity.start(mContext, mCommonQRCodePresenter.getTargetOrgID()
                        , mCommonQRCodePresenter.getTargetUserID());

            } else if (cardType == 3) {
                //用户点击历史记录
                startActivity(new Intent(mContext, RecordWXCCMActivity.class));
            } else if (cardType == 2) {
                InterCommRecordActivity.start(mContext, mCommonQRCodePresenter.getTargetOrgID()
                        , mCommonQRCodePresenter.getTargetUserID());
            } else if (cardType == 5) {
                startActivity(new Intent(mContext, RecordHeFeiActivity.class));

            } else if (cardType == 6) {
                InterCommRecordActivity.start(mContext, mCommonQRCodePresenter.getTargetOrgID()
                        , mCommonQRCodePresenter.getTargetUserID());

            } else if (cardType == 7) {
                //查询南京的出行记录
                if (insidePresenter.isBusAuth() && !TextUtils.isEmpty(MySharedPreference.get(PaymentContract.AbstractPresenter.getCardTypeKey(), ""))) {
                    startActivity(new Intent(mContext, RecordNanJingActivity.class));
                } else {
                    insidePresenter.getBusCard();
                }

            } else if (cardType == 8) {
                startActivity(new Intent(mContext, UnionPayRecordActivity.class));

            } else if (cardType == 9) {
                InterCommRecordActivity.start(mContext, mCommonQRCodePresenter.getTargetOrgID()
                        , mCommonQRCodePresenter.getTargetUserID());
            }
        }

    }

    /**
     * 内部码二维码生成
     *
     * @param waitCode
     */
    @Override
    public void busGenSuccess(PaymentBusGenCode waitCode) {
        // Nothing is drawn if the views were never inflated for this type or the presenter sent no
        // code.
        if (mContentLayout == null || mQrCodeImageView == null || waitCode == null) {
            return;
        }

        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        mContentLayout.addView(mQrCodeView);

        // The card code is hex-encoded before drawing; an empty encoding keeps the previous bitmap
        // while the view is still swapped in.
        String encodeContent = QRCodeUtil.encodeBusCodeHexString(waitCode.getCardCode());
        if (!TextUtils.isEmpty(encodeContent)) {
            Bitmap bitmap = QRCodeUtil.createBitmap(encodeContent, Tools.dp2px(ProduceCodeActivity.this, 200), Color.WHITE);
            mQrCodeImageView.setImageBitmap(bitmap);
        }

        // ar seconds feed the presenter refresh timer and mr seconds feed the tap lockout in
        // refreshQrCodeLayout. Each defaults to 60 and is taken from the card config strings when
        // a card code is present.
        int qrArSec = 60;
        if (waitCode.getCardCode() != null) {
            qrArSec = Integer.parseInt(waitCode.getCardConfig().getQR_AR_SEC());
        }
        refreshQrCode(qrArSec);
        // Marked as showing a code only after the refresh is scheduled, so presenter status checks
        // see the new code.
        isQrCode = true;

        int qrMrSec = 60;
        if (waitCode.getCardCode() != null) {
            qrMrSec = Integer.parseInt(waitCode.getCardConfig().getQR_MR_SEC());
        }
        refreshQrCodeLayout(qrMrSec);
    }

    /**
     * 其他城市生码
     * 包括宁波、温州、上海、徐州地铁
     *
     * @param result
     */
    @Override
    public void generateCodeSuccess(@NotNull CodeResult result) {
        // A result from a common presenter set to another city, for example one left over from
        // before a type switch, is dropped.
        if (cardType != mCommonQRCodePresenter.getCurCity()) {
            return;
        }
        //生码成功
        dismissBlueToothDialog();
        showLoadingDialog(false);
        //交通卡生码
        if (mContentLayout == null || mQrCodeImageView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        mContentLayout.addView(mQrCodeView);
        if (result.getBitmap() != null) {
            //可以直接使用Bitmap
            mQrCodeImageView.setImageBitmap(result.getBitmap());
        }
        // The defaults are 60 s refresh and 3 s lockout. If insideData is
        // {"QR_AR_SEC":"45","QR_MR_SEC":"5"}, the code refreshes after 45 s and taps work again
        // after 5 s. If either key is missing, getString throws before any assignment, so both
        // defaults stay.
        int arSeconds = 60;
        int mrSeconds = 3;
        if (!TextUtils.isEmpty(result.getInsideData())) {
            //从insideData中读取ar、mr字段
            try {
                JSONObject other = new JSONObject(result.getInsideData());
                String ar = other.getString("QR_AR_SEC");
                String mr = other.getString("QR_MR_SEC");
                arSeconds = Integer.parseInt(ar);
                mrSeconds = Integer.parseInt(mr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshQrCode(arSeconds);

        refreshQrCodeLayout(mrSeconds);
    }

    @Override
    public void generateCodeFail(CodeResult result) {
        // Branches on the presenter's error code string. 10013 and 10009 show the error view and
        // then retry or prompt for bluetooth. 1104 asks the presenter to re-init its token. 20003
        // and 20004 show the authorize view. Anything else toasts the message if there is one and
        // shows the error view.
        if (TextUtils.equals("10013", result.getErrorCode()) || TextUtils.equals("10009", result.getErrorCode())) {
            showCommErrorView();
            //开启蓝牙
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                getShanghaiQRCode();
            } else {
                showBlueToothDialog();
            }
        } else if (TextUtils.equals("1104", result.getErrorCode())) {
            //重新初始化token
            mCommonQRCodePresenter.tokenInit();
        } else if (TextUtils.equals("20004", result.getErrorCode())
                || TextUtils.equals("20003", result.getErrorCode())) {
            //需要认证交通卡
            showCommAuthorizeView();
        } else {
            //其他错误，需要重新生码
            if (!TextUtils.isEmpty(result.getErrorMsg())) {
                ToastUtil.shortShow(result.getErrorMsg());
            }
            showCommErrorView();
        }
    }


    /**
     * Like the success path, it ignores a presenter set to another city. It stops the pending
     * refresh before swapping in the error view.
     */
    private void showCommErrorView() {
        if (cardType != mCommonQRCodePresenter.getCurCity()) {
            return;
        }
        //取消刷新二维码
        mCommonQRCodePresenter.clearDisposableRefresh();
        isQrCode = false;
        if (mContentLayout == null || mQrCodeErrView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        mContentLayout.addView(mQrCodeErrView);
    }

    private void showCommAuthorizeView() {
        if (cardType != mCommonQRCodePresenter.getCurCity()) {
            return;
        }
        //取消刷新二维码
        mCommonQRCodePresenter.clearDisposableRefresh();
        isQrCode = false;
        if (mContentLayout == null || mAuthorizeView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        // Fills the %s in payment_authorize_info with the type's network name; an unlisted type
        // leaves it empty.
        String cityName = "";
        if (cardType == 2) {
            cityName = "上海地铁";
        } else if (cardType == 4) {
            cityName = "宁波轨道";
        } else if (cardType == 9) {
            cityName = "徐州地铁";
        } else if (cardType == 6) {
            cityName = "温州地铁";
        }
        tvNoCard.setText(String.format(getResources().getString(R.string.payment_authorize_info), cityName));
        mContentLayout.addView(mAuthorizeView);

    }

    /**
     * 刷新二维码提示文字
     *
     * @param mrCode
     */
    private void refreshQrCodeLayout(int mrCode) {
        if (mIcon == null || mQrCodeTextView == null) {
            return;
        }
        mIcon.setText(R.string.iconfont_payment_refresh_success);
        mIcon.setTextColor(getResources().getColor(R.color.C008EFF));
        mQrCodeTextView.setText(R.string.payment_qr_code_new_bottom_info);
        Observable.timer(mrCode, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        mIcon.setText(R.string.iconfont_payment_refresh);
                        mIcon.setTextColor(getResources().getColor(R.color.tv_6));
                        mQrCodeTextView.setText(R.string.payment_qr_code_bottom_info);
                    }
                });
    }

    @Override
    public void busGenUnauthorizedError() {
        // Swaps in the authorize view first, so cancelling the prompt still leaves the user a
        // button that calls auth.
        showAuthorizeView();
        new PromptDialog(ProduceCodeActivity.this, -1, "", getString(R.string.payment_unauthorized), new PromptDialogOnClick() {
            @Override
            public void cancleOnClick(View view) {

            }

            @Override
            public void sureOnClick(View view) {
                auth();
            }
        }).show();
    }

    /**
     * Common-presenter types open CommAuthActivity with the saved org ID, and every other type
     * asks the inside presenter for bus authorization.
     */
    private void auth() {
        if (isInterCode()) {
            Intent intent = new Intent(mContext, CommAuthActivity.class);
            intent.putExtra("orgID", mCommonQRCodePresenter.getTargetOrgID());
            startActivity(intent);
        } else {
            insidePresenter.getBusAuth();
        }
    }

    /**
     * isBtn is true from the error view's button and false from a tap on the code. For type 2, a
     * tap only shows the one-second loading and sends no request, while the button checks
     * bluetooth and fetches.
     */
    private void getQRCode(boolean isBtn) {
        if (isInterCode()) {
            //从异常页面变为正常页面
            if (mCommonQRCodePresenter.isShangHai()) {
                if (isBtn) {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        getShanghaiQRCode();
                    } else {
                        showBlueToothDialog();
                    }
                } else {
                    //显示一秒loading
                    showLoadingDialog(true);
                    mHandler.postDelayed(() -> showLoadingDialog(false), 1000);
                }

            } else {
                mCommonQRCodePresenter.getQRCode();
            }

        } else {
            insidePresenter.getBusCard();
        }
    }

    /**
     * Types 2, 4, 6 and 9 go through mCommonQRCodePresenter; every other type goes through its own
     * presenter.
     */
    private boolean isInterCode() {
        return (cardType == 2 || cardType == 4 || cardType == 9 || cardType == 6);
    }

    /**
     * Only one presenter may run a refresh timer, so the other presenter's timer is cancelled
     * first. The common types and the bus-code types 1 and 7 schedule a refresh here.
     */
    private void refreshQrCode(int arCode) {
        if (isInterCode()) {
            if (insidePresenter != null) {
                insidePresenter.clearDisposableRefresh();
            }
            mCommonQRCodePresenter.refreshQrCode(arCode);
        } else if (cardType == 1 || cardType == 7) {
            if (mCommonQRCodePresenter != null) {
                mCommonQRCodePresenter.clearDisposableRefresh();
            }
            insidePresenter.refreshQrCode(arCode);
        }
    }

    private void getCard() {
        insidePresenter.getBusReceiveCard();
    }

    /**
     * The authorize text is filled with a city for types 1, 4 and 7; other types get an empty %s.
     */
    private void showAuthorizeView() {
        isQrCode = false;
        if (mContentLayout == null || mAuthorizeView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        String cityName = "";
        if (cardType == 1) {
            cityName = "杭州";
        } else if (cardType == 4) {
            cityName = "宁波";
        } else if (cardType == 7) {
            cityName = "南京";
        }
        tvNoCard.setText(String.format(getResources().getString(R.string.payment_authorize_info), cityName));
        mContentLayout.addView(mAuthorizeView);
    }

    @Override
    public void busGenUnclaimedCardError() {
        // Swaps in the collar-card view before the prompt, so dismissing the prompt still leaves a
        // button that calls getCard.
        busGenUnclaimedCardDefaultError();
        new PromptDialog(ProduceCodeActivity.this, -1, "", getString(R.string.payment_unclaimed_card), new PromptDialogOnClick() {
            @Override
            public void cancleOnClick(View view) {

            }

            @Override
            public void sureOnClick(View view) {
                getCard();
            }
        }).show();
    }


    /**
     * 内部码生码错误回调
     *
     * @param errorMsg
     */
    @Override
    public void busGenError(String errorMsg) {
        // Shows the error view when it exists, then a PromptDialog of type 1 whose buttons only
        // close it.
        isQrCode = false;
        if (mContentLayout != null && mQrCodeErrView != null) {
            if (mContentLayout.getChildCount() != 0) {
                mContentLayout.removeAllViews();
            }

            mContentLayout.addView(mQrCodeErrView);
        }

        new PromptDialog(ProduceCodeActivity.this, 1, "", errorMsg, new PromptDialogOnClick() {
            @Override
            public void cancleOnClick(View view) {
            }

            @Override
            public void sureOnClick(View view) {
            }
        }).show();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        // Posted through mHandler, so callers off the main thread are safe. Showing also makes
        // this activity the cancel listener, so backing out of the loading dialog runs onCancel.
        mHandler.post(() -> {
            if (show) {
                showLoading(false);
                setDialogCancelListener(this);
            } else {
                dismissLoading();
            }
        });
    }

    @Override
    public void getWxQRCodeSuccess(Bitmap code) {
        // A null bitmap keeps whatever code is already shown.
        if (code == null) {
            return;
        }
        ivQrImage.setImageBitmap(code);
    }

    @Override
    public boolean getQrCodeStatus() {
        return isQrCode;
    }

    @Override
    public void setQrCodeStatus(boolean status) {
        isQrCode = status;
    }

    @Override
    public void busUnauthSuccess() {
        ToastUtil.shortShow(getString(R.string.payment_bus_unauth_success));
        showAuthorizeView();
    }

    @Override
    public void busUnauthError() {
        ToastUtil.shortShow(getString(R.string.payment_bus_unauth_fail));
    }

    @Override
    public void defaultError() {
        // The authorize view replaces the content only when no code is currently shown; with a
        // code up, the user sees just the toast.
        ToastUtil.shortShow("请重试");
        if (!isQrCode) {
            showAuthorizeView();
        }
    }

    @Override
    public void busGenUnclaimedCardDefaultError() {
        isQrCode = false;
        if (mContentLayout == null || mCollarCardView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        mContentLayout.addView(mCollarCardView);
    }

    @Override
    public void jumpWallet(String orderUrl) {
        Tools.jumpAliPay(ProduceCodeActivity.this, orderUrl);

    }

    @Override
    public void turnH5(@NotNull String url) {
        Intent intent = new Intent(this, CardActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog clears the inside and common presenters; the other
        // presenters are left running.
        if (insidePresenter != null) {
            insidePresenter.clear();
        }
        if (mCommonQRCodePresenter != null) {
            mCommonQRCodePresenter.clear();
        }
    }


    @Override
    public void refreshQRCode(boolean destroy) {
        // Forwards the destroy flag to the same fetch the type 3 runnable and image taps use.
        wxPresenter.getWXQRCode(destroy);
    }

    @Override
    public void getWXCardReturn() {
        // Brings the app to the front only when this screen is not between onResume and onStop.
        if (!isForeground) {
            Tools.setTopApp(ProduceCodeActivity.this);
        }
    }


    @Override
    public void travelPush(String title, String msg) {
        // The dialog is shown on the UI thread, whatever thread the push arrives on.
        runOnUiThread(() -> WxTools.showWXDialog(mContext, title, msg));
    }

    @Override
    public void startSupplementProcess(String errMsg) {
        CCMCommonDialog.showDialog(
                this,
                errMsg,
                "确定",
                null,
                new CCMCommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm starts the supplement flow, and cancel only closes the dialog;
                        // startRepayProcess below follows the same pattern with repay.
                        wxPresenter.supplement();
                    }

                    @Override
                    public void onCancel() {
                    }

                });
    }

    @Override
    public void startRepayProcess(String errMsg) {
        CCMCommonDialog.showDialog(
                this,
                errMsg,
                "确定",
                null,
                new CCMCommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        wxPresenter.repay();
                    }

                    @Override
                    public void onCancel() {
                    }

                });
    }

    @Override
    public void notSign() {
        showUnSignView();
    }

    private void showUnSignView() {
        // Taps on ivQrImage are disabled on every call, even when the hasUnAuthCallBack guard then
        // returns early.
        ivQrImage.setClickable(false);
        if (hasUnAuthCallBack) {
            return;
        }
        hasUnAuthCallBack = true;
        if (mContentLayout == null || unSignView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }
        mContentLayout.addView(unSignView);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void getQRCodeSuccess(String tripCode) {
        // An empty trip code keeps the previous image. Otherwise a 200 x 200 dp bitmap replaces
        // it.
        if (!TextUtils.isEmpty(tripCode)) {
            Bitmap qrCode = HFMetroQRUtils.createQRImage(tripCode, Tools.dp2px(ProduceCodeActivity.this, 200),
                    Tools.dp2px(ProduceCodeActivity.this, 200));
            if (ivQrImage != null && qrCode != null) {
                ivQrImage.setImageBitmap(qrCode);
            }
        }
    }

    @Override
    public void getQRCodeFail(String errorMsg) {

    }

    @Override
    public void getUnionPayQRCodeSuccess(@NotNull UnionPayQrCodeResp.QrCodeBean qrCodeResp, int index) {
        LogUtil.e("onNext", "index : " + index);
        if (mContentLayout == null || mQrCodeImageView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }

        // Hides any leftover arrears or pending-record banner before showing the new code.
        rlUnionMsg.setVisibility(View.GONE);
        //给二维码ImageView 赋值
        mContentLayout.addView(mQrCodeView);
        if (!TextUtils.isEmpty(qrCodeResp.getCode())) {
            Bitmap bitmap = QRCodeUtil.createBitmap(qrCodeResp.getCode(), Tools.dp2px(ProduceCodeActivity.this, 200), Color.WHITE);
            mQrCodeImageView.setImageBitmap(bitmap);
        }
        isUnionPayQrCode = true;

        // Schedules the next presenter refresh with 29L right after the code is drawn.
        mUnionPayPresenter.refreshQrCode(29L);
    }

    @Override
    public void getUnionPayQRCodeFail(@NotNull String err, Integer errorCode) {
        showLoadingDialog(false);
        // A message equal to "成功" is not toasted, even though this is the failure path.
        if (!TextUtils.isEmpty(err) && !TextUtils.equals("成功", err)) {
            ToastUtil.shortShow(err);
        }

        if (mContentLayout == null || mQrCodeErrView == null) {
            return;
        }
        if (mContentLayout.getChildCount() != 0) {
            mContentLayout.removeAllViews();
        }

        isUnionPayQrCode = false;
        mContentLayout.addView(mQrCodeErrView);

        mBtnOpenUnionPay.setVisibility(View.GONE);
        //隐藏欠费
        rlUnionMsg.setVisibility(View.GONE);
        // Clears the presenter before scheduling the same 29L refresh as success, so a failed
        // state is retried on the same timer.
        mUnionPayPresenter.clear();
        // Error code 1 or 2 sets errorType and shows the banner, which opens the matching page
        // when clicked. Code 3 hides the code area and shows the open button, and a null or other
        // code leaves the plain error view.
        if (errorCode != null) {
            if (errorCode == 1) {
                errorType = 1;
                tvHint.setText("您有待处理的欠费账单，欠费账单可能影响您的出行");
                rlUnionMsg.setVisibility(View.VISIBLE);
            } else if (errorCode == 2) {
                errorType = 2;
                tvHint.setText("您有待处理的乘车记录，请先去处理");
                rlUnionMsg.setVisibility(View.VISIBLE);
            } else if (errorCode == 3) {
                //未签约，显示开通按钮
                rlQrCode.setVisibility(View.INVISIBLE);
                mBtnOpenUnionPay.setVisibility(View.VISIBLE);
            }
        }
        mUnionPayPresenter.refreshQrCode(29L);
    }


    @Override
    public boolean getUnionPayQrCodeStatus() {
        return isUnionPayQrCode;
    }

    @Override
    public void setUnionPayQrCodeStatus(boolean status) {
        isUnionPayQrCode = status;
    }

}
