/*
 * Tests the profile screen: the server's user shown, a new avatar uploaded, log out, and a token
 * that has expired. The avatar test plays both outside apps. It answers the album pick with a JPEG
 * file, then writes the crop output itself at the path the crop intent names. Finally it downloads
 * the avatar the server now serves and compares its bytes with the cropped picture. jpeg and write
 * make picture files and are also used by FeedbackTest.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.LoginTest.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.UserInfoActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ProfileTest extends AppTestCase {

    /** Mine tab, profile row. */
    static Activity openProfile() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        // idle lets the Mine page lay out before its profile row is tapped.
        idle();
        main.findViewById(R.id.lay_info).performClick();
        return next(main);
    }


    /** A picture as a camera or gallery app would save it. */
    static byte[] jpeg(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank (all black) square of the given side, encoded as JPEG; only its bytes and size
        // matter.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    static File write(File file, byte[] data) throws Exception {
        // Parent folders are created first, so a crop output path in a folder that does not exist
        // yet can still be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void profileShowsTheServersUserAndANewAvatarIsUploaded() throws Exception {
        signIn("13800005301");
        Activity info = openProfile();
        assertEquals(UserInfoActivity.class, info.getClass());
        // The name comes from the server, so it is waited for.
        waitFor(() -> "用户5301".equals(text(info, R.id.tv_name)));
        assertEquals("13800005301", text(info, R.id.tv_phone));

        // album, then the crop app writes a 200x200 picture where it was asked to
        info.findViewById(R.id.round_imageview).performClick();
        // Tapping the avatar opens a popup, and its pick button chooses the album.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.get).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = write(new File(app().getCacheDir(), "album.jpg"), jpeg(400));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // An album result makes the app ask for a crop next.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is asked for at 200 pixels wide, matching the 200x200 picture written below.
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        byte[] cropped = jpeg(200);
        // The app gives the crop app an output URI, and the cropped bytes are written to that
        // file's path.
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), cropped);
        // The result carries no data, so the app must read the picture from the output file it
        // named.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The saved photo address changes to the server's avatar location once the upload is done.
        waitFor(() -> MySharedPreference.get("photo", "", info).contains("/_res/avatar"));
        try (InputStream in = new URL(MySharedPreference.get("photo", "", info)).openStream()) {
            // A byte-for-byte match shows the cropped file reached the server unchanged.
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    @Test
    public void logOutClearsTheAccountAfterConfirming() throws Exception {
        signIn("13800005302");
        Activity info = openProfile();
        // Logging out asks for confirmation in a dialog first.
        info.findViewById(R.id.tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出！", ((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString());
        dialog.findViewById(R.id.dialog_yes).performClick();

        assertTrue(info.isFinishing());
        // With "x" as the default, an empty result means each key was saved as "" rather than left
        // missing.
        assertEquals("", MySharedPreference.get("userid", "x", info));
        assertEquals("1", MySharedPreference.get("ishuan", "", info));
        assertEquals("", MySharedPreference.get("lastCardClick", "x", info));
    }

    @Test
    public void aTokenThatExpiredMeanwhileSendsTheUserToLogin() throws Exception {
        signIn("13800005303");
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        // The token is replaced after main has opened, so the profile's user-info request is the
        // first call made with it.
        MySharedPreference.save("userid", "expired-token", app());
        main.findViewById(R.id.lay_info).performClick();
        Activity info = next(main);
        // The profile closes on the rejected token and opens login, and the stored token is
        // cleared.
        waitFor(info::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", MySharedPreference.get("userid", "x", info));
    }
}
