/*
 * Inflates the news row layout and stores its title and time text views in a ViewHolder set as the
 * row's tag. Later binding can then reach them through getTag without searching the view tree
 * again.
 */
package com.midanor.hzmetro.activity.home.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;

/**
 * Item views for news rows. The rows are built by YiAdapter using the listener passed in.
 */
public class NewsAdapter extends YiAdapter {
    public NewsAdapter(Context context, YiAdapterListener adapterCallback) {
        super(context, adapterCallback);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the returned view is not
        // added to it here.
        View convertView = layoutInflater.inflate(R.layout.item_new,
                parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
        viewHolder.timeView = (TextView) convertView
                .findViewById(R.id.text_time);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * An inner class, so each holder also keeps a reference to its adapter.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView timeView;
    }
}
