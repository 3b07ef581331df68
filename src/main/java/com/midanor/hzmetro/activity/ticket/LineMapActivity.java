/*
 * Shows a web-hosted metro line map in a WebView built at runtime and turns some of the page's
 * navigations into native actions. HY_init configures the WebView. It loads the bare map when the
 * "type" extra is "1"; otherwise it loads the map with the "url" extra as its query. It then
 * installs a client whose onPageStarted catches URLs containing marker words, parses their query
 * values into the shared list, and copies them into the station fields. Those fields are returned
 * to the caller, sent to another screen or shown in the bottom panel. Stations picked in
 * SelectionRouteActivity come back through onActivityResult and are passed into the page by a
 * JavaScript call.
 */
package com.midanor.hzmetro.activity.ticket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @action:
 * 废弃
 */
@Deprecated
public class LineMapActivity extends AActivity {


    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    /**
     * Not bound from the layout: HY_init creates it and adds it to frameLayout, and onDestroy
     * destroys it and sets it back to null.
     */
    WebView web;

    /**
     * Holds the query values of the last intercepted URL, without their names and in the order
     * they appear. Every branch refills it, so all later reads by index depend on the page keeping
     * that parameter order.
     */
    List<String> list = new ArrayList();
    /**
     * Holds the part of the decoded URL that the parsing loops have not yet consumed.
     */
    String temp = "";
    /**
     * The station fields start empty. onActivityResult treats an empty id as "not chosen yet", and
     * onClick returns whatever values they hold at that moment.
     */
    String startname = "";
    String endname = "";
    String startid = "";
    String endid = "";
    String startnum = "";
    String endnum = "";


