/*
 * Shows the user's orders in two tabs that share one RecyclerView adapter. One tab requests orders
 * with status 2 and the other with status 0, and each tab has its own page counter and backing
 * list. typeid records which tab is active, and every loader checks it before handing data to the
 * adapter. On each resume, both lists are first filled from a SharedPreferences copy of the last
 * server response and then re-requested from page 1. Successful responses are saved back to that
 * cache. Pull-to-refresh restarts the active tab, load-more advances it, and a failed request
 * rolls its page counter back.
 */
package com.midanor.hzmetro.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.RecordAdapter;
import com.midanor.hzmetro.adapter.dao.OnLoadMore;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.DividerItemDecoration;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.util.TrustAllHostnameVerifier;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RecordActivity extends AActivity {
    /**
     * These fields are filled by RecordActivity_ViewBinding during ButterKnife.bind, and
     * tv_weiqupiao and tv_all also route their clicks to onClick.
     */
    @BindView(R.id.tv_weiqupiao) TextView tvWeiqupiao;
    @BindView(R.id.tv_all) TextView tvAll;
    @BindView(R.id.iv_jiao) ImageView ivJiao;
    @BindView(R.id.iv_jiao2) ImageView ivJiao2;
    @BindView(R.id.rv) RecyclerView rv;
    @BindView(R.id.srf) SwipeRefreshLayout srf;
    RecordAdapter adapter;
    boolean select=false;
    /**
     * pageNo pages the status-2 list and pageNo2 pages the status-0 list, both starting at 1, so
     * each tab keeps its own place while the adapter is shared.
     */
    int pageNo=1;
    int pageNo2=1;
    int status=2;
    /**
     * 2 means the tv_weiqupiao tab (status 2 requests) and 0 means the tv_all tab (status 0
     * requests); only these two values are assigned.
     */
    int typeid=2;
    /**
     * Lives in the adapter footer and is set only once addDown has run; it is hidden on the
     * status-2 tab and shown on the status-0 tab.
     */
    private TextView tv_jilu;
    @BindView(R.id.rb_right) TextView rbRight;

    /**
     * Accumulated pages for the status-2 tab, and below it for the status-0 tab; the adapter is
     * given whichever list belongs to the active tab.
     */
    List<OrderBean> orderList=new ArrayList<>();
    List<OrderBean> orderList2=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_record, getString(R.string.purchase_order), 1, "");
        ButterKnife.bind(this);

        // One adapter serves both tabs, and switching tabs swaps its data with setDatas instead of
        // building a new adapter.
        adapter=new RecordAdapter(activity,2,1);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1, Tools.dp2px(getApplicationContext(),10f), getResources().getColor(R.color.bg)));
        rv.setAdapter(adapter);
        // Advances only the active tab's counter and fetches that page, which the success handler
        // appends; with pageNo at 2, the request asks for page 3.
        adapter.setOnLoadMoreListener(new OnLoadMore() {
            @Override
            public void onLoadMore(int position) {
                if(typeid==2) {
                    pageNo++;
                    getOrderList();
                }else{
                    pageNo2++;
                    getAllOrderList();
                }
            }
        });
        // Restarts the active tab at page 1, so the success handler clears that tab's list before
        // adding the fresh page instead of appending to it.
        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                if(typeid==2) {
                    pageNo = 1;
                    getOrderList();
                }else{
                    pageNo2 = 1;
                    getAllOrderList();
                }
            }
        });

        // Must run after the adapter exists, because the footer is attached to it, and before
        // onResume, whose cache loaders touch tv_jilu.
        addDown();
        rbRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Switches tabs without a network call: it recolors the labels, moves the marker image and
     * shows the list already held for the chosen tab.
     */
    @OnClick({R.id.tv_weiqupiao, R.id.tv_all}) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_weiqupiao:
                typeid=2;
                tvWeiqupiao.setTextColor(getResources().getColor(R.color.white));
                tvAll.setTextColor(getResources().getColor(R.color.darkgrey));
                ivJiao.setVisibility(View.VISIBLE);
                ivJiao2.setVisibility(View.GONE);
                adapter.setDatas(orderList);
                tv_jilu.setVisibility(View.GONE);
                break;
            case R.id.tv_all:
                typeid=0;
                tvWeiqupiao.setTextColor(getResources().getColor(R.color.darkgrey));
                tvAll.setTextColor(getResources().getColor(R.color.white));
                ivJiao.setVisibility(View.GONE);
                ivJiao2.setVisibility(View.VISIBLE);
                tv_jilu.setVisibility(View.VISIBLE);
                adapter.setDatas(orderList2);
                // No page count is checked here, so the held list's size decides load-more: 15
                // items gives false and 40 items gives true.
                if(orderList2.size()<20){
                    adapter.setLoadingMore(false);
                }else{
                    adapter.setLoadingMore(true);
                }
                break;
        }
    }


    /**
     * Shows the cached status-2 response at once and then asks the server for fresh data; when the
     * cache is empty, it goes straight to the request.
     */
    private void getCache(){
        if(MySharedPreference.get("quorderlist","",getApplicationContext()).equals("")){
            getOrderList();
        }else{
            String response = MySharedPreference.get("quorderlist","",getApplicationContext());
            System.out.println(">>>>>>"+response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // The list is cleared only on page 1, which onResume guarantees, so reopening the
                // screen replaces the old items instead of appending copies.
                if(orderList.size()>0 && pageNo==1){
                    orderList.clear();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<OrderBean>>() {}.getType();
                List<OrderBean> userPassengerList = new ArrayList<>();
                userPassengerList = gson.fromJson(jsonObject.getString("orderList"), type);
                if(userPassengerList.size()>0){
                    orderList.addAll(userPassengerList);
                }
                // 20 matches the pageSize sent to the server, so a shorter page means there is
                // nothing more to load.
                if(userPassengerList.size()<20){
                    adapter.setLoadingMore(false);
                }else{
                    adapter.setLoadingMore(true);
                }
                if(typeid==2) {
                    adapter.setDatas(orderList);
                    tv_jilu.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MySharedPreference.clear(getApplicationContext(),"quorderlist");
            }finally {
                getOrderList();
            }
            srf.setRefreshing(false);
            adapter.setLoadingMore(false);
        }
    }

    /**
     * Follows the same cache-then-request flow as getCache for the status-0 list under its own
     * key, but it does not set load-more from the page size and never touches tv_jilu.
     */
    private void getCache2(){
        if(MySharedPreference.get("allorderlist","",getApplicationContext()).equals("")){
            getAllOrderList();
        }else{
            String response = MySharedPreference.get("allorderlist","",getApplicationContext());
            System.out.println(">>>>>>"+response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                if(orderList2.size()>0 && pageNo2==1){
                    orderList2.clear();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<OrderBean>>() {}.getType();
                List<OrderBean> userPassengerList = new ArrayList<>();
                userPassengerList = gson.fromJson(jsonObject.getString("orderList"), type);
                if(userPassengerList.size()>0){
                    orderList2.addAll(userPassengerList);
                }
                if(typeid==0) {
                    adapter.setDatas(orderList2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MySharedPreference.clear(getApplicationContext(),"allorderlist");
            }finally {
                getAllOrderList();
            }
            srf.setRefreshing(false);
            adapter.setLoadingMore(false);
        }
    }

    /**
     * Inflates the footer and attaches it to the adapter; tapping its tv_jilu opens
     * HistoryRecordActivity.
     */
    public void addDown(){
            View addDownFooter = LayoutInflater.from(activity).inflate(R.layout.add_down, null);
            tv_jilu = (TextView) addDownFooter.findViewById(R.id.tv_jilu);
            adapter.setFooterView(addDownFooter);
            tv_jilu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),HistoryRecordActivity.class);
                    startActivity(intent);
                }
            });
    }

    @Override
    public void onResume() {
        // Both counters return to 1 before loading, so the cached and refreshed data replace the
        // held lists instead of extending them; this runs on the first show and on every return to
        // the screen.
        pageNo=1;
        pageNo2=1;
        getCache();
        getCache2();
        super.onResume();
    }
    private void getOrderList() {
        // Every request sets the SSL socket factory and the hostname verifier on the builder taken
        // from the OkHttpFinal instance, then posts with that builder.
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(new TrustAllHostnameVerifier());

        RequestParams params = new RequestParams();
        // token comes from the stored userid, or "-1" when none is stored; status 2 selects this
        // tab's orders, and pageSize 20 matches the size checks that follow.
        params.addFormDataPart("op", "getOrderList");
        params.addFormDataPart("token", MySharedPreference.get("userid","-1",getApplicationContext()));
        params.addFormDataPart("status", "2");
        params.addFormDataPart("pageNo", String.valueOf(pageNo));
        params.addFormDataPart("pageSize", "20");
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(this) {
            @Override public void onMySuccess(String response) {
                System.out.println(">>>>>>"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // status arrives as a string and is parsed: 0 means success, -20 means an
                    // expired session, and any other value shows the server's msg.
                    int status=Integer.parseInt(jsonObject.getString("status"));
                    switch (status){
                        case 0:
                            //查询成功
                            if(orderList.size()>0 && pageNo==1){
                                orderList.clear();
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<OrderBean>>() {}.getType();
                            List<OrderBean> userPassengerList = new ArrayList<>();
                            userPassengerList = gson.fromJson(jsonObject.getString("orderList"), type);
                            if(userPassengerList.size()>0){
                                orderList.addAll(userPassengerList);
                            }
                            if(userPassengerList.size()<20){
                                adapter.setLoadingMore(false);
                            }else{
                                adapter.setLoadingMore(true);
                            }
                            // Data for the inactive tab is stored but not shown, so a late
                            // response cannot replace the list the user is viewing.
                            if(typeid==2) {
                                adapter.setDatas(orderList);
                                tv_jilu.setVisibility(View.GONE);
                            }
                            // The raw response is cached for the next getCache; because every
                            // successful page is saved, the key holds whichever page arrived last.
                            MySharedPreference.save("quorderlist",response,getApplicationContext());
                            break;
                        // Clears the stored token, sets index to "1" and sends the user to
                        // LoginActivity, closing this screen; only the status-2 request handles
                        // -20 this way.
                        case -20://登录会话过期
                            MySharedPreference.save("userid","",getApplicationContext());
                            MySharedPreference.save("index","1",getApplicationContext());
                            Intent intent1 = new Intent(getApplicationContext(),LoginActivity.class);
                            startActivity(intent1);
                            finish();
                            break;
                        default:
                            RecordActivity.this.showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every handled status and after a JSONException, so the refresh
                // spinner stops and load-more is switched off.
                srf.setRefreshing(false);
                adapter.setLoadingMore(false);
                super.onMySuccess(response);
            }

            @Override public void onFailure(int errorCode, String msg) {
                RecordActivity.this.dismissProgressDialog();
                srf.setRefreshing(false);
                adapter.setLoadingMore(false);
                // Undoes the increment made by load-more, so the next attempt asks for the same
                // page again: a failed page 3 leaves pageNo at 2, and the next load-more retries
                // page 3. Page 1 stays at 1.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                super.onFailure(errorCode,msg);
            }
        });
    }

    /**
     * Requests the status-0 list using pageNo2; unlike getOrderList, it handles no -20 case and
     * does not set load-more from the page size.
     */
    private void getAllOrderList() {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(new TrustAllHostnameVerifier());

        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getOrderList");
        params.addFormDataPart("token", MySharedPreference.get("userid","-1",getApplicationContext()));
        params.addFormDataPart("status", "0");
        params.addFormDataPart("pageNo", String.valueOf(pageNo2));
        params.addFormDataPart("pageSize", "20");
        System.out.println(AppHttpUrl.NORMAL_URL);
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(this) {
            @Override public void onMySuccess(String response) {
                System.out.println(">>>>>>"+response);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(response);
                    int status=Integer.parseInt(jsonObject.getString("status"));
                    switch (status){
                        case 0:
                            //查询成功
                            if(orderList2.size()>0 && pageNo2==1){
                                orderList2.clear();
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<OrderBean>>() {}.getType();
                            List<OrderBean> userPassengerList = new ArrayList<>();
                            userPassengerList = gson.fromJson(jsonObject.getString("orderList"), type);
                            if(userPassengerList.size()>0){
                                orderList2.addAll(userPassengerList);
                            }
                            if(typeid==0) {
                                adapter.setDatas(orderList2);
                            }

                            // Cached under allorderlist for getCache2, again holding the last page
                            // received.
                            MySharedPreference.save("allorderlist",response,getApplicationContext());
                            break;
                        default:
                            RecordActivity.this.showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                srf.setRefreshing(false);
                adapter.setLoadingMore(false);
                super.onMySuccess(response);
            }

            @Override public void onFailure(int errorCode, String msg) {
                RecordActivity.this.dismissProgressDialog();
                srf.setRefreshing(false);
                adapter.setLoadingMore(false);
                // The same rollback as in getOrderList, applied to pageNo2.
                if (pageNo2 > 1) {
                    pageNo2 = pageNo2 - 1;
                }
                super.onFailure(errorCode,msg);
            }
        });
    }
}
