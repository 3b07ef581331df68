/*
 * Shows a metro line's timetable, with direction tabs in a grid and the selected direction's times
 * in a list. onCreate reads the title and line id from the intent extras and requests the
 * directions through the view model. applyDirections empties both activity lists, refills them in
 * place and shows the first direction's times. Tapping a tab highlights it and refills the time
 * list from that direction. The subscription is kept so that onDestroy can dispose it.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.adapter.LineScheduleAdapter;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineMonmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时刻表
 */

public class TimetableActivity extends AActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.list)
    ListView listview;

    /**
     * Position of the highlighted tab; getView compares each row's position against it.
     */
    int selectedIndex = 0;
    /**
     * Direction id sent with the timetable request; it starts as "0" and a tap replaces it with
     * that tab's id.
     */
    String selectedDirectionId = "0";

    DirectionAdapter gridAdapter;
    LineScheduleAdapter timeAdapter;

    List<DirectionBean> directions = new ArrayList<>();
    List<LineMonmentBean> lineMoments = new ArrayList<>();

    RouteQueryViewModel viewModel;

    /**
     * Kept so that onDestroy can stop callbacks from reaching the views after destruction.
     */
    io.reactivex.subscribers.DisposableSubscriber timetableSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable);
        // Must run before any bound field is used, since tvTitle, gridview and listview stay null
        // until binding.
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);
        // The caller passes the title under "title" and the line id under "id" in the extras.
        tvTitle.setText(getIntent().getExtras().getString("title"));
        // The adapters are built over the still-empty lists, so refilling those lists in place
        // later is enough to update them.
        gridAdapter = new DirectionAdapter(activity, directions);
        gridview.setAdapter(gridAdapter);
        timeAdapter = new LineScheduleAdapter(activity, lineMoments);
        listview.setAdapter(timeAdapter);

        loadTimetable();
    }

    private void loadTimetable(){
        // Closed in onError or onComplete, whichever ends the stream.
        showProgressDialog();
        // Each emitted item is cast to a list of DirectionBean and handed to applyDirections.
        timetableSubscriber = viewModel.getLineMoment(getIntent().getExtras().getString("id"), selectedDirectionId)
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        applyDirections((List<DirectionBean>) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissProgressDialog();
                        Toast.makeText(TimetableActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (timetableSubscriber != null) {
            timetableSubscriber.dispose();
        }
        super.onDestroy();
    }

    /**
     * Replaces the grid's content with the given directions and fills the list with the first
     * direction's times.
     */
    public void applyDirections(List<DirectionBean> directionBeen){
        directions.clear();
        lineMoments.clear();
        directions.addAll(directionBeen);
        // An empty result leaves the time list empty instead of failing on get(0).
        if (directions.size() > 0) {
            lineMoments.addAll(directions.get(0).getLineMonmentList());
        }
        gridAdapter.notifyDataSetChanged();
        // One column per direction keeps all tabs on a single row, so two directions give two
        // columns.
        gridview.setNumColumns(directions.size());
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * 显示方向的GridView
     */
    public class DirectionAdapter extends BaseAdapter {
        private Activity context;
        List<DirectionBean> directions;

        public DirectionAdapter(Activity context, List<DirectionBean> directions) {
            this.context = context;
            this.directions = directions;
        }

        @Override
        public int getCount() {
            // Reads the activity's own directions list, so the count follows its clear and addAll
            // calls.
            return directions.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean, so the click handler reads the directions list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a recycled row reuses its stored child views instead of looking them
            // up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.arrowView = convertView.findViewById(R.id.iv_jiao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(directions.get(position).getName());
            // The selected tab gets white text and a visible arrow, and every other tab gets dark
            // grey text with the arrow gone.
            if (selectedIndex == position) {
                holder.nameView.setTextColor(getResources().getColor(R.color.white));
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.darkgrey));
                holder.arrowView.setVisibility(View.GONE);
            }
            // The listener is set again on each bind, so the captured position matches the row's
            // current data.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    // Redraws the grid so that the highlight moves to the tapped tab.
                    notifyDataSetChanged();
                    selectedDirectionId = directions.get(position).getId();
                    lineMoments.clear();
                    // Finds the direction whose id matches the tapped one and copies its times, so
                    // tapping a tab with id "x" fills the list from the entry with id "x".
                    for (int i = 0; i < directions.size(); i++) {
                        if (directions.get(i).getId().equals(selectedDirectionId)) {
                            lineMoments.addAll(directions.get(i).getLineMonmentList());
                            timeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            ImageView arrowView;
        }
    }
}
