/*
 * Lets the user pick a metro station and hands it back to the calling screen as the activity
 * result. getStation asks TicketViewModel for lines with their stations. It shows the lines in a
 * left-hand list (LineAdapter) and the stations in a second list. For id "0" the stations appear
 * in a grouped view (ListAdapter) with a letter side bar, whose touches jump to positions stored
 * in alphaIndexer; any other line shows a plain StationAdapter list. The search box filters the
 * first line's stations. The lines, the copied stations and their letter and digit groups live in
 * shared fields that every path clears and refills. Tapping a station puts its id, name and num
 * into the result and finishes the activity.
 */
package com.midanor.hzmetro.feature.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.StationBean;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.hykj.citylistmaster.view.MyLetterListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectionRouteActivity extends AActivity {
    /**
     * Source of line and station data; resetIndex is called on it when loading fails with
     * BadTokenException.
     */
    TicketViewModel mViewModel;
    /**
     * The one live load subscription; each getStation call replaces it, and onDestroy disposes it.
     */
    Disposable mDisposable;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.public_allcity_list)
    ListView mCityLit;
    private BaseAdapter adapter;
    @BindView(R.id.list_line)
    ListView list_line;

    /**
     * Visible only in the grouped view; a touched letter scrolls mCityLit through alphaIndexer.
     */
    @BindView(R.id.cityLetterListView)
    MyLetterListView letterListView;
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Id of the selected line; "0" stands for the grouped view. Row taps set it and the search box
     * resets it.
     */
    String parentId = "0";
    WindowManager windowManager;
    LineAdapter line_adapter;
    StationAdapter station_adapter;
    /**
     * Backs LineAdapter directly, so adding to it and notifying shows new lines. onNext appends to
     * it, a row tap clears it, and search reads only its entry 0.
     */
    List<LineBean> lineList = new ArrayList<>();
    List<StationBean> stationList = new ArrayList<>();
    /**
     * The rows ListAdapter shows, which both click handlers read by position; mergeList appends to
     * it without clearing, so callers clear it first.
     */
    private List<ContactBook> contactBooks;
    /**
     * Stations whose names are not all digits, keyed by upper-case initials; mergeList puts them
     * first.
     */
    private List<ContactBook> letterContactBooks;
    /**
     * Stations with all-digit names, keyed by the full name; mergeList puts them after the letter
     * group.
     */
    private List<ContactBook> numContactBooks;
    /**
     * The current line's original station objects, in load order; StationAdapter shows this list
     * and the loops copy from it.
     */
    private List<ContactBook> contactBooklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_selection_route, "选择站点", 1, "");
        ButterKnife.bind(this);
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(TicketViewModel.class);


        // Created before any adapter or subscriber can read or append to them.
        contactBooks = new ArrayList<>();
        letterContactBooks = new ArrayList<>();
        numContactBooks = new ArrayList<>();


        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        alphaIndexer = new HashMap<>();
        mCityLit.setOnItemClickListener(new CityListOnItemClick());
        // The adapter wraps lineList itself, not a copy, so later changes to lineList reach it
        // through notifyDataSetChanged.
        line_adapter = new LineAdapter(activity, lineList);
        list_line.setAdapter(line_adapter);

        // The first load uses id "0", the grouped view; LineAdapter's select_pos also starts at 0
        // and treats row 0 as that view.
        getStation("0");


        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search field loses focus, for example after a
                // tap elsewhere.
                if (hasFocus == false) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); //强制隐藏键盘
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
            public void afterTextChanged(Editable s) {
                // Search reads lineList entry 0, so typing before any lines have loaded changes
                // nothing.
                if (lineList.isEmpty()) {
                    return;
                }
                if (!s.toString().equals("")) {
                    // Setting parentId to "0" here means the grouped branch below is always the
                    // one taken for non-empty text.
                    parentId = "0";
                    // These lists only ever get appended to, so they are emptied before each
                    // refill or old rows would stay.
                    stationList.clear();
                    contactBooks.clear();
                    numContactBooks.clear();
                    letterContactBooks.clear();
                    contactBooklist.clear();

                    List<ContactBook> filterDateList = new ArrayList<ContactBook>();

                    // Filters only the stations of lineList's first entry, by substring of the
                    // name. Nothing is filtered until lineList holds at least one line.
                    for (int i = 0; i < lineList.get(0).getStationList().size(); i++) {
                        if (lineList.get(0).getStationList().get(i).getName().contains(s)) {
                            filterDateList.add(lineList.get(0).getStationList().get(i));
                        }

                    }
                    contactBooklist.addAll(filterDateList);
                    for (int i = 0; i < contactBooklist.size(); i++) {
                        // Each match is copied into a new ContactBook, so setFirstLetter changes
                        // the copy and not the object held in lineList.
                        ContactBook contactBook = new ContactBook();
                        contactBook.setLiness(contactBooklist.get(i).getLiness());
                        contactBook.setName(contactBooklist.get(i).getName());
                        contactBook.setId(contactBooklist.get(i).getId());
                        contactBook.setPinyin(contactBooklist.get(i).getPinyin());
                        contactBook.setNum(contactBooklist.get(i).getNum());
                        contactBook.setLine(contactBooklist.get(i).getLine());
                        String name = contactBooklist.get(i).getName();
                        // Skipped in the grouped view because mergeList adds every copy to
                        // contactBooks; adding here as well would show each station twice.
                        if (!parentId.equals("0")) {
                            contactBooks.add(contactBook);
                        }
                        // An all-digit name such as "12" is its own key and goes to the digit
                        // group; any other name is keyed by its initials.
                        if (isNum(name)) {
                            contactBook.setFirstLetter(name);
                            numContactBooks.add(contactBook);
                        } else {
                            contactBook.setFirstLetter(firstLetterOf(name));
                            letterContactBooks.add(contactBook);
                        }
                    }
                    if (parentId.equals("0")) {
                        // mergeList fills contactBooks with sorted letters, then digits;
                        // setAdapter then builds a new ListAdapter, which rebuilds the side-bar
                        // index.
                        mergeList();
                        setAdapter(contactBooks);
                        letterListView.setVisibility(View.VISIBLE);

                    } else {
                        station_adapter = new StationAdapter(activity, contactBooklist);
                        mCityLit.setAdapter(station_adapter);
                        letterListView.setVisibility(View.GONE);
                    }


                } else {
                    // Empty text restores the whole station list of entry 0, using the same
                    // copy-and-group steps as the filter.
                    stationList.clear();
                    contactBooks.clear();
                    numContactBooks.clear();
                    letterContactBooks.clear();
                    contactBooklist.clear();
                    contactBooklist.addAll(lineList.get(0).getStationList());

                    for (int i = 0; i < contactBooklist.size(); i++) {
                        ContactBook contactBook = new ContactBook();
                        contactBook.setLiness(contactBooklist.get(i).getLiness());
                        contactBook.setName(contactBooklist.get(i).getName());
                        contactBook.setId(contactBooklist.get(i).getId());
                        contactBook.setPinyin(contactBooklist.get(i).getPinyin());
                        contactBook.setNum(contactBooklist.get(i).getNum());
                        contactBook.setLine(contactBooklist.get(i).getLine());
                        String name = contactBooklist.get(i).getName();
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
                    if (parentId.equals("0")) {
                        mergeList();
                        setAdapter(contactBooks);
                        letterListView.setVisibility(View.VISIBLE);

                    } else {
                        station_adapter = new StationAdapter(activity, contactBooklist);
                        mCityLit.setAdapter(station_adapter);
                        letterListView.setVisibility(View.GONE);
                    }

                }

            }
        });

    }

    @OnClick(R.id.iv_delete)
    public void onClick() {
        // Clearing the text triggers afterTextChanged with an empty string, which restores the
        // full list.
        etSearch.setText("");
    }

    private void getStation(final String id) {
        // The cached "lineList" value only decides whether a progress dialog is shown; it is not
        // parsed here.
        String json = MySharedPreference.get("lineList", "", getApplicationContext());
        if (json.equals("")) {
            showProgressDialog();
        }
        Log.d("Metro", "parentId:" + id);
        // Disposes the previous load first, so a slower earlier response cannot append to lists
        // now filled for another line.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = mViewModel.getStation(id)
                .subscribeWith(new DisposableSubscriber<List<LineBean>>() {

                    @Override
                    public void onNext(List<LineBean> singleCallBean) {
                        // Appends rather than replaces; LineAdapter clears lineList before each
                        // reload, so lines are not doubled.
                        if (singleCallBean.size() > 0) {
                            lineList.addAll(singleCallBean);
                        }
                        line_adapter.notifyDataSetChanged();

                        // Only lines whose id equals the requested id contribute stations; lines
                        // without a station list are passed over.
                        for (int i = 0; i < lineList.size(); i++) {

                            if (lineList.get(i).getId().equals(id)) {
                                if (lineList.get(i).getStationList() != null) {
                                    contactBooklist.addAll(lineList.get(i).getStationList());
                                }
                            }
                        }

                        for (int i = 0; i < contactBooklist.size(); i++) {

                            // Every copy goes into contactBooks in the same order as
                            // contactBooklist. That keeps a StationAdapter position pointing at
                            // the same station in contactBooks, which its click handler reads.
                            ContactBook contactBook = new ContactBook();
                            contactBook.setName(contactBooklist.get(i).getName());
                            contactBook.setId(contactBooklist.get(i).getId());
                            contactBook.setPinyin(contactBooklist.get(i).getPinyin());
                            contactBook.setNum(contactBooklist.get(i).getNum());
                            contactBook.setLine(contactBooklist.get(i).getLine());
                            String name = contactBooklist.get(i).getName();
                            // The letter and digit groups are filled here too, so a later tap on
                            // line row 0 can rebuild contactBooks from them with mergeList.
                            if (isNum(name)) {
                                contactBook.setFirstLetter(name);
                                numContactBooks.add(contactBook);
                            } else {
                                contactBook.setFirstLetter(firstLetterOf(name));

                                letterContactBooks.add(contactBook);
                            }

                            contactBooks.add(contactBook);
                        }


                        // A line other than "0" gets the plain list without the side bar. "0" gets
                        // the grouped adapter over contactBooks in load order.
                        if (!id.equals("0")) {
                            station_adapter = new StationAdapter(activity, contactBooklist);
                            mCityLit.setAdapter(station_adapter);
                            letterListView.setVisibility(View.GONE);
                        } else {
                            setAdapter(contactBooks);
                            adapter.notifyDataSetChanged();

                            letterListView.setVisibility(View.VISIBLE);

                        }

                    }


                    @Override
                    public void onError(Throwable t) {
                        // The dialog is dismissed on both failure and completion, so it cannot
                        // stay open after the stream ends.
                        dismissProgressDialog();
                        // An expired token resets the view model's index and opens LoginActivity;
                        // any other failure shows its message in a toast.
                        if (t instanceof BadTokenException) {
                            mViewModel.resetIndex();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SelectionRouteActivity.this,
                                    t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        if (!id.equals("0")) {

                        }
                    }
                });
    }


    /**
     * True only when every character is a digit: "12" matches and "1号" does not. Because of the *
     * quantifier, an empty name also matches.
     */
    public boolean isNum(String str) {
        String reg = "^[0-9]*$";
        return str.matches(reg);
    }

    /**
     * The letters a station is grouped under: its pinyin initials in upper case, except 朝阳,
     * which gets the fixed "ZY" instead of the pinyin helper's result.
     */
    private static String firstLetterOf(String name) {
        if (name.equals("朝阳")) {
            return "ZY";
        }
        return exChange2UpperCase(Tools.getPinYinHeadChar(name));
    }

    public static String exChange2UpperCase(String str) {
        // Keeps only letters, upper-casing the lower-case ones, and drops digits, spaces and
        // punctuation: "xhL2" gives "XHL". A null input gives "".
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {// 判断字符是否是大写形式
                    sb.append(c);
                } else if (Character.isLowerCase(c))// 判断字符是否是小写形式
                {
                    sb.append(Character.toUpperCase(c));// 将字符串变为大写形式使用java.lang.Character类中的toUpperCase()方法
                }
            }
        }
        return sb.toString();
    }

    private void mergeList() {
        // Sorts each group on its own, then appends letters before digits, so digit-named stations
        // always end up at the bottom.
        sortListByLetter(numContactBooks);
        sortListByLetter(letterContactBooks);
        contactBooks.addAll(letterContactBooks);
        contactBooks.addAll(numContactBooks);
    }

    // 排序
    private void sortListByLetter(List<ContactBook> list) {
        Collections.sort(list, new Comparator<ContactBook>() {
            @Override
            public int compare(ContactBook o1, ContactBook o2) {
                // Plain String.compareTo, so digit keys sort as text: "10" comes before "9".
                // Collections.sort is stable, so equal keys keep their earlier order.
                return o1.getFirstLetter().compareTo(o2.getFirstLetter());
            }
        });
    }


    // 设置适配器
    private void setAdapter(List<ContactBook> list) {
        // The old adapter is notified and then replaced; the new ListAdapter's constructor
        // rebuilds alphaIndexer and sections for the letter bar.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = new ListAdapter(SelectionRouteActivity.this, list);
        mCityLit.setAdapter(adapter);
    }


    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;// 动态布局映射
        private List<ContactBook> list;
        private String firstString = "";
        private int firstPosition = -1;

        public ListAdapter(Context context, List<ContactBook> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // Overwrites the activity's alphaIndexer and sections, so the letter bar always
            // follows the most recently built ListAdapter.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            System.out.println(">>size>>" + list.size());
            /**
             * 通过上面的分类后，list已经是排序完成的，所以我只要将首字母顺序保存即可得到一个首字母位置对应表
             */
            if (list != null && list.size() > 0) {
                // Records the first row of each run of equal first characters. For keys "DX",
                // "DZ", "HZ" this gives D→0 and H→2; the other slots of sections stay null.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getFirstLetter().length() > 0) {
                        // 当前首字母
                        String str = list.get(i).getFirstLetter().substring(0, 1);
                        // 上一个首字母，如果不存在或者与当前首字母不同则存在，否则忽略

                        String previewStr = "";
                        if ((i - 1) >= 0) {
                            previewStr = list.get(i - 1).getFirstLetter().substring(0, 1);
                        } else {
                            // A single space as the "previous" letter makes row 0 always start a
                            // run.
                            previewStr = " ";
                        }
                        System.out.println(">>previewStr>>" + previewStr);
                        if (!previewStr.equals(str)) {
                            String name = (list.get(i).getFirstLetter()).substring(0, 1);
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are recycled; the holder keeps their child views so findViewById runs only
            // when a row is first inflated.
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


            // A recycled row may still hold another station's line badges, so they are cleared
            // before the new ones are added.
            holder.items.removeAllViews();
            if (list.get(position).getLine() != null) {
                point(holder.items, list.get(position).getLine());
            }


            holder.name.setText(list.get(position).getName());
            String str = list.get(position).getFirstLetter().substring(0, 1);

            String previewStr = "";
            if ((position - 1) >= 0) {
                previewStr = list.get(position - 1).getFirstLetter();
            } else {
                previewStr = " ";
            }
            // The letter header is hidden when this row shares its first character with the row
            // above, or when that character is a digit.
            if (previewStr.substring(0, 1).equals(str)
                    || isNum(str)) {
                holder.alpha.setVisibility(View.GONE);
            } else {
                holder.alpha.setVisibility(View.VISIBLE);
                // The header text is read from the activity's contactBooks at this position. Every
                // setAdapter call here passes contactBooks, so that is the same list the adapter
                // holds.
                holder.alpha.setText(Tools.getPinYinHeadChar(contactBooks.get(position).getFirstLetter()).substring(0, 1));

                // firstString and firstPosition remember the last row that showed a header.
                // Another row with the same header letter hides it, but rebinding the remembered
                // row keeps it.
                if (!Tools.getPinYinHeadChar(contactBooks.get(position).getFirstLetter()).substring(0, 1).equals(firstString)) {
                    firstString = Tools.getPinYinHeadChar(contactBooks.get(position).getFirstLetter()).substring(0, 1);
                    firstPosition = position;
                } else if (position != firstPosition) {
                    holder.alpha.setVisibility(View.GONE);
                }
            }
            // The identify label is hidden on every row.
            holder.identify.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
            LinearLayout items;
            TextView identify;

        }
    }

    /**
     * ListView的点击事件
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

            Bundle bundle = new Bundle();//创建Bundle对象
            // Reads contactBooks by the clicked position. setResult only carries the intent back
            // to the caller; CreateOrderActivity is not started from here.
            bundle.putString("id", contactBooks.get(position).getId());
            bundle.putString("name", contactBooks.get(position).getName());
            bundle.putString("num", contactBooks.get(position).getNum());
            Intent intent = new Intent(getApplicationContext(), CreateOrderActivity.class);  //创建Intent对象
            intent.putExtras(bundle);
            // 3.设置intent返回的数据
            setResult(RESULT_OK, intent);
            // 4.销毁Activity
            SelectionRouteActivity.this.finish();
        }
    }


    /**
     * 字母列表查找这个数据列表的位置
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters that have no row in the current list are ignored, so touching them does not
            // move the list.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mCityLit.setSelection(position);
            }

        }

    }

    /**
     * Row holder for StationAdapter; LineAdapter declares its own inner HoldView with different
     * fields.
     */
    class HoldView {
        TextView tv_place;
        TextView tv_huan;
        LinearLayout items;
    }

    /**
     * Plain station list for a chosen line. Each row shows the station name, and for stations with
     * transfer lines it adds the "可换乘" label and one badge per line.
     */
    public class StationAdapter extends BaseAdapter {

        Activity activity;
        List<ContactBook> datalist;

        public StationAdapter(Activity activity,
                              List<ContactBook> datalist) {
            this.activity = activity;
            this.datalist = datalist;

        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return datalist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            final HoldView holdView;
            if (view == null) {
                holdView = new HoldView();
                view = LayoutInflater.from(activity).inflate(R.layout.item_place, null);
                holdView.tv_place = (TextView) view.findViewById(R.id.tv_place);
                holdView.tv_huan = (TextView) view.findViewById(R.id.tv_huan);
                holdView.items = (LinearLayout) view.findViewById(R.id.items);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }
            // Reset first so a recycled row does not keep a previous station's label.
            holdView.tv_huan.setText("");
            holdView.tv_place.setText(datalist.get(position).getName());

            holdView.items.removeAllViews();


            // Only a non-null, non-empty line list gets the transfer label and badges.
            if (datalist.get(position).getLine() != null && datalist.get(position).getLine().size() != 0) {
                holdView.tv_huan.setText("可换乘");
                point(holdView.items, datalist.get(position).getLine());

            } else {
                holdView.tv_huan.setText("");
            }

            // A fresh listener on each bind captures this row's position. It reads contactBooks,
            // which getStation fills in step with contactBooklist.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();//创建Bundle对象
                    bundle.putString("id", contactBooks.get(position).getId());
                    bundle.putString("name", contactBooks.get(position).getName());
                    bundle.putString("num", contactBooks.get(position).getNum());
                    Intent intent = new Intent(getApplicationContext(), CreateOrderActivity.class);  //创建Intent对象
                    intent.putExtras(bundle);
                    // 3.设置intent返回的数据
                    setResult(RESULT_OK, intent);
                    // 4.销毁Activity
                    SelectionRouteActivity.this.finish();

                }
            });


            return view;
        }

    }

    public class LineAdapter extends BaseAdapter {


        Activity activity;
        List<LineBean> datalist;
        /**
         * Position of the highlighted line row; it starts at 0, the grouped view loaded in
         * onCreate.
         */
        int select_pos = 0;

        public LineAdapter(Activity activity,
                           List<LineBean> datalist) {
            this.activity = activity;
            this.datalist = datalist;

        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return datalist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            final HoldView holdView;
            if (view == null) {
                holdView = new HoldView();
                view = LayoutInflater.from(activity).inflate(R.layout.item_line, null);
                holdView.tv_line_name = (TextView) view.findViewById(R.id.tv_line_name);
                holdView.down_line = (TextView) view.findViewById(R.id.down_line);
                holdView.ll = (LinearLayout) view.findViewById(R.id.ll);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }
            // ColorEncoding holds a hex colour without "#": "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if (datalist.get(position).getColorEncoding() != null) {
                holdView.down_line.setBackgroundColor(Color.parseColor("#" + datalist.get(position).getColorEncoding()));
            } else {

                holdView.down_line.setBackgroundColor(getResources().getColor(R.color.line));
            }

            // The selected row gets the highlight background and its line colour as text colour;
            // other rows get a transparent background and the default text colour.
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
                public void onClick(View view) {

                    // Row 0 shows the search bar and rebuilds the grouped list from the stored
                    // letter and digit groups. Other rows hide the search bar and at once show
                    // contactBooklist, which still holds the previous stations until the reload
                    // below.
                    if (position == 0) {
                        llSearch.setVisibility(View.VISIBLE);
                        contactBooks.clear();
                        mergeList();
                        setAdapter(contactBooks);
                        letterListView.setVisibility(View.VISIBLE);
                    } else {
                        llSearch.setVisibility(View.GONE);
                        station_adapter = new StationAdapter(activity, contactBooklist);
                        mCityLit.setAdapter(station_adapter);
                        letterListView.setVisibility(View.GONE);
                    }


                    // Tapping the row that is already selected only redraws the station list and
                    // does not reload.
                    if (select_pos == position) {
                        return;
                    }
                    select_pos = position;
                    notifyDataSetChanged();

                    // The shared lists are cleared and both adapters notified so both lists empty
                    // at once. getStation then refills them, because its subscriber only appends.
                    parentId = datalist.get(position).getId();
                    lineList.clear();
                    stationList.clear();
                    contactBooks.clear();
                    numContactBooks.clear();
                    letterContactBooks.clear();
                    contactBooklist.clear();
                    notifyDataSetChanged();
                    ((BaseAdapter) mCityLit.getAdapter()).notifyDataSetChanged();
                    getStation(parentId);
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


    public void point(LinearLayout layout, List<StationBean> list) {

        // Clears the container first, so calling it again on the same layout never duplicates
        // badges.
        layout.removeAllViews();

        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                // One add_route badge per line: its short name inside a circle filled with the
                // line's colour.
                View view = LayoutInflater.from(activity).inflate(R.layout.add_route, null);
                view.setTag(i);
                TextView tv_yuan = (TextView) view.findViewById(R.id.tv_yuan);
                LinearLayout ll_xian = (LinearLayout) view.findViewById(R.id.ll_xian);
                // mutate() gives this view its own drawable state, so setting the colour does not
                // recolour other badges that share the background.
                GradientDrawable myGrad = (GradientDrawable) tv_yuan.getBackground().mutate();
                tv_yuan.setText(list.get(i).getShortName());
                myGrad.setColor(Color.parseColor("#" + list.get(i).getColorEncoding()));


                layout.addView(view);
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the load so its subscriber no longer updates views and lists of a destroyed
        // activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

    }
}
