/*
 * Feeds a ListView with a timetable in which row 0 is a fixed header and each later row shows one
 * LineMonmentBean as a station name with its start and end times. getView recycles rows through a
 * LineScheduleHolder stored in the view tag. It then restyles every row on each call, because a
 * recycled view keeps the colors and texts of whatever position it showed before.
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

public class LineScheduleAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Data rows: list index i appears at adapter position i + 1, because position 0 is the header.
     */
    private List<LineMonmentBean> schedules;

    public LineScheduleAdapter(Activity activity, List<LineMonmentBean> schedules) {
        this.activity = activity;
        this.schedules = schedules;
    }

    // one extra row for the header
    @Override
    public int getCount() {
        // An empty list still yields a count of 1, so the header is shown alone.
        return schedules.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineScheduleHolder lineScheduleHolder = null;
        // Inflates item_route_detail only when no recycled view is offered; otherwise the holder
        // saved in the tag gives back the four TextViews without new lookups.
        if (convertView == null) {
            lineScheduleHolder = new LineScheduleHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_route_detail, null);
            lineScheduleHolder.directionText = (TextView) convertView.findViewById(R.id.tv_direction);
            lineScheduleHolder.startText = (TextView) convertView.findViewById(R.id.tv_start_time);
            lineScheduleHolder.endText = (TextView) convertView.findViewById(R.id.tv_end_time);
            lineScheduleHolder.lineColorView = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(lineScheduleHolder);
        } else {
            lineScheduleHolder = (LineScheduleHolder) convertView.getTag();
        }
        // Stripes by adapter position, header included: positions 0, 2 and 4 take time_hui, and 1,
        // 3 and 5 take white. Both branches set all three backgrounds, since a recycled row would
        // otherwise keep the previous row's stripe.
        if (position % 2 == 0) {
            lineScheduleHolder.directionText.setBackgroundResource(R.color.time_hui);
            lineScheduleHolder.startText.setBackgroundResource(R.color.time_hui);
            lineScheduleHolder.endText.setBackgroundResource(R.color.time_hui);
        } else {
            lineScheduleHolder.directionText.setBackgroundResource(R.color.white);
            lineScheduleHolder.startText.setBackgroundResource(R.color.white);
            lineScheduleHolder.endText.setBackgroundResource(R.color.white);
        }
        // Only the header gets the first color on lineColorView, and every data row gets the
        // second. Both cases are set so that a recycled row never keeps the wrong one.
        if(position==0){
            lineScheduleHolder.lineColorView.setBackgroundColor(Color.parseColor("#de251c"));

        }else{
            lineScheduleHolder.lineColorView.setBackgroundColor(Color.parseColor("#EAECEE"));

        }

        // Header row: fixed labels, with tv_3 as the text color for the two time columns.
        if (position == 0) {
            lineScheduleHolder.directionText.setText("车站");
            lineScheduleHolder.startText.setText("首班");
            lineScheduleHolder.endText.setText("末班");
            lineScheduleHolder.startText.setTextColor(activity.getResources().getColor(R.color.tv_3));
            lineScheduleHolder.endText.setTextColor(activity.getResources().getColor(R.color.tv_3));

        } else {
            // Position 1 reads list index 0, so the index is always position minus one. The
            // darkgrey color below undoes the header color if this view last showed the header.
            lineScheduleHolder.directionText.setText(schedules.get(position - 1).getStationName());
            lineScheduleHolder.startText.setText(schedules.get(position - 1).getStarts());
            lineScheduleHolder.endText.setText(schedules.get(position - 1).getEnds());
            lineScheduleHolder.startText.setTextColor(activity.getResources().getColor(R.color.darkgrey));
            lineScheduleHolder.endText.setTextColor(activity.getResources().getColor(R.color.darkgrey));

        }


        return convertView;
    }


    /**
     * Caches a row's views; one is created per inflated row and stored with setTag.
     */
    class LineScheduleHolder {
        TextView directionText, startText, endText,lineColorView;
    }
}
