/*
 * Drives the arrears payment screen end to end against the stub gateway. A helper reaches
 * ArrearActivity through the ride-code screen's banner, and each test first seeds a user and an
 * unpaid ride with UnionPayApi. UnionPayApi.bankAccepts is static state shared with the stub
 * server and decides whether the bank charges, so a test sets it to true only before the step that
 * should succeed. Requests built from the app's own request beans are posted to gateway.do, either
 * to check server state after the screen acts or to change it before the screen reacts.
 */
package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.sign.ConvertUtils;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.unionpay.bean.request.DefaultBankCardBean;
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ;
import com.midanor.hzmetro.metro.unionpay.bean.request.PayBean;
import com.midanor.hzmetro.metro.unionpay.ui.AddBankCardActivity;
import com.midanor.hzmetro.metro.unionpay.ui.ArrearActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.UnionPayApi;

/** Paying arrears (ArrearActivity) from the ride-code screen's arrears banner. */
public class ArrearTest extends UnionPayCase {

    /**
     * Clicks the banner only once it is visible, and returns the activity that click starts,
     * failing unless it is the arrears screen.
     */
    private static Activity arrears() throws Exception {
        Activity screen = rideCodeScreen();
        View banner = screen.findViewById(R.id.rl_union_error);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Activity arrears = next(screen);
        assertEquals(ArrearActivity.class, arrears.getClass());
        return arrears;
    }

    @Test
    public void arrearsArePaidWithTheChosenCardOnceTheBankCharges() throws Exception {
        // The seeded ride enters one hour ago and exits half an hour ago (now minus 3 600 000 and
        // 1 800 000 ms), between stations 101 and 105. The bank does not accept yet, so the ride
        // stays owed.
        long now = System.currentTimeMillis();
        userWithCard("13800140601", true);
        UnionPayApi.ride("13800140601", 101, 105, now - 3600000, now - 1800000);

        Activity arrears = arrears();
        TextView amount = arrears.findViewById(R.id.tv_amount);
        // The reads below expect the default card and the amount already on screen, so they wait
        // for the pay button to become enabled first.
        waitFor(() -> arrears.findViewById(R.id.btn_pay).isEnabled());
        assertEquals("工商银行5679", ((TextView) arrears.findViewById(R.id.tv_bankcard)).getText().toString());
        // The amount must have digits, exactly two decimals, a space and the currency unit, e.g.
        // 12.00 followed by the unit.
        assertTrue(amount.getText().toString().matches("\\d+\\.\\d\\d 元"));
        assertTrue(texts(arrears.findViewById(R.id.rv_list)).contains("湘湖"));

        // The bank declines: the server's message, the arrears stay.
        arrears.findViewById(R.id.btn_pay).performClick();
        // With the bank still declining, the toast carries the server's decline message and the
        // screen stays open for a second try.
        waitFor(() -> "银行卡扣款失败，请更换银行卡".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        UnionPayApi.bankAccepts = true;
        arrears.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> {
            // Idling the main looper by 500 ms inside the condition lets delayed main-thread work,
            // such as the success toast, run before the toast text is compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "支付处理中，马上就可以乘车哦~".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
        });
        // After a successful charge the screen starts ProduceCodeActivity and finishes itself.
        assertEquals(ProduceCodeActivity.class.getName(), shadowOf(arrears).getNextStartedActivity().getComponent().getClassName());
        assertTrue(arrears.isFinishing());

        // Asks the gateway directly for the code status: after payment, biz_content must hold
        // status 0.
        EmptyBizRequ status = new EmptyBizRequ();
        status.setMethod("UnionPayRideService.getQrCodeStatus");
        status.setVersion("1.0.0");
        assertEquals("{\"status\":0}", new JSONObject(post("gateway.do", status)).getString("biz_content"));
    }

