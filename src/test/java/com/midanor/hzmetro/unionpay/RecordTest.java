/*
 * Tests the ride-records list and the screen that makes up a trip's missing exit. The default time
 * zone is set to Asia/Shanghai before each test and restored after, so the times the app draws and
 * the hour wheel values line up with the seeded rides. Helpers find the NumberPicker wheels in a
 * view tree, turn one through NumberPicker's private setter, and find a button by its text. The
 * tests seed rides through UnionPayApi, open the records from the ride-code screen, page through
 * the list, and drive the station and time pickers to file an exit. One test also checks the
 * gateway's same-day rule directly.
 */
package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.unionpay.bean.request.SingleSideRequ;
import com.midanor.hzmetro.metro.unionpay.ui.SingleSideActivity;
import com.midanor.hzmetro.metro.unionpay.ui.UnionPayStationActivity;
import com.midanor.hzmetro.view.PersonalEntryView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.UnionPayApi;

/** Ride records (UnionPayRecordActivity) and making up a trip's missing exit (SingleSideActivity). */
public class RecordTest extends UnionPayCase {

    /**
     * The zone in force when the test instance is built, kept so that zoneBack can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The phone is in Hangzhou. */
    @Before
    public void beijingTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    /** Yesterday 11:00 Beijing time (03:00 UTC): the same calendar day in either zone. */
    private static long yesterdayEleven() {
        // Sets the fields on a UTC calendar, so the result does not depend on the default zone,
        // which each test changes.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 3);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Activity records() throws Exception {
        Activity screen = rideCodeScreen();
        screen.findViewById(R.id.iv_head_img).performClick();
        return next(screen);
    }

    /**
     * Collects pickers depth first in child order, so indexes follow layout order. The tests use
     * index 2 as the day wheel, and 3 and 4 as hour and minute.
     */
    private static List<NumberPicker> wheels(View root) {
        List<NumberPicker> out = new ArrayList<>();
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Turns a wheel of the time picker to a value, as a finger would. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // setValueInternal with notify set to true fires the picker's value-change listener, as a
        // swipe would. The public setValue does not notify.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /**
     * Searches only touchable views under root and throws AssertionError if no button's text
     * equals the given text exactly.
     */
    private static Button button(View root, String text) {
        for (View v : root.getTouchables()) {
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void oneSidedTripsComeFirstAndMoreRidesLoadOnScroll() throws Exception {
        long now = System.currentTimeMillis();
        userWithCard("13800140701", true);
        for (int i = 0; i < 47; i++) {
            // 47 complete rides, one per hour from 60 hours ago, each lasting 20 minutes (1 200
            // 000 ms), exiting at stations 102 to 107 in turn. For example, i = 0 enters 60 h ago
            // and i = 46 enters 14 h ago.
            UnionPayApi.ride("13800140701", 101, 102 + i % 6, now - (60 - i) * 3600000L, now - (60 - i) * 3600000L + 1200000);
        }
        // A trip with an exit ten minutes ago but no entry station or time. This one-sided trip
        // must head the list.
        UnionPayApi.ride("13800140701", 0, 204, 0, now - 600000);

        Activity records = records();
        RecyclerView list = records.findViewById(R.id.rv_list);
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        List<String> first = rows(list).get(0);
        assertTrue(first.contains("建国北路"));
        assertTrue(first.contains("补登"));
        // 21 rows after the first load, i.e. a page of 20 rides plus the one-sided trip. Page two
        // brings this to 41, and the end to 48.
        assertEquals(21, data.size());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> {
            // Lays out inside the condition so that the scroll reaches the end and can trigger the
            // next page load.
            layout((Activity) list.getContext());
            return data.size() == 41;
        });
        // page 2 of 3 leaves the next to load: all 47 rides and the one-sided trip, each once
        loadToTheEnd(list, 48);
        // back from a ride's arrears screen the list is asked again from page 1, and loads again
        Object top = data.get(0);
        list.getChildAt(0).performClick();
        next(records).finish();
        // Resume is called by hand on the records screen after the arrears screen is closed.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(records);
        waitFor(() -> data.get(0) != top);
        loadToTheEnd(list, 48);
    }

    /** Scrolls to the list's end until it holds that many rows, and checks each is a trip of its own. */
    private static void loadToTheEnd(RecyclerView list, int rows) throws Exception {
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout((Activity) list.getContext());
            return data.size() >= rows;
        });
        // Counting distinct trip numbers catches a row loaded twice: both the data size and the
        // set size must equal rows.
        java.util.Set<String> trips = new java.util.HashSet<>();
        for (Object row : data) {
            trips.add(((com.midanor.hzmetro.metro.unionpay.bean.response.RecordBean) row).getTrip_no());
        }
        assertEquals(rows, data.size());
        assertEquals(rows, trips.size());
    }

