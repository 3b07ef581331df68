/*
 * Lists ContactBook names in a RecyclerView and lets the user pick one. Each row shows a name, a
 * select icon and two connector views, which are hidden at the ends of the list. Tapping a row
 * stores its position in pos, rebinds everything so only that row looks selected, and posts a
 * RouteNameEvent on the default EventBus. The event carries the adapter's type, the name and the
 * id.
 */
package com.midanor.hzmetro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.bean.ContactBook;
import com.midanor.hzmetro.event.RouteNameEvent;
import com.midanor.hzmetro.util.Tools;

import de.greenrobot.event.EventBus;

public class RouteNameAdapter extends BaseRecyclerAdapter<ContactBook, RouteNameAdapter.LinView> {
    LayoutInflater inflater;
    /**
     * Fixed at construction and passed unchanged in every posted event, so listeners can tell
     * which adapter instance sent it.
     */
    int type = 1;
    Context con;
    /**
     * Holds the position of the selected row. The initial -1 matches no row, so nothing is
     * selected until the first tap.
     */
    int pos = -1; //选中的值

    public RouteNameAdapter(Context mContext, int p) {
        super(mContext);
        type = p;
        con = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public LinView onCreateHolder(ViewGroup parent, int viewType) {
        return new LinView(inflater.inflate(R.layout.item_routename, parent, false));

    }

    @Override
    public void onBind(LinView holder, final int realPosition, final ContactBook data) {
        holder.tvName.setText(data.getName());

        ViewGroup.LayoutParams layoutParams = holder.tvName.getLayoutParams();
        // The height comes from Tools.dp2px(con, 150) and is reapplied on every bind, so each
        // holder gets the same height whatever it showed before.
        layoutParams.height = Tools.dp2px(con, 150);
        holder.tvName.setLayoutParams(layoutParams);
        // The first row hides lin1 and the last row hides lin2. With a single item the first
        // branch wins, so lin1 is hidden and lin2 stays visible.
        if (realPosition == 0) {
            holder.lin1.setVisibility(View.INVISIBLE);
            holder.lin2.setVisibility(View.VISIBLE);
        } else if (realPosition == getItemCount() - 1) {
            holder.lin1.setVisibility(View.VISIBLE);
            holder.lin2.setVisibility(View.INVISIBLE);
        } else {
            holder.lin1.setVisibility(View.VISIBLE);
            holder.lin2.setVisibility(View.VISIBLE);
        }
        // Selection is set in both branches because holders are reused. A stale selected state
        // would otherwise carry over to another row.
        if (realPosition == pos) {
            holder.ivSelect.setSelected(true);
            holder.tvName.setSelected(true);
        } else {
            holder.ivSelect.setSelected(false);
            holder.tvName.setSelected(false);
        }
        // A new listener is attached on every bind so it captures this row's realPosition and
        // data, not those of the holder's earlier row.
        holder.layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is updated before notifyDataSetChanged so the rebind marks the new row and
                // clears the old one. The event is posted afterwards.
                pos = realPosition;
                notifyDataSetChanged();
                EventBus.getDefault().post(new RouteNameEvent(type,data.getName(),data.getId()));
            }
        });
    }

    /**
     * Caches the row's child views, looked up once when the holder is created.
     */
    public class LinView extends RecyclerView.ViewHolder {
        View lin1, lin2;
        TextView tvName;
        ImageView ivSelect;
        LinearLayout layRoot;

        public LinView(View view) {
            super(view);
            lin1 = view.findViewById(R.id.line1);
            lin2 = view.findViewById(R.id.line2);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            layRoot = (LinearLayout) view.findViewById(R.id.lay_root);

        }
    }

}
