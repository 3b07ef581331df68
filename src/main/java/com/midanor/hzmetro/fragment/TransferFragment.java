/*
 * Runs the trip planner screen: the user picks a start and an end station, either by typing with a
 * live suggestion popup or through EventBus events from the line and station rows, and the button
 * opens TransferDetailActivity with both station ids and names. Line data and station groups come
 * from SharedPreferences first and are then refreshed by two POST requests whose responses are
 * cached back under the same keys. Typing always clears the chosen id, and it is set again only by
 * an exact name match, a tap on a suggestion or a RouteNameEvent, so the button checks the ids as
 * well as the text. A RouteEvent fills or hides the second and fourth rows with the stations of
 * one line, and onHiddenChanged resets the whole screen when the "ishuan" preference is "1".
 */
package com.midanor.hzmetro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.LinNumAdapter;
import com.midanor.hzmetro.adapter.RouteNameAdapter;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.event.RouteEvent;
import com.midanor.hzmetro.event.RouteNameEvent;
import com.midanor.hzmetro.feature.routeQuery.TransferDetailActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends BaseFragment implements View.OnClickListener {

    TextView tvTitle;
    ImageView ivL;
    EditText etBegin;
    EditText etEnd;
    Button btnNext;
    RecyclerView rv1;
    RecyclerView rv2;
    RecyclerView rv3;
    RecyclerView rv4;
    MyLinearLayoutManager linearLayoutManager1;
    MyLinearLayoutManager linearLayoutManager2;
    MyLinearLayoutManager linearLayoutManager3;
    MyLinearLayoutManager linearLayoutManager4;
    LinNumAdapter adapter1;
    LinNumAdapter adapter2;
    RouteNameAdapter adapter3;
    RouteNameAdapter adapter4;
    SiteAdapter adapter;
    /**
     * Lines as parsed from the "line" cache or the getLine response; RouteEvent positions index
     * into this list.
     */
    List<LineListBean> linelist = new ArrayList<>();
    /**
     * Station groups from getStation; searching uses only the first group's stations, and
     * RouteEvent matches groups to lines by id.
     */
    List<LineBean> lineList = new ArrayList<>();
    /**
     * Application context, so preference reads and writes in network callbacks do not depend on
     * the hosting activity.
     */
    Context context;
    /**
     * Chosen station ids; an empty string means no valid choice, and onClick refuses to continue
     * in that case.
     */
    String starid = "";
    String endid = "";
    ListView listview;
    /**
     * Reused buffer for the stations of the line picked in a RouteEvent, cleared before each
     * rebuild of rv2 or rv4.
     */
    private List<ContactBook> contactBooklist = new ArrayList<>();
    /**
     * Static, so one popup is shared by both fields and by getPopw; it is built once and then only
     * re-pointed.
     */
    static PopupWindow popWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RouteEvent and RouteNameEvent arrive
        // during the whole fragment lifetime, even while it is hidden.
        EventBus.getDefault().register(this);
        context = MetroApplication.getInstance();
    }

    @Override
    protected void findViews() {
        tvTitle = (TextView) findById(R.id.title_tv);
        ivL = (ImageView) findById(R.id.iv_l);
        etBegin = (EditText) findById(R.id.et_begin);
        etEnd = (EditText) findById(R.id.et_end);
        btnNext = (Button) findById(R.id.btn_next);
        rv1 = (RecyclerView) findById(R.id.rv1);
        rv2 = (RecyclerView) findById(R.id.rv2);
        rv3 = (RecyclerView) findById(R.id.rv3);
        rv4 = (RecyclerView) findById(R.id.rv4);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void configViews() {
        tvTitle.setText(getString(R.string.trip_planner));
        ivL.setVisibility(View.GONE);
        linearLayoutManager1 = new MyLinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv1.setLayoutManager(linearLayoutManager1);
        adapter1 = new LinNumAdapter(getActivity(), 1);
        rv1.setAdapter(adapter1);

        linearLayoutManager2 = new MyLinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv2.setLayoutManager(linearLayoutManager2);
        rv2.setHasFixedSize(false);
        adapter2 = new LinNumAdapter(getActivity(), 2);
        // The second line-number adapter is attached to rv3, while rv2 and rv4 get their adapters
        // later in onEvent(RouteEvent).
        rv3.setAdapter(adapter2);

        linearLayoutManager3 = new MyLinearLayoutManager(getActivity());
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv3.setLayoutManager(linearLayoutManager3);

        linearLayoutManager4 = new MyLinearLayoutManager(getActivity());
        linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv4.setLayoutManager(linearLayoutManager4);
        rv4.setHasFixedSize(false);
        // Adapters must exist before getCache, because cached lines are pushed into adapter1 and
        // adapter2 straight away.
        getCache();
        textWatch();
    }

    public void textWatch() {
        etBegin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed before matching, so input of only spaces never opens a
                // search. Any edit forgets the chosen start id and searches again, so the id is
                // set only by an exact name match or a selection.
                if (!editable.toString().equals("")) {
                    // Spaces are stripped so that "a b" matches a station named "ab"; onClick
                    // sends the names stripped the same way.
                    String search = editable.toString().replace(" ", "");
                    if (!"".equals(search)) {
                        starid = "";
                        initpopw(search, 1);
                    }
                } else {
                    // Emptying the field forgets the chosen start station.
                    starid = "";
                    if (popWindow != null)
                        popWindow.dismiss();
                }

            }
        });
        etEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same flow as the start field, but it clears endid and passes type 2 so a match
                // or tap fills the end station.
                if (!editable.toString().equals("")) {
                    String search = editable.toString().replace(" ", "");

                    if (!"".equals(search)) {
                        endid = "";
                        initpopw(search, 2);
                    }
                } else {
                    endid = "";
                    if (popWindow != null)
                        popWindow.dismiss();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Checks run in order: both fields must have text, and then both ids must be set,
                // so text typed without a match or selection gets the wrong-station toast.
                if (etBegin.getText().toString().equals("")) {
                    showTextToast("请输入或选择起点站");
                } else if (etEnd.getText().toString().equals("")) {
                    showTextToast("请输入或选择终点站");
                } else if (starid.equals("")) {
                    showTextToast("您输入的站点有误");
                } else if (endid.equals("")) {
                    showTextToast("您输入的站点有误");
                } else {
                    Intent intent = new Intent(getActivity(), TransferDetailActivity.class);
                    intent.putExtra("starid", starid);
                    intent.putExtra("endid", endid);
                    // The names are sent with spaces removed, matching the form used when the
                    // station was looked up.
                    intent.putExtra("starname", etBegin.getText().toString().replace(" ", ""));
                    intent.putExtra("endname", etEnd.getText().toString().replace(" ", ""));
                    startActivity(intent);
                }
                break;
        }
    }

    //获取缓存数据
    private void getCache() {
        // Lines: with no cache it fetches; with a cache it shows the cached list at once and still
        // fetches so the view is refreshed when the response arrives.
        if (MySharedPreference.get("line", "", context).equals("")) {
            getLine();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LineListBean>>() {
            }.getType();
            linelist = gson.fromJson(MySharedPreference.get("line", "", context), type);
            adapter1.setDatas(linelist);
            adapter2.setDatas(linelist);
            getLine();
        }

        if (MySharedPreference.get("lineList", "", context).equals("")) {
            // Stations: with no cache it fetches; with a cache it refetches only when the network
            // is up, so offline searches keep using the cached groups.
            getStation();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LineBean>>() {
            }.getType();
            lineList = gson.fromJson(MySharedPreference.get("lineList", "", context), type);
            if (Tools.isNetworkAvailable(context)) {
                getStation();
            }

        }
    }


    private void getLine() {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        // The shared OkHttpFinal builder gets the app's SSL socket factory before every request.
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getLine");
        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());

        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(getActivity()) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The status is sent as a string and parsed to an int; codes other than 0 and
                    // -20 change nothing.
                    int status = Integer.parseInt(object.getString("status"));
                    switch (status) {
                        case 0:
                            if (linelist.size() > 0) {
                                linelist.clear();
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<LineListBean>>() {
                            }.getType();
                            // The list is replaced rather than filled in place, so both adapters
                            // are handed the new object.
                            linelist = gson.fromJson(object.getString("lineList"), type);
                            // The raw JSON is stored, and getCache parses it later with the same
                            // TypeToken.
                            MySharedPreference.save("line", object.getString("lineList"), context);
                            adapter1.setDatas(linelist);
                            adapter2.setDatas(linelist);
                            break;
                        case -20:
                            // Status -20 sets the "index" preference to "1", opens the login
                            // screen and finishes the hosting activity.
                            MySharedPreference.save("index", "1", context);
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base callback runs after this handling, whether parsing succeeded or threw.
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });

    }

    private void getStation() {
        OkHttpClient.Builder builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        builder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getStation");
        // parentId "0" is the only query sent; the first group of the result is what the station
        // search walks.
        params.addFormDataPart("parentId", "0");
        System.out.println(AppHttpUrl.NORMAL_URL + "?" + params.toString());
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, builder, new MyHttpReqCallback(getActivity()) {
            @Override
            public void onMySuccess(String response) {
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = Integer.parseInt(object.getString("status"));
                    switch (status) {
                        case 0:
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<LineBean>>() {
                            }.getType();
                            // Cleared and refilled in place, so other references to this list see
                            // the new stations.
                            lineList.clear();
                            lineList.addAll((List<LineBean>) gson.fromJson(object.getString("lineList"), type));
                            MySharedPreference.save("lineList", object.getString("lineList"), context);
                            break;
                        case -20:
                            MySharedPreference.save("index", "1", context);
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });

    }

    //按输入匹配站点并弹出下拉列表
    private void initpopw(String name, int type) {
        // Built on first use only, with wrap-content size; a background drawable is set before it
        // is shown.
        if (popWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_serch_line, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The popup is static and outlives a recreated fragment, so its list is looked up here.
        listview = (ListView) popWindow.getContentView().findViewById(R.id.list);

        // Collects partial matches only; an exact match sets the id and is not listed.
        List<ContactBook> nameList = new ArrayList<>();
        if (!lineList.isEmpty()) {
            if (lineList.get(0).getStationList() != null && lineList.get(0).getStationList().size() > 0) {
                for (int i = 0; i < lineList.get(0).getStationList().size(); i++) {
                    // Each station is tested in list order against the stripped input. Example
                    // with stations "ab", "abc", "x" and input "ab": "ab" matches exactly, so the
                    // id is set and the popup closes; "abc" contains the input and is listed, but
                    // the id is already set so the popup stays shut; "x" is skipped because the
                    // list is no longer empty. If "abc" came first, the popup would open and then
                    // close when "ab" was reached.
                    if (lineList.get(0).getStationList().get(i).getName().equals(name)) {
                        //与某一站名完全相同
                        if (type == 1) {
                            starid = lineList.get(0).getStationList().get(i).getId();
                            popWindow.dismiss();
                        } else if (type == 2) {
                            endid = lineList.get(0).getStationList().get(i).getId();
                            popWindow.dismiss();
                        }

                    } else if (lineList.get(0).getStationList().get(i).getName().contains(name)) {
                        nameList.add(lineList.get(0).getStationList().get(i));
                        if (type == 1) {
                            // A popup opens only while no exact match has set the id earlier in
                            // the loop.
                            if (starid.equals(""))
                                popWindow.showAsDropDown(etBegin, 1, 1);
                        } else if (type == 2) {
                            if (endid.equals(""))
                                popWindow.showAsDropDown(etEnd, 1, 1);
                        }

                    } else if (nameList.size() == 0) {
                        if (popWindow != null)
                            popWindow.dismiss();
                    }

                }
            }
        }
        // A new adapter is built on every search, even with an empty list, so old suggestions
        // never stay in the popup.
        adapter = new SiteAdapter(getActivity(), nameList, 2, type);
        listview.setAdapter(adapter);
    }

    /**
     * Inner class, so a tap writes straight into the fragment's fields and ids; type 1 fills the
     * start field and any other value fills the end field.
     */
    public class SiteAdapter extends BaseAdapter {
        Activity activity;
        private List<ContactBook> datalist;
        int select;
        int type;


        public SiteAdapter(Activity activity, List<ContactBook> list, int select, int type) {
            this.activity = activity;
            this.datalist = list;
            this.select = select;
            this.type = type;
        }


        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HoldView holdView;
            // Rows are reused through a holder stored in the view tag, so findViewById runs only
            // when a row is inflated.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_site, null);
                holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            holdView.tv_name.setText(datalist.get(position).getName());
            // The listener is attached again on each bind, so a recycled row uses its current
            // position.
            convertView.setOnClickListener(view -> {
                if (type == 1) {
                    // setText fires the text watcher, which clears the id and searches again; the
                    // id is assigned after it so the tapped station's id is the one that stays.
                    etBegin.setText(holdView.tv_name.getText().toString());
                    Editable etext = etBegin.getText();
                    // The cursor is moved to the end of the inserted name.
                    Selection.setSelection(etext, etext.length());
                    starid = datalist.get(position).getId();
                } else {
                    etEnd.setText(holdView.tv_name.getText().toString());
                    Editable etext = etEnd.getText();
                    Selection.setSelection(etext, etext.length());
                    endid = datalist.get(position).getId();
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the decor view's window token, so it closes
                // whichever field had focus.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            });

            return convertView;
        }

        class HoldView {
            TextView tv_name;
            ImageView iv_yuan;
        }
    }

    //eventbus控制线路显示隐藏事件
    public void onEvent(RouteEvent event) {
        // When isShow is true, the station row for that type is hidden (rv2 for type 1, rv4
        // otherwise) and nothing is rebuilt.
        if (event.isShow) {
            if (event.getType() == 1) {
                rv2.setVisibility(View.GONE);
            } else {
                rv4.setVisibility(View.GONE);
            }
        } else {
            if (event.getType() == 1) {
                rv2.setVisibility(View.VISIBLE);
                if (contactBooklist.size() > 0)
                    contactBooklist.clear();
                for (int i = 0; i < lineList.size(); i++) {
                    // The line at the event position is matched to station groups by id, and the
                    // stations of each matching group are appended. Example: pos 2 takes
                    // linelist[2] and gathers stations from every group in lineList with that id.
                    if (linelist.get(event.getPos()).getId().equals(lineList.get(i).getId())) {
                        if (lineList.get(i).getStationList() != null) {
                            contactBooklist.addAll(lineList.get(i).getStationList());
                        }
                    }

                }
                // A new RouteNameAdapter of type 1 is set on every event, so rv2 shows only the
                // latest line's stations.
                adapter3 = new RouteNameAdapter(getActivity(), 1);
                rv2.setAdapter(adapter3);
                adapter3.setDatas(contactBooklist);
                adapter3.notifyDataSetChanged();
                // The row was made visible above and is hidden again if no group matched or a
                // group had no stations.
                if (contactBooklist.size() > 0)
                    rv2.setVisibility(View.VISIBLE);
                else
                    rv2.setVisibility(View.GONE);

            } else {
                rv4.setVisibility(View.VISIBLE);
                if (contactBooklist.size() > 0)
                    contactBooklist.clear();
                for (int i = 0; i < lineList.size(); i++) {
                    if (linelist.get(event.getPos()).getId().equals(lineList.get(i).getId())) {
                        if (lineList.get(i).getStationList() != null) {
                            contactBooklist.addAll(lineList.get(i).getStationList());
                        }
                    }
                }
                // Same rebuild for the second row, with a type-2 adapter on rv4.
                adapter4 = new RouteNameAdapter(getActivity(), 2);
                rv4.setAdapter(adapter4);
                adapter4.setDatas(contactBooklist);
                adapter4.notifyDataSetChanged();
                if (contactBooklist.size() > 0)
                    rv4.setVisibility(View.VISIBLE);
                else
                    rv4.setVisibility(View.GONE);
            }
        }
    }

    //eventbus路线名称事件
    public void onEvent(RouteNameEvent event) {

        // Type 1 sets the start station and any other type sets the end station. The id is
        // assigned after setText because the text watcher clears it.
        if (event.getType() == 1) {
            etBegin.setText(event.getName());
            starid = event.getId();
        } else {
            etEnd.setText(event.getName());
            endid = event.getId();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static entry point so other classes can close the shared suggestion popup without a fragment
     * instance.
     */
    public static void getPopw() {
        if (popWindow != null)
            popWindow.dismiss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again; hiding it does nothing here.
        if (!hidden) {
            // "ishuan" = "1" asks for a full reset, and the flag is cleared at the end so the
            // reset happens once per request.
            if (MySharedPreference.get("ishuan", "", getActivity()).equals("1")) {
                rv2.setVisibility(View.GONE);
                rv4.setVisibility(View.GONE);
                // Emptying the fields also fires the watchers, which clear the ids and close the
                // popup.
                etBegin.setText("");
                etEnd.setText("");
                starid = "";
                endid = "";
                // Rows are rebuilt the same way as in configViews, with new adapters, before
                // getCache refills them.
                linearLayoutManager1 = new MyLinearLayoutManager(getActivity());
                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv1.setLayoutManager(linearLayoutManager1);
                adapter1 = new LinNumAdapter(getActivity(), 1);
                rv1.setAdapter(adapter1);

                linearLayoutManager2 = new MyLinearLayoutManager(getActivity());
                linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv2.setLayoutManager(linearLayoutManager2);
                rv2.setHasFixedSize(false);
                adapter2 = new LinNumAdapter(getActivity(), 2);
                rv3.setAdapter(adapter2);

                linearLayoutManager3 = new MyLinearLayoutManager(getActivity());
                linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv3.setLayoutManager(linearLayoutManager3);

                linearLayoutManager4 = new MyLinearLayoutManager(getActivity());
                linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv4.setLayoutManager(linearLayoutManager4);
                rv4.setHasFixedSize(false);
                getCache();
                textWatch();
                MySharedPreference.save("ishuan", "", context);
            } else {
                // Without a reset request, the data is only reloaded from the cache and the
                // network.
                getCache();
            }

        }
    }
}
