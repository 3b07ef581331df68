/*
 * Feeds a list-style AdapterView with rows built from StationLevelBean entries, showing each
 * entry's name and content, plus a right-hand icon only when the type given at construction is 1.
 * Rows are reused through a HoldView kept in each view's tag.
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

public class RouteChartAdapter extends BaseAdapter {
    private List<StationLevelBean> datalist;
    Activity activity;
    int type;

    public RouteChartAdapter(Activity activity, List<StationLevelBean> datalist,int type) {
        this.activity = activity;
        // The caller's list itself is kept, so changes to it show up after notifyDataSetChanged.
        this.datalist = datalist;
        this.type=type;
    }

    @Override
    public int getCount() {
        // datalist must be non-null.
        return datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HoldView holder;
        // A null view means no recycled row is available, so one is inflated and its child lookups
        // are cached in the tag; recycled rows skip findViewById.
        if (view == null) {
            holder = new HoldView();
            view = LayoutInflater.from(activity).inflate(R.layout.item_route_detail2, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.iv_yuan = (ImageView) view.findViewById(R.id.iv_yuan);
            holder.icon_right = (ImageView) view.findViewById(R.id.icon_right);
            view.setTag(holder);
        } else {
            holder = (HoldView) view.getTag();
        }
        // Set on every call rather than only at inflation, so the icon always follows type.
        if (type==1){
            holder.icon_right.setVisibility(View.VISIBLE);
        }else{
            holder.icon_right.setVisibility(View.GONE);
        }
        holder.tv_name.setText(datalist.get(i).getName());
        holder.tv_content.setText(datalist.get(i).getContent());
        return view;
    }

    class HoldView {
        ImageView iv_yuan;
        TextView tv_name, tv_content;
        ImageView icon_right;
    }
}
