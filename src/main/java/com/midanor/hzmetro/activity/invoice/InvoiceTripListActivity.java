/*
 * Lists the user's trips page by page and lets the user tick trips before moving on to the invoice
 * application. listData is the single list that paging, item taps, the select-all row and the next
 * button all use, and the adapter is refreshed from it after each change. getData loads the page
 * held in page, which load-more advances and pull-to-refresh resets to 1. A reply is applied only
 * if page still matches when it arrives, and the next button sends the ticked ids and summed
 * amount to InvoiceApplyActivity.
 */
package com.midanor.hzmetro.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.Http.FineCallback;
import com.midanor.hzmetro.activity.invoice.Http.FineHttpTool;
import com.midanor.hzmetro.activity.invoice.adapter.InvoiceTripListAdapter;
import com.midanor.hzmetro.activity.invoice.bean.response.TripResponseBean;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 乘车记录列表，选择行程后申请开票
 */

public class InvoiceTripListActivity extends AActivity {
    private InvoiceTripListAdapter adapter;
    private RecyclerView rv_trip;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout ll_choose_all;
    private CheckBox cb_choose_all;
    private TextView tv_select_num;
    private Button btn_next;
    /**
     * Page size sent as the size parameter, and also the threshold that getData compares with each
     * page's item count.
     */
    private int size=10;
    /**
     * 1-based page number for the next request; a reply for page 1 replaces listData instead of
     * appending to it.
     */
    private int page=1;
    /**
     * Trips shown in the list, each carrying its IsCheck flag. Selection state lives on these
     * objects, so reloading page 1 drops any ticks.
     */
    private ArrayList<TripResponseBean.ReturnData> listData=new ArrayList<>();
    private String token;
    private String identification;
    private TextView tv_notice;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_trip_list);
        TextView tv_activity_title = findViewById(R.id.tv_activity_title);
        TextView iv_back = (TextView) findViewById(R.id.iv_back);
        tv_activity_title.setText("乘车记录");
        iv_back.setOnClickListener(view -> finish());
        // token and identification come from the starting intent; they are reused for every page
        // request and passed on to InvoiceApplyActivity.
        token=getIntent().getStringExtra("token");
        identification=getIntent().getStringExtra("identification");
        rv_trip=findViewById(R.id.rv_trip);
        swipe_layout=findViewById(R.id.swipe_layout);
        ll_choose_all=findViewById(R.id.ll_choose_all);
        cb_choose_all=findViewById(R.id.cb_choose_all);
        tv_select_num=findViewById(R.id.tv_select_num);
        btn_next=findViewById(R.id.btn_next);
        tv_notice=findViewById(R.id.tv_notice);
        adapter=new InvoiceTripListAdapter(activity);
        rv_trip.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_trip.setAdapter(adapter);
        adapter.setDatas(listData);
        // Load-more moves to the next page before fetching, and getData then appends that page's
        // results.
        adapter.setOnLoadMoreListener(position -> {
            page++;
            getData();
        });
        // Toggles the tapped trip, then recounts all of listData. With 3 trips of which 2 are
        // ticked, select-all stays unchecked and the label reads "已选择2条". With none ticked, the
        // label is hidden.
        adapter.setOnItemClickListener((position, holder) -> {
            TripResponseBean.ReturnData dataBean=listData.get(position);
            dataBean.IsCheck=!listData.get(position).IsCheck;
            adapter.notifyDataSetChanged();
            int num=0;
            boolean is=true;
            for(TripResponseBean.ReturnData data:listData){
                if(!data.IsCheck){
                    is=false;
                }else {
                    num++;
                }
            }
            cb_choose_all.setChecked(is);
            if(num==0){
                tv_select_num.setVisibility(View.GONE);
            }else{
                tv_select_num.setVisibility(View.VISIBLE);
                tv_select_num.setText("已选择"+num+"条");
            }
        });
        // Pull-to-refresh restarts at page 1, so the reply replaces listData.
        swipe_layout.setOnRefreshListener(() -> {
            page=1;
            getData();
        });
        // The checkbox state decides the direction. If it was checked, every trip is unticked;
        // otherwise every loaded trip is ticked and the count equals listData.size().
        ll_choose_all.setOnClickListener(view -> {
            if(cb_choose_all.isChecked()){
                cb_choose_all.setChecked(false);
                for(TripResponseBean.ReturnData data:listData){
                    data.IsCheck=false;
                }
                tv_select_num.setVisibility(View.GONE);
            }else {
                cb_choose_all.setChecked(true);
                for(TripResponseBean.ReturnData data:listData){
                    data.IsCheck=true;
                }
                tv_select_num.setVisibility(View.VISIBLE);
                tv_select_num.setText("已选择"+listData.size()+"条");
            }
            adapter.notifyDataSetChanged();
        });
        // Gathers the ids of ticked trips and sums their realAmount as an int.
        btn_next.setOnClickListener(view -> {
            ArrayList<String> ids=new ArrayList<>();
            int real_amount=0;
            for(TripResponseBean.ReturnData data:listData){
                if(data.IsCheck){
                    ids.add(String.valueOf(data.id));
                    real_amount+=data.realAmount;
                }
            }
            // With nothing ticked, the screen stays put and only a toast appears.
            if(ids.size()==0){
                ToastUtil.shortShow("请选择行程");
                return;
            }
            Intent intent=new Intent(activity,InvoiceApplyActivity.class);
            intent.putExtra("token",token);
            intent.putStringArrayListExtra("ids",ids);
            intent.putExtra("identification",identification);
            // isRe is always false when starting from this screen.
            intent.putExtra("isRe",false);
            // The total is sent as text of realAmount divided by 100.0, with no fixed decimal
            // places: 350 + 200 = 550 gives "5.5". The key is spelled "tatol" and the receiving
            // screen must read the same spelling.
            intent.putExtra("tatol",String.valueOf((double)real_amount/100.0));
            startActivity(intent);
        });
        getData();
    }

    /**
     * Requests page number page with size items for identification; FineHttpTool runs the reply
     * handler on the UI thread.
     */
    private void getData(){
        // Captures the page this request is for, so the reply can be checked against page when it
        // returns.
        final int requestPage = page;
        FineHttpTool.Get(activity, token, FineHttpTool.BaseUrl
                        + "/preparedInvoice/prepared?size=" + size + "&currentPage=" + page
                        + "&identification=" + identification
                , new FineCallback() {
                    @Override
                    public void onResponse(Call call, String response) throws IOException {
                        // The refresh spinner is stopped before the stale check, so it stops even
                        // when this reply is then ignored.
                        if(swipe_layout.isRefreshing()){
                            swipe_layout.setRefreshing(false);
                        }
                        // A reply for a page that is no longer current is dropped. For example, a
                        // page-3 load-more reply that arrives after a pull-to-refresh has set page
                        // back to 1 is ignored.
                        if (requestPage != page) return;
                        TripResponseBean responseBean = new Gson().fromJson(response, TripResponseBean.class);
                        // An empty later page leaves listData unchanged and marks loading as
                        // finished; an empty page 1 empties it.
                        if(responseBean.returnData.size()==0){
                            if(page==1){
                                listData.clear();
                                adapter.setDatas(listData);
                            }
                            adapter.setLoadingMore(true);
                        }else {
                            if(page==1){
                                listData.clear();
                            }
                            listData.addAll(responseBean.returnData);
                            adapter.setDatas(listData);
                            // Passes true when the page came back short, such as 7 items against
                            // size 10, the same value an empty page gives; a full page of 10
                            // passes false.
                            adapter.setLoadingMore(responseBean.returnData.size()<size);
                        }
                        // The empty notice is updated after either branch, so it shows only when
                        // no trips are loaded.
                        if(listData.size()==0){
                            tv_notice.setVisibility(View.VISIBLE);
                        }else {
                            tv_notice.setVisibility(View.GONE);
                        }
                    }
                }
        );

    }


}
