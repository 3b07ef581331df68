/*
 * Tests the feedback screen: submitting text plus one photo, and the two checks made before
 * sending. openFeedback reaches the screen through the Mine tab. received then reads back what the
 * server stored for a contact phone, so the test can compare content and file size with what was
 * sent. The two refusal tests open the screen directly with no user signed in.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.LoginTest.app;
import static com.midanor.hzmetro.user.ProfileTest.jpeg;
import static com.midanor.hzmetro.user.ProfileTest.write;
import static com.midanor.hzmetro.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.user.FeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

public class FeedbackTest extends AppTestCase {

    /**
     * The tab click is followed by idle so the Mine page is laid out before its suggestion row is
     * tapped.
     */
    private static Activity openFeedback() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        main.findViewById(R.id.lay_suggest).performClick();
        Activity feedback = next(main);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        return feedback;
    }

    /** What the server keeps of the last feedback from a contact. */
    private static JSONObject received(String contact) throws Exception {
        // The server's base URL comes from a system property; the admin endpoint returns the
        // latest feedback for the given contact inside a "data" object.
        URL url = new URL(System.getProperty(ServerSetting.PROPERTY) + "/_admin/feedback?contact=" + contact);
        // The "\A" delimiter makes Scanner return the whole stream as a single token.
        try (Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("data");
        }
    }

    @Test
    public void feedbackWithAPhotoReachesTheServer() throws Exception {
        // The camera permission is granted before the screen opens, so a permission check on the
        // photo path does not stop the flow.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity feedback = openFeedback();
        // logged out: a phone to reply to is asked for
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.lay_phone).getVisibility());
        type(feedback, R.id.et_content, "站内指示很清楚");
        // The counter shows the 7 characters typed against the 800 limit.
        assertEquals("7/800字", text(feedback, R.id.tv_num));

        RecyclerView photos = feedback.findViewById(R.id.recylerView);
        // Before any pick the list holds one item; the pick below raises it to two.
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.getChildAt(0).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.get).performClick();
        // The popup's pick button starts an intermediate screen, and that screen in turn asks for
        // a picked image.
        Activity gallery = start(shadowOf(app()).getNextStartedActivity());
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        File picked = write(new File(app().getCacheDir(), "photo1.jpg"), jpeg(300));
        // The gallery result is delivered to that intermediate screen, as a file URI of the JPEG
        // written just before.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, photos.getAdapter().getItemCount());

        type(feedback, R.id.et_phone, "13800005501");
        feedback.findViewById(R.id.tv_r).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("成功！", toast());
        JSONObject got = received("13800005501");
        // The stored content carries a prefix ending in "#" before the typed text; the failure
        // message prints the whole content.
        assertTrue(got.getString("content"), got.getString("content").endsWith("#站内指示很清楚"));
        // The uploaded file's size on the server equals the picked file's size.
        assertEquals(picked.length(), got.getJSONArray("files").getLong(0));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        Activity feedback = start(new Intent(app(), FeedbackActivity.class));
        feedback.findViewById(R.id.tv_r).performClick();
        // The empty-text check comes before the phone check, since neither field is filled.
        assertEquals("请输入您对我们的建议", toast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void loggedOutFeedbackNeedsAPhone() throws Exception {
        Activity feedback = start(new Intent(app(), FeedbackActivity.class));
        type(feedback, R.id.et_content, "建议");
        feedback.findViewById(R.id.tv_r).performClick();
        // With text present but no user signed in, the missing contact phone is refused.
        assertEquals("请输入您的联系方式", toast());
        assertFalse(feedback.isFinishing());
    }
}
