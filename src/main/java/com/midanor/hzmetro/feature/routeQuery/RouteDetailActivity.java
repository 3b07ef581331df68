/*
 * Shows details for one station, fetched by stationId and lineId: a basic tab with text, transfer
 * info and a list of line entries, and a chart tab whose list header draws markers over a picture
 * and whose rows show one of three level lists. onCreate reads the intent extras, builds the
 * header through addTitle, sets the adapters and starts getStationBasicInfo. The POST response
 * fills the shared lists. Once the picture loads, onLoadingComplete records its pixel size and
 * calls point, which places the markers and renders rl_bg into cacheBitmap. The field type ("0",
 * "1" or "2") picks which of stationlevellist1..3 point, the header buttons and the row click use,
 * and tapping the marker area shows cacheBitmap in a full-screen popup.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.RouteChartAdapter;
import com.midanor.hzmetro.adapter.RouteDetailAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.StationBasicInfo;
import com.midanor.hzmetro.bean.StationLevelBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.RouteImageLoader;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.view.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses activity, setContentLayout2Title and showToast from AActivity; rListener is required by
 * that base class and does nothing here.
 */
public class RouteDetailActivity extends AActivity {
    @BindView(R.id.tv_basic)
    TextView tvBasic;
    @BindView(R.id.tv_chart)
    TextView tvChart;
    @BindView(R.id.tv_huan)
    TextView tvHuan;
    @BindView(R.id.list)
    ListView listview;
    @BindView(R.id.chart_list)
    ListView chartList;
    @BindView(R.id.scroll1)
    ScrollView scroll1;
    @BindView(R.id.iv_jiao)
    ImageView ivJiao;
    @BindView(R.id.iv_jiao2)
    ImageView ivJiao2;
    @BindView(R.id.iv_r)
    ImageView ivR;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Pixel size of the loaded picture. Both stay 0 until onLoadingComplete, and point renders
     * cacheBitmap only once height is non-zero.
     */
    int width,height;
    /**
     * Container inside the header where point adds one marker view per level entry; tapping it
     * opens the popup.
     */
    RelativeLayout item;
    /**
     * Snapshot of rl_bg drawn by point. It is null until the first render with a known picture
     * size, and initPopw shows whatever it holds at that moment.
     */
    Bitmap cacheBitmap;
    /**
     * Built on the first initPopw call and reused afterwards, together with photoview and tv_tui.
     */
    PopupWindow popWindow;
    TextView tv_tui;
    PhotoView photoview;
    RelativeLayout rl_bg;
    ImageView iv_image,iv_bg;
    /**
     * Each flag is set true when its header button starts switching lists, and point clears the
     * flag that matches the current type, so the flag only blocks a tap while that switch is
     * running.
     */
    boolean iskou=false,iswei=false,isji=false;
    RouteDetailAdapter adapter;
    RouteChartAdapter chart_adapter;
    Disposable mDisposable;
    RouteQueryViewModel mViewModel;
    /**
     * "0", "1" and "2" select stationlevellist1, 2 and 3. It is set by addTitle and the header
     * buttons, and read by point, the row click listener and onLoadingComplete.
     */
    String type="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must contain "title", "from", "id" and "lineid". A null extras bundle, or a
        // null "from" at the equals calls below, throws.
        setContentLayout2Title(R.layout.activity_route_detail, getIntent().getExtras().getString("title"), 1, "");
        ButterKnife.bind(this);

        mViewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);

        // Runs before any data arrives, so point sees empty lists and height 0: it only clears
        // item and skips the bitmap.
        addTitle();
        // The adapter keeps the same stationbasiclist instance, so the later addAll plus
        // notifyDataSetChanged is enough to show the rows.
        adapter=new RouteDetailAdapter(activity,stationbasiclist);
        listview.setAdapter(adapter);
        // The list sits inside scroll1, so its height is set from its children through Tools; this
        // is done again once the rows arrive.
        Tools.setListViewHeightBasedOnChildren(listview);

        // Replaces the adapter that addTitle set. For "from" other than "2" this matches type "0";
        // the branch below swaps in list3 to match type "2".
        chart_adapter=new RouteChartAdapter(activity,stationlevellist1,1);
        chartList.setAdapter(chart_adapter);
        getStationBasicInfo();


        // "from" equal to "2" opens on the chart tab, matching the type "2" that addTitle already
        // selected. Any other value opens the basic tab.
        if(getIntent().getExtras().getString("from").equals("2")){
            tvChart.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.white));
            tvBasic.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.darkgrey));
            ivJiao2.setVisibility(View.VISIBLE);
            ivJiao.setVisibility(View.GONE);
            scroll1.setVisibility(View.GONE);
            chartList.setVisibility(View.VISIBLE);
            chart_adapter=new RouteChartAdapter(activity,stationlevellist3,3);
            chartList.setAdapter(chart_adapter);
        }else{
            tvChart.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.darkgrey));
            tvBasic.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.white));
            ivJiao.setVisibility(View.VISIBLE);
            ivJiao2.setVisibility(View.GONE);
            scroll1.setVisibility(View.VISIBLE);
            chartList.setVisibility(View.GONE);
        }


        chartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // position 0 is the header view
                i--;
                if(i < 0){
                    return;
                }
                // Only rows of the exit list (type "0") open the map screen; taps on rows of the
                // other two lists do nothing.
                if(type.equals("0")){
                    Intent intent=new Intent(getApplicationContext(),ShowMapActivity.class);
                    // The text extra joins the title, a fixed literal and the entry name with one
                    // substring removed and another appended. Name, content and gps are passed on
                    // unchanged.
                    intent.putExtra("text",getIntent().getExtras().getString("title")+"地铁站"+stationlevellist1.get(i).getName().replace("出口","")+"口");
                    intent.putExtra("title",stationlevellist1.get(i).getName());
                    intent.putExtra("content",stationlevellist1.get(i).getContent());
                    intent.putExtra("gps",stationlevellist1.get(i).getGps());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Switches tabs by swapping colours, the pointer images and which of scroll1 and chartList is
     * visible. It leaves type and chart_adapter as they are.
     */
    @OnClick({R.id.tv_chart, R.id.tv_basic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_chart:
                tvChart.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.white));
                tvBasic.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.darkgrey));
                ivJiao2.setVisibility(View.VISIBLE);
                ivJiao.setVisibility(View.GONE);
                scroll1.setVisibility(View.GONE);
                chartList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_basic:
                tvChart.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.darkgrey));
                tvBasic.setTextColor(RouteDetailActivity.this.getResources().getColor(R.color.white));
                ivJiao.setVisibility(View.VISIBLE);
                ivJiao2.setVisibility(View.GONE);
                scroll1.setVisibility(View.VISIBLE);
                chartList.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Inflates the chart header with three category buttons, the marker container item and the two
     * picture views. It selects the starting category from "from" and attaches the header to
     * chartList, which is why the row listener subtracts one from each position.
     */
    public void addTitle() {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_route_detail, null);
        final Button tv_chukou = (Button) view.findViewById(R.id.tv_chukou);
        final Button tv_cesuo = (Button) view.findViewById(R.id.tv_cesuo);
        final Button tv_zhaji = (Button) view.findViewById(R.id.tv_zhaji);
        item = (RelativeLayout) view.findViewById(R.id.item);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

        // Initial selection mirrors the zhaji button handler: type "2" with list3, otherwise the
        // chukou state with type "0" and list1.
        if(getIntent().getExtras().getString("from").equals("2")){
            tv_chukou.setTextColor(getResources().getColor(R.color.tv_3));
            tv_chukou.setBackgroundResource(R.drawable.yuan_bai);
            tv_cesuo.setTextColor(getResources().getColor(R.color.tv_3));
            tv_cesuo.setBackgroundResource(R.drawable.yuan_bai);
            tv_zhaji.setTextColor(getResources().getColor(R.color.white));
            tv_zhaji.setBackgroundResource(R.drawable.yuan_lan);
            type="2";
            point(stationlevellist3);
            chart_adapter=new RouteChartAdapter(activity,stationlevellist3,3);
            chartList.setAdapter(chart_adapter);

        }else{
            tv_chukou.setTextColor(getResources().getColor(R.color.white));
            tv_chukou.setBackgroundResource(R.drawable.yuan_lan);
            tv_cesuo.setTextColor(getResources().getColor(R.color.tv_3));
            tv_cesuo.setBackgroundResource(R.drawable.yuan_bai);
            tv_zhaji.setTextColor(getResources().getColor(R.color.tv_3));
            tv_zhaji.setBackgroundResource(R.drawable.yuan_bai);
            type="0";
            point(stationlevellist1);
            chart_adapter=new RouteChartAdapter(activity,stationlevellist1,1);
            chartList.setAdapter(chart_adapter);
        }
        // Each of the three handlers highlights its own button, greys the other two, sets type,
        // redraws markers with point and installs a new RouteChartAdapter for that list (mode 1, 2
        // or 3).
        tv_chukou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard relies on point resetting iskou once type is "0", so later taps on
                // this button still go through.
                if(!iskou){
                    iskou=true;
                    tv_chukou.setTextColor(getResources().getColor(R.color.white));
                    tv_chukou.setBackgroundResource(R.drawable.yuan_lan);
                    tv_cesuo.setTextColor(getResources().getColor(R.color.tv_3));
                    tv_cesuo.setBackgroundResource(R.drawable.yuan_bai);
                    tv_zhaji.setTextColor(getResources().getColor(R.color.tv_3));
                    tv_zhaji.setBackgroundResource(R.drawable.yuan_bai);
                    type="0";
                    point(stationlevellist1);
                    chart_adapter=new RouteChartAdapter(activity,stationlevellist1,1);
                    chartList.setAdapter(chart_adapter);
                }

            }
        });
        tv_cesuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!iswei){
                    iswei=true;
                    tv_chukou.setTextColor(getResources().getColor(R.color.tv_3));
                    tv_chukou.setBackgroundResource(R.drawable.yuan_bai);
                    tv_cesuo.setTextColor(getResources().getColor(R.color.white));
                    tv_cesuo.setBackgroundResource(R.drawable.yuan_lan);
                    tv_zhaji.setTextColor(getResources().getColor(R.color.tv_3));
                    tv_zhaji.setBackgroundResource(R.drawable.yuan_bai);
                    type="1";
                    point(stationlevellist2);
                    chart_adapter=new RouteChartAdapter(activity,stationlevellist2,2);
                    chartList.setAdapter(chart_adapter);
                }

            }
        });
        tv_zhaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isji){
                    isji=true;
                    tv_chukou.setTextColor(getResources().getColor(R.color.tv_3));
                    tv_chukou.setBackgroundResource(R.drawable.yuan_bai);
                    tv_cesuo.setTextColor(getResources().getColor(R.color.tv_3));
                    tv_cesuo.setBackgroundResource(R.drawable.yuan_bai);
                    tv_zhaji.setTextColor(getResources().getColor(R.color.white));
                    tv_zhaji.setBackgroundResource(R.drawable.yuan_lan);
                    type="2";
                    point(stationlevellist3);
                    chart_adapter=new RouteChartAdapter(activity,stationlevellist3,3);
                    chartList.setAdapter(chart_adapter);
                }
            }
        });
        // The popup shows the last cacheBitmap, which stays null until the picture has loaded and
        // point has run.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopw();
            }
        });
        chartList.addHeaderView(view);
    }


    /**
     * Rebuilds every marker for list and then redraws rl_bg into cacheBitmap. It is called on each
     * category switch and again once the picture size is known.
     */
    public void point(List<StationLevelBean> list){
        item.removeAllViews();
        // An empty list leaves item with no children, but the bitmap is still redrawn below.
        if(list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                int h = 0, w = 0;
                StationLevelBean bean = list.get(i);
                View view = LayoutInflater.from(activity).inflate(R.layout.item_biao, null);
                final ImageView ivBiao = (ImageView) view.findViewById(R.id.iv_biao);
                final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        layout.getLayoutParams());

                // Coordinates arrive as strings that may end in "px"; the parsing on the next
                // lines strips "px" inside Double.valueOf itself.
                String x=bean.getHorizontalCoordinate();
                String y=bean.getVerticalCoordinate();
                if(x.indexOf("px")>0){
                    x.replace("px","");
                }
                if(y.indexOf("px")>0){
                    y.replace("px","");
                }
                double xx=0;
                double yy=0;

                // Blank or single-space coordinates leave 0. Any other non-numeric text throws
                // NumberFormatException out of point.
                if(!x.equals("")&&!y.equals("")&&!x.equals(" ")&&!y.equals(" ")) {
                    // Both formulas reduce to coordinate × screenWidth / 640. For example, a 1080
                    // px screen with x "320px" gives 540. While width is still 0, the expression
                    // divides 0.0 by 0.0, giving NaN, and the int cast turns that into 0.
                    xx = (Double.valueOf(width)/ Double.valueOf(640) * Double.valueOf(x.replace("px", "")))* Double.valueOf(Tools.getScreenWidth(activity)) / Double.valueOf(width);
                    yy = ((Double.valueOf(width)/ Double.valueOf(640)) * Double.valueOf(y.replace("px", "")))* Double.valueOf(Tools.getScreenWidth(activity)*(Double.valueOf(height)/ Double.valueOf(width)))/Double.valueOf(height);
                }
                w=(int)(xx);
                h=(int)yy;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Moves each marker 8 px left and up, so 540 becomes a left margin of 532, and a
                // blank or unloaded coordinate ends at -8.
                w= w-8;
                h=h-8;
                params.setMargins(w, h, 0, 0);
                ivBiao.setLayoutParams(params);
                item.addView(view);
            }
        }
        ///把rl_bg的内容生成bitmap
        rl_bg.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED and laying out by hand gives rl_bg a size even when it is not
        // on screen, so draw below has something to paint.
        rl_bg.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        rl_bg.layout(0, 0,
                rl_bg.getMeasuredWidth(),rl_bg.getMeasuredHeight());
        // The bitmap is screenWidth wide with the picture's aspect ratio: a 640×960 picture on a
        // 1080 px screen gives 1080×1620. It is skipped while height is 0, which keeps the
        // previous cacheBitmap.
        if(height!=0) {
            cacheBitmap = Bitmap.createBitmap(Tools.getScreenWidth(activity), (int) (Tools.getScreenWidth(activity) * (Double.valueOf(height) / Double.valueOf(width))), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cacheBitmap);
            rl_bg.draw(canvas);
        }

        // Clears the guard flag of whichever button matches the current type, so that button can
        // be used again.
        if(type.equals("0")){
            iskou=false;
        }else if(type.equals("1")){
            iswei=false;
        }else if(type.equals("2")){
            isji=false;
        }

    }

    @Override
    public void rListener(View v) {

    }

    /**
     * These lists are shared with the adapters and are only appended to, never replaced, so the
     * adapters keep seeing the same instances.
     */
    List<StationBasicInfo> stationbasiclist=new ArrayList<StationBasicInfo>();
    List<StationLevelBean> stationlevellist1=new ArrayList<StationLevelBean>();
    List<StationLevelBean> stationlevellist2=new ArrayList<StationLevelBean>();
    List<StationLevelBean> stationlevellist3=new ArrayList<StationLevelBean>();
    /**
     * Posts op, stationId and lineId as form data to AppHttpUrl.NORMAL_URL. It then fills the text
     * views, the four lists and the picture views from the JSON reply on success.
     */
    private void getStationBasicInfo() {
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        // Sets the SSL socket factory on the builder taken from the OkHttpFinal instance and
        // passes that builder to this request.
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());

        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getStationBasicInfo");
        params.addFormDataPart("stationId", getIntent().getExtras().getString("id"));
        params.addFormDataPart("lineId", getIntent().getExtras().getString("lineid"));

        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());

        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(getApplicationContext()) {
            @Override
            public void onMySuccess(String s) {
                System.out.println(">>>>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The status string is parsed as an int. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch below does not cover.
                    switch (Integer.parseInt(jsonObject.getString("status"))) {
                        // Stores "index" = "1", opens LoginActivity and closes this screen.
                        case -20:
                            MySharedPreference.save("index", "1", getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 0:
                            tvContent.setText(jsonObject.getString("information"));
                            tvHuan.setText(jsonObject.getString("hc"));
                            // An empty hc value is replaced by a fixed message.
                            if(jsonObject.getString("hc").equals("")){
                                tvHuan.setText("本站无可换乘");
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<StationBasicInfo>>() {
                            }.getType();
                            // Appends to the list the adapter already holds, then notifies the
                            // adapter and resizes the list to its new height.
                            List<StationBasicInfo> list =  gson.fromJson(jsonObject.getString("lineBasicInfoList"), type);
                            stationbasiclist.addAll(list);
                            adapter.notifyDataSetChanged();
                            Tools.setListViewHeightBasedOnChildren(listview);

                            // Keys "0", "1" and "2" feed stationlevellist1, 2 and 3, matching the
                            // type values. A missing key makes getString throw JSONException,
                            // which skips the rest of this case, the picture included.
                            JSONObject object=jsonObject.getJSONObject("stationLevelList");
                            if(!TextUtils.isEmpty(object.getString("0"))){
                                Type type1 = new TypeToken<List<StationLevelBean>>() {
                                }.getType();
                                List<StationLevelBean> list1 =  gson.fromJson(object.getString("0"), type1);
                                stationlevellist1.addAll(list1);
                            }
                            if(!TextUtils.isEmpty(object.getString("1"))) {
                                Type type2 = new TypeToken<List<StationLevelBean>>() {
                                }.getType();
                                List<StationLevelBean> list2 = gson.fromJson(object.getString("1"), type2);
                                stationlevellist2.addAll(list2);
                            }
                            if(!TextUtils.isEmpty(object.getString("2"))) {
                                Type type3 = new TypeToken<List<StationLevelBean>>() {
                                }.getType();
                                List<StationLevelBean> list3 = gson.fromJson(object.getString("2"), type3);
                                stationlevellist3.addAll(list3);
                            }


                            // Without a picture, width and height stay 0, so markers sit at -8 and
                            // cacheBitmap is never drawn.
                            String src=jsonObject.getString("picture");
                            if(!TextUtils.isEmpty(src)) {

                                // The same URL goes to iv_bg and iv_image. Only the iv_image load
                                // has a listener, and that listener sizes rl_bg.
                                ImageLoader.getInstance().init(RouteImageLoader.getConfig(activity));
                                ImageLoader.getInstance().displayImage(src, iv_bg, RouteImageLoader.getOption());
                                ImageLoader.getInstance().init(RouteImageLoader.getConfig(getApplicationContext()));
                                ImageLoader.getInstance().displayImage(src, iv_image, RouteImageLoader.getOption(),new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        // Records the picture size that point and the popup bitmap
                                        // depend on.
                                        height=bitmap.getHeight();
                                        width=bitmap.getWidth();
                                        System.out.println(">>height>>="+height+">>width>>"+width);
                                        ViewGroup.LayoutParams params=rl_bg.getLayoutParams();
                                        params.width=Tools.getScreenWidth(activity);
                                        // Scales rl_bg to the screen width while keeping the
                                        // picture ratio: 640×960 on a 1080 px screen gives a
                                        // height of 1620.
                                        params.height=(int)(Tools.getScreenWidth(activity)*(Double.valueOf(height)/ Double.valueOf(width)));
                                        rl_bg.setLayoutParams(params);
                                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                        rl_bg.setBackgroundDrawable(drawable);


                                        // Markers are redrawn for the current type, because
                                        // point() could not render the bitmap before the size
                                        // was known.
                                        if(RouteDetailActivity.this.type.equals("2")){
                                            point(stationlevellist3);
                                        }else if(RouteDetailActivity.this.type.equals("1")){
                                            point(stationlevellist2);
                                        }else{
                                            point(stationlevellist1);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                            }

                            break;
                        // Any other status shows the server's msg as a toast.
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the handling above for every status, including the -20 path that
                // already finished the activity.
                super.onMySuccess(s);
            }

            @Override
            public void onFailure(int i, String s) {
                // Failures are left entirely to MyHttpReqCallback.
                super.onFailure(i, s);
            }
        });
    }


    /**
     * Shows cacheBitmap full screen in a focusable popup, with tv_tui closing it.
     */
    private void initPopw() {
        if (null == popWindow) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.show_image, null);
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());//产生背景
            photoview = (PhotoView) contentView.findViewById(R.id.iv_bg);
            tv_tui = (TextView) contentView.findViewById(R.id.tv_tui);
        }
        // Clearing first forces PhotoView to take the bitmap again even if cacheBitmap is the same
        // object as last time.
        photoview.setImageBitmap(null);
        photoview.setImageBitmap(cacheBitmap);
        tv_tui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        // Anchored on the view with id llay and centred with no offset.
        popWindow.showAtLocation((View) this.findViewById(R.id.llay), Gravity.CENTER, 0, 0);
    }
}
