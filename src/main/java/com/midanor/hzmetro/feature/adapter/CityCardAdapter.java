/*
 * Shows one expandable row per city card group, each holding a nested list of that group's
 * sub-cards. The group's expanded flag sets the arrow's rotation and whether the nested list is
 * visible, and clicks on sub-cards go to one shared listener.
 */
package com.midanor.hzmetro.feature.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.CityCardBean;

import java.util.List;

public class CityCardAdapter extends BaseQuickAdapter<CityCardBean, BaseViewHolder> {
    /**
     * Handed to each nested SubCardAdapter when its row is bound. A listener set later only
     * reaches rows bound after that.
     */
    private SubCardAdapter.OnSubCardClickListener subCardListener;

    private Context context;

    public CityCardAdapter(Context context, List<CityCardBean> datas) {
        super(R.layout.item_card_new, datas);
        this.context = context;
    }

    public void setSubCardListener(SubCardAdapter.OnSubCardClickListener listener) {
        this.subCardListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityCardBean item) {
         bindCity(helper,item);
    }

    /**
     * Each bind builds a new nested adapter and layout manager, so a recycled row never keeps the
     * previous group's cards.
     */
    protected void bindCity(BaseViewHolder holder, CityCardBean bean) {
        RecyclerView rvChild = holder.getView(R.id.rv_child);
        // Turning off nested scrolling lets the outer list do all the scrolling.
        rvChild.setNestedScrollingEnabled(false);
        rvChild.setLayoutManager(new LinearLayoutManager(context));
        SubCardAdapter adapter = new SubCardAdapter(bean.getCards());
        rvChild.setAdapter(adapter);
        ImageView ivArrow = holder.getView(R.id.iv_arrow);
        // Expanded shows the nested list with the arrow turned 90 degrees. Collapsed hides it and
        // resets the arrow, so recycled rows take on the right state.
        if (bean.isExpend()) {
            ivArrow.setRotation(90);
            rvChild.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setRotation(0);
            rvChild.setVisibility(View.GONE);
        }

        adapter.setOnSubCardClickListener(subCardListener);
        holder.setText(R.id.tv_city,getCityName(bean.getType()));

    }

    /**
     * Types 1 and 8, and any number not listed, give an empty name.
     */
    private static String getCityName(int type) {
        String cityName = "";
        switch (type) {
            case 0:
                cityName = "杭州地铁卡";
                break;
            case 9:
                cityName = "徐州地铁卡";
                break;
            case 2:
                cityName = "上海地铁卡";
                break;
            case 3:
                cityName = "微信地铁卡";
                break;
            case 4:
                cityName = "宁波地铁卡";
                break;
            case 5:
                cityName = "合肥地铁卡";
                break;
            case 6:
                cityName = "温州地铁卡";
                break;
            case 7:
                cityName = "南京地铁卡";
                break;
        }
        return cityName;
    }
}
