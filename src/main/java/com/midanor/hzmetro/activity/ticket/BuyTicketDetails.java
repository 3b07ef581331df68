/*
 * Shows the details of one ticket order and lets the user act on it. onCreate reads an order id
 * and a mode flag from the launching Intent; mode 1 goes through getCache and then orderInfo, any
 * other mode through gethisCache and then historyOrderInfo. Each pair first renders order JSON
 * cached in MySharedPreference under a key built from the order id, then requests the order from
 * AppHttpUrl.NORMAL_URL, renders the reply and writes it back to that same key. The parsed
 * OrderDetail and the route and price strings taken from it stay in fields that the onClick
 * handlers later read to start a new purchase, open related screens, request a refund or resume
 * payment. Resumed payment fetches an order string from the server, runs the Alipay PayTask on a
 * worker thread and hands its result to mHandler on the main thread.
 */
package com.midanor.hzmetro.activity.ticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alipay.sdk.app.PayTask;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.alipay.pay.PayResult;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.dialog.MyDialog;
import com.midanor.hzmetro.dialog.MyDialogOnClick;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.QrUtils;
import com.midanor.hzmetro.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车票详情
 */
@Deprecated
public class BuyTicketDetails extends AActivity {
    /**
     * Views bound by ButterKnife.bind in onCreate; they are null until that call, so every render
     * method and click handler depends on onCreate having bound them first.
     */
    @BindView(R.id.tv_begin)
    TextView tvBegin;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_piaoMianMoney)
    TextView tvPiaoMianMoney;
    @BindView(R.id.tv_youHuiMoney)
    TextView tvYouHuiMoney;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.lay_luXian)
    LinearLayout layLuXian;
    @BindView(R.id.lay_piaoJia)
    LinearLayout layPiaoJia;
    @BindView(R.id.tv_biaoTi)
    TextView tvBiaoTi;
    @BindView(R.id.lay_success)
    LinearLayout laySuccess;
    /**
     * Clicking this row runs the lay_again case in onClick, and the text in tv_again decides what
     * that click does.
     */
    @BindView(R.id.lay_again)
    LinearLayout lay_again;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    /**
     * Status "1" sets this to 继续支付, which makes a lay_again click resume payment through
     * getOrderSpec; no code here writes any other text into it.
     */
    @BindView(R.id.tv_again)
    TextView tv_again;
    @BindView(R.id.tv_seeZhanDian)
    TextView tvSeeZhanDian;
    @BindView(R.id.tv_buttom1)
    TextView tvButtom1;
    @BindView(R.id.tv_buttom2)
    TextView tvButtom2;
    /**
     * Hidden with GONE for statuses 1, 4, 6 and 7; no branch makes it visible again, so once
     * hidden it stays hidden for the life of the screen.
     */
    @BindView(R.id.iv_r)
    ImageView iv_r;
    /**
     * A click here opens the refund confirmation. getCache and orderInfo make it invisible for
     * statuses 1, 3, 4, 6 and 7, while the history paths hide it for 1, 4, 6 and 7 only; an
     * invisible view takes no clicks, so refund is reachable only while the view is visible.
     */
    @BindView(R.id.tv_r)
    TextView tv_r;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    /**
     * Receives the QR bitmap built from OrderDetail.getQrCode; it keeps whatever the layout gave
     * it when the order carries no QR text.
     */
    @BindView(R.id.iv_erweima)
    ImageView iv_erweima;
    @BindView(R.id.tv_ticketno)
    TextView tv_ticketno;
    /**
     * Made visible only for status "2" and hidden for every other handled status.
     */
    @BindView(R.id.lay_user)
    LinearLayout lay_user;
    @BindView(R.id.tv_reminder)
    TextView tv_reminder;
    @BindView(R.id.tv_tickType)
    TextView tvTickType;//票卡类型
    /**
     * Reused by the onClick cases that start another activity; each case replaces it before use,
     * so nothing carries over between clicks.
     */
    Intent intent;
    /**
     * Holds the most recently parsed order, from the cache or from the server. It is null until
     * the first render, which is why the tv_buttom2 case checks it and the tv_seeZhanDian case
     * skips its status test while it is null.
     */
    OrderDetail orderdetail;
    /**
     * Filled from the "orderid" extra in config and used to build the cache keys and the request
     * parameters. getOrderSpec replaces it with the id the server returns, so every later request
     * and cache key uses that id.
     */
    String orderId = "";
    /**
     * These route and count strings are copied from the order only by getCache and orderInfo. The
     * history paths leave them at "", and the re-purchase case in onClick forwards them to
     * TicketActivity in that state.
     */
    String startNum = "";
    String endNum = "";
    String startName = "";
    String endName = "";
    String startId = "";
    String endId = "";
    String fee = "";
    String counts = "";
    String totalFee = "";
    /**
     * Price text in hundredths of the shown amount; the renderers divide it by 100 and compare it
     * with OrderDetail.getPrice to decide whether a discounted price is shown.
     */
    String originalPrice = "";
    /**
     * Link parameter for the map screen; the tv_seeZhanDian case does nothing while it is empty,
     * which is the case before any render.
     */
    String urlParam = "";
    int type = 0;
    int status = 0;
    int brightness;
    int isAutoBrightness = 0;
    /**
     * Read from the "id" extra. Bundle.getInt returns 0 when that key is absent, and 0 selects the
     * history path in onCreate.
     */
    int idtype;

    /**
     * Builds the screen and starts the first render. The content layout is set before
     * ButterKnife.bind so the bound ids exist, and config runs before the branch because the
     * branch reads idtype, which config fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.ac_buy_ticket_details, "详情", 1, "退票");
        ButterKnife.bind(this);
        config();
        // Only the value 1 selects the current-order cache and orderInfo. Any other value,
        // including the 0 that a missing extra gives, selects the history cache and
        // historyOrderInfo.
        if (idtype == 1) {
            getCache();
        } else {
            gethisCache();
        }
    }

    /**
     * Copies the two launch extras into fields. getExtras() returns null for an Intent with no
     * extras, and this line then throws NullPointerException. A missing "orderid" gives null, and
     * string concatenation then turns the cache keys into "orderInfonull" or
     * "historyOrderInfonull".
     */
    private void config() {
        orderId = getIntent().getExtras().getString("orderid");
        idtype = getIntent().getExtras().getInt("id");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders the current order from the JSON cached under "orderInfo" + orderId, then always
     * calls orderInfo so the server copy replaces it. The cache gives an immediate display, and
     * orderInfo re-renders over it and refreshes the cache.
     */
    private void getCache() {
        // Because "" is passed as the fallback, an absent entry reads as empty and takes the else
        // branch, which skips the local render and only queries the server.
        if (!"".equals(MySharedPreference.get("orderInfo" + orderId, "", getApplicationContext()))) {
            // "##0.00" keeps exactly two decimals and at least one integer digit, so 350 / 100
            // shows as 3.50 and 5 / 100 shows as 0.05.
            DecimalFormat df = new DecimalFormat("##0.00");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the target type for Gson; for the
            // non-generic OrderDetail class it resolves to the same type as OrderDetail.class.
            Type listType = new TypeToken<OrderDetail>() {
            }.getType();
            orderdetail = gson.fromJson(MySharedPreference.get("orderInfo" + orderId, "", getApplicationContext()), listType);
            // These copies feed the re-purchase case in onClick, which passes them on to
            // TicketActivity.
            startNum = orderdetail.getStartNum();
            endNum = orderdetail.getEndNum();
            startName = orderdetail.getStartName();
            endName = orderdetail.getEndName();
            startId = orderdetail.getStartId();
            endId = orderdetail.getEndId();
            counts = orderdetail.getCounts();
            totalFee = orderdetail.getTotalFee();
            originalPrice = orderdetail.getOriginalPrice();

            tvBegin.setText(orderdetail.getStartName());
            tvEnd.setText(orderdetail.getEndName());
            tvNum.setText(orderdetail.getCounts() + "张");
            urlParam = orderdetail.getUrlParam();
            // Worked case: originalPrice "400" with price "320" shows ￥4.00 and 优惠后3.20. If both
            // are "320", only ￥3.20 is set. If originalPrice is null, the face amount comes from
            // the price. When the two are equal, tvYouHuiMoney is left with its previous text.
            if (originalPrice != null) {
                if (!originalPrice.equals(orderdetail.getPrice())) {
                    if (!TextUtils.isEmpty(originalPrice)) {
                        // Float.valueOf throws NumberFormatException for text that is not a
                        // number, and nothing in this method catches it.
                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(originalPrice) / 100));
                    }
                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                        tvYouHuiMoney.setText("优惠后" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                    }
                } else {
                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                    tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                }
            }
            // The expiry text is shown exactly as the server sent it; an empty or null value
            // leaves tvTime unchanged.
            if (!TextUtils.isEmpty(orderdetail.getExpiredDate())) {
                tvTime.setText("截止日期  " + orderdetail.getExpiredDate());
            }
            tv_ticketno.setText(orderdetail.getTicketNo());

            //二维码
            if (orderdetail.getQrCode() != null && !"".equals(orderdetail.getQrCode())) {
                String content = orderdetail.getQrCode();
                if (!content.equals("")) {
                    Bitmap qrCodeBitmap = QrUtils.createImage(content, 480, 480, null);
                    System.out.println(">>二维码生成大小>>>" + Tools.dp2px(activity, 160));
                    iv_erweima.setImageBitmap(qrCodeBitmap);
                } else {
                    Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
                }
            }


            // getType and getStatus are called with equals, so both must be non-null in the cached
            // JSON. A type other than "1" or "2" leaves both layouts and the link label exactly as
            // they were.
            if (orderdetail.getType().equals("1")) {
                layLuXian.setVisibility(View.VISIBLE);
                layPiaoJia.setVisibility(View.GONE);
                tvSeeZhanDian.setText("查看乘车线路>>");
            } else if (orderdetail.getType().equals("2")) {
                layLuXian.setVisibility(View.GONE);
                layPiaoJia.setVisibility(View.VISIBLE);
                tvSeeZhanDian.setText("查看取票站点>>");
            }

            // Each status branch sets only the views it names, and every other view keeps its
            // earlier state. This matters because orderInfo renders on top of this cached render,
            // and because nothing here resets a view. For example, status "3" hides tvSeeZhanDian
            // and no branch ever shows it again. A status outside "1" to "7" changes none of these
            // views.
            if (orderdetail.getStatus().equals("1")) {
                iv_r.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                tvFail.setText("很抱歉！您尚未完成购票支付，该订单将在15分钟之内取消，请知晓");
                laySuccess.setVisibility(View.GONE);
                tvFail.setVisibility(View.VISIBLE);
                lay_again.setVisibility(View.VISIBLE);
                tv_again.setText("继续支付");
                tv_r.setVisibility(View.INVISIBLE);
                lay_user.setVisibility(View.GONE);
            } else if (orderdetail.getStatus().equals("2")) {
                ivStatus.setVisibility(View.GONE);
                lay_again.setVisibility(View.GONE);
                lay_user.setVisibility(View.VISIBLE);
                showProgressDialog();
                getVoucherStatus();
                tvSeeZhanDian.setTextColor(getResources().getColor(R.color.tv_4e));
                // Calls Tools.setLight with the activity and 255 each time this status is
                // rendered, so it runs again when orderInfo re-renders the same status.
                Tools.setLight(activity, 255);
                tv_reminder.setVisibility(View.VISIBLE);
            } else if (orderdetail.getStatus().equals("3")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_yilingqu);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                laySuccess.setVisibility(View.VISIBLE);
                tvFail.setVisibility(View.VISIBLE);
                tvFail.setText("您已领取此券。");
                tvSeeZhanDian.setVisibility(View.GONE);
                tv_r.setVisibility(View.INVISIBLE);
            } else if (orderdetail.getStatus().equals("4")) {
                ivStatus.setVisibility(View.GONE);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                laySuccess.setVisibility(View.GONE);
                tvFail.setVisibility(View.VISIBLE);
                tvFail.setText("很抱歉!您尚未在7天内取票,车票已过期,退款金额将自动返还。");
                iv_r.setVisibility(View.GONE);
                tv_r.setVisibility(View.INVISIBLE);
            } else if (orderdetail.getStatus().equals("5")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                tvFail.setVisibility(View.VISIBLE);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                tvFail.setText("很抱歉!系统出现异常!退款金额会在半小时之内,退还到你的原购票付款方式中，请耐心等待.");
            } else if (orderdetail.getStatus().equals("6")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_yituikuan);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                laySuccess.setVisibility(View.GONE);
                tvFail.setVisibility(View.VISIBLE);
                tvFail.setText("退款金额已退还到你的原购票付款方式中。退款详情可以通过“支付宝 - 账单”查看");
                iv_r.setVisibility(View.GONE);
                tv_r.setVisibility(View.INVISIBLE);
            } else if (orderdetail.getStatus().equals("7")) {
                tv_r.setVisibility(View.INVISIBLE);
                iv_r.setVisibility(View.GONE);
                laySuccess.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_yiguanbi);
                tvFail.setVisibility(View.VISIBLE);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                tvFail.setText("很抱歉!由于你未在15分钟之内完成支付，该订单已关闭，请知晓");
            }
            // The server is queried even after a successful cached render, so a cache hit leads to
            // two renders, and the second one overwrites every field and view it sets.
            orderInfo();
        } else {
            orderInfo();
        }


    }

    /**
     * Works like getCache but reads the "historyOrderInfo" + orderId cache and ends by calling
     * historyOrderInfo. It does not copy the route and count fields, so they keep their ""
     * defaults. Its status branches differ slightly: status "1" uses GONE for tv_r, status "2"
     * leaves ivStatus untouched, and status "3" leaves tv_r untouched.
     */
    private void gethisCache() {
        if (!"".equals(MySharedPreference.get("historyOrderInfo" + orderId, "", getApplicationContext()))) {
            DecimalFormat df = new DecimalFormat("##0.00");
            Gson gson = new Gson();
            Type listType = new TypeToken<OrderDetail>() {
            }.getType();
            orderdetail = gson.fromJson(MySharedPreference.get("historyOrderInfo" + orderId, "", getApplicationContext()), listType);
            tvBegin.setText(orderdetail.getStartName());
            tvEnd.setText(orderdetail.getEndName());
            tvNum.setText(orderdetail.getCounts() + "张");
            // Only originalPrice and urlParam are copied into fields here, because the price
            // comparison and the map link need them.
            originalPrice = orderdetail.getOriginalPrice();
            urlParam = orderdetail.getUrlParam();
            if (!TextUtils.isEmpty(orderdetail.getExpiredDate())) {
                tvTime.setText("截止日期  " + orderdetail.getExpiredDate());
            }
            tv_ticketno.setText(orderdetail.getTicketNo());
            // Uses the same price rule as getCache: originalPrice "400" with price "320" shows
            // ￥4.00 and 优惠后3.20, and equal values show the face amount only.
            if (originalPrice != null) {
                if (!originalPrice.equals(orderdetail.getPrice())) {
                    if (!TextUtils.isEmpty(originalPrice)) {
                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(originalPrice) / 100));
                    }
                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                        tvYouHuiMoney.setText("优惠后" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                    }
                } else {
                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                    tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                }
            }
            //二维码
            if (orderdetail.getQrCode() != null && !"".equals(orderdetail.getQrCode())) {
                String content = orderdetail.getQrCode();
                if (!content.equals("")) {
                    Bitmap qrCodeBitmap = QrUtils.createImage(content, 480, 480, null);
                    System.out.println(">>二维码生成大小>>>" + Tools.dp2px(activity, 160));
                    iv_erweima.setImageBitmap(qrCodeBitmap);
                } else {
                    Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
                }
            }


            if (orderdetail.getType().equals("1")) {
                layLuXian.setVisibility(View.VISIBLE);
                layPiaoJia.setVisibility(View.GONE);
            } else if (orderdetail.getType().equals("2")) {
                layLuXian.setVisibility(View.GONE);
                layPiaoJia.setVisibility(View.VISIBLE);
            }

            // Sets the same layout visibilities as the block above and also sets the link label
            // for each type.
            if (orderdetail.getType().equals("1")) {
                layLuXian.setVisibility(View.VISIBLE);
                layPiaoJia.setVisibility(View.GONE);
                tvSeeZhanDian.setText("查看乘车线路>>");
            } else if (orderdetail.getType().equals("2")) {
                layLuXian.setVisibility(View.GONE);
                layPiaoJia.setVisibility(View.VISIBLE);
                tvSeeZhanDian.setText("查看取票站点>>");
            }

            if (orderdetail.getStatus().equals("1")) {
                iv_r.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                tvFail.setText("很抱歉！您尚未完成购票支付，该订单将在15分钟之内取消，请知晓");
                laySuccess.setVisibility(View.GONE);
                tvFail.setVisibility(View.VISIBLE);
                lay_again.setVisibility(View.VISIBLE);
                tv_again.setText("继续支付");
                tv_r.setVisibility(View.GONE);
                lay_user.setVisibility(View.GONE);
            } else if (orderdetail.getStatus().equals("2")) {
                // Unlike getCache, this branch leaves ivStatus as it was; it still opens the
                // progress dialog that the getVoucherStatus callback closes.
                lay_again.setVisibility(View.GONE);
                lay_user.setVisibility(View.VISIBLE);
                showProgressDialog();
                getVoucherStatus();
                tvSeeZhanDian.setTextColor(getResources().getColor(R.color.tv_4e));
                Tools.setLight(activity, 255);
                tv_reminder.setVisibility(View.VISIBLE);
            } else if (orderdetail.getStatus().equals("3")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_yilingqu);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                laySuccess.setVisibility(View.VISIBLE);
                tvFail.setVisibility(View.VISIBLE);
                tvFail.setText("您已领取此券。");
                tvSeeZhanDian.setVisibility(View.GONE);
            } else if (orderdetail.getStatus().equals("4")) {
                ivStatus.setVisibility(View.GONE);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                laySuccess.setVisibility(View.GONE);
                tvFail.setVisibility(View.VISIBLE);
                tvFail.setText("很抱歉!您尚未在7天内取票,车票已过期,退款金额将自动返还。");
                iv_r.setVisibility(View.GONE);
                tv_r.setVisibility(View.INVISIBLE);
            } else if (orderdetail.getStatus().equals("5")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                tvFail.setVisibility(View.VISIBLE);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                tvFail.setText("很抱歉!系统出现异常!退款金额会在半小时之内,退还到你的原购票付款方式中，请耐心等待.");
            } else if (orderdetail.getStatus().equals("6")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_yituikuan);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                laySuccess.setVisibility(View.GONE);
                tvFail.setVisibility(View.VISIBLE);
                tvFail.setText("退款金额已退还到你的原购票付款方式中。退款详情可以通过“支付宝 - 账单”查看");
                iv_r.setVisibility(View.GONE);
                tv_r.setVisibility(View.INVISIBLE);
            } else if (orderdetail.getStatus().equals("7")) {
                tv_r.setVisibility(View.INVISIBLE);
                iv_r.setVisibility(View.GONE);
                laySuccess.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.mipmap.icon_yiguanbi);
                tvFail.setVisibility(View.VISIBLE);
                lay_again.setVisibility(View.VISIBLE);
                lay_user.setVisibility(View.GONE);
                tvFail.setText("很抱歉!由于你未在15分钟之内完成支付，该订单已关闭，请知晓");
            }
            // As in getCache, the server request runs whether or not a cached copy was rendered.
            historyOrderInfo();
        } else {
            historyOrderInfo();
        }


    }

    /**
     * ButterKnife routes clicks on these five ids here. Most cases read state that a render must
     * already have filled, so taps made before the first render either do nothing or forward empty
     * values.
     */
    @OnClick({R.id.lay_again, R.id.tv_buttom1, R.id.tv_buttom2, R.id.tv_r, R.id.tv_seeZhanDian})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_again:
                // getText returns a CharSequence, and this compares it with a String literal
                // through equals. Only text that matches one of the two literals triggers an
                // action; any other text makes the click do nothing.
                if (tv_again.getText().equals("重新购票")) {
                    // Starts a new purchase with the same stations, count and fee as this order,
                    // using type "1". In history mode these fields are still "", because only the
                    // current-order paths fill them.
                    intent = new Intent(getApplicationContext(), TicketActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("startNum", startNum);
                    intent.putExtra("endNum", endNum);
                    intent.putExtra("startName", startName);
                    intent.putExtra("endName", endName);
                    intent.putExtra("startId", startId);
                    intent.putExtra("endId", endId);
                    intent.putExtra("counts", counts);
                    intent.putExtra("totalFee", totalFee);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing TicketActivity in the task is
                    // brought forward and the activities above it are cleared. finish then removes
                    // this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (tv_again.getText().equals("继续支付")) {
                    // Resuming payment needs a fresh order string from the server, so this click
                    // starts the getOrderSpec request rather than paying directly.
                    getOrderSpec();
                }
                break;
            case R.id.tv_buttom1:
                intent = new Intent(getApplicationContext(), UseGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_buttom2:
                // Before any render there is no order, so the tap does nothing. Afterwards the
                // start station id and name are used, with an empty line id and from set to "2".
                if (orderdetail != null) {
                    intent = new Intent(getApplicationContext(), RouteDetailActivity.class);
                    intent.putExtra("id", orderdetail.getStartId());
                    intent.putExtra("title", orderdetail.getStartName());
                    intent.putExtra("lineid", "");
                    intent.putExtra("from", "2");
                    startActivity(intent);
                }
                break;
            case R.id.tv_r:
                // The refund request is sent only from the confirm callback; cancelling dismisses
                // the dialog with no request made.
                MyDialog dialog_bg = new MyDialog(activity, -1, "温馨提示", "你确认要退票吗？\n购票金额会在半小时内\n退还到支付宝中。", new MyDialogOnClick() {
                    @Override
                    public void sureOnClick(View v) {
                        refund();
                    }

                    @Override
                    public void cancleOnClick(View v) {
                    }
                });
                dialog_bg.show();
                break;
            case R.id.tv_seeZhanDian:
                // For statuses "1", "6" and "7" the link does nothing. The status is checked only
                // when an order has been loaded; before that, the empty urlParam check below stops
                // the tap.
                if (orderdetail != null && (orderdetail.getStatus().equals("1") || orderdetail.getStatus().equals("6") || orderdetail.getStatus().equals("7"))) {
                    break;
                }
                if (!TextUtils.isEmpty(urlParam)) {
                    // Opens the map screen with the order's link parameter and type "2"; the label
                    // set by the type branches says whether this shows the route or the pickup
                    // station.
                    Intent intent = new Intent(getApplicationContext(), LineMapActivity.class);
                    intent.putExtra("url", urlParam);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Required override from AActivity; this screen gives it no behaviour.
     */
    @Override
    public void rListener(View view) {

    }

    /**
     * Requests the current order with op orderInfo. On status 0 it parses orderInfo, updates the
     * route and price fields, renders it with the same rules as getCache and saves the raw JSON
     * under "orderInfo" + orderId for the next cached render. On -20 it logs the user out, and on
     * any other status it shows the server's msg.
     */
    private void orderInfo() {
        // The builder from OkHttpFinal is given HttpsConfig's socket factory and the platform's
        // default hostname verifier before each request; every request method in this class
        // repeats this setup.
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        okHttpClientBuilder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "orderInfo");
        params.addFormDataPart("orderId", orderId);
        // The token is whatever is stored under "userid"; the -20 branch clears that value, so a
        // later request sends an empty token.
        params.addFormDataPart("token", MySharedPreference.get("userid", ""
                , getApplicationContext()));
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(BuyTicketDetails.this) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status field is read as a string and parsed. Text that is not an integer
                    // throws NumberFormatException, which the JSONException catch below does not
                    // handle.
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0: //请求成功
                            DecimalFormat df = new DecimalFormat("##0.00");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<OrderDetail>() {
                            }.getType();
                            // A missing "orderInfo" key makes getString throw JSONException, which
                            // skips the rest of the render and the cache write.
                            orderdetail = gson.fromJson(jsonObject.getString("orderInfo"), listType);
                            startNum = orderdetail.getStartNum();
                            endNum = orderdetail.getEndNum();
                            startName = orderdetail.getStartName();
                            endName = orderdetail.getEndName();
                            startId = orderdetail.getStartId();
                            endId = orderdetail.getEndId();
                            counts = orderdetail.getCounts();
                            totalFee = orderdetail.getTotalFee();
                            originalPrice = orderdetail.getOriginalPrice();

                            tvBegin.setText(orderdetail.getStartName());
                            tvEnd.setText(orderdetail.getEndName());
                            tvNum.setText(orderdetail.getCounts() + "张");
                            urlParam = orderdetail.getUrlParam();
                            // Uses the same price rule as the cached render: a discounted pair
                            // such as "400" and "320" gives ￥4.00 and 优惠后3.20.
                            if (originalPrice != null) {
                                if (!originalPrice.equals(orderdetail.getPrice())) {
                                    if (!TextUtils.isEmpty(originalPrice)) {
                                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(originalPrice) / 100));
                                    }
                                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                                        tvYouHuiMoney.setText("优惠后" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                                    tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                                }
                            }
                            if (!TextUtils.isEmpty(orderdetail.getExpiredDate())) {
                                tvTime.setText("截止日期  " + orderdetail.getExpiredDate());
                            }
                            tv_ticketno.setText(orderdetail.getTicketNo());

                            //二维码
                            if (orderdetail.getQrCode() != null && !"".equals(orderdetail.getQrCode())) {
                                String content = orderdetail.getQrCode();
                                if (!content.equals("")) {
                                    Bitmap qrCodeBitmap = QrUtils.createImage(content, 480, 480, null);
                                    System.out.println(">>二维码生成大小>>>" + Tools.dp2px(activity, 160));
                                    iv_erweima.setImageBitmap(qrCodeBitmap);
                                } else {
                                    Toast.makeText(BuyTicketDetails.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (orderdetail.getType().equals("1")) {
                                layLuXian.setVisibility(View.VISIBLE);
                                layPiaoJia.setVisibility(View.GONE);
                                tvSeeZhanDian.setText("查看乘车线路>>");
                            } else if (orderdetail.getType().equals("2")) {
                                layLuXian.setVisibility(View.GONE);
                                layPiaoJia.setVisibility(View.VISIBLE);
                                tvSeeZhanDian.setText("查看取票站点>>");
                            }

                            // The status branches match getCache. The visible difference is that
                            // status "2" here does not open a progress dialog, but the
                            // getVoucherStatus callback still calls dismissProgressDialog.
                            if (orderdetail.getStatus().equals("1")) {
                                iv_r.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                                tvFail.setText("很抱歉！您尚未完成购票支付，该订单将在15分钟之内取消，请知晓");
                                laySuccess.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                lay_again.setVisibility(View.VISIBLE);
                                tv_again.setText("继续支付");
                                tv_r.setVisibility(View.INVISIBLE);
                                lay_user.setVisibility(View.GONE);
                            } else if (orderdetail.getStatus().equals("2")) {
                                ivStatus.setVisibility(View.GONE);
                                lay_again.setVisibility(View.GONE);
                                lay_user.setVisibility(View.VISIBLE);
                                getVoucherStatus();
                                tvSeeZhanDian.setTextColor(getResources().getColor(R.color.tv_4e));
                                Tools.setLight(activity, 255);
                                tv_reminder.setVisibility(View.VISIBLE);
                            } else if (orderdetail.getStatus().equals("3")) {
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_yilingqu);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.VISIBLE);
                                tvFail.setVisibility(View.VISIBLE);
                                tvFail.setText("您已领取此券。");
                                tvSeeZhanDian.setVisibility(View.GONE);
                                tv_r.setVisibility(View.INVISIBLE);
                            } else if (orderdetail.getStatus().equals("4")) {
                                ivStatus.setVisibility(View.GONE);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                tvFail.setText("很抱歉!您尚未在7天内取票,车票已过期,退款金额将自动返还。");
                                iv_r.setVisibility(View.GONE);
                                tv_r.setVisibility(View.INVISIBLE);
                            } else if (orderdetail.getStatus().equals("5")) {
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                                tvFail.setVisibility(View.VISIBLE);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                tvFail.setText("很抱歉!系统出现异常!退款金额会在半小时之内,退还到你的原购票付款方式中，请耐心等待.");
                            } else if (orderdetail.getStatus().equals("6")) {
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_yituikuan);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                tvFail.setText("退款金额已退还到你的原购票付款方式中。退款详情可以通过“支付宝 - 账单”查看");
                                iv_r.setVisibility(View.GONE);
                                tv_r.setVisibility(View.INVISIBLE);
                            } else if (orderdetail.getStatus().equals("7")) {
                                tv_r.setVisibility(View.INVISIBLE);
                                iv_r.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_yiguanbi);
                                tvFail.setVisibility(View.VISIBLE);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                tvFail.setText("很抱歉!由于你未在15分钟之内完成支付，该订单已关闭，请知晓");
                            }
                            // The cache is written only after a successful render. The raw
                            // orderInfo text is stored, not the OrderDetail, so the next getCache
                            // parses exactly what the server sent.
                            MySharedPreference.save("orderInfo" + orderId, jsonObject.getString("orderInfo")
                                    , getApplicationContext());
                            break;
                        // On -20 the stored token is cleared, "index" is set to "1", the login
                        // screen is opened and this screen is closed.
                        case -20://token失效
                            MySharedPreference.save("userid", "", getApplicationContext());
                            MySharedPreference.save("index", "1", getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            // Any status other than 0 or -20 shows the server's msg text; a reply
                            // with no msg throws JSONException and only prints the trace.
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base callback is called after the reply is handled, whether parsing
                // succeeded or not.
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Same request and reply flow as orderInfo, but it uses op historyOrderInfo and the
     * "historyOrderInfo" + orderId cache key. It does not update the route and count fields.
     */
    private void historyOrderInfo() {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        okHttpClientBuilder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "historyOrderInfo");
        params.addFormDataPart("orderId", orderId);
        params.addFormDataPart("token", MySharedPreference.get("userid", ""
                , getApplicationContext()));
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(BuyTicketDetails.this) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in orderInfo, a status that is not an integer throws
                    // NumberFormatException, which is not caught here.
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0: //请求成功
                            DecimalFormat df = new DecimalFormat("##0.00");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<OrderDetail>() {
                            }.getType();
                            orderdetail = gson.fromJson(jsonObject.getString("orderInfo"), listType);
                            tvBegin.setText(orderdetail.getStartName());
                            tvEnd.setText(orderdetail.getEndName());
                            tvNum.setText(orderdetail.getCounts() + "张");
                            originalPrice = orderdetail.getOriginalPrice();
                            urlParam = orderdetail.getUrlParam();
                            if (!TextUtils.isEmpty(orderdetail.getExpiredDate())) {
                                tvTime.setText("截止日期  " + orderdetail.getExpiredDate());
                            }
                            tv_ticketno.setText(orderdetail.getTicketNo());
                            if (originalPrice != null) {
                                if (!originalPrice.equals(orderdetail.getPrice())) {
                                    if (!TextUtils.isEmpty(originalPrice)) {
                                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(originalPrice) / 100));
                                    }
                                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                                        tvYouHuiMoney.setText("优惠后" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                                        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(orderdetail.getPrice())) {
                                    tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100));
                                }
                            }
                            //二维码
                            if (orderdetail.getQrCode() != null && !"".equals(orderdetail.getQrCode())) {
                                String content = orderdetail.getQrCode();
                                if (!content.equals("")) {
                                    Bitmap qrCodeBitmap = QrUtils.createImage(content, 480, 480, null);
                                    System.out.println(">>二维码生成大小>>>" + Tools.dp2px(activity, 160));
                                    iv_erweima.setImageBitmap(qrCodeBitmap);
                                } else {
                                    Toast.makeText(BuyTicketDetails.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (orderdetail.getType().equals("1")) {
                                layLuXian.setVisibility(View.VISIBLE);
                                layPiaoJia.setVisibility(View.GONE);
                            } else if (orderdetail.getType().equals("2")) {
                                layLuXian.setVisibility(View.GONE);
                                layPiaoJia.setVisibility(View.VISIBLE);
                            }

                            // This block sets the link label for each type along with the same
                            // layout visibilities.
                            if (orderdetail.getType().equals("1")) {
                                layLuXian.setVisibility(View.VISIBLE);
                                layPiaoJia.setVisibility(View.GONE);
                                tvSeeZhanDian.setText("查看乘车线路>>");
                            } else if (orderdetail.getType().equals("2")) {
                                layLuXian.setVisibility(View.GONE);
                                layPiaoJia.setVisibility(View.VISIBLE);
                                tvSeeZhanDian.setText("查看取票站点>>");
                            }

                            if (orderdetail.getStatus().equals("1")) {
                                iv_r.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                                tvFail.setText("很抱歉！您尚未完成购票支付，该订单将在15分钟之内取消，请知晓");
                                laySuccess.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                lay_again.setVisibility(View.VISIBLE);
                                tv_again.setText("继续支付");
                                tv_r.setVisibility(View.GONE);
                                lay_user.setVisibility(View.GONE);
                            } else if (orderdetail.getStatus().equals("2")) {
                                lay_again.setVisibility(View.GONE);
                                lay_user.setVisibility(View.VISIBLE);
                                getVoucherStatus();
                                tvSeeZhanDian.setTextColor(getResources().getColor(R.color.tv_4e));
                                Tools.setLight(activity, 255);
                                tv_reminder.setVisibility(View.VISIBLE);
                            } else if (orderdetail.getStatus().equals("3")) {
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_yilingqu);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.VISIBLE);
                                tvFail.setVisibility(View.VISIBLE);
                                tvFail.setText("您已领取此券。");
                                tvSeeZhanDian.setVisibility(View.GONE);
                            } else if (orderdetail.getStatus().equals("4")) {
                                ivStatus.setVisibility(View.GONE);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                tvFail.setText("很抱歉!您尚未在7天内取票,车票已过期,退款金额将自动返还。");
                                iv_r.setVisibility(View.GONE);
                                tv_r.setVisibility(View.INVISIBLE);
                            } else if (orderdetail.getStatus().equals("5")) {
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
                                tvFail.setVisibility(View.VISIBLE);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                tvFail.setText("很抱歉!系统出现异常!退款金额会在半小时之内,退还到你的原购票付款方式中，请耐心等待.");
                            } else if (orderdetail.getStatus().equals("6")) {
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_yituikuan);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.GONE);
                                tvFail.setVisibility(View.VISIBLE);
                                tvFail.setText("退款金额已退还到你的原购票付款方式中。退款详情可以通过“支付宝 - 账单”查看");
                                iv_r.setVisibility(View.GONE);
                                tv_r.setVisibility(View.INVISIBLE);
                            } else if (orderdetail.getStatus().equals("7")) {
                                tv_r.setVisibility(View.INVISIBLE);
                                iv_r.setVisibility(View.GONE);
                                laySuccess.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setBackgroundResource(R.mipmap.icon_yiguanbi);
                                tvFail.setVisibility(View.VISIBLE);
                                lay_again.setVisibility(View.VISIBLE);
                                lay_user.setVisibility(View.GONE);
                                tvFail.setText("很抱歉!由于你未在15分钟之内完成支付，该订单已关闭，请知晓");
                            }
                            // Saves the raw reply under the history key so the next gethisCache
                            // render matches this server copy.
                            MySharedPreference.save("historyOrderInfo" + orderId, jsonObject.getString("orderInfo")
                                    , getApplicationContext());
                            break;
                        case -20://token失效
                            MySharedPreference.save("userid", "", getApplicationContext());
                            MySharedPreference.save("index", "1", getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Asks the server to refund the order. The order id is sent under the form key "id", not
     * "orderId" as in the other requests. The progress dialog opened here is closed on both the
     * success and failure callbacks.
     */
    private void refund() {
        showProgressDialog();
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        okHttpClientBuilder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "refund");
        params.addFormDataPart("id", orderId);
        params.addFormDataPart("token", MySharedPreference.get("userid", ""
                , getApplicationContext()));
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(BuyTicketDetails.this) {
            @Override
            public void onMySuccess(String response) {
                dismissProgressDialog();
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0: //请求成功
                            // On success the screen closes, and the "message" preference is set to
                            // "1", the same flag the payment success path sets.
                            showToast("退票成功");
                            finish();
                            MySharedPreference.save("message", "1", getApplicationContext());
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called again after the switch, so the dialog is also closed when the reply fails
                // to parse.
                dismissProgressDialog();
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissProgressDialog();
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Posts op getVoucherStatus for the current orderId. No branch of the reply changes any state,
     * so its only visible effect is closing the progress dialog that the status "2" render opened.
     */
    private void getVoucherStatus() {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        okHttpClientBuilder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getVoucherStatus");
        params.addFormDataPart("orderId", orderId);
        params.addFormDataPart("token", MySharedPreference.get("userid", ""
                , getApplicationContext()));
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(BuyTicketDetails.this) {
            @Override
            public void onMySuccess(String response) {
                dismissProgressDialog();
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    // Status 0 only breaks out of the switch, and any other status has no case, so
                    // the parsed reply is discarded either way.
                    switch (status) {
                        case 0: //请求成功
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissProgressDialog();
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Fetches a payment order string for this order and hands it to the Alipay SDK. The id sent is
     * read again from the launch Intent rather than from the orderId field, so a second tap sends
     * the original id even after the field has been replaced.
     */
    private void getOrderSpec() {
        showProgressDialog();
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        okHttpClientBuilder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getOrderSpec");
        params.addFormDataPart("orderId", getIntent().getExtras().getString("orderid"));
        params.addFormDataPart("token", MySharedPreference.get("userid", ""
                , getApplicationContext()));
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(BuyTicketDetails.this) {
            @Override
            public void onMySuccess(String response) {
                dismissProgressDialog();
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0: //请求成功
                            // Replaces the orderId field with the id the server returns; later
                            // refund, voucher and cache-key uses take this value.
                            orderId = jsonObject.getString("orderId");
                            // payInfo is assigned once, so it is effectively final and the
                            // anonymous Runnable below can capture it.
                            String payInfo = jsonObject.getString("orderSpec");//服务器返回的订单信息
                            System.out.println(">>sign>>>" + payInfo);
                            /**
                             * 发起支付宝调用
                             */
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(BuyTicketDetails.this);
                                    String result = alipay.pay(payInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                            break;
                        case -20://token失效
                            MySharedPreference.save("userid", "", getApplicationContext());
                            MySharedPreference.save("index", "1", getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog was already closed at the top of this callback, and this call repeats
                // that close after the switch.
                dismissProgressDialog();
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissProgressDialog();
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Message tag that links the payment thread's result to the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs on that thread and can show Toasts and finish the activity.
     * The lint suppression covers the warning for a non-static Handler that holds a reference to
     * the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw string from PayTask.pay, and the branch below is
                    // chosen from its result status; resultInfo is read but not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyTicketDetails.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                        MySharedPreference.save("message", "1", getApplicationContext());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BuyTicketDetails.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(BuyTicketDetails.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
            }
        }

    };

}