    @BindView(R.id.tv_xian)
    TextView tvXian;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.ll_down)
    LinearLayout llDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCanSlideClose = false;
        setContentLayout2Title(R.layout.activity_line_map, getString(R.string.route_map), 1, "");
        // This must run after setContentLayout2Title has installed the layout, and before HY_init,
        // which needs frameLayout.
        ButterKnife.bind(this);

        HY_init();
    }

    /**
     * Sends the six current station values back to the caller with RESULT_OK and closes. The
     * Intent's class is never started; only the caller reads its extras.
     */
    @OnClick(R.id.tv_go)
    public void onClick() {
        Bundle data = new Bundle();
        data.putString("startid", startid);
        data.putString("startname", startname);
        data.putString("endid", endid);
        data.putString("endname", endname);
        data.putString("startnum", startnum);
        data.putString("endnum", endnum);
        Intent intent = new Intent(getApplicationContext(), TicketActivity.class);
        intent.putExtras(data);
        LineMapActivity.this.setResult(RESULT_OK, intent);
        finish();
    }

    void HY_init() {
        // The WebView is created with the application context and added to the container in code.
        web = new WebView(getApplicationContext());
        frameLayout.addView(web);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(false);
        // Together with overview mode, this makes the page open zoomed out to the screen width.
        web.getSettings().setUseWideViewPort(true);     //这个很关键
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        web.getSettings().setDomStorageEnabled(true); //开启本地DOM存储
        web.getSettings().setJavaScriptEnabled(true);//这个很重要
        // Any "type" other than "1" selects query mode. Launching without extras or without a
        // "type" string throws NullPointerException here.
        if (LineMapActivity.this.getIntent().getExtras().getString("type").equals("1")) {
            web.loadUrl(ServerSetting.url(AppHttpUrl.URL + "/map/"));
        } else {
            web.loadUrl(ServerSetting.url(AppHttpUrl.URL + "/map/?" + LineMapActivity.this.getIntent().getExtras().getString("url")));
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page stays blank.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                System.out.println(">>>url>>" + url);
                if (LineMapActivity.this.getIntent().getExtras().getString("type").equals("1")) {
                    if (url.indexOf("buyTicket") > 0) {
                        view.stopLoading();
                        if (list.size() > 0 && list != null) {
                            list.clear();
                        }
                        // Encoded spaces are removed before decoding, so they vanish from the
                        // values instead of turning into spaces.
                        url = url.replace("%20", "");
                        llDown.setVisibility(View.GONE);
                        try {
                            temp = URLDecoder.decode(url, "UTF-8");
                            // This loop takes the text between each "=" and the next "&". Example:
                            // "h/buyTicket?a=1&b=2" adds "1" and leaves "b=2"; that part has no
                            // "&", so it adds "2" and sets temp to "", which ends the loop.
                            while (temp.indexOf("=") >= 0) {
                                if (temp.indexOf("&") < 0) {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.length()));
                                    temp = "";
                                } else {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.indexOf("&")));
                                    temp = temp.substring(temp.indexOf("&") + 1);
                                }
                            }
                            Log.e("size", list.size() + "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        System.out.print(">>>" + list);
                        // The URL must carry at least eight values, or these reads throw
                        // IndexOutOfBoundsException. Indexes 2 to 7 hold start id, start name, end
                        // id, end name, start num and end num.
                        startname = list.get(3);
                        endname = list.get(5);
                        startid = list.get(2);
                        endid = list.get(4);
                        startnum = list.get(6);
                        endnum = list.get(7);
                        Bundle data = new Bundle();
                        data.putString("startid", startid);
                        data.putString("startname", startname);
                        data.putString("endid", endid);
                        data.putString("endname", endname);
                        data.putString("startnum", startnum);
                        data.putString("endnum", endnum);
                        // When the "routeQuery" preference is "2", a new TicketActivity opens with
                        // type "3" and the preference is reset to "". The save still runs, because
                        // finish only schedules the close. Otherwise the values go back to the
                        // caller as a result.
                        if (MySharedPreference.get("routeQuery","",getApplicationContext()).equals("2")){
                            Intent intent = new Intent(getApplicationContext(), TicketActivity.class);
                            intent.putExtra("type","3");
                            intent.putExtra("startid",startid);
                            intent.putExtra("startname",startname);
                            intent.putExtra("endid",endid);
                            intent.putExtra("endname",endname);
                            intent.putExtra("startnum",startnum);
                            intent.putExtra("endnum",endnum);
                            startActivity(intent);
                            finish();
                            MySharedPreference.save("routeQuery","",getApplicationContext());
                        }else {
                            Intent intent = new Intent(getApplicationContext(), TicketActivity.class);
                            intent.putExtras(data);
                            LineMapActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (url.indexOf("detail") > 0) {
                        view.stopLoading();
                        if (list.size() > 0 && list != null) {
                            list.clear();
                        }
                        try {
                            temp = URLDecoder.decode(url, "UTF-8");
                            while (temp.indexOf("=") >= 0) {
                                if (temp.indexOf("&") < 0) {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.length()));
                                    temp = "";
                                } else {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.indexOf("&")));
                                    temp = temp.substring(temp.indexOf("&") + 1);
                                }
                            }
                            Log.e("size", list.size() + "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(getApplicationContext(), RouteDetailActivity.class);
                        intent.putExtra("title", list.get(3));
                        intent.putExtra("id", list.get(2));
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    } else if (url.indexOf("selectStation") > 0) {
                        view.stopLoading();
                        if (list.size() > 0 && list != null) {
                            list.clear();
                        }
                        try {
                            temp = URLDecoder.decode(url, "UTF-8");
                            while (temp.indexOf("=") >= 0) {
                                if (temp.indexOf("&") < 0) {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.length()));
                                    temp = "";
                                } else {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.indexOf("&")));
                                    temp = temp.substring(temp.indexOf("&") + 1);
                                }
                            }
                            Log.e("size", list.size() + "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (list.get(2).equals("1")) {//起始站
                            Intent intent = new Intent(getApplicationContext(), SelectionRouteActivity.class);
                            startActivityForResult(intent, 1);
                        } else if (list.get(2).equals("0")) {//终点
                            Intent intent = new Intent(getApplicationContext(), SelectionRouteActivity.class);
                            startActivityForResult(intent, 2);
                        }
                    }
                } else {
                    // In query mode only showInfo is caught. It shows the line and fare panel and
                    // hides the go button, which would otherwise return the still-empty station
                    // fields.
                    if (url.indexOf("showInfo") > 0) {
                        view.stopLoading();
                        llDown.setVisibility(View.VISIBLE);
                        list.clear();
                        try {
                            temp = URLDecoder.decode(url, "UTF-8");
                            while (temp.indexOf("=") >= 0) {
                                if (temp.indexOf("&") < 0) {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.length()));
                                    temp = "";
                                } else {
                                    list.add(temp.substring(temp.indexOf("=") + 1, temp.indexOf("&")));
                                    temp = temp.substring(temp.indexOf("&") + 1);
                                }
                            }
                            Log.e("size", list.size() + "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        tvXian.setText(list.get(0));//线路
                        // Value 3 is divided by 100 and followed by the yuan sign; for example
                        // "300" shows as "3.0元". A non-numeric value throws NumberFormatException.
                        tvFee.setText((Float.valueOf(list.get(3)) / 100 + "元"));//票价
                        tvGo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown removes the WebView from its parent before destroying it. The catch-all around
        // destroy keeps onDestroy from throwing.
        if (web != null) {
            web.removeAllViews();
            ViewParent parent = web.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(web);
            }

            web.getSettings().setJavaScriptEnabled(false);
            web.clearHistory();
            web.clearView();
            try {
                web.destroy();
            } catch (Throwable ex) {

            }
            web = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The returned extras "id", "name" and "num" fill one side of
        // the string that getStationInfoFromOutSide receives, and the other side's fields stay
        // empty.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                startid = data.getExtras().getString("id");
                web.loadUrl("javascript:getStationInfoFromOutSide('strStartID=" + data.getExtras().getString("id") + "&strStartName=" + data.getExtras().getString("name") + "&strStopID=&strStopName=&strStartNum=" + data.getExtras().getString("num") + "&strEndNum=')");
            } else if (requestCode == 2) {
                web.loadUrl("javascript:getStationInfoFromOutSide('strStartID=&strStartName=&strStopID=" + data.getExtras().getString("id") + "&strStopName=" + data.getExtras().getString("name") + "&strStartNum=&strEndNum=" + data.getExtras().getString("num") + "')");
                // For request 1, startid is set before the JavaScript call; here, endid is set
                // after it. Either way, both are current before the check below.
                endid = data.getExtras().getString("id");
            }
            // Ids are compared only once both sides are chosen. When they match, only a toast is
            // shown and both selections are kept.
            if ("".equals(startid) || "".equals(endid)) {

            } else {
                if (startid.equals(endid)) {
                    showToast("不能选择同样的站点购票");
                }
            }
        }
    }
}
