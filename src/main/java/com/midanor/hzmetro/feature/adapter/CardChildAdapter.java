/*
 * Binds each SubCard to a row. The card's type picks the image, and its open flag picks both the
 * status text and the status background. A click on the row root is forwarded to the listener set
 * through setOnItemClick. That listener is read at click time, so setting it after rows are bound
 * still takes effect.
 */
package com.midanor.hzmetro.feature.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.CityCardBean;

import java.util.List;

public class CardChildAdapter extends BaseQuickAdapter<CityCardBean.SubCard, BaseViewHolder> {
    private onChildItemClick mOnItemClick;

    /**
     * The constructor is package-private and fixes the row layout, passing the list straight to
     * the base adapter.
     */
    CardChildAdapter(List<CityCardBean.SubCard> data) {
        super(R.layout.item_card_child, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CityCardBean.SubCard item) {
        // A type outside 1 to 9 keeps 0, and that 0 is later passed to setImageResource as the
        // image id.
        int img = 0;
        switch (item.getType()) {
            case 1:
                img = R.drawable.img_kabao_hangzhou;
                break;
            case 2:
                img = R.drawable.img_kabao_shanghai;
                break;
            case 3:
                img = R.drawable.img_kabao_hangzhouditieweixinka;
                break;
            case 4:
                img = R.drawable.img_kabao_ningbo;
                break;
            case 5:
                img = R.drawable.img_kabao_hefei;
                break;
            case 6:
                img = R.drawable.img_kabao_wenzhou;
                break;
            case 7:
                img = R.drawable.img_kabao_nanjing;
                break;
            case 8:
                img = R.drawable.img_kabao_unionpay;
                break;
            case 9:
                img = R.drawable.img_kabao_xuzhou;
                break;
            default:
                break;
        }
        // The background is written in both branches because holders are reused, and a row would
        // otherwise keep the previous card's status styling.
        TextView stateBtn = helper.getView(R.id.tv_open_status);
        if (item.isOpen()) {
            //生效中
            stateBtn.setBackground(null);
        } else {
            //未生效
            stateBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_item_card_status));
        }
        // The status text follows the same open flag as the background, so an open card shows the
        // active string with no background.
        helper.setImageResource(R.id.iv_img, img)
                .setText(R.id.tv_open_status, item.isOpen() ? mContext.getString(R.string.active) : mContext.getString(R.string.inactive));
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets a row be clicked before any listener is set without
                // throwing.
                if (mOnItemClick != null) {
                    mOnItemClick.onChildItemClick(item);
                }
            }
        });
    }

    public void setOnItemClick(onChildItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface onChildItemClick {
        void onChildItemClick(CityCardBean.SubCard data);
    }

}
