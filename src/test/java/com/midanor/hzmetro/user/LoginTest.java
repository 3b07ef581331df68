/*
 * Tests the login screen, reached from the Mine tab while logged out. loginAs first registers the
 * phone and clears its token. It fills in the password, ticks the terms and taps login. Each test
 * then checks where control goes next and what was saved in preferences: the token, the user's
 * name and the flag that marks a login opened by another screen.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.RegisterTest.openLogin;
import static com.midanor.hzmetro.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    /** A registered account that is logged out again; the login screen, password typed, terms ticked. */
    private static Activity loginAs(String phone, String password) throws Exception {
        signIn(phone);
        // Clearing the token logs the account out while keeping the remembered phone.
        MySharedPreference.save("userid", "", app());
        Activity login = openLogin();
        // the last phone logged in with is filled in
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        type(login, R.id.et_pass, password);
        // The terms box must be ticked or login is refused (see termsMustBeTicked).
        login.findViewById(R.id.check).performClick();
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void logInSavesTheTokenAndUserThenReturnsToMain() throws Exception {
        Activity login = loginAs("13800005101", "secret1");
        waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags are compared as a whole, so main must be started with exactly CLEAR_TOP and
        // SINGLE_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        // The saved token is 64 characters long.
        assertEquals(64, MySharedPreference.get("userid", "", login).length());
        assertEquals("用户5101", MySharedPreference.get("name", "", login));
    }

    @Test
    public void openedByAScreenThatNeedsLoginItOnlyFinishes() throws Exception {
        // This flag is set before login, so login finishes back to the screen that asked for it
        // instead of starting main.
        MySharedPreference.save("fromactivity", "1", app());
        Activity login = loginAs("13800005102", "secret1");
        waitFor(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The default "x" tells a key that is missing apart from one saved as empty; the flag must
        // be saved as "" once it has been used.
        assertEquals("", MySharedPreference.get("fromactivity", "x", login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = loginAs("13800005103", "secret2");
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A failed login leaves the token empty.
        assertEquals("", MySharedPreference.get("userid", "", login));
    }

    @Test
    public void termsMustBeTicked() throws Exception {
        Activity login = openLogin();
        type(login, R.id.et_phone, "13800005104");
        type(login, R.id.et_pass, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请同意服务", toast());
        // peek checks that nothing was started without taking the intent off the queue.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /**
     * Shared by the other user tests to get the Robolectric application.
     */
    static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
