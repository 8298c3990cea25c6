/*
 * Lists people who joined through the user's invitation, each row showing avatar, nickname, join
 * time and a reward button. The button's text and color come from the person's status together
 * with the adapter-wide claimed flag from setClaimed, which turns every row to the claimed look.
 * Tapping the button of a status-1 person shows an "activity ended" toast; tapping elsewhere on
 * the row passes a UserInfo carrying only that person's uid to DialogManager.startPortal.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.InvitedPeopleBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.listener.StringListener;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InvitedPeopleAdapter extends RecyclerView.Adapter<InvitedPeopleAdapter.InvitedPeopleViewHolder> {
    private Context context;
    private List<InvitedPeopleBean> people;
    private StringListener listener;
    private boolean claimed = false;

    public InvitedPeopleAdapter(Context context, List<InvitedPeopleBean> people) {
        this.context = context;
        this.people = people;
    }

    public void setPeople(List<InvitedPeopleBean> people) {
        this.people = people;
        notifyDataSetChanged();
    }

    /**
     * Applies to every row at once, so the whole list is redrawn.
     */
    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
        notifyDataSetChanged();
    }

    @Override
    public InvitedPeopleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_invited_people, viewGroup, false);
        return new InvitedPeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InvitedPeopleViewHolder holder, final int position) {
        // people must hold an entry at this position; a null entry leaves the row as it was last
        // bound.
        final InvitedPeopleBean person = people.get(position);
        if (person != null) {
            Picasso.with(context).load(person.getHeadimage()).error(R.drawable.ic_circle_avatar).into(holder.avatar);
            holder.nameText.setText(person.getNickname());
            // The join time is shown as year.month.day and time, followed by the suffix meaning
            // "joined".
            holder.timeText.setText(DateUtils.formatDate(person.getCreateAt(), "yyyy.MM.dd  HH:mm:ss") + "  入驻");
            // Status 1 counts as a reward still to claim; updateClaimState also checks the claimed
            // flag.
            updateClaimState(holder, person.getStatus() == 1);
            holder.menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (person.getStatus() == 1) {
                        showEndedToast(holder, person.getUid());
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo info = new UserInfo();
                    info.setUid(person.getUid());
                    DialogManager.startPortal(context, info);
                }
            });
        }
    }


    private void showEndedToast(final InvitedPeopleViewHolder holder, String id) {
        Toast.makeText(PigTvApp.getAppContext(), "活动已结束!", Toast.LENGTH_SHORT).show();
    }


    /**
     * The claimable look (selected, gold text, "claim 30 pig coins") appears only when show is
     * true and claimed is false. Every other case gets the grey "claimed" look, so a recycled row
     * is always fully reset.
     */
    private void updateClaimState(final InvitedPeopleViewHolder holder, boolean show) {
        if (show && !claimed) {
            holder.menuText.setSelected(true);
            holder.menuText.setTextColor(Color.parseColor("#EBD95C"));
            holder.menuText.setText("领取30猪币");
        } else {
            holder.menuText.setSelected(false);
            holder.menuText.setTextColor(Color.parseColor("#969696"));
            holder.menuText.setText("已领取");
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return people != null ? people.size() : 0;
    }

    public static class InvitedPeopleViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView menuText;
        TextView timeText;
        TextView nameText;

        public InvitedPeopleViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.civ_invited_item_icon);
            menuText = (TextView) view.findViewById(R.id.tv_invited_people_menu);
            timeText = (TextView) view.findViewById(R.id.tv_invited_people_time);
            nameText = (TextView) view.findViewById(R.id.tv_invited_people_name);

        }
    }

    public void setListener(StringListener listener) {
        this.listener = listener;
    }

}
