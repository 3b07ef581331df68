/*
 * Builds rows from the theme event list item layout. The view is inflated without being attached
 * to the parent. Its title, type and time text views and its title and image containers are stored
 * in a ViewHolder set as the tag, so they can be found later with getTag.
 */
package com.midanor.hzmetro.activity.home.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;

public class ThemeEventAdapter extends YiAdapter {
    public ThemeEventAdapter(Context context, YiAdapterListener adapterCallback) {
        super(context, adapterCallback);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.listitem_theme_event,
                parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
        viewHolder.titleLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_title);
        viewHolder.typeView = (TextView) convertView.findViewById(R.id.text_type);
        // Only the image container is looked up; its children are not touched here.
        viewHolder.imagesLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_images);
        viewHolder.timeView = (TextView) convertView.findViewById(R.id.text_time);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Holds view references only; no data is bound in this class.
     */
    public class ViewHolder {
        public TextView titleView;
        public LinearLayout titleLayout;
        public TextView typeView;
        public LinearLayout imagesLayout;
        public TextView timeView;
    }
}
