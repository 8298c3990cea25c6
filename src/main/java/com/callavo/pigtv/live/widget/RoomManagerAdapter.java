/*
 * Fills a grid of room-manager cells: always ten square cells, each a fifth of the screen width.
 * The cells show the users from the list given at construction in order, and the remaining cells
 * are left blank. The static isManaging flag shows or hides a delete icon on each filled cell at
 * bind time. A tap on a filled cell is reported through ManagerItemClickListener with the adapter,
 * user, view and position.
 */
package com.callavo.pigtv.live.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RoomManagerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserInfo> users;
    private ManagerItemClickListener itemListener;
    private int itemSize = 0;
    /**
     * Shared by all instances and changed through setManaging. Cells pick up the new value the
     * next time they are bound.
     */
    public static boolean isManaging = false;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindManagerItem((ManagerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createManagerViewHolder(parent, viewType);
    }

    public interface ManagerItemClickListener {
        void onItemClick(RoomManagerAdapter adapter, UserInfo user, View view, int position);
    }

    public RoomManagerAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
        // This cast requires the context to be an Activity. Example: a 1080 px wide screen gives
        // 216 px cells.
        itemSize = UiUtils.getScreenWidth((Activity) this.context) / 5;
    }

    public static void setManaging(boolean manage) {
        isManaging = manage;
    }

    public ManagerViewHolder createManagerViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so its root gets no parent layout params from the
        // item XML; bindManagerItem sets the size instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_room_manager, null);
        return new ManagerViewHolder(itemView);
    }

    public void bindManagerItem(final ManagerViewHolder holder, final int position) {
        // This cast requires the content layout's params to be RelativeLayout params. The same
        // params object, resized to a square of itemSize, is then set on the whole item view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.itemView.setLayoutParams(layoutParams);
        // Cells past the end of users are left blank. Example: with 3 users, positions 3 to 9 hide
        // the avatar, name and delete icon.
        if (position < users.size()) {
            final UserInfo user = users.get(position);
            // An empty head image loads only the default avatar. Otherwise the URL is loaded with
            // the default avatar as the placeholder.
            if (TextUtils.isEmpty(user.getHeadimage())) {
                Picasso.with(context)
                        .load(R.drawable.ic_menu_default)//加载默认头像
                        .into(holder.avatarView);
            } else {
                Picasso.with(context)
                        .load(user.getHeadimage())
                        .placeholder(R.drawable.ic_menu_default)//加载默认头像
                        .into(holder.avatarView);
            }
            holder.nicknameView.setText(user.getNickname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(RoomManagerAdapter.this, user, holder.itemView, position);
                    }
                }
            });

            if (isManaging) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.nicknameView.setVisibility(View.INVISIBLE);
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at ten cells whatever the number of users, so a list longer than ten shows only
        // its first ten.
        int itemCount = 10;
        return itemCount;
    }

    public void setOnItemClickListener(ManagerItemClickListener itemClickListener) {
        itemListener = itemClickListener;
    }

    public static class ManagerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        CircleImageView avatarView;
        TextView nicknameView;
        ImageView deleteView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tvNickName);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
