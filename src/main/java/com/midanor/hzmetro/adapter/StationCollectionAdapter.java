/*
 * A RecyclerView adapter on BaseRecyclerAdapter for String items, with each row inflated from
 * item_station_collection. Binding delegates to addStationBadges, which fills the row's item
 * layout with small numbered badge views. Head views are wrapped in the same holder type.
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

public class StationCollectionAdapter extends BaseRecyclerAdapter<String,StationCollectionAdapter.StationCollectionHolder> {
    LayoutInflater inflater;
    Activity activity;
    public StationCollectionAdapter(Activity activity) {
        super(activity);
        inflater=LayoutInflater.from(activity);
        this.activity=activity;
    }

    @Override
    public StationCollectionHolder onCreateHolder(ViewGroup parent, int viewType) {
        StationCollectionHolder collectionHolder=new StationCollectionHolder(inflater.inflate(R.layout.item_station_collection,parent,false));
        return collectionHolder;
    }

    @Override
    public void onBind(StationCollectionHolder holder, int position, String stationInfo) {
        addStationBadges(holder,position,stationInfo);
    }

    public class StationCollectionHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout,cancelLayout;

        public StationCollectionHolder(View itemView) {
            super(itemView);
            itemLayout=(LinearLayout)itemView.findViewById(R.id.lay_item);
            cancelLayout=(LinearLayout)itemView.findViewById(R.id.lay_cancel);
        }
    }

    // Always shows two numbered badges (1 and 2), independent of the bound item
    void addStationBadges(StationCollectionHolder holder, final int position, String id) {
        // Cleared first because holders are recycled; without this, each rebind would append two
        // more badges.
        holder.itemLayout.removeAllViews();
        for(int i=0;i<2;i++){
            // Inflated with no parent, so the layout_ attributes on the badge's root are not
            // applied when it is added.
            View view= LayoutInflater.from(activity).inflate(R.layout.item_small_staticon,null);
            TextView stationNumText=(TextView)view.findViewById(R.id.tv_num);
            // Labels start from 1, so i values 0 and 1 show "1" and "2".
            stationNumText.setText(""+(i+1));
            holder.itemLayout.addView(view);
        }
    }

    @Override
    public StationCollectionHolder onCreateHead(View view) {
        // Lets head views use the same holder type; lookups of lay_item and lay_cancel return null
        // where the view lacks them.
        StationCollectionHolder collectionHolder=new StationCollectionHolder(view);
        return collectionHolder;
    }
}
