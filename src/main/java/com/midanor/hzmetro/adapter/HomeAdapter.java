/*
 * Renders each item, a JSON response string, as a card that lists nearby stations. onBind reads
 * the response's stationList field, has Gson turn it into NearbySite objects and passes them to
 * addItem. addItem rebuilds the card's LinearLayout with one inflated row per station, colours its
 * line badge and wires a tap that opens RouteDetailActivity for that station. Header views are
 * wrapped in the same holder type.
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

public class HomeAdapter extends BaseRecyclerAdapter<String, HomeAdapter.HomeView> {

    LayoutInflater inflater;
    Activity activity;

    public HomeAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
        activity = context;
    }

    @Override
    public HomeView onCreateHolder(ViewGroup parent, int viewType) {
        return new HomeView(inflater.inflate(R.layout.item_home, parent, false));
    }


    @Override
    public void onBind(HomeView holder, int position, String response) {
        // The stationList field holds a JSON array stored as a string, so it is read with
        // getString and then parsed a second time by Gson; if the response is not valid JSON or
        // lacks the field, the JSONException is printed and the card keeps whatever rows it had
        // before.
        try {
            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NearbySite objects instead of generic maps.
            Type type = new TypeToken<List<NearbySite>>() {
            }.getType();//创建泛型Type对象
            List<NearbySite> stationList = new ArrayList<NearbySite>();
            stationList = gson.fromJson(jsonObject.getString("stationList"), type);
            addItem(holder.item, stationList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public HomeView onCreateHead(View view) {
        return new HomeView(view);
    }


    public class HomeView extends RecyclerView.ViewHolder {
        LinearLayout item;

        public HomeView(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }

    public void addItem(LinearLayout item, List<NearbySite> list) {
        // Holders are recycled, so the old rows must be removed first; otherwise stations from a
        // previously bound item would stay above the new ones.
        item.removeAllViews();
        for (final NearbySite s : list) {
            View view = LayoutInflater.from(activity).inflate(R.layout.add_item, null);
            TextView line = (TextView) view.findViewById(R.id.line);
            TextView yuan = (TextView) view.findViewById(R.id.tv_yuan);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            View lay = view.findViewById(R.id.lay);
            // Each listener captures its own station, so a tap passes that row's name, station id
            // and line id, with from set to "1".
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, RouteDetailActivity.class);
                    i.putExtra("title", s.getStationName());
                    i.putExtra("id", s.getStationId());
                    i.putExtra("lineid", s.getLineId());
                    i.putExtra("from", "1");
                    activity.startActivity(i);
                }
            });

            // mutate gives this badge its own drawable state, so setting its colour does not
            // recolour other views inflated from the same background resource.
            GradientDrawable drawable = (GradientDrawable) yuan.getBackground().mutate();
            yuan.setText(s.getLineShortName());
            // color encoding is stored as hex without '#', for example "FF0000" becomes "#FF0000".
            try {
                drawable.setColor(Color.parseColor("#" + s.getColorEncoding()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            tvName.setText(s.getStationName());
            tvTime.setText(s.getMoment());
            item.addView(view);
        }
    }

}
