/*
 * Shows a route map web page in a WebView and turns selected page navigations into native actions,
 * using the URL only as a data carrier. When the "type" extra is "1", URLs containing "buyTicket",
 * "detail" or "selectStation" are stopped. Their query values are split into the shared list,
 * which then drives returning a station pair to the caller, opening RouteDetailActivity, or
 * launching station selection for a result. With any other type, a "showInfo" URL fills the bottom
 * panel with line and fare instead. Selection results come back through onActivityResult and are
 * pushed into the page as JavaScript calls, with values escaped by jsString.
 */
package com.midanor.hzmetro.feature.ticket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.routeQuery.RouteDetailActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路图
 *
 */
public class LineMapActivity extends AActivity {

    /**
     * Created in HY_init rather than bound from the layout, so its teardown is handled by hand in
     * onDestroy.
     */
    WebView web;

    @BindView(R.id.frameLayoutTicketApp)
    FrameLayout frameLayout;
    @BindView(R.id.tv_xian)
    TextView tvXian;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.ll_down)
    LinearLayout llDown;
    /**
     * Values of the most recently intercepted URL, in query order; every handler reads them by
     * fixed position, so the page must always send its parameters in the same order.
     */
    List<String> list = new ArrayList<>();
    /**
     * Working copy of the decoded URL, consumed piece by piece while splitting.
     */
    String temp = "";


    /**
     * Station data handed on to order creation; stays empty until a buyTicket URL or a selection
     * result fills it.
     */
    String startname = "";
    String endname = "";
    String startid = "";
    String endid = "";
    String startnum = "";
    String endnum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCanSlideClose = false;
        setContentLayout2Title(R.layout.activity_line_map, getString(R.string.route_map), 1, "");
        // Must run after the layout is set and before HY_init, which adds the WebView to
        // frameLayout.
        ButterKnife.bind(this);

        HY_init();
    }

    @OnClick(R.id.tv_go)
    public void onClick() {
        // Returns the six station fields to the calling activity as the result instead of starting
        // CreateOrderActivity; the Intent class only labels the carrier, and fields never filled
        // go back as empty strings.
        Bundle extras = new Bundle();
        extras.putString("startid", startid);//起始站点ID
        extras.putString("startname", startname);//起始站点名称
        extras.putString("endid", endid);
        extras.putString("endname", endname);
        extras.putString("startnum", startnum);
        extras.putString("endnum", endnum);
        Intent intent = new Intent(getApplicationContext(), CreateOrderActivity.class);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }

    void HY_init() {
        // Built with the application context and added to the frame programmatically.
        web = new WebView(this.getApplicationContext());
        frameLayout.addView(web);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，永远只从网络获取数据
        web.getSettings().setSupportZoom(true);//支持缩放
        web.getSettings().setBuiltInZoomControls(true);//正在使用支持缩放按钮
        web.getSettings().setDisplayZoomControls(false);//隐藏缩放按钮，但是支持双指缩放
        web.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        // 其他细节设置
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 改善网页适应宽度,单列布局
        web.getSettings().setLoadWithOverviewMode(true);
        // 不允许https页面加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        web.getSettings().setDomStorageEnabled(true);//H5 webstorage
        // Also required for the javascript: URLs sent from onActivityResult.
        web.getSettings().setJavaScriptEnabled(true);
        /*****************************
         * WebView的settings设置完毕，加载html
         *****************************/
        if (TextUtils.equals(getIntent().getExtras().getString("type"), "1")) {
            web.loadUrl(ServerSetting.url("https://transit-map.example/map/"));
        } else {
            web.loadUrl(ServerSetting.url("https://transit-map.example/map/?" + getIntent().getExtras().getString("url")));
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView; returning true means the system
                // does not hand the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error aborts the load rather than proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                System.out.println(">>>url>>" + url);
                // Keyword tests use indexOf greater than zero, so the keyword must appear after
                // the first character, which holds for any full URL that contains it.
                if (getIntent().getExtras().getString("type").equals("1")) {
                    if (url.indexOf("buyTicket") > 0) {
                        // The intercepted page is never shown; only its query values are used.
                        view.stopLoading();
                        if(list.size()>0&& list!=null){
                            list.clear();
                        }
                        url.replace("%20", "");
                        llDown.setVisibility(View.GONE);

                        try {
                            // Splitting takes the text between each "=" and the next "&", ignoring
                            // key names. For example, "h/p?a=1&b=2" adds "1", leaves "b=2", then
                            // adds "2" and stops. Decoding happens first, so the parsed values are
                            // plain text.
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
                        System.out.print(">>>" + list);
                        // The URL must carry at least eight values: positions 2 to 7 are start id,
                        // start name, end id, end name, start number and end number.
                        startname = (String) list.get(3);
                        endname = (String) list.get(5);
                        startid = (String) list.get(2);
                        endid = (String) list.get(4);
                        startnum = (String) list.get(6);
                        endnum = (String) list.get(7);

                        Bundle extras = new Bundle();
                        extras.putString("startid", startid);//起始站点ID
                        extras.putString("startname", startname);//起始站点名称
                        extras.putString("endid", endid);
                        extras.putString("endname", endname);
                        extras.putString("startnum", startnum);
                        extras.putString("endnum", endnum);


                        // When the stored "routeQuery" value is "2", a new CreateOrderActivity is
                        // started with type "3" and the flag is reset to empty, so later visits
                        // take the other path. Otherwise the stations are returned to the caller
                        // exactly as in onClick.
                        if (MySharedPreference.get("routeQuery", "", getApplicationContext()).equals("2")) {
                            Intent intent = new Intent(getApplicationContext(), CreateOrderActivity.class);
                            intent.putExtra("type", "3");
                            intent.putExtra("startid", startid);//起始站点ID
                            intent.putExtra("startname", startname);//起始站点名称
                            intent.putExtra("endid", endid);
                            intent.putExtra("endname", endname);
                            intent.putExtra("startnum", startnum);
                            intent.putExtra("endnum", endnum);
                            startActivity(intent);
                            finish();
                            MySharedPreference.save("routeQuery", "", getApplicationContext());
                        } else {
                            Intent intent = new Intent(getApplicationContext(), CreateOrderActivity.class);
                            intent.putExtras(extras);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (url.indexOf("detail") > 0) {
                        view.stopLoading();
                        // Returns the WebView to the map so the detail URL leaves no history entry
                        // in front of it.
                        view.goBack();
                        if(list.size()>0&& list!=null){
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
                        // Position 3 supplies the title and position 2 the id; "from" is set to
                        // "1".
                        intent.putExtra("title", (String) list.get(3));
                        intent.putExtra("id", (String) list.get(2));
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    } else if (url.indexOf("selectStation") > 0) {
                        view.stopLoading();
                        view.goBack();
                        if(list.size()>0&& list!=null){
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


                        // Position 2 picks which end is being chosen: "1" selects the start
                        // (request code 1), "0" the end (request code 2); any other value opens
                        // nothing.
                        if (list.get(2).equals("1")) {
                            Intent intent = new Intent(getApplicationContext(),
                                    com.midanor.hzmetro.activity.ticket.SelectionRouteActivity.class);
                            startActivityForResult(intent, 1);//指定的requestCode
                        } else if (list.get(2).equals("0")) {
                            Intent intent = new Intent(getApplicationContext(),
                                    com.midanor.hzmetro.activity.ticket.SelectionRouteActivity.class);
                            startActivityForResult(intent, 2);//指定的requestCode
                        }
                    }
                } else {
                    if (url.indexOf("showInfo") > 0) {
                        view.stopLoading();
                        // This path shows the info panel but hides the go button, so no order can
                        // be started from it.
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
                        tvXian.setText((String) list.get(0));
                        // Position 3 is divided by 100 before display; for example "350" shows as
                        // "3.5元". A non-numeric value throws NumberFormatException.
                        tvFee.setText((Float.valueOf((String) list.get(3)) / 100) + "元");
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
        // Teardown order: detach from the parent view first, then switch off JavaScript and clear
        // state, then destroy, discarding any error, and finally drop the reference.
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
        //判断返回的状态
        if (resultCode == RESULT_OK) {
            //判断requestCode
            if (requestCode == 1) {
                startid = data.getExtras().getString("id");
                //这里注意括号，单引号两个，单引号内加号
                web.loadUrl("javascript:getStationInfoFromOutSide('strStartID=" + jsString(data.getExtras().getString("id")) + "&strStartName=" + jsString(data.getExtras().getString("name")) + "&strStopID=&strStopName=&strStartNum=" + jsString(data.getExtras().getString("num")) + "&strEndNum=')");
            } else if (requestCode == 2) {
                web.loadUrl("javascript:getStationInfoFromOutSide('strStartID=&strStartName=&strStopID=" + jsString(data.getExtras().getString("id")) + "&strStopName=" + jsString(data.getExtras().getString("name")) + "&strStartNum=&strEndNum=" + jsString(data.getExtras().getString("num")) + "')");
                endid = data.getExtras().getString("id");
            }
            // Only warns when both ids are set and equal; the selection is still applied.
            if (!"".equals(startid) && !"".equals(endid) && startid.equals(endid)) {
                showToast("不能选择同样的站点购票");
            }
        }
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) && c != '\u2028' && c != '\u2029') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
