/*
 * Lets the user choose a metro station, either by typing its name or by picking a line and then a
 * station, and opens RouteDetailActivity for it. Lines and station groups load through
 * RouteQueryViewModel as RxJava streams into lineList and stationList, and the first line's
 * stations fill the station row. Typing in the end field calls initPopWindow, which matches names
 * against stationList's first entry, lists partial matches in a popup and takes the id of an exact
 * match. EventBus line and station events refresh the row or set the chosen name and id. The
 * shared field id decides whether suggestions appear and whether searchSite proceeds.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.LinNumAdapter;
import com.midanor.hzmetro.adapter.RouteNameAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.databinding.NewActivitySiteQueryBinding;
import com.midanor.hzmetro.event.RouteEvent;
import com.midanor.hzmetro.event.RouteNameEvent;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.view.MyLinearLayoutManager;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SiteQueryActivity extends AActivity {

    PopupWindow popWindow;
    RouteNameAdapter stationAdapter;
    /**
     * Stations shown in the station row: the entries of every stationList group whose id equals
     * the selected line's id.
     */
    private List<ContactBook> contactBookList = new ArrayList<>();
    /**
     * Refilled in place on each line emission and passed to lineAdapter.
     */
    List<LineListBean> lineList = new ArrayList<>();
    /**
     * Per-line station groups from getStation; entry 0 is the source for typed-name matching, and
     * a line event at position pos maps to entry pos + 1.
     */
    List<LineBean> stationList = new ArrayList<>();
    ListView listview;
    SiteAdapter adapter;
    LinNumAdapter lineAdapter;
    /**
     * Id of the chosen station; the empty string means none is chosen, which both allows the
     * suggestion popup and blocks searchSite.
     */
    String id = "";
    String mLineName = "";
    String mLineId = "";
    RouteQueryViewModel mViewModel;
    NewActivitySiteQueryBinding mBinding;
    /**
     * Holds both load subscriptions so onDestroy can cancel them together.
     */
    private CompositeDisposable mDisposable;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.ac_site_query, getString(R.string.nearby), 1, "");
         mBinding = DataBindingUtil.setContentView(this, R.layout.new_activity_site_query);
         mViewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);
         // Registered here and unregistered in onDestroy; the two onEvent methods receive the
         // posts.
         EventBus.getDefault().register(this);
         mDisposable=new CompositeDisposable();
        mBinding.rvLine.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
         lineAdapter = new LinNumAdapter(this, 3);
        mBinding.rvLine.setAdapter(lineAdapter);
        mBinding.rvStation.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stationAdapter = new RouteNameAdapter(getApplicationContext(), 1);
        mBinding.rvStation.setAdapter(stationAdapter);
        mBinding.etEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text resets id and hides the popup; otherwise spaces are stripped and
                // suggestions are offered only while no station is chosen. For example, " a b"
                // becomes "ab", while text made only of spaces does nothing and keeps id.
                if (!editable.toString().equals("")) {
                    String str = editable.toString().replace(" ","");
                    if (!"".equals(str) && id.equals("")) {
                        initPopWindow(str);
                    }
                } else {
                    id = "";
                    if (popWindow != null)
                        popWindow.dismiss();
                }
            }
        });
         // Both loads start at once and finish asynchronously; the first line's stations appear
         // only if the lines have arrived by the time the stations do.
         getLine();
        getStation();
    }

     public void searchSite(View view) {
        // Without a chosen id the user is prompted to type or pick a station; otherwise the detail
        // screen gets the typed name with spaces removed, the station id, an empty line id and
        // from set to "1".
        if (id.equals("")) {
            Toast.makeText(SiteQueryActivity.this, "请输入站点名或点击线路选择站点", Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(getApplicationContext(), RouteDetailActivity.class);
            intent.putExtra("title", mBinding.etEnd.getText().toString().replace(" ",""));
            intent.putExtra("id", id);
            intent.putExtra("lineid", "");
            intent.putExtra("from", "1");
            startActivity(intent);
        }
    }

    private void getLine() {
        // The progress dialog is shown only when the view model has no cached lines; it is
        // dismissed on completion or on error.
        if(!mViewModel.hasLineCache()){
            showProgressDialog();
        }
        mDisposable.add(mViewModel.getLines().subscribeWith(new DisposableSubscriber<List<LineListBean>>() {
            @Override
            public void onNext(List<LineListBean> lineLists) {
                // Each emission replaces the whole list rather than appending to it.
                lineList.clear();
                lineList.addAll(lineLists);
                lineAdapter.setDatas(lineList);
            }

            @Override
            public void onError(Throwable t) {
                dismissProgressDialog();
                // A BadTokenException resets the view model's index, opens the login screen and
                // finishes this one; any other error shows its message.
                if(t instanceof BadTokenException){
                    mViewModel.resetIndex();
                    Intent intent=new Intent(SiteQueryActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(SiteQueryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                 }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
             }
        }));
    }

    //获取线路下的站名
    private void getStation() {
        if(!mViewModel.hasLineListCache()){
           showProgressDialog();
        }
        mDisposable.add(mViewModel.getStation("0").subscribeWith(new DisposableSubscriber<List<LineBean>>() {
            @Override
            public void onNext(List<LineBean> stations) {
                // An empty emission is ignored, keeping the stations already shown.
                if (!stations.isEmpty()){
                    stationList.clear();
                    stationList.addAll(stations);
                    if (contactBookList.size() > 0) {
                        contactBookList.clear();
                    }
                    // The first line's id selects the groups to show; every group with a matching
                    // id and a non-null station list is appended, so several groups with one id
                    // add up.
                    if (lineList.size() > 0) {
                        mLineId = lineList.get(0).getId();
                        mLineName = lineList.get(0).getName();
                        for (int i = 0; i < stationList.size(); i++) {
                            if (lineList.get(0).getId().equals(stationList.get(i).getId())
                                && stationList.get(i).getStationList() != null
                            ) {
                                contactBookList.addAll(stationList.get(i).getStationList());
                            }
                        }
                        stationAdapter.setDatas(contactBookList);
                        // The row is hidden when the selected line has no stations.
                        if (contactBookList.size() > 0) {
                            mBinding.rvStation.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.rvStation.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissProgressDialog();
                // Token errors are handled here the same way as in getLine.
                if(t instanceof BadTokenException){
                    mViewModel.resetIndex();
                    Intent intent=new Intent(SiteQueryActivity.this, LoginActivity.class);
                     startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(SiteQueryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        }));


    }

    private void initPopWindow(String str) {
        // The popup and its list view are created once and reused for every later keystroke.
        if (popWindow == null) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_serch_line, null);
            popWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = inflate.findViewById(R.id.list);
        }
        List<ContactBook> list = new ArrayList<>();
        // Only the stations of stationList's first entry are searched, and nothing happens until
        // that entry has stations.
        if (!stationList.isEmpty() && stationList.get(0).getStationList() != null && stationList.get(0).getStationList().size() > 0) {
            for (int i = 0; i < stationList.get(0).getStationList().size(); i++) {
                // An exact name sets id and hides the popup; a partial match joins the suggestion
                // list and shows the popup under the field while id is still empty. For "ab" over
                // stations "abc", "ab", "xab": "abc" is listed and shown, "ab" sets id and
                // dismisses the popup, then "xab" is listed but the popup stays hidden.
                if (stationList.get(0).getStationList().get(i).getName().equals(str)) {
                    id = stationList.get(0).getStationList().get(i).getId();
                    popWindow.dismiss();
                } else if (stationList.get(0).getStationList().get(i).getName().contains(str)) {
                    list.add(stationList.get(0).getStationList().get(i));
                    if (id.equals("")) {
                        popWindow.showAsDropDown(mBinding.etEnd, 1, 1);
                    }
                }
                // The adapter is rebuilt after each station is checked, so the one left after the
                // loop holds every partial match.
                adapter = new SiteAdapter(this, list, 2);
                listview.setAdapter(adapter);
            }
        }
    }

    /**
     * With isShow set, type 3 hides the station row and any other type shows it. Without isShow,
     * type 3 reloads the row for the line at position pos: the name and id come from stationList
     * entry pos + 1, and the stations come from every group whose id matches lineList entry pos;
     * other types hide the row.
     */
    public void onEvent(RouteEvent event) {
        if (event.isShow) {
            if (event.getType() == 3) {
                mBinding.rvStation.setVisibility(View.GONE);
            } else {
                mBinding.rvStation.setVisibility(View.VISIBLE);
            }
        } else {
            if (event.getType() == 3) {
                mBinding.rvStation.setVisibility(View.VISIBLE);
                if (contactBookList.size() > 0) {
                    contactBookList.clear();
                }
                mLineName = stationList.get(event.getPos() + 1).getName();
                mLineId = stationList.get(event.getPos() + 1).getId();
                for (int i = 0; i < stationList.size(); i++) {
                    if (lineList.get(event.getPos()).getId().equals(stationList.get(i).getId()) && stationList.get(i).getStationList() != null) {
                        contactBookList.addAll(stationList.get(i).getStationList());
                    }

                }
                // A new adapter is installed rather than updating the old one.
                stationAdapter = new RouteNameAdapter(getApplicationContext(), 1);
                stationAdapter.setDatas(contactBookList);
                mBinding.rvStation.setAdapter(stationAdapter);
                if (contactBookList.size() > 0) {
                    mBinding.rvStation.setVisibility(View.VISIBLE);
                } else {
                    mBinding.rvStation.setVisibility(View.GONE);
                }
            } else {
                mBinding.rvStation.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Type 1 puts the picked name in the field and records its id; setText fires the watcher
     * first, and because id is assigned afterwards, the event's id replaces any id the watcher
     * found.
     */
    public void onEvent(RouteNameEvent event) {
        if (event.getType() == 1) {
            mBinding.etEnd.setText(event.getName());
             id = event.getId();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the disposables stops load callbacks from reaching this finished screen;
        // unregistering matches the register call in onCreate.
        super.onDestroy();
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Backs the suggestion popup's list and reads the list passed in, which holds the matches
     * collected by initPopWindow.
     */
    public class SiteAdapter extends BaseAdapter {
        Activity activity;
        private List<ContactBook> datalist;
        int type;

        public SiteAdapter(Activity activity, List<ContactBook> datalist, int type) {
            this.activity = activity;
            this.datalist = datalist;
            this.type = type;
        }

        @Override
        public int getCount() {
             return datalist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            // Row views are recycled with their holder kept in the view tag, so the name view is
            // looked up once per inflated row.
            HoldView holdView;
            if (view == null) {
                holdView = new HoldView();
                view = LayoutInflater.from(activity).inflate(R.layout.item_site, null);
                holdView.tv_name = view.findViewById(R.id.tv_name);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }
            holdView.tv_name.setText(datalist.get(position).getName());
            // Tapping a row copies its name into the field, which fires the watcher, then sets id
            // from that row's station and hides the popup.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBinding.etEnd.setText(holdView.tv_name.getText().toString());
                    id = datalist.get(position).getId();
                    popWindow.dismiss();
                }
            });

            return view;
        }

        class HoldView {
            TextView tv_name;
            ImageView iv_yuan;
        }
    }
}
