/*
 * Tests the station detail screen reached from a line's station list: its description, transfer
 * line, first and last trains, and the station plan with exit and toilet lists and markers placed
 * over the plan picture. stationOfLine walks from home through the route query and a line to the
 * chosen station and is reused by other test classes.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.view.PhotoView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

public class StationDetailTest extends AppTestCase {

    /** Home, route query, a line, then the station at a position of its list. */
    static Activity stationOfLine(int line, int station) throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_query).performClick();
        final Activity query = next(main);
        waitFor(() -> ((LinearLayout) query.findViewById(R.id.item)).getChildCount() == 4);
        ((LinearLayout) query.findViewById(R.id.item)).getChildAt(line).performClick();
        final Activity stations = next(query);
        final ListView list = (ListView) stations.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > station);
        list.getAdapter().getView(station, null, list).performClick();
        Activity detail = next(stations);
        assertEquals(RouteDetailActivity.class, detail.getClass());
        return detail;
    }


    @Test
    public void stationRowShowsInfoTransferLinesTrainsAndThePlanWithItsExits() throws Exception {
        final Activity detail = stationOfLine(0, 5);
        assertEquals("凤起路", text(detail, R.id.tv_title));
        // The description arrives after the screen opens, so it is read only once it is not empty.
        waitFor(() -> text(detail, R.id.tv_content).length() > 0);
        assertEquals("凤起路站，1号线、2号线车站，设3个出口：A口通往凤起路，B口通往延安路，C口通往中河北路。",
                text(detail, R.id.tv_content));
        assertEquals("2号线", text(detail, R.id.tv_huan));
        // first and last trains of line 1 both ways, under the header row
        ListView trains = (ListView) detail.findViewById(R.id.list);
        assertEquals(3, trains.getAdapter().getCount());
        View toEast = trains.getAdapter().getView(1, null, trains);
        assertEquals("1号线 往火车东站", ((TextView) toEast.findViewById(R.id.tv_direction)).getText().toString());

        detail.findViewById(R.id.tv_chart).performClick();
        final ListView plan = (ListView) detail.findViewById(R.id.chart_list);
        assertEquals(View.VISIBLE, plan.getVisibility());
        // The chart button swaps the information scroll view for the plan list.
        assertEquals(View.GONE, detail.findViewById(R.id.scroll1).getVisibility());
        // header (category buttons and the plan picture), then the exits
        assertEquals(4, plan.getAdapter().getCount());
        View exitA = plan.getAdapter().getView(1, null, plan);
        assertEquals("A出口", ((TextView) exitA.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("通往凤起路", ((TextView) exitA.findViewById(R.id.tv_content)).getText().toString());
        // once the plan picture has loaded: one marker per exit over it, and a tap opens it zoomable
        ViewGroup markers = (ViewGroup) plan.findViewById(R.id.item);
        // The plan picture is set as the background of the markers' parent, and the markers are
        // placed only after it loads, so the wait is on that background.
        waitFor(() -> ((View) markers.getParent()).getBackground() != null);
        assertEquals(3, markers.getChildCount());
        markers.performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PhotoView photo = (PhotoView) popup.getContentView().findViewById(R.id.iv_bg);
        assertNotNull(photo.getDrawable());
        popup.getContentView().findViewById(R.id.tv_tui).performClick();

        // the toilet category swaps the list and the markers
        plan.findViewById(R.id.tv_cesuo).performClick();
        // Two rows: the header and a single toilet entry, with one marker to match.
        assertEquals(2, plan.getAdapter().getCount());
        assertEquals(1, markers.getChildCount());
    }

    @Test
    public void stationWithOneLineSaysThereIsNoTransfer() throws Exception {
        final Activity detail = stationOfLine(0, 4);
        assertEquals("龙翔桥", text(detail, R.id.tv_title));
        // The transfer text is filled after the screen opens, so the test waits for it before
        // comparing.
        waitFor(() -> text(detail, R.id.tv_huan).length() > 0);
        assertEquals("本站无可换乘", text(detail, R.id.tv_huan));
    }
}
