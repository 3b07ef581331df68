/*
 * Tests the WeChat ride code. WeChat is absent unless WxSdkTest.installWeChat is called, so most
 * paths end in the SDK's not-installed toast. wxCodeScreen reaches the code screen through the
 * home ride-code button after marking card 3 as last used; other tests go through OpenTest's card
 * list. The SDK talks to the screen by local broadcasts with the action MsgFomCCMSDK, which
 * broadcast replays. After each test the hook resets the SDK's static timeout-pending flag.
 */
package com.midanor.hzmetro.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.metro.weixin.ui.RecordWXCCMActivity;
import com.midanor.hzmetro.unionpay.OpenTest;
import com.midanor.hzmetro.util.MySharedPreference;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.base.debug.ServerEnvironment;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.logic.common.page.AuthActivity;
import com.tencent.txccm.appsdk.business.logic.common.page.WXJumpActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.WeixinApi;

/** The WeChat ride code (ProduceCodeActivity, card type 3, WxPresenter and the ride-code SDK). */
public class WxRideCodeTest extends AppTestCase {

    @After
    public void sdkNotBusy() {
        com.tencent.txccm.appsdk.business.logic.BaseLogic.setTimeoutPending(false);
    }

    /** The last card used was the WeChat one: the home ride-code button opens its code screen. */
    static Activity wxCodeScreen() throws Exception {
        Activity main = launch();
        // Storing 3 under lastCardClick makes the home ride-code button open the WeChat code
        // screen.
        MySharedPreference.save("lastCardClick", "3", main);
        main.findViewById(R.id.tv_code).performClick();
        return next(main);
    }

    private static boolean toasted(String text) {
        // String.valueOf turns a missing toast into "null", so the check returns false instead of
        // throwing.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    private static void broadcast(Activity screen, Intent intent) {
        // The intent is given the action the screen receives on, and idle lets the receiver run
        // before the test looks for dialogs.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(intent.setAction("MsgFomCCMSDK"));
        idle();
    }

    @Test
    public void theCodeIsAskedOfTheSdkWhichAnswersThatWeChatIsNotInstalled() throws Exception {
        signIn("13800150101");
        // WeixinApi.openCard gives this phone an opened WeChat card, so row 0 shows as opened.
        WeixinApi.openCard("13800150101");
        RecyclerView hangzhou = OpenTest.myCards();
        assertEquals("已开通", texts(hangzhou.getChildAt(0).findViewById(R.id.tv_open_status)).get(0));
        Activity screen = OpenTest.tap(hangzhou, 0);
        assertEquals(3, screen.getIntent().getIntExtra("cardType", 0));
        // The screen asks the SDK for a code, and without WeChat the SDK answers with its
        // not-installed toast.
        waitFor(() -> toasted("未安装微信"));
        screen.findViewById(R.id.iv_finish).performClick();

        // Without a WeChat ride card (the last card used was it) the ids are empty and the SDK
        // is not asked.
        signIn("13800150102");
        // The reset makes sure the wait below sees only a toast raised by the second screen.
        ShadowToast.reset();
        wxCodeScreen();
        waitFor(() -> toasted("请先注册"));
    }

