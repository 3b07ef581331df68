/*
 * Generic RecyclerView adapter that wraps a data list with an optional single header, an optional
 * single footer and scroll-triggered paging. Positions run header (type 0), data items (type 1),
 * footer (type 2). getItemCount adds headerCount and footerCount to the list size, and
 * getRealPosition removes the header offset before subclasses see a position. Subclasses provide
 * onCreateHolder and onBind, and must override onCreateHead or onCreateFoot if they use a header
 * or footer. When attached, it widens header and footer cells across grid spans and asks
 * loadMoreListener for more once the user scrolls down to the last position; no further request is
 * made until setLoadingMore(false).
 */
package com.midanor.hzmetro.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.hzmetro.adapter.dao.OnLoadMore;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, HD extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<HD> {

    /**
     * The adapter keeps its own list; setDatas copies the caller's elements into it instead of
     * adopting the caller's list.
     */
    protected ArrayList<T> data = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    private View headerView;
    private View footerView;
    /**
     * By default the header spans the full grid width and the footer does not.
     */
    private boolean headerSpanFull = true;
    private boolean footerSpanFull = false;

    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * footerCount must stay in step with footerView, since getItemCount reads the count while
     * getItemViewType reads the view.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        if (footerView == null) {
            footerCount = 0;
            notifyDataSetChanged();
        } else {
            footerCount = 1;
            notifyDataSetChanged();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerCount = headerView == null ? 0 : 1;
        notifyDataSetChanged();
    }

    /**
     * data must not be null, because addAll throws on null; returns this so calls can be chained.
     */
    public BaseRecyclerAdapter setDatas(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, a footer and three items: the count is 5, position 0 is type 0,
        // position 4 is type 2, and positions 1 to 3 are type 1.
        if (headerView != null && position == 0) {
            return 0;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public HD onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base onCreateHead and onCreateFoot return null, so a subclass that sets a header or
        // footer must override them.
        if (viewType == 0) {
            return onCreateHead(headerView);
        }

        if (viewType == 2) {
            return onCreateFoot(footerView);
        }

        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final HD holder, final int position) {
        // Holders are recycled, so a listener left over from an earlier bind is cleared first.
        holder.itemView.setOnClickListener(null);

        if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
            return;
        }

        // Based on the holder's layout position, so with a header, adapter position 1 becomes data
        // index 0.
        final int dataPosition = getRealPosition(holder);
        // A data index past the end of the list is bound with a null item and gets no click
        // listener, so onBind must accept null.
        if (data.size() <= dataPosition) {
            onBind(holder, dataPosition, null);
            return;
        }

        final T item = data.get(dataPosition);
        this.onBind(holder, dataPosition, item);

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(dataPosition, item);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!headerSpanFull && !footerSpanFull) {
            return;
        }

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 3 the header takes all 3 columns while
                    // each item takes 1.
                    return (headerSpanFull && getItemViewType(position) == 0)
                            || (footerSpanFull && getItemViewType(position) == 2) ? gridManager
                            .getSpanCount() : 1;
                }
            });
        }

        // This listener is only added when at least one span flag is true, because of the early
        // return above.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) count. Setting loading before the call stops
                // later scroll events from repeating the request, and the listener receives the
                // full item count, header and footer included.
                if (loadMoreListener == null || loading || dy <= 0 || !loadMoreEnabled) {
                    return;
                }
                // Example: 20 items plus a footer give 21 positions; when the last visible
                // position is 20, 20 + 1 == 21 and the request fires.
                if (findLastVisiblePosition(recyclerView) + 1 == getItemCount()) {
                    setLoadingMore(true);
                    loadMoreListener.onLoadMore(getItemCount());
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(HD holder) {
        super.onViewAttachedToWindow(holder);
        if (!headerSpanFull && !footerSpanFull) {
            return;
        }

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            if (((headerSpanFull && getItemViewType(holder.getLayoutPosition()) == 0)
                    || (footerSpanFull && getItemViewType(holder.getLayoutPosition()) == 2))) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headerView != null ? position - 1 : position;
    }

    public abstract HD onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBind(HD holder, int position, T item);

    public HD onCreateHead(View view) {
        return null;
    }

    public HD onCreateFoot(View view) {
        return null;
    }

    /**
     * Declared generic but used raw, so onItemClick receives the item without a compile-time type
     * check.
     */
    public static interface OnItemClickListener<T> {
        public void onItemClick(int position, T item);
    }

    int headerCount = 0;
    int footerCount = 0;
    private boolean loading;

    private boolean loadMoreEnabled = true;

    private OnLoadMore loadMoreListener;

    @Override
    public int getItemCount() {
        return data.size() + headerCount + footerCount;
    }

    /**
     * True while a page is being fetched: no further page is asked for until it is set false.
     */
    public void setLoadingMore(boolean loading) {
        this.loading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMore loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private int findLastVisiblePosition(RecyclerView recyclerView) {
        int lastVisibleItemPosition;
        // GridLayoutManager is a subclass of LinearLayoutManager, so grids are handled by this
        // first branch.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            // A staggered grid reports one last visible position per span; the largest of them is
            // used.
            int[] lastVisiblePositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            lastVisibleItemPosition = findMax(lastVisiblePositions);
        } else {
            // Any other layout manager is treated as showing its last item.
            lastVisibleItemPosition = recyclerView.getLayoutManager().getItemCount() - 1;
        }

        return lastVisibleItemPosition;
    }

    private int findMax(int[] lastPositions) {
        // Starting at Integer.MIN_VALUE means any reported position replaces it.
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }


}
