/*
 * Checks the My cards screen and the code screens it opens. The checks cover the order of card
 * groups, the three Hangzhou children and their status, and the redirect to login when signed out.
 * They also cover the code screen's window flags and switching cards from the code screen.
 * Switching reuses the same code screen and is remembered as the card the main code button opens
 * next time.
 */
package com.midanor.hzmetro.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyCardsTest extends RideTestCase {

    @Test
    public void codeButtonOpensMyCardsAndAChildOpensItsCode() throws Exception {
        MyCardActivity cards = openMyCards("13800001201");
        RecyclerView list = cards.findViewById(R.id.rv_card);
        // Hangzhou's group (types 1, 3, 8), then one group per other offered card, Xuzhou last
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each group row's title is the first text under tv_city; group() scrolls each row
            // into view before reading it.
            titles.add(texts(group(cards, i).findViewById(R.id.tv_city)).get(0));
        }
        assertEquals("[杭州地铁卡, 上海地铁卡, 宁波地铁卡, 合肥地铁卡, 温州地铁卡, 南京地铁卡, 徐州地铁卡]", titles.toString());
        // The Hangzhou group holds three child cards.
        assertEquals(3, ((RecyclerView) group(cards, 0).findViewById(R.id.rv_child)).getAdapter().getItemCount());
        // A fresh user's Hangzhou group shows the "not opened" status.
        assertEquals("未开通", texts(group(cards, 0).findViewById(R.id.tv_open_status)).get(0));
        Activity code = tapCard(cards, 0, 0);
        assertEquals(ProduceCodeActivity.class, code.getClass());
        // The first Hangzhou child opens the code screen with card type 1.
        assertEquals(1, code.getIntent().getIntExtra("cardType", 0));
    }

    @Test
    public void withoutLoginTheCodeButtonOpensLogin() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_code).performClick();
        // No signIn is done here, so the code button starts LoginActivity instead of My cards.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCodeScreenIsBrightAndSecureAndTheCodeButtonReturnsToTheLastCard() throws Exception {
        MyCardActivity cards = openMyCards("13800001202");
        Activity code = tapCard(cards, 0, 0);
        WindowManager.LayoutParams window = code.getWindow().getAttributes();
        // The code screen forces full brightness, and it sets the secure and keep-screen-on flags.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, window.screenBrightness, 0f);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        code.findViewById(R.id.tv_change_card).performClick();
        MyCardActivity switched = (MyCardActivity) next(code);
        // another card switches the same code screen, and the card list closes
        assertSame(code, tapCard(switched, 5, 0));
        assertTrue(switched.isFinishing());
        // With no Nanjing authorization, the shared code screen shows Nanjing's prompt to
        // authorize.
        assertText("开通南京乘车码后即可扫码乘车，请先授权", code, R.id.no_card_text);
        code.findViewById(R.id.iv_finish).performClick();
        assertTrue(code.isFinishing());
        // the card last shown opens straight from the main screen
        Activity main = launch();
        main.findViewById(R.id.tv_code).performClick();
        Activity again = next(main);
        assertEquals(ProduceCodeActivity.class, again.getClass());
        // Type 7 is the Nanjing card switched to above, not the Hangzhou type 1 the screen first
        // opened with.
        assertEquals(7, again.getIntent().getIntExtra("cardType", 0));
    }
}
