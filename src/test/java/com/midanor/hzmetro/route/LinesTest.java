/*
 * Robolectric tests of the line screens opened from the home shortcuts: the line list with its
 * network picture, a line's station list, the timetable with one tab per direction, and the order
 * in which cached and served lines appear. Each test starts at home, clicks through, and waits on
 * adapter or child counts before it reads any text. Two tests register application lifecycle
 * callbacks before the next screen is taken up by next, so their observers attach as that activity
 * is created and record every intermediate state, not just the final one. Lifecycle gives empty
 * bodies so those anonymous callbacks override only onActivityPostCreated.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.data.repos.MetroRepo;
import com.midanor.hzmetro.data.source.local.LocalMetroDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteMetroDataSource;
import com.midanor.hzmetro.feature.routeQuery.RouteListActivity;
import com.midanor.hzmetro.feature.routeQuery.RouteQueryActivity;
import com.midanor.hzmetro.feature.routeQuery.TimetableActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LinesTest extends AppTestCase {

    /**
     * Both tv_query and tv_timetable lead to RouteQueryActivity, and only the title tells them
     * apart. The method returns once the item container holds exactly four rows.
     */
    private static Activity lineScreen(int shortcut) throws Exception {
        Activity main = launch();
        main.findViewById(shortcut).performClick();
        final Activity query = next(main);
        assertEquals(RouteQueryActivity.class, query.getClass());
        // The wait is for the full count of four, not for any row, because a cached list can be
        // drawn first and then replaced (see cachedLinesAreShownBeforeTheServersList).
        waitFor(() -> ((LinearLayout) query.findViewById(R.id.item)).getChildCount() == 4);
        return query;
    }


    /**
     * Reads the TextView with that id under root; a missing view or one of another type fails the
     * test with an exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lineListAndNetworkPictureThenARowOpensTheLinesStations() throws Exception {
        final Activity query = lineScreen(R.id.tv_query);
        assertEquals("线路查询", text(query, R.id.tv_title));
        View line1 = ((LinearLayout) query.findViewById(R.id.item)).getChildAt(0);
        assertEquals("1", text(line1, R.id.tv_yuan));
        assertEquals("湘湖-火车东站", text(line1, R.id.tv_route));
        // the network picture from getLinePic in place of the 48 px placeholder
        final ImageView picture = (ImageView) query.findViewById(R.id.iv_image);
        // The instanceof check alone would also accept a small bitmap placeholder, so the width
        // bound of 100, above the 48 px placeholder, is what proves the network image arrived.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 100);

        line1.performClick();
        final Activity stations = next(query);
        assertEquals(RouteListActivity.class, stations.getClass());
        assertEquals("1号线", text(stations, R.id.tv_title));
        final ListView list = (ListView) stations.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 8);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("湘湖", text(first, R.id.tv_name));
        assertEquals("06:00/23:00", text(first, R.id.tv_time));
        // 江陵路 shows a badge of the other line stopping there
        ViewGroup badges = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.items);
        assertEquals(1, badges.getChildCount());
        assertEquals("4", text(badges.getChildAt(0), R.id.tv_yuan));
    }

    @Test
    public void timetableRowShowsBothDirectionsAndATabSwitchesThem() throws Exception {
        // Same screen class as the line list, reached through the timetable shortcut and told
        // apart by its title.
        Activity query = lineScreen(R.id.tv_timetable);
        assertEquals("时刻表", text(query, R.id.tv_title));
        ((LinearLayout) query.findViewById(R.id.item)).getChildAt(1).performClick();
        final Activity timetable = next(query);
        assertEquals(TimetableActivity.class, timetable.getClass());
        assertEquals("2号线", text(timetable, R.id.tv_title));
        final GridView tabs = (GridView) timetable.findViewById(R.id.gridview);
        final ListView rows = (ListView) timetable.findViewById(R.id.list);
        waitFor(() -> tabs.getAdapter().getCount() == 2);
        assertEquals("往古翠路", text(tabs.getAdapter().getView(0, null, tabs), R.id.tv_name));
        assertEquals("往朝阳", text(tabs.getAdapter().getView(1, null, tabs), R.id.tv_name));
        // header row, then the stations the trains leave from in that direction
        assertEquals(8, rows.getAdapter().getCount());
        assertEquals("车站", text(rows.getAdapter().getView(0, null, rows), R.id.tv_direction));
        // Under the first tab, towards 古翠路, trains leave first from the other terminus, 朝阳.
        assertEquals("朝阳", text(rows.getAdapter().getView(1, null, rows), R.id.tv_direction));
        assertEquals("06:05", text(rows.getAdapter().getView(1, null, rows), R.id.tv_start_time));

        // The clicked view is a fresh one built by getView, not the one inside the grid, so this
        // works only because the adapter's own views carry the click handling that changes the
        // selected direction.
        tabs.getAdapter().getView(1, null, tabs).performClick();
        assertEquals("古翠路", text(rows.getAdapter().getView(1, null, rows), R.id.tv_direction));
        // The tab views are built again after the click; a view built before it would still show
        // the old selection.
        View selected = tabs.getAdapter().getView(1, null, tabs);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.iv_jiao).getVisibility());
        assertEquals(View.GONE, tabs.getAdapter().getView(0, null, tabs).findViewById(R.id.iv_jiao).getVisibility());
    }

    @Test
    public void anotherLinesCachedTimetableIsNeverShown() throws Exception {
        Activity query = lineScreen(R.id.tv_timetable);
        ((LinearLayout) query.findViewById(R.id.item)).getChildAt(1).performClick();
        final GridView line2Tabs = (GridView) next(query).findViewById(R.id.gridview);
        waitFor(() -> line2Tabs.getAdapter().getCount() == 2);
        // the first tab of every direction list the line 1 timetable shows
        final List<String> shown = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Lifecycle() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                final GridView tabs = (GridView) activity.findViewById(R.id.gridview);
                tabs.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
                    @Override
                    public void onChanged() {
                        // Adds one entry per data-set change, holding whatever the first tab reads
                        // at that moment.
                        shown.add(text(tabs.getAdapter().getView(0, null, tabs), R.id.tv_name));
                    }
                });
            }
        });
        ((LinearLayout) query.findViewById(R.id.item)).getChildAt(0).performClick();
        final GridView line1Tabs = (GridView) next(query).findViewById(R.id.gridview);
        waitFor(() -> line1Tabs.getAdapter().getCount() == 2);
        assertEquals("[往火车东站]", shown.toString());
    }

    @Test
    public void cachedLinesAreShownBeforeTheServersList() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_query).performClick();
        // The cache key "line" is seeded with a line the server list lacks, so a row for it can
        // only come from the cache.
        MetroRepo.getInstance(LocalMetroDataSource.getInstance(RuntimeEnvironment.getApplication()),
                RemoteMetroDataSource.getInstance()).saveCache("line",
                "[{\"id\":\"9\",\"name\":\"9号线\",\"short_name\":\"9\",\"startEnd\":\"客运中心-临平\",\"color_encoding\":\"8D6E63\"}]");
        // every row the screen shows is recorded from the moment its layout exists
        final List<String> shown = new ArrayList<>();
        // A hierarchy listener set at creation records each row as it is added, including rows
        // later removed, which the final child count cannot show.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Lifecycle() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                ((ViewGroup) activity.findViewById(R.id.item)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        shown.add(text(child, R.id.tv_route));
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
        });
        // next(main) takes up the screen, and the callback registered above attaches its listener
        // there.
        final Activity query = next(main);
        waitFor(() -> ((ViewGroup) query.findViewById(R.id.item)).getChildCount() == 4);
        assertEquals("客运中心-临平", shown.get(0));
        assertEquals("湘湖-火车东站", shown.get(1));
        // Five rows in all: the one cached row, then the four served rows, after which the
        // container is left with only the four.
        assertEquals(5, shown.size());
    }

    /**
     * Fills the interface's other callbacks with empty bodies so the tests above can override
     * onActivityPostCreated alone.
     */
    private abstract static class Lifecycle implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) {
        }

        public void onActivityStarted(Activity a) {
        }

        public void onActivityResumed(Activity a) {
        }

        public void onActivityPaused(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    }
}
