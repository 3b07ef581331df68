/*
 * Drives the route planner tab: each UI test opens the tab, fills the start and end stations by
 * typing, by the suggestion dropdown or by line and station chips, taps next, and checks the
 * detail screen, a toast or the started intent. The expected best plan is computed separately with
 * MetroData from the same station ids, so price and time are compared with its cents and seconds
 * rather than with fixed strings. Helpers wait on the tab's lists and on the cached station list
 * before any test enters names.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.routeQuery.TransferDetailActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.MetroData;

public class TripPlannerTest extends AppTestCase {

    /** The dropdown is static: closed while its window still lives, so the next start can close it again. */
    @After
    public void closeDropdown() {
        com.midanor.hzmetro.fragment.TransferFragment.getPopw();
    }

    /**
     * Returns the main activity on the planner tab once it is usable: rv1 must show its 4 rows,
     * and the lineList preference must be non-empty. Without the second wait, a test could tap
     * next before any typed name can be matched.
     */
    private static Activity plannerTab() throws Exception {
        final Activity main = launch();
        main.findViewById(R.id.tv_two).performClick();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv1)).getChildCount() == 4);
        // the stations the names are matched against, cached when they arrive
        waitFor(() -> !MySharedPreference.get("lineList", "", main).isEmpty());
        return main;
    }

    /** Clicks the item view of a RecyclerView row (the adapters listen on the row's root). */
    static void clickRow(RecyclerView rv, int position) {
        // Scrolling and idling first gets the row bound; findViewHolderForAdapterPosition returns
        // null for a position with no laid-out holder, and the click would then throw a
        // NullPointerException.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles again so that whatever the click posts, such as switching chips or filling a
        // field, has run before the caller asserts.
        idle();
    }

    @Test
    public void typedStartAndChipEndShowThePlansWithStopsTransfersPriceAndTime() throws Exception {
        Activity main = plannerTab();
        // start: typed in part, picked from the dropdown
        ((EditText) main.findViewById(R.id.et_begin)).setText("龙翔");
        idle();
        // Robolectric keeps the last popup window the app showed, which here is the suggestion
        // dropdown opened by the text change.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView suggestions = (ListView) popup.getContentView().findViewById(R.id.list);
        // Only one station matches the partial name, so the dropdown must offer exactly one
        // suggestion.
        assertEquals(1, suggestions.getAdapter().getCount());
        // The row view is built from the adapter and clicked directly, so the popup's list need
        // not be laid out.
        suggestions.getAdapter().getView(0, null, suggestions).performClick();
        assertEquals("龙翔桥", ((EditText) main.findViewById(R.id.et_begin)).getText().toString());
        // end: line 2 chip, then its station 武林门
        clickRow((RecyclerView) main.findViewById(R.id.rv3), 1);
        RecyclerView stations = (RecyclerView) main.findViewById(R.id.rv4);
        assertEquals(View.VISIBLE, stations.getVisibility());
        clickRow(stations, 5);
        assertEquals("武林门", ((EditText) main.findViewById(R.id.et_end)).getText().toString());

        main.findViewById(R.id.btn_next).performClick();
        Activity detail = next(main);
        assertEquals(TransferDetailActivity.class, detail.getClass());
        assertEquals("龙翔桥", ((TextView) detail.findViewById(R.id.tv_qidian)).getText().toString());
        final ExpandableListView plans = (ExpandableListView) detail.findViewById(R.id.list);
        waitFor(() -> plans.getExpandableListAdapter() != null);

        // Stations 105 and 205 are the ids of the chosen start and end. The first group on screen
        // must show that route's 最佳方案 entry, titled 推荐方案.
        MetroData metro = MetroData.load();
        Map<String, MetroData.Route> routes = metro.routes(metro.station(105), metro.station(205));
        MetroData.Route best = routes.get("最佳方案");
        View group = plans.getExpandableListAdapter().getGroupView(0, true, null, plans);
        assertEquals("推荐方案", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("途经：2站 | 换乘：1次", ((TextView) group.findViewById(R.id.tv_tranfer)).getText().toString());
        // Price is the cents divided by 100 as a float, and time is whole minutes by integer
        // division; for example, 400 cents and 1530 seconds would read 票价：4.0元丨耗时：25分.
        assertEquals("票价：" + (best.cents / 100f) + "元丨耗时：" + (best.seconds / 60) + "分",
                ((TextView) group.findViewById(R.id.tv_tranfers)).getText().toString());
        // the stops: start on line 1, change at 凤起路 to line 2, end at 武林门
        assertEquals(3, plans.getExpandableListAdapter().getChildrenCount(0));
        // Child 1 is the change station, and its ll_huan transfer marker is shown. Child 2 is
        // requested as the last child (isLastChild true) and names the end in its own tv_end_name.
        View change = plans.getExpandableListAdapter().getChildView(0, 1, false, null, plans);
        assertEquals("凤起路", ((TextView) change.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_huan).getVisibility());
        View end = plans.getExpandableListAdapter().getChildView(0, 2, true, null, plans);
        assertEquals("武林门", ((TextView) end.findViewById(R.id.tv_end_name)).getText().toString());
    }

    @Test
    public void aTripOfExactlyOneHourShowsAsOneHour() {
        // 3600 seconds must render as 1 hour and 0 minutes, not as 60 minutes.
        assertEquals("1时0分", TransferDetailActivity.cal(3600));
    }

    @Test
    public void emptyOrUnknownStationShowsTheCodesMessage() throws Exception {
        Activity main = plannerTab();
        // With both fields empty, the start is checked first, so its prompt is the toast.
        main.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入或选择起点站", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.et_begin)).setText("城站");
        ((EditText) main.findViewById(R.id.et_end)).setText("西溪");
        // Idling lets the text watchers run before the click reads the fields.
        idle();
        // A name that matches no cached station is refused on the spot, with a toast and no screen
        // change.
        main.findViewById(R.id.btn_next).performClick();
        assertEquals("您输入的站点有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retypingTheStartPlansFromTheNewStation() throws Exception {
        Activity main = plannerTab();
        ((EditText) main.findViewById(R.id.et_begin)).setText("城站");
        ((EditText) main.findViewById(R.id.et_begin)).setText("龙翔桥");
        ((EditText) main.findViewById(R.id.et_end)).setText("武林门");
        // The second setText replaces the first, so the started intent must carry 105, the id of
        // 龙翔桥.
        idle();
        main.findViewById(R.id.btn_next).performClick();
        assertEquals("105", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("starid"));
    }

    @Test
    public void sameStationAtBothEndsShowsTheServersMessage() throws Exception {
        Activity main = plannerTab();
        ((EditText) main.findViewById(R.id.et_begin)).setText("城站");
        ((EditText) main.findViewById(R.id.et_end)).setText("城站");
        idle();
        main.findViewById(R.id.btn_next).performClick();
        // The client lets the same station at both ends through and opens the detail screen; the
        // refusal arrives later as a toast, hence waitFor instead of a direct assert.
        next(main);
        waitFor(() -> "起点与终点相同".equals(ShadowToast.getTextOfLatestToast()));
    }
}
