/*
 * Shows the transfer plans between two stations. onCreate reads the station names and ids from the
 * launching intent's extras, then transferGuide asks RouteQueryViewModel for lists of
 * TransferDetail plans and keeps a progress dialog up until the stream completes or fails. Each
 * emitted list is appended to transferdetail and handed to a new MyAdapter, which keeps a
 * reference to that same list rather than a copy. The adapter renders one expandable group per
 * plan and one child row per guide step of that plan. cal turns a travel time in seconds into the
 * hour and minute text shown on each group row.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.util.NoScrollListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The launching intent must carry the extras "starname", "endname", "starid" and "endid". If it
 * has no extras at all, getExtras() returns null and onCreate throws.
 */
public class TransferDetailActivity extends AActivity {

    @BindView(R.id.tv_qidian)
    TextView tvQiDian;
    @BindView(R.id.tv_zhongdian)
    TextView tvZhongDian;
    @BindView(R.id.list)
    ExpandableListView listview;
    /**
     * Replaced by a new instance on every onNext, so it only refers to the adapter built from the
     * latest emission.
     */
    MyAdapter myadapter;
    int select_pos = 0;

    /**
     * Collects every plan emitted by the view model. onNext appends to it rather than replacing
     * it, so after two emissions the list holds the plans from both.
     */
    List<TransferDetail> transferdetail = new ArrayList<>();

