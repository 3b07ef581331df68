/*
 * Checks, through the stub server's log, that logging in reports the device and logging out
 * removes it. The test signs in, then blanks the saved userid so that the profile block opens the
 * login screen. After login it reads the uid and client id the app saved and waits for a log line
 * naming them together with DeviceId.getDeviceId(). The same uid is then used to wait for the
 * removal line once log-out is confirmed.
 */
package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.UserInfoActivity;
import com.midanor.hzmetro.util.DeviceId;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/**
 * The UnionPay device report LoginActivity sends once logged in, and the unregister call
 * UserInfoActivity makes on log-out (UnionPayUtils.kt).
 */
public class DeviceReportTest extends UnionPayCase {

    private static String serverLog() throws Exception {
        // Reads the admin log over HTTP from the base URL in the ServerSetting.PROPERTY system
        // property. The \A delimiter makes the whole stream one token.
        Scanner in = new Scanner(new URL(System.getProperty(ServerSetting.PROPERTY) + "/_admin/log").openStream(), "UTF-8");
        // An empty log has no token, so an empty string is returned instead.
        String log = in.useDelimiter("\\A").hasNext() ? in.next() : "";
        in.close();
        return log;
    }

    /** Mine tab → the profile block: the login screen, or the profile once logged in. */
    private static Activity profileBlock() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        main.findViewById(R.id.lay_info).performClick();
        return next(main);
    }

    @Test
    public void theDeviceIsReportedAfterLogInAndDroppedAtLogOut() throws Exception {
        signIn("13800140901");
        MySharedPreference.save("userid", "", com.midanor.hzmetro.MetroApplication.getInstance());
        Activity login = profileBlock();
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.check).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        // Read only after the login screen finishes, once the app has stored these values.
        String uid = MySharedPreference.get("uid", "");
        String clientId = MySharedPreference.get("clientid", ""); // handed out by the push stand-in
        waitFor(() -> serverLog().contains("unionpay device of user " + uid + ": " + DeviceId.getDeviceId() + " / " + clientId));

        Activity profile = profileBlock();
        assertEquals(UserInfoActivity.class, profile.getClass());
        profile.findViewById(R.id.tv_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_yes).performClick();
        waitFor(() -> serverLog().contains("unionpay device of user " + uid + " removed"));
    }
}
