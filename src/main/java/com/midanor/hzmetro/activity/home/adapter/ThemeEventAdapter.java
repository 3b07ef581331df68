/*
 * Builds rows for the theme-event list by inflating listitem_theme_event. It caches the row's five
 * child views in a holder stored as the row's tag, so later code can reach them through getTag
 * without new findViewById searches.
 */
package com.midanor.hzmetro.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;

/**
 * 主题活动
 */
public class ThemeEventAdapter extends YiAdapter {

    public ThemeEventAdapter(Context context, YiAdapterListener yi){
        super(context, yi);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; passing parent still lets
        // the root's layout parameters be resolved against it.
        View convertView = layoutInflater.inflate(R.layout.listitem_theme_event, parent, false);
        HoldViewThemeEvent holdViewThemeEvent = new HoldViewThemeEvent();
        holdViewThemeEvent.text_title = (TextView) convertView.findViewById(R.id.text_title);
        holdViewThemeEvent.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
        holdViewThemeEvent.text_type = (TextView) convertView.findViewById(R.id.text_type);
        holdViewThemeEvent.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
        holdViewThemeEvent.text_time = (TextView) convertView.findViewById(R.id.text_time);
        convertView.setTag(holdViewThemeEvent);
        return convertView;
    }

    /**
     * Each field is looked up once in onCreateView and stays tied to that one row view for as long
     * as the row exists.
     */
    public class HoldViewThemeEvent{
        public TextView text_title;
        public LinearLayout ll_title;
        public TextView text_type;
        public LinearLayout ll_images;
        public TextView text_time;
    }

}