    @Test
    public void aMissingExitIsMadeUpWithAStationAndATimeOfThatDay() throws Exception {
        long entry = yesterdayEleven();
        userWithCard("13800140702", true);
        // Exit station 0 and exit time 0 leave the trip with an entry only. The returned trip
        // number is checked later in the picker intent.
        String trip = UnionPayApi.ride("13800140702", 101, 0, entry, 0);
        UnionPayApi.bankAccepts = true;

        RecyclerView list = records().findViewById(R.id.rv_list);
        waitFor(() -> rows(list).size() == 1);
        list.getChildAt(0).performClick();
        Activity makeUp = next((Activity) list.getContext());
        assertEquals(SingleSideActivity.class, makeUp.getClass());
        PersonalEntryView enter = makeUp.findViewById(R.id.pev_enter);
        assertTrue(enter.getRightDes().endsWith(" 湘湖"));

        // The exit station: line 2, 凤起路.
        makeUp.findViewById(R.id.pev_exit).performClick();
        // The exit row starts the station picker for a result and passes the trip number along.
        Intent pick = shadowOf(makeUp).getNextStartedActivityForResult().intent;
        assertEquals(trip, pick.getStringExtra("trip_no"));
        Activity stations = start(pick);
        assertEquals(UnionPayStationActivity.class, stations.getClass());
        RecyclerView lines = stations.findViewById(R.id.rv_line);
        RecyclerView names = stations.findViewById(R.id.rv_station);
        // Four lines are listed, and the station list first shows the first line's stations.
        waitFor(() -> rows(lines).size() == 4 && !rows(names).isEmpty() && rows(names).get(0).contains("湘湖"));
        lines.getChildAt(1).performClick();
        waitFor(() -> !rows(names).isEmpty() && rows(names).get(0).contains("朝阳"));
        names.getChildAt(4).performClick();
        assertTrue(stations.isFinishing());
        // The station screen's result intent is handed to the make-up screen by hand through
        // receiveResult.
        shadowOf(makeUp).receiveResult(pick, Activity.RESULT_OK, shadowOf(stations).getResultIntent());
        assertEquals(" 凤起路", ((PersonalEntryView) makeUp.findViewById(R.id.pev_exit)).getRightDes());

        // The time: an exit before the entry is refused on the spot, 12:30 that day is taken.
        makeUp.findViewById(R.id.pev_time).performClick();
        List<NumberPicker> w = wheels(makeUp.getWindow().getDecorView());
        // Hour 10 is before the 11:00 entry, so confirming is refused with a toast and no exit is
        // set.
        turn(w.get(3), 10);
        button(makeUp.getWindow().getDecorView(), "完成").performClick();
        assertEquals("出站时间必须大于进站时间", ShadowToast.getTextOfLatestToast());
        makeUp.findViewById(R.id.pev_time).performClick();
        turn(w.get(3), 12);
        turn(w.get(4), 30);
        button(makeUp.getWindow().getDecorView(), "完成").performClick();
        assertTrue(((PersonalEntryView) makeUp.findViewById(R.id.pev_exit)).getRightDes().endsWith(" 12:30 凤起路"));

        assertTrue(makeUp.findViewById(R.id.btn_sure).isEnabled());
        makeUp.findViewById(R.id.btn_sure).performClick();
        waitFor(makeUp::isFinishing);
        assertEquals("补登处理中，补登成功即可乘车", ShadowToast.getTextOfLatestToast());
        Activity after = records();
        RecyclerView done = after.findViewById(R.id.rv_list);
        waitFor(() -> rows(done).size() == 1 && rows(done).get(0).contains("凤起路"));
        assertTrue(rows(done).get(0).contains("湘湖"));
        // The row is passed as the message, so a failure shows what was drawn.
        assertTrue(rows(done).get(0).toString(), rows(done).get(0).toString().contains("出站: 12:30:"));
    }

    @Test
    public void theMakeUpTimeMustBeOnTheTripsDay() throws Exception {
        long entry = yesterdayEleven();
        userWithCard("13800140703", true);
        String trip = UnionPayApi.ride("13800140703", 101, 0, entry, 0);

        // The picker offers that day only.
        Activity screen = rideCodeScreen();
        View banner = screen.findViewById(R.id.rl_union_error);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Activity makeUp = next(screen);
        waitFor(() -> ((PersonalEntryView) makeUp.findViewById(R.id.pev_enter)).getRightDes().endsWith("湘湖"));
        makeUp.findViewById(R.id.pev_time).performClick();
        // Index 2 is the day wheel. Equal minimum and maximum mean only one day can be chosen.
        NumberPicker day = wheels(makeUp.getWindow().getDecorView()).get(2);
        assertEquals(day.getMinValue(), day.getMaxValue());

        // The gateway refuses another day too.
        SingleSideRequ req = new SingleSideRequ();
        req.setMethod("RideRelationService.applyBuDeng");
        req.setVersion("1.0.0");
        req.setTrip_no(trip);
        req.setLine_no("1");
        req.setLine_name("1号线");
        req.setStation_no("105");
        req.setStation_name("龙翔桥");
        // Exactly 24 h after the entry falls on the next day, and the gateway refuses it in
        // sub_message.
        req.setScan_time(entry + 24 * 3600000L);
        assertEquals("补登时间须与行程在同一天", new JSONObject(post("gateway.do", req)).getString("sub_message"));
    }
}
