/*
 * Tests what a signed-in buyer can do with existing ticket orders, against a test server whose
 * admin endpoints mark orders paid or age them. Orders are created directly through the app's
 * MetroRepo, skipping the buy screen. They are then reached through the Mine tab's order list or
 * by starting the detail activity with an intent. From the detail, tests pay later, refund, buy
 * the trip again, and follow links to the guide, the station page and the map WebView; other tests
 * cover list paging, past orders and a failed pull-to-refresh. After every test the payment result
 * is reset to the unpaid status.
 */
package com.midanor.hzmetro.ticket;

import static com.midanor.hzmetro.ticket.TicketBuyTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.repos.MetroRepo;
import com.midanor.hzmetro.data.source.local.LocalMetroDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteMetroDataSource;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.ticket.BuyTicketDetailActivity;
import com.midanor.hzmetro.feature.ticket.CreateOrderActivity;
import com.midanor.hzmetro.feature.ticket.HistoryRecordActivity;
import com.midanor.hzmetro.feature.ticket.LineMapActivity;
import com.midanor.hzmetro.feature.ticket.RecordActivity;
import com.midanor.hzmetro.feature.ticket.UseGuideActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A buyer's ticket orders: the order lists, an order's detail, paying it later, buying the trip
 * again, refunds, past orders, the guide and the station page.
 */
public class TicketOrderTest extends AppTestCase {

    @After
    public void unpaid() {
        // Without this reset, a test that set 9000 would let a later test's payment succeed.
        PayTask.nextResultStatus = "6001";
    }

    static String newOrder(String token) {
        // One-ticket shorthand for the overload below.
        return newOrder(token, 1);
    }

    /** An unpaid order of tickets 城站 → 龙翔桥, made through the app's own repository. */
    static String newOrder(String token, int tickets) {
        // Start and end carry an id, a name and a four-digit number, as the station picker
        // supplies them: 城站 104 to 龙翔桥 105.
        CreateOrderFormBean bean = new CreateOrderFormBean(1, tickets);
        bean.setStartId("104");
        bean.setStartName("城站");
        bean.setStartNum("0104");
        bean.setEndId("105");
        bean.setEndName("龙翔桥");
        bean.setEndNum("0105");
        // blockingFirst waits for the created order, so its id is known before any screen opens. A
        // failed request throws here, not later in the UI.
        return MetroRepo.getInstance(LocalMetroDataSource.getInstance(RuntimeEnvironment.getApplication()),
                RemoteMetroDataSource.getInstance()).createOrder(token, bean).blockingFirst().getOrderId();
    }

    /** The order list the Mine tab's "orders" opens, on its tab. */
    static Activity orderList(int tab) throws Exception {
        Activity main = launch();
        // tv_three is the Mine tab and lay_order is its orders entry.
        click(main, R.id.tv_three);
        click(main, R.id.lay_order);
        Activity record = next(main);
        assertEquals(RecordActivity.class, record.getClass());
        // tab is the id of the tab's view, such as R.id.tv_all, and is clicked after the list
        // opens.
        click(record, tab);
        return record;
    }

