/*
 * Binds each item to a card from item_station_collection. On each bind addItems empties the card's
 * inner layout and refills it with two small numbered views, labelled 1 and 2. Header views are
 * wrapped in the same holder type.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;

public class MyCollectionAdapter extends BaseRecyclerAdapter<String, MyCollectionAdapter.HomeView> {

    LayoutInflater inflater;
    int id;
    int type;
    Activity activity;

    public MyCollectionAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
        activity = context;
    }

    @Override
    public HomeView onCreateHolder(ViewGroup parent, int viewType) {
        return new HomeView(inflater.inflate(R.layout.item_station_collection, parent, false));
    }


    @Override
    public void onBind(HomeView holder, int position, String o) {
        addItems(holder, position, o);

    }

    void addItems(HomeView holder, final int p, String station) {
        // Recycled holders keep their earlier children, so these are removed before the two views
        // are added again.
        holder.item.removeAllViews();
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_small_staticon, null);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            // The loop index starts at 0, so adding 1 gives labels 1 and 2; the addition happens
            // before the empty string turns the sum into text.
            tv_num.setText(i + 1 + "");
            holder.item.addView(view);
        }

    }


    @Override
    public HomeView onCreateHead(View view) {
        return new HomeView(view);
    }


    public class HomeView extends RecyclerView.ViewHolder {
        LinearLayout item;
        LinearLayout lay_cancel;

        public HomeView(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.lay_item);
            lay_cancel = (LinearLayout) itemView.findViewById(R.id.lay_cancel);
        }
    }

}
