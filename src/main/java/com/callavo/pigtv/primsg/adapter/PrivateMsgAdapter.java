/*
 * Lists private-message conversations with one row per PrivateMsgBean and an optional header view
 * at position 0. The header shifts every message index by one, and getItemViewType, getItemCount
 * and getDataPosition all apply that offset, so they must agree whenever headerView changes.
 * Tapping a row opens the chat either as a ChatFragment through the navigator in living-room mode
 * or as ChatActivity otherwise. A long press offers to delete the whole conversation from the
 * database and from the shared list.
 */
package com.callavo.pigtv.primsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.primsg.ChatActivity;
import com.callavo.pigtv.primsg.ChatFragment;

import java.util.List;

import pig.base.FragmentNavigator;

public class PrivateMsgAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller by reference; deletions remove entries from it in place.
     */
    private List<PrivateMsgBean> messages;

    private IdentityDialog dialog;

    private Context context;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private View headerView;

    /**
     * When this is true and a navigator is set, row taps replace the current fragment instead of
     * starting an activity.
     */
    private boolean livingRoomMode;
    private FragmentNavigator navigator;

    public PrivateMsgAdapter(Context context, List messages) {
        super();
        this.context = context;
        this.messages = messages;
    }

    public void setMessages(List<PrivateMsgBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setLivingRoomMode(boolean value, FragmentNavigator navigator) {
        this.livingRoomMode = value;
        this.navigator = navigator;
    }

    public void releaseResources() {

    }

    /**
     * Adding or removing the header changes every position, hence the full refresh.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same headerView instance is wrapped every time a header holder is requested.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new PrivateMsgViewHolder(headerView, 0);
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.private_msg_item, parent, false);
        return new PrivateMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM: {
                PrivateMsgViewHolder viewHolder = (PrivateMsgViewHolder) holder;

                // Converts the holder's place in the list back to a messages index by removing the
                // header offset.
                int realPosition = getDataPosition(holder);
                final PrivateMsgBean bean = messages.get(realPosition);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (livingRoomMode && navigator != null) {
                            Bundle args = new Bundle();
                            args.putBoolean("openInLivingRoom", livingRoomMode);
                            args.putLong("uid", bean.getUid());
                            args.putString("nickName", bean.getNickname());
                            args.putInt("relation", bean.getRelation());
                            navigator.replaceFragment(ChatFragment.class, args, true, 0);
                        } else {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("uid", bean.getUid());
                            intent.putExtra("nickName", bean.getNickname());
                            intent.putExtra("relation", bean.getRelation());
                            context.startActivity(intent);
                        }
                    }
                });

                // An anchor level of 0 or below hides the badge with GONE, so it takes no space.
                if (bean.getAnchorLevel() <= 0) {
                    viewHolder.anchorLevel.setVisibility(View.GONE);
                } else {
                    viewHolder.anchorLevel.setVisibility(View.VISIBLE);
                    viewHolder.anchorLevel.setImageResource(
                            LevelIcons.getInstance().getAnchorLevelIcon(bean.getAnchorLevel()));
                }

                if (viewHolder.userIcon != null && !TextUtils.isEmpty(bean.getHeadimage())) {
                    Picasso.with(context).load(bean.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(viewHolder.userIcon);
                } else if (viewHolder.userIcon != null) {
                    Picasso.with(context).cancelRequest(viewHolder.userIcon);
                    viewHolder.userIcon.setImageResource(R.drawable.ic_menu_default);
                }
                // Only relation 3 is parsed as HTML; every other relation shows the message as
                // plain text.
                viewHolder.lastMsg.setText(bean.getRelation() == 3 ? Html.fromHtml(bean.getMsg()) : bean.getMsg());
                // The 1000L factor keeps the product a long, so large send times do not wrap
                // around in int arithmetic.
                viewHolder.lastMsgTime.setText(DateUtils.formatRelativeTime(bean.getSendtime() * 1000L));
                viewHolder.nickname.setText(bean.getNickname());
                setUnreadBadge(viewHolder.unreadCount, bean.getUnreadCount());

                viewHolder.userLevel
                        .setImageResource(LevelIcons.getInstance().getUserLevelIcon(bean.getLevel()));
                // The gender icon goes in the right slot of the nickname's compound drawables,
                // which are ordered left, top, right, bottom.
                if (bean.getSex()) {
                    viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_menu_man_msg, 0);
                } else {
                    viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_menu_woman_msg, 0);
                }

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dialog = new IdentityDialog.Builder(context)
                                .setMessage("请选择您的操作")
                                .setOkButton(context.getString(R.string.delete), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deletes every stored message for this owner and peer uid
                                        // pair, then removes the row from the shared list and
                                        // refreshes.
                                        PigTvApp.getDao().deleteByUid(bean.getOwnerId() + "", bean.getUid() + "");
                                        messages.remove(bean);
                                        notifyDataSetChanged();
                                        dialog.cancel();
                                    }
                                }).build();
                        dialog.setCancelable(true);
                        dialog.show();
                        return true;
                    }
                });
            }
            break;
        }
    }

    /**
     * Reads the holder's layout position, not a bound position argument. With a header, layout
     * position 3 maps to messages index 2.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return (headerView != null) ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        int contentCount = (messages == null) ? 0 : messages.size();
        // Adds one item for the header, so 5 messages plus a header gives 6.
        return (headerView != null) ? contentCount + 1 : contentCount;
    }

    /**
     * Counts from 1 to 99 show the number, and 100 or more show a fixed dots string. Zero or
     * negative counts hide the badge with INVISIBLE, which keeps its space in the layout.
     */
    private void setUnreadBadge(TextView view, int count) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(count < 100 ? (count + "") : "‧‧‧");
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
