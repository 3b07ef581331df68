/*
 * Fills a ListView with a station's timetable: row 0 is a fixed header, and each later row shows
 * one StationBasicInfo as direction, start and end text. It reuses the item_route_detail layout
 * but reads only its three text views, with no striping or line color. Rows are recycled through a
 * holder in the view tag, so each branch resets the text colors.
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

public class StationTimeAdapter extends BaseAdapter {
    Activity activity;
    private List<StationBasicInfo> stationInfos;

    public StationTimeAdapter(Activity activity, List<StationBasicInfo> stationInfos) {
        this.activity = activity;
        this.stationInfos = stationInfos;
    }

    // one extra row for the header
    @Override
    public int getCount() {
        // An empty list still gives 1, so only the header is shown.
        return stationInfos.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a StationBasicInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StationTimeHolder stationTimeHolder = null;
        if (convertView == null) {
            stationTimeHolder = new StationTimeHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_route_detail, null);
            stationTimeHolder.directionText = (TextView) convertView.findViewById(R.id.tv_direction);
            stationTimeHolder.startText = (TextView) convertView.findViewById(R.id.tv_start_time);
            stationTimeHolder.endText = (TextView) convertView.findViewById(R.id.tv_end_time);
            convertView.setTag(stationTimeHolder);
        } else {
            stationTimeHolder = (StationTimeHolder) convertView.getTag();
        }
        // Header labels use tv_3 on the two time columns, and data rows switch them to darkgrey.
        // Both branches set the colors because a recycled view may last have shown the other kind
        // of row.
        if(position==0){
            stationTimeHolder.directionText.setText("方向");
            stationTimeHolder.startText.setText("首班时间");
            stationTimeHolder.endText.setText("末班时间");
            stationTimeHolder.startText.setTextColor(activity.getResources().getColor(R.color.tv_3));
            stationTimeHolder.endText.setTextColor(activity.getResources().getColor(R.color.tv_3));

        }else{
            // Position 1 reads index 0, so each data row uses position minus one.
            stationTimeHolder.directionText.setText(stationInfos.get(position-1).getDirection());
            stationTimeHolder.startText.setText(stationInfos.get(position-1).getStarts());
            stationTimeHolder.endText.setText(stationInfos.get(position-1).getEnds());
            stationTimeHolder.startText.setTextColor(activity.getResources().getColor(R.color.darkgrey));
            stationTimeHolder.endText.setTextColor(activity.getResources().getColor(R.color.darkgrey));

        }


        return convertView;
    }


    /**
     * Caches the three TextViews of an inflated row; a holder is created only when convertView is
     * null.
     */
    class StationTimeHolder {
        TextView directionText, startText, endText;
    }
}
