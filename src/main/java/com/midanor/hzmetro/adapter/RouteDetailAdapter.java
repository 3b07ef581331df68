/*
 * Displays a timetable list with a fixed header row followed by one row for each StationBasicInfo,
 * showing its direction, first-train time and last-train time. getCount reserves row 0 for the
 * header, and getView shifts every later position back by one to index datalist. Row views are
 * recycled through a HoldView kept in each view's tag, so each bind must reset both the text and
 * the colors.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.StationBasicInfo;

import java.util.List;

public class RouteDetailAdapter extends BaseAdapter {
    Activity activity;
    private List<StationBasicInfo> datalist;

    public RouteDetailAdapter(Activity activity, List<StationBasicInfo> datalist) {
        this.activity = activity;
        this.datalist = datalist;
    }


    @Override
    public int getCount() {
        // The extra row is the header at position 0. An empty list still gives a count of 1, so
        // the header always shows.
        return datalist.size() + 1;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself boxed as an Integer, not the station object. Callers that
        // need the data must read datalist at position - 1.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        HoldView holder;
        // Views are inflated only when nothing is offered for reuse. A recycled view carries its
        // HoldView in the tag, so the findViewById lookups run once per view.
        if (convertView == null) {
            holder = new HoldView();

            view = LayoutInflater.from(activity).inflate(R.layout.item_route_detail, null);
            holder.tv_direction = (TextView)view.findViewById(R.id.tv_direction);

            holder.tv_start_time = (TextView)view.findViewById(R.id.tv_start_time);
            holder.tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (HoldView) view.getTag();
        }
        // Position 0 gets the fixed header labels. Every other row reads datalist[position - 1],
        // so position 3 shows the item at index 2.
        if (position == 0) {
            holder.tv_direction.setText("方向");
            holder.tv_start_time.setText("首班时间");
            holder.tv_end_time.setText("末班时间");
            // Colors are set in both branches because a recycled view may last have been a header
            // or a data row. Without this, a reused view would keep the other row's color.
            holder.tv_start_time.setTextColor(activity.getResources().getColor(R.color.tv_3));
            holder.tv_end_time.setTextColor(activity.getResources().getColor(R.color.tv_3));
        }else {
            holder.tv_direction.setText(datalist.get(position-1).getDirection());
            holder.tv_start_time.setText(datalist.get(position-1).getStarts());
            holder.tv_end_time.setText(datalist.get(position-1).getEnds());
            holder.tv_start_time.setTextColor(activity.getResources().getColor(R.color.darkgrey));
            holder.tv_end_time.setTextColor(activity.getResources().getColor(R.color.darkgrey));

        }
        return view;
    }

    class HoldView {
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_direction;
    }
}
