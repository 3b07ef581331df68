/*
 * Builds rows for the travel-guide list. onCreateView inflates item_travel_guide and looks up its
 * text views, the TagFlowLayout from the flow-layout library and three LinearLayouts. It keeps
 * them in a HoldViewTravelGuide set as the row's tag, so code given the row can read them back
 * with getTag.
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
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 出行导航
 */
public class TravelGuideAdapter extends YiAdapter {

    public TravelGuideAdapter(Context context, YiAdapterListener yi){
        super(context, yi);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The parent is passed only so the root's layout parameters resolve against it;
        // attachToRoot false leaves adding the row to the list.
        View convertView = layoutInflater.inflate(R.layout.item_travel_guide,
                parent, false);
        HoldViewTravelGuide holdViewTravelGuide = new HoldViewTravelGuide();
        holdViewTravelGuide.text = (TextView) convertView.findViewById(R.id.text);
        holdViewTravelGuide.text_title = (TextView) convertView.findViewById(R.id.text_title);
        holdViewTravelGuide.text_distance = (TextView) convertView.findViewById(R.id.text_distance);
        holdViewTravelGuide.tagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.tagflowlayout);
        holdViewTravelGuide.ll_choose_1 = (LinearLayout) convertView.findViewById(R.id.ll_choose_1);
        holdViewTravelGuide.ll_choose_2 = (LinearLayout) convertView.findViewById(R.id.ll_choose_2);
        holdViewTravelGuide.ll_choose_3 = (LinearLayout) convertView.findViewById(R.id.ll_choose_3);
        convertView.setTag(holdViewTravelGuide);
        return convertView;
    }

    /**
     * A plain holder with public fields; as an inner class, each instance also keeps a reference
     * to the adapter that made it.
     */
    public class HoldViewTravelGuide{
        public TextView text;
        public TextView text_title;
        public TextView text_distance;
        public TagFlowLayout tagFlowLayout;
        public LinearLayout ll_choose_1;
        public LinearLayout ll_choose_2;
        public LinearLayout ll_choose_3;
    }

}
