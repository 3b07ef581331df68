/*
 * Shows the user's invoice history as a list. Each InvoiceResponseBean.ReturnData fills one
 * item_invoice_history row through a HomeView holder. onBind copies the creation time and title,
 * maps the integer states code to a fixed status label, and formats the fen amount as yuan. Header
 * and footer views reuse the same holder type.
 */
package com.midanor.hzmetro.activity.invoice.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.bean.response.InvoiceResponseBean;
import com.midanor.hzmetro.adapter.BaseRecyclerAdapter;

public class InvoiceHistoryListAdapter extends BaseRecyclerAdapter<InvoiceResponseBean.ReturnData, InvoiceHistoryListAdapter.HomeView> {
    private LayoutInflater inflater;

    private Activity activity;

    public InvoiceHistoryListAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public HomeView onCreateHolder(ViewGroup parent, int viewType) {
        return new HomeView(inflater.inflate(R.layout.item_invoice_history, parent, false));
    }

    @Override
    public void onBind(HomeView holder, int position, InvoiceResponseBean.ReturnData beanList) {
        holder.item_tv_time.setText(beanList.createTime);
        // Each states code from -1 to 5 has its own status label, and the codes are tested in
        // ascending order.
        if (beanList.states == -1) {
            holder.item_tv_status.setText("失败");
        } else if (beanList.states == 0) {
            holder.item_tv_status.setText("未开票");
        } else if (beanList.states == 1) {
            holder.item_tv_status.setText("申请中");
        } else if (beanList.states == 2) {
            holder.item_tv_status.setText("已成功");
        } else if (beanList.states == 3) {
            holder.item_tv_status.setText("已冲红");
        } else if (beanList.states == 4) {
            holder.item_tv_status.setText("重开中");
        } else if (beanList.states == 5) {
            holder.item_tv_status.setText("重开成功");
        }
        // For the price below, amount 1050 gives 1050 / 100d = 10.5 and shows as "10.5 元".
        holder.item_tv_type.setText(beanList.invoiceTitle);
        // amount is stored in fen
        holder.item_tv_price.setText(beanList.amount / 100d + " 元");
    }

    /**
     * Header and footer views are wrapped as they are. findViewById returns null for ids they
     * lack, which leaves those holder fields null.
     */
    @Override
    public HomeView onCreateHead(View view) {
        return new HomeView(view);
    }

    @Override
    public HomeView onCreateFoot(View view) {
        return new HomeView(view);
    }

    public class HomeView extends RecyclerView.ViewHolder {

        TextView item_tv_time;
        TextView item_tv_status;
        TextView item_tv_type;
        TextView item_tv_price;

        /**
         * Looks up the four row widgets once per holder so that each bind reuses them.
         */
        public HomeView(View view) {
            super(view);
            item_tv_time = (TextView) view.findViewById(R.id.item_tv_time);
            item_tv_status = (TextView) view.findViewById(R.id.item_tv_status);
            item_tv_type = (TextView) view.findViewById(R.id.item_tv_type);
            item_tv_price = (TextView) view.findViewById(R.id.item_tv_price);
        }
    }
}
