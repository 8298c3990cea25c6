/*
 * Fills a two-column grid of anchor cells from HomeSqureCellBean entries, inflating the hot
 * recommend cell layout and reusing its view holder. Each bind makes the cover square at a size
 * fixed at construction, loads the cover, fills the nickname and viewer count, and chooses which
 * badges and status icons show. A tap casts the constructor's context to BaseActivity. It then
 * either enters the live room or opens PortalActivity with the anchor's UserInfo. setRecommends
 * does the same as setData.
 */
package com.callavo.pigtv.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.home.adapter.NewHotRecommendAdapter.NewHotRecommendViewHolder;
import com.callavo.pigtv.portal.view.PortalActivity;

import java.util.List;

/**
 * 两列主播网格适配器 (square, tag and detail lists). The list is the caller's own: callers that change
 * it in place notify themselves. Cells use the hot recommend cell layout.
 */
public class HotGridAdapter extends RecyclerView.Adapter<NewHotRecommendViewHolder> {
    private Context context;
    private List<HomeSqureCellBean> cells;
    /**
     * Cover width and height in pixels, computed once, so later screen size changes are not
     * followed. For example, on a 1080px-wide screen where 7dp is 21px, the size is 540 - 21 =
     * 519.
     */
    private int cellSize;

    public HotGridAdapter(Context context, List<HomeSqureCellBean> cells) {
        this.context = context;
        this.cells = cells;
        // Half the screen width minus 7dp, as in the other grids.
        cellSize = DensityUtil.getScreenWidth(context) / 2 - UiUtils.dp2px(context, 7F);
    }

    public void setData(List<HomeSqureCellBean> cells) {
        this.cells = cells;
        notifyDataSetChanged();
    }

    public void setRecommends(List<HomeSqureCellBean> cells) {
        setData(cells);
    }

    @Override
    public NewHotRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_newhome_hot_recommend_cell, parent, false);
        return new NewHotRecommendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewHotRecommendViewHolder holder, int position) {
        final HomeSqureCellBean cell = cells.get(position);
        // The avatar must already have layout params from the inflated layout. They are changed in
        // place and then set back so the new size takes effect.
        ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
        lp.width = cellSize;
        lp.height = cellSize;
        holder.avatar.setLayoutParams(lp);
        // An empty cover URL skips the load and leaves the image view as it was.
        if (!TextUtils.isEmpty(cell.getMobileliveimg())) {
            ImageLoader.loadImage(cell.getMobileliveimg(), holder.avatar);
        }
        // An empty nickname shows as empty text; otherwise the name is shown after two spaces.
        holder.nickname.setText(TextUtils.isEmpty(cell.getNickname()) ? "" : "  " + cell.getNickname());
        // The viewer count is followed by one space and the string resource.
        holder.viewerCount.setText(cell.getEnters() + " " + context.getString(R.string.user_info_remind));

        // Same badges as the hot recommend grid: a title wins over a win streak of 3 or more.
        boolean titled = !TextUtils.isEmpty(cell.getTitle());
        // Example: with no title and a streak of 3, the streak count and icon show. With a title
        // and a streak of 5, only the title label shows.
        boolean streak = !titled && cell.getWinstreak() > 2;
        holder.weekStarLabel.setText(titled ? cell.getTitle() : "");
        holder.weekStarLabel.setVisibility(titled ? View.VISIBLE : View.GONE);
        // The count text is set even when the streak views are hidden.
        holder.winStreakText.setText(cell.getWinstreak() + "");
        holder.winStreakText.setVisibility(streak ? View.VISIBLE : View.GONE);
        holder.winStreakIcon.setVisibility(streak ? View.VISIBLE : View.GONE);
        // A live cell shows the PK sign during a PK and the live sign otherwise.
        holder.pkIcon.setVisibility(cell.isStatus() && cell.getPking() == 1 ? View.VISIBLE : View.GONE);
        holder.liveIcon.setVisibility(cell.isStatus() && cell.getPking() != 1 ? View.VISIBLE : View.GONE);
        // The gaming icon depends only on roulette being 1, whether or not the anchor is live. The
        // event icon is always hidden by this adapter.
        holder.gamingIcon.setVisibility(cell.getRoulette() == 1 ? View.VISIBLE : View.GONE);
        holder.eventIcon.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast throws ClassCastException if the adapter was built with a context that
                // is not a BaseActivity.
                BaseActivity activity = (BaseActivity) context;
                // A live cell enters the room, any other opens the anchor's page.
                if (cell.isStatus()) {
                    // The cell's UserInfo is changed in place, taking the cell's domain and cover,
                    // before the room is entered.
                    UserInfo userInfo = cell.getUserInfo();
                    userInfo.setDomain(cell.getDomain());
                    userInfo.setLivimage(cell.getMobileliveimg());
                    UserNavigator.enterLiveRoom(userInfo, activity);
                } else {
                    Intent it = new Intent(activity, PortalActivity.class);
                    // The anchor is passed under the extra key "userInfo".
                    it.putExtra("userInfo", cell.getUserInfo());
                    activity.startActivity(it);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }
}
