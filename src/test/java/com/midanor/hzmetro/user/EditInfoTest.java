/*
 * Tests the three profile edit screens (name, phone, password) from the profile page through to
 * the server. The edit helper signs in, opens the profile, waits until the server's user info is
 * shown, taps one edit row and returns the profile and the edit screen. After an edit screen
 * finishes, resume drives the profile's onResume by hand, and only then is the new value looked
 * for on the profile. The phone and password changes are confirmed by logging in through the
 * repository with the new credentials.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.FindPassTest.repo;
import static com.midanor.hzmetro.user.ProfileTest.openProfile;
import static com.midanor.hzmetro.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.EditNameActivity;
import com.midanor.hzmetro.feature.user.EditPassActivity;
import com.midanor.hzmetro.feature.user.EditPhoneActivity;
import com.midanor.hzmetro.util.Tools;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;

public class EditInfoTest extends AppTestCase {

    /** The profile of a signed-in user, its edit row tapped: the edit screen. */
    private static Activity[] edit(String phone, int row) throws Exception {
        signIn(phone);
        Activity info = openProfile();
        // the fresh user info (name included) has arrived before the edit row is tapped
        waitFor(() -> phone.equals(text(info, R.id.tv_phone)) && !text(info, R.id.tv_name).isEmpty());
        // Tapping before the wait above could open the edit screen with the name not yet loaded.
        info.findViewById(row).performClick();
        // Index 0 is the profile and index 1 is the screen the tap started.
        return new Activity[]{info, next(info)};
    }

    /** Back on the profile after the edit screen closed. */
    private static void resume(Activity info) {
        // Robolectric does not return to the profile by itself when the edit screen finishes, so
        // its onResume is called directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
    }

    @Test
    public void newNameIsSavedAndShownOnTheProfile() throws Exception {
        Activity[] screens = edit("13800005401", R.id.ll_edit_name);
        Activity edit = screens[1];
        assertEquals(EditNameActivity.class, edit.getClass());
        // The name field starts with the server's default name, which ends in the phone's last
        // four digits (5401 here).
        assertEquals("用户5401", text(edit, R.id.et_input));
        type(edit, R.id.et_input, "小明");
        edit.findViewById(R.id.btn_sure).performClick();
        waitFor(edit::isFinishing);
        resume(screens[0]);
        waitFor(() -> "小明".equals(text(screens[0], R.id.tv_name)));
    }

    @Test
    public void newPhoneIsConfirmedBySmsAndBecomesTheLogin() throws Exception {
        Activity[] screens = edit("13800005402", R.id.ll_edit_phone);
        Activity edit = screens[1];
        assertEquals(EditPhoneActivity.class, edit.getClass());
        type(edit, R.id.et_phone, "13800005412");
        Button code = edit.findViewById(R.id.bt_code);
        code.performClick();
        // Once the button shows its countdown text, the code has been sent and verificationCode
        // can read it.
        waitFor(() -> code.getText().toString().endsWith("s后重新获取"));
        type(edit, R.id.et_code, verificationCode("13800005412"));
        edit.findViewById(R.id.btn_sure).performClick();
        waitFor(edit::isFinishing);
        resume(screens[0]);
        waitFor(() -> "13800005412".equals(text(screens[0], R.id.tv_phone)));
        // blockingFirst throws if the login fails, so this call is the assertion that the new
        // phone logs in with the unchanged password.
        repo().login("13800005412", Tools.SHA512Raw("secret1")).blockingFirst();
    }

    @Test
    public void newPasswordReplacesTheOldOne() throws Exception {
        Activity edit = edit("13800005403", R.id.ll_edit_pass)[1];
        assertEquals(EditPassActivity.class, edit.getClass());
        type(edit, R.id.et_pass, "secret1");
        type(edit, R.id.pass1, "secret9");
        type(edit, R.id.pass2, "secret9");
        edit.findViewById(R.id.btn_sure).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        // The old password is the one signIn set up (secret1), and the login with secret9 succeeds
        // only if the change took effect.
        repo().login("13800005403", Tools.SHA512Raw("secret9")).blockingFirst();
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
        Activity edit = edit("13800005404", R.id.ll_edit_pass)[1];
        // secret2 is not the account's password, so the server rejects the change.
        type(edit, R.id.et_pass, "secret2");
        type(edit, R.id.pass1, "secret9");
        type(edit, R.id.pass2, "secret9");
        edit.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        // The screen stays open after the refusal, so the user can retype.
        assertFalse(edit.isFinishing());
    }
}
