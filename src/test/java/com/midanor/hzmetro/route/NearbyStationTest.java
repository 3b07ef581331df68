/*
 * Tests the home tab's nearest-station card through the location permission flow: the explainer
 * dialog, a grant or refusal, the card's station, distance and lines, the settings prompt after
 * refusal, and the hidden card when no station is within reach. home drives the explainer and
 * passes the system's answer straight to IndexFragment's permission handler. The current position
 * comes from the hzmetro.lat and hzmetro.lng system properties, which one test sets and the @After
 * method clears.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.fragment.IndexFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NearbyStationTest extends AppTestCase {

    /**
     * Only coarse location is asked for, so the result array given to the fragment has one
     * matching entry.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @After
    public void homePosition() {
        // The properties live in the JVM, so without clearing them a far-off position set by one
        // test would carry into the next.
        System.clearProperty("hzmetro.lat");
        System.clearProperty("hzmetro.lng");
    }

    /** The home tab after the location explainer was agreed to and the system answered. */
    private static Activity home(boolean granted) throws Exception {
        Activity main = launch();
        Dialog explainer = ShadowDialog.getLatestDialog();
        assertTrue(explainer.isShowing());
        explainer.findViewById(R.id.btn_agree_apply).performClick();
        // Agreeing in the explainer must already have issued a system permission request before
        // the answer below is simulated.
        assertTrue(shadowOf(main).getLastRequestedPermission() != null);
        if (granted) {
            // Granting on the shadow application makes later permission checks pass; the result
            // array alone would not change what those checks return.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // The fragment's handler is called directly with request code 123 instead of going through
        // the activity.
        indexFragment(main).onRequestPermissionsResult(123, LOCATION,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
        return main;
    }

    private static Fragment indexFragment(Activity main) {
        // Searches the support fragments of the home activity for the home tab; an AssertionError
        // is thrown if none is an IndexFragment.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) {
                return f;
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void locatedHomeShowsTheNearestStationWithItsDistanceAndLinesAndOpensIt() throws Exception {
        final Activity main = home(true);
        waitFor(() -> main.findViewById(R.id.lay_one).getVisibility() == View.VISIBLE);
        assertEquals("武林门", ((TextView) main.findViewById(R.id.tv_stationName)).getText().toString());
        // metres from the default position (hzmetro.lat/lng unset) to the station, shown in km
        float metres = Math.round(AMapUtils.calculateLineDistance(new LatLng(30.2741, 120.1551), new LatLng(30.276, 120.159)));
        assertEquals(String.format("%.2f千米", metres / 1000), ((TextView) main.findViewById(R.id.tv_distance)).getText().toString());
        // one row per line stopping there, with its first and last trains
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv);
        // The first list row belongs to the nearest station; its item container holds one child
        // per line stopping there.
        ViewGroup lines = (ViewGroup) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item);
        assertEquals(1, lines.getChildCount());
        assertEquals("2", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_yuan)).getText().toString());
        // Only the prefix is checked, since the train times depend on data.
        assertTrue(((TextView) lines.getChildAt(0).findViewById(R.id.tv_time)).getText().toString().startsWith("首班 "));

        main.findViewById(R.id.lay_one).performClick();
        Activity detail = next(main);
        assertEquals(RouteDetailActivity.class, detail.getClass());
        // The card passes the station id, 205 here, as the "id" extra of the detail screen.
        assertEquals("205", detail.getIntent().getStringExtra("id"));
        assertEquals("武林门", StationDetailTest.text(detail, R.id.tv_title));
    }

    @Test
    public void refusedLocationOffersTheAppsSettings() throws Exception {
        Activity main = home(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_location_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Permission-request intents recorded by Robolectric are skipped to reach the settings
        // intent; if none follows, started is null and the test fails with an exception.
        while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The package URI opens this app's own details page in the settings.
        assertEquals("package:" + main.getPackageName(), started.getDataString());
        assertEquals(View.GONE, main.findViewById(R.id.lay_one).getVisibility());

        // The next start asks no more and locates: without the permission AMap answers an error.
        Activity again = launch();
        // The card never changes here, so waitFor has nothing to wait on; a short sleep and idle
        // give the location answer time to arrive before the check.
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.lay_one).getVisibility());
    }

    @Test
    public void noStationWithinReachLeavesTheCardHidden() throws Exception {
        // A position far from every station, so the search finds nothing within reach.
        System.setProperty("hzmetro.lat", "39.9087");
        System.setProperty("hzmetro.lng", "116.3975");
        Activity main = home(true);
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.lay_one).getVisibility());
        // The name stays empty as well as the card hidden, showing the card was never filled.
        assertEquals("", ((TextView) main.findViewById(R.id.tv_stationName)).getText().toString());
    }
}
