/*
 * Shows groups of nearby stations. Each data item is a JSON string whose "stationList" array is
 * parsed with Gson into NearbySite objects, and each one is inflated as a row in the holder's
 * container. A header view, if set, is wrapped in the same holder type. Tapping a row opens
 * RouteDetailActivity with the station name, station id, line id and a "from" value of "1".
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.NearbySite;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbySiteAdapter extends BaseRecyclerAdapter {
    LayoutInflater inflater;
    Activity activity;

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        // Items are expected to be JSON strings; any other type throws ClassCastException here.
        bindNearbySitesJson((NearbySiteViewHolder) holder, position, (String) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHead(View view) {
        return createNearbyViewHolder(view);
    }

    public NearbySiteAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    public NearbySiteViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new NearbySiteViewHolder(inflater.inflate(R.layout.item_home, parent, false));
    }

    public void bindNearbySitesJson(NearbySiteViewHolder holder, int position, String item) {
        JSONObject stationsJson = null;
        // Only JSONException is caught: bad JSON or a missing "stationList" key is logged, and the
        // container keeps whatever rows it had.
        try {
            stationsJson = new JSONObject(item);
            Gson gson = new Gson();
            // The TypeToken keeps the NearbySite element type, which erasure would otherwise lose,
            // so Gson builds a list of NearbySite; the empty list below is replaced straight away.
            Type type = new TypeToken<List<NearbySite>>() {
            }.getType();
            List<NearbySite> stationList = new ArrayList<>();

            stationList = (gson.fromJson(stationsJson.getString("stationList"), type));
            showNearbySites(holder.container, stationList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public NearbySiteViewHolder createNearbyViewHolder(View v) {
        return new NearbySiteViewHolder(v);
    }

    public void showNearbySites(LinearLayout layout, List<NearbySite> mData) {
        // Rows are rebuilt from scratch on each bind, because the container of a recycled holder
        // still holds the previous item's rows.
        layout.removeAllViews();
        for (final NearbySite site : mData) {

            View rootView = LayoutInflater.from(activity).
                    inflate(R.layout.add_item, null);
            TextView tv_line = (TextView) rootView.findViewById(R.id.line);
            TextView tv_yuan = (TextView) rootView.findViewById(R.id.tv_yuan);
            TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            View lay = rootView.findViewById(R.id.lay);
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, RouteDetailActivity.class);
                    in.putExtra("title", site.getStationName());
                    in.putExtra("id", site.getStationId());
                    in.putExtra("lineid", site.getLineId());
                    in.putExtra("from", "1");
                    activity.startActivity(in);
                }
            });
            // mutate() lets each badge keep its own colour.
            GradientDrawable drawable = (GradientDrawable) tv_yuan.getBackground().mutate();
            tv_yuan.setText(site.getLineShortName());
            // An invalid colour string is logged, and the badge keeps its drawable's existing
            // colour.
            try {
                drawable.setColor(Color.parseColor("#" + site.getColorEncoding()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            tv_name.setText(site.getStationName());
            tv_time.setText(site.getMoment());
            layout.addView(rootView);
        }
    }

    /**
     * Both item views and the header view must contain a LinearLayout with id item, which receives
     * the station rows.
     */
    public class NearbySiteViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        public NearbySiteViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }

}
