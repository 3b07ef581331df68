package com.midanor.hzmetro.activity.home.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.common.AdapterCallback;
import com.midanor.hzmetro.activity.common.HeaderAdapter;

/**
 * Item views for news rows. The rows are built by HeaderAdapter using the callback passed in.
 */
public class NewsAdapter extends HeaderAdapter {
    public NewsAdapter(Context context, AdapterCallback adapterCallback) {
        super(context, adapterCallback);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but the list attaches the row
        // itself.
        View convertView = inflater.inflate(R.layout.item_new,
                parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
        viewHolder.timeView = (TextView) convertView
                .findViewById(R.id.text_time);
        // The holder is stored as the view's tag so binding code can reach the row's views without
        // searching again.
        convertView.setTag(viewHolder);
        return convertView;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView timeView;
    }
}
