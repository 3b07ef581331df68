/*
 * Builds list rows from the travel guide item layout. onCreateView inflates the row and looks up
 * seven child views, among them a TagFlowLayout and three LinearLayouts. It stores them in a
 * ViewHolder kept as the row's tag, so binding code can get them with getTag instead of repeated
 * findViewById calls.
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
import com.zhy.view.flowlayout.TagFlowLayout;

public class PoiListAdapter extends YiAdapter {
    public PoiListAdapter(Context context, YiAdapterListener adapterCallback) {
        super(context, adapterCallback);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Not attached to parent here; parent only provides the layout params.
        View convertView = layoutInflater.inflate(R.layout.item_travel_guide, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
        viewHolder.distanceView = (TextView) convertView.findViewById(R.id.text_distance);
        // If the layout lacks any of these ids, findViewById returns null and the matching field
        // stays null with no error.
        viewHolder.tagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.tagflowlayout);
        viewHolder.chooseLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_choose_1);
        viewHolder.chooseLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_choose_2);
        viewHolder.chooseLayout3 = (LinearLayout) convertView.findViewById(R.id.ll_choose_3);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Each field type must match the view in the layout, since every lookup is cast and a mismatch
     * throws ClassCastException in onCreateView.
     */
    public class ViewHolder {
        public TextView textView;
        public TextView titleView;
        public TextView distanceView;
        public TagFlowLayout tagFlowLayout;
        public LinearLayout chooseLayout1;
        public LinearLayout chooseLayout2;
        public LinearLayout chooseLayout3;
    }
}
