/*
 * Shows one RecyclerView row per PermissionItem, with an icon, a title, a description and a
 * switch. The switch is visible only when the item's showCheck is true. Toggling the switch writes
 * the new state back into the item. The list is kept by reference, so the caller's items hold the
 * user's choices and every bind reads the current list.
 */
package com.midanor.hzmetro.privacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.hzmetro.R;

import java.util.List;

class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private Context mContext;
    private List<PermissionItem> mItems;

    public PermissionAdapter(Context context, List<PermissionItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params apply, while
        // RecyclerView attaches the view itself.
        return new PermissionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.module_privacy_item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        final PermissionItem item = mItems.get(position);
        holder.imgIcon.setImageResource(item.getIcon());
        holder.tvTitle.setText(item.getTitle());
        holder.tvDesc.setText(item.getDesc());
        // getShowCheck returns a boxed Boolean, so it must not be null here or unboxing throws.
        holder.switchBtn.setVisibility(item.getShowCheck() ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled holder updates the item it is now
        // showing, not the one it showed before.
        holder.switchBtn.setOnStatusListener(new SwitchButton.OnStatusListener() {
            @Override
            public void onOpen() {
                item.setCheck(true);
            }

            @Override
            public void onClose() {
                item.setCheck(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Caches the row's views so binding avoids repeated findViewById calls.
     */
    static class PermissionViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvDesc;
        public ImageView imgIcon;
        public SwitchButton switchBtn;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            switchBtn = (SwitchButton) itemView.findViewById(R.id.switch_btn);

        }
    }
}
