/*
 * Tests the cross-city cards through the intercon SDK. Each test signs in through the SDK and sets
 * User.registered and SignPay.signed to decide how registration and contract signing answer. It
 * then expands a card group by its title and follows the screens from authorization to contract to
 * code. Further checks cover the QR payload, paged ride records, Bluetooth gating and offline
 * saving for Shanghai, and the logout that clears the SDK's stored data. Where a refresh timer
 * matters, a TestScheduler is installed as the Rx computation scheduler before the code screen
 * opens, and advancing it is the only way the timer moves.
 */
package com.midanor.hzmetro.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.bean.AccessOrderBean;
import com.midanor.hzmetro.metro.intercon.ui.InterCommRecordActivity;
import com.midanor.hzmetro.metro.xuzhou.ui.XuZhouOpenCardSuccessActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.metro.intercon.ui.CommAuthActivity;
import com.midanor.hzmetro.metro.intercon.ui.CommPayContactActivity;
import com.obneto.iafc.intercon.Comm;
import com.obneto.iafc.intercon.SignPay;
import com.obneto.iafc.intercon.User;

import iafc.sdk.internal.core.net.InterconApi;
import intercon.sdk.core.impl.store.SdkStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The cross-city cards (Shanghai 2, Ningbo 4, Wenzhou 6, Xuzhou 9) over the intercon SDK stand-in.
 */
public class CrossCityTest extends RideTestCase {

    @Test
    public void ningboRegistersSignsItsContractAndShowsItsCode() throws Exception {
        signInWithSdk("13800001241");
        MyCardActivity cards = openMyCards();
        // The group index is looked up by title, so the test does not depend on where the Ningbo
        // group sits in the list.
        Activity auth = tapCard(cards, groupOf(cards, "宁波地铁卡"), 0);
        assertEquals(CommAuthActivity.class, auth.getClass());
        assertText("欢迎您开通宁波轨道乘车码", auth, R.id.textView4);
        // the city has not accepted the user yet
        auth.findViewById(R.id.tv_get_card).performClick();
        // While User.registered is false, the first claim attempt ends in the not-registered toast
        // and the screen stays open.
        waitFor(() -> "用户不存在或实名信息不完整".equals(ShadowToast.getTextOfLatestToast()));
        User.registered = true;
        auth.findViewById(R.id.tv_get_card).performClick();
        // Once registration succeeds, the auth screen finishes and starts the contract screen.
        waitFor(auth::isFinishing);
        Activity contract = next(auth);
        assertEquals(CommPayContactActivity.class, contract.getClass());
        // not signed in Alipay yet
        contract.findViewById(R.id.iv_go_authorize).performClick();
        waitFor(() -> "签约失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed signing keeps the contract screen open so the user can retry.
        assertFalse(contract.isFinishing());
        SignPay.signed = true;
        contract.findViewById(R.id.iv_go_authorize).performClick();
        waitFor(contract::isFinishing);
        Activity code = next(contract);
        assertEquals(ProduceCodeActivity.class, code.getClass());
        // The code screen receives the city's card type as an int extra, 4 for Ningbo.
        assertEquals(4, code.getIntent().getIntExtra("cardType", 0));
        waitFor(() -> codeShown(code));
        byte[] content = qrBytes(code.findViewById(R.id.qr_code));
        assertEquals(2, content[0]);
        // Cross-city payloads put the organisation id at offset 2, with its length in byte 1.
        assertEquals("ningbo_metro", new String(content, 2, content[1], StandardCharsets.UTF_8));
    }

    /** Expands a cross-city group and waits for its card's registration and contract query. */
    private static int expand(MyCardActivity cards, String title) throws Exception {
        int group = groupOf(cards, title);
        // The dialog that is showing before the click is kept, so the wait can tell the query's
        // new loading dialog from an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        group(cards, group).performClick();
        // the query shows My cards' loading dialog until it is answered
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        return group;
    }

    /** A registered, signed card: expanding its group finds it open, and tapping it opens the code. */
    private static ProduceCodeActivity openCode(MyCardActivity cards, String title) throws Exception {
        int group = expand(cards, title);
        // The group's status line must read as open before the card is tapped; otherwise the tap
        // would lead to another screen.
        assertEquals("已开通", texts(group(cards, group).findViewById(R.id.tv_open_status)).get(0));
        ProduceCodeActivity code = (ProduceCodeActivity) tapCard(cards, group, 0);
        waitFor(() -> codeShown(code));
        return code;
    }

    /**
     * An open Xuzhou card with 12 rides: its code, then its records screen with both pages of ten
     * loaded.
     */
    private static Activity twelveXuzhouRides(String phone) throws Exception {
        signInWithSdk(phone);
        // Both flags are set before My cards opens, so the group's query reports the card as
        // registered and signed.
        User.registered = true;
        SignPay.signed = true;
        ProduceCodeActivity code = openCode(openMyCards(), "徐州地铁卡");
        assertEquals(9, code.getIntent().getIntExtra("cardType", 0));
        byte[] content = qrBytes(code.findViewById(R.id.qr_code));
        String org = new String(content, 2, content[1], StandardCharsets.UTF_8);
        // The user id follows the org id, with its length byte right after it; for "xuzhou_metro",
        // byte 1 is 12, the org id fills bytes 2 to 13, byte 14 holds the user-id length, and the
        // user id starts at 15.
        String user = new String(content, 3 + content[1], content[2 + content[1]], StandardCharsets.UTF_8);
        assertEquals("xuzhou_metro", org);
        long now = System.currentTimeMillis();
        // Records twelve rides from oldest (i = 11) to newest (i = 0). Ride i enters (i + 1) hours
        // before now and exits one minute short of i hours before now, at an exit station whose
        // name ends in i, with a fare of 200; for i = 11 that means entry 12 h ago and exit 11 h 1
        // min ago.
        for (int i = 11; i >= 0; i--) {
            InterconApi.recordRide(org, user, "徐州火车站", now - 3600000L * (i + 1), "彭城广场" + i, now - 3600000L * i - 60000, 200);
        }
        code.findViewById(R.id.iv_head_img).performClick();
        Activity records = next(code);
        assertEquals(InterCommRecordActivity.class, records.getClass());
        RecyclerView list = records.findViewById(R.id.list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page brings ten rows.
        waitFor(() -> rows.getData().size() == 10);
        // Scrolling to position 10 triggers the load of the second page, which adds the remaining
        // two rows.
        list.scrollToPosition(10);
        waitFor(() -> rows.getData().size() == 12);
        return records;
    }

    @Test
    public void anOpenXuzhouCardShowsItsCodeAndItsRidesTenAPage() throws Exception {
        Activity records = twelveXuzhouRides("13800001242");
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) records.findViewById(R.id.list)).getAdapter();
        // Row 11, the last of the twelve, is the ride recorded with i = 11, and its subject joins
        // the entry and exit stations with a hyphen.
        assertEquals("徐州火车站-彭城广场11", ((AccessOrderBean.OrderListBean) rows.getData().get(11)).getTradeSubject());
    }

