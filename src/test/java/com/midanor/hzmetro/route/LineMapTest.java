/*
 * Tests the network map page that LineMapActivity shows in a WebView. The test fetches the same
 * HTML itself, pulls out its links and passes them to the web view's client, as the page would
 * when navigating. Detail links open the station's route detail screen. Station-select links open
 * a picker for a result, with request code 1 for the start and 2 for the end, and the picked
 * station is pushed back into the page through a javascript: URL. A buy link opens the order
 * screen and closes the map. Picking the same station at both ends is refused with a toast.
 */
package com.midanor.hzmetro.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.feature.ticket.CreateOrderActivity;
import com.midanor.hzmetro.feature.ticket.LineMapActivity;
import com.midanor.hzmetro.ticket.TicketBuyTest;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineMapTest extends AppTestCase {

    private static final String PAGE = ServerSetting.base() + "/transit-map.example/map/";

    private static Activity lineMap() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_query).performClick();
        final Activity query = next(main);
        // The query screen shows four items once loaded.
        waitFor(() -> ((LinearLayout) query.findViewById(R.id.item)).getChildCount() == 4);
        // a line's own stations seen first (4号线) leave the pickers the whole network
        ((LinearLayout) query.findViewById(R.id.item)).getChildAt(2).performClick();
        final ListView line4 = next(query).findViewById(R.id.list);
        // The line's seven stations must load before the map opens, so that the pickers offer the
        // whole network.
        waitFor(() -> line4.getAdapter().getCount() == 7);
        query.findViewById(R.id.iv_image).performClick();
        Activity map = next(query);
        assertEquals(LineMapActivity.class, map.getClass());
        return map;
    }

    private static WebView web(Activity map) {
        // The web view is added at runtime as the first child of this frame.
        return (WebView) ((FrameLayout) map.findViewById(R.id.frameLayoutTicketApp)).getChildAt(0);
    }

    /** The page navigates to a link: the web view asks its client, which loads it and sees it start. */
    private static void navigate(WebView web, String href) throws Exception {
        // Resolves the href against PAGE and percent-encodes its non-ASCII bytes. For example,
        // "detail?name=龙翔桥" becomes PAGE plus that query with each Chinese character as three %XX
        // triples.
        String url = encode(new URL(new URL(PAGE), href).toString());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // shouldOverrideUrlLoading and then onPageStarted, as the web view calls them for a
        // navigation; idle runs any work they post.
        client.shouldOverrideUrlLoading(web, url);
        client.onPageStarted(web, url, null);
        idle();
    }

    /** The page's link of the given kind whose text contains the given part. */
    private static String link(String page, String kind, String part) {
        // Captures hrefs made of the kind, a "?" and a query. The HTML entity &amp; is turned back
        // into & before the link is used.
        Matcher m = Pattern.compile("href=\"(" + kind + "\\?[^\"]*)\"").matcher(page);
        while (m.find()) {
            if (m.group(1).contains(part)) {
                return m.group(1).replace("&amp;", "&");
            }
        }
        throw new AssertionError("no " + kind + " link with " + part);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Bytes of ASCII characters pass through, while each byte of a multi-byte UTF-8
            // character, which is negative as a Java byte, becomes an uppercase %XX.
            sb.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    private static void pick(Activity map, String href, int requestCode, String name) throws Exception {
        navigate(web(map), href);
        // The select link must start the picker for a result with the expected request code before
        // a station is chosen.
        assertEquals(requestCode, shadowOf(map).peekNextStartedActivityForResult().requestCode);
        TicketBuyTest.choose(map, name);
    }

    @Test
    public void networkPictureOpensThePageWhoseLinksOpenAStationPickStationsAndBuy() throws Exception {
        Activity map = lineMap();
        WebView web = web(map);
        // The web view loads PAGE, the same URL the test fetches.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        String page = fetch(PAGE);

        navigate(web, link(page, "detail", "name=龙翔桥"));
        Activity detail = next(map);
        assertEquals(RouteDetailActivity.class, detail.getClass());
        // The detail link passes the station's id, 105 for 龙翔桥, and its name as the title.
        assertEquals("105", detail.getIntent().getStringExtra("id"));
        assertEquals("龙翔桥", detail.getIntent().getStringExtra("title"));

        pick(map, link(page, "selectStation", "start=1"), 1, "龙翔桥");
        // After the start pick, the page is called with the start fields filled (id 105, number
        // 0105) and the stop fields empty.
        assertEquals("javascript:getStationInfoFromOutSide('strStartID=105&strStartName=龙翔桥&strStopID=&strStopName="
                + "&strStartNum=0105&strEndNum=')", shadowOf(web).getLastLoadedUrl());
        pick(map, link(page, "selectStation", "start=0"), 2, "武林门");
        // The page's own script builds the buy link from both stations. Since the script does not
        // run here, the test navigates an equivalent link it builds itself.
        assertTrue(page.contains("'buyTicket?from=map"));

        // the buy link the page's script makes from both stations
        navigate(web, "buyTicket?type=1&count=1&strStartID=105&strStartName=龙翔桥&strStopID=205&strStopName=武林门"
                + "&strStartNum=0105&strEndNum=0206");
        Intent order = shadowOf(map).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order intent carries type "3", the start id, the end name and the end number taken
        // from the link.
        assertEquals("3", order.getStringExtra("type"));
        assertEquals("105", order.getStringExtra("startid"));
        assertEquals("武林门", order.getStringExtra("endname"));
        assertEquals("0206", order.getStringExtra("endnum"));
        assertTrue(map.isFinishing());
        // Buying also finishes the map screen, and the routeQuery preference under key "x" reads
        // empty.
        assertEquals("", MySharedPreference.get("routeQuery", "x", map));
    }

    @Test
    public void theSameStationAtBothEndsIsRefused() throws Exception {
        Activity map = lineMap();
        // Reads the page from the URL the web view last loaded.
        String page = fetch(shadowOf(web(map)).getLastLoadedUrl());
        pick(map, link(page, "selectStation", "start=1"), 1, "城站");
        pick(map, link(page, "selectStation", "start=0"), 2, "城站");
        // Choosing 城站 as both start and end is refused with this toast.
        assertEquals("不能选择同样的站点购票", toast());
    }
}
