/*
 * Lets the user pick a metro station and hands it back to the calling screen as an activity result
 * carrying the station's id, name and num. Line data comes from the SharedPreferences key
 * "lineList" when it is present; otherwise it is fetched with a POST (op=getStation) and cached
 * under that key after a successful parse. The left ListView shows the lines. When parentId is
 * "0", the right ListView shows stations grouped by initial letter with a letter sidebar, built
 * through mergeList, setAdapter and ListAdapter; any other line shows a plain StationAdapter list.
 * The search box filters the first line entry's stations by name. Most methods share and rebuild
 * the same fields (parentId, lineList, contactBooklist, contactBooks and the letter and number
 * groups), and a tapped row position is read back from contactBooks.
 */
package com.midanor.hzmetro.activity.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.RequestParams;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.StationBean;
import com.midanor.hzmetro.config.AppHttpUrl;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.HttpsConfig;
import com.midanor.hzmetro.util.MyHttpReqCallback;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hykj.citylistmaster.view.MyLetterListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择路线
 */
public class SelectionRouteActivity extends AActivity {

    /**
     * Search bar; the line list shows it when its first row is tapped and hides it for any other
     * row.
     */
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    /**
     * Lines parsed from the cache or the server; line_adapter wraps this same list, so it must be
     * notified after changes, and it is cleared whenever a different line is chosen before
     * getCache refills it.
     */
    List<LineBean> lineList = new ArrayList<>();
    /**
     * Only ever cleared here, alongside the other lists, each time the station view is rebuilt.
     */
    List<StationBean> stationList = new ArrayList<>();
    /**
     * Recreated over contactBooklist each time a non-index line is shown.
     */
    StationAdapter station_adapter;
    @BindView(R.id.list_line)
    ListView list_line;
    /**
     * Wraps lineList by reference, so notifyDataSetChanged picks up additions to lineList.
     */
    LineAdapter line_adapter;
    // 右边索引List对象
    @BindView(R.id.cityLetterListView)
    MyLetterListView letterListView;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * Id of the selected line. "0" means index mode, where contactBooks is built by mergeList and
     * shown with the sidebar; any other value shows a StationAdapter, with contactBooks filled in
     * the same order as contactBooklist.
     */
    String parentId = "0";
    /**
     * Current ListAdapter; setAdapter replaces it each time the indexed list is rebuilt.
     */
    private BaseAdapter adapter;
    @BindView(R.id.public_allcity_list)
    ListView mCityLit;
    WindowManager windowManager;
    /**
     * Rows that the click handlers resolve by position, so its order must match whatever mCityLit
     * is showing.
     */
    private List<ContactBook> contactBooks;
    /**
     * Raw station entries of the selected line, or the search hits; used as the source for the
     * copies and as the StationAdapter's data.
     */
    private List<ContactBook> contactBooklist = new ArrayList<>();
    /**
     * Copies of stations whose names are not all digits, keyed by their pinyin initials; mergeList
     * puts this group first.
     */
    private List<ContactBook> letterContactBooks;
    /**
     * Copies of stations whose names are all digits, keyed by the name itself; mergeList puts this
     * group after the letters.
     */
    private List<ContactBook> numContactBooks;
    // 列表显示的字母
    private String[] sections;
    /**
     * Maps each group's first character to the position of its first row, for the letter sidebar.
     */
    private HashMap<String, Integer> alphaIndexer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before any listener is set, and line_adapter must
        // exist before getCache, because getCache calls notifyDataSetChanged on it.
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_selection_route, "选择站点", 1, "");
        ButterKnife.bind(this);
        contactBooks = new ArrayList<>();
        letterContactBooks = new ArrayList<>();
        numContactBooks = new ArrayList<>();
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<>();
        mCityLit.setOnItemClickListener(new CityListOnItemClick());
        line_adapter = new LineAdapter(activity, lineList);
        list_line.setAdapter(line_adapter);
        // The first load uses parentId "0", so the indexed all-stations list is what appears
        // first.
        getCache(parentId);

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search box loses focus.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, or no lines loaded yet: rebuild the view for the current parentId
                // from the first line entry's stations, with no filtering.
                if (editable.toString().equals("") || lineList.size() <= 0) {
                    stationList.clear();
                    contactBooks.clear();
                    numContactBooks.clear();
                    letterContactBooks.clear();
                    contactBooklist.clear();
                    // With no lines loaded, nothing is added and the list becomes empty.
                    if (lineList.size() > 0) {
                        contactBooklist.addAll(lineList.get(0).getStationList());
                    }
                    for (int i = 0; i < contactBooklist.size(); i++) {
                        // Fresh copies are used so that setFirstLetter never changes the entries
                        // held in lineList.
                        ContactBook contactBook = new ContactBook();
                        contactBook.setLiness(contactBooklist.get(i).getLiness());
                        contactBook.setName(contactBooklist.get(i).getName());
                        contactBook.setId(contactBooklist.get(i).getId());
                        contactBook.setPinyin(contactBooklist.get(i).getPinyin());
                        contactBook.setNum(contactBooklist.get(i).getNum());
                        contactBook.setLine(contactBooklist.get(i).getLine());
                        String name = contactBooklist.get(i).getName();
                        // In index mode contactBooks is filled only by mergeList, so adding here
                        // as well would put each station in twice.
                        if (!parentId.equals("0")) {
                            contactBooks.add(contactBook);
                        }
                        // All-digit names sort by the name itself, so for example "12" becomes its
                        // own key; other names get their upper-case pinyin initials.
                        if (isNum(name)) {
                            contactBook.setFirstLetter(name);
                            numContactBooks.add(contactBook);
                        } else {
                            contactBook.setFirstLetter(firstLetterOf(name));
                            letterContactBooks.add(contactBook);
                        }
                    }
                    // parentId为0是开启索引查询
                    if (parentId.equals("0")) {
                        mergeList();
                        setAdapter(contactBooks);
                        letterListView.setVisibility(View.VISIBLE);
                    } else {
                        station_adapter = new StationAdapter(activity, contactBooklist);
                        mCityLit.setAdapter(station_adapter);
                        letterListView.setVisibility(View.GONE);
                    }
                } else {
                    // Any non-empty query switches to index mode, so the hits appear in the
                    // letter-grouped list with the sidebar; lineList.get(0) below is reached only
                    // when the condition above has shown that lineList is not empty.
                    parentId = "0";
                    stationList.clear();
                    contactBooks.clear();
                    numContactBooks.clear();
                    letterContactBooks.clear();
                    contactBooklist.clear();
                    // This local list shadows the field of the same name; the hits are gathered
                    // here and then copied into the field, which is why the field is named as
                    // SelectionRouteActivity.this below.
                    List<ContactBook> contactBooklist = new ArrayList<>();
                    for (int i = 0; i < lineList.get(0).getStationList().size(); i++) {
                        // Substring match on the station name, compared exactly as typed; for
                        // example a one-character query matches every name that contains that
                        // character.
                        if (lineList.get(0).getStationList().get(i).getName().contains(editable)) {
                            contactBooklist.add(lineList.get(0).getStationList().get(i));
                        }
                    }
                    SelectionRouteActivity.this.contactBooklist.addAll(contactBooklist);
                    for (int i = 0; i < SelectionRouteActivity.this.contactBooklist.size(); i++) {
                        ContactBook contactBook = new ContactBook();
                        contactBook.setLiness(SelectionRouteActivity.this.contactBooklist.get(i).getLiness());
                        contactBook.setName(SelectionRouteActivity.this.contactBooklist.get(i).getName());
                        contactBook.setId(SelectionRouteActivity.this.contactBooklist.get(i).getId());
                        contactBook.setPinyin(SelectionRouteActivity.this.contactBooklist.get(i).getPinyin());
                        contactBook.setNum(SelectionRouteActivity.this.contactBooklist.get(i).getNum());
                        contactBook.setLine(SelectionRouteActivity.this.contactBooklist.get(i).getLine());
                        String name = SelectionRouteActivity.this.contactBooklist.get(i).getName();
                        // parentId was set to "0" just above, so this add does not run here, and
                        // the rows come from mergeList instead.
                        if (!parentId.equals("0")) {
                            contactBooks.add(contactBook);
                        }
                        if (isNum(name)) {
                            contactBook.setFirstLetter(name);
                            numContactBooks.add(contactBook);
                        } else {
                            contactBook.setFirstLetter(firstLetterOf(name));
                            letterContactBooks.add(contactBook);
                        }

                    }
                    // parentId为0是开启索引查询
                    if (parentId.equals("0")) {
                        mergeList();
                        setAdapter(contactBooks);
                        letterListView.setVisibility(View.VISIBLE);
                    } else {
                        station_adapter = new StationAdapter(activity, SelectionRouteActivity.this.contactBooklist);
                        mCityLit.setAdapter(station_adapter);
                        letterListView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 重置搜索框
     */
    @OnClick(R.id.tv_cancel)
    public void onClick() {
        // Clearing the text fires afterTextChanged with an empty string, which rebuilds the
        // unfiltered list.
        etSearch.setText("");
    }

    /**
     * 从缓存中取线路列表数据
     */
    private void getCache(String parentId) {
        // With nothing cached, the data is fetched from the server; that path reads the parentId
        // field rather than this argument.
        if (MySharedPreference.get("lineList", "", getApplicationContext()).equals("")) {
            getStation();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LineBean>>() {
            }.getType();
            List<LineBean> lists = new ArrayList<>();
            // The cached JSON is the same "lineList" array that getStation saved. Lines are
            // appended, so callers clear lineList first, as the line row click does.
            lists = gson.fromJson(MySharedPreference.get("lineList", "", getApplicationContext()), type);
            if (lists.size() > 0) {
                lineList.addAll(lists);
            }
            line_adapter.notifyDataSetChanged();
            // Collects the stations of every line whose id equals parentId; a line without a
            // station list adds nothing.
            for (int i = 0; i < lineList.size(); i++) {
                if (lineList.get(i).getId().equals(parentId)) {
                    if (lineList.get(i).getStationList() != null) {
                        contactBooklist.addAll(lineList.get(i).getStationList());
                    }
                }
            }
            // 为listview填充数据
            for (int i = 0; i < contactBooklist.size(); i++) {
                ContactBook contactBook = new ContactBook();
                contactBook.setName(contactBooklist.get(i).getName());
                contactBook.setId(contactBooklist.get(i).getId());
                contactBook.setPinyin(contactBooklist.get(i).getPinyin());
                contactBook.setNum(contactBooklist.get(i).getNum());
                contactBook.setLine(contactBooklist.get(i).getLine());
                String name = contactBooklist.get(i).getName();
                if (isNum(name)) {
                    contactBook.setFirstLetter(name);
                    numContactBooks.add(contactBook);
                } else {
                    contactBook.setFirstLetter(firstLetterOf(name));
                    letterContactBooks.add(contactBook);
                }
                System.out.print(">>index>" + i);
                // As in afterTextChanged, index mode fills contactBooks only through mergeList.
                if (!parentId.equals("0")) {
                    contactBooks.add(contactBook);
                }
            }
            // A non-"0" line gets the plain list with the sidebar hidden; "0" gets the merged,
            // letter-indexed list.
            if (!parentId.equals("0")) {
                station_adapter = new StationAdapter(activity, contactBooklist);
                mCityLit.setAdapter(station_adapter);
                letterListView.setVisibility(View.GONE);
            } else {
                mergeList();
                setAdapter(contactBooks);
                // Notifies the adapter that setAdapter has just created over contactBooks.
                adapter.notifyDataSetChanged();
                letterListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 从服务器获取线路数据
     */
    private void getStation() {
        // The progress dialog appears only when nothing is cached; the same check later decides
        // whether to dismiss it.
        if (MySharedPreference.get("lineList", "", getApplicationContext()).equals("")) {
            showProgressDialog();
        }
        // Uses the shared builder from the OkHttpFinal singleton, with an SSL socket factory from
        // HttpsConfig.
        OkHttpClient.Builder okHttpClientBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        okHttpClientBuilder.sslSocketFactory(HttpsConfig.createSSLSocketFactory());
        RequestParams params = new RequestParams();
        params.addFormDataPart("op", "getStation");
        // Always requests with parentId "0", whichever line is selected, and the response is read
        // for every line in its "lineList" array.
        params.addFormDataPart("parentId", "0");
        HttpRequest.post(AppHttpUrl.NORMAL_URL, params, okHttpClientBuilder, new MyHttpReqCallback(this) {
            @Override
            public void onMySuccess(String response) {
                // The cache is still empty at this point, so the dialog is dismissed before the
                // response is parsed.
                if (MySharedPreference.get("lineList", "", getApplicationContext()).equals("")) {
                    dismissProgressDialog();
                }
                System.out.println(">>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    // Status 0 is success; 20 stores "index"="1" and opens LoginActivity; any
                    // other status shows the server's "msg" as a toast.
                    switch (status) {
                        case 0:
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<LineBean>>() {
                            }.getType();
                            List<LineBean> lists = new ArrayList<>();
                            lists = gson.fromJson(jsonObject.getString("lineList"), type);
                            if (lists.size() > 0) {
                                lineList.addAll(lists);
                            }
                            line_adapter.notifyDataSetChanged();
                            // Builds the view exactly as getCache does from cached data, using the
                            // parentId field.
                            for (int i = 0; i < lineList.size(); i++) {
                                if (lineList.get(i).getId().equals(parentId)) {
                                    if (lineList.get(i).getStationList() != null) {
                                        contactBooklist.addAll(lineList.get(i).getStationList());
                                    }
                                }
                            }
                            // 为listview填充数据
                            for (int i = 0; i < contactBooklist.size(); i++) {
                                ContactBook contactBook = new ContactBook();
                                contactBook.setName(contactBooklist.get(i).getName());
                                contactBook.setId(contactBooklist.get(i).getId());
                                contactBook.setPinyin(contactBooklist.get(i).getPinyin());
                                contactBook.setNum(contactBooklist.get(i).getNum());
                                contactBook.setLine(contactBooklist.get(i).getLine());
                                String name = contactBooklist.get(i).getName();
                                if (isNum(name)) {
                                    contactBook.setFirstLetter(name);
                                    numContactBooks.add(contactBook);
                                } else {
                                    contactBook.setFirstLetter(firstLetterOf(name));
                                    letterContactBooks.add(contactBook);
                                }

                                if (!parentId.equals("0")) {
                                    contactBooks.add(contactBook);
                                }
                            }
                            if (!parentId.equals("0")) {
                                station_adapter = new StationAdapter(activity, contactBooklist);
                                mCityLit.setAdapter(station_adapter);
                                letterListView.setVisibility(View.GONE);
                            } else {
                                mergeList();
                                setAdapter(contactBooks);
                                adapter.notifyDataSetChanged();
                                letterListView.setVisibility(View.VISIBLE);
                            }

                            // Saved only after the view has been built, so later getCache calls,
                            // such as switching lines, read this copy instead of calling the
                            // server.
                            MySharedPreference.save("lineList", jsonObject.getString("lineList"), getApplicationContext());
                            break;
                        case 20:
                            MySharedPreference.save("index", "1", getApplicationContext());
                            // Opens the login screen without finishing this activity.
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the dialog check below still runs.
                    e.printStackTrace();
                }
                // After a successful save the cache is non-empty and this is skipped; on other
                // statuses or parse errors the dialog is dismissed again.
                if (MySharedPreference.get("lineList", "", getApplicationContext()).equals("")) {
                    dismissProgressDialog();
                }
                super.onMySuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The dialog was shown only when the cache was empty, so it is dismissed on the
                // same condition.
                if (MySharedPreference.get("lineList", "", getApplicationContext()).equals("")) {
                    dismissProgressDialog();
                }
                super.onFailure(errorCode, msg);

            }
        });
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public boolean isNum(String str) {
        // True only when the whole string is ASCII digits; for example "12" is true and "12A" is
        // false.
        return str.matches("^[0-9]*$");
    }

    /**
     * The letters a station is grouped under: its pinyin initials in upper case, except 朝阳,
     * which gets the fixed "ZY" instead of the pinyin helper's result.
     */
    private static String firstLetterOf(String name) {
        if (name.equals("朝阳")) {
            return "ZY";
        }
        // The pinyin helper's initials pass through exChange2UpperCase, which keeps only the
        // letters and upper-cases them.
        return exChange2UpperCase(Tools.getPinYinHeadChar(name));
    }

    /**
     * 获取汉字String类型里面的 大写字母
     *
     * @param chinese
     * @return
     */
    public static String exChange2UpperCase(String chinese) {
        // Keeps letters only and upper-cases the lower-case ones; digits, spaces and symbols are
        // dropped, so "zy1" becomes "ZY", and null gives "".
        StringBuffer sb = new StringBuffer();
        if (chinese != null) {
            for (int i = 0; i < chinese.length(); i++) {
                char char_ = chinese.charAt(i);
                if (Character.isUpperCase(char_)) {
                    sb.append(char_);
                } else if (Character.isLowerCase(char_)) {
                    sb.append(Character.toUpperCase(char_));
                }
            }
        }
        return sb.toString();
    }

    private void mergeList() {
        // Each group is sorted by its firstLetter before appending. Numbers compare as strings, so
        // "10" sorts before "9".
        sortListByLetter(numContactBooks);
        sortListByLetter(letterContactBooks);
        // Appends without clearing, so every caller clears contactBooks first; letters come before
        // numbers.
        contactBooks.addAll(letterContactBooks);
        contactBooks.addAll(numContactBooks);
    }

    private void sortListByLetter(List<ContactBook> Books) {
        // Plain String.compareTo on the firstLetter keys; Collections.sort is stable, so stations
        // with equal keys keep their source order.
        Collections.sort(Books, new Comparator<ContactBook>() {

            @Override
            public int compare(ContactBook lhs, ContactBook rhs) {
                String a = lhs.getFirstLetter();
                String b = rhs.getFirstLetter();

                int flag = a.compareTo(b);
                return flag;
            }
        });

    }

    private void setAdapter(List<ContactBook> Books) {
        // The old adapter is notified and then replaced; constructing the new ListAdapter rebuilds
        // alphaIndexer and sections for the new rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = new ListAdapter(this, Books);
        mCityLit.setAdapter(adapter);
    }

    // 为线路填充颜色
    public void point(LinearLayout iv, List<StationBean> list) {
        iv.removeAllViews();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                LayoutInflater inflater = LayoutInflater.from(this.activity);
                // Each badge is inflated from the add_route layout and tagged with its index in
                // the list.
                View view = inflater.inflate(R.layout.add_route, null);
                view.setTag(i);
                TextView tv_yuan = (TextView) view.findViewById(R.id.tv_yuan);
                LinearLayout ll_xian = (LinearLayout) view.findViewById(R.id.ll_xian);
                // mutate gives this badge its own drawable, so changing its color does not recolor
                // other views that share the background.
                GradientDrawable myGrad = (GradientDrawable) tv_yuan.getBackground().mutate();
                tv_yuan.setText(list.get(i).getShortName());
                // colorEncoding is stored without "#", and Color.parseColor needs the prefix.
                myGrad.setColor(Color.parseColor("#" + list.get(i).getColorEncoding()));
                iv.addView(view);
            }
        }

    }

    /**
     * ListView Item设置
     */
    private class ListAdapter extends BaseAdapter {
        private String firstString = "";
        private LayoutInflater inflater;
        private List<ContactBook> list;

        /**
         * Scans the rows in order and records the first row of each new first character. For
         * example, keys "A", "AB", "B" and "12" give A→0, B→2 and 1→3, and sections gets the same
         * letters at those positions.
         */
        public ListAdapter(Context context, List<ContactBook> Books) {
            inflater = LayoutInflater.from(context);
            list = Books;
            // The activity-level index is replaced, so the sidebar always follows the most
            // recently built adapter.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[Books.size()];
            System.out.println(">>size>>" + Books.size());
            if (Books != null && Books.size() > 0) {
                for (int i = 0; i < Books.size(); i++) {
                    if (Books.get(i).getFirstLetter().length() > 0) {
                        String currentStr = Books.get(i).getFirstLetter().substring(0, 1);
                        String previewStr = (i - 1) >= 0 ? Books.get(i - 1).getFirstLetter().substring(0, 1) : " ";
                        System.out.println(">>previewStr>>" + previewStr);
                        if (!previewStr.equals(currentStr)) {
                            String name = Books.get(i).getFirstLetter().substring(0, 1);
                            alphaIndexer.put(name, i);
                            sections[i] = name;
                            System.out.println(">>name>>" + i + name);
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: views are looked up once when a row is inflated and then
            // reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.public_cityhot_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.public_cityhot_item_textview);
                holder.identify = (TextView) convertView.findViewById(R.id.public_cityhot_item_identify);
                holder.items = (LinearLayout) convertView.findViewById(R.id.items);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still hold the previous station's badges.
            holder.items.removeAllViews();
            if (list.get(position).getLine() != null) {
                point(holder.items, list.get(position).getLine());
            }

            holder.name.setText(list.get(position).getName());
            String currentStr = list.get(position).getFirstLetter().substring(0, 1);
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getFirstLetter() : " ";
            previewStr = previewStr.substring(0, 1);
            // A header appears at the first row of each letter group, but not for the number
            // group, whose first character is a digit.
            if (!previewStr.equals(currentStr) && !isNum(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                // The header is read from contactBooks, which is the list that setAdapter passes
                // in here.
                holder.alpha.setText(Tools.getPinYinHeadChar(contactBooks.get(position).getFirstLetter()).substring(0, 1));
                // firstString remembers the last header letter shown.
                firstString = Tools.getPinYinHeadChar(contactBooks.get(position).getFirstLetter()).substring(0, 1);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            holder.identify.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
            TextView identify;
            LinearLayout items;
        }
    }

    /**
     * 站点Adapter
     */
    public class StationAdapter extends BaseAdapter {

        /**
         * Holds contactBooklist by reference, so clearing that field also empties this adapter's
         * data.
         */
        List<ContactBook> datalist;
        Activity activity;

        public StationAdapter(Activity activity, List<ContactBook> datalist) {
            this.activity = activity;
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            View view = convertView;
            if (convertView == null) {
                holdView = new HoldView();
                view = LayoutInflater.from(this.activity).inflate(R.layout.item_place, null);
                holdView.tv_place = (TextView) view.findViewById(R.id.tv_place);
                holdView.tv_huan = (TextView) view.findViewById(R.id.tv_huan);
                holdView.items = (LinearLayout) view.findViewById(R.id.items);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }
            // Reset first because the row may be recycled; "可换乘" (transfer possible) is shown only
            // when the station lists at least one line.
            holdView.tv_huan.setText("");
            holdView.tv_place.setText(datalist.get(position).getName());
            holdView.items.removeAllViews();
            if (datalist.get(position).getLine() != null && datalist.get(position).getLine().size() != 0) {
                holdView.tv_huan.setText("可换乘");

                point(holdView.items, datalist.get(position).getLine());
            } else {
                holdView.tv_huan.setText("");
            }

            // The returned station comes from contactBooks at this position; for non-index lines
            // contactBooks is filled in the same order as contactBooklist. setResult returns the
            // extras to whichever screen started this one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b_putdata = new Bundle();
                    b_putdata.putString("id", contactBooks.get(position).getId());
                    b_putdata.putString("name", contactBooks.get(position).getName());
                    b_putdata.putString("num", contactBooks.get(position).getNum());
                    Intent intent = new Intent(getApplicationContext(), TicketActivity.class);
                    intent.putExtras(b_putdata);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return view;
        }

        class HoldView {
            TextView tv_place;
            TextView tv_huan;
            LinearLayout items;

        }
    }

    /**
     * 线路Adapter
     */
    public class LineAdapter extends BaseAdapter {
        /**
         * Position of the highlighted line; it starts at the first row.
         */
        int select_pos = 0;
        List<LineBean> datalist;
        Activity activity;

        public LineAdapter(Activity activity, List<LineBean> datalist) {
            this.activity = activity;
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            View view = convertView;
            if (convertView == null) {
                holdView = new HoldView();
                view = LayoutInflater.from(this.activity).inflate(R.layout.item_line, null);
                holdView.tv_line_name = (TextView) view.findViewById(R.id.tv_line_name);
                holdView.down_line = (TextView) view.findViewById(R.id.down_line);
                holdView.ll = (LinearLayout) view.findViewById(R.id.ll);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }

            // 线路颜色加载
            if (datalist.get(position).getColorEncoding() != null) {
                holdView.down_line.setBackgroundColor(Color.parseColor("#" + datalist.get(position).getColorEncoding()));

            } else {
                holdView.down_line.setBackgroundColor(getResources().getColor(R.color.line));
            }
            // The selected row gets the highlight background and the line's color as its text
            // color; all other rows use plain styling.
            if (select_pos == position) {
                holdView.tv_line_name.setBackgroundResource(R.mipmap.chaxun_xuanze);
                if (datalist.get(position).getColorEncoding() != null) {
                    holdView.tv_line_name.setTextColor(Color.parseColor("#" + datalist.get(position).getColorEncoding()));
                } else {
                    holdView.tv_line_name.setTextColor(getResources().getColor(R.color.normal));
                }

            } else {
                holdView.tv_line_name.setBackgroundResource(R.color.transparent);
                holdView.tv_line_name.setTextColor(getResources().getColor(R.color.tv_3));
            }

            holdView.tv_line_name.setText(datalist.get(position).getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        llSearch.setVisibility(View.VISIBLE);
                        // Rebuilds contactBooks from the current letter and number groups, because
                        // mergeList appends.
                        contactBooks.clear();
                        mergeList();
                        setAdapter(contactBooks);
                        letterListView.setVisibility(View.VISIBLE);
                    } else {
                        llSearch.setVisibility(View.GONE);
                        // Shows the current contactBooklist at once; getCache below then refills
                        // that list and replaces this adapter.
                        station_adapter = new StationAdapter(activity, contactBooklist);
                        mCityLit.setAdapter(station_adapter);
                        letterListView.setVisibility(View.GONE);
                    }
                    if (select_pos == position) return;
                    select_pos = position;
                    notifyDataSetChanged();
                    // Must be set before getCache, which picks the stations by this id, and before
                    // getStation's callback, which reads the same field.
                    parentId = datalist.get(position).getId();
                    // 每次切换线路都要重新获取，清空原来数据
                    lineList.clear();
                    stationList.clear();
                    contactBooks.clear();
                    numContactBooks.clear();
                    letterContactBooks.clear();
                    contactBooklist.clear();

                    Log.d("Metro", "parentId:" + parentId);
                    getCache(parentId);
                }
            });
            return view;
        }

        class HoldView {
            TextView tv_line_name;
            TextView down_line;
            LinearLayout ll;
        }
    }

    /**
     * ListView中Item的点击事件
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle b_putdata = new Bundle();
            b_putdata.putString("id", contactBooks.get(position).getId());
            b_putdata.putString("name", contactBooks.get(position).getName());
            b_putdata.putString("num", contactBooks.get(position).getNum());
            Intent intent = new Intent(getApplicationContext(), TicketActivity.class);
            intent.putExtras(b_putdata);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 右字母监听
     */
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

            // A letter that has no group is ignored; otherwise the list scrolls so that the
            // group's first row is at the top.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mCityLit.setSelection(position);
            }
        }
    }
}
