/*
 * Shows a list of achievement items in a RecyclerView, each row loading the item's picture into a
 * drawee view and its name into a text view. The list given to the constructor is held by
 * reference and grown in place by updateAchievements, which then redraws every row. A row click
 * goes to the listener set by setListener, with the row's MyAchBean and position.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.achievement.MyAchBean;
import com.callavo.pigtv.bean.achievement.MyAchievementItem;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.ArrayList;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {

    private Context context;
    /**
     * Shared with the caller rather than copied; updateAchievements appends to this same list
     * instance.
     */
    private ArrayList<MyAchievementItem> achievements;
    private AchievementClickListener listener;

    public AchievementAdapter(Context context, ArrayList<MyAchievementItem> list) {
        this.achievements = list;
        this.context = context;
    }

    /**
     * A non-null list is appended to the current items rather than replacing them, while null
     * empties the list; either way the whole view is redrawn.
     */
    public void updateAchievements(ArrayList<MyAchievementItem> list){
        if(list != null){
            achievements.addAll(list);
        }else{
            achievements.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_my_center_achevement, null);
        return new AchievementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AchievementViewHolder holder, final int position) {

        LogUtils.logInfo("MyAchevementAdapter", achievements.get(0).toString());

        // Binding is skipped when no context was given or the position lies beyond the list, so
        // the row keeps whatever it showed before.
        if(context != null && achievements.size() > position){
            ImageLoader.loadImage(achievements.get(position).getMyAchBean().getPicurl(), holder.icon);
            holder.nameText.setText(achievements.get(position).getMyAchBean().getName());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so the size check covers a list
                // that has shrunk since then.
                if(listener != null && achievements != null && achievements.size() > position){
                    listener.onAchievementClick(achievements.get(position).getMyAchBean(), position);
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since its size is read directly
        // here.
        return achievements.size();
    }

    public static class AchievementViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView nameText;

        public AchievementViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.sdv_item_homepage_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_myach_name);
        }

    }

    public void setListener(AchievementClickListener listener){
        this.listener = listener;
    }

    public interface AchievementClickListener{
        void onAchievementClick(MyAchBean bean, int position);
    }
}
