/*
 * Tests registration from the login screen, plus the helpers the other user tests share. type sets
 * a field's text directly, and openLogin goes through the Mine tab while logged out. The register
 * helper opens the screen directly and requests an SMS code. It waits for the countdown, types the
 * code and passwords, ticks the terms if asked and submits. The tests check that registration
 * starts main and saves the user, and that the code button counts down and resets. Short
 * passwords, unticked terms and a wrong code are each refused with no screen started.
 */
package com.midanor.hzmetro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.RegisterActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RegisterTest extends AppTestCase {

    /**
     * Sets the text with no key events, so the input looks as if it were pasted.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Mine tab, profile row while logged out: the login screen. */
    static Activity openLogin() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        // idle lets the Mine page lay out before the profile row is tapped; while logged out that
        // row opens login.
        idle();
        main.findViewById(R.id.lay_info).performClick();
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static Activity register(String phone, String password, boolean tick) throws Exception {
        Activity reg = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(reg, R.id.et_phone, phone);
        reg.findViewById(R.id.btn_code).performClick();
        // This screen's countdown uses an uppercase "S", unlike the lowercase "s" on the
        // find-password and edit-phone screens.
        waitFor(() -> ((Button) reg.findViewById(R.id.btn_code)).getText().toString().contains("S后"));
        type(reg, R.id.et_code, verificationCode(phone));
        type(reg, R.id.pass1, password);
        type(reg, R.id.pass2, password);
        if (tick) {
            reg.findViewById(R.id.check).performClick();
        }
        reg.findViewById(R.id.btn_register).performClick();
        return reg;
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensMain() throws Exception {
        String phone = "13800005001";
        Activity login = openLogin();
        login.findViewById(R.id.lay_reg).performClick();
        Activity reg = next(login);
        assertEquals(RegisterActivity.class, reg.getClass());
        Button code = reg.findViewById(R.id.btn_code);
        // Before any request the button shows its initial label.
        assertEquals("获取验证码", code.getText().toString());

        type(reg, R.id.et_phone, phone);
        code.performClick();
        waitFor(() -> code.getText().toString().endsWith("S后重新获取"));
        type(reg, R.id.et_code, verificationCode(phone));
        type(reg, R.id.pass1, "secret1");
        type(reg, R.id.pass2, "secret1");
        reg.findViewById(R.id.check).performClick();
        reg.findViewById(R.id.btn_register).performClick();

        // The wait ends as soon as the next screen is queued; peek leaves it there for the get
        // below.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent intent = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(reg.isFinishing());
        assertEquals("注册成功", toast());
        // The phone is saved as the user name, and a 64-character token is saved.
        assertEquals(phone, MySharedPreference.get("userName", "", reg));
        assertEquals(64, MySharedPreference.get("userid", "", reg).length());
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenOffersANewCode() throws Exception {
        Activity reg = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        Button code = reg.findViewById(R.id.btn_code);
        type(reg, R.id.et_phone, "13800005002");
        code.performClick();
        waitFor(() -> code.getText().toString().endsWith("S后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 seconds, 30 or 29 seconds remain, depending on where the first one-second tick
        // fell.
        assertTrue(code.getText().toString(), code.getText().toString().matches("(29|30)S后重新获取"));
        // 31 more seconds makes 61 in total, past the 60-second countdown, so the label returns to
        // its initial text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", code.getText().toString());
    }

    @Test
    public void passwordShorterThanSixIsRefused() throws Exception {
        // "12345" has five characters, one below the six minimum, so the screen refuses it.
        Activity reg = register("13800005003", "12345", true);
        assertEquals("请输入6-14位的有效密码", toast());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void termsMustBeTicked() throws Exception {
        // tick=false leaves the terms box unticked.
        Activity reg = register("13800005004", "secret1", false);
        assertEquals("请同意服务", toast());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        Activity reg = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(reg, R.id.et_phone, "13800005005");
        // No code was requested, so the server rejects "000000"; its message arrives later, which
        // is why it is waited for.
        type(reg, R.id.et_code, "000000");
        type(reg, R.id.pass1, "secret1");
        type(reg, R.id.pass2, "secret1");
        reg.findViewById(R.id.check).performClick();
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
