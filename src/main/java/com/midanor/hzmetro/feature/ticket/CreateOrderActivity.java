/*
 * Runs a metro ticket purchase screen: the user picks a departure and an arrival station, sets a
 * ticket count from 1 to 10, sees the fare, then buys and pays through Alipay. Stations come from
 * the launch extras, from saved preferences, from a station picker or from the line map, and each
 * change leads to sumDiscountPrice, which stores the fare in pricebean and renders it through
 * calculateDiscountPrice. The plus and minus handlers recompute totals from that cached pricebean,
 * and the buy button creates an order only once pricebean exists. The order result starts a
 * payment on a worker thread, which reports back through mHandler. All subscriptions share
 * mDisposable, which is cleared in onDestroy.
 */
package com.midanor.hzmetro.feature.ticket;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.ticket.SelectionRouteActivity;
import com.midanor.hzmetro.alipay.pay.PayResult;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.PriceBean;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.DecimalFormat;
import java.util.List;

public class CreateOrderActivity extends AActivity {

    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_num_gone)
    TextView tvNumGone;
    @BindView(R.id.iv_jian)
    ImageView ivJian;
    @BindView(R.id.iv_jia)
    ImageView ivJia;
    @BindView(R.id.tv_startname)
    TextView tvStartname;
    @BindView(R.id.ll_huan)
    LinearLayout llHuan;
    @BindView(R.id.tv_endname)
    TextView tvEndname;
    @BindView(R.id.tv_originalPrice)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.ll_stop)
    LinearLayout llStop;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;

    /**
     * Station numbers read from extras, preferences or picker results and sent with the order
     * through setStartNum and setEndNum.
     */
    String startNum = "";
    String endNum = "";
    String sign = "";
    /**
     * Set from a successful create-order response and passed as "orderid" to the detail screen
     * once payment succeeds.
     */
    String orderId = "";
    /**
     * num is the ticket count, kept between 1 and 10 by the plus and minus handlers. type decides
     * in createOrder whether the bean gets num and station data (type 1) or num2.
     */
    int type = 1, num = 1, num2 = 1;
    /**
     * Amounts are strings in cents. price is the current payable value, and originalPrice is the
     * undiscounted per-ticket fare used for the struck-through total.
     */
    String originalPrice = "", price = "0", price2 = "2";
    /**
     * An empty string means no station is chosen, and the fare request, order and swap paths all
     * check for it.
     */
    String startid = "", endid = "";
    Intent intent;
    /**
     * With pattern "##0.00", 334f/100 prints as "3.34" and 0.5 prints as "0.50".
     */
    DecimalFormat fnum ;
    /**
     * The last successful fare response, null until one arrives. While it is null, the buy button
     * fetches the fare instead of creating an order.
     */
    PriceBean pricebean;

    /**
     * The Message.what tag that marks a payment result sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    TicketViewModel mViewModel;
    /**
     * Holds every network subscription so that onDestroy can cancel them together.
     */
    CompositeDisposable mDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_ticket, getString(R.string.ticket), 1, R.mipmap.icon_jilu);

        // Views are bound before HY_init because HY_init writes station names and the count into
        // them.
        ButterKnife.bind(this);
        mViewModel = ViewModelProviders.of(this).get(TicketViewModel.class);
        mDisposable = new CompositeDisposable();

        HY_init();
        // The click handlers and calculateDiscountPrice use this formatter to turn cent totals
        // into two-decimal yuan text.
        fnum = new DecimalFormat("##0.00");
    }

    /**
     * An empty stored "userid" counts as logged out and opens the login screen. Otherwise it opens
     * the purchase record screen.
     */
    @Override
    public void rListener(View view) {
        if(MySharedPreference.get("userid", "", getApplicationContext()).equals("")){
            startActivity(new Intent(getApplicationContext(),LoginActivity.class));
        }else {
            startActivity(new Intent(getApplicationContext(),RecordActivity.class));
        }
    }

    @OnClick({R.id.lay_ditu, R.id.lay_zhinan, R.id.ll_huan, R.id.ll_jia, R.id.ll_jian, R.id.ll_start, R.id.ll_stop,R.id.bt_gou})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_ditu:
                // Request code 10 routes the map's result to the branch that sets both stations.
                // A new map screen is started so that its result returns to this screen.
                intent = new Intent(getApplicationContext(), LineMapActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 10);
                break;
            case R.id.lay_zhinan:
                intent = new Intent(getApplicationContext(), UseGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_huan:
                // Swapping only happens when both names have text. The ids, numbers and names are
                // exchanged through temporaries, and the fare is fetched again for the reversed
                // pair.
                if (!"".equals(tvStartname.getText().toString()) && !"".equals(tvEndname.getText().toString())) {
                    String start = tvStartname.getText().toString();
                    String end = tvEndname.getText().toString();
                    String sti = startid;
                    String eni = endid;
                    String stn = startNum;
                    String enn = endNum;

                    startid = eni;
                    tvStartname.setText(end);
                    startNum = enn;
                    endid = sti;
                    tvEndname.setText(start);
                    endNum = stn;
                    sumDiscountPrice();
                }
                break;
            // The minus icon turns red first because the count is about to rise above 1. The count
            // is read back from the hidden tvNumGone text, and it stops at 10, where the plus icon
            // greys out.
            case R.id.ll_jia:
                ivJian.setImageResource(R.mipmap.jian_hong);
                if (num == 10) return;
                num = Integer.valueOf(tvNumGone.getText().toString()) + 1;
                tvNumGone.setText(""+num);
                tvNum.setText(num + "张");

                if (num == 10) {
                    ivJia.setImageResource(R.mipmap.jia_hui);
                }
                // The total is only recomputed once a fare has been loaded and both stations are
                // set. Otherwise only the count text changes.
                if(pricebean == null){
                    return ;
                }
                if ("".equals(startid) || "".equals(endid)) return;
                // When there is no original price, or it equals the discounted price, there is no
                // discount, so the total is price × num. For example, 300 cents and 4 tickets show
                // 12.00元.
                if (TextUtils.isEmpty(pricebean.getOriginalPrice())){
                    price = pricebean.getPrice();
                    System.out.println("票价：" + price);
                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                } else if (pricebean.getOriginalPrice().equals(pricebean.getPrice())) {
                    price = pricebean.getPrice();
                    System.out.println("票价：" + price);
                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                } else {
                    if (num==1){
                        price=pricebean.getPrice();
                        originalPrice=pricebean.getOriginalPrice();
                        tvPrice.setText(fnum.format(Float.valueOf(price)/100*num) + "元");
                    }else {
                        if(pricebean.getIsFixed().equals("1")){
                            // Amounts are in cents. With a fixed discount, the discount is split
                            // evenly across the tickets and truncated to whole cents per ticket,
                            // then multiplied back. For example, original 400, discount 200 and 3
                            // tickets give 200/3 = 66, so 400 - 66 = 334 per ticket and 1002 in
                            // total, shown as 10.02元.
                            price = (""+fnum.format((Float.valueOf(pricebean.getOriginalPrice())-(int)(Float.valueOf(pricebean.getDiscountAmout())/num))*num)) ;
                            tvPrice.setText(fnum.format(Float.valueOf(price)/100)+ "元");
                        }else {
                            price = (""+fnum.format(Float.valueOf(pricebean.getPrice()))) ;
                            tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                        }
                    }
                    // originalPrice comes from calculateDiscountPrice or the single-ticket branch.
                    // For example, "400" with 3 tickets shows 12.00元 with a strike-through.
                    tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice) / 100 * num) + "元");
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                break;
            // The count never drops below 1, and the plus icon is restored because the count is
            // now under 10.
            case R.id.ll_jian:
                ivJia.setImageResource(R.mipmap.jia);
               if (tvNumGone.getText().toString().equals("1")) return;
                num = Integer.valueOf(tvNumGone.getText().toString()) - 1;
                tvNumGone.setText(""+num);
                tvNum.setText(num + "张");

                if (num == 1) {
                    ivJian.setImageResource(R.mipmap.jian);
                } else {
                    ivJian.setImageResource(R.mipmap.jian_hong);
                }
                if(pricebean == null){
                    return ;
                }
                if ("".equals(startid) || "".equals(endid)) return;
                if (TextUtils.isEmpty(pricebean.getOriginalPrice())){
                    price = pricebean.getPrice();
                    System.out.println("票价：" + price);
                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                } else if (pricebean.getOriginalPrice().equals(pricebean.getPrice())) {
                    price = pricebean.getPrice();
                    System.out.println("票价：" + price);
                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                } else {
                    // Going back to one ticket shows the plain discounted single fare again.
                    if (num==1){
                        price=pricebean.getPrice();
                        originalPrice=pricebean.getOriginalPrice();
                        tvPrice.setText(fnum.format(Float.valueOf(price)/100*num) + "元");
                    }else {
                        if(pricebean.getIsFixed().equals("1")){
                            // The same fixed-discount split as in the plus handler. For example,
                            // original 400, discount 200 and 2 tickets give 200/2 = 100, so (400 -
                            // 100) × 2 = 600, shown as 6.00元.
                            price = (""+fnum.format((Float.valueOf(pricebean.getOriginalPrice())-(int)(Float.valueOf(pricebean.getDiscountAmout())/num))*num)) ;
                            tvPrice.setText(fnum.format(Float.valueOf(price)/100)+ "元");
                        }else {
                            price = (""+fnum.format(Float.valueOf(pricebean.getPrice()))) ;
                            tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                        }
                    }
                    tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice) / 100 * num) + "元");
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                break;
            // Request codes 1 and 2 tell onActivityResult whether the picked station becomes the
            // departure or the arrival.
            case R.id.ll_start:
                intent = new Intent(getApplicationContext(), SelectionRouteActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_stop:
                intent = new Intent(getApplicationContext(), SelectionRouteActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.bt_gou:
                // A logged-out user is sent to login, with "fromactivity" saved as "1" first.
                if(MySharedPreference.get("userid", "", getApplicationContext()).equals("")){
                    MySharedPreference.save("fromactivity","1",getApplicationContext());
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    // The departure is checked before the arrival, so only the first missing
                    // station is reported.
                    if("".equals(startid)){
                        showToast(getString(R.string.select_departure_station));
                        return;
                    }else if("".equals(endid)){
                        showToast("请选择到达站点");
                        return;
                    }

                    if(!Tools.isNetworkAvailable(this)){
                        showToast("网络连接超时，请确认网络后重试");
                        return;
                    }
                    // With a fare already cached the order is created. Without one, only the fare
                    // request runs, and the user has to press again to order.
                    if(pricebean != null) {
                        createOrder();
                        return;
                    }
                    if ("".equals(endid) || "".equals(startid))
                        return;
                    sumDiscountPrice();

                }
                break;
        }
    }
    /**
     * Reads the launch extra "type", so the extras must not be null. With "1", stations and an
     * optional count come from camel-case keys and the fare is fetched directly. With "3",
     * stations come from lower-case keys and go through Judge. With any other value, the stations
     * are rebuilt from saved preferences.
     */
    void HY_init() {
        if (getIntent().getExtras().getString("type").equals("1")) {
            startid = getIntent().getExtras().getString("startId");
            tvStartname.setText(getIntent().getExtras().getString("startName"));
            startNum = getIntent().getExtras().getString("startNum");
            endid = getIntent().getExtras().getString("endId");
            tvEndname.setText(getIntent().getExtras().getString("endName"));
            endNum = getIntent().getExtras().getString("endNum");
            // counts may be missing. Then num keeps its default of 1.
            if(!TextUtils.isEmpty(getIntent().getExtras().getString("counts"))){
                num = Integer.valueOf(getIntent().getExtras().getString("counts"));
            }
            // The hidden tvNumGone mirrors num because the plus and minus handlers read the count
            // back from its text.
            tvNumGone.setText(""+num);
            tvNum.setText(num + "张");
            sumDiscountPrice();
        } else if (getIntent().getExtras().getString("type").equals("3")) {
            Bundle bundle = getIntent().getExtras();
            startid = bundle.getString("startid");
            endid = bundle.getString("endid");
            tvStartname.setText(bundle.getString("startname"));
            tvEndname.setText(bundle.getString("endname"));
            startNum = bundle.getString("startnum");
            endNum = bundle.getString("endnum");
            System.out.println(">>>startNum>>" + endNum);
            Judge();
        } else {
            // The departure is the saved nearby station if there is one, else the last trip's end
            // station, else the placeholder.
            if (TextUtils.isEmpty(MySharedPreference.get("nearbyid", "", getApplicationContext()))) {
                if (TextUtils.isEmpty(MySharedPreference.get("Historyendid", "", getApplicationContext()))) {
                    tvStartname.setText("请选择");
                    startid = "";
                    startNum = "";
                } else {
                    tvStartname.setText(MySharedPreference.get("Historyendname", "", getApplicationContext()));
                    startid = MySharedPreference.get("Historyendid", "", getApplicationContext());
                    startNum = MySharedPreference.get("Historyendnum", "", getApplicationContext());
                }
            } else {
                startid = MySharedPreference.get("nearbyid", "", getApplicationContext());
                tvStartname.setText(MySharedPreference.get("nearbyname", "", getApplicationContext()));
                startNum = MySharedPreference.get("nearbynum", "", getApplicationContext());
            }
            // If the last trip started at the nearby station, the arrival is that trip's end;
            // otherwise it is that trip's start. For example, last trip A to B with no nearby
            // station gives B to A, nearby A gives A to B, and nearby C gives C to A.
            if (MySharedPreference.get("Historystartid", "", getApplicationContext()).equals(MySharedPreference
                    .get("nearbyid", "", getApplicationContext()))) {
                if (TextUtils.isEmpty(MySharedPreference.get("Historyendid", "", getApplicationContext()))) {
                    tvEndname.setText("请选择");
                    endid = "";
                    endNum = "";
                } else {
                    tvEndname.setText(MySharedPreference.get("Historyendname", "", getApplicationContext()));
                    endid = MySharedPreference.get("Historyendid", "", getApplicationContext());
                    endNum = MySharedPreference.get("Historyendnum", "", getApplicationContext());
                }
            } else {
                if (TextUtils.isEmpty(MySharedPreference.get("Historyendid", "", getApplicationContext()))) {
                    tvEndname.setText("请选择");
                    endid = "";
                    endNum = "";
                } else {
                    tvEndname.setText(MySharedPreference.get("Historystartname", "", getApplicationContext()));
                    endid = MySharedPreference.get("Historystartid", "", getApplicationContext());
                    endNum = MySharedPreference.get("Historystartnum", "", getApplicationContext());
                }
            }
            // The fare is fetched only when both stations resolved to ids.
            if ("".equals(endid) || "".equals(startid))
                return;
            sumDiscountPrice();
        }
    }
    @Override
    public void onResume() {
        // "isGet" is set to "1" before each station load, and getStation clears it again if the
        // load fails.
        MySharedPreference.save("isGet", "1", getApplicationContext());
        getStation();
        super.onResume();
    }

    /**
     * The progress dialog stays up until onComplete or onError. For type 1 the bean also carries
     * both stations' ids, numbers and displayed names.
     */
    private void createOrder(){
        showProgressDialog();
        CreateOrderFormBean bean = new CreateOrderFormBean(type, type == 1 ? num : num2);
        if(type==1){
            bean.setStartNum(startNum);
            bean.setEndNum(endNum);
            bean.setStartId(startid);
            bean.setEndId(endid);
            bean.setStartName(tvStartname.getText().toString());
            bean.setEndName(tvEndname.getText().toString());
        }
        mDisposable.add(mViewModel.createOrder(bean).subscribeWith(new DisposableSubscriber<CreateOrderResponse>() {

            @Override
            public void onNext(final CreateOrderResponse response) {
                // On success the order id is kept for the detail screen. PayTask.pay blocks until
                // the payment flow ends, so it runs on a new thread and passes its result string
                // to mHandler, which handles it on the main thread.
                if(response.isSuccess()){
                    Log.d("Metro", "下单成功，待付款串号：" + response.getOrderSpec());
                    orderId = response.getOrderId();

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(CreateOrderActivity.this);
                            String result = alipay.pay(response.getOrderSpec(), true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    new Thread(payRunnable).start();
                }else if(response.isBadToken()){
                    mViewModel.clearToken();
                    mViewModel.resetIndex();
                    Intent intent = new Intent(CreateOrderActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(CreateOrderActivity.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissProgressDialog();
                Toast.makeText(CreateOrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Loads the fare for the current station pair without a progress dialog. A success replaces
     * pricebean and renders it, a bad token leads to the login screen, and any other failure shows
     * a toast.
     */
    private void sumDiscountPrice(){
        mDisposable.add(mViewModel.getDiscountPrice(startid, endid).subscribeWith(
                new DisposableSubscriber<DiscountPriceResponse>() {
                    @Override
                    public void onNext(DiscountPriceResponse response) {
                        if (response.isSuccess()) {
                            pricebean = new PriceBean();
                            pricebean.setIsFixed(response.getIsFixed());
                            pricebean.setDiscountAmout(response.getDiscountAmout());
                            pricebean.setOriginalPrice(response.getOriginalPrice());
                            pricebean.setPrice(response.getPrice());
                            calculateDiscountPrice(response);
                        } else if (response.isBadToken()) {
                            mViewModel.resetIndex();
                            mViewModel.clearToken();
                            Intent intent = new Intent(CreateOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(CreateOrderActivity.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(CreateOrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        ));
    }

    /**
     * Renders a fresh fare for the current count. With no discount the total is price × num. With
     * a discount, one ticket shows price and a struck-through original, while several tickets use
     * either the fixed split or the per-ticket price × num.
     */
    private void calculateDiscountPrice(DiscountPriceResponse response){
        if(TextUtils.isEmpty(pricebean.getOriginalPrice())){
            price = response.getPrice();
            tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
        }else{
            if (response.getOriginalPrice().equals(response.getPrice())) {
                price = response.getPrice();
                tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
            } else {
                // Stored before branching so that the plus and minus handlers can show the
                // struck-through total later.
                originalPrice=response.getOriginalPrice();
                if (num==1){
                    price=response.getPrice();
                    originalPrice=response.getOriginalPrice();
                    tvPrice.setText(fnum.format(Float.valueOf(price)/100 *num) + "元");
                    tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice)/100 *num) + "元");
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    if(pricebean.getIsFixed().equals("1")){
                        if (!"".equals(originalPrice)){
                            tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice)/100 * num) + "元");
                        }
                        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // Unlike the click handlers, this keeps the float's own text, for example
                        // "1002.0", which Float.valueOf reads the same as "1002.00".
                        price = (""+(Float.valueOf(pricebean.getOriginalPrice()) - (int)(Float.valueOf(pricebean.getDiscountAmout())/num))*num) ;
                        tvPrice.setText((fnum.format(Float.valueOf(price) / 100) + "元"));
                    }else {
                        price = ("" +fnum.format( Float.valueOf(pricebean.getPrice()))) ;
                        tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are used. Codes 1 and 2 set one station from "id", "name" and "num",
     * and code 10 sets both from the map's keys. Judge then validates the pair and fetches the
     * fare.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                startid = data.getExtras().getString("id");
                tvStartname.setText(data.getExtras().getString("name"));
                startNum = data.getExtras().getString("num");
                System.out.println(">>>startNum>>" + startNum);
            } else if (requestCode == 2) {
                endid = data.getExtras().getString("id");
                tvEndname.setText(data.getExtras().getString("name"));
                endNum = data.getExtras().getString("num");
                System.out.println(">>>endNum>>" + endNum);
            } else if (requestCode == 10) {
                startid = data.getExtras().getString("startid");
                endid = data.getExtras().getString("endid");
                tvStartname.setText(data.getExtras().getString("startname"));
                tvEndname.setText(data.getExtras().getString("endname"));
                startNum = data.getExtras().getString("startnum");
                endNum = data.getExtras().getString("endnum");
                System.out.println(">>>startNum>>" + endNum);
            }
            Judge();
        }
    }

    private void getStation(){
        // The returned list is ignored here. Only a failure matters, and it clears "isGet".
        mDisposable.add(mViewModel.getStation("0").subscribeWith(new DisposableSubscriber<List<LineBean>>() {

            @Override
            public void onNext(List<LineBean> lineBeans) {

            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                MySharedPreference.save("isGet", "", getApplicationContext());
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Does nothing when the network is down or a station is missing. Identical stations clear the
     * arrival and reset the shown prices to zero. Any other pair is sent to sumDiscountPrice.
     */
    public void Judge(){
        if(!Tools.isNetworkAvailable(this)){
            showToast("网络未连接，请重新连接");
            return;
        }
        if ("".equals(startid) || "".equals(endid)) return;
        if (startid.equals(endid)) {//起始站和终点站不能相同
            showToast("出发、到达站不能相同");
            endid = "";
            tvEndname.setText("请选择");
            endNum = "";
            tvPrice.setText("0.00元");
            tvOriginalPrice.setText("");
            price = "0";
            return;
        }
        sumDiscountPrice();

    }

    /**
     * Created on the main thread, so payment results posted from the worker thread are handled
     * where the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult parses the raw result string from the pay call, and its status
                    // code decides success, pending or failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("TTT","TTT-------------->"+resultStatus+"orderID"+orderId);

                        // Only the arrival name is saved to history here, before the detail screen
                        // opens 1000 ms later with the order id and an "id" of 1.
                        MySharedPreference.save("Historyendname",tvEndname.getText().toString(),getApplicationContext());
                        Toast.makeText(CreateOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(CreateOrderActivity.this, BuyTicketDetailActivity.class);
                                intent.putExtra("orderid",orderId);
                                intent.putExtra("id",1);
                                startActivity(intent);
                            }
                        },1000);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CreateOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(CreateOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the subscriptions stops fare, order and station callbacks from touching views
        // after the screen is gone.
        mDisposable.clear();
    }
}
