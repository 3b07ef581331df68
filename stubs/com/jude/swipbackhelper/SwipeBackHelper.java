// Stand-in for SwipeBackHelper (com.jude:swipebackhelper, not served): keeps one SwipeBackPage
// per live activity.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {
    private static final List<SwipeBackPage> pages = new ArrayList<>();

    public static void onCreate(Activity activity) {
        pages.add(new SwipeBackPage(activity));
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.activity == activity) {
                return page;
            }
        }
        throw new IllegalStateException("SwipeBackHelper.onCreate was not called for " + activity);
    }

    /** Puts the edge-swipe layer around the activity's content; call after setContentView. */
    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).attach();
    }

    public static void onDestroy(Activity activity) {
        pages.remove(getCurrentPage(activity));
    }
}
