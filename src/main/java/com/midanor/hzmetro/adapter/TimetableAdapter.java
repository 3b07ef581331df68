/*
 * Shows a station timetable in a ListView: a header row, then one row per LineMonmentBean with the
 * station name, first time and last time. Row 0 is reserved for the header, so data rows read
 * datalist at position - 1. getView also stripes the rows, colors the header's tv_line differently
 * from the rest, and resets every style on each bind because views are recycled through the
 * HoldView tag.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.LineMonmentBean;

import java.util.List;

public class TimetableAdapter extends BaseAdapter {
    Activity activity;
    private List<LineMonmentBean> datalist;

    public TimetableAdapter(Activity activity, List<LineMonmentBean> datalist) {
        this.activity = activity;
        this.datalist = datalist;
    }


    @Override
    public int getCount() {
        // One extra row for the header. An empty list still shows the header alone.
        return datalist.size() + 1;
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns 0 regardless of position. Callers cannot get a row's bean through this
        // method.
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
        // Uses the same item_route_detail layout as the route detail list but also reads tv_line,
        // so the layout must contain that view.
        if (convertView == null) {
            holder = new HoldView();

            view = LayoutInflater.from(activity).inflate(R.layout.item_route_detail, null);
            holder.tv_direction = (TextView)view.findViewById(R.id.tv_direction);

            holder.tv_start_time = (TextView)view.findViewById(R.id.tv_start_time);
            holder.tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
            holder.line = (TextView)view.findViewById(R.id.tv_line);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (HoldView) view.getTag();
        }
        // Even positions get the time_hui background and odd ones get white. Because the header is
        // position 0, it is shaded, datalist[0] at position 1 is white, and datalist[1] at
        // position 2 is shaded again.
        if (position%2==0){
            holder.tv_direction.setBackgroundResource(R.color.time_hui);
            holder.tv_start_time.setBackgroundResource(R.color.time_hui);
            holder.tv_end_time.setBackgroundResource(R.color.time_hui);
        }else {
            holder.tv_direction.setBackgroundResource(R.color.white);
            holder.tv_start_time.setBackgroundResource(R.color.white);
            holder.tv_end_time.setBackgroundResource(R.color.white);
        }
        // The header's tv_line gets one fixed color and every data row gets another. Both branches
        // are needed because a recycled view may move between the header and data rows.
        if (position==0){
            holder.line.setBackgroundColor(Color.parseColor("#de251c"));
        }else {
            holder.line.setBackgroundColor(Color.parseColor("#EAECEE"));
        }
        // Header labels replace the station fields at position 0. Text colors are set in both
        // branches for the same recycling reason as the backgrounds.
        if (position == 0) {
            holder.tv_direction.setText("车站");
            holder.tv_start_time.setText("首班");
            holder.tv_end_time.setText("末班");
            holder.tv_start_time.setTextColor(activity.getResources().getColor(R.color.tv_3));
            holder.tv_end_time.setTextColor(activity.getResources().getColor(R.color.tv_3));

        }else {
            // Position p shows datalist[p - 1], so position 1 shows the first station.
            holder.tv_direction.setText(datalist.get(position - 1).getStationName());
            holder.tv_start_time.setText(datalist.get(position - 1).getStarts());
            holder.tv_end_time.setText(datalist.get(position - 1).getEnds());
            holder.tv_start_time.setTextColor(activity.getResources().getColor(R.color.darkgrey));
            holder.tv_end_time.setTextColor(activity.getResources().getColor(R.color.darkgrey));

        }
        return view;
    }

    class HoldView {
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_direction;
        TextView line;
    }
}
