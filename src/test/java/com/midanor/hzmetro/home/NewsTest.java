/*
 * Tests the news lists: the news tab on the main screen, with paging and opening an item, and the
 * news screen a banner slide opens, which lists one type with pull-to-refresh. loadedUrl reads the
 * last URL loaded by the web view inside WebActivity, which is how each test checks which article
 * opened.
 */
package com.midanor.hzmetro.home;

import static com.midanor.hzmetro.home.HomeViews.row;
import static com.midanor.hzmetro.home.HomeViews.tapBannerPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.WebActivity;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.home.NewsActivity;

import org.junit.Test;

public class NewsTest extends AppTestCase {

    /**
     * The web view is taken as the first child of frag_container, found by position rather than
     * id.
     */
    private static String loadedUrl(Activity web) {
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.frag_container)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void newsTabListsTwentyANewestFirstLoadsTheNextPageAtTheBottomAndOpensAnItem() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_find).performClick();
        idle();
        final RecyclerView list = main.findViewById(R.id.rv_find);
        // The first page holds 20 items; waiting on the count covers the asynchronous load.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("地铁集团召开年度安全工作会议", ((TextView) row(list, 0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("2019-06-28", ((TextView) row(list, 0).findViewById(R.id.text_time)).getText().toString());

        // Swiping up at the end requests the next page, which adds 4 items for 24 in all.
        HomeViews.swipeUp(list);
        waitFor(() -> list.getAdapter().getItemCount() == 24);

        // The third row (index 2) is the item whose title and id=3 detail URL are expected below.
        row(list, 2).performClick();
        Activity web = next(main);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("5号线南段今日开通运营", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ServerSetting.url("https://transit-api.example/transit2-web/new/client/phone?op=newsDetail&id=3"), loadedUrl(web));
    }

    @Test
    public void bannerNewsLinkListsOnlyThatTypeUnderItsTitle() throws Exception {
        Activity main = launch();
        final android.view.View banner = main.findViewById(R.id.banner);
        // The banner pager gets its adapter only once the banner data loads; a tap before that
        // would hit nothing.
        waitFor(() -> HomeViews.pager(banner).getAdapter() != null);
        // Slide 1 opens the news screen for one type, and the screen's title is that type's name.
        tapBannerPage(banner, 1);
        Activity news = next(main);
        assertEquals(NewsActivity.class, news.getClass());
        assertEquals("集团新闻", ((TextView) news.findViewById(R.id.tvTitle)).getText().toString());
        final RecyclerView list = news.findViewById(R.id.rv);
        // The filtered list holds six items of that type.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("地铁志愿者服务队成立五周年", ((TextView) row(list, 1).findViewById(R.id.text_title)).getText().toString());

        // a pull from the top reloads the list, and the spinner stops once it is in
        final SwipeRefreshLayout refresh = news.findViewById(R.id.srf);
        HomeViews.pullDown(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // A refresh replaces the list rather than appending to it, so the count stays 6.
        assertEquals(6, list.getAdapter().getItemCount());

        row(list, 1).performClick();
        Activity web = next(news);
        // Row 1 of the filtered list opens the detail with id=6.
        assertEquals(ServerSetting.url("https://transit-app.example/transit2-web/new/client/phone?op=newsDetail&id=6"), loadedUrl(web));
    }
}
