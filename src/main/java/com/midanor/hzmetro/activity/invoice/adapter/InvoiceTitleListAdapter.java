/*
 * Lists the user's saved invoice titles. Each TitleResponseBean.ReturnData fills one
 * item_invoice_title row, and onBind writes only its invoiceTitle into the holder's single
 * TextView, so the other title fields are not shown.
 */
package com.midanor.hzmetro.activity.invoice.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.bean.response.TitleResponseBean;
import com.midanor.hzmetro.adapter.BaseRecyclerAdapter;

public class InvoiceTitleListAdapter extends BaseRecyclerAdapter<TitleResponseBean.ReturnData, InvoiceTitleListAdapter.HomeView> {
    LayoutInflater inflater;
    Activity activity;

    /**
     * Keeps a LayoutInflater from the activity so that onCreateHolder can inflate rows without
     * looking it up each time.
     */
    public InvoiceTitleListAdapter(Activity activity) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public HomeView onCreateHolder(ViewGroup parent, int viewType) {
        return new HomeView(inflater.inflate(R.layout.item_invoice_title, parent, false));
    }

    @Override
    public void onBind(HomeView holder, int position, TitleResponseBean.ReturnData returnData) {
        holder.item_tv_name.setText(returnData.invoiceTitle);
    }

    public class HomeView extends RecyclerView.ViewHolder {
        TextView item_tv_name;

        /**
         * Finds item_tv_name once, so each rebind only sets its text.
         */
        public HomeView(View view) {
            super(view);
            item_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
        }
    }
}
