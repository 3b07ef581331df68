/*
 * Shows the metro lines and a line-map image, and lets the user pick a line. onCreate sizes the
 * image as a screen-wide square, sets the heading from the index extra, and starts two view-model
 * subscriptions (lines and map picture) held in one CompositeDisposable. Each line emission
 * rebuilds one row per line in point(). Tapping a row opens either the station list or the
 * timetable for that line, depending on the same index extra, and tapping the map opens the full
 * line map. onDestroy clears the subscriptions.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.feature.ticket.LineMapActivity;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class RouteQueryActivity extends AActivity {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.item)
    LinearLayout item;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    RouteQueryViewModel mViewModel;

    CompositeDisposable mDisposable;
    PopupWindow popWindow;
    /**
     * Row tags store indexes into this list, and point() rebuilds every row whenever the list is
     * refilled, so the tags stay in step with it.
     */
    List<LineListBean> linelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.activity_route_query, "\u8def\u7ebf\u67e5\u8be2", 1, "");
        ButterKnife.bind(this);

        mViewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);
        mDisposable = new CompositeDisposable();
        // The cast assumes ivImage sits in a LinearLayout. Setting both width and height to the
        // screen width makes a square, so a 1080 px wide screen gives a 1080×1080 image.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
        int width = Tools.getScreenWidth(getApplicationContext());
        linearParams.width = width;
        linearParams.height = width;
        ivImage.setLayoutParams(linearParams);


        // The view model delivers through observeOn(mainThread), so point() runs after onCreate
        // returns, not inside this call.
        getLine();
        // Index "1" selects route-search mode and any other value selects timetable mode, both for
        // the heading and for where a row tap leads. The extra must be present, or equals is
        // called on null and throws.
        if (getIntent().getExtras().getString("index").equals("1")) {
            tvTitle.setText(getString(R.string.route_search));
        } else {
            tvTitle.setText(getString(R.string.home_timetable));
        }
        getLinePic();
    }

    @OnClick(R.id.iv_image)
    public void onClick() {
        MySharedPreference.save("routeQuery", "2", getApplicationContext());
        Intent intent = new Intent(this, LineMapActivity.class);
        intent.putExtra("type", "1");
        // REORDER_TO_FRONT brings an existing LineMapActivity instance forward instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void point() {
        // Old rows are removed first so that a second emission does not duplicate them.
        item.removeAllViews();
        if (linelist.size() > 0) {
            for (int i = 0; i < linelist.size(); i++) {
                View child = LayoutInflater.from(activity).inflate(R.layout.add_route_query, null);
                // The tag holds the row's position, and the click handler reads it back to find
                // the line rather than capturing the loop variable.
                child.setTag(i);
                TextView tvYuan = (TextView) child.findViewById(R.id.tv_yuan);
                TextView tvRoute = (TextView) child.findViewById(R.id.tv_route);
                // mutate() gives this row its own drawable state, so coloring one badge does not
                // recolor other rows that share the same background.
                final GradientDrawable myGrad = (GradientDrawable) tvYuan.getBackground().mutate();
                tvYuan.setText(linelist.get(i).getShort_name());
                tvRoute.setText(linelist.get(i).getStartEnd());
                // A missing or empty color code leaves the drawable's default color. Otherwise the
                // code gets a leading # and is parsed, so it must be hex such as FF0000, or
                // parseColor throws IllegalArgumentException.
                if (!"".equals(linelist.get(i).getColor_encoding()) && linelist.get(i).getColor_encoding() != null) {
                    myGrad.setColor(Color.parseColor("#" + linelist.get(i).getColor_encoding()));
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Route mode passes name, id and color to RouteListActivity, while
                        // timetable mode passes only name and id; both put the name under both
                        // title and type.
                        if (getIntent().getExtras().getString("index").equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), RouteListActivity.class);
                            intent.putExtra("title", linelist.get(Integer.valueOf(v.getTag().toString())).getName());
                            intent.putExtra("type", linelist.get(Integer.valueOf(v.getTag().toString())).getName());
                            intent.putExtra("id", linelist.get(Integer.valueOf(v.getTag().toString())).getId());
                            intent.putExtra("color", linelist.get(Integer.valueOf(v.getTag().toString())).getColor_encoding());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), TimetableActivity.class);
                            intent.putExtra("title", linelist.get(Integer.valueOf(v.getTag().toString())).getName());
                            intent.putExtra("type", linelist.get(Integer.valueOf(v.getTag().toString())).getName());
                            intent.putExtra("id", linelist.get(Integer.valueOf(v.getTag().toString())).getId());
                            startActivity(intent);
                        }
                    }
                });
                item.addView(child);
            }
        }
    }

    private void getLine() {
        // The progress dialog appears only when no cached line data exists. onComplete or onError
        // dismisses it either way.
        if (!mViewModel.hasLineCache()) {
            showProgressDialog();
        }
        mDisposable.add(mViewModel.getLines().subscribeWith(new DisposableSubscriber<List<LineListBean>>() {
            @Override
            public void onNext(List<LineListBean> lineBeanList) {
                if (linelist.size() > 0) {
                    linelist.clear();
                }
                linelist.addAll(lineBeanList);

                // Rows are rebuilt on every emission.
                point();
            }

            @Override
            public void onError(Throwable t) {
                dismissProgressDialog();
                Toast.makeText(RouteQueryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();

            }
        }));
    }

    private void getLinePic() {
        mDisposable.add(mViewModel.getLinePic().subscribeWith(new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // The route icon shows while the picture loads, and Glide keeps it on failure
                // because no separate error image is set.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.icon_route);
                Glide.with(RouteQueryActivity.this)
                        .load(s)
                        .apply(options)
                        .into(ivImage);

            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(RouteQueryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popWindow = null;
        ivImage = null;
        // clear() disposes both subscriptions, but the container stays usable, unlike after
        // dispose().
        mDisposable.clear();
    }
}
