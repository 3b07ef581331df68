/*
 * Shows each LineListBean as a coloured short-name badge with its name, sizes the cells to share
 * the screen width, and tracks a single selected position. Tapping a cell toggles the selection
 * and posts a RouteEvent on the default EventBus. The event carries whether the tap cleared the
 * selection, the lineType and the position, and then every cell is rebound. lineType 3 starts with
 * the first entry selected; other types start with none.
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
import com.midanor.hzmetro.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class LineListAdapter extends BaseRecyclerAdapter {
    LayoutInflater inflater;

    /**
     * -1 means nothing is selected.
     */
    int selectedPosition = 0;
    int lineType = 1;

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        // Items are cast to LineListBean and holders to LineViewHolder; any other type here throws
        // ClassCastException.
        bindLine((LineViewHolder) holder, position, (LineListBean) item);
    }

    public LineListAdapter(Context context, int lineType) {
        super(context);
        this.lineType = lineType;
        inflater = LayoutInflater.from(context);
        if (lineType == 3) {
            selectedPosition = 0;
        } else
            selectedPosition = -1;

    }

    public LineViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(inflater.inflate(R.layout.item_linnum, parent, false));
    }

    public void bindLine(LineViewHolder holder, final int position, LineListBean lineBean) {
        // mutate() gives this badge its own drawable, so changing its colour does not affect other
        // views that share the same background.
        GradientDrawable lineDrawable = (GradientDrawable) holder.numberView.getBackground().mutate();
        // Orange is the default and is replaced when color_encoding is non-empty; the value is hex
        // without '#', so "FF0000" becomes "#FF0000".
        lineDrawable.setColor(context.getResources().getColor(R.color.tv_orange));
        if (!"".equals(lineBean.color_encoding) && lineBean.color_encoding != null)
            lineDrawable.setColor(Color.parseColor("#" + lineBean.color_encoding));
        holder.numberView.setText(lineBean.short_name);
        holder.nameView.setText(lineBean.name);
        if (selectedPosition == position) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.nameView.setSelected(true);
        } else {
            holder.indicatorView.setVisibility(View.INVISIBLE);
            holder.nameView.setSelected(false);
        }
        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        // Width is the screen width minus 30dp, divided by the item count, capped at 4 cells; for
        // example, on a 1080px screen at 3x density, 1080 - 90 = 990, so three items get 330px
        // each and four or more get 247px. getItemCount includes any header or footer.
        if (getItemCount() == 1) {
            layoutParams.width = NetworkUtil.getScreenWidth(context) - NetworkUtil.dpToPx(context, 30);
        } else if (getItemCount() == 2) {
            layoutParams.width = (NetworkUtil.getScreenWidth(context) - NetworkUtil.dpToPx(context, 30)) / 2;
        } else if (getItemCount() == 3) {
            layoutParams.width = (NetworkUtil.getScreenWidth(context) - NetworkUtil.dpToPx(context, 30)) / 3;
        } else {
            layoutParams.width = (NetworkUtil.getScreenWidth(context) - NetworkUtil.dpToPx(context, 30)) / 4;
        }
        holder.container.setLayoutParams(layoutParams);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected cell clears the selection and posts true; tapping any other
                // cell selects it and posts false. The position used is the one captured at bind
                // time.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    EventBus.getDefault().post(new RouteEvent(true, lineType, position));
                } else {
                    selectedPosition = position;
                    EventBus.getDefault().post(new RouteEvent(false, lineType, position));
                }
                notifyDataSetChanged();
            }
        });
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView numberView;
        TextView nameView;
        ImageView indicatorView;

        public LineViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lay_lin);
            numberView = (TextView) itemView.findViewById(R.id.tv_num);
            nameView = (TextView) itemView.findViewById(R.id.tv_line);
            indicatorView = (ImageView) itemView.findViewById(R.id.iv_xiaoBiao);
        }
    }
}