    @Test
    public void openingTheCardSignsOnTheServerAndHandsTheSdksAnswerBack() throws Exception {
        signIn("13800150105");
        RecyclerView hangzhou = OpenTest.myCards();
        // Row 1 is the card this user has not opened.
        assertEquals("未开通", texts(hangzhou.getChildAt(1).findViewById(R.id.tv_open_status)).get(0));
        // Signed by the server, the SDK is asked to open the card; WeChat is not installed, so it
        // opens none and its own message is shown: no ids go back to the server.
        hangzhou.getChildAt(1).performClick();
        waitFor(() -> toasted("未安装微信"));

        // With WeChat the SDK signs in through it first, then the user agrees on its page; its
        // server opens nothing (the card opens inside WeChat).
        WxSdkTest.installWeChat();
        ShadowToast.reset();
        hangzhou.getChildAt(1).performClick();
        // The SDK starts its activity from the application, so the test takes it from the
        // application's shadow and starts it itself.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity jump = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WXJumpActivity.class, jump.getClass());
        // weChatSignsIn plays WeChat returning an auth code, and the entry's next started activity
        // carries the SDK's flow on.
        Activity entry = WxSdkTest.weChatSignsIn("wx-auth-code-2");
        start(shadowOf(entry).getNextStartedActivity());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // After sign-in the SDK opens its consent page, AuthActivity.
        Activity auth = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(AuthActivity.class, auth.getClass());
        auth.findViewById(R.id.auth_commit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未开通微信乘车码"));
        // Confirming the SDK's dialog also shows its message as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitFor(() -> toasted("未开通微信乘车码"));
    }

    @Test
    public void theSdksBroadcastsRefreshTheCodeAndShowTheTravelAndPaymentDialogs() throws Exception {
        signIn("13800150103");
        WeixinApi.openCard("13800150103");
        Activity screen = wxCodeScreen();
        waitFor(() -> toasted("未安装微信"));

        // The previous toast had the same text, so without this reset the wait would be met before
        // the refresh ran.
        ShadowToast.reset();
        broadcast(screen, new Intent().putExtra("cmd", "refresh_qrcode"));
        waitFor(() -> toasted("未安装微信"));

        // A travel push with scan_type "2" and a station name opens the travel dialog with that
        // station and the deduction notice.
        broadcast(screen, new Intent().putExtra("cmd", "travel_push").putExtra("scan_type", "2").putExtra("station_name", "龙翔桥"));
        Dialog travel = ShadowDialog.getLatestDialog();
        assertEquals("出站站点：龙翔桥", ((TextView) travel.findViewById(R.id.tv_station)).getText().toString());
        assertEquals("车费预计在30分钟内扣款", ((TextView) travel.findViewById(R.id.tv_msg)).getText().toString());
        travel.findViewById(R.id.tv_sure).performClick();
        assertTrue(!travel.isShowing());

        // A repay request: confirming hands it to the SDK, whose answer refreshes the code.
        broadcast(screen, new Intent().putExtra("cmd", "business_push").putExtra("ret_code", 100002).putExtra("ret_msg", "您有一笔行程待补缴"));
        Dialog repay = ShadowDialog.getLatestDialog();
        assertTrue(texts(repay.getWindow().getDecorView()).contains("您有一笔行程待补缴"));
        // Reset for the same reason as above: the SDK's answer to the repay must raise a new
        // not-installed toast.
        ShadowToast.reset();
        repay.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> toasted("未安装微信"));

        // ret_code 100013 also shows its ret_msg in a dialog.
        broadcast(screen, new Intent().putExtra("cmd", "business_push").putExtra("ret_code", 100013).putExtra("ret_msg", "请补登进站信息"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请补登进站信息"));
    }

    @Test
    public void rideRecordsComeInPagesOfTenAndPullingRefreshesTheFirst() throws Exception {
        signIn("13800150104");
        WeixinApi.openCard("13800150104");
        long now = System.currentTimeMillis();
        // Twelve rides are recorded an hour apart, from 20 hours ago (i = 0) to 9 hours ago (i =
        // 11), each 900000 ms (15 minutes) long; the fourth argument cycles 103, 104, 105, 106.
        // Twelve is one page of ten plus a second page of two.
        for (int i = 0; i < 12; i++) {
            WeixinApi.ride("13800150104", 101, 103 + i % 4, now - (20 - i) * 3600000L, now - (20 - i) * 3600000L + 900000);
        }
        Activity screen = wxCodeScreen();
        screen.findViewById(R.id.iv_head_img).performClick();
        Activity records = next(screen);
        assertEquals(RecordWXCCMActivity.class, records.getClass());
        RecyclerView list = records.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page must hold ten records before the rows are laid out and read.
        waitFor(() -> adapter.getData().size() == 10);
        layout();
        assertTrue(texts(list.getChildAt(0)).contains("湘湖"));

        // Scrolling to the last row asks for the next page; layout is rerun inside the wait so the
        // list keeps reacting to the scroll.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> {
            layout();
            return adapter.getData().size() == 12;
        });

        // Pulling to refresh reloads from the first page, so the list drops back to ten records.
        refreshed(records.findViewById(R.id.refresh_layout));
        waitFor(() -> adapter.getData().size() == 10);
    }

    @Test
    public void theSdkIsStartedAtLaunchWithItsHostBehindTheServerSetting() throws Exception {
        launch();
        // The SDK's cgi base is the production host mapped through ServerSetting, and it must lie
        // under the setting's base.
        String base = ServerSetting.url("https://ccmyun.tenpay.com/cgi-bin");
        assertTrue(base.startsWith(ServerSetting.base()));
        assertEquals(base, ServerEnvironment.getBase());
        assertEquals(base + "/ccm/login", CCMConstants.UrlConstant.URL_LOGIN_CGI);
        // Launch alone has set the SDK's base, login URL, app name and card-data flag.
        assertEquals("示例出行", CCMTicketCode.getAppName());
        assertTrue(CCMTicketCode.isCardDataEnable());
    }

    private static void layout() {
        // Advances the main looper by 50 ms so that queued layout and load tasks run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
}