    @Test
    public void afterPullingToRefreshTheXuzhouRidesLoadTheSecondPageAgain() throws Exception {
        Activity records = twelveXuzhouRides("13800001248");
        RecyclerView list = records.findViewById(R.id.list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The refresh replaces the twelve rows with the first page of ten, after which scrolling
        // must fetch page two again.
        refreshed(records.findViewById(R.id.refresh_layout));
        waitFor(() -> rows.getData().size() == 10);
        list.scrollToPosition(10);
        waitFor(() -> rows.getData().size() == 12);
    }

    @Test
    public void afterSigningInAlipayTheSuccessScreenOpensTheXuzhouCode() throws Exception {
        signInWithSdk("13800001243");
        User.registered = true;
        MyCardActivity cards = openMyCards();
        Activity contract = tapCard(cards, expand(cards, "徐州地铁卡"), 0);
        assertEquals(CommPayContactActivity.class, contract.getClass());
        SignPay.signed = true;
        contract.findViewById(R.id.iv_go_authorize).performClick();
        waitFor(contract::isFinishing);
        // Alipay hands the user back through the return URL the Xuzhou tools gave it
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("xzmetro://"));
        back.setPackage(contract.getPackageName());
        ResolveInfo target = contract.getPackageManager().resolveActivity(back, 0);
        back.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity success = start(back);
        assertEquals(XuZhouOpenCardSuccessActivity.class, success.getClass());
        // The success screen's button finishes that screen and opens the Xuzhou code.
        success.findViewById(R.id.tv_go_card).performClick();
        waitFor(success::isFinishing);
        Activity code = next(success);
        assertEquals(9, code.getIntent().getIntExtra("cardType", 0));
        waitFor(() -> codeShown(code));
    }

    /** Taps the code once the screen allows it (QR_MR_SEC after the last one). */
    private static void tapCodeLater(ProduceCodeActivity code, TestScheduler clock) {
        // Advances the test clock and runs the posted UI work so the screen accepts a manual
        // refresh before the tap.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        code.findViewById(R.id.qr_code).performClick();
    }

    @Test
    public void aCodeRequestAfterTheSdkSessionEndedStartsTheSdkAgain() throws Exception {
        signInWithSdk("13800001244");
        User.registered = true;
        SignPay.signed = true;
        MyCardActivity cards = openMyCards();
        TestScheduler clock = new TestScheduler();
        // Installed before openCode so the code screen's refresh timers are created on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ProduceCodeActivity code = openCode(cards, "温州地铁卡");
        // The first code's drawable is kept so that a later change proves a new code was drawn.
        Drawable first = ((ImageView) code.findViewById(R.id.qr_code)).getDrawable();
        // the platform's session ends (every query now answers 1104)
        Comm.unInitSDK(code);
        tapCodeLater(code, clock);
        // A different drawable after the tap shows that the SDK was started again and a new code
        // was fetched despite the ended session.
        waitFor(() -> ((ImageView) code.findViewById(R.id.qr_code)).getDrawable() != first);
        assertTrue(code.findViewById(R.id.qr_code).isShown());
    }

