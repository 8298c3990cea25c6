/*
 * Binds the home page's hot recommendation cells: avatar, nickname, a styled viewer count, and
 * status marks for week-star title, win streak, live or PK, and roulette. The marks are set or
 * hidden on every bind because holders are recycled. Clicking a live anchor fills in the room
 * details and enters the live room. Clicking an anchor who is not live opens PortalActivity with
 * the anchor's UserInfo.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.LivingSignView;
import com.callavo.pigtv.portal.view.PortalActivity;

import java.util.List;

public class HotRecommendAdapter extends RecyclerView.Adapter{

    private List<HotRecommendCellBean> recommends;
    /**
     * Used for strings and text styles and cast to BaseActivity on click, so clicks need a
     * BaseActivity context.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommend((HotRecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public HotRecommendAdapter(Context context, List<HotRecommendCellBean> datas) {
        this.context = context;
        this.recommends = datas;
    }

    public void setRecommends(List<HotRecommendCellBean> recommends) {
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    public HotRecommendViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout_ attributes are
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_hot_recommend_cell, parent, false);
        return new HotRecommendViewHolder(view);
    }

    public void bindRecommend(final HotRecommendViewHolder holder, final int position) {
        final HotRecommendCellBean cell = recommends.get(position);

        if (cell != null) {
            // A missing head image clears the view with a null URI, so a recycled cell does not
            // keep the previous avatar.
            if (!TextUtils.isEmpty(cell.getHeadimage()))
                ImageLoader.loadImage(cell.getHeadimage(), holder.avatar);
            else
                holder.avatar.setImageURI((Uri) null);

            String nickname = cell.getNickname();
            // Non-empty nicknames get two leading spaces; an empty one clears the text.
            if(!TextUtils.isEmpty(nickname))
                holder.nickName.setText("  " + nickname);
            else
                holder.nickName.setText("");
            int looks = cell.getEnters();
            holder.lookerCount.setText(formatEnterCount(String.valueOf(looks)));
            holder.lookerCount.setVisibility(View.VISIBLE);
            // This live-sign visibility is set again by the live and PK branch below.
            holder.liveSign.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) context;
                    if(LoginGuard.getInstance().isLoggedOut()){

                    }

                    // For a live anchor, the cell's UserInfo gets the domain and mobile live image
                    // before entering the room; otherwise it is sent under the "userInfo" extra to
                    // PortalActivity.
                    if(cell.isStatus()) {
                        UserInfo userInfo = cell.getUserInfo();
                        userInfo.setDomain(cell.getDomain());
                        userInfo.setLivimage(cell.getMobileliveimg());
                        UserNavigator.enterLiveRoom(userInfo, activity);

                    }else{

                        Intent intent = new Intent(activity, PortalActivity.class);
                        intent.putExtra("userInfo" ,cell.getUserInfo());
                        activity.startActivity(intent);


                    }
                }
            });

            // A non-empty title wins and shows the week-star label. Otherwise a streak of 3 or
            // more, e.g. 5, shows the streak icon with "5". Otherwise all three are hidden.
            if (cell.getTitle() != null && !cell.getTitle().equals("")){
                holder.weekstarLabel.setText(cell.getTitle());
                holder.weekstarLabel.setVisibility(View.VISIBLE);
                holder.winningStreakIcon.setVisibility(View.GONE);
                holder.winningStreakText.setVisibility(View.GONE);
            } else if(cell.getWinstreak() > 2){
                holder.winningStreakText.setText("" + cell.getWinstreak());

                holder.weekstarLabel.setVisibility(View.GONE);
                holder.winningStreakIcon.setVisibility(View.VISIBLE);
                holder.winningStreakText.setVisibility(View.VISIBLE);

            } else {
                holder.weekstarLabel.setVisibility(View.GONE);
                holder.winningStreakIcon.setVisibility(View.GONE);
                holder.winningStreakText.setVisibility(View.GONE);
            }


            // A live anchor in PK (pking 1) shows the PK label instead of the live sign, and a
            // live anchor not in PK shows the live sign. An anchor who is not live shows neither.
            if(cell.isStatus()){
                if(cell.getPking() == 1){
                    holder.pkingLabel.setVisibility(View.VISIBLE);
                    holder.liveSign.setVisibility(View.GONE);
                }else{
                    holder.liveSign.setVisibility(View.VISIBLE);
                    holder.pkingLabel.setVisibility(View.GONE);
                }

            }else{
                holder.liveSign.setVisibility(View.GONE);
                holder.pkingLabel.setVisibility(View.GONE);
            }

            // Only a roulette value of 1 shows the gaming icon.
            if(cell.getRoulette() == 1){
                holder.gamingIcon.setVisibility(View.VISIBLE);
            }else{
                holder.gamingIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The count and the viewer label are joined with a space, then styled in two parts. For
     * "1234", characters 0 to 4 get font_style2, and the space and label get font_style3.
     */
    public SpannableString formatEnterCount(String count) {
        String str = count + " " + context.getString(R.string.user_info_remind);
        SpannableString spann = new SpannableString(str);
        spann.setSpan(new TextAppearanceSpan(context, R.style.font_style2), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spann.setSpan(new TextAppearanceSpan(context, R.style.font_style3), count.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spann;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero cells.
        return recommends != null ? recommends.size() : 0;
    }

    /**
     * Caches each cell's views; every mark view is set or hidden in bindRecommend.
     */
    public static class HotRecommendViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nickName;
        TextView lookerCount;
        LivingSignView liveSign;
        TextView pkingLabel;
        TextView weekstarLabel;
        ImageView gamingIcon;
        ImageView winningStreakIcon;
        TextView winningStreakText;


        public HotRecommendViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.leftImage);
            nickName = (TextView) itemView.findViewById(R.id.userNickName);
            lookerCount = (TextView) itemView.findViewById(R.id.lookerNum);
            liveSign = (LivingSignView) itemView.findViewById(R.id.liveIcon);
            pkingLabel = (TextView) itemView.findViewById(R.id.tv_pking_icon);
            weekstarLabel = (TextView) itemView.findViewById(R.id.tv_weekstar_label);
            gamingIcon = (ImageView) itemView.findViewById(R.id.icon_gaming);
            winningStreakIcon = (ImageView) itemView.findViewById(R.id.icon_pk_winning_streak);
            winningStreakText = (TextView) itemView.findViewById(R.id.tv_pk_winning_streak);

        }
    }
}
