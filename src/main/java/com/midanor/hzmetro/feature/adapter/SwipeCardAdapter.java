/*
 * Shows one banner image for each Integer item: 1 and 2 pick the two city images, and any other
 * value sets image id 0. getDatas returns the list given to the constructor, which is kept in
 * mBgs.
 */
package com.midanor.hzmetro.feature.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;

import java.util.List;

public class SwipeCardAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private List<Integer> mBgs;

    public SwipeCardAdapter(@Nullable List<Integer> data) {
        super(R.layout.item_banner_home, data);
        mBgs = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        int img;
        // Switching on the Integer unboxes it, so a null item throws NullPointerException.
        switch (item) {
            case 1:
                img = R.drawable.img_home_hangzhou;
                break;
            case 2:
                img = R.drawable.img_home_shanghai;
                break;
            default:
                img = 0;
                break;
        }
        helper.setImageResource(R.id.iv_img, img);
    }

    public List<Integer> getDatas() {
        return mBgs;
    }
}
