/*
 * Tests the theme events: the list under a banner, signing up for an event, and posting photos to
 * an event's page. openList launches the main screen, opens the event list and waits for its rows.
 * openDetail taps a row and waits for the detail screen to add its web view. bottom and page read
 * the detail's action button and the last loaded URL; most checks go through them, since both
 * change after server replies. pickPhotos drives the picker screen by handing it file URIs as clip
 * data.
 */
package com.midanor.hzmetro.home;

import static com.midanor.hzmetro.home.HomeViews.row;
import static com.midanor.hzmetro.home.HomeViews.started;
import static com.midanor.hzmetro.home.HomeViews.tapBannerPage;
import static com.midanor.hzmetro.home.HomeViews.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.home.ThemeEventActivity;
import com.midanor.hzmetro.feature.home.ThemeEventDetailActivity;
import com.midanor.hzmetro.feature.home.ThemeEventShareActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

public class ThemeEventTest extends AppTestCase {

    /**
     * The count of five includes the banner row, since event rows start at position 1.
     */
    private static Activity openList() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_go_activity).performClick();
        Activity list = next(main);
        assertEquals(ThemeEventActivity.class, list.getClass());
        final RecyclerView rows = list.findViewById(R.id.rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        return list;
    }

    /** The activity detail at list position (1 = the first activity, under the banner). */
    private static Activity openDetail(Activity list, int position) throws Exception {
        row((RecyclerView) list.findViewById(R.id.rv), position).performClick();
        final Activity detail = next(list);
        // The detail adds its web view to frameLayout only after loading; waiting for a child
        // keeps page() from reading an empty frame.
        waitFor(() -> ((ViewGroup) detail.findViewById(R.id.frameLayout)).getChildCount() > 0);
        return detail;
    }

    private static String bottom(Activity detail) {
        return ((TextView) detail.findViewById(R.id.text_bottom)).getText().toString();
    }

    private static String page(Activity detail) {
        ViewGroup frame = detail.findViewById(R.id.frameLayout);
        // Reads the newest child, so the check follows whichever web view was added last.
        return shadowOf((WebView) frame.getChildAt(frame.getChildCount() - 1)).getLastLoadedUrl();
    }

    @Test
    public void listShowsTheActivitiesUnderABannerWhoseSlidesOpenTheirActivity() throws Exception {
        Activity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv);
        // Row 1 is a gallery-type event; row 2 is a sign-up event with one image.
        assertEquals("图集", ((TextView) row(rows, 1).findViewById(R.id.text_type)).getText().toString());
        View second = row(rows, 2);
        assertEquals("地铁开放日参观报名", ((TextView) second.findViewById(R.id.text_title)).getText().toString());
        assertEquals("报名", ((TextView) second.findViewById(R.id.text_type)).getText().toString());
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.ll_images)).getChildCount());

        final View banner = list.findViewById(R.id.banner);
        waitFor(() -> HomeViews.pager(banner).getAdapter() != null);
        // Slide 1 starts the detail for event "2", passed under the p_id string resource as the
        // extra key.
        tapBannerPage(banner, 1);
        Intent detail = started(list);
        assertEquals(ThemeEventDetailActivity.class.getName(), target(detail));
        assertEquals("2", detail.getStringExtra(list.getString(R.string.p_id)));
        // Tapping slide 3 must start nothing.
        tapBannerPage(banner, 3);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void signingUpTurnsTheButtonToSignedUpAndTheServerKeepsIt() throws Exception {
        signIn("13800006101");
        Activity list = openList();
        final Activity detail = openDetail(list, 3);
        assertEquals("地铁安全知识进校园", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The first load carries isAdd=1; after a sign-up the page URL ends with isAdd=0.
        assertTrue(page(detail).endsWith("op=themeActivityDetail&id=3&isAdd=1"));
        // The button text is set only after the sign-up state comes back from the server.
        waitFor(() -> bottom(detail).equals("我要报名"));
        // a second screen opened before the sign-up still offers it
        final Activity stale = openDetail(list, 3);
        waitFor(() -> bottom(stale).equals("我要报名"));

        // Signing up changes the button and reloads the page with isAdd=0.
        detail.findViewById(R.id.text_bottom).performClick();
        waitFor(() -> bottom(detail).equals("已报名"));
        assertTrue(page(detail).endsWith("&isAdd=0"));

        // A newly opened detail reads the signed-up state back from the server.
        final Activity again = openDetail(list, 3);
        waitFor(() -> bottom(again).equals("已报名"));

        // signing up twice: the server refuses and the button stays as it was
        stale.findViewById(R.id.text_bottom).performClick();
        waitFor(() -> "您已报名，请勿重复报名".equals(toast()));
        // After the refusal, the stale screen's button keeps its old text.
        assertEquals("我要报名", bottom(stale));
    }

    @Test
    public void signUpAsksForLoginFirst() throws Exception {
        final Activity detail = openDetail(openList(), 3);
        waitFor(() -> bottom(detail).equals("我要报名"));
        detail.findViewById(R.id.text_bottom).performClick();
        // Signed out, the sign-up button opens login and stores "1" under fromactivity.
        assertEquals(LoginActivity.class.getName(), target(started(detail)));
        assertEquals("1", MySharedPreference.get("fromactivity", ""));
    }

    @Test
    public void sharingPhotosPostsThemToTheActivityPage() throws Exception {
        signIn("13800006102");
        final Activity detail = openDetail(openList(), 1);
        // Event 1's button offers photo posting rather than sign-up.
        waitFor(() -> bottom(detail).equals("我要晒图"));
        detail.findViewById(R.id.text_bottom).performClick();
        Activity share = next(detail);
        assertEquals(ThemeEventShareActivity.class, share.getClass());

        ((EditText) share.findViewById(R.id.et_title)).setText("西湖边的早班车");
        ((EditText) share.findViewById(R.id.et_content)).setText("清晨六点，第一班列车驶出湘湖站。");
        // The counter shows the typed length against the 700 limit; the content typed above is 16
        // characters, punctuation included.
        assertEquals("16-700字", ((TextView) share.findViewById(R.id.tv_num)).getText().toString());
        pickPhotos(share, 2);
        RecyclerView tiles = share.findViewById(R.id.recylerView);
        // Two photos plus the add tile make three tiles.
        waitFor(() -> tiles.getAdapter().getItemCount() == 3);

        share.findViewById(R.id.tv_r).performClick();
        // Posting finishes the share screen, shows the success toast and stores "1" under isAdd.
        waitFor(share::isFinishing);
        assertEquals("成功！", toast());
        assertEquals("1", MySharedPreference.get("isAdd", ""));

        // the next look at the activity reloads its page without counting a reading, and shows the post
        final Activity back = openDetail(openList(), 1);
        assertTrue(page(back).endsWith("&isAdd=0"));
        // Opening the detail leaves isAdd empty again.
        assertEquals("", MySharedPreference.get("isAdd", ""));
        // Fetches the loaded page's HTML to find the posted title and a photo link. The \A
        // delimiter makes the scanner read the whole stream as one token.
        Scanner in = new Scanner(new URL(page(back)).openStream(), "UTF-8").useDelimiter("\\A");
        String html = in.next();
        in.close();
        assertTrue(html.contains("西湖边的早班车") && html.contains("photo.png?n="));
    }

    @Test
    public void sharingChecksTitleThenContentThenPhotos() throws Exception {
        signIn("13800006103");
        final Activity detail = openDetail(openList(), 1);
        waitFor(() -> bottom(detail).equals("我要晒图"));
        detail.findViewById(R.id.text_bottom).performClick();
        Activity share = next(detail);
        EditText title = share.findViewById(R.id.et_title);
        EditText content = share.findViewById(R.id.et_content);
        View publish = share.findViewById(R.id.tv_r);

        // Checks run in the order title, content, photos, so each fix reveals the next toast. The
        // 2-character title is under the minimum of 4, and the 2-character content is under the
        // minimum of 10.
        title.setText("早班");
        content.setText("太短");
        publish.performClick();
        assertEquals("标题字数要在4-25个", toast());
        idle();
        title.setText("西湖边的早班车");
        publish.performClick();
        assertEquals("内容字数要在10-700个", toast());
        idle();
        content.setText("清晨六点，第一班列车驶出湘湖站。");
        publish.performClick();
        assertEquals("请选择要上传的图片", toast());
        idle();
        // Three photos fill all three tiles, with none left for adding.
        pickPhotos(share, 3);
        RecyclerView tiles = share.findViewById(R.id.recylerView);
        waitFor(() -> tiles.getAdapter().getItemCount() == 3);
        // three photos leave no tile to add more; deleting one brings it back
        row(tiles, 0).findViewById(R.id.image_del).performClick();
        // After one photo is deleted, two photos plus the add tile again make three, and the add
        // tile at position 2 has no visible delete button.
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals(View.GONE, row(tiles, 2).findViewById(R.id.image_del).getVisibility());
    }

    /** Taps the add tile and picks n pictures in the system picker. */
    private static void pickPhotos(Activity share, int n) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView tiles = share.findViewById(R.id.recylerView);
        // The add tile is taken to be the last row.
        row(tiles, tiles.getAdapter().getItemCount() - 1).performClick();
        // The tile starts a picker activity, which in turn requests images with
        // startActivityForResult; the test answers that inner request directly.
        Activity picker = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Writes a few header bytes ending in i, so each file's contents differ.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', (byte) i});
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // ClipData takes its first item in the constructor; the rest are added one by one.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Returns the files as the result of the picker's request, as a multi-select gallery
        // would.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }
}
