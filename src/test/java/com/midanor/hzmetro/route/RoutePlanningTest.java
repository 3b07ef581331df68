/*
 * Tests the route planning screen opened from the travel guide's first result and the voice
 * navigation opened from it. planning reuses TravelGuideTest's helpers and returns once the bottom
 * panel is visible, after which the drive route's summary and polyline are checked. Spoken
 * sentences are read back through SpeechSynthesizer.getSpokenTexts.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.iflytek.cloud.SpeechSynthesizer;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.NavigationActivity;
import com.midanor.hzmetro.activity.home.RoutePlanningActivity;

import org.junit.Test;

public class RoutePlanningTest extends AppTestCase {

    /** From the travel guide's first row (湘湖 station, 14.7 km from the default position), "去这里". */
    private static Activity planning() throws Exception {
        Activity guide = TravelGuideTest.travelGuide();
        TravelGuideTest.row(guide, 0).findViewById(R.id.ll_choose_1).performClick();
        final Activity planning = next(guide);
        assertEquals(RoutePlanningActivity.class, planning.getClass());
        // The bottom panel becomes visible only once a route has been calculated, so the texts
        // below are read after that.
        waitFor(() -> planning.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
        return planning;
    }


    @Test
    public void driveRouteWithTaxiFareThenTheWalkingRoute() throws Exception {
        final Activity planning = planning();
        AMap map = TravelGuideTest.map(planning, R.id.route_map);
        assertEquals("29分钟(14.7公里)", text(planning, R.id.firstline));
        assertEquals("打车约40元", text(planning, R.id.secondline));
        assertEquals(1, map.getPolylines().size());
        // The drive line starts at the default position, whose latitude is 30.2741.
        assertEquals(30.2741, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-6);

        planning.findViewById(R.id.tv_walk).performClick();
        // Walking replaces the drive polyline rather than adding one, so there is still exactly
        // one, and the taxi-fare line is hidden.
        waitFor(() -> text(planning, R.id.firstline).equals("3小时16分钟(14.7公里)"));
        assertEquals(View.GONE, planning.findViewById(R.id.secondline).getVisibility());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void navigationSpeaksTheTurnTextsOfTheCalculatedRoute() throws Exception {
        Activity planning = planning();
        planning.findViewById(R.id.detail).performClick();
        final Activity navigation = next(planning);
        assertEquals(NavigationActivity.class, navigation.getClass());
        // The closing sentence is spoken last, so waiting for it means the whole route has been
        // spoken; 14719 m is the 14.7 km shown on the planning screen.
        waitFor(() -> SpeechSynthesizer.getSpokenTexts().contains("到达目的地，本次导航结束"));
        assertTrue(SpeechSynthesizer.getSpokenTexts().contains("开始导航，全程14719米，大约需要29分钟"));
        // The first text on the navigation screen is the same opening sentence that was spoken.
        assertTrue(texts(navigation.findViewById(android.R.id.content)).get(0).startsWith("开始导航，全程14719米"));
    }
}
