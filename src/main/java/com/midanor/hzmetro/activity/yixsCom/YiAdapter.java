/*
 * RecyclerView adapter that takes its item count, per-item binding and clicks from a
 * YiAdapterListener, while a subclass supplies the item views. An optional header view can sit at
 * position 0. When a header is set, each adapter position after it is shifted down by one before
 * it reaches the listener, so the listener always sees zero-based item numbers.
 */
package com.midanor.hzmetro.activity.yixsCom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class YiAdapter extends RecyclerView.Adapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public Context context;
    public LayoutInflater layoutInflater;
    private YiAdapterListener listener;
    private View mHeaderView;

    public YiAdapter(Context context, YiAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a normal item; with one, only position 0 is the
        // header.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //有headerView时，头布局类型直接用headerView创建ViewHolder
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header holder wraps the one stored header view, so that same View instance backs
            // the header row.
            return new RecyclerView.ViewHolder(mHeaderView) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
        View view = onCreateView(parent);
        return new RecyclerView.ViewHolder(view) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }


    public abstract View onCreateView(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int number;
        // Example with a header and getNumber() returning 3: getItemCount is 4, position 0 returns
        // early, and positions 1 to 3 become numbers 0 to 2.
        if (mHeaderView != null) {
            //绑定头布局时候return
            if (position == 0) {
                return;
            }
            number = position - 1;
        } else {
            number = position;
        }
        View t = holder.itemView;
        // The tag is whatever was set on the item view, or null if none was. A new click listener
        // is set on each bind, so a recycled view reports its current number.
        listener.onShow(number, t.getTag());
        final int finalPosition = number;
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(finalPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header; the listener must be non-null because the count comes from
        // it.
        int i = mHeaderView != null ? 1 : 0;
        return listener.getNumber() + i;
    }

    public void setHeaderView(View view) {
        // A null view is ignored, so this method cannot remove a header.
        if (view == null) return;
        mHeaderView = view;
        notifyItemInserted(0);

    }

    public View getHeaderView() {
        return mHeaderView;
    }
}
