/*
 * Lays out the last few adapter items as a centered stack of cards, with the newest item on top.
 * Each card lower in the stack is shifted left and down and scaled smaller. Only the top card gets
 * the touch listener.
 */
package com.midanor.hzmetro.feature.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 层叠卡片布局管理器
 */
public class SwipeCardLayoutManager extends RecyclerView.LayoutManager {

    //显示卡片数量
    private int visibleCount;
    //偏移量
    private int horizontalOffset;
    //层叠阶梯
    private int stackOffset;
    //层叠缩放阶梯
    private float scaleStep;
    /**
     * Attached only to the top card, the last adapter position.
     */
    private View.OnTouchListener touchListener;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // All current views go to scrap first, so each pass re-adds the stack from scratch.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // With 5 items and visibleCount 3, start is 2, so positions 2 to 4 are laid out. Views
        // added later draw above earlier ones.
        int start = itemCount <= visibleCount ? 0 : itemCount - visibleCount;
        for (int i = start; i < itemCount; i++) {
            View itemView = recycler.getViewForPosition(i);
            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);
            int width = getDecoratedMeasuredWidth(itemView);
            int height = getDecoratedMeasuredHeight(itemView);
            // Centered in the parent, then moved right by horizontalOffset.
            int l = (getWidth() - width) / 2 + horizontalOffset;
            int t = (getHeight() - height) / 2;
            int r = l + width;
            int b = t + height;
            layoutDecorated(itemView, l, t, r, b);
            // The depth d = itemCount - i - 1 is 0 for the top card. With scaleStep 0.05, d = 2
            // gives scale 0.9.
            float scale = 1.0f - (itemCount - i - 1) * scaleStep;
            // Integer arithmetic: the downward shift is half of d × stackOffset, rounded toward
            // zero, while the left shift is the full amount.
            itemView.setTranslationY((itemCount - i - 1) * stackOffset / 2);
            itemView.setTranslationX(-(itemCount - i - 1) * stackOffset);
            itemView.setScaleX(scale);
            itemView.setScaleY(scale);
            if (i == itemCount - 1) {
                itemView.setOnTouchListener(touchListener);
            }
        }
    }

}
