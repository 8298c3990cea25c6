/*
 * Shows a list of activity entries in a RecyclerView, each row with a banner image, a name and a
 * show-time range. The RecyclerView calls onCreateViewHolder and onBindViewHolder, which pass
 * straight to createItemHolder and bindItem. bindItem reads the entry at the position from the
 * shared list and wires a row tap to the optional listener. setActivities swaps the list and
 * redraws every row, and a null list counts as zero rows.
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
import com.callavo.pigtv.bean.ActivityCenterBean;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.ImageLoader;

import java.util.List;

public class ActivityCenterAdapter extends RecyclerView.Adapter {

    private List<ActivityCenterBean> activities;
    private Context context;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only holder factory here, so every holder
        // it sees is an ActivityViewHolder.
        bindItem((ActivityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ActivityCenterAdapter(Context context, List<ActivityCenterBean> activities) {
        this.activities = activities;
        this.context = context;
    }

    public void setActivities(List<ActivityCenterBean> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }

    public ActivityViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_act_center, null);
        return new ActivityViewHolder(view);
    }

    public void bindItem(ActivityViewHolder holder, final int position) {
        // A null entry skips all binding, so a recycled holder keeps the image, text and click
        // listener from whatever it showed before.
        final ActivityCenterBean act = activities.get(position);

        if (act != null) {
            ImageLoader.loadImage(act.getPicUrl(), holder.banner);
            holder.name.setText(act.getNAME());

            // Start and end show times are multiplied by 1000L to turn seconds into milliseconds,
            // e.g. 1500000000 becomes 1500000000000. The long literal makes the multiplication run
            // in long arithmetic.
            String timeS = DateUtils.formatDate(act.getStartShow()*1000L, "yyyy-MM-dd HH:mm:ss");
            String timeE = DateUtils.formatDate(act.getEndShow()*1000L, "yyyy-MM-dd HH:mm:ss");
            holder.time.setText(timeS + " 至 " + timeE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // The position reported is the one captured when the row was bound, not
                        // looked up again at tap time.
                        listener.onItemClick(act,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return activities == null ? 0 : activities.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ActivityViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView banner;

        TextView name;

        TextView time;

        public ActivityViewHolder(View view) {
            super(view);

            banner = (SimpleDraweeView) view.findViewById(R.id.sdv_act_item_banner);
            name = (TextView) view.findViewById(R.id.tv_act_item_name);
            time = (TextView) view.findViewById(R.id.tv_act_item_time);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(ActivityCenterBean data,int pos);
    }
}
