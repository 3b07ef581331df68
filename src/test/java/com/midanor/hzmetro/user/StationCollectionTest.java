/*
 * Drives the favourites path end to end: a signed-in user opens the main screen, switches to the
 * tv_three tab, taps lay_collection and lands on StationCollectionActivity, whose title and list
 * are then checked.
 */
package com.midanor.hzmetro.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.StationCollectionActivity;

import org.junit.Test;

import java.util.Arrays;

public class StationCollectionTest extends AppTestCase {

    @Test
    public void favouritesOpenFromTheMineTabWithTheirTwoRows() throws Exception {
        signIn("13800005901");
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        main.findViewById(R.id.lay_collection).performClick();
        Activity favourites = next(main);
        assertEquals(StationCollectionActivity.class, favourites.getClass());
        assertEquals("站点收藏", ProfileTest.text(favourites, R.id.tv_tittle));
        RecyclerView rows = favourites.findViewById(R.id.rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The first row's text views, in view order, must read exactly "1" then "2"; any extra
        // text view in the row would break this.
        assertEquals(Arrays.asList("1", "2"), texts(rows.getChildAt(0)));
    }
}