    @Test
    public void aLapsedContractShowsTheAuthorizeViewWhichLeadsToRegistration() throws Exception {
        signInWithSdk("13800001245");
        User.registered = true;
        SignPay.signed = true;
        MyCardActivity cards = openMyCards();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ProduceCodeActivity code = openCode(cards, "宁波地铁卡");
        // The contract lapses after the code is shown, so only the next refresh sees it.
        SignPay.signed = false;
        tapCodeLater(code, clock);
        // The refresh swaps the code for the authorize view, which is polled for because the query
        // is asynchronous.
        waitFor(() -> code.findViewById(R.id.authorize_bottom_text) != null);
        assertText("开通宁波轨道乘车码后即可扫码乘车，请先授权", code, R.id.no_card_text);
        code.findViewById(R.id.authorize_bottom_text).performClick();
        Activity auth = next(code);
        assertEquals(CommAuthActivity.class, auth.getClass());
        // The auth screen is told which city organisation to register with through the orgID
        // extra.
        assertEquals("ningbo_metro", auth.getIntent().getStringExtra("orgID"));
    }

    @Test
    public void shanghaiAsksForBluetoothAndShowsItsCodeOnceItIsOn() throws Exception {
        signInWithSdk("13800001246");
        User.registered = true;
        SignPay.signed = true;
        // Storage permission is granted up front, so the only thing blocking the Shanghai code is
        // Bluetooth.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyCardActivity cards = openMyCards();
        int group = expand(cards, "上海地铁卡");
        ProduceCodeActivity code = (ProduceCodeActivity) tapCard(cards, group, 0);
        // The test waits for both the code screen's error button and the Bluetooth dialog.
        waitFor(() -> code.findViewById(R.id.qr_code_err_button) != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog bluetooth = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须开启蓝牙才能正常使用扫码乘车功能", shadowOf(bluetooth).getMessage().toString());
        // The positive button asks the system to enable Bluetooth through a started-for-result
        // intent.
        bluetooth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent enable = shadowOf(code).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // the user switches Bluetooth on
        shadowOf(code.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        code.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(code).receiveResult(enable, Activity.RESULT_OK, null);
        waitFor(() -> codeShown(code));
        // The Bluetooth dialog must be gone once the code is drawn.
        assertFalse(bluetooth.isShowing());

        // Closing the code screen makes the Shanghai library let go of the screen it was given.
        assertNotNull(com.zenvono.library.SHQRLib.getActivity());
        code.findViewById(R.id.iv_finish).performClick();
        close(code);
        // After the screen closes, the library holds no activity.
        assertNull(com.zenvono.library.SHQRLib.getActivity());
    }

    @Test
    public void theShanghaiCodeIsSavedForUseWithoutTheNetwork() throws Exception {
        signInWithSdk("13800001248");
        User.registered = true;
        SignPay.signed = true;
        // Permission, mounted storage, BLE support and an enabled adapter are all in place before
        // the screen opens, so the code is drawn without the Bluetooth dialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyCardActivity cards = openMyCards();
        ProduceCodeActivity code = (ProduceCodeActivity) tapCard(cards, expand(cards, "上海地铁卡"), 0);
        waitFor(() -> codeShown(code));
        // Exactly one file ending in metro_qr.metro must be in the library's city folder under
        // external storage.
        java.io.File[] saved = new java.io.File(com.zenvono.library.util.FileUtils.getExternalStoragePath(), com.zenvono.library.SHQRLib.getCityName())
                .listFiles((dir, name) -> name.endsWith("metro_qr.metro"));
        assertTrue(saved != null && saved.length == 1);
        close(code);
    }

    @Test
    public void aSessionEndedElsewhereLogsOutAndEndsTheCrossCitySdk() throws Exception {
        String phone = "13800001247";
        signInWithSdk(phone);
        User.registered = true;
        SignPay.signed = true;
        openCode(openMyCards(), "宁波地铁卡");
        // the password is reset on another device, which ends this device's session
        phoneApi("op=sendResetVerifyCode&userName=" + phone);
        // The new password is hashed with SHA512Raw and sent as both password fields, along with
        // the verification code the reset request produced.
        String password = com.midanor.hzmetro.util.Tools.SHA512Raw("secret2");
        phoneApi("op=resetPassword&userName=" + phone + "&password1=" + password + "&password2=" + password
                + "&verifyCode=" + verificationCode(phone));
        Activity main = launch();
        // This tab click triggers the session check, and the next started activity is expected to
        // be the login screen.
        main.findViewById(R.id.tv_three).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout must clear the stored user id and code parameters as well as the SDK's card info
        // and environment.
        assertEquals("", MySharedPreference.get("userid", "", main));
        assertNull(MySharedPreference.getCodeParam(main));
        assertEquals("", SdkStore.getCardInfo(main));
        assertEquals("", SdkStore.getEnvironment(main));
    }
}
