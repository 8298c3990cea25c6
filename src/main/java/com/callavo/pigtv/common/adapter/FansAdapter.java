/*
 * Shows a fixed row of three fan avatars in a RecyclerView. Slots are filled from the start of the
 * fan list, and a default image appears where no fan exists. onCreateViewHolder and
 * onBindViewHolder pass straight to createItemHolder and bindItem. A tap on a filled slot goes to
 * the optional listener with that fan and its slot index.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.ImageLoader;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter {

    private List<UserInfo> fans;

    private Context context;

    private OnFanClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FanViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FansAdapter(Context context, List<UserInfo> fans) {
        this.fans = fans;
        this.context = context;
    }

    public FanViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_fans, null);
        return new FanViewHolder(view);
    }

    public void bindItem(FanViewHolder holder, final int position) {
        // Slots past the list's end get the default rank image, and so does every slot when the
        // list is null; with two fans, slot 2 shows the default.
        if (fans != null && fans.size() > position) {
            ImageLoader.loadImage(fans.get(position).getHeadimage(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.mipmap.ic_fans_hp_rank_default);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check runs again at tap time, so tapping an empty slot does nothing.
                if (listener != null && fans!=null&& fans.size() > position) {
                    listener.onFanClick(fans.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always three slots, however many fans the list holds; bindItem covers the slots that
        // have no data.
        return 3;
    }

    public void setListener(OnFanClickListener listener) {
        this.listener = listener;
    }

    public static class FanViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;

        public FanViewHolder(View view) {
            super(view);

            avatar = (SimpleDraweeView) view.findViewById(R.id.sdv_item_homepage_avatar);
        }
    }

    public interface OnFanClickListener {

        /**
         * 点击头像
         */
        void onFanClick(UserInfo data, int pos);
    }


}
