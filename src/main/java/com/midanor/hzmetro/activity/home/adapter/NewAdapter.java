/*
 * Builds rows for the latest-news list. onCreateView inflates item_new without attaching it to the
 * parent, since the list adds the row itself. It stores the title and time views in a
 * HoldViewThemeEvent set as the row's tag, so code holding the row can reach them through getTag
 * instead of searching again.
 */
package com.midanor.hzmetro.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;

/**
 * 最新资讯
 */
public class NewAdapter extends YiAdapter {

    public NewAdapter(Context context, YiAdapterListener yi){
        super(context, yi);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_new, parent, false);
        HoldViewThemeEvent holdViewThemeEvent = new HoldViewThemeEvent();
        holdViewThemeEvent.text_title = (TextView) convertView.findViewById(R.id.text_title);
        holdViewThemeEvent.text_time = (TextView) convertView.findViewById(R.id.text_time);
        convertView.setTag(holdViewThemeEvent);
        return convertView;
    }

    public class HoldViewThemeEvent{
        public TextView text_title;
        public TextView text_time;
    }

}
