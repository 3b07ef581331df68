/*
 * Shows the signed-in user's ticket order history as a paged list with pull-to-refresh. onCreate
 * wires the RecyclerView, the refresh callback and the load-more callback, then fetches page 1.
 * Every fetch goes through getHistoryOrderList, which posts a form request and merges the parsed
 * OrderBean list into orderList, the one list handed to the adapter. pageNo acts as a shared
 * cursor: refresh resets it to 1, load-more increments it before requesting, and a failed request
 * rolls an increment back.
 */
package com.midanor.hzmetro.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import javax.net.ssl.HttpsURLConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HistoryRecordActivity extends AActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srf)
    SwipeRefreshLayout srf;

    /**
     * The page currently requested; it is changed before each request so the response handler can
     * tell a first page from an appended one.
     */
    int pageNo = 1;

    RecordAdapter adapter;
    /**
     * Accumulates all loaded pages; the same instance is passed to the adapter after each
     * successful response.
     */
    List<OrderBean> orderList = new ArrayList<OrderBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_history_record, "历史购票记录", 1, "");
        ButterKnife.bind(this);
        adapter = new RecordAdapter(activity, 0, 2);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Separates rows with a 10dp divider drawn in the bg colour.
        rv.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1,
                Tools.dp2px(getApplicationContext(), 10), getResources().getColor(R.color.bg)));
        rv.setAdapter(adapter);
        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear the accumulated list before
                // adding the fresh page.
                pageNo = 1;
                getHistoryOrderList();
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMore() {
            @Override
            public void onLoadMore(int position) {
                // Incremented before the request; onFailure undoes this so the same page is
                // requested again next time.
                pageNo = pageNo + 1;
                getHistoryOrderList();
            }
        });
        getHistoryOrderList();
    }

    private void getHistoryOrderList() {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        final RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getHistoryOrderList");
        // The token sent is the stored userid, or "-1" when none is saved.
        params.addFormDataPart("token", MySharedPreference.get("userid", "-1", getApplicationContext()));
        params.addFormDataPart("status", "0");
        params.addFormDataPart("pageNo", String.valueOf(pageNo));
        // Requests 20 rows per page.
        params.addFormDataPart("pageSize", "20");
        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(HistoryRecordActivity
                .this) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject result = new JSONObject(response);
                    int code = Integer.parseInt(result.getString("status"));
                    // The parsed status picks one of three paths: 0 loads data, -20 sends the user
                    // to login, and any other value shows the server's msg.
                    switch (code) {
                        case 0:
                            // Only a page-1 response replaces the list; later pages append. For
                            // example, after two full pages of 20, a third page's rows go after
                            // the first 40.
                            if (orderList.size() > 0 && pageNo == 1) {
                                orderList.clear();
                            }
                            Type type = new TypeToken<List<OrderBean>>() {
                            }.getType();//创建一个 遵循该规则的类型实体
                            List<OrderBean> list = new ArrayList<OrderBean>();
                            list = new Gson().fromJson(result.getString("orderList"), type);
                            if (list.size() > 0) {
                                orderList.addAll(list);
                            }
                            if (list.size() < 10) {
                                adapter.setLoadingMore(false);
                            } else {
                                adapter.setLoadingMore(true);
                            }
                            // The empty-history toast reads the cached HistoryOrderList before
                            // this response is saved below, so the check reflects the previous
                            // response's stored value.
                            if (orderList.size() == 0 && MySharedPreference.get("HistoryOrderList", "",
                                    getApplicationContext()).equals("")) {
                                showToast("暂无历史记录!");
                            }
                            adapter.setDatas(orderList);
                            // The raw orderList JSON is written on every success under the same
                            // key, so the cache holds only the most recently loaded page.
                            MySharedPreference.save("HistoryOrderList", result.getString("orderList"),
                                    getApplicationContext());
                            break;
                        case -20:
                            // Blanks the stored userid that the token is read from and sets index
                            // to 1, then opens LoginActivity and closes this screen.
                            MySharedPreference.save("userid", "", getApplicationContext());
                            MySharedPreference.save("index", "1", getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            showToast(result.getString("msg"));
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                }
                // Runs after any branch of the switch or a caught JSONException, so the refresh
                // spinner stops and load-more is switched off after each parsed response.
                srf.setRefreshing(false);
                adapter.setLoadingMore(false);
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Mirrors the success cleanup. It steps pageNo back only after a failed load-more,
                // so page 1 is never lowered to 0.
                HistoryRecordActivity.this.dismissProgressDialog();
                srf.setRefreshing(false);
                adapter.setLoadingMore(false);
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                super.onFailure(errorCode, msg);
            }
        });
    }
}
