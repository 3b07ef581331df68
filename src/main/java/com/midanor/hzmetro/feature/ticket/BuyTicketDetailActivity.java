/*
 * Displays one metro ticket order, lets the user refund it, resume its payment or re-create it,
 * and opens related route, station and guide screens. onCreate reads the order id and mode from
 * the launching intent, then asks TicketViewModel for either the in-progress or the history
 * detail. Each successful response goes through showOrderInfo, which stores the OrderDetail and
 * route fields and switches views by the order's type and status. Click handlers then read that
 * stored state. Resuming payment fetches an order spec, runs the Alipay PayTask on a worker thread
 * and returns its result to the main thread through mHandler.
 */
package com.midanor.hzmetro.feature.ticket;

import android.arch.lifecycle.ViewModelProviders;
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

import com.alipay.sdk.app.PayTask;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.alipay.pay.PayResult;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.dialog.MyDialog;
import com.midanor.hzmetro.dialog.MyDialogOnClick;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.QrUtils;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.DecimalFormat;

public class BuyTicketDetailActivity extends AActivity {

  int type = 0;
  int status = 0;//成功与失败
  int isAutoBrightness = 0;//是否是自动还是手动
  int brightness;//获取当前亮度的int值
  // 用于重新跳到“创建订单”页面的“创建订单”参数
  String startNum = "";
  String endNum = "";
  String startName = "";
  String endName = "";
  String startId = "";
  String endId = "";
  String fee = "";
  String counts = "";
  String totalFee = "";
  String originalPrice = "";
  /**
   * Message code that marks a payment result posted from the pay thread; handleMessage ignores any
   * other code.
   */
  private static final int SDK_PAY_FLAG = 1;
  @BindView(R.id.tv_ticketno)
  TextView tv_ticketno;
  @BindView(R.id.lay_success)
  LinearLayout laySuccess;
  @BindView(R.id.lay_luXian)
  LinearLayout layLuXian;
  @BindView(R.id.lay_piaoJia)
  LinearLayout layPiaoJia;
  @BindView(R.id.tv_begin)
  TextView tvBegin;//出发点
  @BindView(R.id.tv_end)
  TextView tvEnd;//到达点
  @BindView(R.id.tv_num)
  TextView tvNum;//数量
  @BindView(R.id.tv_fail)
  TextView tvFail;//支付失败
  @BindView(R.id.tv_time)
  TextView tvTime;//截止日期
  @BindView(R.id.tv_reminder)
  TextView tv_reminder;//温馨提示
  @BindView(R.id.tv_money)
  TextView tvMoney;//实收金额
  @BindView(R.id.tv_biaoTi)
  TextView tvBiaoTi;//票种
  @BindView(R.id.tv_piaoMianMoney)
  TextView tvPiaoMianMoney;
  @BindView(R.id.tv_youHuiMoney)
  TextView tvYouHuiMoney;
  @BindView(R.id.tv_buttom1)
  TextView tvButtom1;
  @BindView(R.id.tv_buttom2)
  TextView tvButtom2;
  @BindView(R.id.tv_seeZhanDian)
  TextView tvSeeZhanDian;
  @BindView(R.id.tv_tickType)
  TextView tvTickType;
  @BindView(R.id.lay_again)
  LinearLayout lay_again;//失败的状况下
  @BindView(R.id.tv_again)
  TextView tv_again;//失败的状况下
  @BindView(R.id.iv_erweima)//二维码
  ImageView iv_erweima;
  @BindView(R.id.line)
  View line;
  @BindView(R.id.lay_user)
  LinearLayout lay_user;
  @BindView(R.id.iv_r)
  ImageView iv_r;
  @BindView(R.id.tv_r)
  TextView tv_r;
  @BindView(R.id.iv_status)
  ImageView ivStatus;
  @BindView(R.id.fl_root)
  FrameLayout flRoot;

