/*
 * Shows a ListView of StationLevelBean entries, one per row and with no header, each displaying
 * name and content text in an item_route_detail2 layout. A single showArrow flag, fixed at
 * construction, decides for every row whether the right arrow icon appears. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.StationLevelBean;

import java.util.List;

public class StationLevelAdapter extends BaseAdapter {
    private List<StationLevelBean> stations;
    Activity activity;
    /**
     * Only the value 1 shows the arrow; 0 or any other value hides it on every row.
     */
    int showArrow;
    public StationLevelAdapter(Activity activity, List<StationLevelBean> stations,int showArrow){
        this.activity=activity;
        this.stations=stations;
        this.showArrow=showArrow;
    }
    @Override
    public int getCount() {
        return stations.size();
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
        StationLevelHolder stationLevelHolder=null;
        if(convertView==null){
            stationLevelHolder=new StationLevelHolder();
            convertView= LayoutInflater.from(activity).inflate(R.layout.item_route_detail2,null);
            stationLevelHolder.nameText=(TextView)convertView.findViewById(R.id.tv_name);
            stationLevelHolder.contentText=(TextView)convertView.findViewById(R.id.tv_content);
            stationLevelHolder.dotIcon=(ImageView)convertView.findViewById(R.id.iv_yuan);
            stationLevelHolder.arrowIcon=(ImageView)convertView.findViewById(R.id.icon_right);
            convertView.setTag(stationLevelHolder);
        }else{
            stationLevelHolder=(StationLevelHolder)convertView.getTag();
        }
        // Set in both branches on each bind, so a recycled row cannot keep the other visibility.
        if(showArrow==1){
            stationLevelHolder.arrowIcon.setVisibility(View.VISIBLE);
        }else{
            stationLevelHolder.arrowIcon.setVisibility(View.GONE);
        }
        // Position maps straight to the list index, because getCount adds no extra rows.
        stationLevelHolder.nameText.setText(stations.get(position).getName());
        stationLevelHolder.contentText.setText(stations.get(position).getContent());
        return convertView;
    }


    class StationLevelHolder{
        TextView nameText,contentText;
        ImageView dotIcon,arrowIcon;
    }
}
