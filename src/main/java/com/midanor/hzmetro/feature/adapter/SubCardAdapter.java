/*
 * Binds one sub-card row: an image chosen from the card type, an opened or not-opened label with a
 * matching background, and a click handler on the row root. The handler passes the clicked card to
 * the listener set through setOnSubCardClickListener.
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

public class SubCardAdapter extends BaseQuickAdapter<CityCardBean.SubCard, BaseViewHolder> {
    private OnSubCardClickListener listener;

    /**
     * Package-private, so only code in this package, such as CityCardAdapter, can create it.
     */
    SubCardAdapter(List<CityCardBean.SubCard> cards) {
        super(R.layout.item_card_child, cards);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityCardBean.SubCard item) {
       bindSubCard(helper,item);
    }

    protected void bindSubCard(BaseViewHolder holder, final CityCardBean.SubCard subCard){
        // Types outside 1 to 9 leave imgId at 0.
        int imgId=0;
        switch (subCard.getType()) {
            case 1:
                imgId=R.drawable.img_kabao_hangzhou;
                break;
            case 2:
                imgId=R.drawable.img_kabao_shanghai;
                break;
            case 3:
                imgId=R.drawable.img_kabao_hangzhouditieweixinka;
                break;
            case 4:
                imgId=R.drawable.img_kabao_ningbo;
                break;
            case 5:
                imgId=R.drawable.img_kabao_hefei;
                break;
            case 6:
                imgId=R.drawable.img_kabao_wenzhou;
                break;
            case 7:
                imgId=R.drawable.img_kabao_nanjing;
                break;
            case 8:
                imgId=R.drawable.img_kabao_unionpay;
                break;
            case 9:
                imgId=R.drawable.img_kabao_xuzhou;
                break;
        }

        TextView tvStatus = holder.getView(R.id.tv_open_status);
        // The background is set in both branches so a recycled row does not keep the unopened
        // style.
        if (subCard.isOpen()) {
            tvStatus.setBackground(null);
        } else {
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_item_card_status));
        }
        holder.setImageResource(R.id.iv_img, imgId)
                .setText(R.id.tv_open_status, subCard.isOpen() ? "已开通" : "未开通");
        // The listener field is read only when the click happens, so a listener set after binding
        // still receives clicks.
        holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubCardClick(subCard);
                }
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setOnSubCardClickListener(OnSubCardClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubCardClickListener {
        void onSubCardClick(CityCardBean.SubCard subCard);
    }
}
