/*
 * Tests password reset from the login screen's "forgot password" link. findPass registers the
 * phone, clears the stored token so the account is logged out, and follows the link. It requests
 * an SMS code and types it in. The tests then set new passwords and check the outcome both on
 * screen and through a direct repository login. repo builds the user repository from the app's
 * local and remote data sources, and other test classes import it.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.LoginTest.app;
import static com.midanor.hzmetro.user.RegisterTest.openLogin;
import static com.midanor.hzmetro.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.data.repos.UserRepo;
import com.midanor.hzmetro.data.source.local.LocalUserDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.feature.user.FindPassActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;

import org.junit.Test;

public class FindPassTest extends AppTestCase {

    static UserRepo repo() {
        return UserRepo.getInstance(LocalUserDataSource.getInstance(app()), RemoteUserDataSource.getInstance());
    }

    /** Login screen of a logged-out account with its phone typed, "forgot password", a code sent. */
    private static Activity findPass(String phone) throws Exception {
        signIn(phone);
        // Emptying the token logs the account out while the phone stays remembered, which lets the
        // reset screen pre-fill it.
        MySharedPreference.save("userid", "", app());
        Activity login = openLogin();
        login.findViewById(R.id.tv_findpass).performClick();
        Activity find = next(login);
        assertEquals(FindPassActivity.class, find.getClass());
        assertEquals(phone, ((EditText) find.findViewById(R.id.et_phone)).getText().toString());
        Button code = find.findViewById(R.id.bt_code);
        code.performClick();
        // The countdown label shows the code request went out, so the code can now be read.
        waitFor(() -> code.getText().toString().endsWith("s后重新获取"));
        type(find, R.id.et_code, verificationCode(phone));
        return find;
    }

    @Test
    public void resetWithTheSmsCodeSetsTheNewPasswordAndOpensMain() throws Exception {
        String phone = "13800005201";
        Activity find = findPass(phone);
        type(find, R.id.pass1, "newpass1");
        type(find, R.id.pass2, "newpass1");
        find.findViewById(R.id.bt_next).performClick();

        waitFor(find::isFinishing);
        Intent intent = shadowOf(find).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // A fresh 64-character token is saved, so the user is logged in after the reset.
        assertEquals(64, MySharedPreference.get("userid", "", find).length());
        // blockingFirst throws if the login fails, so this line proves the new password works.
        repo().login(phone, Tools.SHA512Raw("newpass1")).blockingFirst();
        try {
            repo().login(phone, Tools.SHA512Raw("secret1")).blockingFirst();
            fail("the old password still works");
        } catch (RuntimeException expected) {
            // blockingFirst rethrows a RuntimeException as it is and wraps a checked one, so the
            // server's message is read from the cause when there is one.
            assertEquals("密码错误", expected.getCause() != null ? expected.getCause().getMessage() : expected.getMessage());
        }
    }

    @Test
    public void confirmationMustMatch() throws Exception {
        Activity find = findPass("13800005202");
        type(find, R.id.pass1, "newpass1");
        type(find, R.id.pass2, "newpass2");
        find.findViewById(R.id.bt_next).performClick();
        // The toast is read right after the click with no wait, and nothing is started.
        assertEquals("新密码和确认密码不一致，请重新输入", toast());
        assertNull(shadowOf(find).getNextStartedActivity());
    }
}
