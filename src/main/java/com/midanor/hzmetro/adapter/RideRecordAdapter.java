/*
 * Shows ride records in a RecyclerView, rendering each row from its action code as a normal trip
 * with entry and exit times, a manual-handling charge, or a one-sided charge at a single station,
 * plus the amount deducted. Callers load the list with setItems and then append with addItems,
 * which throws until setItems has created the backing list. Every bind clears date and time first,
 * then formats timestamps from the yyyyMMddHHmmss form, leaving them blank when parsing fails.
 */
package com.midanor.hzmetro.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.data.bean.RideRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView Adapter for showing a list of ride records
 */
public class RideRecordAdapter extends RecyclerView.Adapter<RideRecordAdapter.ViewHolder> {
    /**
     * Null until setItems gets a non-null list; items are copied into the adapter's own ArrayList
     * rather than keeping the caller's list.
     */
    private List<RideRecordBean> mData;
    private Context mContext;

    public RideRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first non-null call creates the list and reports an insert of its whole size; a null
     * first call leaves mData null and the adapter empty. Later calls clear and refill, with null
     * simply emptying the list, and redraw everything through notifyDataSetChanged.
     */
    public void setItems(List<RideRecordBean> data) {
        if (mData == null) {
            if (data == null) {
                return;
            }
            mData = new ArrayList<>();
            mData.addAll(data);
            notifyItemRangeInserted(0, data.size());
        } else {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public void addItems(List<RideRecordBean> data) {
        if (mData == null) {
            throw new NullPointerException("data is null, use setItems instead");
        }

        // Inserts are reported from the old end, so 10 existing items plus 5 new ones notify range
        // (10, 5); a null data list throws from addAll.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ride_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final RideRecordBean data = mData.get(position);
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        final StringBuilder timeBuilder = new StringBuilder();

        // Cleared first because holders are reused. Branches that find no usable time leave the
        // date and time blank.
        holder.tvDate.setText(null);
        holder.tvTime.setText(null);

        // A missing action counts as "1"; codes outside "1" to "4" leave actionValue at -1, which
        // matches no case below, so such rows only get the cleared date and time and the amount.
        String action = data.getAction() != null ? data.getAction() : "1";
        int actionValue = -1;
        switch (action) {
            case "1":
                actionValue = 0;
                break;
            case "2":
                actionValue = 1;
                break;
            case "3":
                actionValue = 2;
                break;
            case "4":
                actionValue = 3;
                break;
        }

        switch (actionValue) {
            case 0:
                // 正常乘车，行程(出发站-到达站)
                holder.tvError.setVisibility(View.GONE);
                holder.ivWarning.setVisibility(View.GONE);
                holder.llStation.setVisibility(View.VISIBLE);

                holder.tvStart.setText(data.getStartStation());
                holder.tvEnd.setText(data.getEndStation());

                //日期和时间(日期-时间)
                try {
                    // The entry time adds only its clock part, so a 14-digit value ending 083015
                    // gives "进站：08:30:15 ", while the date shown comes from the exit time.
                    if(data.getStartTime() != null && !data.getStartTime().isEmpty()) {
                        Date startTimeDate = inSdf.parse(data.getStartTime());
                        String startTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(startTimeDate);
                        timeBuilder.append("进站：");
                        timeBuilder.append(startTime);
                        timeBuilder.append(" ");
                    }

                    if (data.getEndTime() != null &&!data.getEndTime().isEmpty()) {
                        Date endTimeDate = inSdf.parse(data.getEndTime());
                        String endTimeDateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(endTimeDate);
                        String endTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(endTimeDate);
                        holder.tvDate.setText(endTimeDateStr);
                        timeBuilder.append("出站：");
                        timeBuilder.append(endTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.tvTime.setText(timeBuilder.toString());
                break;
            case 1:
            case 2:
                holder.tvError.setVisibility(View.VISIBLE);
                holder.ivWarning.setVisibility(View.VISIBLE);
                holder.llStation.setVisibility(View.GONE);
                holder.tvError.setText("人工处理");
                // SimpleDateFormat.parse throws NullPointerException on a null surcharge time; it
                // is caught, so the row keeps a blank date and time.
                try{
                    Date surchargeTimeDate = inSdf.parse(data.getSurchargeTime());
                    String startTimeDateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(surchargeTimeDate);
                    String startTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(surchargeTimeDate);
                    holder.tvDate.setText(startTimeDateStr);
                    timeBuilder.append(startTime);
                    holder.tvTime.setText(timeBuilder.toString());
                } catch (ParseException pe) {
                    pe.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

                holder.ivWarning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       new AlertDialog.Builder(mContext).setTitle("人工处理扣款说明").setMessage(R.string.error_manual_handling)
                               .setPositiveButton("知道了", null)
                               .create().show();
                    }
                });
                break;
            case 3:
                holder.tvError.setVisibility(View.VISIBLE);
                holder.ivWarning.setVisibility(View.VISIBLE);
                holder.llStation.setVisibility(View.GONE);

                holder.tvError.setText(null);
                // The station text prefers the start station and falls back to the end station;
                // the same test later picks the 进站 or 出站 label, so a record with only an end
                // station reads as an exit.
                if (data.getStartStation() != null && !data.getStartStation().isEmpty()) {
                    holder.tvError.setText(data.getStartStation());
                } else if (data.getEndStation() != null && !data.getEndStation().isEmpty()) {
                    holder.tvError.setText(data.getEndStation());
                }

                holder.ivWarning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setTitle("单边交易扣款说明").setMessage(R.string.error_side_record)
                                .setPositiveButton("确定", null)
                                .create().show();
                    }
                });
                try{
                    Date surchargeTimeDate = inSdf.parse(data.getSurchargeTime());
                    String startTimeDateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(surchargeTimeDate);
                    String startTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(surchargeTimeDate);
                    holder.tvDate.setText(startTimeDateStr);

                    if (data.getStartStation() != null && !data.getStartStation().isEmpty()) {
                        timeBuilder.append("进站：");
                    } else {
                        timeBuilder.append("出站：");
                    }
                    timeBuilder.append(startTime);
                    holder.tvTime.setText(timeBuilder.toString());
                } catch (ParseException pe) {
                    pe.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                break;
        }
        //花费
        if (data.getAmount() != null) {
            // The amount is in hundredths, so "350" shows as "-3.50 元"; formatting follows the
            // device locale, and a non-numeric amount throws NumberFormatException.
            holder.tvPrice.setText(String.format(Locale.getDefault(), "-%.2f 元", Double.valueOf(data.getAmount()) / 100));
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setItems has created the list.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvStart;
        TextView tvEnd;
        TextView tvDate;
        TextView tvTime;
        TextView tvPrice;
        TextView tvError;
        ImageView ivWarning;
        LinearLayout llStation;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStart = (TextView) itemView.findViewById(R.id.tv_start);
            tvEnd = (TextView) itemView.findViewById(R.id.tv_end);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvError = (TextView) itemView.findViewById(R.id.tv_error);
            ivWarning = (ImageView) itemView.findViewById(R.id.iv_warning);
            llStation = (LinearLayout) itemView.findViewById(R.id.ll_station);
        }
    }
}
