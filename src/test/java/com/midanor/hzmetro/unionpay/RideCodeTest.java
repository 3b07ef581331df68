/*
 * Tests the ride-code screen of a card user: how QR codes from a fetched batch rotate, the
 * not-signed state and its open button, and the banners for arrears and one-sided trips. Before
 * each test the computation scheduler is replaced with a TestScheduler, and it is reset after. The
 * screen's refresh timer therefore moves only when tick advances the clock. Drawn codes are
 * compared with the batch UnionPayApi holds for the user.
 */
package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ;
import com.midanor.hzmetro.metro.unionpay.ui.AddBankCardActivity;
import com.midanor.hzmetro.metro.unionpay.ui.ArrearActivity;
import com.midanor.hzmetro.metro.unionpay.ui.SingleSideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.UnionPayApi;

import static org.robolectric.Shadows.shadowOf;

/** The UnionPay ride code (ProduceCodeActivity, card type 8, UnionPayQrCodePresenter). */
public class RideCodeTest extends UnionPayCase {

    /**
     * Shared between the scheduler handler and tick. Advancing it fires timers created on the
     * computation scheduler.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void timersOnTestClock() {
        // Installed before the screen starts, so the screen's timer is created on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void realTimers() {
        RxJavaPlugins.reset();
    }

    /** Lets the 29 s timer tick once and waits until the screen has drawn the code again. */
    private void tick(Activity screen) throws Exception {
        ImageView code = screen.findViewById(R.id.qr_code);
        // Compares drawable objects rather than code text, so a redraw is seen even when the same
        // code is drawn again.
        Drawable before = code.getDrawable();
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        waitFor(() -> code.getDrawable() != before);
    }

    @Test
    public void codesOfTheBatchAreShownInTurnAsTheyExpire() throws Exception {
        userWithCard("13800140401", true);
        Activity screen = rideCodeScreen();
        waitFor(() -> screen.findViewById(R.id.qr_code) != null);
        ImageView code = screen.findViewById(R.id.qr_code);
        List<String> batch = UnionPayApi.codes("13800140401");
        // The user's batch holds five codes, and the first is drawn first.
        assertEquals(5, batch.size());
        assertEquals(batch.get(0), drawnCode(code));

        // The text under the code says a tap refreshes it: a tap draws the code again.
        assertEquals("乘车码自动刷新，点击二维码可手动刷新", ((TextView) screen.findViewById(R.id.bottom_text)).getText().toString());
        Drawable tapped = code.getDrawable();
        code.performClick();
        waitFor(() -> code.getDrawable() != tapped);

        // The first code lives 60 s: two ticks keep it, the third moves to the next one.
        tick(screen);
        tick(screen);
        // Two ticks reach 58 s, still within the first code's 60 s. The third tick, at 87 s, moves
        // past it.
        assertEquals(batch.get(0), drawnCode(code));
        tick(screen);
        assertEquals(batch.get(1), drawnCode(code));
        // Rotating through the batch fetches no new batch.
        assertEquals(batch, UnionPayApi.codes("13800140401"));
    }

    @Test
    public void notSignedShowsTheOpenButtonAndRefreshAsksTheStatusAgain() throws Exception {
        userWithCard("13800140402", false);
        Activity screen = rideCodeScreen();
        waitFor(() -> screen.findViewById(R.id.btn_open) != null && screen.findViewById(R.id.btn_open).getVisibility() == View.VISIBLE);
        View open = screen.findViewById(R.id.btn_open);
        // While not signed, the code area is invisible rather than gone.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_qrcode).getVisibility());
        open.performClick();
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Opened meanwhile: refreshing asks the status again, which now lets codes be fetched.
        EmptyBizRequ req = new EmptyBizRequ();
        req.setMethod("UnionPayCardService.userOpenUnionPayCard");
        req.setVersion("1.0.0");
        post("gateway.do", req);
        // Sleeps one second so the refresh below is not within one second of the previous status
        // check.
        Thread.sleep(1000); // the presenter drops a status check within 1 s of the last
        screen.findViewById(R.id.refresh_layout).performClick();
        waitFor(() -> screen.findViewById(R.id.qr_code) != null);
        assertEquals(UnionPayApi.codes("13800140402").get(0), drawnCode(screen.findViewById(R.id.qr_code)));
    }

    @Test
    public void arrearsAndOneSidedTripsShowTheirBannerWhichOpensTheScreenToSettleThem() throws Exception {
        long now = System.currentTimeMillis();
        userWithCard("13800140403", true);
        UnionPayApi.ride("13800140403", 101, 105, now - 3600000, now - 1800000); // the bank does not pay: arrears
        userWithCard("13800140404", true);
        UnionPayApi.ride("13800140404", 101, 0, now - 3600000, 0);

        String[] hints = {"您有待处理的欠费账单，欠费账单可能影响您的出行", "您有待处理的乘车记录，请先去处理"};
        Class<?>[] opens = {ArrearActivity.class, SingleSideActivity.class};
        String[] phones = {"13800140403", "13800140404"};
        // Each pass signs in one user, opens the screen, and checks the hint text and the activity
        // the banner starts.
        for (int i = 0; i < 2; i++) {
            signIn(phones[i]);
            Activity screen = rideCodeScreen();
            View banner = screen.findViewById(R.id.rl_union_error);
            waitFor(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals(hints[i], ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
            // The open button is not shown together with the banner.
            assertNotEquals(View.VISIBLE, screen.findViewById(R.id.btn_open).getVisibility());
            banner.performClick();
            assertEquals(opens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            screen.finish();
        }
        // No codes were ever fetched for the user with arrears.
        assertTrue(UnionPayApi.codes("13800140403").isEmpty());
    }
}
