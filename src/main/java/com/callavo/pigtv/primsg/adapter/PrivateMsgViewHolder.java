/*
 * Caches the child views of one private-message row, so a RecyclerView adapter can bind the
 * avatar, nickname, last message and its time, unread count and level icons without looking them
 * up again.
 */
package com.callavo.pigtv.primsg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;

/**
 * Description 显示私信列表的ViewHolder
 */
public class PrivateMsgViewHolder extends RecyclerView.ViewHolder {

    public ImageView anchorLevel;

    public ImageView userIcon;

    public TextView lastMsg;

    public TextView lastMsgTime;

    public TextView nickname;

    public TextView unreadCount;

    public ImageView userLevel;

    /**
     * Each view is looked up once here. An id absent from the row layout leaves its field null.
     */
    public PrivateMsgViewHolder(View itemView) {
        super(itemView);
        anchorLevel = (ImageView) itemView.findViewById(R.id.iv_anchor_level);
        userIcon = (ImageView) itemView.findViewById(R.id.userIconImage);
        lastMsg = (TextView) itemView.findViewById(R.id.tv_last_msg);
        lastMsgTime = (TextView) itemView.findViewById(R.id.tv_last_msg_time);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        unreadCount = (TextView) itemView.findViewById(R.id.tv_unread_count);
        userLevel = (ImageView) itemView.findViewById(R.id.iv_user_level);
    }

    /**
     * Binds no views, so every field stays null for holders built this way.
     */
    public PrivateMsgViewHolder(View itemView, int viewType) {
        super(itemView);
    }
}
