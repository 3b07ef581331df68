/*
 * Shows the stations of one metro line in a list. onCreate reads title, id and color from the
 * launching intent and gives the adapter a list that this activity shares with it. It then
 * subscribes to the view model's station stream, and each emission refills that shared list and
 * tells the adapter to redraw. The subscription is disposed in onDestroy.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.RouteQueryAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.bean.LineBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class RouteListActivity extends AActivity {
    @BindView(2131297252)
    TextView tvTitle;
    @BindView(R.id.list)
    ListView listview;

    RouteQueryAdapter adapter;
    RouteQueryViewModel mViewModel;
    Disposable mDisposable;
    List<LineBean> lineList = new ArrayList<>();
    /**
     * This is the same list instance handed to the adapter. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the current data.
     */
    private List<ContactBook> contactBooklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);
        ButterKnife.bind(this);
        mViewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);

        // The launching intent must carry extras; if it has none, getExtras() returns null and
        // this line throws.
        tvTitle.setText(getIntent().getExtras().getString("title"));

        adapter = new RouteQueryAdapter(activity,
                getIntent().getExtras().getString("title"),
                contactBooklist,
                getIntent().getExtras().getString("id"),
                getIntent().getExtras().getString("color"));
        listview.setAdapter(adapter);

        getStation();

    }


    private void getStation() {
        // The view model parses the id extra as an integer while building the stream, so a
        // non-numeric id throws NumberFormatException here before any subscription exists.
        mDisposable = mViewModel.getStation(getIntent().getExtras().getString("id")).subscribeWith(new DisposableSubscriber<List<LineBean>>() {
            @Override
            public void onNext(List<LineBean> stationBeans) {
                // Each emission replaces the previous data entirely, so repeated emissions do not
                // accumulate rows.
                lineList.clear();
                lineList.addAll(stationBeans);
                contactBooklist.clear();
                // Only lines whose id equals the requested id contribute stations. If several
                // match, their station lists are appended in order; a match with a null station
                // list adds nothing.
                for (int i = 0; i < lineList.size(); i++) {
                    if (lineList.get(i).getId().equals(getIntent().getExtras().getString("id"))) {
                        if (lineList.get(i).getStationList() != null) {
                            contactBooklist.addAll(lineList.get(i).getStationList());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                // An error only shows a toast; the list keeps whatever it last held.
                Toast.makeText(RouteListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers the case where getStation never assigned the subscription.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
