/*
 * Binds trip records into selectable list rows. Each TripResponseBean.ReturnData fills one
 * item_invoice_trip_list row through a HomeView holder. onBind labels the channel, copies the
 * stations and time, shows the fen amount as yuan, and sets the checkbox from the bean's IsCheck
 * flag. Header and footer views reuse the same holder type.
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

public class InvoiceTripListAdapter extends BaseRecyclerAdapter<TripResponseBean.ReturnData, InvoiceTripListAdapter.HomeView> {
    LayoutInflater inflater;
    Activity activity;

    public InvoiceTripListAdapter(Activity activity) {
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

        // Unmapped channels, including 2, show an empty type_text.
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

        // For the price below, realAmount 1234 gives 1234 / 100d = 12.34 and shows as "12.34 元".
        // Dividing by a double keeps the fraction that integer division would drop.
        holder.time_text.setText(returnData.createTime);
        // amount is stored in fen
        holder.price_text.setText(returnData.realAmount / 100d + " 元");

        // The checked state is read from the bean on every bind and nothing here writes it back. A
        // toggle therefore survives recycling only if IsCheck on that bean is updated as well.
        holder.checkbox.setChecked(returnData.IsCheck);
    }

    @Override
    public HomeView onCreateHead(View view) {
        return new HomeView(view);
    }

    /**
     * Footer and header views are wrapped as they are. Any of the six ids they lack leaves that
     * holder field null.
     */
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
         * Looks up the six row widgets once. The public fields let code outside the holder reach
         * them.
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