    RouteQueryViewModel mViewModel;
    /**
     * Assigned once, in transferGuide, so that onDestroy can cancel the request.
     */
    Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout2Title(R.layout.ac_transfer_detail, "换乘指引", 1, "重新查询");
        // Must run after the content view is set. The generated binding looks the views up by id
        // and throws if any of them is missing.
        ButterKnife.bind(this);
        // ViewModelProviders.of(this) returns the same view model instance for this activity
        // across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(RouteQueryViewModel.class);
        // Removes the default expand arrow, because the group row shows its own expand or collapse
        // text.
        listview.setGroupIndicator(null);
        tvQiDian.setText(getIntent().getExtras().getString("starname"));
        tvZhongDian.setText(getIntent().getExtras().getString("endname"));
        // Starts loading only after binding, because the subscriber callbacks write to listview.
        transferGuide();
    }

    @Override
    protected void onDestroy() {
        // Stays null until transferGuide runs. Disposing stops later onNext or onError calls that
        // would touch the views of a destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void rListener(View v) {
        // Called through the base class; here it only closes this screen.
        finish();
    }

    private void transferGuide() {
        // The dialog is dismissed only in onError or onComplete, not in onNext, so it stays
        // visible until the stream ends.
        showProgressDialog();
        mDisposable = mViewModel.getTransferDetail(
                getIntent().getExtras().getString("starid"),
                getIntent().getExtras().getString("endid"))
                .subscribeWith(new DisposableSubscriber<List<TransferDetail>>() {
                    @Override
                    public void onNext(List<TransferDetail> transferDetails) {
                        // Appends rather than replaces, so every emission adds more groups.
                        transferdetail.addAll(transferDetails);
                        // The new adapter shares transferdetail, so it shows every plan collected
                        // so far, not just this emission's plans.
                        myadapter = new MyAdapter(activity, transferdetail);
                        listview.setAdapter(myadapter);
                        // Opens the first plan, which is also the one getGroupView marks with the
                        // icon.
                        listview.expandGroup(0);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissProgressDialog();
                        // On BadTokenException, the view model's index is reset, LoginActivity is
                        // opened and this screen is closed. Any other failure only shows the
                        // throwable's message in a toast.
                        if (t instanceof BadTokenException) {
                            mViewModel.resetIndex();
                            Intent intent = new Intent(TransferDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(TransferDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Maps each TransferDetail to a group and each entry of its guide list to a child row. Every
     * method reads datalist on each call instead of caching it.
     */
    public class MyAdapter extends BaseExpandableListAdapter {
        Activity activity;
        private List<TransferDetail> datalist;
        private List<String> group;
        private List<List<String>> child;
        boolean Select = true;

        /**
         * Keeps the caller's list itself, so every method reads that list as it is at the time of
         * the call.
         */
        public MyAdapter(Activity activity, List<TransferDetail> datalist) {

            this.activity = activity;
            this.datalist = datalist;
        }

        @Override
        public int getGroupCount() {
            return datalist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for an empty list or a position past its end, instead of throwing.
            if (datalist.size() != 0 && groupPosition < datalist.size()) {
                return datalist.get(groupPosition).getGuideList().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return datalist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Unlike getChildrenCount, this has no bounds check, so an out-of-range position
            // throws.
            return datalist.get(groupPosition).getGuideList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just positions. hasStableIds returning false tells the list
            // view not to keep them across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so the findViewById
            // lookups run only once per inflated row.
            if (convertView == null) {
                convertView = (View) LayoutInflater.from(activity).inflate(R.layout.item_transferdetail, null);
                holder = new ViewHolder();
                holder.xuXian = (ImageView) convertView.findViewById(R.id.iv_xuXian);
                holder.listview = (NoScrollListView) convertView.findViewById(R.id.list);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_tranfer = (TextView) convertView.findViewById(R.id.tv_tranfer);
                holder.tvSelect = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_tranfers = (TextView) convertView.findViewById(R.id.tv_tranfers);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon has no size.
            Drawable img_off = getResources().getDrawable(R.mipmap.zuijiafangan);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            // Both branches set the left drawable, so a recycled row that once showed group 0
            // loses the icon.
            if (groupPosition == 0) {
                holder.tv_title.setCompoundDrawables(img_off, null, null, null);// 设置左图标
            } else {
                holder.tv_title.setCompoundDrawables(null, null, null, null);// 设置左图标
            }
            // A title of exactly "最佳方案" is shown as "推荐方案"; any other title is shown unchanged. A
            // null title throws here.
            if (datalist.get(groupPosition).getTitle().equals("最佳方案")){
                holder.tv_title.setText("推荐方案");
            }else{
                holder.tv_title.setText(datalist.get(groupPosition).getTitle());
            }
            // Shows the number of stations passed and the number of transfers for this plan.
            holder.tv_tranfer.setText("途经：" + datalist.get(groupPosition).getThrough() + "站 | 换乘：" + datalist.get(groupPosition).getTranfer() + "次");
            // The price is divided by 100, so 250 shows as "2.5元". The travel time goes through
            // cal, so 3725 shows as "1时2分".
            holder.tv_tranfers.setText("票价：" + Float.valueOf(Float.valueOf(datalist.get(groupPosition).getPrice()) / 100) + "元丨耗时：" + cal(Integer.valueOf(datalist.get(groupPosition).getTravelTime())));
            // The expand state is re-applied on every call. This keeps recycled rows in step: the
            // xuXian image is visible only when the group is open, and tvSelect's text and
            // selected state follow that state.
            if (!isExpanded) {
                holder.xuXian.setVisibility(View.GONE);
                holder.tvSelect.setText("展开");
                holder.tvSelect.setSelected(false);
            } else {
                holder.xuXian.setVisibility(View.VISIBLE);
                holder.tvSelect.setText("收起");
                holder.tvSelect.setSelected(true);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // The same ViewHolder class is used for child rows, but it fills only the
                // child-row fields. Group-row fields stay null here.
                convertView = (View) LayoutInflater.from(activity).inflate(R.layout.item_huan, null);
                holder = new ViewHolder();
                holder.line = (ImageView) convertView.findViewById(R.id.line);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_go = (TextView) convertView.findViewById(R.id.tv_go);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.ll_huan = (LinearLayout) convertView.findViewById(R.id.ll_huan);
                holder.iv_huan = (ImageView) convertView.findViewById(R.id.iv_huan);
                holder.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
                holder.ll_end = (LinearLayout) convertView.findViewById(R.id.ll_end);
                holder.ll_guocheng = (LinearLayout) convertView.findViewById(R.id.ll_guocheng);
                holder.line_up = (TextView) convertView.findViewById(R.id.line_up);
                holder.line_down = (TextView) convertView.findViewById(R.id.line_down);
                holder.line_up2 = (TextView) convertView.findViewById(R.id.line_up2);
                holder.line_down2 = (TextView) convertView.findViewById(R.id.line_down2);
                holder.tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
                holder.ll_huan_line = (LinearLayout) convertView.findViewById(R.id.ll_huan_line);
                holder.ll_huan_line2 = (LinearLayout) convertView.findViewById(R.id.ll_huan_line2);
                holder.tv_star_name = (TextView) convertView.findViewById(R.id.tv_star_name);
                holder.tv_star_direction = (TextView) convertView.findViewById(R.id.tv_star_direction);
                holder.tv_star_shou = (TextView) convertView.findViewById(R.id.tv_star_shou);
                holder.tv_star_mo = (TextView) convertView.findViewById(R.id.tv_star_mo);
                holder.tv_star_line = (TextView) convertView.findViewById(R.id.tv_star_line);
                holder.iv_yuan = (ImageView) convertView.findViewById(R.id.iv_yuan);
                holder.tv_end_name = (TextView) convertView.findViewById(R.id.tv_end_name);
                holder.tv_end_direction = (TextView) convertView.findViewById(R.id.tv_end_direction);
                holder.tv_end_shou = (TextView) convertView.findViewById(R.id.tv_end_shou);
                holder.tv_end_mo = (TextView) convertView.findViewById(R.id.tv_end_mo);
                holder.tv_end_line = (TextView) convertView.findViewById(R.id.tv_end_line);
                holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
                holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                holder.bgWhite = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every call, because the end-of-route branch hides this view and the row may
            // be reused for another position.
            holder.line.setVisibility(View.VISIBLE);
            // The row kind depends on position. For a guide list of 4 entries, 0 is the start, 3
            // is the end, and 1 and 2 are middle rows. A list of 1 entry shows only a start row,
            // because the first test wins.
            if (childPosition == 0) {
                //起点
                holder.bgWhite.setVisibility(View.GONE);
                holder.ll_star.setVisibility(View.VISIBLE);
                holder.ll_guocheng.setVisibility(View.GONE);
                holder.ll_end.setVisibility(View.GONE);
                holder.tv_star_name.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getName());
                holder.tv_star_direction.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getDirection());
                holder.tv_star_shou.setText("首班" + datalist.get(groupPosition).getGuideList().get(childPosition).getStarts());
                holder.tv_star_mo.setText("末班" + datalist.get(groupPosition).getGuideList().get(childPosition).getEnds());
                holder.tv_star_line.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum());
                // mutate() gives this view its own drawable state, so changing the color does not
                // recolor other views that share the same background resource.
                GradientDrawable mGroupDrawable = (GradientDrawable) holder.tv_star_line.getBackground().mutate();
                // parseColor needs the server color to be hex digits, such as "FF0000" giving
                // "#FF0000". Any other form makes it throw IllegalArgumentException.
                mGroupDrawable.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
            } else if (childPosition == datalist.get(groupPosition).getGuideList().size() - 1) {
                //终点
                holder.bgWhite.setVisibility(View.VISIBLE);
                // The end row hides the line view and shows bgWhite, while the start and middle
                // rows hide bgWhite.
                holder.line.setVisibility(View.GONE);
                holder.ll_star.setVisibility(View.GONE);
                holder.ll_guocheng.setVisibility(View.GONE);
                holder.ll_end.setVisibility(View.VISIBLE);
                holder.tv_end_name.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getName());
                holder.tv_end_direction.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getDirection());
                holder.tv_end_shou.setText("首班" + datalist.get(groupPosition).getGuideList().get(childPosition).getStarts());
                holder.tv_end_mo.setText("末班" + datalist.get(groupPosition).getGuideList().get(childPosition).getEnds());
                holder.tv_end_line.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum());
                GradientDrawable mGroupDrawable1 = (GradientDrawable) holder.tv_end_line.getBackground().mutate();
                mGroupDrawable1.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
            } else {
                //过程
                holder.bgWhite.setVisibility(View.GONE);
                holder.ll_star.setVisibility(View.GONE);
                holder.ll_guocheng.setVisibility(View.VISIBLE);
                holder.ll_end.setVisibility(View.GONE);
                // Middle rows show the station name, with the direction in tv_go and the first and
                // last train times combined into one text.
                holder.tv_name.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getName());
                holder.tv_go.setText(datalist.get(groupPosition).getGuideList().get(childPosition).getDirection());
                holder.tv_time.setText("首班" + datalist.get(groupPosition).getGuideList().get(childPosition).getStarts() + "  末班" + datalist.get(groupPosition).getGuideList().get(childPosition).getEnds());
                // The circle is always filled from the server color. For listed line numbers, the
                // strips above and below, and the line icon, come from local resources.
                GradientDrawable mGroupDrawable2 = (GradientDrawable) holder.tv_yuan.getBackground().mutate();
                // Line numbers are compared as strings, so "1" and "01" are different. Other
                // numbers get strips in the server color and no icon.
                if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("1")) {
                    holder.line_up.setBackgroundResource(R.color.normal);
                    holder.line_up2.setBackgroundResource(R.color.normal);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.normal);
                    holder.line_down2.setBackgroundResource(R.color.normal);
                    holder.iv_huan.setImageResource(R.mipmap.yihaoxian);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("2")) {
                    holder.line_up.setBackgroundResource(R.color.huang);
                    holder.line_up2.setBackgroundResource(R.color.huang);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.huang);
                    holder.line_down2.setBackgroundResource(R.color.huang);
                    holder.iv_huan.setImageResource(R.mipmap.erhaoxian);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("4")) {
                    holder.line_up.setBackgroundResource(R.color.lv);
                    holder.line_up2.setBackgroundResource(R.color.lv);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.lv);
                    holder.line_down2.setBackgroundResource(R.color.lv);
                    holder.iv_huan.setImageResource(R.mipmap.sihaoxian);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("5")) {
                    holder.line_up.setBackgroundResource(R.color.order_lan);
                    holder.line_up2.setBackgroundResource(R.color.order_lan);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.order_lan);
                    holder.line_down2.setBackgroundResource(R.color.order_lan);
                    holder.iv_huan.setImageResource(R.mipmap.five);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("16")) {
                    holder.line_up.setBackgroundResource(R.color.sixteen);
                    holder.line_up2.setBackgroundResource(R.color.sixteen);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.sixteen);
                    holder.line_down2.setBackgroundResource(R.color.sixteen);
                    holder.iv_huan.setImageResource(R.mipmap.sixteen);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("9")) {
                    holder.line_up.setBackgroundResource(R.color.nine);
                    holder.line_up2.setBackgroundResource(R.color.nine);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.nine);
                    holder.line_down2.setBackgroundResource(R.color.nine);
                    holder.iv_huan.setImageResource(R.mipmap.nine);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("6")) {
                    holder.line_up.setBackgroundResource(R.color.six);
                    holder.line_up2.setBackgroundResource(R.color.six);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.six);
                    holder.line_down2.setBackgroundResource(R.color.six);
                    holder.iv_huan.setImageResource(R.mipmap.six);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("7")) {
                    holder.line_up.setBackgroundResource(R.color.seven);
                    holder.line_up2.setBackgroundResource(R.color.seven);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.seven);
                    holder.line_down2.setBackgroundResource(R.color.seven);
                    holder.iv_huan.setImageResource(R.mipmap.seven);
                } else if (datalist.get(groupPosition).getGuideList().get(childPosition).getLineNum().equals("8")) {
                    holder.line_up.setBackgroundResource(R.color.eight);
                    holder.line_up2.setBackgroundResource(R.color.eight);
                    mGroupDrawable2.setColor(Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor()));
                    holder.line_down.setBackgroundResource(R.color.eight);
                    holder.line_down2.setBackgroundResource(R.color.eight);
                    holder.iv_huan.setImageResource(R.mipmap.eight);
                } else {
                    // The color is parsed once and used for all four strips and the circle. The
                    // icon is cleared so that a recycled row does not keep another line's icon.
                    int lineColor = Color.parseColor("#" + datalist.get(groupPosition).getGuideList().get(childPosition).getColor());
                    holder.line_up.setBackgroundColor(lineColor);
                    holder.line_up2.setBackgroundColor(lineColor);
                    mGroupDrawable2.setColor(lineColor);
                    holder.line_down.setBackgroundColor(lineColor);
                    holder.line_down2.setBackgroundColor(lineColor);
                    holder.iv_huan.setImageDrawable(null);
                }
                // A null getIsTranfer marks a station passed without changing lines. Such a row
                // hides the direction, times, transfer block and side images, and shows the
                // tv_yuan circle and ll_huan_line.
                if (datalist.get(groupPosition).getGuideList().get(childPosition).getIsTranfer() == null) {
                    holder.tv_go.setVisibility(View.GONE);
                    holder.tv_time.setVisibility(View.GONE);
                    holder.ll_huan.setVisibility(View.GONE);
                    holder.iv_left.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_yuan.setVisibility(View.VISIBLE);
                    holder.iv_yuan.setVisibility(View.GONE);
                    holder.ll_huan_line.setVisibility(View.VISIBLE);
                    holder.ll_huan_line2.setVisibility(View.GONE);
                } else {
                    // Any non-null value marks a transfer station. It shows the transfer block,
                    // iv_yuan and ll_huan_line2 in place of tv_yuan and ll_huan_line.
                    holder.tv_go.setVisibility(View.VISIBLE);
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.ll_huan.setVisibility(View.VISIBLE);
                    holder.iv_left.setVisibility(View.VISIBLE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.iv_yuan.setVisibility(View.VISIBLE);
                    holder.tv_yuan.setVisibility(View.GONE);
                    holder.ll_huan_line.setVisibility(View.GONE);
                    holder.ll_huan_line2.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Caches the looked-up views of one inflated row in its tag. Group rows and child rows
         * each fill a different subset of these fields.
         */
        class ViewHolder {
            TextView tv_title, tvSelect, tv_tranfer, tv_tranfers, tv_name, tv_go, tv_time;
            TextView tv_star_name, tv_star_direction, tv_star_shou, tv_star_mo, tv_star_line;
            TextView tv_through, tv_travelTime, tv_end_name, tv_end_direction, tv_end_shou, tv_end_mo, tv_end_line;
            TextView line_up, line_down, tv_yuan, line_up2, line_down2;
            ImageView iv_left, iv_right, iv_yuan, iv_huan, line, xuXian;
            LinearLayout ll_huan, ll_star, ll_end, ll_guocheng, ll_huan_line, ll_huan_line2;
            NoScrollListView listview;
            View bgWhite;
        }

    }

    /**
     * 将秒数格式化为“X时X分”或“X分”。
     */
    public static String cal(int time) {
        String timeString = null;
        int h = 0;
        int min = 0;
        int sec = 0;
        // The remainder within the hour. It is only used when time is at least 3600.
        int temp = time % 3600;

        // 判断是否超过一小时
        if (time >= 3600) {
            // 判断是否为整数小时
            if (temp == 0) {
                // An exact number of hours leaves min at 0, so 7200 gives "2时0分".
                h = time / 3600;
            } else {
                // Whole hours come from integer division. Any leftover under a minute is dropped,
                // so 3630 gives h=1, min=0 and "1时0分".
                h = time / 3600;
                // 判断剩余的秒数是否达到一分钟
                if (temp >= 60) {
                    // For example, 3725 gives temp=125, so min=2 and the result is "1时2分".
                    min = temp / 60;
                    if (temp % 60 != 0) {
                        sec = temp % 60;
                    }
                }
            }
        } else {
            // Under an hour only minutes are shown, and the seconds are truncated: 59 gives "0分"
            // and 150 gives "2分".
            min = time / 60;
            sec = time % 60;
        }

        // For a non-negative input, h stays 0 only when time is under 3600, so the hour part
        // appears only from one hour up.
        if (h == 0) {
            timeString = min + "分";
        } else {
            timeString = h + "时" + min + "分";
        }

        return timeString;
    }

}
