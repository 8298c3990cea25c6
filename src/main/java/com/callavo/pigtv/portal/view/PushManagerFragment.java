/*
 * Shows the user's followed accounts in a swipe list, with one toggle that turns push
 * notifications on or off for all of them at once. loadData attaches an adapter over an empty
 * list, sets the toggle from UserSession.canPush and asks the server for the follows; the success
 * callback swaps the adapter's list and redraws it. A tap on the toggle flips its selected state
 * and UserSession.canPush at once, then sends the change. Success refetches the list, while an
 * error or network-error reply puts both back through restorePushAll.
 */
package com.callavo.pigtv.portal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.MyFollows;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class PushManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in initView and used by loadData, so initView must run first or loadData fails on a null
     * view.
     */
    SwipeListView followListView;
    /**
     * Its selected state mirrors UserSession.canPush: selected whenever canPush is anything but 1.
     */
    ImageButton pushAllButton;

    /**
     * Replaced, not refilled, by each successful fetch; the adapter holds its own reference, which
     * setFollows updates.
     */
    private List<MyFollows> follows;

    private FollowAdapter followAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pushmanager;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(final ViewGroup rootView) {
        super.initView(rootView);
        pushAllButton = (ImageButton) rootView.findViewById(R.id.pushAllBtn);
        followListView = (SwipeListView) rootView.findViewById(R.id.followedLv);
        pushAllButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("推送管理");
        setTitleStyle(titleStyleGray);
        follows = new ArrayList<>();
        followAdapter = new FollowAdapter(getActivity(), follows);

        followListView.setAdapter(followAdapter);

        // Pull-to-refresh only hides the spinner and sends no request, so the list stays as last
        // fetched.
        followListView.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                followListView.setRefreshing(false);
            }
        });
        //分页触发
        followListView.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore() {
                followListView.setRefreshing(false);
            }
        });

        followListView.getListView().setDivider(new ColorDrawable(Color.parseColor("#e0e0e7")));
        // Set after setDivider, because setDivider takes the height from the drawable, and a plain
        // ColorDrawable gives none.
        followListView.getListView().setDividerHeight(1);
        // Selected means canPush is not 1; onClick and restorePushAll keep the same pairing.
        pushAllButton.setSelected(UserSession.canPush != 1);
        requestFollows();
    }

    /**
     * A null payload and both error callbacks leave the current list untouched, so a failed fetch
     * keeps the last rows on screen.
     */
    private void requestFollows() {
        UserRequest.requestMyFollows("user/centerfols", new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    // Empties the old list object, which the adapter still points to until
                    // setFollows hands it the new one.
                    follows.clear();
                    follows = (ArrayList<MyFollows>) data;
                    // The adapter is given the new list and notified, also when it is empty.
                    followAdapter.setFollows(follows);
                    followAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void neterror(int code, String message) {
            }

            @Override
            public void error(int code) {
            }
        });
    }

    /**
     * Sends a push setting for one uid. On success the whole follow list is fetched again.
     * On failure the toggle for everyone is set back to its earlier state.
     */
    private void setPushStatus(final int cmd, String uid) {
        // cmd is 1 when the toggle was selected before the tap and 0 when it was not; onClick
        // always passes uid "0".
        UserRequest.changeFollowerStatus(cmd, uid, new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                reloadFollows();
            }

            @Override
            public void neterror(int code, String message) {
                restorePushAll(cmd);
            }

            @Override
            public void error(int code) {
                restorePushAll(cmd);
            }
        });
    }

    /**
     * Reverses onClick for a failed request. For cmd 1 the button is selected again and canPush
     * returns to 0; for cmd 0 the button is cleared and canPush returns to 1.
     */
    private void restorePushAll(int cmd) {
        pushAllButton.setSelected(cmd == 1);
        UserSession.setCanPush(cmd == 1 ? 0 : 1);
    }

    private void reloadFollows() {
        requestFollows();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Binds one row per MyFollows: avatar, name with a sex icon, anchor and user level icons, and
     * a live-room link shown only while that account is live.
     */
    private class FollowAdapter extends BaseAdapter {
        private Context context = null;
        private List<MyFollows> follows = null;
        /**
         * Refers only to the animation of the most recent live row bound; every live bind starts
         * its own icon and overwrites this.
         */
        private AnimationDrawable animDrawable;

        public FollowAdapter(Context c, List<MyFollows> follows) {
            context = c;
            this.follows = follows;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
         * requestFollows does.
         */
        public void setFollows(List<MyFollows> follows) {
            this.follows = follows;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows.
            return follows == null ? 0 : follows.size();
        }

        @Override
        public Object getItem(int position) {
            return getFollow(position);
        }

        public MyFollows getFollow(int position) {
            // Returns null only when the list itself is null; an index outside the list still
            // throws from List.get.
            return follows == null ? null : follows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            FollowViewHolder viewHolder;
            // The holder is built once per inflated row and kept in its tag, so recycled rows skip
            // the findViewById lookups.
            if (convertView == null) {
                viewHolder = new FollowViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myfollower, null);
                viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.followerIcon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.followName);
                viewHolder.pushButton = (ImageButton) convertView.findViewById(R.id.pushBtn);
                viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.followLevel);
                viewHolder.userLevelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
                viewHolder.liveLayout = (LinearLayout) convertView.findViewById(R.id.go2LivingRoom);
                viewHolder.livingIcon = (ImageView) convertView.findViewById(R.id.iv_living );
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FollowViewHolder) convertView.getTag();
            }
            final MyFollows follow = getFollow(position);
            if (follow != null) {
                // An empty head image shows the default image.
                if (TextUtils.isEmpty(follow.getHeadimage())) {
                    // Cancels any Picasso load still aimed at this recycled view, so an older
                    // avatar cannot arrive later and replace the default image.
                    Picasso.with(getActivity()).cancelRequest(viewHolder.avatar);
                    viewHolder.avatar.setImageResource(R.drawable.ic_menu_default);
                } else {

                    Picasso.with(getActivity())
                            .load(follow.getHeadimage())
                            .placeholder(R.drawable.ic_menu_default)
                            .transform(new RoundedCornerTransformation(90))
                            .into(viewHolder.avatar);
                }
                viewHolder.nameText.setText(follow.getNickname());

                Drawable drawable;
                if (follow.isSex()) {
                    drawable = getResources().getDrawable(R.drawable.ic_menu_man);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_menu_woman);
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.nameText.setCompoundDrawables(null, null, drawable, null);
                // An empty anchor level maps to icon 0; otherwise the string is parsed as a
                // decimal integer.
                viewHolder.levelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(TextUtils.isEmpty(follow.getAnchorLevel()) ? 0 : Integer.parseInt(follow.getAnchorLevel())));
                viewHolder.userLevelIcon.setImageResource(LevelIcons.getInstance().getUserLevelIcon(follow.getUserLevel()));
                // Every row hides its own push button; in this class push is only changed for all
                // follows at once through the toggle.
                viewHolder.pushButton.setVisibility(View.GONE);

                //是否在直播
                if (follow.isStatus()) {
                    viewHolder.liveLayout.setVisibility(View.VISIBLE);
                    // The live icon's drawable has to be an AnimationDrawable, as it is cast and
                    // started here.
                    animDrawable = (AnimationDrawable) viewHolder.livingIcon.getDrawable();
                    animDrawable.start();
                    // A fresh listener on each bind makes a recycled row open the room of the
                    // follow it now shows, not the earlier one.
                    viewHolder.liveLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUid(follow.getUid());
                            userInfo.setDomain(follow.getDomain());
                            userInfo.setHeadimage(follow.getHeadimage());
                            UserNavigator.enterLiveRoom(userInfo, getBaseActivity());
                        }
                    });
                } else {
                    // Hiding the link here also clears a live state left on a recycled row.
                    viewHolder.liveLayout.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private class FollowViewHolder {
            CircleImageView avatar;
            TextView nameText;
            ImageButton pushButton;
            ImageView levelIcon;
            ImageView userLevelIcon;
            LinearLayout liveLayout;
            ImageView livingIcon;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The old selected state picks the command: selected sends 1 and stores canPush 1, not
            // selected sends 0 and stores canPush 0, so the stored value matches the new button
            // state.
            case R.id.pushAllBtn:
                //全部推送按钮 0开启 1关闭 传递值与当前状态相反
                boolean isSelect = pushAllButton.isSelected();
                pushAllButton.setSelected(!isSelect);
                // The local state is set right away, before the request result, and is rolled
                // back if the request fails. Uid "0" is sent for the toggle that covers everyone.
                if (isSelect) {
                    setPushStatus(1, "0");
                    UserSession.setCanPush(1);
                } else {
                    setPushStatus(0, "0");
                    UserSession.setCanPush(0);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
