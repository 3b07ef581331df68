/*
 * Shows the saved-stations list. onCreate inflates the layout, binds views with ButterKnife, and
 * fills a RecyclerView through MyCollectionAdapter. Rows are separated by a divider 10 dp thick,
 * converted to pixels, in the bg colour.
 */
package com.midanor.hzmetro.feature.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.MyCollectionAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.DividerItemDecoration;
import com.midanor.hzmetro.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class StationCollectionActivity extends AActivity {

    @BindView(R.id.srf)
    SwipeRefreshLayout srf;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_tittle)
    TextView tvTitle;
    MyCollectionAdapter adapter;
    List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_collection);
        // Binding must follow setContentView, because the views do not exist before the layout is
        // inflated.
        ButterKnife.bind(this);
        tvTitle.setText("站点收藏");
        // Two empty strings give the adapter two rows to display.
        list.add("");
        list.add("");
        adapter = new MyCollectionAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Tools.dp2px converts the 10 dp divider size into pixels for the current screen density.
        rv.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                1, Tools.dp2px(getApplicationContext(), 10), getResources().getColor(R.color.bg)));
        rv.setAdapter(adapter);
        adapter.setDatas(list);
    }
}
