/*
 * Drives the Hefei metro card through the app's screens in Robolectric. The Hangzhou code must be
 * authorized first; the Hefei card then opens onto a sign screen that hands off to Alipay with a
 * VIEW intent. Once the test server records the phone as signed, the code screen shows a QR code
 * that is redrawn after 30 seconds. Ride records load eight at a time. openHefeiCard, hefei and
 * the base class's tapCard chain the navigation, and each screen is reached through next() on the
 * one before it.
 */
package com.midanor.hzmetro.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.hefei.ui.HeFeiGetCodeActivity;
import com.midanor.hzmetro.metro.hefei.ui.HeFeiGetSignActivity;
import com.midanor.hzmetro.metro.hefei.ui.RecordHeFeiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Hefei (type 5, group 3 of My cards): opened with the Hangzhou Alipay account, paid through a
 * contract the user signs in Alipay.
 */
public class HefeiTest extends RideTestCase {

    /** Authorizes the Hangzhou code, then opens the Hefei card from a fresh My cards. */
    private static Activity openHefeiCard(String phone) throws Exception {
        // Group 0 is the Hangzhou card; a null clock leaves the RxJava computation scheduler
        // alone. The Hangzhou code is authorized first because the Hefei card refuses to open
        // otherwise, as hefeiNeedsTheHangzhouCodeAuthorizedFirst checks.
        ProduceCodeActivity hangzhou = authorizedCode(phone, 0, "S0330100", null);
        hangzhou.findViewById(R.id.tv_change_card).performClick();
        // Tapping the Hefei card before it is opened leads to HeFeiGetCodeActivity rather than a
        // code screen.
        Activity getCard = hefei((MyCardActivity) next(hangzhou));
        assertEquals(HeFeiGetCodeActivity.class, getCard.getClass());
        getCard.findViewById(R.id.tv_get_card).performClick();
        // The click starts the next screen asynchronously, so the test waits for a queued start
        // before checking that the get-card screen finishes itself.
        waitFor(() -> shadowOf(getCard).peekNextStartedActivity() != null);
        assertTrue(getCard.isFinishing());
        return next(getCard);
    }

    /**
     * Looks the group up by title rather than by a fixed position, because opened cards move to
     * the front of the list. Only the first child of the group is tapped.
     */
    private static Activity hefei(MyCardActivity cards) throws Exception {
        return tapCard(cards, groupOf(cards, "合肥地铁卡"), 0);
    }

    /**
     * Returns null until the code is drawn, so it serves both as a wait condition and for
     * comparing drawables by identity.
     */
    private static Drawable hefeiCode(Activity code) {
        return ((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable();
    }

    @Test
    public void hefeiCardOpensSignsInAlipayAndShowsAFreshCodeEveryThirtySeconds() throws Exception {
        String phone = "13800001231";
        Activity sign = openHefeiCard(phone);
        assertEquals(HeFeiGetSignActivity.class, sign.getClass());
        sign.findViewById(R.id.iv_go_authorize).performClick();
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent alipay = shadowOf(sign).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        // Only the scheme, app id and parameter name are checked; the sign_params value is left
        // unchecked.
        assertTrue(alipay.getDataString().startsWith("alipays://platformapi/startapp?appId=60000157&sign_params="));

        // back in the app before signing: the card is open but its code says "not signed"
        Activity main = launch();
        main.findViewById(R.id.tv_code).performClick();
        Activity hangzhou = next(main);
        hangzhou.findViewById(R.id.tv_change_card).performClick();
        Activity code = hefei((MyCardActivity) next(hangzhou));
        // The intent of the code screen carries card type 5 even while the card is unsigned.
        assertEquals(5, code.getIntent().getIntExtra("cardType", 0));
        waitFor(() -> code.findViewById(R.id.authorize_bottom_text) != null);
        assertTrue(texts(code.getWindow().getDecorView()).contains("您尚未签约免密支付，签约后即可扫码乘车"));

        // Even after the server records the signing, the bottom text of this already open screen
        // still leads to the sign screen. Only a code screen opened afresh from the main screen
        // shows the QR code.
        stubAdmin("/_admin/hefeiSign?phone=" + phone);
        code.findViewById(R.id.authorize_bottom_text).performClick();
        assertEquals(HeFeiGetSignActivity.class, next(code).getClass());
        main.findViewById(R.id.tv_code).performClick();
        Activity signed = next(main);
        assertEquals(5, signed.getIntent().getIntExtra("cardType", 0));
        // The main code button returns straight to the last card shown, here type 5.
        waitFor(() -> hefeiCode(signed) != null);
        byte[] content = qrBytes(signed.findViewById(R.id.iv_qr_code));
        // Byte 0 holds the card type and byte 1 the length of the UTF-8 text that follows. For
        // example, a length of 10 means bytes 2 to 11 are decoded, and that text must start with
        // "HF".
        assertEquals(5, content[0]);
        assertTrue(new String(content, 2, content[1], "UTF-8").startsWith("HF"));
        Drawable first = hefeiCode(signed);
        // Advancing the main looper by 30 seconds triggers the refresh. The refresh installs a new
        // Drawable, so the wait compares by reference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> hefeiCode(signed) != first);
    }

    @Test
    public void hefeiNeedsTheHangzhouCodeAuthorizedFirst() throws Exception {
        // No Hangzhou authorization is done here, so tapping the Hefei card must start nothing.
        MyCardActivity cards = openMyCards("13800001232");
        try {
            hefei(cards);
            // An IllegalStateException is thrown instead of an AssertionError so that the catch
            // below cannot swallow the case where a screen did start.
            throw new IllegalStateException("a screen was started");
        } catch (AssertionError startedNothing) {
            // The AssertionError comes from next() finding no started screen; the toast asks the
            // user to authorize the Hangzhou card first.
            assertEquals("请先授权杭州卡", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void hefeiRidesArePagedEightAtATime() throws Exception {
        String phone = "13800001233";
        openHefeiCard(phone);
        stubAdmin("/_admin/hefeiSign?phone=" + phone);
        long now = System.currentTimeMillis();
        // Seeds ten rides. Ride i enters i+1 hours ago and exits 50 minutes later, so ride 0 is
        // the newest and ride 9 (A9) the oldest. Amounts run from 200 to 209.
        for (int i = 0; i < 10; i++) {
            stubAdmin("/_admin/ride?city=hefei&phone=" + phone + "&from=A" + i + "&to=B" + i + "&amount=" + (200 + i)
                    + "&in=" + (now - 3600000L * (i + 1)) + "&out=" + (now - 3600000L * i - 600000));
        }
        Activity main = launch();
        main.findViewById(R.id.tv_code).performClick();
        Activity hangzhou = next(main);
        hangzhou.findViewById(R.id.tv_change_card).performClick();
        Activity code = hefei((MyCardActivity) next(hangzhou));
        // The head image of the Hefei code screen opens the ride records.
        code.findViewById(R.id.iv_head_img).performClick();
        Activity records = next(code);
        assertEquals(RecordHeFeiActivity.class, records.getClass());
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // the first page (8) shows, then scrolling to its end asks for the last 2
        waitFor(() -> list.getAdapter().getItemCount() >= 8);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 10);
        // A9 at index 9 shows the records are listed newest first, with the oldest ride arriving
        // on the second page.
        assertEquals("A9", ((com.midanor.hzmetro.metro.hefei.bean.HFRiderecord)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(9)).getEntryStationName());
    }
}
