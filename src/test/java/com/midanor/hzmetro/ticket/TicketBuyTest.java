/*
 * Tests single-journey ticket buying against a test server: sign in, open the buy screen from the
 * home tab, pick both stations through the station picker or the line map WebView, check count and
 * price, then pay through PayTask. Each test chooses the payment result through
 * PayTask.nextResultStatus. The static helpers build on one another (priced uses openBuyScreen and
 * pick; pick uses choose), and some are imported by the order tests. Because of this, the picker's
 * checks of 24 stations and of the letter bar run wherever a station is chosen.
 */
package com.midanor.hzmetro.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.ticket.SelectionRouteActivity;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.ticket.BuyTicketDetailActivity;
import com.midanor.hzmetro.feature.ticket.CreateOrderActivity;
import com.midanor.hzmetro.feature.ticket.LineMapActivity;
import com.midanor.hzmetro.feature.ticket.UseGuideActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Buying single-journey tickets from the home tab's "buy ticket": stations, count, price, order
 * and the Alipay payment.
 */
public class TicketBuyTest extends AppTestCase {

    /**
     * Resets the payment result to 6001, the value the first test relies on to show 支付失败. A test
     * that set 9000 or 8000 therefore cannot make a later test's payment succeed or stay pending.
     */
    @After
    public void unpaid() {
        PayTask.nextResultStatus = "6001";
    }

    /** The buy screen the home tab's ticket entry opens. */
    static Activity openBuyScreen() throws Exception {
        Activity main = launch();
        // tv_ticket is the home tab's ticket entry; next(main) returns the activity it started,
        // which must be the order screen.
        main.findViewById(R.id.tv_ticket).performClick();
        Activity order = next(main);
        assertEquals(CreateOrderActivity.class, order.getClass());
        return order;
    }

    /** Opens the station picker of a row, searches the station and taps it. */
    static void pick(Activity order, int row, String station) throws Exception {
        // click opens the picker for that row, and choose completes it and hands the result back;
        // the row's label changes only after that result is delivered.
        click(order, row);
        choose(order, station);
    }

    /**
     * On the station picker the activity started: sees the whole network, each station once in
     * letter order (fetched or cached alike), then searches the station and taps it.
     */
    public static void choose(Activity order, String station) throws Exception {
        Activity picker = next(order);
        assertEquals(SelectionRouteActivity.class, picker.getClass());
        ListView list = picker.findViewById(R.id.public_allcity_list);
        // The station list fills asynchronously, from the network or the cache, so the test waits
        // for a non-empty adapter before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // 24 entries means the whole network with each station listed once.
        assertEquals(24, list.getAdapter().getCount());
        // the letter bar's H (the 8th of 26) leads to 火车东站, the first of the H names
        View bar = picker.findViewById(R.id.cityLetterListView);
        // A touch at 7.5/26 of the bar height lands in the middle of the eighth of 26 equal letter
        // slots. For a 520-pixel bar, that is y = 150, inside the slot from 140 to 160.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 7.5f / 26, 0));
        // Advances the main looper 100 ms so the bar's callback has scrolled the list before the
        // first visible row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("火车东站", ((ContactBook) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
        ((EditText) picker.findViewById(R.id.et_search)).setText(station);
        idle();
        // The search narrows the list, and only an exact name match is clicked. A station missing
        // from the results leaves the picker open, and the isFinishing check below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ContactBook) list.getAdapter().getItem(i)).getName().equals(station)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // returnResult delivers the finished picker's result to the activity that started it; the
        // later checks of the row names depend on this.
        returnResult(order, picker);
    }

    /** Signs in, opens the buy screen, picks both stations and waits for their price. */
    static Activity priced(String phone, String from, String to) throws Exception {
        signIn(phone);
        Activity order = openBuyScreen();
        pick(order, R.id.ll_start, from);
        pick(order, R.id.ll_stop, to);
        // The price reads 0.00元 until the server prices the pair, so waiting for any other text
        // waits for that answer.
        waitFor(() -> !text(order, R.id.tv_price).equals("0.00元"));
        return order;
    }

