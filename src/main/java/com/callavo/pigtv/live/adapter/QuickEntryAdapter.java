/*
 * Shows quick-entry shortcuts as rows with a title and an icon and passes a tapped row's entry to
 * a listener. updateEntries swaps the list and refreshes every row; a null list shows no rows.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.banner.QuickEntryBean;

import java.util.List;

/**
 * 快捷入口适配器
 */
public class QuickEntryAdapter extends RecyclerView.Adapter {
    private List<QuickEntryBean> entries;
    private Context context;
    private BaseActivity activity;

    private QuickEntryListener listener;

    public QuickEntryAdapter(BaseActivity activity, List<QuickEntryBean> entries) {
        this.activity = activity;
        this.entries = entries;
        this.context = activity.getApplicationContext();
    }

    public void updateEntries(List<QuickEntryBean> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public QuickEntryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row keeps its layout params
        // and RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_live_rv_item, parent, false);
        return new QuickEntryViewHolder(view);
    }

    public void bindItem(QuickEntryViewHolder holder, int position) {
        // Indexes the list directly; getItemCount keeps the position within the current list.
        final QuickEntryBean entry = entries.get(position);
        // Null entries are shown as an empty row, so a recycled row drops the title, icon and
        // click listener it last showed.
        if (entry != null) {
            holder.titleView.setText(entry.getName());
            // The SimpleDraweeView loads the icon from the URL string.
            holder.iconView.setImageURI(entry.getIconUrl());
            // The listener captures the entry, not the position, so a tap reports the entry bound
            // to this row even after the list changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEntryClick(entry);
                    }
                }
            });
        } else {
            holder.titleView.setText(null);
            holder.iconView.setImageURI((Uri) null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((QuickEntryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setListener(QuickEntryListener listener) {
        this.listener = listener;
    }

    public interface QuickEntryListener {
        void onEntryClick(QuickEntryBean entry);
    }

    public class QuickEntryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        SimpleDraweeView iconView;

        public QuickEntryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
        }
    }
}
