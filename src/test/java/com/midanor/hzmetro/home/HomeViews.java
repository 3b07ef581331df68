package com.midanor.hzmetro.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.hzmetro.AppTestCase;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the home screens: tap a banner page, tap a list row, swipe a list up. */
final class HomeViews {

    private HomeViews() {
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ViewPager pager(View banner) {
        return (ViewPager) ((ViewGroup) banner).getChildAt(0);
    }

    /** Turns the banner to its page n (from 1) and taps it. */
    static void tapBannerPage(View banner, int n) {
        ViewPager pager = pager(banner);
        pager.setCurrentItem(n - 1, false);
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("banner page " + n + " not shown");
    }

    /** The shown row at adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not shown");
        }
        return holder.itemView;
    }

    /** A finger drags the list up, a screen at a time, until its last row shows; it lets go slowly (no fling). */
    static void swipeUp(RecyclerView list) {
        layout(list);
        float x = list.getWidth() / 2f;
        float top = list.getHeight() * 0.9f;
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        for (int k = 0; k < 5 && rows.findLastVisibleItemPosition() < list.getAdapter().getItemCount() - 1; k++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, top - i * top / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x, 0, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3500, MotionEvent.ACTION_UP, x, 0, 0));
            layout(list);
        }
    }

    /**
     * A finger pulls the list down from its top, further than a refresh needs, and lets go; the
     * spinner's animation, which ends in the layout's refresh listener, is not drawn here, so the
     * listener is called as its end would.
     */
    static void pullDown(SwipeRefreshLayout refresh) throws Exception {
        layout(refresh);
        float x = refresh.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 610, 0));
        if (!refresh.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        AppTestCase.refreshed(refresh);
    }

    static void layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The activity this one (or the application, for NEW_TASK starts) started last, without running it. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