  /**
   * Obtained from ViewModelProviders in onCreate, so the same TicketViewModel instance is returned
   * to this activity across configuration changes.
   */
  TicketViewModel mViewModel;
  /**
   * Holds every request subscription made here, so onDestroy can cancel them all at once.
   */
  CompositeDisposable mDisposable;
  String urlParam = "";//查看站点页面使用的参数
  String orderId = "";
  int idtype;//等于1，查询进行中的订单详情；否则查询历史订单详情
  /**
   * Stays null until the first detail response arrives; the click handlers check it before reading
   * order fields.
   */
  OrderDetail orderdetail;
  /**
   * One Intent field is reused by several click branches; each branch builds a new Intent before
   * using it.
   */
  Intent intent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout2Title(R.layout.ac_buy_ticket_details, "详情", 1, "退票");

    // Views must be bound before any request starts, because the request callbacks write to these
    // views.
    ButterKnife.bind(this);

    mViewModel = ViewModelProviders.of(this).get(TicketViewModel.class);
    mDisposable = new CompositeDisposable();

    // Must run before the request below, since it fills orderId and idtype.
    config();
    if (idtype == 1) {
      orderInfo();//查询进行中的详情
    } else {
      historyOrderInfo();
    }
  }

  private void config() {
    // Requires the launching intent to carry extras; getExtras() returning null would throw here.
    orderId = this.getIntent().getExtras().getString("orderid");
    // getInt returns 0 when "id" is missing, so such a launch loads the history detail.
    idtype = this.getIntent().getExtras().getInt("id");

  }

  @Override
  public void rListener(View view) {

  }

  @Override
  protected void onDestroy() {
    // Cancels pending requests so their callbacks no longer update views after the activity is
    // destroyed.
    mDisposable.dispose();
    super.onDestroy();
  }

  @OnClick({R.id.tv_seeZhanDian, R.id.tv_buttom1, R.id.tv_buttom2, R.id.tv_r, R.id.lay_again})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_r://退票
        // The refund request is sent only when the user confirms; cancelling does nothing.
        final MyDialog myDialog = new MyDialog(activity, -1,
            "温馨提示", "你确认要退票吗？\n购票金额会在半小时内\n退还到支付宝中。",
            new MyDialogOnClick() {
              @Override
              public void sureOnClick(View v) {
                refund();
              }

              @Override
              public void cancleOnClick(View v) {

              }
            });
        myDialog.show();
        break;
      case R.id.tv_buttom1://使用说明
        intent = new Intent(getApplicationContext(), UseGuideActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_buttom2://公交车
        // Before the detail has loaded, this tap is ignored.
        if (orderdetail != null) {
          intent = new Intent(getApplicationContext(), RouteDetailActivity.class);
          intent.putExtra("id", orderdetail.getStartId());
          intent.putExtra("title", orderdetail.getStartName());
          intent.putExtra("lineid", "");
          intent.putExtra("from", "2");
          startActivity(intent);
        }

        break;
      case R.id.tv_seeZhanDian://查看站点
        if (orderdetail != null) {
          // Orders in status 1, 6 or 7 do not open the line map. If orderdetail is still null, the
          // urlParam check below also blocks navigation, because urlParam stays empty until
          // showOrderInfo runs.
          if (orderdetail.getStatus().equals("1") || orderdetail.getStatus().equals("6")
              || orderdetail.getStatus().equals("7")) {
            return;
          }
        }
        if (!TextUtils.isEmpty(urlParam)) {
          Intent intent = new Intent(getApplicationContext(), LineMapActivity.class);
          intent.putExtra("url", urlParam);
          intent.putExtra("type", "2");
          startActivity(intent);
        }
        break;
      case R.id.lay_again:
        // The action depends on the button's current text. showOrderInfo sets "继续支付" only for
        // status 1, so for other statuses the text stays whatever it already was.
        if (tv_again.getText().equals("重新购票")) {
          intent = new Intent(getApplicationContext(), CreateOrderActivity.class);
          intent.putExtra("type", "1");//是从什么地方返回的CreateOrderActivity
          intent.putExtra("startNum", startNum);
          intent.putExtra("endNum", endNum);
          intent.putExtra("startName", startName);
          intent.putExtra("endName", endName);
          intent.putExtra("startId", startId);
          intent.putExtra("endId", endId);
          intent.putExtra("counts", counts);
          intent.putExtra("totalFee", totalFee);
          // CLEAR_TOP reuses an existing CreateOrderActivity in the back stack, and finish() then
          // closes this detail screen.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        } else if (tv_again.getText().equals("继续支付")) {
          getOrderSpec();
        }
        break;
    }
  }

  /**
   * Loads the in-progress order detail. Each emitted OrderDetail replaces the stored one and
   * redraws the screen in non-history mode.
   */
  private void orderInfo() {
    mDisposable.add(mViewModel.getOrderInfo(orderId)
        .subscribeWith(new DisposableSubscriber<OrderDetail>() {
          @Override
          public void onNext(OrderDetail value) {
            orderdetail = value;
            showOrderInfo(false);
          }

          @Override
          public void onError(Throwable e) {
            // An expired or invalid token clears the login state and sends the user to
            // LoginActivity. Any other error only shows its message.
            if (e instanceof BadTokenException) {
              mViewModel.resetIndex();
              mViewModel.clearToken();
              Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
              startActivity(intent);
              finish();
            } else {
              Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onComplete() {

          }
        }));
  }

  /**
   * Same flow as orderInfo, but it uses the history endpoint and redraws in history mode.
   */
  private void historyOrderInfo() {
    mDisposable.add(mViewModel.getHistoryOrderInfo(orderId)
        .subscribeWith(new DisposableSubscriber<OrderDetail>() {
          @Override
          public void onNext(OrderDetail value) {
            orderdetail = value;
            showOrderInfo(true);
          }

          @Override
          public void onError(Throwable e) {
            if (e instanceof BadTokenException) {
              mViewModel.clearToken();
              mViewModel.resetIndex();
              Intent intent = new Intent(activity, LoginActivity.class);
              startActivity(intent);
              finish();
            } else {
              Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onComplete() {

          }
        }));
  }


  /**
   * Copies the route fields that the "重新购票" branch of onClick needs, fills the text views, and
   * then picks a layout from the order's type and status. Those two values must be non-null
   * because equals is called on them.
   */
  private void showOrderInfo(boolean ishistory) {
    // In-progress and history orders both fill the fields that "重新购票" passes back to
    // CreateOrderActivity.
    startNum = orderdetail.getStartNum();
    endNum = orderdetail.getEndNum();
    startName = orderdetail.getStartName();
    endName = orderdetail.getEndName();
    startId = orderdetail.getStartId();
    endId = orderdetail.getEndId();
    counts = orderdetail.getCounts();
    totalFee = orderdetail.getTotalFee();

    // Amounts arrive as strings in cents. For example, "1500" divided by 100f formats as "15.00",
    // and "5" formats as "0.05". A non-numeric string makes Float.valueOf throw.
    DecimalFormat df = new DecimalFormat("##0.00");//金额精确到0.00
    originalPrice = orderdetail.getOriginalPrice();
    tvBegin.setText(orderdetail.getStartName());
    tvEnd.setText(orderdetail.getEndName());
    tvNum.setText(orderdetail.getCounts() + "张");
    urlParam = orderdetail.getUrlParam();
    if (!TextUtils.isEmpty(orderdetail.getExpiredDate())) {
      tvTime.setText("截止日期  " + orderdetail.getExpiredDate());
    }

    tv_ticketno.setText(orderdetail.getTicketNo());

    // A discount is shown only when the original price differs from the price. For example,
    // original "400" and price "300" give "￥4.00" plus "优惠后3.00". An empty or equal original price
    // shows only the price, as "￥3.00".
    if (!TextUtils.isEmpty(originalPrice)) {
      if (!originalPrice.equals(orderdetail.getPrice())) {
        if (!TextUtils.isEmpty(originalPrice)) {
          tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(originalPrice) / 100f));
        }
        if (!TextUtils.isEmpty(orderdetail.getPrice())) {
          tvYouHuiMoney.setText("优惠后" + df.format(Float.valueOf(orderdetail.getPrice()) / 100f));
        }
      } else {
        if (!TextUtils.isEmpty(orderdetail.getPrice())) {
          tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100f));
        }
      }
    } else {
      if (!TextUtils.isEmpty(orderdetail.getPrice())) {
        tvPiaoMianMoney.setText("￥" + df.format(Float.valueOf(orderdetail.getPrice()) / 100f));
      }
    }

    //生成二维码
    if (orderdetail.getQrCode() != null && !"".equals(orderdetail.getQrCode())) {
      String text = orderdetail.getQrCode();
      if (!text.equals("")) {
        // Renders the QR code text into a 480 by 480 bitmap for the ticket image.
        Bitmap mBitmap = QrUtils.createImage(text, 480, 480, null);
        System.out.println(">>二维码生成大小>>>" + Tools.dp2px(activity, 160));
        iv_erweima.setImageBitmap(mBitmap);
      } else {
        Toast.makeText(BuyTicketDetailActivity.this,
            "Text can not be empty", Toast.LENGTH_SHORT).show();
      }
    }

    // Type 1 shows the route layout and type 2 the price layout. Any other type leaves both
    // layouts as they already were.
    if (orderdetail.getType().equals("1")) //车票显示模型
    {
      layLuXian.setVisibility(View.VISIBLE);
      layPiaoJia.setVisibility(View.GONE);
      tvSeeZhanDian.setText("查看乘车线路>>");
    } else if (orderdetail.getType().equals("2")) //票价显示模型
    {
      layLuXian.setVisibility(View.GONE);
      layPiaoJia.setVisibility(View.VISIBLE);
      tvSeeZhanDian.setText("查看取票站点>>");
    }
    // Each status branch sets its own views. Views that a branch does not touch keep their layout
    // default or an earlier value.
    if (orderdetail.getStatus().equals("1")) { //订单处理中
      iv_r.setVisibility(View.GONE);
      ivStatus.setVisibility(View.VISIBLE);
      ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
      tvFail.setText("很抱歉！您尚未完成购票支付，该订单将在15分钟之内取消，请知晓");
      laySuccess.setVisibility(View.GONE);
      tvFail.setVisibility(View.VISIBLE);
      lay_again.setVisibility(View.VISIBLE);
      tv_again.setText("继续支付");
      // In-progress mode keeps tv_r's space in the layout with INVISIBLE. History mode removes it
      // with GONE.
      tv_r.setVisibility(ishistory ? View.GONE : View.INVISIBLE);
      lay_user.setVisibility(View.GONE);
    } else if (orderdetail.getStatus().equals("2")) { //购票成功
      // The history screen leaves ivStatus as it is for status 2.
      if (!ishistory) {
        ivStatus.setVisibility(View.GONE);
      }
      laySuccess.setVisibility(View.VISIBLE);
      tvFail.setVisibility(View.GONE);
      tv_r.setVisibility(View.VISIBLE);
      lay_again.setVisibility(View.GONE);
      lay_user.setVisibility(View.VISIBLE);
      // Runs a separate status request for successful orders; its result does not change any view.
      getVoucherStatus();
      tvSeeZhanDian.setTextColor(this.getResources().getColor(R.color.tv_4e)); //改变颜色
      Tools.setLight(activity, 255); //手动把亮度调到255
      tv_reminder.setVisibility(View.VISIBLE);
    } else if (orderdetail.getStatus().equals("3")) { //已领取
      ivStatus.setVisibility(View.VISIBLE);
      ivStatus.setBackgroundResource(R.mipmap.icon_yilingqu);
      lay_again.setVisibility(View.VISIBLE);
      lay_user.setVisibility(View.GONE);
      laySuccess.setVisibility(View.VISIBLE);
      tvFail.setVisibility(View.VISIBLE);
      tvFail.setText("您已领取此券。");
      tvSeeZhanDian.setVisibility(View.GONE);
      if (!ishistory) {
        tv_r.setVisibility(View.INVISIBLE);
      }
    } else if (orderdetail.getStatus().equals("4")) { //已失效
      ivStatus.setVisibility(View.GONE);
      lay_again.setVisibility(View.VISIBLE);
      lay_user.setVisibility(View.GONE);
      laySuccess.setVisibility(View.GONE);
      tvFail.setVisibility(View.VISIBLE);
      tvFail.setText("很抱歉!您尚未在7天内取票,车票已过期,退款金额将自动返还。");
      iv_r.setVisibility(View.GONE);
      tv_r.setVisibility(View.INVISIBLE);
    } else if (orderdetail.getStatus().equals("5")) { //退票处理中
      ivStatus.setVisibility(View.VISIBLE);
      ivStatus.setBackgroundResource(R.mipmap.icon_chulizhong);
      tvFail.setVisibility(View.VISIBLE);
      lay_again.setVisibility(View.VISIBLE);
      lay_user.setVisibility(View.GONE);
      tvFail.setText("很抱歉!系统出现异常!退款金额会在半小时之内,退还到你的原购票付款方式中，请耐心等待.");
    } else if (orderdetail.getStatus().equals("6")) { //已退款
      ivStatus.setVisibility(View.VISIBLE);
      ivStatus.setBackgroundResource(R.mipmap.icon_yituikuan);
      lay_again.setVisibility(View.VISIBLE);
      lay_user.setVisibility(View.GONE);
      laySuccess.setVisibility(View.GONE);
      tvFail.setVisibility(View.VISIBLE);
      tvFail.setText("退款金额已退还到你的原购票付款方式中。退款详情可以通过“支付宝 - 账单”查看");
      iv_r.setVisibility(View.GONE);
      tv_r.setVisibility(View.INVISIBLE);
    } else if (orderdetail.getStatus().equals("7")) { //已关闭订单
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

  }

  /**
   * Shows a progress dialog for the refund request and dismisses it on both completion and error.
   */
  private void refund() {
    showProgressDialog();
    mDisposable.add(mViewModel.refund(orderId)
        .subscribeWith(new DisposableCompletableObserver() {
          @Override
          public void onComplete() {
            dismissProgressDialog();
            Toast.makeText(activity, "退票成功", Toast.LENGTH_SHORT).show();
            // Leaves the detail screen once the refund completes, so it never shows the old
            // status.
            finish();
          }

          @Override
          public void onError(Throwable e) {
            dismissProgressDialog();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
          }
        }));
  }


  /**
   * Completion is ignored and errors are only printed, so this call never changes the UI.
   */
  private void getVoucherStatus() {
    mDisposable.add(mViewModel.getVoucherStatus(orderId)
        .subscribeWith(new DisposableCompletableObserver() {
          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override
          public void onComplete() {

          }
        }));
  }

  /**
   * Fetches the signed order spec needed to resume payment, with a progress dialog that is
   * dismissed on error or completion.
   */
  private void getOrderSpec() {
    showProgressDialog();
    // Reads the id from the intent extras again rather than from the orderId field.
    mDisposable.add(mViewModel.getOrderSpec(getIntent().getExtras().getString("orderid"))
        .subscribeWith(new DisposableSubscriber<String>() {
          @Override
          public void onError(Throwable e) {
            dismissProgressDialog();
            if (e instanceof BadTokenException) {
              mViewModel.resetIndex();
              mViewModel.clearToken();
              Intent intent = new Intent(activity, LoginActivity.class);
              startActivity(intent);
              finish();
            } else {
              Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onComplete() {
            dismissProgressDialog();
          }

          @Override
          public void onNext(final String orderSpec) {
            orderId = getIntent().getExtras().getString("orderid");
            // PayTask.pay blocks until the payment flow returns, so it runs on a new thread
            // instead of the main thread.
            Runnable payRunnable = new Runnable() {
              @Override
              public void run() {
                PayTask alipay = new PayTask(BuyTicketDetailActivity.this);
                String result = alipay.pay(orderSpec, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sends the raw result string to mHandler, which handles it on the thread that
                // created the handler.
                mHandler.sendMessage(msg);
              }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

          }
        }));
  }

  /**
   * Created as the activity is constructed, so it is tied to the main thread's Looper. That lets
   * it show toasts and call finish() safely.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG:
          // Parses the raw result string from the pay thread into fields such as the result
          // status.
          PayResult payResult = new PayResult((String) msg.obj);
          // 支付宝返回此次支付结果及加签
          payResult.getResult();
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(BuyTicketDetailActivity.this,
                "支付成功", Toast.LENGTH_SHORT).show();
            // On success the activity closes, then the preference key "message" is saved as "1".
            finish();
            MySharedPreference.save("message", "1", getApplicationContext());
          }
          else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000")) {
              // Only this status gets a pending message; every other non-success status is
              // reported as a failure.
              Toast.makeText(BuyTicketDetailActivity.this,
                  "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(BuyTicketDetailActivity.this,
                  "支付失败", Toast.LENGTH_SHORT).show();
            }
          }
          break;
        default:
          break;
      }
    }
  };

}
