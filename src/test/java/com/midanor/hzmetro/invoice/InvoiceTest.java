/*
 * Tests the e-invoice screens end to end against the test server: the hub login, applying for
 * rides, issued invoices and their PDFs, the one reissue, invoice titles and the help page. hub
 * starts the hub as the Mine tab would. settled waits for FineHttpTool's loading dialog to close
 * and for the reply to reach the screen; open chains a click, next and settled, and most steps go
 * through it. call and the helpers built on it talk to the invoice service directly over HTTP,
 * setting up titles and issued invoices before the screens look at them.
 */
package com.midanor.hzmetro.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.InvoiceApplyActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceHistoryInfoActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceHistoryInfoTripActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceHistoryListActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceMainActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceTitleInfoActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceTitleListActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceTripListActivity;
import com.midanor.hzmetro.activity.invoice.InvoiceWebActivity;
import com.midanor.hzmetro.config.ServerSetting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The e-invoice hub the Mine tab opens (with the real-name identification and the login token):
 * applying for invoices for rides, issued invoices, one reissue, invoice titles and the help page.
 */
public class InvoiceTest extends AppTestCase {

    /** The hub as the Mine tab starts it, its invoice login done. */
    static Activity hub(String appToken, String identification) throws Exception {
        // The extras match what the Mine tab's invoice entry sends: the identification and the app
        // login token.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceMainActivity.class);
        intent.putExtra("identification", identification);
        intent.putExtra("token", appToken);
        Activity hub = start(intent);
        // The hub logs in to the invoice service on start, so callers get it only after that
        // reply.
        settled();
        return hub;
    }

    /** Waits for the request under way (FineHttpTool shows a dialog until it is answered). */
    static void settled() throws Exception {
        // Captured once; if no dialog was ever shown it is null and the wait ends at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> loading == null || !loading.isShowing());
        // the answer reaches the screen right after the dialog is closed
        Thread.sleep(100);
        // Drains the main looper so the posted reply handlers update the views before any assert.
        idle();
    }

