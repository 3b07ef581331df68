/*
 * Tests the Mine tab: the profile header, which entries require login, and the logout on an
 * expired token. openMine launches the main activity, taps the third tab and drains the looper,
 * and other test classes reuse it as their starting point. GATED and SCREENS are parallel arrays:
 * when signed out, entry i starts login; when signed in, it starts screen i.
 */
package com.midanor.hzmetro.home;

import static com.midanor.hzmetro.home.HomeViews.started;
import static com.midanor.hzmetro.home.HomeViews.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.MyWebActicvty;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.ticket.RecordActivity;
import com.midanor.hzmetro.feature.user.AboutUsActivity;
import com.midanor.hzmetro.feature.user.FeedbackActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.feature.user.StationCollectionActivity;
import com.midanor.hzmetro.feature.user.ThirdPartActivity;
import com.midanor.hzmetro.feature.user.UserInfoActivity;
import com.midanor.hzmetro.metro.unionpay.ui.BankCardActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;

public class MineTabTest extends AppTestCase {

    /**
     * Package-private so that InvoiceEntryTest and SettingsTest start from the same screen. idle()
     * lets the tab switch finish before any view is read.
     */
    static Activity openMine() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        return main;
    }


    /**
     * Must stay index-aligned with SCREENS; adding an entry to one array without the other breaks
     * the signed-in loop.
     */
    private static final int[] GATED = {R.id.lay_order, R.id.lay_collection, R.id.lay_third, R.id.lay_info,
            R.id.layout_bankcard, R.id.layout_card};
    private static final Class<?>[] SCREENS = {RecordActivity.class, StationCollectionActivity.class, ThirdPartActivity.class,
            UserInfoActivity.class, BankCardActivity.class, MyCardActivity.class};

    @Test
    public void profileShowsTheSignedInUserFromTheServer() throws Exception {
        signIn("13800006201");
        final Activity main = openMine();
        // Polls because the name arrives from the server after the tab shows. The phone is checked
        // once the name is in, and the name is also saved to preferences.
        waitFor(() -> text(main, R.id.tv_username).equals("用户6201"));
        assertEquals("13800006201", text(main, R.id.tv_phone));
        assertEquals("用户6201", MySharedPreference.get("name", ""));
    }

    @Test
    public void entriesOpenTheirScreensBehindTheLoginGateExceptAboutFeedbackAndLostAndFound() throws Exception {
        Activity main = openMine();
        // Signed out, the header shows the login/register prompt.
        assertEquals("登录丨注册", text(main, R.id.tv_username));
        // Each gated entry, clicked while signed out, must start the login screen.
        for (int id : GATED) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), target(started(main)));
        }
        main.findViewById(R.id.lay_suggest).performClick();
        assertEquals(FeedbackActivity.class.getName(), target(started(main)));

        main.findViewById(R.id.lay_about).performClick();
        Activity about = next(main);
        assertEquals(AboutUsActivity.class, about.getClass());
        // The version string must appear somewhere in the about screen's view tree.
        assertTrue(texts(about.getWindow().getDecorView()).contains("V3.6.0"));

        main.findViewById(R.id.layout_swzl).performClick();
        Activity lostFound = next(main);
        assertEquals(MyWebActicvty.class, lostFound.getClass());
        // The web view is read as the first child of the content frame, not by an id.
        WebView page = (WebView) ((ViewGroup) lostFound.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ServerSetting.url("http://lostfound.example/hz_lost_goods_web_passenger_app/index.html"),
                shadowOf(page).getLastLoadedUrl());

        // Signs in on the same activity; the entries then open their own screens without
        // relaunching the tab.
        signIn("13800006202");
        for (int i = 0; i < GATED.length; i++) {
            main.findViewById(GATED[i]).performClick();
            assertEquals(SCREENS[i].getName(), target(started(main)));
        }
    }

    @Test
    public void anExpiredTokenLogsOutToLogin() throws Exception {
        signIn("13800006203");
        // Overwriting the stored token with one the server does not know makes the profile request
        // fail as expired.
        MySharedPreference.save("userid", "a-token-the-server-no-longer-knows");
        Activity main = openMine();
        // On that failure the app empties the stored token, starts login, stores "1" under index
        // and shows the expiry toast.
        waitFor(() -> MySharedPreference.get("userid", "").isEmpty());
        assertEquals(LoginActivity.class.getName(), target(started(main)));
        assertEquals("1", MySharedPreference.get("index", ""));
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
    }
}
