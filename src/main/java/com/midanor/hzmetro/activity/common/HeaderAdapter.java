/*
 * Adapts a RecyclerView list to an optional header row followed by items whose count, binding and
 * clicks all come from an AdapterCallback. View type 0 marks the header at position 0 and type 1
 * every item row. onCreateViewHolder wraps either the stored header view or a view from the
 * subclass's createItemView. onBindViewHolder subtracts one from adapter positions once a header
 * is set, so the callback always sees zero-based item indexes.
 */
package com.midanor.hzmetro.activity.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public abstract class HeaderAdapter extends RecyclerView.Adapter {

    private AdapterCallback listener;
    public Context context;
    private View headerView;
    public LayoutInflater inflater;

    public HeaderAdapter(Context context, AdapterCallback callback) {
        this.context = context;
        this.listener = callback;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position, including 0, is an item row.
        if (headerView == null) {
            return 1;
        } else {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the single stored headerView instance rather than inflating a
        // new view.
        if (headerView != null && viewType == 0) {
            return new RecyclerView.ViewHolder(headerView) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        } else {
            View view = createItemView(parent);
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int offset = 0;
        // The header row is never passed to the callback, and the offset shifts the rest: with a
        // header, position 3 becomes item index 2.
        if (headerView != null) {
            offset = 1;
            if (position == 0) {
                return;
            }
        }
        final int itemPosition = position - offset;
        View view = holder.itemView;
        listener.onBindItem(itemPosition, view.getTag());
        // A new listener is set on every bind, so the captured itemPosition matches the row's
        // current index after the holder is recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // The total is one header row, if any, plus the callback's count, so an empty callback
        // with a header gives 1.
        if (headerView != null) {
            count = 1;
        }
        count += listener.getCount();
        return count;
    }

    public void setHeaderView(View headerView) {
        // Null is ignored, so this method cannot remove a header once one is set.
        if (headerView == null)
            return;
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public abstract View createItemView(ViewGroup parent);
}
