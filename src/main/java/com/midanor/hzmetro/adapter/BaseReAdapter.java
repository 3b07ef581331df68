/*
 * Extends RecyclerView.Adapter with two features that subclasses share: row click dispatching and
 * scroll-driven paging. onBindViewHolder attaches a click handler when a listener is set, then
 * hands the row to the subclass through onReBindViewHolder. onAttachedToRecyclerView adds a scroll
 * listener that asks the OnLoadMore callback for the next page once the end of the list comes into
 * view. The flags mIsLoadingMore and hasNextPage are shared by that listener and the calling code,
 * which must update them as pages arrive.
 */
package com.midanor.hzmetro.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.midanor.hzmetro.adapter.dao.OnLoadMore;
import com.midanor.hzmetro.config.Config;

public abstract class BaseReAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {


    protected Context context;

    public BaseReAdapter(Context context) {
        this.context = context;
    }

    /**
     * Read at bind time to decide whether a row gets a click handler, so rows bound before it is
     * set stay unclickable until they are bound again.
     */
    OnItemClickListener listener;

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows items that have
                    // moved since the row was bound.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        listener.onReItemClick(currentPosition, holder.itemView);
                    }
                }
            });
        }
        // Subclass binding runs after the click handler is attached, so a subclass can still
        // replace it with its own listener on itemView.
        onReBindViewHolder(holder, position);
    }

    public abstract void onReBindViewHolder(T viewholder, int position);

    private OnLoadMore mLoadMoreListener;
    /**
     * Set to true when a page is requested, and nothing here clears it, so the caller must call
     * setLoadingMore(false) once the page has arrived or no further pages are requested.
     */
    private boolean mIsLoadingMore;
    /**
     * Starts true; the caller sets it false through setHasMore when the last page has been loaded,
     * which stops further requests.
     */
    private boolean hasNextPage = true;

    public void setLoadingMore(boolean loadingMore) {
        mIsLoadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public void setHasMore(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new scroll listener is added on each attach, so attaching the same adapter to several
        // RecyclerViews adds one listener per view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // request the next page once the last item is visible while scrolling down and the list holds only full pages
                if (mLoadMoreListener != null && !mIsLoadingMore && dy > 0 && hasNextPage &&
                        getLastVisiblePosition(recyclerView) + 1 == getItemCount() && getItemCount() % Config.PAGE_SIZE == 0) {
                    // The flag is raised before the callback so the scroll events that follow do
                    // not request the same page again; the current item count is passed as the
                    // offset of the next page.
                    setLoadingMore(true);
                    mLoadMoreListener.onLoadMore(getItemCount());
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMore l) {
        mLoadMoreListener = l;
    }

    public void removeLoadMoreListener(OnLoadMore l) {
        mLoadMoreListener = null;
    }

    public interface OnItemClickListener {
        void onReItemClick(int postion, View itemView);
    }

    /**
     * Resolves the last visible adapter position for the common layout managers; any other manager
     * gets its item count minus one, so the end-of-list check always passes for it.
     */
    private int getLastVisiblePosition(RecyclerView recyclerView) {
        int lastVisiblePosition;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // A staggered grid reports one last position per span, and the largest of these is the
            // last visible item.
            lastVisiblePosition = getMaxPosition(staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]));
        } else {
            lastVisiblePosition = recyclerView.getLayoutManager().getItemCount() - 1;
        }
        return lastVisiblePosition;
    }

    private int getMaxPosition(int[] positions) {
        // Starts at Integer.MIN_VALUE so any span position replaces it; an empty array returns
        // that value, which never matches the end-of-list check.
        int maxPosition = Integer.MIN_VALUE;
        for (int position : positions) {
            maxPosition = Math.max(maxPosition, position);
        }
        return maxPosition;
    }


}
