/*
 * Lists the accounts the current user follows, each with avatar, nickname, gender icon, anchor
 * level and a push-notification toggle. loadData sets up the swipe list and fires requestFollows,
 * whose result replaces the adapter's list. Tapping a row's toggle flips its selected state right
 * away and sends the new push value; success reloads the whole list and failure rebinds the rows.
 * Pull-to-refresh and load-more only stop the spinner and trigger no request.
 */
package com.callavo.pigtv.portal.view;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.MyFollows;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class MyFollowsFragment extends BaseFragment {
    SwipeListView followListView;
    private List<UserInfo> userList;
    private List<UserInfo> pendingUserList;
    private List<MyFollows> myFollowsList;
    private MyFollowsAdapter followsAdapter;
    private int page = 0;


    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        followListView = (SwipeListView) view.findViewById(R.id.mayfollowsLv);
    }


    @Override
    protected void loadData() {
        myFollowsList = new ArrayList<>();
        followsAdapter = new MyFollowsAdapter(getActivity(), myFollowsList);
        followListView.setAdapter(followsAdapter);
        // Both listeners only end the refreshing state; neither fetches again.
        followListView.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                followListView.setRefreshing(false);
            }
        });
        followListView.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore() {
                followListView.setRefreshing(false);
            }
        });
        // A 1px divider in a fixed gray between rows.
        followListView.getListView().setDivider(new ColorDrawable(Color.parseColor("#e0e0e7")));
        followListView.getListView().setDividerHeight(1);
        requestFollows();

    }

    /**
     * 刷新我的关注
     */
    private void requestFollows() {
        UserRequest.requestMyFollows("user/centerfols", new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                // An empty or null result leaves the adapter's previous rows in place, since only
                // a non-empty list is passed on.
                myFollowsList = (ArrayList<MyFollows>) data;
                if (myFollowsList != null && myFollowsList.size() != 0) {
                    followsAdapter.setFollows(myFollowsList);
                    followsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void neterror(int netcode, String errormsg) {
            }

            @Override
            public void error(int errorcode) {

            }
        });


    }

    /**
     * push is 1 or 0. On success the whole list is fetched again. On error the rows are bound
     * again, so the button shows the push state of the list.
     */
    private void changeFollowStatus(int push, String cid) {
        UserRequest.changeFollowerStatus(push, cid, new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                // The server's state is fetched again instead of patching one row.
                reloadFollows();
            }

            @Override
            public void neterror(int netcode, String errormsg) {
                // Rebinding redraws each button from its isPush value, undoing the toggle made on
                // click.
                followsAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(int errorcode) {
                followsAdapter.notifyDataSetChanged();
            }
        });

    }

    private void reloadFollows() {
        requestFollows();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myfollows;
    }


    /**
     * Adapter over MyFollows rows. The list can be replaced through setFollows, and a null list
     * counts as zero rows.
     */
    private class MyFollowsAdapter extends BaseAdapter {
        private Context context = null;
        private List<MyFollows> follows = null;

        @Override
        public Object getItem(int i) {
            return getFollowAt(i);
        }


        public MyFollowsAdapter(Context c, List<MyFollows> follows) {
            this.context = c;
            this.follows = follows;
        }

        public void setFollows(List<MyFollows> follows) {
            this.follows = follows;
        }
        @Override
        public int getCount() {
            return follows == null ? 0 : follows.size();
        }


        public MyFollows getFollowAt(int position) {
            return follows == null ? null : follows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder tag.
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.item_myfollower, null);
                holder.avatarView = (CircleImageView) v.findViewById(R.id.followerIcon);
                holder.nameText = (TextView) v.findViewById(R.id.followName);
                holder.levelIcon = (ImageView) v.findViewById(R.id.followLevel);
                holder.pushButton = (ImageButton) v.findViewById(R.id.pushBtn);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final MyFollows follow = getFollowAt(position);
            if (follow != null) {
                if (!TextUtils.isEmpty(follow.getHeadimage())) {
                    Picasso.with(getActivity())
                            .load(follow.getHeadimage())
                            .placeholder(R.drawable.ic_menu_default)
                            .transform(new RoundedCornerTransformation(90))
                            .into(holder.avatarView);
                } else {
                    // Cancelling matters in a reused row, or a pending load from its earlier
                    // position could overwrite the default avatar.
                    Picasso.with(getActivity()).cancelRequest(holder.avatarView);
                    holder.avatarView.setImageResource(R.drawable.ic_menu_default);
                }
                holder.nameText.setText(follow.getNickname());
                Drawable drawable = null;
                if (follow.isSex()) {
                    drawable = getResources().getDrawable(R.drawable.ic_menu_man);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_menu_woman);
                }
                // setCompoundDrawables draws with the drawable's bounds as set, so they are sized
                // here to the minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameText.setCompoundDrawables(null, null, drawable, null);
                // The anchor level arrives as a string and is parsed to an int for the icon
                // lookup.
                holder.levelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(Integer.parseInt(follow.getAnchorLevel())));
                // The selected state is the inverse of push: a follow with push on shows an
                // unselected button.
                if (follow.isPush()) {
                    holder.pushButton.setSelected(false);
                } else {
                    holder.pushButton.setSelected(true);
                }
                holder.pushButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A selected button means push is off, so a tap sends 1 and deselects; an
                        // unselected one sends 0 and selects.
                        if (view.isSelected()) {
                            changeFollowStatus(1, follow.getUid());
                            view.setSelected(false);
                        } else {
                            changeFollowStatus(0, follow.getUid());
                            view.setSelected(true);
                        }
                    }
                });
            }
             return v;
        }

        /**
         * Caches one row's child views so getView avoids repeated findViewById on recycled rows.
         */
        private class ViewHolder {
            CircleImageView avatarView;
            TextView nameText;
            ImageView levelIcon;
            ImageButton pushButton;
        }

    }


}