    @Test
    public void withNoCardLeftPayingWaitsForACardToBeAdded() throws Exception {
        long now = System.currentTimeMillis();
        userWithCard("13800140602", true);
        UnionPayApi.ride("13800140602", 201, 204, now - 3600000, now - 1800000);
        // Lists the user's cards and unbinds the first, so the user has no card before any screen
        // opens.
        EmptyBizRequ list = new EmptyBizRequ();
        list.setMethod("UserBankCardService.userBankCardList");
        list.setVersion("1.0.0");
        JSONObject card = new JSONArray(new JSONObject(post("gateway.do", list)).getString("biz_content")).getJSONObject(0);
        DefaultBankCardBean unbind = new DefaultBankCardBean();
        unbind.setMethod("UserBankCardService.unBindBankCard");
        unbind.setVersion("1.0.0");
        // The unbind request carries both the card id and its masked number, copied from the list
        // reply.
        unbind.setId(card.getString("id"));
        unbind.setAcc_no_show(card.getString("acc_no_show"));
        post("gateway.do", unbind);

        // Without a card the code screen shows the not-signed view; the arrears are in the records.
        Activity screen = rideCodeScreen();
        screen.findViewById(R.id.iv_head_img).performClick();
        Activity records = next(screen);
        android.support.v7.widget.RecyclerView rows = records.findViewById(R.id.rv_list);
        // Exactly one row is expected: the unpaid trip, listed as an arrears entry.
        waitFor(() -> rows(rows).size() == 1);
        assertTrue(rows(rows).get(0).contains("欠费补缴"));
        rows.getChildAt(0).performClick();
        Activity arrears = next(records);
        waitFor(() -> ((TextView) arrears.findViewById(R.id.tv_amount)).length() > 0);
        // With no card, the card label is empty and paying stays disabled.
        assertEquals("", ((TextView) arrears.findViewById(R.id.tv_bankcard)).getText().toString());
        assertFalse(arrears.findViewById(R.id.btn_pay).isEnabled());

        // Tapping the card row opens a popup. Its add-card entry must close the popup and start
        // AddBankCardActivity.
        arrears.findViewById(R.id.rl_bankcard).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.rl_add_bankcard).performClick();
        assertFalse(pop.isShowing());
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(arrears).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void arrearsSettledMeanwhileLeaveTheListOnResume() throws Exception {
        long now = System.currentTimeMillis();
        userWithCard("13800140603", true);
        UnionPayApi.ride("13800140603", 101, 105, now - 3600000, now - 1800000);

        Activity arrears = arrears();
        // The trip must be listed before the pause, so its absence after resume shows that the
        // list was loaded again.
        waitFor(() -> texts(arrears.findViewById(R.id.rv_list)).contains("湘湖"));

        // While the screen is away, the trip is paid back.
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing first makes the later callActivityOnResume a real pause and resume pair for the
        // screen.
        host.callActivityOnPause(arrears);
        EmptyBizRequ list = new EmptyBizRequ();
        list.setMethod("RideRelationService.arrearRideList");
        list.setVersion("1.0.0");
        // Reads the owed trips to get the trip number that is paid back below.
        JSONObject owed = new JSONObject(new JSONObject(post("gateway.do", list)).getString("biz_content"));
        // The same request object is reused with another method name. The version set above
        // carries over.
        list.setMethod("UserBankCardService.userBankCardList");
        JSONObject card = new JSONArray(new JSONObject(post("gateway.do", list)).getString("biz_content")).getJSONObject(0);
        PayBean pay = new PayBean();
        pay.setMethod("RideRelationService.payBackArrearRide");
        pay.setVersion("1.0.0");
        pay.setId(card.getString("id"));
        pay.setAcc_no_show(card.getString("acc_no_show"));
        pay.setTrip_nos(java.util.Collections.singletonList(owed.getJSONArray("paybackList").getJSONObject(0).getString("trip_no")));
        UnionPayApi.bankAccepts = true;
        // Sent on a fresh OkHttp client with ServerSetting.INTERCEPTOR instead of the post helper.
        // A body holding sub_result 0000 is taken as the pay-back having gone through.
        Request http = new Request.Builder().url("https://pay-gateway.example/unionpay/api/gateway.do")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ConvertUtils.convert2json(pay))).build();
        assertTrue(new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build()
                .newCall(http).execute().body().string().contains("\"sub_result\":\"0000\""));

        // The trip is already paid on the server, so after resume its station must drop out of the
        // list.
        host.callActivityOnResume(arrears);
        waitFor(() -> !texts(arrears.findViewById(R.id.rv_list)).contains("湘湖"));
    }
}
