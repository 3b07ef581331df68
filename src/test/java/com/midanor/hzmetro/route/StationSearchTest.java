/*
 * Tests the station search screen opened from home: typing part of a name shows suggestions in a
 * popup, and picking one, or picking a line and then one of its stations, fills the name field so
 * the next button opens that station's detail. A name matching no station gives a toast instead.
 * siteQuery waits for the line list and the cached station lists before any test input.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.routeQuery.SiteQueryActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class StationSearchTest extends AppTestCase {

    private static Activity siteQuery() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_information).performClick();
        final Activity query = next(main);
        assertEquals(SiteQueryActivity.class, query.getClass());
        // Four line rows once the lines have arrived.
        waitFor(() -> ((RecyclerView) query.findViewById(R.id.rv_line)).getChildCount() == 4);
        // the stations, cached on their way to the screen
        waitFor(() -> !MySharedPreference.get("lineList0", "", query).isEmpty());
        // The cache write does not mark the end of the stations' way to the screen, so a short
        // sleep and idle let the rest run before input starts.
        Thread.sleep(100);
        idle();
        return query;
    }

    @Test
    public void typedNameOrPickedStationOpensTheStation() throws Exception {
        Activity query = siteQuery();
        EditText name = (EditText) query.findViewById(R.id.et_end);
        name.setText("武林");
        // Idling lets the reaction to the typed text run, which opens the suggestion popup.
        idle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView suggestions = (ListView) popup.getContentView().findViewById(R.id.list);
        // Two stations match the typed text; the second suggestion fills the field with 武林门.
        assertEquals(2, suggestions.getAdapter().getCount());
        suggestions.getAdapter().getView(1, null, suggestions).performClick();
        assertEquals("武林门", name.getText().toString());
        query.findViewById(R.id.btn_next).performClick();
        Activity detail = next(query);
        assertEquals(RouteDetailActivity.class, detail.getClass());
        assertEquals("205", detail.getIntent().getStringExtra("id"));
        assertEquals("武林门", StationDetailTest.text(detail, R.id.tv_title));

        // or a line, then one of its stations
        name.setText("");
        // The fourth line row, then that line's second station.
        TripPlannerTest.clickRow((RecyclerView) query.findViewById(R.id.rv_line), 3);
        RecyclerView stations = (RecyclerView) query.findViewById(R.id.rv_station);
        TripPlannerTest.clickRow(stations, 1);
        assertEquals("大运河", name.getText().toString());
        query.findViewById(R.id.btn_next).performClick();
        // The station picked through the line opens the detail with id 502.
        assertEquals("502", next(query).getIntent().getStringExtra("id"));
    }

    @Test
    public void searchWithNoStationChosenAsksForOne() throws Exception {
        Activity query = siteQuery();
        ((EditText) query.findViewById(R.id.et_end)).setText("西溪湿地");
        idle();
        query.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入站点名或点击线路选择站点", ShadowToast.getTextOfLatestToast());
    }
}
