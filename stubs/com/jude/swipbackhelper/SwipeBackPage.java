// Stand-in for SwipeBackHelper's SwipeBackPage (com.jude:swipebackhelper, not served): a drag
// that starts in the left edge strip moves the activity's content to the right; let go past
// the threshold and the activity finishes, else it springs back. The window stays opaque, so
// its background shows behind the sliding content and the relate settings (the page below
// following along) have nothing to move; they are kept as set.
package com.jude.swipbackhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {
    final Activity activity;
    private boolean enable = true;
    /** Width of the edge strip a swipe must start in, as a fraction of the page width. */
    private float edgePercent = 0.1f;
    /** The share of the page width a drag must pass to finish is 1 - sensitivity. */
    private float sensitivity = 0.5f;
    private boolean relateEnable;
    private int relateOffset = 500;
    private View content;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        edgePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        relateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        relateOffset = offset;
        return this;
    }

    void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (content != null || decor.getChildCount() == 0) {
            return;
        }
        content = decor.getChildAt(0);
        decor.removeView(content);
        SwipeLayout layout = new SwipeLayout(activity);
        layout.addView(content);
        decor.addView(layout);
    }

    private class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private float downX, downY;
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private boolean fromEdge() {
            return enable && downX <= getWidth() * edgePercent;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (fromEdge() && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached only when no child took the touch.
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    return fromEdge();
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && fromEdge() && ev.getX() - downX > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(0, ev.getX() - downX));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                                && ev.getX() - downX > getWidth() * (1 - sensitivity);
                        settle(finish);
                    }
                    return true;
                default:
                    return dragging;
            }
        }

        private void settle(final boolean finish) {
            content.animate().translationX(finish ? getWidth() : 0).setDuration(200)
                    .withEndAction(() -> {
                        if (finish) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }).start();
        }
    }
}
