/*
 * Shows one place on an AMap map, using the title, content, gps and text values passed in the
 * intent. When gps holds a comma-separated latitude and longitude, init puts a single marker there
 * and zooms to level 18. Otherwise it runs an asynchronous POI keyword search built from the text
 * value, and onPoiSearched draws only the first hit through PoiOverlay. Marker clicks open the
 * custom window built by getInfoWindow. The text-change callback requests input tips, whose names
 * are loaded into the autocomplete field's adapter.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.maputil.AMapUtil;
import com.midanor.hzmetro.maputil.PoiOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for marker clicks, info windows, text changes, POI results and input
 * tips, so every callback below reads and writes the same fields.
 */
public class ShowMapActivity extends AActivity implements
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,TextWatcher,
        PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    private TextView tv_title,tv_name,tv_content;
    private AMap aMap;
    private EditText editCity;
    private Marker mLocationMarker;
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private AutoCompleteTextView searchText;// 输入搜索关键字
    /**
     * Pieces of the text extra split on slashes; only the first piece becomes the keyword.
     */
    String[] list=null;
    private String keyWord = "";// 要输入的poi搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        init();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // The map is looked up from the layout fragment once, and both listeners are attached
        // then, so every later marker uses this class's click handling and info window.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
            aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
        }

        // The intent must carry extras; the title extra fills both the header and the name view.
        tv_title.setText( getIntent().getExtras().getString("title"));
        tv_name.setText( getIntent().getExtras().getString("title"));
        tv_content.setText( getIntent().getExtras().getString("content"));
        String gpsString = getIntent().getExtras().getString("gps");

        // A gps extra such as "30.25,120.16" is split on commas into latitude 30.25 and longitude
        // 120.16; any parts after the second are ignored.
        if(!TextUtils.isEmpty(gpsString)&& gpsString.contains(",")){
            String[] latlongstr=gpsString.split(",");
            double location_la= Double.valueOf(latlongstr[0]);
            double location_lo= Double.valueOf(latlongstr[1]);
            LatLng latlong = new LatLng(location_la, location_lo);
            // The marker title falls back to an empty string when the text extra is missing or
            // empty; anchor 0.5, 0.5 centres the icon on the point.
            mLocationMarker = aMap.addMarker(new MarkerOptions().
                    position(latlong).title(
                    !TextUtils.isEmpty(getIntent().getExtras().getString("text"))?getIntent().getExtras().getString("text"):""
            ).anchor(0.5f, 0.5f));
            aMap.animateCamera( CameraUpdateFactory.newLatLngZoom(latlong, 18));

        }else{
            // Without a usable coordinate pair, the place is found by searching its text instead.
            setUpMap();
        }
    }

    private void setUpMap() {
        doSearchQuery();

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Here the text extra must be present; "A/B" searches for "A", while text with no slash is
        // used whole.
        if (getIntent().getExtras().getString("text").contains("/")) {
            list = getIntent().getExtras().getString("text").split(
                    "/");
            keyWord = list[0];
        }else{
            keyWord = getIntent().getExtras().getString("text");
        }


        // Every search restarts at page 0 with at most 10 results, limited to the city given as
        // the third argument.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", "杭州");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
         query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        // If the search object cannot be built, the exception is printed and no search or message
        // follows.
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        poiSearch.setOnPoiSearchListener(this);
        // The answer arrives later in onPoiSearched.
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 点击marker展示信息窗口View
     * **/
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }

    /**
     * marker点击时显示infowindow
     * **/
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,
                null);
        TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(marker.getTitle());

        TextView snippet = ((TextView) view.findViewById(R.id.snippet));
        snippet.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }



    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Blank or whitespace-only input sends no request; otherwise the trimmed text and the city
     * field's text form a tips query whose answer comes to onGetInputtips.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String newText = s.toString().trim();

        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText,
                    editCity.getText().toString());
            Inputtips inputTips = new Inputtips(ShowMapActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;

                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    // Only the first POI is kept, so at most one marker is drawn even though a
                    // page can hold 10.
                    List<PoiItem> BJItem = new ArrayList<PoiItem>();

                    if (poiItems.size() > 0) {
                            BJItem.add(poiItems.get(0));
                    }

                    if (BJItem.size() > 0) {
                        // Clearing the map first removes every earlier marker, including one
                        // placed from gps coordinates.
                        aMap.clear();
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, BJItem);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else {
                        // A successful reply with an empty page and a null result both show the
                        // no-result message.
                        Toast.makeText(getApplicationContext(),
                                R.string.no_result, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_result,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Failures show the raw numeric result code.
            Toast.makeText(getApplicationContext(), String.valueOf(rCode), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
         if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.route_inputs, listString);
            searchText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), String.valueOf(rCode), Toast.LENGTH_SHORT).show();
        }

    }
}
