/*
 * Lists the guards of a room in a RecyclerView. Each row shows the guard's avatar and nickname,
 * plus a badge image whose URL BadgesManager looks up from the guard's icon id. Guards who are not
 * in the room are drawn at 40% opacity. setGuards swaps the list and refreshes every row, and a
 * row click is passed to the OnGuardClickListener.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.level.BadgesManager;

import java.util.List;

public class GuardListAdapter extends RecyclerView.Adapter {

    private List<UserInfo> guards;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGuard((GuardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public GuardListAdapter(Context context, List<UserInfo> guards) {
        this.context = context;
        this.guards = guards;
    }

    /**
     * Replaces the whole list and rebinds every row; null is allowed and shows an empty list.
     */
    public void setGuards(List<UserInfo> guards) {
        this.guards = guards;
        notifyDataSetChanged();
    }

    public GuardViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_list, null);
        return new GuardViewHolder(view);
    }

    public void bindGuard(final GuardViewHolder holder, final int position) {
        final UserInfo guard = guards.get(position);

        // A null entry leaves the recycled holder's views as they were.
        if (guard != null) {
            Picasso.with(context).load(guard.getHeadimage()).into(holder.avatar);
            LogUtils.logInfo("GuardListAdapter", "GuardListAdapter getNickname  :  " + guard.getNickName());
            holder.nickname.setText(guard.getNickName());
            // The icon string is parsed to an int and turned back into a string for the lookup, so
            // "007" becomes key "7"; a non-numeric value makes Integer.valueOf throw.
            int badgeId = Integer.valueOf(guard.getGuardIcon());
            String guardUrl = BadgesManager.getInstance().getIcon("" + badgeId);
            LogUtils.logInfo("GuardListAdapter", "GuardListAdapter badgeId  :  " + guard.getUid() +  "  " + badgeId + "   guard  : " + guardUrl);
            Picasso.with(context).load(guardUrl).into(holder.badge);

            // 不在房间内的守护半透明显示
            float alpha;
            // Only an inRoom value of 1 gives full opacity; any other value gives 0.4 on both
            // badge and avatar.
            if (guard.getInRoom() == 1) {
                alpha = 1.0f;
            } else {
                alpha = 0.4f;
            }
            holder.badge.setAlpha(alpha);
            holder.avatar.setAlpha(alpha);



            // The guard is captured at bind time; with no listener set, the click does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGuardClick(guard);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if(guards == null){
            return 0;
        }
        return guards.size();
    }

    public static class GuardViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        ImageView badge;

        public GuardViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_guard_list_item_avatar);
            badge = (ImageView) itemView.findViewById(R.id.iv_guard_list_item_badge);
            nickname =  (TextView) itemView.findViewById(R.id.tv_guard_list_item_nickname);
        }
    }

    private OnGuardClickListener listener;

    public void setOnGuardClickListener(OnGuardClickListener listener) {
        this.listener = listener;
    }

    public interface OnGuardClickListener {
        void onGuardClick(UserInfo guard);
    }

}
