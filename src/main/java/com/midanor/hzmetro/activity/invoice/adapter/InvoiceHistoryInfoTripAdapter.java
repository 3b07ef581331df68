/*
 * Binds trip records into read-only list rows. Each TripResponseBean.ReturnData fills one
 * item_invoice_trip_list row through a HomeView holder that finds its widgets once. onBind maps
 * the numeric channel to a label, copies the stations and time, and formats the fen amount as
 * yuan. It also hides the row's checkbox, so no selection is offered, and header and footer views
 * reuse the same holder type.
 */
package com.midanor.hzmetro.activity.invoice.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.bean.response.TripResponseBean;
import com.midanor.hzmetro.adapter.BaseRecyclerAdapter;

public class InvoiceHistoryInfoTripAdapter extends BaseRecyclerAdapter<TripResponseBean.ReturnData, InvoiceHistoryInfoTripAdapter.HomeView> {
    LayoutInflater inflater;
    Activity activity;

    public InvoiceHistoryInfoTripAdapter(Activity activity) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public HomeView onCreateHolder(ViewGroup parent, int viewType) {
        return new HomeView(inflater.inflate(R.layout.item_invoice_trip_list, parent, false));
    }

    @Override
    public void onBind(HomeView holder, int position, TripResponseBean.ReturnData returnData) {

        // Only channels 1, 3, 4 and 5 get a label. Any other value clears type_text so a
        // reused holder shows no stale label.
        if (returnData.channel == 1) {
            holder.type_text.setText("支付宝二维码");
        } else if (returnData.channel == 3) {
            holder.type_text.setText("腾讯二维码");
        } else if (returnData.channel == 4) {
            holder.type_text.setText("市民卡二维码");
        } else if (returnData.channel == 5) {
            holder.type_text.setText("银联二维码");
        } else {
            holder.type_text.setText("");
        }

        holder.starstation_text.setText(returnData.startStation);
        holder.endtation_text.setText(returnData.endStation);

        // createTime is shown as the raw string. For the price below, realAmount 250 gives 250 /
        // 100d = 2.5 and shows as "2.5 元", while 200 shows as "2.0 元" because a double is
        // concatenated.
        holder.time_text.setText(returnData.createTime);
        // amount is stored in fen
        holder.price_text.setText(returnData.realAmount / 100d + " 元");

        // The layout is shared with InvoiceTripListAdapter, which uses the checkbox. Here it is
        // set GONE on every bind, so the checkbox takes no space in the row.
        holder.checkbox.setVisibility(View.GONE);
    }

    /**
     * Wraps an already built header view. findViewById returns null for any of the six ids the
     * view lacks, so those holder fields may be null.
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

        public TextView type_text;
        public TextView starstation_text;
        public TextView endtation_text;
        public TextView time_text;
        public TextView price_text;
        public CheckBox checkbox;

        /**
         * Caches the six row widgets so that rebinding does not search the view tree again.
         */
        public HomeView(View itemView) {
            super(itemView);
            type_text = (TextView) itemView.findViewById(R.id.type_text);
            starstation_text = (TextView) itemView.findViewById(R.id.starstation_text);
            endtation_text = (TextView) itemView.findViewById(R.id.endtation_text);
            time_text = (TextView) itemView.findViewById(R.id.time_text);
            price_text = (TextView) itemView.findViewById(R.id.price_text);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
