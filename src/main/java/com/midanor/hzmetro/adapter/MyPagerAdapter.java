/*
 * Builds one full-screen page per image resource for a ViewPager, each with its own row of
 * indicator dots, and makes the last page a tap target that opens MainActivity and finishes the
 * hosting activity. The constructor inflates every page up front and keeps it in views, so
 * instantiateItem and destroyItem only attach and detach those same View objects.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.home.MainActivity;

/**
 * 进入页面
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * Indexed by page position, filled once in the constructor and never replaced.
     */
    private View[] views;
    private Activity activity;
    /**
     * Horizontal padding around each dot, in pixels as setPadding takes them.
     */
    private int padding = 4;

    public MyPagerAdapter(Activity activity, int[] strings) {
        this.activity = activity;
        //根据图片的数量实例化视图列表
        views = new View[strings.length];

        //设置滑动的图片
        LayoutInflater mInflater = LayoutInflater.from(activity);
        for (int i = 0; i < strings.length; i++) {
            View v = mInflater.inflate(R.layout.item_guide, null);

            ImageView iv = (ImageView) v.findViewById(R.id.iv_guide);
            iv.setImageResource(strings[i]);

            LinearLayout ll_indcator = (LinearLayout) v.findViewById(R.id.ll_indcator);
            // Each page gets one dot per page, with dot_03 at its own index and dot_04 elsewhere;
            // with three images, page 1 shows dot_04, dot_03, dot_04.
            for (int j = 0; j < strings.length; j++) {
                if (i != j) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageResource(R.drawable.dot_04);
                    imageView.setPadding(padding, 0, padding, 0);
                    ll_indcator.addView(imageView);
                } else {
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageResource(R.drawable.dot_03);
                    imageView.setPadding(padding, 0, padding, 0);
                    ll_indcator.addView(imageView);
                }
            }
            views[i] = v;
        }

    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views[position]);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page View itself as the
        // key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Only the last page gets the listener, so taps on earlier pages do nothing.
        if (position == views.length - 1) {
            views[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity,
                            MainActivity.class);
                    activity.startActivity(intent);
                    // Finishing drops this activity from the back stack, so Back from MainActivity
                    // does not come back here.
                    activity.finish();

                }
            });
        }
        ((ViewPager) container).addView(views[position]);
        return views[position];
    }

}
