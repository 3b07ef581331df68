/*
 * Runs the ticket purchase screen: the user picks a departure and arrival station, sets a ticket
 * count from 1 to 10, sees a price fetched from the server, and pays through the Alipay SDK.
 * Stations come from launch extras, saved preferences or picker results, and station changes lead
 * to Judge or sumDiscountPrice. sumDiscountPrice stores the server's PriceBean and redraws the
 * price. The plus and minus buttons then recompute the total locally from that stored bean. Buying
 * calls createOrder, whose signed order string is paid on a worker thread, with the outcome handed
 * back to mHandler on the main thread.
 */
package com.midanor.hzmetro.activity.ticket;

import android.annotation.SuppressLint;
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

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alipay.sdk.app.PayTask;
import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.alipay.pay.PayResult;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.PriceBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.util.TrustAllHostnameVerifier;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TicketActivity extends AActivity  {

    @BindView(R.id.tv_startname)
    TextView tvStartname;
    @BindView(R.id.tv_endname)
    TextView tvEndname;
    @BindView(R.id.tv_originalPrice)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.ll_huan)
    LinearLayout llHuan;
    @BindView(R.id.iv_jian)
    ImageView ivJian;
    @BindView(R.id.iv_jia)
    ImageView ivJia;
    @BindView(R.id.tv_num_gone)
    TextView tvNumGone;
    @BindView(R.id.ll_stop)
    LinearLayout llStop;
    /**
     * Station numbers sent with an order as startNum and endNum; they are kept with the ids and
     * names and swapped together with them.
     */
    String startNum = "";
    String endNum = "";
    Intent intent;
    /**
     * Signed order string from the createOrder response, passed unchanged to PayTask.pay.
     */
    String sign="";
    /**
     * Server order id from createOrder, passed as the orderid extra to BuyTicketDetails after a
     * successful payment.
     */
    String orderId="";
    /**
     * Marks mHandler messages that carry a PayTask result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Order kind sent to the server: at 1, createOrder sends the selected stations and num,
     * otherwise blank station fields with price2 and num2. No code in this class changes it from
     * 1.
     */
    int type=1;
    /**
     * Ticket count for the selected journey, kept between 1 and 10 and mirrored in tvNumGone,
     * which the plus and minus handlers read back.
     */
    int num = 1;
    int num2=1;
    /**
     * Server price fields kept as strings; every display divides them by 100 before appending 元,
     * so "400" with num 2 shows 8.00元.
     */
    String originalPrice = "";
    String price = "0";
    String price2 = "2";
    String startid = "";
    String endid = "";
    /**
     * Formatter for every displayed amount, created in onCreate.
     */
    DecimalFormat fnum;
    /**
     * Last successful sumDiscountPrice response. While it is null the count buttons skip repricing
     * and the buy button requests a price instead of ordering.
     */
    PriceBean pricebean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_ticket, getString(R.string.ticket), 1, R.mipmap.icon_jilu);
        // Binding must run before HY_init, which writes station names and counts into the bound
        // views.
        ButterKnife.bind(this);
        HY_init();
        // The pattern "##0.00" always gives two decimals and at least one integer digit: 8 becomes
        // "8.00", 0.5 becomes "0.50".
        fnum = new DecimalFormat("##0.00");
    }
    /**
     * Title-bar action. An empty saved userid counts as logged out, so it opens login instead of
     * the purchase records.
     */
    @Override
    public void rListener(View view) {
        //记录
        if (MySharedPreference.get("userid", "", getApplicationContext()).equals("")) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), RecordActivity.class));
        }

    }

    /**
     * Single click handler for all bound controls, dispatched by view id.
     */
    @OnClick({R.id.ll_start, R.id.ll_stop, R.id.ll_huan, R.id.ll_jia, R.id.ll_jian, R.id.lay_zhinan, R.id.lay_ditu, R.id.bt_gou})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start://出发站
                // Request codes 1 and 2 tell onActivityResult whether the picked station is the
                // departure or the arrival.
                intent = new Intent(getApplicationContext(), SelectionRouteActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_stop://到达站
                intent = new Intent(getApplicationContext(), SelectionRouteActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_huan://交换
                // Swaps only when both names are non-empty. Ids, names and numbers are exchanged
                // as one unit through temporaries, then the price is requested again for the new
                // order of stations.
                if ("".equals(tvStartname.getText().toString()) || "".equals(tvEndname.getText().toString())) {
                } else {
                    String namestart = tvStartname.getText().toString();
                    String nameend = tvEndname.getText().toString();
                    String idstart = startid;
                    String idend = endid;
                    String numstart = startNum;
                    String numend = endNum;
                    startid = idend;
                    tvStartname.setText(nameend);
                    startNum = numend;
                    endid = idstart;
                    tvEndname.setText(namestart);
                    endNum = numstart;
                    sumDiscountPrice();
                }
                break;
            case R.id.ll_jia://加
                ivJian.setImageResource(R.mipmap.jian_hong);
                // Upper bound of 10 tickets, checked on the field before it is re-read from
                // tvNumGone. The minus icon has already been set to its active look, since any
                // count reached by adding is above 1.
                if (num == 10) {
                    return;
                }
                // tvNumGone holds the count as plain digits, while tvNum shows it with the 张
                // suffix.
                num = Integer.valueOf(tvNumGone.getText().toString());
                num++;
                tvNumGone.setText(num + "");
                tvNum.setText(num + "张");
                if (num == 10) {
                    ivJia.setImageResource(R.mipmap.jia_hui);
                }
                //价格
                if (pricebean == null) {
                    return;
                } else {
                    //站点为空时不进行操作
                    if ("".equals(startid) || "".equals(endid)) {
                        return;
                    }
                    // With an originalPrice present, equal original and current prices mean no
                    // discount, so the total is the unit price times num: "400" with num 2 gives
                    // 8.00元.
                    if (!TextUtils.isEmpty(pricebean.getOriginalPrice())) {
                        if (pricebean.getOriginalPrice().equals(pricebean.getPrice())) {
                            price = pricebean.getPrice();
                            System.out.println("票价：" + price);
                            tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                        } else {
                            // A single discounted ticket shows the bean's price directly and
                            // refreshes originalPrice for the struck-through total.
                            if (num == 1) {
                                price = pricebean.getPrice();
                                originalPrice = pricebean.getOriginalPrice();
                                tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                            } else {
                                //isFixed 为 1 时优惠总额按张数均摊
                                if (pricebean.getIsFixed().equals("1")) {
                                    price = fnum.format((Float.valueOf(pricebean.getOriginalPrice()) - (int) (Float.valueOf(pricebean.getDiscountAmout()) / num)) * num) + "";
                                    tvPrice.setText(Float.valueOf(price) / 100 + "元");
                                } else {
                                    price = fnum.format(Float.valueOf(pricebean.getPrice())) + "";
                                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                                }
                            }
                            // The original total uses the originalPrice field, which is set by
                            // sumDiscountPrice or by the single-ticket branch above.
                            tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice) / 100 * num) + "元");
                            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        }
                    } // 标准价格
                    else {
                        // Without an originalPrice, the bean's price is the standard fare,
                        // multiplied by num.
                        price = pricebean.getPrice();
                        System.out.println("票价：" + price);
                        tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                    }
                }
                break;
            case R.id.ll_jian://减
                // The lower bound of 1 is read from tvNumGone. The plus icon returns to its active
                // look, since any count reached by subtracting is below 10.
                ivJia.setImageResource(R.mipmap.jia);
                if (tvNumGone.getText().toString().equals("1")) {
                    return;
                } else {
                    num = Integer.valueOf(tvNumGone.getText().toString());
                    num--;
                    tvNumGone.setText(num + "");
                    tvNum.setText(num + "张");
                    // The minus icon greys out at 1 and stays active above it.
                    if (num == 1) {
                        ivJian.setImageResource(R.mipmap.jian);
                    } else {
                        ivJian.setImageResource(R.mipmap.jian_hong);
                    }
                }
                //价格
                if (pricebean == null) {
                    return;
                } else {
                    //站点为空时不进行操作
                    if ("".equals(startid) || "".equals(endid)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(pricebean.getOriginalPrice())) {
                        if (pricebean.getOriginalPrice().equals(pricebean.getPrice())) {
                            price = pricebean.getPrice();
                            System.out.println("票价：" + price);
                            tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                        } else {
                            if (num == 1) {
                                price = pricebean.getPrice();
                                originalPrice = pricebean.getOriginalPrice();
                                tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                            } else {
                                //isFixed 为 1 时优惠总额按张数均摊
                                if (pricebean.getIsFixed().equals("1")) {
                                    price = fnum.format((Float.valueOf(pricebean.getOriginalPrice()) - (int) (Float.valueOf(pricebean.getDiscountAmout()) / num)) * num) + "";
                                    tvPrice.setText(Float.valueOf(price) / 100 + "元");
                                } else {
                                    price = fnum.format(Float.valueOf(pricebean.getPrice())) + "";
                                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                                }
                            }
                            tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice) / 100 * num) + "元");
                            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        }
                    } // 标准价格
                    else {
                        price = pricebean.getPrice();
                        System.out.println("票价：" + price);
                        tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                    }
                }
                break;
            case R.id.lay_zhinan://使用指南
                intent = new Intent(getApplicationContext(), UseGuideActivity.class);
                startActivity(intent);
                break;
            // Opens the map picker. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
            // LineMapActivity forward, and request code 10 returns both stations at once.
            case R.id.lay_ditu:
                intent = new Intent(getApplicationContext(), LineMapActivity.class);
                intent.putExtra("type", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 10);
                break;
            case R.id.bt_gou:
                // Logged-out users are sent to login, with fromactivity saved as "1".
                if (MySharedPreference.get("userid", "", getApplicationContext()).equals("")) {
                    MySharedPreference.save("fromactivity", "1", getApplicationContext());
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                } else {
                    // Both stations and a network connection are required before any request is
                    // made.
                    if ("".equals(startid)) {
                        showToast(getString(R.string.select_departure_station));
                        return;
                    }

                    if ("".equals(endid)) {
                        showToast("请选择到达站点");
                        return;
                    }
                    if (!Tools.isNetworkAvailable(this)) {
                        showToast("网络连接超时，请确认网络后重试");
                        return;
                    }
                    // An order is created only once a price has loaded. Otherwise this tap only
                    // requests the price, and a later tap can place the order.
                    if (pricebean != null) {
                        createOrder();
                    } else {
                        if (!"".equals(endid) && !"".equals(startid)) {
                            sumDiscountPrice();
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Fills the stations from the launch extras, choosing by their type value. Types "1" and "3"
     * carry stations, and type "1" can also carry a ticket count. Any other value falls back to
     * saved preferences.
     */
    void HY_init() {
        // Type "1" uses camel-case keys, restores the count from counts when present, and requests
        // the price directly.
        if (getIntent().getExtras().getString("type").equals("1")) {
            startid = getIntent().getExtras().getString("startId");
            tvStartname.setText(getIntent().getExtras().getString("startName"));
            startNum = getIntent().getExtras().getString("startNum");
            endid = getIntent().getExtras().getString("endId");
            tvEndname.setText(getIntent().getExtras().getString("endName"));
            endNum = getIntent().getExtras().getString("endNum");
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("counts"))) {
                num = Integer.valueOf(getIntent().getExtras().getString("counts"));
                tvNumGone.setText(num + "");
            }
            tvNum.setText(getIntent().getExtras().getString("counts"));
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
        } else {//默认
            // Default start is the saved nearby station. Without one it is the previous trip's
            // destination, and without that it is the placeholder with an empty id and number.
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
            // Default end, when Historyendid is non-empty: the last destination if the nearby
            // station was the last start, otherwise the last start. With no Historyendid it stays
            // unset.
            if (MySharedPreference.get("Historystartid", "", getApplicationContext()).equals(MySharedPreference.get("nearbyid", "", getApplicationContext()))) {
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
            //出发和到达不能为空

            if ("".equals(endid) || "".equals(startid)) {
            } else {
                // The price is requested only when both ids are set.
                sumDiscountPrice();
            }
        }
    }
    @Override
    public void onResume() {
        // isGet is set before the station list request; getStation clears it again on failure.
        MySharedPreference.save("isGet", "1", getApplicationContext());
        getStation();
        super.onResume();
    }
    /**
     * 创建订单并调起支付宝支付
     **/

    private void createOrder() {
        // Shows a progress dialog that both callbacks dismiss, then posts the createOrder
        // operation to NORMAL_URL with the saved userid as token, or "-1" if none is saved.
        showProgressDialog();
        // The builder from OkHttpFinal gets the app's SSL socket factory and the platform default
        // hostname verifier. The same setup precedes each of the three requests in this class.
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "createOrder");
        params.addFormDataPart("token", MySharedPreference.get("userid", "-1", getApplicationContext()));
        params.addFormDataPart("type", String.valueOf(type));
        // Type 1 sends the selected station numbers, ids and names; other types send blanks.
        if (type==1){
            params.addFormDataPart("startNum", startNum);
            params.addFormDataPart("endNum", endNum);
        }else {
            params.addFormDataPart("startNum","");
            params.addFormDataPart("endNum", "");
        }
        if (type==1){
            params.addFormDataPart("startId", startid);
            params.addFormDataPart("endId", endid);
            params.addFormDataPart("startName", tvStartname.getText().toString());
            params.addFormDataPart("endName", tvEndname.getText().toString());
        }else {
            params.addFormDataPart("startId","");
            params.addFormDataPart("startName", "");
            params.addFormDataPart("endName", "");
        }
        if (type==1){
            if (pricebean.getOriginalPrice() == null) {
                if(TextUtils.isEmpty(price)) {
                    params.addFormDataPart("totalFee", String.valueOf((Integer.valueOf(price) * num *100)));
                }
            }
        }else {
            if(TextUtils.isEmpty(price2)) {
                params.addFormDataPart("totalFee", String.valueOf((Integer.valueOf(price2) * num2 *100)));
            }
        }
        // counts is num for type 1 and num2 otherwise.
        if (type == 1) {
            params.addFormDataPart("counts", String.valueOf(num));
        } else {
            params.addFormDataPart("counts", String.valueOf(num2));
        }
        // A unit price is sent only for a type 1 order whose bean has no originalPrice. Other
        // types send price2 × 100.
        if (type == 1) {
            if (pricebean.getOriginalPrice() == null ) {
                params.addFormDataPart("price", pricebean.getPrice());
            }
        } else {
            params.addFormDataPart("price", String.valueOf(Integer.valueOf(price2)*100));
        }
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(MetroApplication.getInstance()) {
            @Override
            public void onMySuccess(String s) {
                dismissProgressDialog();
                System.out.println(">>>>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        // On success the journey is saved under the Historystart and Historyend
                        // keys, which HY_init's default branch reads.
                        case 0://成功
                            //记录数据
                            MySharedPreference.save("Historystartid", startid, getApplicationContext());
                            MySharedPreference.save("Historyendid", endid, getApplicationContext());
                            MySharedPreference.save("Historystartname", tvStartname.getText().toString(), getApplicationContext());
                            MySharedPreference.save("Historyendname", tvEndname.getText().toString(), getApplicationContext());
                            MySharedPreference.save("Historystartnum", startNum, getApplicationContext());
                            MySharedPreference.save("Historyendnum", endNum, getApplicationContext());

                            // orderSpec is the signed payment string handed to PayTask.
                            orderId=jsonObject.getString("orderId");
                            sign=jsonObject.getString("orderSpec");
                            System.out.println(">>sign>>>" + sign);
                            final String payInfo = sign;
                            // PayTask.pay blocks until the payment UI finishes, so it runs on a
                            // new thread. It then posts its result string to mHandler with
                            // SDK_PAY_FLAG.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(TicketActivity.this);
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
                        // Status -20 clears the saved userid, sets index to "1", opens login and
                        // closes this screen. sumDiscountPrice handles it the same way.
                        case -20://错误
                            MySharedPreference.save("userid", "", getApplicationContext());
                            MySharedPreference.save("index", "1", getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        // Any other status shows the server's msg text.
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
                super.onMySuccess(s);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissProgressDialog();
                super.onFailure(errorCode, msg);
            }
        });
    }
    /**
     * 获取折扣价格
     **/
    private void sumDiscountPrice() {
        // Posts the sumDiscountPrice operation for the current start and end ids with the saved
        // token. Unlike createOrder, it shows no progress dialog.
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "sumDiscountPrice");
        params.addFormDataPart("token", MySharedPreference.get("userid", "-1", getApplicationContext()));
        params.addFormDataPart("starts", startid);
        params.addFormDataPart("ends", endid);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(this) {
            @Override
            public void onMySuccess(String s) {
                System.out.println(">>>>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0://成功
                            // The whole response is parsed into PriceBean, which the count buttons
                            // reuse. The prices displayed here are read from the JSON directly.
                            Gson gson = new Gson();
                            Type type = new TypeToken<PriceBean>() {
                            }.getType();
                            pricebean = gson.fromJson(s, type);
                            //价格
                            if (pricebean.getOriginalPrice() != null) {
                                if (jsonObject.getString("originalPrice").equals(jsonObject.getString("price"))) {//不打折时
                                    price = jsonObject.getString("price");
                                    System.out.println("票价：" + price);
                                    tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                                } else {//打折时
                                    // Kept for the struck-through total, both here and in the
                                    // count buttons.
                                    originalPrice = jsonObject.getString("originalPrice");
                                    if (num == 1) {//单张
                                        price = jsonObject.getString("price");
                                        originalPrice = jsonObject.getString("originalPrice");
                                        tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                                        tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice) / 100 * num) + "元");
                                        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                    } else {
                                        //isFixed 为 1 时优惠总额按张数均摊
                                        if (pricebean.getIsFixed().equals("1")) {
                                            if (!"".equals(originalPrice)) {
                                                tvOriginalPrice.setText(fnum.format(Float.valueOf(originalPrice) / 100 * num) + "元");
                                            }
                                            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                            // Fixed discount shared over num tickets, as in
                                            // onClick, but price keeps the raw float string.
                                            // originalPrice 400, discountAmout 100 and num 3 give
                                            // "1101.0", shown as 11.01元.
                                            price = "" + (Float.valueOf(pricebean.getOriginalPrice()) - (int) (Float.valueOf(pricebean.getDiscountAmout()) / num)) * num;
                                            tvPrice.setText(fnum.format(Float.valueOf(price) / 100) + "元");
                                        } else {
                                            // Per-ticket discounted price, formatted, then
                                            // multiplied by num for display.
                                            price = fnum.format(Float.valueOf(pricebean.getPrice())) + "";
                                            tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                                        }
                                    }
                                }
                            } // 标准价格
                            else {
                                // Standard fare when the response has no originalPrice.
                                price = jsonObject.getString("price");
                                System.out.println("票价：" + price);
                                tvPrice.setText(fnum.format(Float.valueOf(price) / 100 * num) + "元");
                            }
                            break;
                        case -20://错误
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
                super.onMySuccess(s);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }
    /**
     * Applies picker results only for RESULT_OK: request 1 sets the start, 2 sets the end, and 10
     * sets both from the map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码为 RESULT_OK 时
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//出发站点
                startid = data.getExtras().getString("id");
                tvStartname.setText(data.getExtras().getString("name"));
                startNum = data.getExtras().getString("num");
                System.out.println(">>>startNum>>" + startNum);
            } else if (requestCode == 2) {//到达站点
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

            // Every accepted result goes through Judge for the network, empty-id and same-station
            // checks before pricing.
            Judge();
        }
    }
    /**
     * 支付结果反馈
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The Handler is created with the activity, so it handles messages on the main thread,
            // where the toasts and navigation below are allowed.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the PayTask result string, and its resultStatus decides the
                    // outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("TTT","TTT-------------->"+resultStatus+"orderID"+orderId);

                        // On success only the destination name is saved again, then
                        // BuyTicketDetails opens after 1000 ms with the order id and id 1.
                        MySharedPreference.save("Historyendname", tvEndname.getText().toString(), getApplicationContext());
                        Toast.makeText(TicketActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TicketActivity.this, BuyTicketDetails.class);
                                intent.putExtra("orderid", orderId);
                                intent.putExtra("id",1);
                                startActivity(intent);
                            }
                        }, 1000);

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending confirmation only shows a toast; there is no navigation.
                            Toast.makeText(TicketActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(TicketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Fetches the line and station list with parentId "0" and caches it in preferences. Statuses
     * other than 0 are ignored.
     */
    private void getStation() {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getStation");
        params.addFormDataPart("parentId", "0");
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(this) {
            @Override
            public void onMySuccess(String s) {
                System.out.println(">>>>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0://成功
                            // lineList is stored as the raw JSON string, unparsed.
                            MySharedPreference.save("lineList", jsonObject.getString("lineList"), getApplicationContext());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onMySuccess(s);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Clearing isGet on failure undoes the "1" that onResume set.
                MySharedPreference.save("isGet", "", getApplicationContext());
            }
        });
    }
    /**
     * Checks run before repricing: without a network connection it only shows a toast, and with
     * either id empty it does nothing.
     */
    public void Judge() {
        //判断网络
        if (!Tools.isNetworkAvailable(this)) {
            showToast("网络未连接，请重新连接");
            return;
        }
        //出发和到达不能为空
        if ("".equals(startid) || "".equals(endid)) {
        } else {
            //出发和达到不能相同
            if (startid.equals(endid)) {
                showToast("出发、到达站不能相同");
                endid = "";
                tvEndname.setText("请选择");
                endNum = "";
                tvPrice.setText("0.00" + "元");
                tvOriginalPrice.setText("");
                price = "0";
            } else {
                sumDiscountPrice();
            }
        }
    }
}
