/*
 * Lists a user's live sessions in a ListView. Each row shows the formatted start and end times
 * from the item's WheatQuertListBean, and a live-time count split into minutes and hours. Rows are
 * added through appendItems, which adds to the held list and redraws; clear empties the list
 * without a redraw.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.mylive.WheatItem;
import com.callavo.pigtv.bean.mylive.WheatQuertListBean;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.ArrayList;

public class WheatUserInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as given, so appendItems adds into the caller's list. getCount treats null as empty,
     * but getItem and getView index the list directly.
     */
    private ArrayList<WheatItem> items;

    public WheatUserInfoAdapter(Context context, ArrayList<WheatItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Adds to the current list, or adopts the given one when none is held, then redraws. For
     * example, 10 held items plus 10 appended give 20 rows.
     */
    public void appendItems(ArrayList<WheatItem> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else
            this.items = items;

        notifyDataSetChanged();

    }

    /**
     * Does not call notifyDataSetChanged, so the rows change only at the next redraw, such as the
     * one appendItems triggers.
     */
    public void clear() {
        if (items != null)
            items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheatViewHolder holder;
        // New rows inflate the layout and cache their views in a holder kept as the tag; recycled
        // rows reuse it.
        if (convertView == null) {
            holder = new WheatViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_mylive_wheat_userinfo, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_time_wheat);

            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time_wheat);
            holder.premiereStartText = (TextView) convertView.findViewById(R.id.tv_timeday_premiere_wheat);
            holder.premiereTimerText = (TextView) convertView.findViewById(R.id.tv_timer_premiere_wheat);

            holder.lowerSowingStartText = (TextView) convertView.findViewById(R.id.tv_timeday_lower_sowing_wheat);
            holder.lowerSowingTimerText = (TextView) convertView.findViewById(R.id.tv_timer_lower_sowing_wheat);

            holder.countHourText = (TextView) convertView.findViewById(R.id.tv_count_hour_wheat_count);
            holder.countMinuteText = (TextView) convertView.findViewById(R.id.tv_count_minute_wheat_count);

            holder.hourText = (TextView) convertView.findViewById(R.id.tv_hour_wheat_count);
            convertView.setTag(holder);
        } else
            holder = (WheatViewHolder) convertView.getTag();

        // Each item must carry a WheatQuertListBean, whose toString is logged on every bind.
        WheatQuertListBean wheatQuertListBean = items.get(position).getWheatQuertListBean();
        LogUtils.logInfo2("WheatQuertListBean",""+wheatQuertListBean.toString());
        Long startTime = wheatQuertListBean.getStarttime();
        Long endTime = wheatQuertListBean.getEndtime();
        holder.premiereStartText.setText(DateUtils.formatRelativeTime(startTime));
        holder.lowerSowingStartText.setText(DateUtils.formatRelativeTime(endTime));
        // liveTime is a string parsed with Integer.parseInt, which throws NumberFormatException
        // for text that is not a whole number.
        int time = Integer.parseInt(wheatQuertListBean.getLiveTime());
        // Below 3600 the hour count and its label are hidden: 1800 hides them and 7200 shows them.
        // Both branches set visibility, so recycled rows are corrected.
        if(time<3600){
            holder.countHourText.setVisibility(View.GONE);
            holder.hourText.setVisibility(View.GONE);
        }else{
            holder.countHourText.setVisibility(View.VISIBLE);
            holder.hourText.setVisibility(View.VISIBLE);

        }

        holder.countMinuteText.setText(DateUtils.getMinutes(time));
        // The hour text is filled even when it is hidden.
        holder.countHourText.setText(DateUtils.getHours(time));

        return convertView;
    }

    /**
     * Per-row view cache, created once for each inflated row.
     */
    class WheatViewHolder {
        RelativeLayout itemLayout;

        TextView timeText;
        TextView premiereStartText;
        TextView premiereTimerText;

        TextView lowerSowingStartText;
        TextView lowerSowingTimerText;

        TextView countHourText;
        TextView countMinuteText;

        TextView hourText;
    }

}
