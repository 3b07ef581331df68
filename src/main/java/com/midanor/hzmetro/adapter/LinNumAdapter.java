/*
 * Shows metro lines as a row of selectable tabs, each with a coloured short-name badge, the line
 * name and a selection marker. The selected position is kept in isSelect and applied on every
 * bind. A tap toggles the selection and posts a RouteEvent on the default EventBus, carrying
 * whether the tab was deselected, the adapter's type and the position. It then rebinds all rows so
 * at most one marker shows.
 */
package com.midanor.hzmetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.event.RouteEvent;
import com.midanor.hzmetro.util.Tools;

import de.greenrobot.event.EventBus;

public class LinNumAdapter extends BaseRecyclerAdapter<LineListBean, LinNumAdapter.LinView> {


    LayoutInflater inflater;

    /**
     * Selected position, or -1 when no tab is selected; compared with the bound position in
     * onBind.
     */
    int isSelect = 0;

    /**
     * Passed unchanged into each RouteEvent so receivers can tell which adapter sent it; type 3
     * starts with the first tab selected.
     */
    int type = 1;

    public LinNumAdapter(Context context, int type) {
        super(context);
        this.type = type;
        inflater = LayoutInflater.from(context);
        if (type == 3) {//默认选中第一个
            isSelect = 0;
        } else {
            isSelect = -1;
        }
    }

    @Override
    public LinView onCreateHolder(ViewGroup parent, int viewType) {
        return new LinView(inflater.inflate(R.layout.item_linnum, parent, false));
    }


    @Override
    public void onBind(final LinView holder, final int realPosition, LineListBean item) {
        GradientDrawable drawable = (GradientDrawable) holder.tvNum.getBackground().mutate();
        // The orange default is set first so a recycled badge does not keep the previous line's
        // colour when this line has no colour encoding.
        drawable.setColor(context.getResources().getColor(R.color.tv_orange));
        if (!"".equals(item.color_encoding) && item.color_encoding != null) {
            drawable.setColor(Color.parseColor("#" + item.color_encoding));
        }
        holder.tvNum.setText(item.short_name);
        holder.tvLine.setText(item.name);
        if (isSelect == realPosition) {
            holder.ivXiaBiao.setVisibility(View.VISIBLE);
            holder.tvLine.setSelected(true);
        } else {
            holder.ivXiaBiao.setVisibility(View.INVISIBLE);
            holder.tvLine.setSelected(false);
        }
        ViewGroup.LayoutParams param = holder.layLin.getLayoutParams();
        // Tabs share the screen width minus 30 dp, split across the item count up to four; with a
        // 1080 px screen and a 90 px margin, one item gets 990 px, two get 495 px each, and five
        // or more get 247 px each.
        if (getItemCount() == 1) {
            param.width = Tools.getScreenWidth(context) - Tools.dp2px(context, 30);
        } else if (getItemCount() == 2) {
            param.width = (Tools.getScreenWidth(context) - Tools.dp2px(context, 30)) / 2;
        } else if (getItemCount() == 3) {
            param.width = (Tools.getScreenWidth(context) - Tools.dp2px(context, 30)) / 3;
        } else {
            param.width = (Tools.getScreenWidth(context) - Tools.dp2px(context, 30)) / 4;
        }
        holder.layLin.setLayoutParams(param);
        holder.layLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tab clears the selection and sends true as the event's
                // first argument; tapping any other tab selects it and sends false.
                if (isSelect == realPosition) {
                    isSelect = -1;
                    EventBus.getDefault().post(new RouteEvent(true, type, realPosition));
                } else {
                    isSelect = realPosition;
                    EventBus.getDefault().post(new RouteEvent(false, type, realPosition));
                }
                // Every row is rebound, so the previous tab's marker is hidden and each click
                // handler is recreated with its position.
                notifyDataSetChanged();
            }
        });
    }


    public class LinView extends RecyclerView.ViewHolder {
        TextView tvLine;
        TextView tvNum;
        LinearLayout layLin;
        ImageView ivXiaBiao;

        public LinView(View itemView) {
            super(itemView);
            layLin = (LinearLayout) itemView.findViewById(R.id.lay_lin);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvLine = (TextView) itemView.findViewById(R.id.tv_line);
            ivXiaBiao = (ImageView) itemView.findViewById(R.id.iv_xiaoBiao);
        }
    }


}
