package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;

import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.repos.UserRepo;
import com.midanor.hzmetro.data.source.local.LocalUserDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource;
import com.midanor.hzmetro.metro.unionpay.UnionPayUtilsKt;
import com.midanor.hzmetro.util.DeviceId;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

/**
 * The UnionPay device report LoginActivity sends once logged in, and the unregister call
 * UserInfoActivity makes on log-out (UnionPayUtils.kt), as those screens call them.
 */
public class DeviceReportTest extends UnionPayCase {

    private static String serverLog() throws Exception {
        Scanner in = new Scanner(new URL(System.getProperty(ServerSetting.PROPERTY) + "/_admin/log").openStream(), "UTF-8");
        String log = in.useDelimiter("\\A").hasNext() ? in.next() : "";
        in.close();
        return log;
    }

    @Test
    public void theDeviceIsReportedAfterLogInAndDroppedAtLogOut() throws Exception {
        Activity main = launch(); // the push stand-in hands out the client id
        String token = signIn("13800140901");
        // LoginActivity: log in, then the user info (which keeps "uid"), then the report.
        UserRepo.getInstance(LocalUserDataSource.getInstance(main), RemoteUserDataSource.getInstance()).getUserInfo(token).blockingFirst();
        String uid = MySharedPreference.get("uid", "");
        String clientId = MySharedPreference.get("clientid", "");
        assertFalse(clientId.isEmpty());
        UnionPayUtilsKt.postDeviceInfo(main.getApplicationContext());
        waitFor(() -> serverLog().contains("unionpay device of user " + uid + ": " + DeviceId.getDeviceId2() + " / " + clientId));

        // UserInfoActivity's log-out, before the token is dropped.
        UnionPayUtilsKt.unregister((LifecycleOwner) main, uid, token);
        waitFor(() -> serverLog().contains("unionpay device of user " + uid + " removed"));
    }
}