    /** Opens an entry of an activity and waits for the screen it starts to load. */
    static Activity open(Activity from, int id) throws Exception {
        // click, text, row, returnResult, refreshed and admin are inherited from AppTestCase.
        click(from, id);
        Activity to = next(from);
        settled();
        return to;
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ---- setup straight on the invoice service, as another device of the user would ----

    static JsonObject call(String method, String url, String token, String body) throws Exception {
        // Each call opens a fresh connection; the invoice service reads the token from a header
        // named token.
        HttpURLConnection c = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", token);
        // A null body sends a request without a body, as the GET calls do.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole reply as one string; an empty reply becomes "", and every reply is
        // expected to parse as a JSON object.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        String text = in.hasNext() ? in.next() : "";
        in.close();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Exchanges the app token and identification for an invoice-service token, taken from
     * returnData.
     */
    static String invoiceToken(String appToken, String identification) throws Exception {
        return call("POST", "https://invoice.example:8088/hzuser/login/", appToken,
                "{\"identification\":\"" + identification + "\",\"token\":\"" + appToken + "\"}").get("returnData").getAsString();
    }

    /**
     * Adds a title with invoiceType 0 and fixed contact fields, and returns the new title's id
     * from returnData.
     */
    static long addTitle(String token, String name) throws Exception {
        return call("POST", "https://invoice.example:8088/invoiceTitle/", token, "{\"invoiceTitle\":\"" + name
                + "\",\"invoiceType\":0,\"phone\":\"13900000000\",\"mail\":\"a@b.example\"}").get("returnData").getAsLong();
    }

    /** An invoice issued for the newest rides, up to count of them; returns the invoice service's token. */
    static String issued(String appToken, String identification, int count) throws Exception {
        // Does what the apply screen does: logs in, adds a title, lists up to count uninvoiced
        // rides and submits their ids with the title.
        String token = invoiceToken(appToken, identification);
        long title = addTitle(token, "杭州某某科技有限公司");
        StringBuilder ids = new StringBuilder();
        for (JsonElement ride : call("GET", "https://invoice.example:8088/preparedInvoice/prepared?size=" + count
                + "&currentPage=1&identification=" + identification, token, null).getAsJsonArray("returnData")) {
            // Joins the ids with commas and no leading comma; ids 5 and 9 give 5,9.
            ids.append(ids.length() == 0 ? "" : ",").append(ride.getAsJsonObject().get("id"));
        }
        // The submit goes to a different host than the other calls. The token is returned so
        // callers can keep acting as this user.
        call("POST", "https://inv.transit.example:8088/invoice/updataInvoice/", token, "{\"titleId\":" + title
                + ",\"remark\":\"\",\"orderIdList\":[" + ids + "]}");
        return token;
    }

    // ---- jobs ----

    @Test
    public void theHubLogsInWithTheIdentificationAndHandsItsTokenOn() throws Exception {
        // Each test uses its own phone number and identification, so server state from one test
        // does not reach another.
        Activity hub = hub(signIn("13800010001"), "330102199001010011");
        assertEquals(hub.getString(R.string.electronic_invoice), text(hub, R.id.tv_title));
        click(hub, R.id.rl_trip_list);
        Intent trips = shadowOf(hub).getNextStartedActivity();
        assertEquals(InvoiceTripListActivity.class.getName(), trips.getComponent().getClassName());
        assertEquals("330102199001010011", trips.getStringExtra("identification"));
        // Only the length is checked: the hub passes on a 48-character token from its invoice
        // login.
        assertEquals(48, trips.getStringExtra("token").length());
    }

    @Test
    public void anExpiredLoginOrAMissingIdentificationIsRefused() throws Exception {
        // An unknown app token fails the hub's login: the expiry toast shows and the hub finishes.
        Activity expired = hub("no-such-login", "330102199001010012");
        waitFor(() -> "登录已过期，请重新打开APP".equals(toast()));
        assertTrue(expired.isFinishing());

        // An empty identification shows the real-name toast but leaves the hub open.
        Activity unnamed = hub(signIn("13800010002"), "");
        waitFor(() -> "请先完成实名认证".equals(toast()));
        assertFalse(unnamed.isFinishing());
    }

    @Test
    public void applyForAnInvoiceForChosenRides() throws Exception {
        String appToken = signIn("13800010003");
        addTitle(invoiceToken(appToken, "330102199001010013"), "张三");
        Activity hub = hub(appToken, "330102199001010013");
        Activity trips = open(hub, R.id.rl_trip_list);
        RecyclerView rides = list(trips, R.id.rv_trip);
        assertEquals(10, rides.getAdapter().getItemCount());
        row(rides, 0);
        // Scrolling far past the end loads the further pages; all records the total once they are
        // in.
        rides.scrollBy(0, 100000);
        settled();
        int all = rides.getAdapter().getItemCount();
        assertTrue(all > 10);

        // Choose-all selects every loaded ride and shows the count; a second tap clears the
        // selection and hides the count.
        click(trips, R.id.ll_choose_all);
        assertEquals("已选择" + all + "条", text(trips, R.id.tv_select_num));
        click(trips, R.id.ll_choose_all);
        assertEquals(View.GONE, trips.findViewById(R.id.tv_select_num).getVisibility());
        // Choosing two rows by hand leaves the choose-all box unchecked.
        row(rides, 0).performClick();
        idle();
        row(rides, 1).performClick();
        idle();
        assertEquals("已选择2条", text(trips, R.id.tv_select_num));
        assertFalse(((CheckBox) trips.findViewById(R.id.cb_choose_all)).isChecked());
        String first = ((TextView) row(rides, 0).findViewById(R.id.price_text)).getText().toString();
        String second = ((TextView) row(rides, 1).findViewById(R.id.price_text)).getText().toString();
        // Prices read as "x 元"; the apply screen must show their sum, built by double
        // concatenation, so 3.0 and 4.0 give "7.0元".
        double total = Double.parseDouble(first.replace(" 元", "")) + Double.parseDouble(second.replace(" 元", ""));

        click(trips, R.id.btn_next);
        Activity apply = next(trips);
        assertEquals(InvoiceApplyActivity.class, apply.getClass());
        assertEquals(total + "元", text(apply, R.id.tatol_text));
        Activity titles = open(apply, R.id.ll_invoice_title_list);
        assertEquals(InvoiceTitleListActivity.class, titles.getClass());
        row(list(titles, R.id.rv_title), 0).performClick();
        // The title list returns the chosen title to the apply screen as an activity result.
        returnResult(apply, titles);
        assertEquals("张三", text(apply, R.id.title_title));

        type(apply, R.id.remark_text, "差旅");
        click(apply, R.id.btn_submit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The confirm sheet shows the title's type; the title added with invoiceType 0 is shown as
        // 个人.
        assertEquals("个人", ((TextView) sheet.findViewById(R.id.tv_invoice_type)).getText().toString());
        sheet.findViewById(R.id.btn_dialog_submit).performClick();
        waitFor(() -> "申请成功".equals(toast()));
        assertTrue(apply.isFinishing());
        // A successful application finishes the apply screen and returns to the hub.
        assertEquals(InvoiceMainActivity.class, next(apply).getClass());

        Activity again = open(hub, R.id.rl_trip_list);
        row(list(again, R.id.rv_trip), 0);
        list(again, R.id.rv_trip).scrollBy(0, 100000);
        settled();
        // The two invoiced rides drop out of the list, so the full count shrinks by two.
        assertEquals(all - 2, list(again, R.id.rv_trip).getAdapter().getItemCount());
    }

    @Test
    public void noRideChosenStaysOnTheRides() throws Exception {
        Activity trips = open(hub(signIn("13800010004"), "330102199001010014"), R.id.rl_trip_list);
        click(trips, R.id.btn_next);
        assertEquals("请选择行程", toast());
        // With no ride chosen, next shows a toast and starts nothing.
        assertEquals(null, shadowOf(trips).getNextStartedActivity());
    }

    @Test
    public void aRefreshAfterEveryRideWasInvoicedElsewhereEmptiesTheRides() throws Exception {
        String appToken = signIn("13800010011");
        Activity trips = open(hub(appToken, "330102199001010021"), R.id.rl_trip_list);
        assertEquals(10, list(trips, R.id.rv_trip).getAdapter().getItemCount());
        // Invoices every ride, up to 100, through the service while the screen still shows the old
        // list.
        issued(appToken, "330102199001010021", 100);

        // After the refresh the list is empty and the empty-state notice shows.
        refreshed(trips.findViewById(R.id.swipe_layout));
        settled();
        assertEquals(0, list(trips, R.id.rv_trip).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, trips.findViewById(R.id.tv_notice).getVisibility());
    }

    @Test
    public void anIssuedInvoiceShowsItsStateRidesAndPdf() throws Exception {
        String appToken = signIn("13800010005");
        // Issues one invoice for the two newest rides before the history is opened.
        issued(appToken, "330102199001010015", 2);
        Activity history = open(hub(appToken, "330102199001010015"), R.id.rl_history_invoice_list);
        assertEquals(InvoiceHistoryListActivity.class, history.getClass());
        View row = row(list(history, R.id.rv_history), 0);
        assertEquals("已成功", ((TextView) row.findViewById(R.id.item_tv_status)).getText().toString());
        row.performClick();
        Activity info = next(history);
        assertEquals(InvoiceHistoryInfoActivity.class, info.getClass());
        assertEquals("已成功", text(info, R.id.tv_status));
        assertEquals("包含2条行程信息", text(info, R.id.tv_order_title));
        // The issued invoice offers a reissue.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_reapply).getVisibility());

        // The invoice button sends the invoice page's address in an ACTION_VIEW intent; fetching
        // it checks the page holds the invoice-number label.
        click(info, R.id.btn_info);
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(fetch(ServerSetting.url(view.getDataString())).contains("发票号码"));

        Activity rides = open(info, R.id.ll_order_title);
        assertEquals(InvoiceHistoryInfoTripActivity.class, rides.getClass());
        assertEquals(2, list(rides, R.id.rv_trip).getAdapter().getItemCount());
        // a pull to refresh shows the rides once
        refreshed(rides.findViewById(R.id.swipe_layout));
        settled();
        assertEquals(2, list(rides, R.id.rv_trip).getAdapter().getItemCount());
        // The submit button here opens the PDF download link, and the fetched content starts with
        // the PDF header.
        click(rides, R.id.btn_submit);
        Intent pdf = shadowOf(rides).getNextStartedActivity();
        assertTrue(pdf.getDataString().startsWith("https://invoice.example:8088/pdf/downloadPdf?id="));
        assertTrue(fetch(ServerSetting.url(pdf.getDataString())).startsWith("%PDF-1.4"));
    }

    @Test
    public void anInvoiceIsReissuedOnceAndASecondReissueIsRefused() throws Exception {
        String appToken = signIn("13800010006");
        // The title is added with the token issued returns, making it the user's second title,
        // which is picked at row 1 below.
        addTitle(issued(appToken, "330102199001010016", 2), "李四");
        Activity hub = hub(appToken, "330102199001010016");
        Activity history = open(hub, R.id.rl_history_invoice_list);
        row(list(history, R.id.rv_history), 0).performClick();
        Activity info = next(history);

        // Runs the same reissue flow twice: the first answer is success, the second the once-only
        // refusal.
        for (String answer : new String[]{"申请成功", "每张发票仅限重开1次"}) {
            click(info, R.id.btn_reapply);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("仅限1次重开，是否重开？", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Activity apply = next(info);
            // The apply screen is opened in reissue mode through the isRe extra.
            assertTrue(apply.getIntent().getBooleanExtra("isRe", false));
            Activity titles = open(apply, R.id.ll_invoice_title_list);
            row(list(titles, R.id.rv_title), 1).performClick();
            returnResult(apply, titles);
            assertEquals("李四", text(apply, R.id.title_title));
            click(apply, R.id.btn_submit);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_submit).performClick();
            waitFor(() -> answer.equals(toast()));
        }

        Activity after = open(hub, R.id.rl_history_invoice_list);
        RecyclerView invoices = list(after, R.id.rv_history);
        // After the reissue the history holds two invoices: the new one first, under the new
        // title, and the original with the reversed status.
        assertEquals(2, invoices.getAdapter().getItemCount());
        assertEquals("重开成功", ((TextView) row(invoices, 0).findViewById(R.id.item_tv_status)).getText().toString());
        assertEquals("李四", ((TextView) row(invoices, 0).findViewById(R.id.item_tv_type)).getText().toString());
        assertEquals("已冲红", ((TextView) row(invoices, 1).findViewById(R.id.item_tv_status)).getText().toString());
    }

    @Test
    public void invoiceTitlesAreAddedEditedAndDeleted() throws Exception {
        Activity titles = open(hub(signIn("13800010007"), "330102199001010017"), R.id.rl_invoice_title_list);
        RecyclerView rows = list(titles, R.id.rv_title);
        // clickAnd returns the activity, so next() sees what the click started.
        Activity add = next(clickAnd(titles, R.id.btn_add));
        assertEquals(InvoiceTitleInfoActivity.class, add.getClass());
        assertEquals("添加抬头", text(add, R.id.tv_title));
        type(add, R.id.et_title, "杭州某某科技有限公司");
        // The tax id is typed with spaces, and the edit screen later shows it without them.
        type(add, R.id.et_tax, "9133 0100 MA2H");
        type(add, R.id.et_phone, "13900001111");
        type(add, R.id.et_mail, "tax@example.com");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());

        // reload resumes the list, so the titles load again.
        reload(titles);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        Activity edit = next(titles);
        assertEquals("编辑抬头", text(edit, R.id.tv_title));
        assertEquals("91330100MA2H", text(edit, R.id.et_tax));
        type(edit, R.id.et_title, "杭州某某科技股份有限公司");
        click(edit, R.id.btn_update);
        waitFor(edit::isFinishing);

        reload(titles);
        assertEquals("杭州某某科技股份有限公司",
                ((TextView) row(rows, 0).findViewById(R.id.item_tv_name)).getText().toString());
        row(rows, 0).performClick();
        Activity delete = next(titles);
        click(delete, R.id.btn_delete);
        waitFor(delete::isFinishing);
        reload(titles);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aTitleNeedsATaxIdOfSevenToNineteenAndAnElevenDigitPhone() throws Exception {
        Activity titles = open(hub(signIn("13800010008"), "330102199001010018"), R.id.rl_invoice_title_list);
        Activity add = next(clickAnd(titles, R.id.btn_add));
        // Checks run in order: name, then tax id length, then phone.
        click(add, R.id.btn_submit);
        assertEquals("请输入名称", toast());
        type(add, R.id.et_title, "某公司");
        type(add, R.id.et_tax, "123456");
        type(add, R.id.et_phone, "13900001111");
        click(add, R.id.btn_submit);
        // A 6-character tax id is refused; a 7-character one passes on to the phone check.
        assertEquals("税号长度必须在6-20之间", toast());
        type(add, R.id.et_tax, "1234567");
        type(add, R.id.et_phone, "1390000111");
        click(add, R.id.btn_submit);
        // A 10-digit phone is refused, and the screen stays open.
        assertEquals("请输入正确的手机号码", toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anExpiredInvoiceTokenGoesBackToTheHub() throws Exception {
        Activity hub = hub(signIn("13800010009"), "330102199001010019");
        // The admin call for this identification makes the next history request answer as expired.
        admin("invoice/expire?identification=330102199001010019");
        Activity history = open(hub, R.id.rl_history_invoice_list);
        assertEquals("登录已过期，请重新打开APP", toast());
        assertTrue(history.isFinishing());
        // The expired reply finishes the history screen and goes back to the hub.
        assertEquals(InvoiceMainActivity.class, next(history).getClass());
    }

    @Test
    public void theHelpPageShowsTheUsageNotes() throws Exception {
        Activity help = open(hub(signIn("13800010010"), "330102199001010020"), R.id.rl_invoice_help_list);
        assertEquals(InvoiceWebActivity.class, help.getClass());
        assertEquals("使用须知", text(help, R.id.tv_activity_title));
        String page = ServerSetting.url("https://invoice.example:8099/Help.html");
        assertEquals(page, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The help page is also fetched directly, to check it holds the once-only reissue note.
        assertTrue(fetch(page).contains("每张已开具的发票仅限重开1次"));
    }

    /**
     * Returns its argument, so a click and next() can be chained.
     */
    static Activity clickAnd(Activity a, int id) {
        click(a, id);
        return a;
    }

    /** The title list comes back to the front and loads again. */
    static void reload(Activity titles) throws Exception {
        // Calls onResume directly through instrumentation, as coming back to the front would, then
        // waits for the reload.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(titles);
        settled();
    }

    /** Plain GET of a page the browser or a web view would load. */
    static String fetch(String url) throws Exception {
        // Reads the whole body as one token; an empty body gives "".
        Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String out = in.hasNext() ? in.next() : "";
        in.close();
        return out;
    }
}
