package com.midanor.hzmetro.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.jsbridge.view.BwtWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The hybrid web container opened from the home tab's ride-guide image. A WebView runs no script
 * under Robolectric, so each test does the page's part: it sends the prompt message the page's
 * bridge.js sends (jsbridge://module:port/method?{json}) to the container's WebChromeClient and
 * reads the answer the bridge evaluates in the page.
 */
public class BwtWebViewTest extends AppTestCase {
    /**
     * Addresses are given as the app names them, and ServerSetting.url maps them to what the
     * WebView actually loads.
     */
    private static final String RIDE_GUIDE = "https://app.example/travelAssistant/3301/index.html";
    private static final String RULES = "https://app.example/travelAssistant/3301/rules.html";

    /**
     * call pre-increments, so the first port in a test is 101.
     */
    private int port = 100;

    private static Activity openRideGuide() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.image_ride_guide).performClick();
        Activity web = next(main);
        assertEquals(BwtWebViewActivity.class, web.getClass());
        return web;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.bwt_web_view);
    }

    private static String navTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.jsbridge_nav_tv_title)).getText().toString();
    }

    /** Sends a page call and returns the port its answer comes back on. */
    private String call(Activity activity, String module, String method, String params) {
        // A new port per call lets answer tell this call's reply apart from earlier ones.
        String p = String.valueOf(++port);
        WebView view = webView(activity);
        // The prompt is raised against the last loaded URL. The JsPromptResult callback does
        // nothing, since the reply is read from evaluated script.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, shadowOf(view).getLastLoadedUrl(),
                "jsbridge://" + module + ":" + p + "/" + method + "?" + params, "", new JsPromptResult(done -> { }));
        return p;
    }

    /** The last message the bridge sent to the page, once one for the port has come. */
    private static JSONObject answer(Activity activity, final String port) throws Exception {
        final WebView view = webView(activity);
        waitFor(() -> {
            // Only the latest script is checked, so the wait is met only while this port's message
            // is the most recent one.
            String js = shadowOf(view).getLastEvaluatedJavascript();
            return js != null && js.contains("\"port\":\"" + port + "\"");
        });
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("JSBridge._handleMessageFromNative("));
        // The JSON is the text between the first '(' and the last ')'; for
        // JSBridge._handleMessageFromNative({...}) that is {...}, even if the JSON itself holds
        // parentheses.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    /** What the page does first: auth.config with the modules it uses. */
    private void config(Activity activity) throws Exception {
        // The page declares the modules it will use, and status 1 means the container accepted
        // them.
        JSONObject a = answer(activity, call(activity, "auth", "config", "{\"jsApiList\":[\"navigator\",\"page\",\"runtime\"]}"));
        assertEquals(1, a.getInt("status"));
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void rideGuideImageOpensTheContainerOnTheGuidePage() throws Exception {
        Activity web = openRideGuide();
        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        // The WebView loads the guide address as mapped by ServerSetting.url.
        assertEquals(ServerSetting.url(RIDE_GUIDE), loaded);
        String page = fetch(loaded);
        assertTrue(page.contains("<title>乘车指南</title>"));
        // Both the page and its bridge.js must be served, and the script must define the function
        // the container calls back.
        assertTrue(fetch(loaded.replace("index.html", "bridge.js")).contains("_handleMessageFromNative"));
        // the WebView reports the page's title; the container has no title of its own, so it shows it
        shadowOf(webView(web)).getWebChromeClient().onReceivedTitle(webView(web), "乘车指南");
        assertEquals("乘车指南", navTitle(web));
        config(web);
    }

    @Test
    public void pageStartShowsACloseButtonThatClosesTheContainer() throws Exception {
        Activity web = openRideGuide();
        WebView view = webView(web);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // No page really loads under Robolectric, so the start and finish callbacks are replayed
        // by hand.
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded);
        View close = web.findViewById(R.id.jsbridge_nav_iv_left);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void setNavTitleChangesTheTitleBar() throws Exception {
        Activity web = openRideGuide();
        config(web);
        // A non-empty subTitle makes the subtitle view visible with that text.
        call(web, "navigator", "setNavTitle", "{\"title\":\"杭州乘车指南\",\"subTitle\":\"3301\"}");
        assertEquals("杭州乘车指南", navTitle(web));
        TextView sub = web.findViewById(R.id.jsbridge_nav_tv_subtitle);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals("3301", sub.getText().toString());
    }

    @Test
    public void clickableTitleSendsItsClicksToThePage() throws Exception {
        Activity web = openRideGuide();
        config(web);
        // clickable "1" shows the arrow and keeps port p as the channel for later title clicks.
        String p = call(web, "navigator", "setNavTitle", "{\"title\":\"线路\",\"clickable\":\"1\"}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.jsbridge_nav_iv_arrow).getVisibility());
        web.findViewById(R.id.jsbridge_nav_layout_title).performClick();
        JSONObject event = answer(web, p);
        assertEquals(1, event.getInt("status"));
        // The click comes back on the setNavTitle port with status 1 and which 0.
        assertEquals(0, event.getJSONObject("result").getInt("which"));
    }

    @Test
    public void callsBeforeAuthConfigAreRefused() throws Exception {
        Activity web = openRideGuide();
        // No config comes before this call, so the bridge refuses it and the title stays
        // untouched.
        JSONObject a = answer(web, call(web, "navigator", "setNavTitle", "{\"title\":\"x\"}"));
        assertEquals(0, a.getInt("status"));
        assertEquals("请先调用auth.config", a.getString("msg"));
        assertEquals("", navTitle(web));
    }

    @Test
    public void pagePushOpensASecondContainer() throws Exception {
        Activity web = openRideGuide();
        config(web);
        call(web, "page", "push", "{\"url\":\"hybrid://web?url=" + Uri.encode(RULES) + "\",\"params\":{\"title\":\"乘客守则\"}}");
        Activity second = next(web);
        assertEquals(BwtWebViewActivity.class, second.getClass());
        assertEquals(ServerSetting.url(RULES), shadowOf(webView(second)).getLastLoadedUrl());
        assertEquals("乘客守则", navTitle(second));
        // The first container stays open underneath the second.
        assertFalse(web.isFinishing());
    }

    @Test
    public void pagePushOfAWebLinkOpensTheBrowser() throws Exception {
        Activity web = openRideGuide();
        config(web);
        // A plain https URL is not opened in a container but handed to the system as an
        // ACTION_VIEW intent.
        call(web, "page", "push", "{\"url\":\"" + RULES + "\"}");
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(RULES), intent.getData());
    }

    @Test
    public void pagePopClosesTheContainer() throws Exception {
        Activity web = openRideGuide();
        config(web);
        call(web, "page", "push", "{\"url\":\"hybrid://web?url=" + Uri.encode(RULES) + "\"}");
        Activity second = next(web);
        // The second container is configured on its own before it calls pop.
        config(second);
        // pop answers status 1 and finishes only the container that called it.
        JSONObject a = answer(second, call(second, "page", "pop", "{}"));
        assertEquals(1, a.getInt("status"));
        assertTrue(second.isFinishing());
        assertFalse(web.isFinishing());
    }

    @Test
    public void getAppVersionAnswersTheAppsVersion() throws Exception {
        Activity web = openRideGuide();
        config(web);
        JSONObject a = answer(web, call(web, "runtime", "getAppVersion", "{}"));
        assertEquals(1, a.getInt("status"));
        assertEquals("3.6.0", a.getJSONObject("result").getString("version"));
        assertEquals(360, a.getJSONObject("result").getInt("versionCode"));
    }

    @Test
    public void unknownModuleOrMethodAnswersNotFound() throws Exception {
        Activity web = openRideGuide();
        config(web);
        // An unknown method in a known module and an unknown module both get status 0, with a
        // message naming module.method.
        JSONObject a = answer(web, call(web, "runtime", "getBatteryLevel", "{}"));
        assertEquals(0, a.getInt("status"));
        assertEquals("未找到方法 runtime.getBatteryLevel", a.getString("msg"));
        a = answer(web, call(web, "share", "open", "{}"));
        assertEquals("未找到方法 share.open", a.getString("msg"));
    }

    @Test
    public void hookedBackGoesToThePageInsteadOfClosing() throws Exception {
        Activity web = openRideGuide();
        config(web);
        // After hookSysBack the back key goes to the page: the press is reported on this port and
        // the container stays open.
        String p = call(web, "navigator", "hookSysBack", "{}");
        web.onBackPressed();
        assertEquals(1, answer(web, p).getInt("status"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void backWithoutHookOrHistoryClosesTheContainer() throws Exception {
        Activity web = openRideGuide();
        // With no hook and no WebView history, back closes the container.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void offlineTheContainerShowsTheErrorPage() throws Exception {
        Activity main = launch();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the container loads the bundled error page
        // instead of the guide.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.image_ride_guide).performClick();
        Activity web = next(main);
        assertEquals("file:///android_asset/html/webview_error.html", shadowOf(webView(web)).getLastLoadedUrl());
    }
}
