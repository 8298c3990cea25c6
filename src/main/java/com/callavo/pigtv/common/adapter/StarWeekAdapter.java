/*
 * Shows this week's star list as gift rows, each with a gift icon, a received count and a rank,
 * and never more than eight rows. Gift icons are taken from the shared GiftManager map, keyed by
 * gift id, instead of being loaded per row. setStarWeeks replaces the list and redraws all rows.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.StarWeekBean;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.List;

/**
 * 本周之星列表的adapter
 */
public class StarWeekAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<StarWeekBean> starWeeks;
    public StarWeekAdapter (Context context, List<StarWeekBean> starWeeks){
        this.context = context;
        this.starWeeks = starWeeks;
    }
    public void setStarWeeks(List<StarWeekBean> starWeeks){
        this.starWeeks = starWeeks;
        this.notifyDataSetChanged();
    }

    /**
     * 最大长度(不能超过8)
     */
    @Override
    public int getItemCount() {
        // Returns the smaller of the list size and 8, so a 12-entry list shows 8 rows, a 5-entry
        // list shows 5 and a null list shows 0.
        int mMaxSize = 8;
        int mSize = (starWeeks != null) ? starWeeks.size() : 0;
        if(mSize < mMaxSize){
            mMaxSize = mSize;
        }
        return mMaxSize;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        StarWeekViewHolder viewHolder = (StarWeekViewHolder) v;
        bindViewHolder(viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public StarWeekViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_starweek,null);
        return new StarWeekViewHolder(view);
    }

    public static class StarWeekViewHolder extends RecyclerView.ViewHolder{

        ImageView giftIcon;
        TextView num;
        TextView rank;

        public StarWeekViewHolder(View view){
            super(view);
            giftIcon = (ImageView)  view.findViewById(R.id.iv_starweek_cell_gift);
            num = (TextView) view.findViewById(R.id.tv_starweek_cell_num);
            rank = (TextView) view.findViewById(R.id.tv_starweek_cell_rank);

        }
    }

    public void bindViewHolder(StarWeekViewHolder viewHolder, int position){
        // position stays below the capped count, so it is always within the list; a null entry
        // skips binding.
        final StarWeekBean bean = starWeeks.get(position);

        if(bean!=null){

            LogUtils.logInfo("StarWeekAdapter", "StarWeekAdapter gift  :  "+ bean.toString());
            Drawable dra;
            // Looks the gift up by id in GiftManager's map; an id that is not in the map shows the
            // loading image instead.
            if(GiftManager.getInstance().getGiftMap().containsKey(bean.getGid())){
                GiftBean giftbean  = GiftManager.getInstance().getGiftMap().get(bean.getGid());
                 dra = giftbean.getGift_icon();
            }
            else{
                dra = context.getResources().getDrawable(R.mipmap.loading);
            }
            viewHolder.giftIcon.setImageDrawable(dra);

            // Appending an empty string converts the count to a String, so setText treats it as
            // text.
            viewHolder.num.setText(bean.getCount()+"");
            // A rank of exactly "99+" is drawn in other_loginway and any other rank in
            // color_f19149; both branches set the color because holders are reused.
            if(bean.getRank().equals("99+")){
                viewHolder.rank.setTextColor(context.getResources().getColor(R.color.other_loginway));
            }
            else{
                viewHolder.rank.setTextColor(context.getResources().getColor(R.color.color_f19149));
            }
            viewHolder.rank.setText(bean.getRank());

        }

    }
}
