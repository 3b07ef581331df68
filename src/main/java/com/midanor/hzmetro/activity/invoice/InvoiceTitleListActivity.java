/*
 * Lists the user's invoice titles and, depending on the isChoose extra, either returns the tapped
 * title to the caller or opens it for editing. getData fetches the whole list for the
 * identification and replaces listData. It runs on every onResume, on pull-to-refresh and on
 * load-more. The add button opens the title form in create mode, and once that form finishes,
 * onResume reloads the list.
 */
package com.midanor.hzmetro.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.adapter.InvoiceTitleListAdapter;
import com.midanor.hzmetro.activity.invoice.bean.response.TitleResponseBean;
import com.midanor.hzmetro.adapter.BaseRecyclerAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceTitleListActivity extends AActivity {
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView rv_title;
    private InvoiceTitleListAdapter adapter;
    private ArrayList<TitleResponseBean.ReturnData> listData = new ArrayList<>();
    private String token, identification;
    /**
     * Read once in onCreate; it fixes which item-click handler is installed.
     */
    private boolean isChoose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_title_list);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView iv_back = findViewById(R.id.iv_back);
        tvTitle.setText("抬头列表");
        iv_back.setOnClickListener((v -> finish()));
        token = getIntent().getStringExtra("token");
        identification = getIntent().getStringExtra("identification");
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        swipe_layout = findViewById(R.id.swipe_layout);
        rv_title = findViewById(R.id.rv_title);
        adapter = new InvoiceTitleListAdapter(activity);
        rv_title.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_title.setAdapter(adapter);
        adapter.setDatas(listData);
        // There is no paging: load-more repeats the full request, and the clear in getData
        // prevents duplicates.
        adapter.setOnLoadMoreListener((index -> {
            getData();
        }));
        swipe_layout.setOnRefreshListener(() -> {
            getData();
        });
        Button btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(v -> {
            Intent intent = new Intent(activity, InvoiceTitleInfoActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("identification", identification);
            startActivity(intent);
        });
        // When opened for selection, return the picked title to the caller
        if (isChoose) {
            // The result code is 200, which differs from RESULT_OK (-1), so a caller has to
            // compare against 200 to see the selection.
            adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<TitleResponseBean.ReturnData>) (position, data) -> {
                Intent intent = new Intent();
                intent.putExtra("data",data);
                setResult(200,intent);
                finish();
            });
        } else {
            adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<TitleResponseBean.ReturnData>) (position, data) -> {
                Intent intent = new Intent(activity, InvoiceTitleInfoActivity.class);
                // isUpdate puts the form in edit mode, and data is what the form prefills from and
                // deletes by id.
                intent.putExtra("isUpdate", true);
                intent.putExtra("data", data);
                intent.putExtra("token", token);
                intent.putExtra("identification", identification);
                startActivity(intent);
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate covers both the first display and every return from
        // the title form, so additions, edits and deletions show up.
        getData();
    }

    private void getData() {
        FineHttpTool.Get(activity, token, "https://invoice.example:8088/invoiceTitle/?identification=" + identification, new FineCallback() {
            @Override
            public void onResponse(Call call, String Jsonbody) throws IOException {
                TitleResponseBean loginResponseBean = new Gson().fromJson(Jsonbody, TitleResponseBean.class);
                // Clearing first makes every call a full replacement of the list.
                listData.clear();
                listData.addAll(loginResponseBean.returnData);
                adapter.setDatas(listData);
                // The spinner is stopped only after the list is rebound, so if fromJson or addAll
                // throws, it keeps running.
                swipe_layout.setRefreshing(false);
            }
        });
    }
}
