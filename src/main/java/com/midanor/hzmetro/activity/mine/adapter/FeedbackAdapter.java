/*
 * Supplies item views for a YiAdapter-based list. Each view is inflated from item_feedback, and
 * its delete and logo images are cached in a holder stored as the view's tag. The logo is sized as
 * a square so that three fit across the screen width once a margin is removed.
 */
package com.midanor.hzmetro.activity.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.yixsCom.YiAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.util.Tools;

public class FeedbackAdapter extends YiAdapter {

    public FeedbackAdapter(Context context, YiAdapterListener yiAdapterListener) {
        super(context, yiAdapterListener);

    }

    /**
     * Holds the two image references; onCreateView attaches it with setTag so any code holding the
     * row view can get both images back through getTag without calling findViewById again.
     */
    public class HoldViewFeedback {
        public ImageView image_del;
        public ImageView image_logo;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_feedback, parent, false);
        HoldViewFeedback holdViewFeedback = new HoldViewFeedback();
        holdViewFeedback.image_del = (ImageView) convertView.findViewById(R.id.image_del);
        holdViewFeedback.image_logo = (ImageView) convertView.findViewById(R.id.image_logo);
        // square image, three per row after subtracting the margins
        int w = (Tools.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.margin_90)) / 3;
        // The params from the inflated layout are edited in place and then set again so the view
        // picks up the new size.
        ViewGroup.LayoutParams params = holdViewFeedback.image_logo.getLayoutParams();
        params.width = w;
        params.height = w;
        holdViewFeedback.image_logo.setLayoutParams(params);
        convertView.setTag(holdViewFeedback);
        return convertView;
    }
}
