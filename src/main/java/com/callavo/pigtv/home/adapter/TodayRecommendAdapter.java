/*
 * Binds TodayRecommendCellBean entries into square RecyclerView grid cells with a cover image,
 * nickname, styled viewer count and status badges. The cell size is computed once in the
 * constructor from the screen width, and updateCells replaces the list and rebinds everything.
 * onCreateViewHolder inflates view_today_recommend_cell into a TodayRecommendViewHolder, and
 * onBindViewHolder hands off to bindViewHolder, which sets or clears each view so recycled holders
 * start clean. A tap enters the host's live room when the cell is live, and opens PortalActivity
 * otherwise.
 */
package com.callavo.pigtv.home.adapter;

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
import com.callavo.pigtv.bean.recommend.TodayRecommendCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.LivingSignView;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.portal.view.PortalActivity;

import java.util.List;

public class TodayRecommendAdapter extends RecyclerView.Adapter {
    /**
     * May be null, giving zero rows. Null entries are bound as invisible cells.
     */
    private List<TodayRecommendCellBean> cells;
    /**
     * Cast to BaseActivity when a cell is tapped, so it must be one.
     */
    private Context context;
    private int cellSize;

    public TodayRecommendAdapter(Context context, List<TodayRecommendCellBean> cells) {
        this.context = context;
        this.cells = cells;

        // Half the screen width minus 7dp; e.g. a 720-pixel screen where 7dp is 14px gives 360 -
        // 14 = 346 pixels for each side of the cover.
        int width = DensityUtil.getScreenWidth(context) / 2 - UiUtils.dp2px(context, 7F);
        cellSize = width;
    }

    /**
     * 刷新列表数据源
     *
     * @param cells 数据
     */
    public void updateCells(List<TodayRecommendCellBean> cells) {
        this.cells = cells;
        // Every row is rebound after the list reference is swapped.
        notifyDataSetChanged();
    }


    @Override
    public TodayRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_today_recommend_cell, parent, false);
        return new TodayRecommendViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast, since onCreateViewHolder only returns TodayRecommendViewHolder.
        bindViewHolder((TodayRecommendViewHolder) holder, position);
    }

    public void bindViewHolder(final TodayRecommendViewHolder holder, final int position) {
        final TodayRecommendCellBean cell = cells.get(position);
        // A null cell hides the recycled holder and drops its click listener.
        if (cell == null) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // Width and height both get cellSize on each bind, keeping the cover square.
        ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
        lp.height = cellSize;
        lp.width = cellSize;
        holder.avatar.setLayoutParams(lp);

        if (!TextUtils.isEmpty(cell.getMobileliveimg())) {
            ImageLoader.loadImage(cell.getMobileliveimg(), holder.avatar);
        } else {
            // Without an image URL the cover is cleared so a recycled holder drops the old
            // picture; the cast picks the Uri overload for null.
            holder.avatar.setImageURI((Uri) null);
        }
        String nickname = cell.getNickname();

        // The nickname is shown only when it is non-empty; otherwise the text is cleared.
        if (!TextUtils.isEmpty(nickname)) {
            // The name is shown after two leading spaces.
            holder.nickname.setText("  " + nickname);
        } else {
            holder.nickname.setText("");
        }
        int enters = cell.getEnters();
        // formatEnters styles the count and the label that follows it differently.
        holder.viewerCount.setText(formatEnters(String.valueOf(enters)));
        holder.viewerCount.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = (BaseActivity) context;
                if (LoginGuard.getInstance().isLoggedOut()) {
                }
                // For a live host, the domain and cover image are set on the cell's UserInfo
                // before the room is entered; otherwise PortalActivity starts with the UserInfo
                // under the key userInfo.
                if (cell.isStatus()) {
                    UserInfo userInfo = cell.getUserInfo();
                    userInfo.setDomain(cell.getDomain());
                    userInfo.setLivimage(cell.getMobileliveimg());

                    UserNavigator.enterLiveRoom(userInfo, activity);

                } else {
                    Intent it = new Intent(activity, PortalActivity.class);
                    it.putExtra("userInfo", cell.getUserInfo());
                    activity.startActivity(it);
                }
            }
        });

        // The title wins over the streak. With an empty title, a streak above 2 (3 or more) shows
        // the badge; a streak of 2 or less shows neither.
        if (cell.getTitle() != null && !cell.getTitle().equals("")) {
            holder.weekStarLabel.setText(cell.getTitle());
            holder.weekStarLabel.setVisibility(View.VISIBLE);
            holder.winStreakIcon.setVisibility(View.GONE);
            holder.winStreakText.setVisibility(View.GONE);
        } else if (cell.getWinstreak() > 2) {
            holder.winStreakText.setText(cell.getWinstreak() + "");
            holder.winStreakIcon.setVisibility(View.VISIBLE);
            holder.winStreakText.setVisibility(View.VISIBLE);
            holder.weekStarLabel.setVisibility(View.GONE);
        } else {
            holder.weekStarLabel.setVisibility(View.GONE);
            holder.winStreakIcon.setVisibility(View.GONE);
            holder.winStreakText.setVisibility(View.GONE);
        }

        // Live cells show the PK icon when getPking is 1 and the live icon otherwise; offline
        // cells show neither.
        if (cell.isStatus()) {
            if (cell.getPking() == 1) {
                holder.pkIcon.setVisibility(View.VISIBLE);
                holder.liveIcon.setVisibility(View.GONE);
            } else {
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.pkIcon.setVisibility(View.GONE);
            }
        } else {
            holder.liveIcon.setVisibility(View.GONE);
            holder.pkIcon.setVisibility(View.GONE);
        }

        // Only a roulette value of 1 shows the gaming icon.
        if (cell.getRoulette() == 1) {
           holder.gamingIcon.setVisibility(View.VISIBLE);
        } else {
           holder.gamingIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        return cells != null ? cells.size() : 0;
    }

    /**
     * 格式化观众人数
     */
    public SpannableString formatEnters(String enters) {
        // Joins the count, a space and a localized suffix, with font_style2 over the count and
        // font_style3 from the end of the count onward; e.g. "56" gets font_style2 on indexes 0 to
        // 2 and font_style3 from index 2 to the end.
        String remindStr = context.getString(R.string.user_info_remind);//spannable为了高亮显示文字
        String str = enters + " " + remindStr;
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.font_style2), 0,
                enters.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.font_style3),
                enters.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
    /**
     * Holds the cell's child views, found once when the holder is created.
     */
    public static class TodayRecommendViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nickname;
        TextView viewerCount;
        LivingSignView liveIcon;
        TextView pkIcon;
        ImageView gamingIcon;
        TextView winStreakText;
        ImageView winStreakIcon;
        TextView weekStarLabel;

        public TodayRecommendViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.leftImage);
            nickname = (TextView) itemView.findViewById(R.id.userNickName);
            viewerCount = (TextView) itemView.findViewById(R.id.lookerNum);
            liveIcon = (LivingSignView) itemView.findViewById(R.id.liveIcon);
            pkIcon = (TextView) itemView.findViewById(R.id.tv_pking_icon);
            weekStarLabel = (TextView) itemView.findViewById(R.id.tv_weekstar_label);
            gamingIcon = (ImageView) itemView.findViewById(R.id.icon_gaming);
            winStreakIcon = (ImageView) itemView.findViewById(R.id.icon_pk_winning_streak);
            winStreakText = (TextView) itemView.findViewById(R.id.tv_pk_winning_streak);
        }
    }

}
