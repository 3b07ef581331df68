/*
 * Binds OrderBean ticket orders into item_record_piao rows through BaseRecyclerAdapter's
 * onCreateHolder and onBind hooks, and wraps header and footer views in the same HomeView holder.
 * Each row shows either a station pair or a fare block depending on whether the start name is
 * empty, a day and a date cut from create_time, the per-ticket price, and a status look picked
 * from the status code. Tapping a row opens BuyTicketDetailActivity with the order's id and the id
 * given to the constructor.
 */
package com.midanor.hzmetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.feature.ticket.BuyTicketDetailActivity;

import java.text.DecimalFormat;

public class RecordAdapter extends BaseRecyclerAdapter<OrderBean, RecordAdapter.HomeView> {
    /**
     * Created once from the activity and reused for every row inflation.
     */
    LayoutInflater inflater;
    Activity activity;
    int type;
    /**
     * Passed unchanged to BuyTicketDetailActivity as the "id" extra on every row tap.
     */
    int id;

    public RecordAdapter(Activity activity, int type, int id) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.type = type;
        this.id = id;
    }


    @Override
    public HomeView onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the row root's layout params apply
        // while leaving attachment to the RecyclerView.
        return new HomeView(inflater.inflate(R.layout.item_record_piao, parent, false));
    }

    @Override
    public void onBind(HomeView holder, int RealPosition, OrderBean data) {
        // start_name must be non-null here; an empty name swaps the station pair for the fare
        // block.
        if (!data.getStart_name().equals("")) {
            holder.lay_zhandian.setVisibility(View.VISIBLE);
            holder.lay_piaojia.setVisibility(View.GONE);
        } else {
            holder.lay_zhandian.setVisibility(View.GONE);
            holder.lay_piaojia.setVisibility(View.VISIBLE);
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        // The last two characters of create_time become the day and all but the last three become
        // tv_date, so for a 10-character value the day is characters 8 and 9 and the date is
        // characters 0 to 6; a value shorter than three characters throws
        // StringIndexOutOfBoundsException.
        holder.tv_day.setText(data.getCreate_time().substring(data.getCreate_time().length() - 2) + "日");
        holder.tv_date.setText(data.getCreate_time().substring(0, data.getCreate_time().length() - 3));
        holder.tv_start.setText(data.getStart_name());
        holder.tv_end.setText(data.getEnd_name());
        holder.tv_num.setText(activity.getString(R.string.qty) + data.getCounts() + "张");
        // The total fee is divided by the ticket count and then by 100, so total_fee "600" with
        // counts "3" gives 600 / 3 / 100 = 2, shown as "2.00/张" after the fare label; a
        // non-numeric fee or count throws NumberFormatException.
        if (data.getTotal_fee() != null) {
            holder.tv_fee.setText(activity.getString(R.string.fare) + "￥" + decimalFormat.format(Float.valueOf(data.getTotal_fee()) / Integer.valueOf(data.getCounts()) / 100) + "/张");
        }
        holder.tv_state.setText(data.getStatus_name());
        // Made visible before the status checks because a reused holder may have it hidden;
        // statuses 3, 4, 6 and 7 hide it again in favour of the stamp image.
        holder.tv_state.setVisibility(View.VISIBLE);
        // status must be non-null. Codes 1, 2 and 5 keep the text label with full-colour images, 5
        // differing only in its red label; 3, 4, 6 and 7 show a per-code stamp in iv_status with
        // grey images, tv_9 text and the grey background. Any other code leaves these views as an
        // earlier bind set them.
        if (data.getStatus().equals("1")){
            holder.tv_state.setTextColor(activity.getResources().getColor(R.color.order_lan));
            holder.iv_status.setVisibility(View.GONE);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu);
        }else if (data.getStatus().equals("2")){
            holder.tv_state.setTextColor(activity.getResources().getColor(R.color.order_lan));
            holder.iv_status.setVisibility(View.GONE);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu);
        }else if (data.getStatus().equals("3")){
            holder.tv_state.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.mipmap.yiqupiao);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian_hui);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng_hui);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu_hui);
        }else if (data.getStatus().equals("4")){
            holder.tv_state.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.mipmap.yiguoqi);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian_hui);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng_hui);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu_hui);
        }else if (data.getStatus().equals("5")){
            holder.tv_state.setTextColor(activity.getResources().getColor(R.color.red));
            holder.iv_status.setVisibility(View.GONE);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu);
        }else if (data.getStatus().equals("6")){
            holder.tv_state.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.mipmap.yituikuan);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian_hui);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng_hui);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu_hui);
        }else if (data.getStatus().equals("7")){
            holder.tv_state.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.mipmap.yiguanbi);
            holder.iv_piaojia.setImageResource(R.mipmap.piao_xian_hui);
            holder.iv_zhandian.setImageResource(R.mipmap.guocheng_hui);
            holder.tv_piaojia.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_start.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.tv_end.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.lay.setBackgroundResource(R.mipmap.chepiao_dibu_hui);
        }
        // Each bind replaces the listener, so a reused row always opens the order it currently
        // shows.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BuyTicketDetailActivity.class);
                intent.putExtra("orderid", data.getId());
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public HomeView onCreateHead(View view) {
        return new HomeView(view);
    }

    @Override
    public HomeView onCreateFoot(View view) {
        return new HomeView(view);
    }

    /**
     * Also built around header and footer views; findViewById returns null for any id such a view
     * lacks, so these fields may be null there.
     */
    public class HomeView extends RecyclerView.ViewHolder {
        LinearLayout lay_piaojia, lay_zhandian, lay;
        TextView tv_day, tv_date, tv_num, tv_start,tv_end,tv_state,tv_fee,tv_piaojia;
        ImageView iv_piaojia,iv_zhandian,iv_status;

        public HomeView(View view) {
            super(view);
            lay = (LinearLayout) view.findViewById(R.id.lay);
            lay_piaojia = (LinearLayout) view.findViewById(R.id.lay_piaojia);
            lay_zhandian = (LinearLayout) view.findViewById(R.id.lay_zhandian);
            tv_start = (TextView) view.findViewById(R.id.tv_start);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_piaojia = (TextView) view.findViewById(R.id.tv_piaojia);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            iv_piaojia = (ImageView) view.findViewById(R.id.iv_piaojia);
            iv_zhandian = (ImageView) view.findViewById(R.id.iv_zhandian);
        }
    }
}
