/*
 * Pages through the user's issued invoices ten at a time and opens a detail screen for a tapped
 * entry. page is the shared cursor: load-more increments it, pull-to-refresh resets it to 1, and
 * getData requests its current value. Each response is checked against the page it was requested
 * for, then merged into listData, and the adapter's load-more state is updated. A reply with any
 * other return code shows the server's message as a toast.
 */
package com.midanor.hzmetro.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.adapter.InvoiceHistoryListAdapter;
import com.midanor.hzmetro.activity.invoice.bean.response.InvoiceResponseBean;
import com.midanor.hzmetro.adapter.BaseRecyclerAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceHistoryListActivity extends AActivity {
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView rv_history;
    private InvoiceHistoryListAdapter adapter;
    private ArrayList<InvoiceResponseBean.ReturnData> listData = new ArrayList<>();
    /**
     * size is sent as the page length; page is 1-based and is sent as current.
     */
    private int size = 10, page = 1;
    private String token, identification;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history_list);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView iv_back = findViewById(R.id.iv_back);
        tvTitle.setText("历史发票");
        iv_back.setOnClickListener((v->finish()));
        token = getIntent().getStringExtra("token");
        identification = getIntent().getStringExtra("identification");
        swipe_layout = findViewById(R.id.swipe_layout);
        rv_history = findViewById(R.id.rv_history);
        adapter = new InvoiceHistoryListAdapter(this);
        rv_history.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_history.setAdapter(adapter);
        adapter.setDatas(listData);
        adapter.setOnLoadMoreListener((index -> {
            // page is advanced before the request so that getData asks for the next page.
            page++;
            getData();
        }));
        adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<InvoiceResponseBean.ReturnData>) (position, data) -> {
            // The detail screen receives the tapped entry plus the same token and identification
            // this screen was given.
            Intent intent = new Intent(activity, InvoiceHistoryInfoActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("token", token);
            intent.putExtra("identification", identification);
            startActivity(intent);
        });
        swipe_layout.setOnRefreshListener(() -> {
            // Resetting to 1 makes the next response replace listData instead of appending to it.
            page = 1;
            getData();
        });
        getData();
    }

    private void getData() {
        // Captures the page this request is for, so the callback can drop replies that a refresh
        // or a later load-more has overtaken. Example: load-more sets page to 2 and requests it,
        // then a refresh sets page to 1; when the page-2 reply arrives, 2 != 1 and it is ignored.
        final int requestPage = page;
        FineHttpTool.Get(activity, token, "https://invoice.example:8088/invoicedHistory/page?size=" + size + "&current=" + page + "&identification=" + identification, new FineCallback() {
            @Override
            public void onResponse(Call call, String Jsonbody) {
                // Runs before the staleness check, so a dropped response still stops the spinner.
                if (swipe_layout.isRefreshing())
                    swipe_layout.setRefreshing(false);
                if (requestPage != page) return;
                InvoiceResponseBean loginResponseBean = new Gson().fromJson(Jsonbody,InvoiceResponseBean.class);
                if (loginResponseBean.returnCode!=null&&loginResponseBean.returnCode.equals("000000")){
                    // An empty page leaves listData untouched and only changes the load-more
                    // state.
                    if (loginResponseBean.returnData.size() == 0) {
                        adapter.setLoadingMore(false);
                    } else {
                        // Only a first-page reply clears the list, so a refresh replaces the rows
                        // and later pages append to them.
                        if (page == 1) listData.clear();
                        listData.addAll(loginResponseBean.returnData);
                        adapter.setDatas(listData);
                        // Passes true when the page came back shorter than size, for example 4
                        // items with size 10, and false for a full page of 10.
                        adapter.setLoadingMore(loginResponseBean.returnData.size() < size);
                    }
                }else {
                    // A missing or different returnCode shows the server's returnMsg and leaves
                    // listData as it was.
                    ToastUtil.shortShow(loginResponseBean.returnMsg);
                }

            }
        });
    }
}