    /**
     * Polls until the latest toast equals the text; it is used for toasts raised by server or
     * payment callbacks, which arrive later.
     */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    @Test
    public void buyTicketsFromHomePricesTheTripAndAnUnpaidPaymentSaysSo() throws Exception {
        Activity order = priced("13800009101", "湘湖", "武林广场");
        assertEquals("湘湖", text(order, R.id.tv_startname));
        assertEquals("武林广场", text(order, R.id.tv_endname));
        // One ticket costs the 5.00 list price less the whole 1 yuan discount, and the list price
        // is shown struck through.
        assertEquals("4.00元", text(order, R.id.tv_price));
        assertEquals("5.00元", text(order, R.id.tv_originalPrice));
        TextView original = order.findViewById(R.id.tv_originalPrice);
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        click(order, R.id.ll_jia);
        assertEquals("2张", text(order, R.id.tv_num));
        // the order's 1 yuan off is split over the tickets: (5.00 - 0.50) x 2
        assertEquals("9.00元", text(order, R.id.tv_price));
        assertEquals("10.00元", text(order, R.id.tv_originalPrice));

        click(order, R.id.bt_gou);
        waitForToast("支付失败");
        // An unpaid result must not open the ticket detail.
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aPaidOrderOpensItsDetailWithTheTicketQrCode() throws Exception {
        Activity order = priced("13800009102", "城站", "火车东站");
        PayTask.nextResultStatus = "9000";
        click(order, R.id.bt_gou);
        waitForToast("支付成功");
        // Marks this phone's order paid on the server so that the detail gets a ticket. The
        // one-second idle runs main-looper posts delayed up to then, including the start of the
        // detail.
        admin("ticket/paid?phone=13800009102");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity detail = next(order);
        assertEquals(BuyTicketDetailActivity.class, detail.getClass());
        waitFor(() -> text(detail, R.id.tv_ticketno).length() > 0);
        assertEquals("城站", text(detail, R.id.tv_begin));
        assertEquals("火车东站", text(detail, R.id.tv_end));
        assertEquals("1张", text(detail, R.id.tv_num));
        assertTrue(text(detail, R.id.tv_time).startsWith("截止日期  "));
        assertEquals("查看乘车线路>>", text(detail, R.id.tv_seeZhanDian));
        ImageView qr = detail.findViewById(R.id.iv_erweima);
        // The QR bitmap is drawn 480 pixels wide.
        assertEquals(480, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_reminder).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_r).getVisibility());
        // lay_again, the pay-again or rebuy action, stays hidden for a paid ticket.
        assertEquals(View.GONE, detail.findViewById(R.id.lay_again).getVisibility());
    }

    @Test
    public void thePlusAndMinusKeepTheCountFromOneToTen() throws Exception {
        Activity order = priced("13800009103", "湘湖", "武林广场");
        // Minus at 1 leaves the count at 1.
        click(order, R.id.ll_jian);
        assertEquals("1张", text(order, R.id.tv_num));
        // Twelve taps from 1 would reach 13, but the count stops at 10 and the plus icon turns to
        // jia_hui. It goes back to jia once the count drops to 9.
        for (int i = 0; i < 12; i++) {
            click(order, R.id.ll_jia);
        }
        assertEquals("10张", text(order, R.id.tv_num));
        ImageView plus = order.findViewById(R.id.iv_jia);
        assertEquals(R.mipmap.jia_hui, shadowOf(plus.getDrawable()).getCreatedFromResId());
        // At 10 tickets each takes 0.10 off: (5.00 - 0.10) x 10 = 49.00.
        assertEquals("49.00元", text(order, R.id.tv_price));
        click(order, R.id.ll_jian);
        assertEquals("9张", text(order, R.id.tv_num));
        assertEquals(R.mipmap.jia, shadowOf(plus.getDrawable()).getCreatedFromResId());
        // Five more taps take the count from 9 down to 4.
        for (int i = 0; i < 5; i++) {
            click(order, R.id.ll_jian);
        }
        // (5.00 - 0.25) x 4
        assertEquals("19.00元", text(order, R.id.tv_price));
    }

    @Test
    public void buyNeedsBothStationsApartAndAskesThePriceBeforeItOrders() throws Exception {
        signIn("13800009104");
        Activity order = openBuyScreen();
        // Each missing or invalid choice is refused with its own toast before any order is made.
        click(order, R.id.bt_gou);
        assertEquals(order.getString(R.string.select_departure_station), toast());
        pick(order, R.id.ll_start, "城站");
        click(order, R.id.bt_gou);
        assertEquals("请选择到达站点", toast());
        pick(order, R.id.ll_stop, "城站");
        assertEquals("出发、到达站不能相同", toast());
        // A rejected end station puts the row back to its placeholder rather than keeping 城站.
        assertEquals("请选择", text(order, R.id.tv_endname));

        // offline when the end is picked: no price is asked for
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the live network info so it can be restored; setting it to null makes the app see
        // no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pick(order, R.id.ll_stop, "龙翔桥");
        assertEquals("网络未连接，请重新连接", toast());
        // Restored before the next tap so that the price request can go out.
        shadowOf(cm).setActiveNetworkInfo(online);
        // the first tap only prices the trip, the second orders it
        click(order, R.id.bt_gou);
        waitFor(() -> "1.00元".equals(text(order, R.id.tv_price)));
        // Pricing raises no new toast, so the latest toast is still the offline message.
        assertEquals("网络未连接，请重新连接", toast());
        click(order, R.id.bt_gou);
        waitForToast("支付失败");
    }

    @Test
    public void anExpiredLoginSendsTheBuyerToLogIn() throws Exception {
        signIn("13800009105");
        Activity order = openBuyScreen();
        // Replaces the stored token with one the server rejects. The pricing request sent once
        // both stations are picked then gets the expired-login answer.
        MySharedPreference.save("userid", "expired-token", order);
        pick(order, R.id.ll_start, "城站");
        pick(order, R.id.ll_stop, "龙翔桥");
        waitFor(order::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // The expired answer clears userid to an empty string, stores index as 1, finishes the buy
        // screen and opens the login screen.
        assertEquals("", MySharedPreference.get("userid", "x", order));
        assertEquals("1", MySharedPreference.get("index", "", order));
    }

    @Test
    public void aPaymentBeingConfirmedKeepsTheBuyScreen() throws Exception {
        Activity order = priced("13800009106", "城站", "龙翔桥");
        // With 8000, the payment is answered with 支付结果确认中 instead of success or failure.
        PayTask.nextResultStatus = "8000";
        click(order, R.id.bt_gou);
        waitForToast("支付结果确认中");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after a second, no detail screen opens for a result still being confirmed.
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void theLineMapPicksBothStationsAndAsksThePickerForOne() throws Exception {
        signIn("13800009107");
        Activity order = openBuyScreen();
        click(order, R.id.lay_ditu);
        Activity map = next(order);
        assertEquals(LineMapActivity.class, map.getClass());
        // The map activity places its WebView as the first child of this frame.
        WebView web = (WebView) ((FrameLayout) map.findViewById(R.id.frameLayoutTicketApp)).getChildAt(0);
        String page = ServerSetting.url("https://transit-map.example/map/");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The served page must contain the buy link that the test replays below.
        assertTrue(fetch(page).contains("buyTicket?from=map"));

        // the page's "select" link of the start asks the app's station picker
        shadowOf(web).getWebViewClient().onPageStarted(web, page + "selectStation?from=map&page=line&start=1", null);
        choose(map, "城站");
        // After the pick, the client calls into the page through a javascript: URL with the start
        // fields filled and the stop fields empty; strStartNum is the four-digit 0104 for id 104.
        assertEquals("javascript:getStationInfoFromOutSide('strStartID=104&strStartName=城站&strStopID=&strStopName="
                + "&strStartNum=0104&strEndNum=')", shadowOf(web).getLastLoadedUrl());

        // the page's buy link hands both stations back to the buy screen
        shadowOf(web).getWebViewClient().onPageStarted(web, page
                + "buyTicket?from=map&page=line&startId=104&startName=城站&endId=107&endName=武林广场&startNum=0104&endNum=0107", null);
        // The buy link finishes the map and returns both stations.
        assertTrue(map.isFinishing());
        returnResult(order, map);
        assertEquals("武林广场", text(order, R.id.tv_endname));
        // Waiting for the price shows that the stations from the map reached the pricing request.
        waitFor(() -> "1.00元".equals(text(order, R.id.tv_price)));
    }

    @Test
    public void theGuideOpensFromTheBuyScreen() throws Exception {
        signIn("13800009108");
        Activity order = openBuyScreen();
        click(order, R.id.lay_zhinan);
        Activity guide = next(order);
        assertEquals(UseGuideActivity.class, guide.getClass());
        assertEquals("使用指南", text(guide, R.id.tv_title));
        // The guide's text resource must appear somewhere under the window's decor view.
        assertTrue(texts(guide.getWindow().getDecorView()).contains(guide.getString(R.string.ticket_guide_text)));
    }

    static String fetch(String url) throws Exception {
        // \A matches only at the start of input, so the first token is the whole stream. An empty
        // body has no token, which is why the code falls back to an empty string. UTF-8 keeps the
        // page's Chinese text intact.
        java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String out = in.hasNext() ? in.next() : "";
        // Closing the Scanner also closes the URL stream it reads.
        in.close();
        return out;
    }
}
