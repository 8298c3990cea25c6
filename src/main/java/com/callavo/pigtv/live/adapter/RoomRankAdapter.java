/*
 * Shows a room ranking, one row per entry with its position, nickname, formatted value and a level
 * icon. The first three positions show badge backgrounds instead of numbers. rankType is 1 by
 * default and can be changed by the caller. Type 1 shows anchor levels with the image_zuanshi
 * drawable, and type 0 shows user levels with the ic_zhubo_pigcoin drawable.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.actroom.ActRoomRank;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.level.LevelIcons;

import java.util.List;

public class RoomRankAdapter extends BaseAdapter {


    private Context context;
    private List<ActRoomRank> ranks;
    private LayoutInflater inflater;
    /**
     * Any value other than 0 or 1 leaves the level icon and value drawable as the recycled row had
     * them.
     */
    private int rankType = 1;

    public RoomRankAdapter(List<ActRoomRank> ranks, Context context) {
        this.ranks = ranks;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only rows bound after this call use the new type; the method itself does not refresh the
     * list.
     */
    public void setRankType(int type) {
        this.rankType = type;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (ranks != null) {
            count = ranks.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getRank(position);
    }

    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public ActRoomRank getRank(int position) {
        ActRoomRank rank = null;
        if (ranks != null && position < ranks.size()) {
            rank = ranks.get(position);
        }
        return rank;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row builds a holder that tags itself onto the view; a recycled row reads the tag
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_popup_act1_room_rank_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.bind(position, getRank(position));
        }
        return convertView;
    }

    class ViewHolder {

        TextView rankView;
        TextView nameView;
        TextView valueView;
        ImageView levelView;

        ViewHolder(View view) {
            rankView = (TextView) view.findViewById(R.id.tv_act1_item_count);
            nameView = (TextView) view.findViewById(R.id.tv_act1_item_anchor);
            valueView = (TextView) view.findViewById(R.id.tv_act1_item_value);
            levelView = (ImageView) view.findViewById(R.id.iv_level);
            view.setTag(this);
        }

        public void bind(int position, ActRoomRank rank) {
            // Positions 0 to 2 clear the text and show a badge. Other positions reset the
            // background to transparent, which a recycled badge row needs, and show the 1-based
            // rank, so position 3 shows 4.
            if (position == 0) {
                rankView.setText("");
                rankView.setBackgroundResource(R.drawable.ic_act_room_rank_1);
            } else if (position == 1) {
                rankView.setText("");
                rankView.setBackgroundResource(R.drawable.ic_act_room_rank_2);
            } else if (position == 2) {
                rankView.setText("");
                rankView.setBackgroundResource(R.drawable.ic_act_room_rank_3);
            } else {
                rankView.setBackgroundResource(R.drawable.transparent);
                rankView.setText((position + 1) + "");
            }
            nameView.setText(rank.getNickname());
            // The value is turned into a string before formatCount.
            valueView.setText(StringUtils.formatCount("" + rank.getValue()));

            if (rankType == 1) {
                levelView.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(rank.getUlevel()));
                Drawable drawable = context.getResources().getDrawable(R.drawable.image_zuanshi);
                // setCompoundDrawables draws the drawable within its current bounds, so the bounds
                // are set to its minimum size first; without them it would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                valueView.setCompoundDrawables(drawable, null, null, null);

            }else if(rankType == 0){
                levelView.setImageResource(LevelIcons.getInstance().getUserLevelIcon(rank.getUlevel()));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zhubo_pigcoin);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                valueView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }
}
