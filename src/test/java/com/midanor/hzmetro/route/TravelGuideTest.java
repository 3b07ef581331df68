/*
 * Tests the travel guide's keyword search: rows of stations and places with line tags in their
 * line colours, one map marker per result plus the user, buttons to navigate, plan a route or open
 * the station, and the empty result. travelGuide answers the guide's permission request itself and
 * is shared with RoutePlanningTest, together with row and map. Searches rebuild the list with a
 * new adapter, so tests wait for the adapter to differ from the one saved before.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.NavigationActivity;
import com.midanor.hzmetro.feature.home.TravelGuideActivity;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class TravelGuideTest extends AppTestCase {

    /** Home, the travel guide shortcut, its permissions granted; waits for the first results. */
    static Activity travelGuide() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_travel).performClick();
        final Activity guide = next(main);
        assertEquals(TravelGuideActivity.class, guide.getClass());
        // The guide requests its permissions once it starts, so the test waits for that request
        // before answering it.
        waitFor(() -> shadowOf(guide).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        // the system's permission screen, answered here: off the started list, so that a later wait
        // for a started screen waits for the app's own
        shadowOf(guide).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array holds zeros, and PERMISSION_GRANTED is 0, so every requested
        // permission is reported granted.
        int[] granted = new int[request.requestedPermissions.length];
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Both an adapter and at least one laid-out row are needed before rows can be read.
        waitFor(() -> rows(guide).getAdapter() != null && rows(guide).getChildCount() > 0);
        return guide;
    }

    static RecyclerView rows(Activity guide) {
        return (RecyclerView) guide.findViewById(R.id.rv);
    }

    static View row(Activity guide, int position) {
        // Scrolling and then idling lays out and binds the row, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        rows(guide).scrollToPosition(position);
        idle();
        return rows(guide).findViewHolderForAdapterPosition(position).itemView;
    }

    static AMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void metroSearchListsStationsWithLineColoursAndMarkersAndItsButtonsOpenTheirScreens() throws Exception {
        final Activity guide = travelGuide();
        // the default keyword: the stations within 30 km, one page of 20, each a marker, and the user
        assertEquals(20, rows(guide).getAdapter().getItemCount());
        // 21 markers: one for each of the 20 stations on the page plus one for the user.
        assertEquals(21, map(guide, R.id.mapView).getMarkers().size());
        View first = row(guide, 0);
        assertEquals("1.湘湖(地铁站)", text(first, R.id.text_title));
        // The station-detail button is visible on station rows; on a place row it is invisible.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_choose_3).getVisibility());
        // its line tag in the colour getLine gives line 1
        ViewGroup tags = (ViewGroup) first.findViewById(R.id.tagflowlayout);
        View tag = tags.getChildAt(0).findViewById(R.id.rl);
        assertEquals("1号线", text(tag, R.id.text_title));
        assertEquals(0xFFE4002B, shadowOf((GradientDrawable) tag.getBackground()).getLastSetColor());

        first.findViewById(R.id.ll_choose_2).performClick();
        // The navigation start is read directly from the started list, since only its target and
        // extras are checked.
        Intent navigate = shadowOf(guide).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), navigate.getComponent().getClassName());
        // The end is the station's latitude and the start is the default position, 30.2741.
        assertEquals(30.1581, navigate.getDoubleExtra("endLatitude", 0), 1e-6);
        assertEquals(30.2741, navigate.getDoubleExtra("startLatitude", 0), 1e-6);

        first.findViewById(R.id.ll_choose_3).performClick();
        // The detail screen is not started at once by the click, so the test waits for a started
        // activity before taking it up.
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Activity detail = next(guide);
        assertEquals(RouteDetailActivity.class, detail.getClass());
        assertEquals("101", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void otherKeywordsPutStationsFirstAndPlacesHaveNoStationDetail() throws Exception {
        final Activity guide = travelGuide();
        // Kept so the wait below can tell when the search has replaced the list with a new
        // adapter.
        final Object before = rows(guide).getAdapter();
        ((EditText) guide.findViewById(R.id.input_edittext)).setText("武林");
        guide.findViewById(R.id.btn_search).performClick();
        // the list is rebuilt once the line colours have come again
        waitFor(() -> rows(guide).getAdapter() != before);
        // Three results, with the two stations before the shop.
        assertEquals(3, rows(guide).getAdapter().getItemCount());
        assertEquals("1.武林门(地铁站)", text(row(guide, 0), R.id.text_title));
        assertEquals("2.武林广场(地铁站)", text(row(guide, 1), R.id.text_title));
        View shop = row(guide, 2);
        assertEquals("3.武林银泰百货", text(shop, R.id.text_title));
        // A place has no station detail: its button is invisible, not gone, so it still takes its
        // space in the row.
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.ll_choose_3).getVisibility());
        // Four markers: three results plus the user.
        assertEquals(4, map(guide, R.id.mapView).getMarkers().size());
        assertNotNull(map(guide, R.id.mapView).getMarkers().get(3).getPosition());

        // a keyword nothing matches says so, and the list empties
        final Object found = rows(guide).getAdapter();
        ((EditText) guide.findViewById(R.id.input_edittext)).setText("metro");
        guide.findViewById(R.id.btn_search).performClick();
        // An empty result also replaces the adapter, so the same wait applies before the toast and
        // count are checked.
        waitFor(() -> rows(guide).getAdapter() != found);
        assertEquals(guide.getString(R.string.no_result), toast());
        assertEquals(0, rows(guide).getAdapter().getItemCount());
    }
}