    /** How many order-list pages the server has answered since a line of its log. */
    static int pagesAskedSince(String mark) throws Exception {
        String log = admin("log");
        // Counts requests after the last occurrence of mark; splitting on op=getOrderList gives
        // one more piece than there are matches, so a tail with two requests gives 3 pieces and
        // returns 2. A mark that is absent from the log makes lastIndexOf return -1, and substring
        // throws.
        return log.substring(log.lastIndexOf(mark)).split("op=getOrderList ").length - 1;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv);
    }

    /** The detail the order lists open for an order (id 1: current, 2: past). */
    static Activity detail(String orderId, int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyTicketDetailActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("id", id);
        // The detail is started directly, and tv_begin, the start station, stays empty until the
        // order's data arrives.
        Activity detail = start(intent);
        waitFor(() -> text(detail, R.id.tv_begin).length() > 0);
        return detail;
    }

    @Test
    public void anUnpaidOrderFromTheOrderListIsPaidFromItsDetail() throws Exception {
        String id = newOrder(signIn("13800009201"));
        Activity record = orderList(R.id.tv_all);
        // One order gives two adapter items: its row and one extra row, the one that carries the
        // past-orders link tv_jilu.
        waitFor(() -> list(record).getAdapter().getItemCount() == 2);
        View row = row(list(record), 0);
        assertEquals("待支付", ((android.widget.TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // The row's click listener is on its lay child.
        row.findViewById(R.id.lay).performClick();

        Activity detail = next(record);
        assertEquals(BuyTicketDetailActivity.class, detail.getClass());
        // An unpaid order's detail offers 继续支付 through lay_again.
        waitFor(() -> "继续支付".equals(text(detail, R.id.tv_again)));
        assertEquals("很抱歉！您尚未完成购票支付，该订单将在15分钟之内取消，请知晓", text(detail, R.id.tv_fail));
        PayTask.nextResultStatus = "9000";
        click(detail, R.id.lay_again);
        waitForToast("支付成功");
        assertTrue(detail.isFinishing());
        // A payment from the detail sets the message preference to 1.
        assertEquals("1", MySharedPreference.get("message", "", detail));

        // opened again once paid: the cached unpaid detail is drawn first, then the paid one
        admin("ticket/paid?orderId=" + id);
        Activity paid = detail(id, 1);
        // Waiting for the ticket number gets past the cached unpaid view to the paid one.
        waitFor(() -> text(paid, R.id.tv_ticketno).length() > 0);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lay_success).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.tv_fail).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_r).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.lay_again).getVisibility());
    }

    @Test
    public void aPaidTicketIsRefundedAfterTheBuyerConfirms() throws Exception {
        String id = newOrder(signIn("13800009202"));
        admin("ticket/paid?orderId=" + id);
        // This tab lists the paid order, again as two items with the extra row.
        Activity record = orderList(R.id.tv_weiqupiao);
        waitFor(() -> list(record).getAdapter().getItemCount() == 2);
        row(list(record), 0).findViewById(R.id.lay).performClick();
        Activity detail = next(record);
        waitFor(() -> text(detail, R.id.tv_ticketno).length() > 0);

        click(detail, R.id.tv_r);
        // The refund needs confirmation in a dialog; dialog_yes gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitForToast("退票成功");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefusedRefundShowsTheServersMessage() throws Exception {
        String id = newOrder(signIn("13800009203"));
        admin("ticket/paid?orderId=" + id);
        Activity detail = detail(id, 1);
        // Ages the order 8 days (8 x 24 x 60 = 11520 minutes) after the detail has loaded, so the
        // refusal comes from the server's answer to the refund request.
        admin("ticket/age?phone=13800009203&minutes=" + 8 * 24 * 60);
        click(detail, R.id.tv_r);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitForToast("该订单已过期，不能退票");
        // A refused refund keeps the detail open.
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void aClosedOrderBuysTheSameTripAgain() throws Exception {
        String id = newOrder(signIn("13800009204"), 3);
        // 20 minutes is past the 15-minute payment window, so the order shows as closed.
        admin("ticket/age?phone=13800009204&minutes=20");
        Activity detail = detail(id, 1);
        assertEquals("很抱歉!由于你未在15分钟之内完成支付，该订单已关闭，请知晓", text(detail, R.id.tv_fail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_status).getVisibility());
        // Three tickets at 2.00 less 1 yuan: each takes 1/3 off and shows as 1.67, and 1.67 x 3 =
        // 5.01. The same split gives 1.50 x 2 = 3.00 and 1.75 x 4 = 7.00 below.
        Activity order = buysTheTripAgain(detail, "3张", "5.01元");
        // − and + count from the order's 3 tickets; 1 yuan off the order is split over them
        click(order, R.id.ll_jian);
        assertEquals("2张", text(order, R.id.tv_num));
        assertEquals("3.00元", text(order, R.id.tv_price));
        click(order, R.id.ll_jia);
        click(order, R.id.ll_jia);
        assertEquals("4张", text(order, R.id.tv_num));
        assertEquals("7.00元", text(order, R.id.tv_price));
    }

    /** "重新购票" on a closed order's detail opens the buy screen with its trip and count, priced. */
    static Activity buysTheTripAgain(Activity detail, String count, String price) throws Exception {
        assertEquals("重新购票", text(detail, R.id.tv_again));
        click(detail, R.id.lay_again);
        Activity order = next(detail);
        assertEquals(CreateOrderActivity.class, order.getClass());
        assertTrue(detail.isFinishing());
        assertEquals("城站", text(order, R.id.tv_startname));
        assertEquals("龙翔桥", text(order, R.id.tv_endname));
        assertEquals(count, text(order, R.id.tv_num));
        waitFor(() -> price.equals(text(order, R.id.tv_price)));
        return order;
    }

    @Test
    public void theOrderListPagesByTwentyAndCachesItsFirstPage() throws Exception {
        String token = signIn("13800009205");
        // 21 orders are one more than a page of 20, so the second page holds a single order.
        for (int i = 0; i < 21; i++) {
            newOrder(token);
        }
        // This request leaves the line about the missing code in the server log; pagesAskedSince
        // counts from that line.
        admin("code?phone=13800009205");
        Activity record = orderList(R.id.tv_weiqupiao);
        // both tabs' first pages (asked on create and on resume) are in before the buyer turns to "all"
        waitFor(() -> pagesAskedSince("no code for 13800009205") == 4);
        // A short real sleep plus an idle lets the responses to those four requests arrive before
        // the tab switch, so they are not still in flight.
        Thread.sleep(100);
        idle();
        click(record, R.id.tv_all);
        RecyclerView rv = list(record);
        // The first page gives 20 orders plus the extra row, 21 items.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        row(rv, 0);
        // Scrolling far past the end reaches the last row and loads the next page; its one order
        // raises the count to 22.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 22);
    }

    @Test
    public void ordersOlderThanAMonthAreListedAmongThePastOnesAndBoughtAgain() throws Exception {
        String id = newOrder(signIn("13800009206"));
        // 31 days (44640 minutes) moves the order out of the current list. The all tab then holds
        // only the extra row, whose tv_jilu opens the past orders.
        admin("ticket/age?phone=13800009206&minutes=" + 31 * 24 * 60);
        Activity record = orderList(R.id.tv_all);
        waitFor(() -> list(record).getAdapter().getItemCount() == 1);
        row(list(record), 0).findViewById(R.id.tv_jilu).performClick();
        Activity past = next(record);
        assertEquals(HistoryRecordActivity.class, past.getClass());
        waitFor(() -> list(past).getAdapter().getItemCount() == 1);
        View row = row(list(past), 0);
        // The past order's row shows its iv_status marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_status).getVisibility());
        row.findViewById(R.id.lay).performClick();
        Activity detail = next(past);
        waitFor(() -> "城站".equals(text(detail, R.id.tv_begin)));
        // The past row opens the detail for the same order id.
        assertEquals(id, detail.getIntent().getStringExtra("orderid"));
        // One ticket at 2.00 less the full 1 yuan comes to 1.00元.
        buysTheTripAgain(detail, "1张", "1.00元");
    }

    @Test
    public void noPastOrdersSaysSo() throws Exception {
        signIn("13800009207");
        Activity record = orderList(R.id.tv_all);
        // With no orders, only the extra row is listed.
        waitFor(() -> list(record).getAdapter().getItemCount() == 1);
        row(list(record), 0).findViewById(R.id.tv_jilu).performClick();
        next(record);
        // The past-orders screen finds nothing and says so in a toast.
        waitForToast("暂无历史记录");
    }

    @Test
    public void aTicketsDetailLinksToTheGuideTheStartStationAndTheTripMap() throws Exception {
        String id = newOrder(signIn("13800009208"));
        admin("ticket/paid?orderId=" + id);
        Activity detail = detail(id, 1);
        click(detail, R.id.tv_buttom1);
        assertEquals(UseGuideActivity.class, next(detail).getClass());

        click(detail, R.id.tv_buttom2);
        Intent station = shadowOf(detail).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), station.getComponent().getClassName());
        // The station link passes the start's id and name, with from set to 2.
        assertEquals("104", station.getStringExtra("id"));
        assertEquals("城站", station.getStringExtra("title"));
        assertEquals("2", station.getStringExtra("from"));

        click(detail, R.id.tv_seeZhanDian);
        Activity map = next(detail);
        assertEquals(LineMapActivity.class, map.getClass());
        WebView web = (WebView) ((FrameLayout) map.findViewById(R.id.frameLayoutTicketApp)).getChildAt(0);
        // The map URL carries the trip's start and stop ids, 104 and 105.
        String page = ServerSetting.url("https://transit-map.example/map/?strStartID=104&strStopID=105");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page names the trip's line and fare through its showInfo link
        String html = TicketBuyTest.fetch(page);
        // Cuts the link from showInfo? up to the next '; after it.
        String link = html.substring(html.indexOf("showInfo?"), html.indexOf("';", html.indexOf("showInfo?")));
        assertEquals("showInfo?line=1号线&start=城站&end=龙翔桥&fee=200", link);
        // Replays the page's showInfo link. The client fills the panel from the link's query:
        // line, stations and fee=200, which shows as 2.0元, the fee divided by 100.
        shadowOf(web).getWebViewClient().onPageStarted(web, ServerSetting.url("https://transit-map.example/map/") + link, null);
        assertEquals("1号线", text(map, R.id.tv_xian));
        assertEquals("2.0元", text(map, R.id.tv_fee));
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_down).getVisibility());
    }

    /** The ticket screen's order list (the older one) when a pull-to-refresh can't reach the server. */
    @Test
    public void aFailedRefreshOfTheTicketScreensOrdersStopsTheSpinner() throws Exception {
        signIn("13800009209");
        Activity record = start(new Intent(RuntimeEnvironment.getApplication(), com.midanor.hzmetro.activity.ticket.RecordActivity.class));
        // Waits until both order lists are cached, so the initial loads are done and cannot stop
        // the spinner by themselves.
        waitFor(() -> !MySharedPreference.get("quorderlist", "", record).isEmpty()
                && !MySharedPreference.get("allorderlist", "", record).isEmpty());
        SwipeRefreshLayout srf = record.findViewById(R.id.srf);
        String server = System.getProperty(ServerSetting.PROPERTY);
        // Points the app's server property at port 1 on the local host so that the refresh request
        // fails.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        try {
            // Turns the spinner on by hand before refreshing; only the failed refresh's handling
            // can turn it off.
            srf.setRefreshing(true);
            refreshed(srf);
            waitFor(() -> !srf.isRefreshing());
        } finally {
            // Restores the server address in finally, so later tests reach the server even if the
            // wait times out.
            System.setProperty(ServerSetting.PROPERTY, server);
        }
    }
}
