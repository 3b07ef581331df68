/*
 * Binds each CityCardBean group to a row that holds a nested card list. Every bind builds a fresh
 * CardChildAdapter over the group's cards. The group's expend flag sets the arrow rotation and the
 * list visibility, and its type picks the title. The child click listener is copied into each
 * child adapter at bind time, so setOnChildItemClick must be called before rows bind for them to
 * get it.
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

public class NewCardAdapter extends BaseQuickAdapter<CityCardBean, BaseViewHolder> {

    private Context mContext;
    private CardChildAdapter.onChildItemClick mOnChildItemClick;

    public NewCardAdapter(Context context, List<CityCardBean> data) {
        super(R.layout.item_card_new, data);
        mContext = context;
    }

    public void setOnChildItemClick(CardChildAdapter.onChildItemClick onChildItemClick) {
        mOnChildItemClick = onChildItemClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityCardBean item) {
        RecyclerView rvChild = helper.getView(R.id.rv_child);
        // Nested scrolling is turned off so the inner list does not scroll by itself inside the
        // outer list.
        rvChild.setNestedScrollingEnabled(false);
        rvChild.setLayoutManager(new LinearLayoutManager(mContext));
        CardChildAdapter childAdapter = new CardChildAdapter(item.getCards());
        rvChild.setAdapter(childAdapter);
        ImageView arrow = helper.getView(R.id.iv_arrow);
        // An expanded group turns the arrow 90 degrees and shows the cards. A collapsed group
        // resets the arrow to 0 and uses GONE, which also removes the list's space.
        if (item.isExpend()) {
            arrow.setRotation(90);
            rvChild.setVisibility(View.VISIBLE);
        } else {
            arrow.setRotation(0);
            rvChild.setVisibility(View.GONE);
        }
        // The listener may still be null here; CardChildAdapter ignores clicks until one is set.
        childAdapter.setOnItemClick(mOnChildItemClick);
        helper.setText(R.id.tv_city, getCityName(item.getType()));

    }

    /**
     * Ids 0, 2 to 7 and 9 have names, with 3 using a literal instead of a resource. An id of 1, 8
     * or any other value returns an empty title.
     */
    private String getCityName(int id) {
        String name = "";
        switch (id) {
            case 0:
                name = mContext.getString(R.string.hangzhou_metro_card);
                break;
            case 2:
                name = mContext.getString(R.string.shanghai_metro_card);
                break;
            case 3:
                name = "微信地铁卡";
                break;
            case 4:
                name = mContext.getString(R.string.ningbo_metro_card);
                break;
            case 5:
                name = mContext.getString(R.string.hefei_metro_card);
                break;
            case 6:
                name = mContext.getString(R.string.wenzhou_metro_card);
                break;
            case 7:
                name = mContext.getString(R.string.nanjing_metro_card);
                break;
            case 9:
                name = mContext.getString(R.string.xuzhou_metro_card);
                break;
            default:

                break;
        }
        return name;
    }

}
