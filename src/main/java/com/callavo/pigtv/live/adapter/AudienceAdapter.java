/*
 * Shows a room's audience as a RecyclerView list of avatar rows, with an optional header view
 * before the rows and an optional footer view after them. getItemCount adds one slot for each of
 * those views, getItemViewType picks header, row or footer by position, and getDataPosition
 * removes the header's slot to turn a holder's position into an index into the user list. Each
 * bound row loads the avatar, picks a corner badge from the user's identity, guard icon, VIP icon
 * or level, and on tap opens either the login screen or a user dialog that gets the room id.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.level.BadgesManager;
import com.callavo.pigtv.level.LevelIcons;

import java.util.List;

public class AudienceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; setUsers swaps it and refreshes the whole list. getItemCount treats a
     * null list as zero rows.
     */
    private List<UserInfo> users;
    /**
     * The click listener reads this field when the tap happens, so setRoomId also changes what
     * rows already on screen pass to the dialog.
     */
    private String roomId;

    private View footerView;
    /**
     * When set, the header takes position 0 and shifts every user row down by one; the footer,
     * when set, takes the slot after the last row.
     */
    private View headerView;

    /**
     * These three values are returned by getItemViewType and read by onCreateViewHolder to decide
     * which view a holder wraps.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    private final int pageSize = 30;

    public AudienceAdapter(Context context, List<UserInfo> users, String roomId) {
        this.context = context;
        this.users = users;
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void reset() {
    }

    // 设置Header
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Reports the header as one item inserted at position 0, matching the extra slot
        // getItemCount now counts.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return headerView;
    }


    public void setFooterView(View footerView) {
        // No change is reported here, so the footer's slot appears only after the next refresh,
        // such as setUsers.
        this.footerView = footerView;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, a footer and three users, position 0 is the header, 1 to 3 are
        // rows and 4 is the footer; without a header the footer starts at users.size(). The footer
        // check runs last, so it wins over the header check.
        int type = TYPE_ITEM;
        if (headerView != null && position == 0) {
            type = TYPE_HEADER;
        }
        if (footerView != null && position >= (headerView != null ? users.size() + 1 : users.size())) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudienceViewHolder holder = null;
        // Header and footer holders wrap the views stored on the adapter rather than inflated
        // ones, so the same view instance is shown each time.
        if (headerView != null && viewType == TYPE_HEADER) {
            holder = new AudienceViewHolder(headerView, TYPE_HEADER);
        } else if (footerView != null && viewType == TYPE_FOOTER) {
            holder = new AudienceViewHolder(footerView, TYPE_FOOTER);
        } else {
            // Inflated with the parent for its layout params but not attached, since RecyclerView
            // attaches row views itself.
            View v = LayoutInflater.from(context).inflate(R.layout.living_audience_item, parent, false);
            holder = new AudienceViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are filled by whoever supplied them, so only user rows get data
        // here.
        if (getItemViewType(position) == TYPE_ITEM) {
            // Indexes by the holder's adapter position minus any header slot, through
            // getDataPosition.
            final UserInfo user = users.get(getDataPosition(holder));
            if (user != null) {

                final AudienceViewHolder viewHolder = (AudienceViewHolder) holder;

                // An empty head image skips loading and clears any avatar left on a recycled row.
                if (!TextUtils.isEmpty(user.getHeadimage())) {
                    // Debug builds log whether the avatar URL is already in Fresco's memory and
                    // disk caches before loading it.
                    if(AppConfig.DEBUG) {
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        boolean inMemoryCache = imagePipeline.isInBitmapMemoryCache(Uri.parse(user.getHeadimage()));
                        DataSource<Boolean> ds = imagePipeline.isInDiskCache(Uri.parse(user.getHeadimage()));
                        boolean inDiskCacheSync = imagePipeline.isInDiskCacheSync(Uri.parse(user.getHeadimage()));

                        LogUtils.logInfo("Frecso", "img : " + user.getHeadimage() + "===MemoryCache : " + inMemoryCache + "===inDiskCacheSync : " + inDiskCacheSync + "===inDiskCache : " + ds.getResult());
                    }
                    ImageLoader.loadImage(user.getHeadimage(), viewHolder.avatarView);
                } else {
                    viewHolder.avatarView.setImageDrawable(null);
                }

                // The audience mark is hidden on every bind.
                viewHolder.audienceMarkView.setVisibility(View.GONE);
                // Badge order: identity "3" shows the fixed official icon; otherwise a guard icon
                // other than "0", then a VIP icon other than "0", then a mark chosen by user
                // level. Guard and VIP values are parsed as integers and looked up in
                // BadgesManager for an image URL that Picasso loads.
                if ("3".equals(user.getIdentity())) {
                    viewHolder.cornerMarkView.setImageResource(R.drawable.ic_official);
                } else {
                    LogUtils.logInfo("LivingAudienceAdapter", "LivingAudienceAdapter user  :  " + user.toString());
                    if (user.getGuardIcon() != null && !user.getGuardIcon().equals("0")) {
                        int badgeId = Integer.valueOf(user.getGuardIcon());
                        String imgUrl = BadgesManager.getInstance().getIcon(badgeId + "");
                        LogUtils.logInfo("LivingAudienceAdapter", "LivingAudienceAdapter badgeId  :  " + user.getUid() + "  " + badgeId + "   guard  : " + imgUrl);
                        Picasso.with(context).load(imgUrl).into(viewHolder.cornerMarkView);
                    } else if (!user.getVipInfo().getVipIcon().equals("0")) {
                        int badgeId = Integer.valueOf(user.getVipInfo().getVipIcon());
                        String imgUrl = BadgesManager.getInstance().getIcon(badgeId + "");
                        LogUtils.logInfo("LivingAudienceAdapter", "LivingAudienceAdapter  badgeId  :  " + user.getUid() + "  " + badgeId + "   vip  : " + imgUrl);
                        Picasso.with(context).load(imgUrl).into(viewHolder.cornerMarkView);
                    } else {
                        LogUtils.logInfo("LivingAudienceAdapter", "LivingAudienceAdapter : " + user.getUid());
                        // A null level is treated as level 1.
                        viewHolder.cornerMarkView.setImageResource(LevelIcons.getInstance().getViewerCornerMark(Integer.parseInt(user.getUserLevel() == null ? "1" : user.getUserLevel())));
                    }
                }

                // A new listener is set on every bind so a recycled row acts on the user it now
                // shows. Without a session token the tap opens the login screen instead of the
                // user dialog.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isEmpty(UserSession.token)) {
                            LoginGuard.getInstance().openLoginActivityFromContext(context, -1);
                        } else {
                            DialogManager.showOtherDialog(context, user, roomId);
                        }
                    }
                });
            }
        } else {
            return;
        }

    }


    public int getDataPosition(RecyclerView.ViewHolder holder) {
        // With a header, adapter position 1 maps to user index 0.
        int position = holder.getAdapterPosition();
        return headerView != null ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // Example: five users with both a header and a footer gives 7.
        int initCount = users == null ? 0 : users.size();
        if (footerView != null) {
            initCount++;
        }
        if (headerView != null) {
            initCount++;
        }
        return initCount;
    }
}
