/*
 * Shows the live-room link panel in one of two layouts, chosen at construction. The audience
 * layout is a single button that switches between asking to link and cancelling, and it sends
 * LiveRequest calls each time. The anchor layout is a five-column grid of the users in the static
 * linkUsers list; tapping a user reveals a link button that accepts them. Link state lives in
 * static fields, so every instance shares it and it outlives any single view. A recreated audience
 * view reads canAskLink to show the right button, and accepting a user sets isLinking and
 * targetUid. Callers that change linkUsers call reloadRoomItems to rebind the grid.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.DividerItemDecoration;
import com.callavo.pigtv.common.util.SpaceItemDecoration;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.LiveRequest;

import java.util.ArrayList;
import java.util.List;

public class LiveLinkView extends FrameLayout {
    /**
     * Set once in the constructor. It decides which layout is inflated, so only one of the two
     * groups of view fields below is assigned and the other group stays null.
     */
    private boolean anchorMode = false;
    /**
     * Users shown in the anchor grid. It is shared by all instances, and RoomLinkAdapter and both
     * adapters' item counts read it directly instead of keeping a copy. Accepting a user removes
     * them from this list.
     */
    public static ArrayList<UserInfo> linkUsers = new ArrayList<>();
    TextView noticeText;
    ImageView actionImage;
    ImageView roomLinkImage;
    ImageView friendLinkImage;
    ImageView nobodyImage;
    RecyclerView userRecyclerView;
    GridLayoutManager gridLayoutManager;
    SpaceItemDecoration roomItemDecoration;
    RoomLinkAdapter roomAdapter;
    RecyclerView.LayoutManager linearLayoutManager;
    FriendLinkAdapter friendAdapter;
    DividerItemDecoration friendItemDecoration;
    /**
     * Minimum gap between two link requests from the audience button. Cancelling a request is not
     * throttled.
     */
    private final long clickIntervalMs = 5000;

    /**
     * Uid that the audience button sends its invite requests to. After the anchor accepts someone,
     * it holds the accepted user's uid.
     */
    private static String targetUid = "";

    /** 直播间主播连接状态 */
    public static boolean isLinking = false;

    /** 为 true 时主播无法开启连麦 */
    public static boolean linkDisabled = false;

    /**
     * True while the audience may send a new request and false while one is pending. Because it is
     * static, the state survives recreating the view.
     */
    public static boolean canAskLink = true;

    /**
     * Time of the last request that got through. It is shared by all instances, so the throttle
     * also holds across a recreated view. Because it starts at 0, the first tap always passes.
     */
    private static long lastClickTime = 0;

    public LiveLinkView(Context context, boolean anchorMode) {
        super(context);
        this.anchorMode = anchorMode;
        // Only one layout is inflated, so the fields for the other mode stay null; this is why
        // later methods null-check the views they touch.
        if (anchorMode) {
            initAnchorView();
        } else {
            initAudienceView();
        }
    }

    private void initAudienceView() {
        inflate(getContext(), R.layout.live_link_audience, this);
        noticeText = (TextView) findViewById(R.id.tv_link_notice);
        actionImage = (ImageView) findViewById(R.id.iv_link_act);
        // Rebuilds the button from the static state, so a view created while a request is pending
        // shows the cancel icon and the waiting text.
        if (canAskLink) {
            actionImage.setImageResource(R.drawable.ic_live_link_ask);
            noticeText.setText(R.string.live_link_ask);
        } else {
            actionImage.setImageResource(R.drawable.ic_live_link_cancel);
            noticeText.setText(R.string.live_link_waiting);
        }
        actionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeText == null || actionImage == null) return;
                if (canAskLink) {
                    // Example: last request at 10000 ms and a tap at 13000 ms gives 3000 < 5000,
                    // so a toast is shown and canAskLink stays true. A tap at 15000 ms or later
                    // goes through and updates lastClickTime.
                    if ((System.currentTimeMillis()-lastClickTime) < clickIntervalMs) {
                        Toast.makeText(PigTvApp.getAppContext(),
                                PigTvApp.getAppContext().getString(R.string.frequent_operation), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                    // 申请连接请求
                    canAskLink = false;
                    actionImage.setImageResource(R.drawable.ic_live_link_cancel);
                    noticeText.setText(R.string.live_link_waiting);
                    // The flag and the UI flip before the request is sent, so a second tap lands
                    // in the cancel branch rather than sending a duplicate ask.
                    LiveRequest.liveInvite(targetUid, 0);
                } else {
                    // 取消连接请求
                    canAskLink = true;
                    actionImage.setImageResource(R.drawable.ic_live_link_ask);
                    noticeText.setText(R.string.live_link_ask);
                    // Cancelling sends two requests for targetUid: liveInvite with 1 and
                    // liveAskInvite with 0. The ask path sends only liveInvite with 0.
                    LiveRequest.liveInvite(targetUid, 1);
                    LiveRequest.liveAskInvite(targetUid, 0);
                }
            }
        });
    }

    /**
     * 恢复视图状态为默认值
     */
    public void resetLinkState() {
        // The static flag is reset even when the audience views don't exist, for example in anchor
        // mode; only the view updates are skipped there.
        canAskLink = true;
        if (actionImage != null) {
            actionImage.setImageResource(R.drawable.ic_live_link_ask);
        }
        if (noticeText != null) {
            noticeText.setText(R.string.live_link_ask);
        }
    }

    private void initAnchorView() {
        inflate(getContext(), R.layout.live_link_anchor, this);
        roomLinkImage = (ImageView) findViewById(R.id.iv_live_link_room);
        friendLinkImage = (ImageView) findViewById(R.id.iv_live_link_friend);
        nobodyImage = (ImageView) findViewById(R.id.iv_live_link_nobody);
        userRecyclerView = (RecyclerView) findViewById(R.id.rv_live_link_users);

        // Fills the grid once on creation. The room button re-runs the same refresh, so the anchor
        // can pick up changes to linkUsers.
        refreshRoomList();

        roomLinkImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRoomList();
            }
        });
        friendLinkImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void refreshRoomList() {
        // Returns without doing anything in audience mode, where these views were never looked up.
        if (userRecyclerView == null || nobodyImage == null) return;
        if (linkUsers != null && linkUsers.size() > 0) {
            nobodyImage.setVisibility(GONE);
            userRecyclerView.setVisibility(VISIBLE);
            userRecyclerView.setHasFixedSize(true);
            // The layout manager, spacing and adapter are created once and then reused. The null
            // check on roomItemDecoration keeps repeated refreshes from adding the spacing a
            // second time.
            if (gridLayoutManager == null) {
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
            }
            userRecyclerView.setLayoutManager(gridLayoutManager);
            if (roomItemDecoration == null) {
                roomItemDecoration = new SpaceItemDecoration(0, 6, 10, 0, 5);
                userRecyclerView.addItemDecoration(roomItemDecoration);
            }
            if (roomAdapter == null) {
                roomAdapter = new RoomLinkAdapter(getContext());
                // selectedPosition holds the one item currently showing its link button, or -1 for
                // none. The tapped item switches to its link state, then the previously selected
                // item switches back to info, and finally the selection toggles. Example: with
                // nothing selected, tapping 2 shows the button on 2 and selects 2. Tapping 4 then
                // shows it on 4, restores 2 and selects 4. Tapping 4 again shows and then at once
                // restores 4, and the selection becomes -1.
                roomAdapter.setItemListener(new LinkItemClickListener() {
                    @Override
                    public void onItemClick(View linkView, final int position) {
                        // findViewByPosition returns null for an item that is scrolled off screen.
                        // Such an item is skipped here and returns to its info state on its next
                        // bind.
                        View previousLinkView = gridLayoutManager.findViewByPosition(position);
                        if (previousLinkView != null) {
                            RoomLinkViewHolder previousHolder = (RoomLinkViewHolder) userRecyclerView.getChildViewHolder(previousLinkView);
                            if(previousHolder != null) {
                                previousHolder.infoLayout.setVisibility(GONE);
                                previousHolder.linkView.setVisibility(VISIBLE);
                                previousHolder.bgView.setVisibility(VISIBLE);
                            }
                        }
                        if (roomAdapter.selectedPosition != -1){
                            View oldPriviousLinkView = gridLayoutManager.findViewByPosition(roomAdapter.selectedPosition);
                            if (oldPriviousLinkView != null) {
                                RoomLinkViewHolder oldPriviousHolder = (RoomLinkViewHolder)userRecyclerView.getChildViewHolder(oldPriviousLinkView);
                                if(oldPriviousHolder != null) {
                                    oldPriviousHolder.infoLayout.setVisibility(VISIBLE);
                                    oldPriviousHolder.linkView.setVisibility(GONE);
                                    oldPriviousHolder.bgView.setVisibility(GONE);
                                }
                            }
                        }
                        roomAdapter.selectedPosition = (roomAdapter.selectedPosition == position ? -1 : position);
                    }
                });
            }
            userRecyclerView.setAdapter(roomAdapter);
        } else {
            // A null or empty list hides the grid and shows the placeholder image instead.
            userRecyclerView.setVisibility(GONE);
            nobodyImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Same empty/non-empty switch as refreshRoomList, but shown as a vertical list with dividers,
     * using a FriendLinkAdapter built over linkUsers.
     */
    private void refreshFriendList() {
        if (userRecyclerView == null || nobodyImage == null) return;
        if (linkUsers != null && linkUsers.size() > 0) {
            nobodyImage.setVisibility(GONE);
            userRecyclerView.setVisibility(VISIBLE);
            userRecyclerView.setHasFixedSize(true);
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            }
            userRecyclerView.setLayoutManager(linearLayoutManager);
            if (friendItemDecoration == null) {
                friendItemDecoration = new DividerItemDecoration(getContext(), 1);
            }
            userRecyclerView.addItemDecoration(friendItemDecoration);
            if (friendAdapter == null) {
                friendAdapter = new FriendLinkAdapter(getContext(), linkUsers);
            }
            userRecyclerView.setAdapter(friendAdapter);
        } else {
            userRecyclerView.setVisibility(GONE);
            nobodyImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebinds the grid after linkUsers changes. It does nothing until refreshRoomList has created
     * the adapter, which in anchor mode needs a non-empty list.
     */
    public void reloadRoomItems() {
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter over the static linkUsers list. It keeps no list of its own, so every change to
     * linkUsers has to be followed by a notify call. selectedPosition marks the single item that
     * shows its link button, or -1 for none.
     */
    class RoomLinkAdapter extends RecyclerView.Adapter<RoomLinkViewHolder> {
        private Context context;
        private LinkItemClickListener itemListener;
        public int selectedPosition = -1;

        public RoomLinkAdapter(Context context) {
            this.context = context;
        }

        /**
         * The argument is not stored because items always come from linkUsers, so this call only
         * triggers a rebind.
         */
        public void updateUsers(List<UserInfo> users) {
            notifyDataSetChanged();
        }

        @Override
        public RoomLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.room_live_link_item, parent, false);
            return new RoomLinkViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RoomLinkViewHolder holder, final int position) {
            final UserInfo user = linkUsers.get(position);
            if (user != null) {
                // Each bind starts the holder in its info state, so a recycled holder never
                // carries a link button over from an earlier item.
                holder.infoLayout.setVisibility(VISIBLE);
                holder.linkView.setVisibility(GONE);
                holder.bgView.setVisibility(GONE);

                if (!StringUtils.isEmpty(user.getHeadimage())) {
                    holder.avatarView.setImageURI(user.getHeadimage());
                }

                if (!StringUtils.isEmpty(user.getNickname())) {
                    String nickname = user.getNickname();
                    // Nicknames longer than three characters are cut to three characters plus an
                    // ellipsis; for example, "abcdef" becomes "abc...". An empty nickname leaves
                    // the text view unchanged.
                    if (nickname.length() > 3) {
                        nickname = nickname.substring(0, 3) + "...";
                    }
                    holder.nicknameView.setText(nickname);
                }
                // A missing or empty level falls back to 0 for the icon lookup.
                int userLevel = 0;
                if (!StringUtils.isEmpty(user.getUserLevel())) {
                    userLevel = Integer.parseInt(user.getUserLevel());
                }
                holder.levelView.setImageResource(LevelIcons.getInstance().getUserLevelIcon(userLevel));
                if (user.isVerified()) {
                    holder.cornerMarkView.setVisibility(VISIBLE);
                } else {
                    holder.cornerMarkView.setVisibility(GONE);
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            // Passes the position captured when this holder was bound.
                            itemListener.onItemClick(v, position);
                        }
                    }
                });
                holder.linkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acceptance is refused while linking is disabled or while another link is
                        // active. The checks run in that order, so the disabled message wins when
                        // both hold.
                        if (linkDisabled) {
                            Toast.makeText(PigTvApp.getAppContext(), "抱歉,无法开启连麦,请重新开播后尝试!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isLinking) {
                            Toast.makeText(PigTvApp.getAppContext(), "已经在与其他用户连麦!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 主播同意与该用户连麦
                        isLinking = true;
                        // isLinking is set before the request, so a second tap on any item gets
                        // the already-linking toast. The accepted user is then removed from
                        // linkUsers and the whole grid is rebound, so the users after them move up
                        // by one position.
                        LiveRequest.liveAskInvite(user.getUid(), 1);
                        targetUid = user.getUid();
                        linkUsers.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts straight from the static list, giving 0 when it is null.
            return linkUsers != null ? linkUsers.size() : 0;
        }

        public void setItemListener(LinkItemClickListener itemListener) {
            this.itemListener = itemListener;
        }
    }

    /**
     * Each grid cell has two states. infoLayout shows avatar, name and level; linkView over bgView
     * offers acceptance. The adapter and the item listener switch between the two states by
     * visibility.
     */
    class RoomLinkViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public ImageView bgView;
        public ImageView cornerMarkView;
        public ImageView levelView;
        public TextView linkView;
        public TextView nicknameView;
        public LinearLayout infoLayout;

        public RoomLinkViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_img);
            bgView = (ImageView) itemView.findViewById(R.id.iv_bg);
            cornerMarkView = (ImageView) itemView.findViewById(R.id.iv_corner_mark);
            levelView = (ImageView) itemView.findViewById(R.id.iv_user_level);
            linkView = (TextView) itemView.findViewById(R.id.tv_link);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_link_info);
        }
    }

    /**
     * Vertical-list variant. It binds rows from the list passed in or set through updateUsers, and
     * it cuts nicknames at seven characters.
     */
    class FriendLinkAdapter extends RecyclerView.Adapter<FriendLinkViewHolder> {
        private Context context;
        private List<UserInfo> users;

        public FriendLinkAdapter(Context context, List<UserInfo> users) {
            this.context = context;
            this.users = users;
        }

        public void updateUsers(List<UserInfo> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public FriendLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.friends_live_link_item, parent, false);
            return new FriendLinkViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FriendLinkViewHolder holder, int position) {
            UserInfo user = users.get(position);
            if (user != null) {
                if (!StringUtils.isEmpty(user.getHeadimage())) {
                    holder.headImageView.setImageURI(user.getHeadimage());
                }
                if (!StringUtils.isEmpty(user.getNickname())) {
                    String nickname = user.getNickname();
                    // Example: "abcdefghij" becomes "abcdefg...".
                    if (nickname.length() > 7) {
                        nickname = nickname.substring(0, 7) + "...";
                    }
                    holder.nicknameView.setText(nickname);
                }
                int userLevel = 0;
                if (!StringUtils.isEmpty(user.getUserLevel())) {
                    userLevel = Integer.parseInt(user.getUserLevel());
                }
                holder.levelView.setImageResource(LevelIcons.getInstance().getUserLevelIcon(userLevel));
                if (user.isVerified()) {
                    holder.cornerMarkView.setVisibility(VISIBLE);
                } else {
                    holder.cornerMarkView.setVisibility(GONE);
                }
                // The status and action texts are cleared on each bind, so a recycled row shows
                // nothing left over from its previous user.
                holder.statusView.setText("");
                holder.actView.setText("");
                holder.actView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return linkUsers != null ? linkUsers.size() : 0;
        }
    }

    class FriendLinkViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView headImageView;
        public ImageView cornerMarkView;
        public ImageView levelView;
        public TextView actView;
        public TextView nicknameView;
        public TextView statusView;

        public FriendLinkViewHolder(View itemView) {
            super(itemView);
            headImageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_img);
            cornerMarkView = (ImageView) itemView.findViewById(R.id.iv_corner_mark);
            levelView = (ImageView) itemView.findViewById(R.id.iv_user_level);
            actView = (TextView) itemView.findViewById(R.id.tv_act);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Called by RoomLinkAdapter with the tapped item view and its bind-time position.
     */
    interface LinkItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the uid the audience sends requests to, or the user the anchor last accepted.
     */
    public static String getTargetUid() {
        return targetUid;
    }

    /**
     * Writes the shared static field, so the new value applies to every instance.
     */
    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
