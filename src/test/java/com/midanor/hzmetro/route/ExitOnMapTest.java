/*
 * Tests ShowMapActivity, which shows a station exit on an AMap map. An exit row in a station's
 * plan passes the exit's gps, and the map puts a single marker there. With an empty gps, the
 * screen searches for the exit's text by name and marks the first result. When the search finds
 * nothing, it shows a "no results" toast.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.routeQuery.ShowMapActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExitOnMapTest extends AppTestCase {

    /**
     * The map comes from the SupportMapFragment laid out under R.id.map.
     */
    private static AMap map(Activity showMap) {
        return ((SupportMapFragment) ((FragmentActivity) showMap).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void exitRowOfTheStationPlanShowsTheExitOnTheMap() throws Exception {
        Activity detail = StationDetailTest.stationOfLine(0, 5);
        detail.findViewById(R.id.tv_chart).performClick();
        final ListView plan = (ListView) detail.findViewById(R.id.chart_list);
        // The plan list must load its four rows before a row view can be built.
        waitFor(() -> plan.getAdapter().getCount() == 4);
        // Builds the view for row 2 and clicks it with position and id both 2, as a user tap
        // would.
        View exitB = plan.getAdapter().getView(2, null, plan);
        plan.performItemClick(exitB, 2, 2);
        Activity showMap = next(detail);
        assertEquals(ShowMapActivity.class, showMap.getClass());
        assertEquals("B出口", StationDetailTest.text(showMap, R.id.tv_title));
        assertEquals("通往延安路", StationDetailTest.text(showMap, R.id.tv_content));
        // one marker at the exit's gps (north-east of the station centre)
        Marker marker = map(showMap).getMarkers().get(0);
        assertEquals(1, map(showMap).getMarkers().size());
        assertEquals("凤起路地铁站B口", marker.getTitle());
        String[] gps = showMap.getIntent().getStringExtra("gps").split(",");
        // The first gps field is compared with the latitude, so the gps extra is ordered
        // "latitude,longitude".
        assertEquals(Double.parseDouble(gps[0]), marker.getPosition().latitude, 1e-9);
        // North-east of the station centre means a latitude above 30.2633 and a longitude above
        // 120.1676.
        assertEquals(true, marker.getPosition().latitude > 30.2633 && marker.getPosition().longitude > 120.1676);
    }

    private static Activity exitWithoutGps(String text) throws Exception {
        // The empty gps extra makes the screen search for the text extra by name instead of
        // placing a marker directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMapActivity.class)
                .putExtra("title", "A出口").putExtra("content", "通往延安路").putExtra("text", text).putExtra("gps", "");
        Activity showMap = start(intent);
        // Idling lets the name search finish before the map is inspected.
        idle();
        return showMap;
    }

    @Test
    public void withoutCoordinatesTheExitIsSearchedByName() throws Exception {
        Activity showMap = exitWithoutGps("龙翔桥地铁站A口");
        assertEquals(1, map(showMap).getMarkers().size());
        assertEquals("龙翔桥(地铁站)", map(showMap).getMarkers().get(0).getTitle());
        // The first search result gives both the marker's title and a latitude of 30.2589, checked
        // to within 1e-6.
        assertEquals(30.2589, map(showMap).getMarkers().get(0).getPosition().latitude, 1e-6);

        exitWithoutGps("西溪湿地地铁站A口");
        // The second screen is not kept; only the toast for the failed search is checked.
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
    }
}
