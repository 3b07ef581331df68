/*
 * Shows the trips that belong to one issued invoice and lets the user open that invoice's PDF.
 * onCreate reads token, identification and invoicedHistoryId from the launching Intent, binds the
 * list, and calls getData. getData fetches the trip list for that id, and the same call runs on
 * pull-to-refresh and on load-more. The button builds a link from the same id and token and hands
 * it to a browsable activity.
 */
package com.midanor.hzmetro.activity.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.adapter.InvoiceHistoryInfoTripAdapter;
import com.midanor.hzmetro.activity.invoice.bean.response.TripResponseBean;
import com.midanor.hzmetro.base.AActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceHistoryInfoTripActivity extends AActivity {
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView rv_trip;
    private InvoiceHistoryInfoTripAdapter adapter;
    private ArrayList<TripResponseBean.ReturnData> listData = new ArrayList<>();
    private String token, identification;
    private Button btnSubmit;
    /**
     * Overwritten in onCreate from the Intent extra, so a missing extra yields 0, not this
     * initializer.
     */
    private long invoicedHistoryId=10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history_info_trip);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView iv_back = findViewById(R.id.iv_back);
        tvTitle.setText("发票信息");
        iv_back.setOnClickListener((v->finish()));
        token = getIntent().getStringExtra("token");
        identification = getIntent().getStringExtra("identification");
        invoicedHistoryId=getIntent().getLongExtra("invoicedHistoryId",0);
        swipe_layout = findViewById(R.id.swipe_layout);
        rv_trip = findViewById(R.id.rv_trip);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        adapter = new InvoiceHistoryInfoTripAdapter(activity);
        rv_trip.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_trip.setAdapter(adapter);
        // The adapter is bound to listData itself, so getData refills this same list rather than
        // replacing it.
        adapter.setDatas(listData);
        // There is no paging here: load-more repeats the same request, and the clear in getData
        // keeps the list from growing with duplicates.
        adapter.setOnLoadMoreListener((index -> {
            getData();
        }));
        swipe_layout.setOnRefreshListener(() -> {
            getData();
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link carries both the history id and the token in its query string; nothing
                // else is sent with it.
                String url="https://invoice.example:8088/pdf/downloadPdf?id="
                        +invoicedHistoryId
                        +"&token="
                        +token;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Only activities that accept browsable links match; if none resolves,
                // startActivity throws ActivityNotFoundException.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri =  Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        getData();
    }
    private void getData() {
        // The request depends only on invoicedHistoryId and identification, so every call
        // refetches the full trip list for that invoice.
        FineHttpTool.Get(activity, token, "https://invoice.example:8088/orderList/invoicedHistoryId?invoicedHistoryId="+invoicedHistoryId+"&identification=" + identification, new FineCallback() {
            @Override
            public void onResponse(Call call, String Jsonbody) {
                // The spinner is stopped before parsing, so it clears even if fromJson below
                // throws.
                swipe_layout.setRefreshing(false);

                TripResponseBean loginResponseBean = new Gson().fromJson(Jsonbody, TripResponseBean.class);
                // Each response replaces listData, and the adapter is re-bound to the same list.
                listData.clear();
                listData.addAll(loginResponseBean.returnData);
                adapter.setDatas(listData);
            }
        });
    }
}
