/*
 * Launches the app against the stub server and checks the home tab. It covers the banner's three
 * slides and what a tap on each opens, the tip marquee and latest-activity card, the shortcuts'
 * target screens, the login gate on tickets, and the location explainer on first start. Most
 * targets are only read from recorded intents; only the second banner link is started, to see the
 * URL its web screen loads.
 */
package com.midanor.hzmetro.home;

import static com.midanor.hzmetro.home.HomeViews.started;
import static com.midanor.hzmetro.home.HomeViews.tapBannerPage;
import static com.midanor.hzmetro.home.HomeViews.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.home.NewsActivity;
import com.midanor.hzmetro.feature.home.ThemeEventActivity;
import com.midanor.hzmetro.feature.home.ThemeEventDetailActivity;
import com.midanor.hzmetro.feature.home.TravelGuideActivity;
import com.midanor.hzmetro.feature.routeQuery.RouteQueryActivity;
import com.midanor.hzmetro.feature.routeQuery.SiteQueryActivity;
import com.midanor.hzmetro.feature.ticket.CreateOrderActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.jsbridge.view.BwtWebViewActivity;
import com.midanor.hzmetro.privacy.HomePermissionDialog;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTabTest extends AppTestCase {

    @Test
    public void bannerShowsTheSlidesAndATapOpensNewsOrTheSlidesPage() throws Exception {
        Activity main = launch();
        final View banner = main.findViewById(R.id.banner);
        // waitFor keeps running the main looper and lets network answers arrive until the pager
        // has an adapter; the three pages counted next come from the stub server's data.
        waitFor(() -> HomeViews.pager(banner).getAdapter() != null);
        assertEquals(3, HomeViews.pager(banner).getAdapter().getCount());

        tapBannerPage(banner, 1);
        // started only reads the recorded intent and leaves NewsActivity unstarted. next, used for
        // page 2, actually starts the web screen so its views can be read.
        Intent news = started(main);
        assertEquals(NewsActivity.class.getName(), target(news));
        assertEquals("news", news.getStringExtra("type"));

        tapBannerPage(banner, 2);
        Activity web = next(main);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("5号线南段开通运营", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.frag_container)).getChildAt(0);
        assertEquals(ServerSetting.url("https://transit-app.example/transit2-web/new/client/phone?op=newsDetail&id=3"),
                shadowOf(page).getLastLoadedUrl());

        // a slide without a link opens nothing
        tapBannerPage(banner, 3);
        // getNextStartedActivity consumes each intent it returns, and the earlier taps were
        // already read, so null means the third tap recorded nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tipMarqueeAndLatestActivityCardWhichOpensItsDetail() throws Exception {
        Activity main = launch();
        final TextView tips = main.findViewById(R.id.tv_lottery_title);
        final FrameLayout card = main.findViewById(R.id.fl_activity);
        // The card counts as ready when it holds exactly one child, the item view whose tv_title
        // and tv_type are read below.
        waitFor(() -> tips.getText().length() > 0 && card.getChildCount() == 1);
        assertTrue(tips.getText().toString().contains("请全程佩戴好随身物品"));
        assertTrue(!tips.getText().toString().contains("春节"));
        assertEquals("我的地铁故事摄影大赛", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("图集", ((TextView) card.findViewById(R.id.tv_type)).getText().toString());

        card.getChildAt(0).performClick();
        Intent detail = started(main);
        assertEquals(ThemeEventDetailActivity.class.getName(), target(detail));
        assertEquals("1", detail.getStringExtra(main.getString(R.string.p_id)));
    }

    @Test
    public void shortcutsOpenTheirScreensAndTicketsAskForLoginFirst() throws Exception {
        Activity main = launch();
        // Before signIn no token is stored, so the ticket shortcut records a LoginActivity start
        // instead of an order screen.
        main.findViewById(R.id.tv_ticket).performClick();
        assertEquals(LoginActivity.class.getName(), target(started(main)));

        int[] shortcuts = {R.id.tv_query, R.id.tv_timetable, R.id.tv_information, R.id.tv_go_activity, R.id.tv_travel, R.id.image_ride_guide};
        Class<?>[] screens = {RouteQueryActivity.class, RouteQueryActivity.class, SiteQueryActivity.class, ThemeEventActivity.class,
                TravelGuideActivity.class, BwtWebViewActivity.class};
        // Only the two route-query shortcuts carry an index extra, 1 and 2, which tells them apart
        // although both open RouteQueryActivity. The others must carry none, so getStringExtra
        // returns null.
        String[] index = {"1", "2", null, null, null, null};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            Intent intent = started(main);
            assertEquals(screens[i].getName(), target(intent));
            assertEquals(index[i], intent.getStringExtra("index"));
        }

        // signIn stores the token in the pref the screens read, so the same running activity now
        // opens CreateOrderActivity with type 2.
        signIn("13800006001");
        main.findViewById(R.id.tv_ticket).performClick();
        Intent ticket = started(main);
        assertEquals(CreateOrderActivity.class.getName(), target(ticket));
        assertEquals("2", ticket.getStringExtra("type"));
    }

    @Test
    public void locationExplainerShowsOnFirstOpenAndAgreeingAsksForThePermission() throws Exception {
        launch();
        Dialog explainer = ShadowDialog.getLatestDialog();
        assertTrue(explainer instanceof HomePermissionDialog && explainer.isShowing());

        // disagreeing keeps nothing: the next start explains again
        explainer.findViewById(R.id.btn_disagree).performClick();
        assertTrue(!explainer.isShowing());
        // With a default of false, this check holds when the flag is unset or false after the
        // disagree.
        assertTrue(!MySharedPreference.get("key_home_permission", false));
        Activity again = launch();
        explainer = ShadowDialog.getLatestDialog();
        assertTrue(explainer.isShowing());

        explainer.findViewById(R.id.btn_agree_apply).performClick();
        assertTrue(!explainer.isShowing());
        // With a default of true, this check passes when the flag is true or unset; it fails only
        // if agreeing stored false.
        assertTrue(MySharedPreference.get("key_home_permission", true));
        // The permission request is read from the second activity, the one that showed this
        // explainer.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }
}
