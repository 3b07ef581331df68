/*
 * Tests the bus-code screen for the two Alipay-backed cities under Robolectric. Each test opens My
 * cards for its own phone number and taps a card. It then drives the authorize and claim buttons
 * and checks the drawn QR payload, the stored preferences, the toasts or the started intents.
 * Static fields on InsideOperationService decide how authorization, claiming and the wallet check
 * answer, so they are set before the click that sends the request. Timer behaviour is checked by
 * handing the screen a TestScheduler, which moves only when the test advances it.
 */
package com.midanor.hzmetro.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alipay.android.phone.inside.service.InsideOperationService;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.home.CardActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Hangzhou (type 1, group 0) and Nanjing (type 7, group 5) bus codes over the Alipay Inside stand-in.
 */
public class AlipayBusCodeTest extends RideTestCase {

    @Test
    public void hangzhouCodeIsDrawnAfterAuthorizingAndClaimingTheCard() throws Exception {
        // Group 0, child 0 is the Hangzhou card; tapping it opens the code screen, which first
        // shows the authorize prompt.
        Activity code = tapCard(openMyCards("13800001211"), 0, 0);
        assertEquals(ProduceCodeActivity.class, code.getClass());
        assertText("开通杭州乘车码后即可扫码乘车，请先授权", code, R.id.no_card_text);
        // Set before the authorize click so that the authorization answers with this user id,
        // which the last assertions expect in alipayUserId_hz.
        InsideOperationService.authorizedUserId = "2088000000001211";
        code.findViewById(R.id.authorize_bottom_text).performClick();
        // The claim button only exists once authorization has finished asynchronously, so the test
        // polls for the view instead of clicking at once.
        waitFor(() -> code.findViewById(R.id.collar_card_bottom_text) != null);
        code.findViewById(R.id.collar_card_bottom_text).performClick();
        waitFor(() -> codeShown(code));
        byte[] content = qrBytes(code.findViewById(R.id.qr_code));
        // Byte 0 is the payload's type byte, 1 for these bus codes and 2 for the cross-city ones.
        assertEquals(1, content[0]);
        // Byte 1 is the length of the card-type string that starts at offset 2; for "S0330100" it
        // is 8, so bytes 2 to 9 are decoded.
        assertEquals("S0330100", new String(content, 2, content[1], StandardCharsets.UTF_8));
        assertEquals("2088000000001211", MySharedPreference.get("alipayUserId_hz", ""));
        // the first code binds the card on the server, once
        waitFor(() -> MySharedPreference.get("hz_bind_card", false));
    }

    @Test
    public void alipayRefusingTheAuthorizationLeavesTheAuthorizeView() throws Exception {
        Activity code = tapCard(openMyCards("13800001212"), 0, 0);
        // No authorized user id is set in this test before the click, and the expected result is
        // the failure toast.
        code.findViewById(R.id.authorize_bottom_text).performClick();
        waitFor(() -> "授权失败，请重新操作".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.findViewById(R.id.authorize_bottom_text).isShown());
        // After the refusal no token is stored, so the lookup falls back to its empty default.
        assertEquals("", MySharedPreference.get("authToken_hz", ""));
    }

    @Test
    public void nanjingCodeRefreshesOnItsTimer() throws Exception {
        codeRefreshesOnItsTimer("13800001213", 5, "S0320100");
    }

    @Test
    public void hangzhouCodeRefreshesOnItsTimer() throws Exception {
        codeRefreshesOnItsTimer("13800001216", 0, "S0330100");
    }

    /**
     * Shared by both timer tests; only the phone, the card group and the expected card type
     * differ.
     */
    private static void codeRefreshesOnItsTimer(String phone, int group, String cardType) throws Exception {
        // The clock is passed into authorizedCode so the screen's refresh timers move only when
        // advanceTimeBy is called.
        TestScheduler clock = new TestScheduler();
        ProduceCodeActivity code = authorizedCode(phone, group, cardType, clock);
        byte[] content = qrBytes(code.findViewById(R.id.qr_code));
        assertEquals(cardType, new String(content, 2, content[1], StandardCharsets.UTF_8));
        assertText("乘车码已刷新", code, R.id.bottom_text);
        // QR_MR_SEC (10 s) later a tap may refresh; QR_AR_SEC (60 s) later the timer does
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // Runs the UI work that the timer posted, so the bottom text has changed before it is
        // read.
        idle();
        assertText("乘车码自动刷新，点击二维码可手动刷新", code, R.id.bottom_text);
        // 10 s plus 50 s reaches the 60 s auto-refresh; the new code arrives asynchronously, so
        // the label is polled.
        clock.advanceTimeBy(50, TimeUnit.SECONDS);
        waitFor(() -> "乘车码已刷新".equals(((android.widget.TextView) code.findViewById(R.id.bottom_text)).getText().toString()));
    }

    @Test
    public void aCardWithAFareToSettleJumpsToTheWallet() throws Exception {
        // Entries use the form "userId|cardType"; this one must be in place before the code screen
        // checks the card.
        InsideOperationService.walletActionCards.add("208813800001214|S0330100");
        ProduceCodeActivity code = (ProduceCodeActivity) tapCard(openMyCards("13800001214"), 0, 0);
        InsideOperationService.authorizedUserId = "208813800001214";
        InsideOperationService.claimedCards.add("208813800001214|S0330100");
        code.findViewById(R.id.authorize_bottom_text).performClick();
        // The wallet is opened through a started activity, so the test waits until one has been
        // queued.
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(code).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        // The deep link names the bus-code app and carries the card type of the card with the fare
        // to settle.
        assertTrue(wallet.getDataString().startsWith("alipays://platformapi/startapp?saId=buscode&cardType=S0330100"));
        assertTrue(!codeShown(code));
    }

    @Test
    public void hangzhouHeaderOpensTheCardPageOnceTheCardIsBound() throws Exception {
        // A null clock is passed because this test does not step any timer.
        ProduceCodeActivity code = authorizedCode("13800001215", 0, "S0330100", null);
        // The header click is only made after the card has been bound, as the test name requires.
        waitFor(() -> MySharedPreference.get("hz_bind_card", false));
        code.findViewById(R.id.iv_head_img).performClick();
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        Activity page = next(code);
        assertEquals(CardActivity.class, page.getClass());
        String url = page.getIntent().getStringExtra("url");
        // The card page gets a web URL carrying a word-character token and ending in the #/card
        // route.
        assertTrue(url, url.matches("https://metro-api\\.example/hzmetro2-web/card/index\\.html\\?token=\\w+#/card"));
    }
}
