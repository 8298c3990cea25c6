/*
 * Feeds a RecyclerView with VIP tiers. Each row shows a badge image, a name and a promotion icon,
 * and the icon is hidden when the tier's discount is exactly 1.0. A tap on the whole row or on the
 * badge goes to the registered OnVipClickListener with the bean, its position and the holder. The
 * row at selectedPosition has its container marked selected. setSelectedPosition only stores the
 * value, while setVips refills the constructor's list and notifies the view.
 */
package com.callavo.pigtv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.storevip.VipBean;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.ArrayList;

public class VipListAdapter extends RecyclerView.Adapter<VipListAdapter.VipViewHolder> {
    private Context context;
    private ArrayList<VipBean> vips;
    /**
     * Defaults to position 3, the fourth row, which stays selected until a caller sets another.
     */
    private int selectedPosition = 3;
    private OnVipClickListener listener;

    /**
     * The holder is passed along, so the listener can update that row's views directly.
     */
    public interface OnVipClickListener {
        void onVipClick(VipBean bean, int position, VipViewHolder viewHolder);
    }

    public static class VipViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView badgeView;
        TextView nameView;
        LinearLayout container;
        ImageView promotionIcon;

        public VipViewHolder(View itemView) {
            super(itemView);
            badgeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_vipBadge_viplist);
            nameView = (TextView) itemView.findViewById(R.id.tv_vipname_viplist);
            container = (LinearLayout) itemView.findViewById(R.id.item_layout_vip);
            promotionIcon = (ImageView) itemView.findViewById(R.id.iv_icon_vippromotion_viplist);
        }
    }

    public VipListAdapter(Context context, ArrayList<VipBean> vips) {
        this.vips = vips;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setVips(ArrayList<VipBean> vips) {
        if (vips != null) {
            this.vips.clear();
            this.vips.addAll(vips);
        } else {
            this.vips.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        // Inflated with a null parent, so the layout's root params are not resolved against the
        // RecyclerView.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viplist_layout, null);
        return new VipViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(final VipViewHolder holder, final int position) {
        // Content binding is skipped when the context is null or the position is past the end of
        // the list, but the click listeners and the selection state below are still set.
        if (context != null && vips.size() > position) {
            ImageLoader.loadImage(vips.get(position).getUrl(), holder.badgeView);
            holder.nameView.setText(vips.get(position).getName());
            LogUtils.logInfo2("VipListAdapter====", vips.get(position).getGid() + "");
            if (vips.get(position).getDiscount()==1.0){
                holder.promotionIcon.setVisibility(View.GONE);
            }else{
                holder.promotionIcon.setVisibility(View.VISIBLE);
            }
        }

        // Both listeners use the position captured at bind time, so they depend on the row being
        // rebound after the list changes. The size check stops an out-of-range get if the list has
        // shrunk in the meantime.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && vips != null && vips.size() > position) {
                    listener.onVipClick(vips.get(position), position, holder);
                }
            }
        });

        holder.badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && vips != null && vips.size() > position) {
                    listener.onVipClick(vips.get(position), position, holder);
                }
            }
        });

        // The selected state is set in both branches, so a recycled holder does not carry over
        // another row's selection.
        if (selectedPosition == position) {
            holder.container.setSelected(true);
        } else {
            holder.container.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return vips.size();
    }

    public void setOnVipClickListener(OnVipClickListener listener) {
        this.listener = listener;
    }
}
