/*
 * Lists the routes of one line in a ListView, one ContactBook per row. Each row shows the route
 * name, its start/end times, a LineView given the adapter's line color, and a row of colored
 * short-name badges built from the route's StationBean list. Rows are recycled through a
 * RouteHolder kept in the view tag, so the badge container is emptied and made visible on each
 * bind before it is refilled or hidden. Tapping a row opens RouteDetailActivity for that route.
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

public class RouteAdapter extends BaseAdapter {
    Activity activity;
    /**
     * One entry per row; position indexes it directly, with no header offset.
     */
    private List<ContactBook> routes;
    String routeName;
    private String lineColor;
    String lineId;

    public RouteAdapter(Activity activity, String routeName, List<ContactBook> routes,String lineId,String lineColor) {
        this.activity = activity;
        this.routeName = routeName;
        this.routes = routes;
        this.lineId=lineId;
        this.lineColor=lineColor;
    }

    @Override
    public int getCount() {

        return routes.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteHolder routeHolder = null;
        if (convertView == null) {
            routeHolder = new RouteHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_route, null);
            routeHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            routeHolder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            routeHolder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.items);
            routeHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(routeHolder);
        } else {
            routeHolder = (RouteHolder) convertView.getTag();
        }
        // Reset before the null check: a recycled row may carry a previous route's badges or a
        // GONE state, and this pair undoes both.
        routeHolder.itemsLayout.setVisibility(View.VISIBLE);
        routeHolder.itemsLayout.removeAllViews();
        // A route with no station list gets no badge row at all, rather than an empty one.
        if (routes.get(position).getLine() == null) {
            routeHolder.itemsLayout.setVisibility(View.GONE);
        } else {

            addStationBadges(routeHolder.itemsLayout, routes.get(position).getLine());
        }
        routeHolder.nameText.setText(routes.get(position).getName());
        // Times are joined as starts + "/" + ends; a null value prints as the text null.
        routeHolder.timeText.setText(routes.get(position).getStarts() + "/" + routes.get(position).getEnds());
        routeHolder.lineView.setColor(lineColor);
        // The listener is replaced on each bind and reads routes at the captured position when
        // clicked. The Intent sends title, id, the adapter's lineId and a fixed from value of "1".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RouteDetailActivity.class);
                intent.putExtra("title", routes.get(position).getName());
                intent.putExtra("id",routes.get(position).getId());
                intent.putExtra("lineid",lineId);
                intent.putExtra("from","1");
                activity.startActivity(intent);
            }
        });
        return convertView;
    }


    class RouteHolder {
        TextView nameText,timeText;
        LineView lineView;
        LinearLayout itemsLayout;

    }



    // adds a round badge per line, tinted with the line's color
    public void addStationBadges(LinearLayout layout,List<StationBean> stations){
        layout.removeAllViews();
        if (stations.size() > 0) {
            for (int i = 0; i < stations.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.add_route, null);
                // The tag records the station's index within this route.
                view.setTag(i);
                TextView nameText = (TextView) view.findViewById(R.id.tv_yuan);
                // mutate() gives this badge its own drawable state, so setColor tints only this
                // badge and not other views sharing the same background resource.
                GradientDrawable yuan=(GradientDrawable)nameText.getBackground().mutate();
                nameText.setText(stations.get(i).getShortName());
                // colorEncoding must be six or eight hex digits without a leading #; otherwise
                // Color.parseColor throws IllegalArgumentException.
                yuan.setColor(Color.parseColor("#"+ stations.get(i).getColorEncoding()));
                layout.addView(view);
            }
        }

    }
}
