/*
 * RecyclerView adapter that shows one icon row per PayBean from a list it holds by reference, so
 * the owner's later changes to that list appear after a notify call. Each holder's root view
 * forwards taps, together with the row's layout position, to the listener set through
 * setOnItemClickListener.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.hefei.bean.SupportPayList;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter<PayListAdapter.ViewHolder> {

    private List<SupportPayList.PayBean> dataList;
    private OnItemClickListener mOnItemClickListener;

    public PayListAdapter(List<SupportPayList.PayBean> list) {
        this.dataList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_hefei_paylist, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.bossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after holders exist, but a
                // tap with no listener set throws NullPointerException. The position is read from
                // the holder because recycled holders change rows.
                mOnItemClickListener.onItemClick(PayListAdapter.this, v, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PayListAdapter.ViewHolder holder, int position) {
        // A null pay channel makes the string switch throw NullPointerException.
        String payType = dataList.get(position).getPayChannel();
        // Only "aliPay" maps to a drawable. Any other channel keeps 0, and setImageResource(0)
        // clears the icon, so a recycled holder does not keep an old one.
        int imgRes = 0;
        switch (payType) {
            case "aliPay":
                //支付宝
                imgRes = R.drawable.img_kabao_hangzhou;
                break;
            default:
        }
        holder.ivCard.setImageResource(imgRes);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row root for click wiring and the icon view found by id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCard;
        View bossView;

        private ViewHolder(View itemView) {
            super(itemView);
            bossView = itemView;
            ivCard = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(PayListAdapter adapter, View view, int position);
    }
}
