/*
 * Lists ContactBook routes in a ListView. Each row shows the route name, a "starts/ends" time
 * string, a LineView tinted with one adapter-wide color, and a strip of colored badges, one per
 * StationBean in the route's line. Tapping a row starts RouteDetailActivity with the route's name
 * and id, the adapter's lineid and a from value of "1". Rows are recycled through a HoldView tag,
 * and the badge strip is rebuilt on every bind.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.bean.StationBean;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.view.LineView;

import java.util.List;

public class RouteQueryAdapter extends BaseAdapter {
    Activity activity;
    private List<ContactBook> datalist;
    String type,lineid;
    private String  color;

    public RouteQueryAdapter(Activity activity, String type, List<ContactBook> datalist,String lineid, String color) {
        this.activity = activity;
        this.type = type;
        this.datalist = datalist;
        this.lineid = lineid;
        this.color = color;
    }


    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns 0 whatever the position. Row data is read directly from datalist instead.
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        HoldView holder;
        if (convertView == null) {
            holder = new HoldView();

            view = LayoutInflater.from(activity).inflate(R.layout.item_route, null);
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            holder.lineview = (LineView)view.findViewById(R.id.lineview);
            holder.items = (LinearLayout) view.findViewById(R.id.items);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (HoldView) view.getTag();
        }
        // The strip is first made visible and cleared because a recycled row may have hidden it or
        // may still hold badges from another route.
        holder.items.setVisibility(View.VISIBLE);
        holder.items.removeAllViews();
        // A route whose line is null shows no strip at all.
        if(datalist.get(position).getLine()==null){
            holder.items.setVisibility(View.GONE);
        }else{
            point(holder.items, datalist.get(position).getLine());
        }

        holder.tv_name.setText(datalist.get(position).getName());
        // Uses plain string concatenation, so a null start or end time appears as the text "null".
        holder.tv_time.setText(datalist.get(position).getStarts()+"/"+datalist.get(position).getEnds());
        holder.lineview.setColor(color);

        // The listener is recreated on every bind so its captured position matches the row being
        // shown now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RouteDetailActivity.class);
                intent.putExtra("title",datalist.get(position).getName());
                intent.putExtra("id",datalist.get(position).getId());
                intent.putExtra("lineid",lineid);
                intent.putExtra("from","1");
                activity.startActivity(intent);
            }
        });

        return view;
    }
    /**
     * Inflates one add_route view per station, in list order, and tags each view with its index.
     * An empty list leaves the layout empty.
     */
    public void point(LinearLayout ll, List<StationBean> sss){
        // Clears the layout itself so the method also works when called outside getView.
        ll.removeAllViews();
        if (sss.size() > 0) {
            for (int i = 0; i < sss.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.add_route, null);
                view.setTag(i);
                TextView name = (TextView)view.findViewById(R.id.tv_yuan);
                // mutate() gives this badge its own copy of the drawable, so changing its color
                // does not also recolor badges that share the same background resource. The
                // tv_yuan background must be a GradientDrawable or this cast fails.
                GradientDrawable background = (GradientDrawable) name.getBackground().mutate();
                name.setText(sss.get(i).getShortName());
                // getColorEncoding must hold hex digits without a leading '#'. For example,
                // "3366CC" becomes "#3366CC". Color.parseColor throws IllegalArgumentException on
                // text it cannot parse.
                background.setColor(Color.parseColor("#" + sss.get(i).getColorEncoding()));

                ll.addView(view);
            }
        }
    }



    class HoldView {
        TextView tv_name;
        TextView tv_time;
        LineView lineview;
        LinearLayout items;
    }
}
