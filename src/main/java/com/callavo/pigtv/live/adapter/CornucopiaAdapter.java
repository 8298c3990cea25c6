/*
 * Lists activity rank entries in a RecyclerView, each row showing a nickname, a formatted time and
 * a value followed by a fixed unit label.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.active.ActivitiesRank;
import com.callavo.pigtv.camera.util.DateUtils;

import java.util.List;

public class CornucopiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held as passed; getItemCount reads its size directly, so it must not be null.
     */
    private List<ActivitiesRank> activitiesRanks;
    private LayoutInflater inflater;

    public CornucopiaAdapter(Context context, List<ActivitiesRank> activitiesRanks) {
        this.context = context;
        this.activitiesRanks = activitiesRanks;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cornucopia, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this ViewHolder, so the check always passes. tm is
        // multiplied by 1000L, so the product is a long; 3,000,000 × 1000, for example, would not
        // fit in an int.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).nameView.setText(activitiesRanks.get(position).getUnickname());
            ((ViewHolder) holder).timeView.setText(DateUtils.formatTime(activitiesRanks.get(position).getTm()*1000L));
            ((ViewHolder) holder).numView.setText(activitiesRanks.get(position).getValueDur() + "个猪币");
        }
    }

    @Override
    public int getItemCount() {
        return activitiesRanks.size();
    }

    /**
     * Looks up the three text views once for each created row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView numView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            numView = (TextView) itemView.findViewById(R.id.num);
        }
    }
}
