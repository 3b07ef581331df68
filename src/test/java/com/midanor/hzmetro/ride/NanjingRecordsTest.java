/*
 * Tests the Nanjing ride records screen reached from the head image of the Nanjing code screen.
 * Rides are seeded on the test server before the screen opens. The screen lists the current month
 * by default, and the month picker dialog reloads another month. Fares show as negative yuan with
 * two decimals.
 */
package com.midanor.hzmetro.ride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.nanjing.RecordNanJingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NanjingRecordsTest extends RideTestCase {

    /**
     * Walks the view tree depth first, adding each view before its children and including the
     * root. It is used to find the picker dialog's wheels and buttons under the decor view.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * setValue does not call the value-change listener, so the listener is fired by hand with the
     * old and new values, as a user scroll would.
     */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void theHeaderOfTheNanjingCodeShowsTheMonthsRidesAndTheMonthPickerAnother() throws Exception {
        String phone = "13800001221";
        ProduceCodeActivity code = authorizedCode(phone, 5, "S0320100", null);
        long now = System.currentTimeMillis();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Sets day 15 at 19:05:00 of last month. Day 15 exists in every month, so the month shift
        // cannot spill over.
        lastMonth.set(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 15, 19, 5, 0);
        // A 30-minute ride ending now in the current month. An amount of 300 is shown as "-3.00
        // 元".
        stubAdmin("/_admin/ride?city=nanjing&phone=" + phone + "&from=%E6%96%B0%E8%A1%97%E5%8F%A3&to=%E5%8D%97%E4%BA%AC%E7%AB%99"
                + "&amount=300&in=" + (now - 1800000) + "&out=" + now);
        // A 10-minute ride in last month exiting at 19:05. It must stay hidden until that month is
        // picked.
        stubAdmin("/_admin/ride?city=nanjing&phone=" + phone + "&from=%E9%BE%99%E6%B1%9F&to=%E9%B8%A1%E9%B8%A3%E5%AF%BA"
                + "&amount=250&in=" + (lastMonth.getTimeInMillis() - 600000) + "&out=" + lastMonth.getTimeInMillis());

        code.findViewById(R.id.iv_head_img).performClick();
        Activity records = next(code);
        assertEquals(RecordNanJingActivity.class, records.getClass());
        RecyclerView list = records.findViewById(R.id.list);
        // Only the current month's ride is listed at first.
        waitFor(() -> list.getChildCount() == 1);
        // In a row, text 0 holds the stations and text 2 the fare.
        List<String> row = texts(list);
        assertEquals("新街口-南京站", row.get(0));
        assertEquals("-3.00 元", row.get(2));

        records.findViewById(R.id.iv_time_select).performClick();
        List<View> views = new ArrayList<>();
        collect(records.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        // Wheel 0 holds the year and wheel 1 the 1-based month; Calendar.MONTH is 0-based, hence
        // the +1.
        turn(wheels.get(0), lastMonth.get(Calendar.YEAR));
        turn(wheels.get(1), lastMonth.get(Calendar.MONTH) + 1);
        for (View v : views) {
            // The picker's "完成" button applies the chosen month.
            if (v instanceof Button && "完成".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        // The row count alone is not enough, because the old list also has one row; the title must
        // change to last month's ride.
        waitFor(() -> list.getChildCount() == 1 && texts(list).get(0).equals("龙江-鸡鸣寺"));
        // an evening exit shows on the 24-hour clock
        assertEquals(String.format("%02d-15 19:05", lastMonth.get(Calendar.MONTH) + 1), texts(list).get(1));
        // The header shows the picked month in the same "yyyy年-MM月" pattern, formatted with the
        // default locale.
        assertEquals(new java.text.SimpleDateFormat("yyyy年-MM月").format(lastMonth.getTime()),
                ((TextView) records.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void aFareBelowOneYuanKeepsItsLeadingZero() throws Exception {
        String phone = "13800001222";
        ProduceCodeActivity code = authorizedCode(phone, 5, "S0320100", null);
        long now = System.currentTimeMillis();
        stubAdmin("/_admin/ride?city=nanjing&phone=" + phone + "&from=%E6%96%B0%E8%A1%97%E5%8F%A3&to=%E5%8D%97%E4%BA%AC%E7%AB%99"
                + "&amount=50&in=" + (now - 1800000) + "&out=" + now);

        code.findViewById(R.id.iv_head_img).performClick();
        Activity records = next(code);
        RecyclerView list = records.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        // An amount of 50 shows as "-0.50 元", with its leading zero kept.
        assertEquals("-0.50 元", texts(list).get(2));
    }
}
