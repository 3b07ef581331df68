/*
 * Binds OrderBean records into RecyclerView rows inflated from item_record_piao, through the
 * onCreateHolder and onBind hooks of BaseRecyclerAdapter. Each bind picks a station or a price
 * layout, formats the creation time and the per-ticket fee, and then styles the row from the
 * order's status string. It also wires a click that opens BuyTicketDetailActivity. The detailId
 * given at construction is shared by every row, and head and foot views are wrapped in the same
 * OrderHolder type as normal rows.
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

public class OrderAdapter extends BaseRecyclerAdapter<OrderBean, OrderAdapter.OrderHolder> {
    LayoutInflater inflater;
    int state;
    /**
     * Passed unchanged as the "id" extra of every detail Intent, whichever row is tapped.
     */
    int detailId;
    Activity activity;
    public OrderAdapter(Activity activity, int state,int detailId) {
        super(activity);
        // Built once from the activity and reused by onCreateHolder for every row.
        inflater=LayoutInflater.from(activity);
        this.activity=activity;
        this.state=state;
        this.detailId=detailId;
    }

    @Override
    public OrderHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while the RecyclerView itself attaches the view.
        OrderHolder orderHolder=new OrderHolder(inflater.inflate(R.layout.item_record_piao,parent,false));
        return orderHolder;
    }

    @Override
    public void onBind(final OrderHolder holder, final int position, final OrderBean order) {
        // A non-empty start_name shows the station layout and hides the price layout, and an empty
        // one does the reverse. Both visibilities are set on every bind because holders are
        // reused.
        if(!order.getStart_name().equals("")){
            holder.stationLayout.setVisibility(View.VISIBLE);
            holder.priceLayout.setVisibility(View.GONE);
        }else{
            holder.stationLayout.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.VISIBLE);
        }
        // The pattern ##0.00 prints at least one integer digit and exactly two decimals: 2 becomes
        // 2.00 and 0.5 becomes 0.50.
        DecimalFormat df=new DecimalFormat("##0.00");
        // The day is the last two characters of create_time, and the date line drops the last
        // three, which are the day plus the one character before it. For a 10-character value,
        // characters 8–9 become the day and characters 0–6 the date text.
        holder.dayText.setText(order.getCreate_time().substring(order.getCreate_time().length()-2)+"日");
        holder.dateText.setText(order.getCreate_time().substring(0,order.getCreate_time().length()-3));
        holder.startName.setText(order.getStart_name());
        holder.endName.setText(order.getEnd_name());
        holder.countText.setText("数量："+order.getCounts()+"张");
        // feeText is left untouched when total_fee is null. Worked example: total_fee "600" and
        // counts "3" give 600 / 3 = 200, then / 100 = 2.0, shown as ￥2.00/张.
        if(order.getTotal_fee()!=null){
            // price per ticket, total fee divided by count and by 100
            holder.feeText.setText("金额：￥"+df.format((Float.valueOf(order.getTotal_fee())/Integer.valueOf(order.getCounts())/100))+"/张");
        }
        holder.statusText.setText(order.getStatus_name());
        // Made visible before the status branches, so statuses 1, 2 and 5, which keep the text,
        // undo a hide from an earlier bind. Statuses 3, 4, 6 and 7 hide it again and show
        // statusIcon instead.
        holder.statusText.setVisibility(View.VISIBLE);
        // Status is compared as a string, so only "1" through "7" select a style. Statuses 1 and 2
        // style the row identically: order_lan text, no status icon, the normal piao_xian and
        // guocheng icons, tv_4 text and the chepiao_dibu background.
        if(order.getStatus().equals("1")){
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.order_lan));
            holder.statusIcon.setVisibility(View.GONE);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian);
            holder.stationIcon.setImageResource(R.mipmap.guocheng);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu);

        }else if(order.getStatus().equals("2")){
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.order_lan));
            holder.statusIcon.setVisibility(View.GONE);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian);
            holder.stationIcon.setImageResource(R.mipmap.guocheng);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu);

        }else if(order.getStatus().equals("3")){
            // Statuses 3, 4, 6 and 7 share one greyed style (the _hui icons and background, and
            // tv_9 text) and differ only in the image set on statusIcon.
            holder.statusText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.yiqupiao);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian_hui);
            holder.stationIcon.setImageResource(R.mipmap.guocheng_hui);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu_hui);

        }else  if(order.getStatus().equals("4")){
            holder.statusText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.yiguoqi);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian_hui);
            holder.stationIcon.setImageResource(R.mipmap.guocheng_hui);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu_hui);

        }else if(order.getStatus().equals("5")){
            // Status 5 matches statuses 1 and 2 except that the status text is red.
            holder.statusText.setTextColor(activity.getResources().getColor( R.color.red));
            holder.statusIcon.setVisibility(View.GONE);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian);
            holder.stationIcon.setImageResource(R.mipmap.guocheng);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_4));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu);

        }else if(order.getStatus().equals("6")){
            holder.statusText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.yituikuan);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian_hui);
            holder.stationIcon.setImageResource(R.mipmap.guocheng_hui);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu_hui);

        }else if(order.getStatus().equals("7")){
            holder.statusText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.yiguanbi);
            holder.priceIcon.setImageResource(R.mipmap.piao_xian_hui);
            holder.stationIcon.setImageResource(R.mipmap.guocheng_hui);
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.startName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.endName.setTextColor(activity.getResources().getColor(R.color.tv_9));
            holder.rootLayout.setBackgroundResource(R.mipmap.chepiao_dibu_hui);

        }
        // A new listener replaces the old one on each bind and captures this bind's order, so a
        // recycled row opens the order it currently shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, BuyTicketDetailActivity.class);
                // orderid carries the order's own id, while id carries the adapter-wide detailId.
                intent.putExtra("orderid",order.getId());
                intent.putExtra("id",detailId);
                activity.startActivity(intent);

            }
        });
    }

    /**
     * Holds every view that onBind touches; the findViewById lookups run once per created holder.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout,priceLayout,stationLayout;
        ImageView statusIcon,priceIcon,stationIcon;
        TextView dayText,dateText,startName,endName,countText,feeText,statusText,priceText;

        public OrderHolder(View itemView) {
            super(itemView);
            rootLayout=(LinearLayout)itemView.findViewById(R.id.lay);
            priceLayout=(LinearLayout)itemView.findViewById(R.id.lay_piaojia);
            stationLayout=(LinearLayout)itemView.findViewById(R.id.lay_zhandian);
            startName=(TextView)itemView.findViewById(R.id.tv_start);
            endName=(TextView)itemView.findViewById(R.id.tv_end);
            countText=(TextView)itemView.findViewById(R.id.tv_num);
            feeText=(TextView)itemView.findViewById(R.id.tv_fee);
            statusText=(TextView)itemView.findViewById(R.id.tv_state);
            dayText=(TextView)itemView.findViewById(R.id.tv_day);
            dateText=(TextView)itemView.findViewById(R.id.tv_date);
            priceText=(TextView)itemView.findViewById(R.id.tv_piaojia);
            statusIcon=(ImageView)itemView.findViewById(R.id.iv_status);
            priceIcon=(ImageView)itemView.findViewById(R.id.iv_piaojia);
            stationIcon=(ImageView)itemView.findViewById(R.id.iv_zhandian);
        }
    }

    @Override
    public OrderHolder onCreateHead(View view) {
        // Head and foot views reuse OrderHolder so that they fit the adapter's single holder type.
        // findViewById returns null for any of these ids that the given view lacks.
        OrderHolder orderHolder=new OrderHolder(view);
        return orderHolder;
    }

    @Override
    public OrderHolder onCreateFoot(View view) {
        OrderHolder orderHolder=new OrderHolder(view);
        return orderHolder;
    }
}
