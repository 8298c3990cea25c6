/*
 * Shows a support ranking for one user with three period tabs, a three-slot top header and a paged
 * list. loadData reads the title flag and the uid from the inherited bundle, wires refresh and
 * load-more to loadRankList, and fetches page 1 for the current period. On success, loadRankList
 * merges the results into userList; refreshTopThree then fills the header slots and bindUsers
 * hands the list to the adapter. Tab clicks change period through selectTab and start a fresh
 * page-1 load under a progress dialog. The page and period fields are shared by every request and
 * callback, so each response is applied against whatever page value is current when it arrives.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.MyFansOrSupport;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.SupportListAdapter;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

/**
 * 声援榜Fragment新版
 */
public class SupportRankFragmentV2 extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the fetched pages in order. The header shows its first three entries.
     */
    private List<UserInfo> userList;
    SwipeListView rankList;
    RelativeLayout titleLayout;
    View headerView;
    /**
     * Holds the last response list, which is cleared after its users are copied into userList. A
     * later success with a null entity therefore finds it empty.
     */
    private List<UserInfo> fetchedUsers;
    private SupportListAdapter rankAdapter;
    private TextView dayTab;
    private TextView monthTab;
    private TextView totalTab;
    /**
     * Sent with each request: "day" for the day tab, "week" for the month tab, and "" for the
     * total tab. The empty value picks the request without a period.
     */
    private String period = "day";
    private String userId;
    /**
     * This is the 1-based page of the last request. Load-more advances it first, and failures step
     * it back only while it is above 1.
     */
    private int page = 1;
    /**
     * Starts on the day tab, matching the initial period "day".
     */
    private int selectedTabId = R.id.tvDayList;


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_support_list;
    }

    @Override
    protected void initView(ViewGroup rootView) {
        rankList = (SwipeListView) rootView.findViewById(R.id.supportLv);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.common_title);

        dayTab = (TextView) rootView.findViewById(R.id.tvDayList);
        monthTab = (TextView) rootView.findViewById(R.id.tvMonthList);
        totalTab = (TextView) rootView.findViewById(R.id.tvTotalList);
        dayTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        totalTab.setOnClickListener(this);


        // The header is inflated without a parent and added to the list once, here, before
        // loadData sets the adapter. refreshTopThree later looks up the slot views inside it.
        headerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_header_rank_list, null);
        rankList.getListView().addHeaderView(headerView);
    }

    @Override
    protected void loadData() {
        // The title bar shows only when the bundle sets hasTitle to true; otherwise the whole
        // title layout is gone.
        if (bundle != null && bundle.getBoolean("hasTitle")) {
            setMiddleTitle("声援榜");
            setTitleStyle(titleStyleWhite);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        if (bundle != null) {
            // A missing or empty uid falls back to UserSession.uid.
            userId = TextUtils.isEmpty(bundle.getString("uid")) ? UserSession.uid : bundle.getString("uid");
        } else {
            userId = UserSession.uid;
        }

        userList = new ArrayList();
        rankAdapter = new SupportListAdapter(getActivity());
        rankList.setAdapter(rankAdapter);

        rankList.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                loadRankList(2, period);
            }
        });
        rankList.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore() {
                loadRankList(1, period);
            }
        });
        rankList.getListView().setDivider(new ColorDrawable(Color.parseColor("#e0e0e7")));
        rankList.getListView().setDividerHeight(1);
        // This first load runs without showProgress, but its callbacks still call dismissProgress.
        loadRankList(2, period);
        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads userList at position + 2 and ignores clicks whose index would pass the
                // end. Example: a click at position 1 opens userList.get(3) when the list holds at
                // least 4 users.
                if (userList != null && userList.size() > position + 2) {
                    DialogManager.startPortal(getActivity(), userList.get(position + 2));
                }

            }
        });
    }

    /**
     * 加载粉丝数据列表
     *
     * @param period
     */
    private void loadRankList(int type, String period) {
        // Load-more requests the next page and its results extend userList. Refresh resets to
        // page 1 and its results replace userList.
        if (type == 1) {//上拉加载
            page++;
        } else if (type == 2) {//下拉刷新
            page = 1;
        }

        // The empty period set by the total tab uses the request overload without a period. The
        // day and month tabs pass their period string.
        if (period.equals("")) {
            UserRequest.requestSupportList(page, userId, new UserRequest.CallBack() {
                @Override
                public void success(Object entity) {
                    dismissProgress();
                    rankList.setRefreshing(false);
                    if (null != entity) {
                        LogUtils.logInfo("PortalFragment", "myNextFans : step3");
                        // With a null entity, the previous fetchedUsers is kept. That list is null
                        // or empty after the last success, so the empty branch below runs.
                        fetchedUsers = ((MyFansOrSupport) entity).getData();
                        LogUtils.logInfo("PortalFragment", "myNextFans : " + fetchedUsers.size());
                    }
                    // An empty first page still clears userList and refreshes the header, so the
                    // previous top three disappear. An empty later page steps back a page.
                    if (fetchedUsers == null || fetchedUsers.size() <= 0) {
                        if (page > 1) {
                            page--;
                        } else {
                            userList.clear();
                        }
                        refreshTopThree();
                        bindUsers();
                    } else {
                        if (page == 1) {
                            userList.clear();
                        }
                        userList.addAll(fetchedUsers);
                        refreshTopThree();
                        bindUsers();
                        // userList already holds the elements through addAll, so clearing the
                        // response list does not shrink it.
                        fetchedUsers.clear();
                    }

                }

                @Override
                public void neterror(int code, String message) {
                    // Failures dismiss the progress dialog, stop refreshing and step back a
                    // load-more page. userList and the header keep their previous contents.
                    dismissProgress();
                    rankList.setRefreshing(false);
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void error(int code) {
                    dismissProgress();
                    rankList.setRefreshing(false);
                    if (page > 1) {
                        page--;
                    }
                }
            });
        } else {
            // The response and failure handling match the branch above; only the request differs,
            // because it passes period.
            UserRequest.requestSupportList(page, userId, period, new UserRequest.CallBack() {
                @Override
                public void success(Object entity) {
                    dismissProgress();
                    rankList.setRefreshing(false);
                    if (null != entity) {
                        LogUtils.logInfo("PortalFragment", "myNextFans : step3");
                        fetchedUsers = ((MyFansOrSupport) entity).getData();
                        LogUtils.logInfo("PortalFragment", "myNextFans : " + fetchedUsers.size());
                    }
                    if (fetchedUsers == null || fetchedUsers.size() <= 0) {
                        if (page > 1) {
                            page--;
                        } else {
                            userList.clear();
                        }
                        refreshTopThree();
                        bindUsers();
                    } else {
                        if (page == 1) {
                            userList.clear();
                        }
                        userList.addAll(fetchedUsers);
                        refreshTopThree();
                        bindUsers();
                        fetchedUsers.clear();
                    }
                }

                @Override
                public void neterror(int code, String message) {
                    dismissProgress();
                    rankList.setRefreshing(false);
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void error(int code) {
                    dismissProgress();
                    rankList.setRefreshing(false);
                    if (page > 1) {
                        page--;
                    }
                }
            });
        }
    }

    /**
     * 绑定数据
     */
    private void bindUsers() {
        // Hands the whole userList, first three included, to the adapter and redraws the rows.
        rankAdapter.setUsers(userList);
        rankAdapter.notifyDataSetChanged();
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
    public void onClick(View v) {
        // onClick is registered in initView on the three tab views only, so the id always matches
        // a case in selectTab.
        selectedTabId = v.getId();
        selectTab(selectedTabId);
    }


    private void selectTab(int tabId) {
        // Switches on the selectedTabId field, which onClick set to the same value as tabId. The
        // tapped tab gets white text and the selected background; the other two get red text and
        // the unselected background.
        switch (selectedTabId) {
            case R.id.tvDayList:
                dayTab.setTextColor(Color.WHITE);
                dayTab.setBackgroundResource(R.drawable.shape_label_fans_support_xuanzhong);

                monthTab.setTextColor(getResources().getColor(R.color.ff_red));
                monthTab.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);

                totalTab.setTextColor(getResources().getColor(R.color.ff_red));
                totalTab.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);

                period = "day";
                break;
            case R.id.tvMonthList:

                dayTab.setTextColor(getResources().getColor(R.color.ff_red));
                dayTab.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);

                monthTab.setTextColor(Color.WHITE);
                monthTab.setBackgroundResource(R.drawable.shape_label_fans_support_xuanzhong);

                totalTab.setTextColor(getResources().getColor(R.color.ff_red));
                totalTab.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);

                period = "week";
                break;
            case R.id.tvTotalList:

                dayTab.setTextColor(getResources().getColor(R.color.ff_red));
                dayTab.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);

                monthTab.setTextColor(getResources().getColor(R.color.ff_red));
                monthTab.setBackgroundResource(R.drawable.shape_label_anchor_time_weixuanzhong);

                totalTab.setTextColor(Color.WHITE);
                totalTab.setBackgroundResource(R.drawable.shape_label_fans_support_xuanzhong);

                period = "";
                break;
        }
        // Every tab tap, including a tap on the tab already selected, restarts from page 1 for the
        // new period. The progress dialog shown here is dismissed by the request callbacks.
        showProgress(R.string.pigtv_loading_text);
        loadRankList(2, period);
    }


    private void refreshTopThree() {
        LogUtils.logInfo2("refreshHeaderData", userList.size() + "");
        View areaTop1;
        View areaTop2;
        View areaTop3;

        View horizontionLine1;
        View horizontionLine2;
        View horizontionLine3;

        int topThreeCount;
        // topThreeCount is the smaller of the list size and 3, and it is the number of slots bound
        // below; for example, 5 users gives 3.
        if (userList.size() > 3) {
            topThreeCount = 3;
        } else {
            topThreeCount = userList.size();
        }

        areaTop1 = headerView.findViewById(R.id.areaTop1);
        areaTop2 = headerView.findViewById(R.id.areaTop2);
        areaTop3 = headerView.findViewById(R.id.areaTop3);

        horizontionLine1 = headerView.findViewById(R.id.liner_top1);
        horizontionLine2 = headerView.findViewById(R.id.liner_top2);
        horizontionLine3 = headerView.findViewById(R.id.liner_top3);

        if (userList.size() == 0) {
            areaTop2.setVisibility(View.GONE);
            areaTop3.setVisibility(View.GONE);
            areaTop1.setVisibility(View.GONE);

            horizontionLine1.setVisibility(View.VISIBLE);
            horizontionLine2.setVisibility(View.VISIBLE);
            horizontionLine3.setVisibility(View.VISIBLE);
        } else if (userList.size() == 1) {
            areaTop2.setVisibility(View.GONE);
            areaTop3.setVisibility(View.GONE);
            areaTop1.setVisibility(View.VISIBLE);

            horizontionLine1.setVisibility(View.GONE);
            horizontionLine2.setVisibility(View.VISIBLE);
            horizontionLine3.setVisibility(View.VISIBLE);

        } else if (userList.size() == 2) {
            areaTop2.setVisibility(View.VISIBLE);
            areaTop3.setVisibility(View.GONE);
            areaTop1.setVisibility(View.VISIBLE);

            horizontionLine1.setVisibility(View.GONE);
            horizontionLine2.setVisibility(View.GONE);
            horizontionLine3.setVisibility(View.VISIBLE);
        } else {
            areaTop2.setVisibility(View.VISIBLE);
            areaTop3.setVisibility(View.VISIBLE);
            areaTop1.setVisibility(View.VISIBLE);

            horizontionLine1.setVisibility(View.GONE);
            horizontionLine2.setVisibility(View.GONE);
            horizontionLine3.setVisibility(View.GONE);
        }


        if (topThreeCount > 0) {
            for (int index = 0; index < topThreeCount; index++) {
                switch (index) {
                    case 0:
                        final UserInfo userTop1 = userList.get(0);
                        areaTop1.setVisibility(View.VISIBLE);
                        bindTopOne(areaTop1, userTop1);
                        break;
                    case 1:
                        final UserInfo userTop2 = userList.get(1);
                        areaTop2.setVisibility(View.VISIBLE);
                        bindTopTwo(areaTop2, userTop2);
                        break;
                    case 2:
                        final UserInfo userTop3 = userList.get(2);
                        areaTop3.setVisibility(View.VISIBLE);
                        bindTopThree(areaTop3, userTop3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binds the rank-1 user into the header's top-1 views, and areaTop1 is used only for the click
     * listener. userLevel must parse as a decimal int, or parseInt throws NumberFormatException.
     * The coin text is hidden and the formatted money area is shown. setOnClickListener replaces
     * the previous listener, so after each refresh the slot opens the user now ranked first.
     */
    private void bindTopOne(View areaTop1, final UserInfo info) {
        CircleImageView avatar = (CircleImageView) headerView.findViewById(R.id.ivTop1Avatar);
        TextView nickname = (TextView) headerView.findViewById(R.id.tvTop1NickName);
        ImageView sex = (ImageView) headerView.findViewById(R.id.ivTop1Sex);
        ImageView level = (ImageView) headerView.findViewById(R.id.ivTop1Level);
        TextView tvCoin = (TextView) headerView.findViewById(R.id.tvCoin_top1Sy);
        View area_sy = headerView.findViewById(R.id.areaTop1Sy);
        TextView tvSy = (TextView) headerView.findViewById(R.id.tvTop1Sy);

        // With an empty headimage the avatar shows the default image.
        if (!TextUtils.isEmpty(info.getHeadimage())) {
            Picasso.with(getActivity()).load(info.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(avatar);
        } else {
            Picasso.with(getActivity()).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.ic_menu_default);
        }
        nickname.setText(info.getNickname());
        sex.setImageResource(info.isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
        level.setImageResource(
                LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(info.getUserLevel())));
        tvCoin.setVisibility(View.GONE);
        area_sy.setVisibility(View.VISIBLE);
        tvSy.setText(StringUtils.formatCount(String.valueOf(info.getMoney())));

        areaTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(info);
            }
        });
    }

    /**
     * Same binding as bindTopOne, applied to the rank-2 views and the second user.
     */
    private void bindTopTwo(View areaTop2, final UserInfo info) {
        CircleImageView avatar = (CircleImageView) headerView.findViewById(R.id.ivTop2Avatar);
        TextView nickname = (TextView) headerView.findViewById(R.id.tvTop2NickName);
        ImageView sex = (ImageView) headerView.findViewById(R.id.ivTop2Sex);
        ImageView level = (ImageView) headerView.findViewById(R.id.ivTop2Level);
        TextView tvCoin = (TextView) headerView.findViewById(R.id.tvCoin_topS2y);
        View area_sy = headerView.findViewById(R.id.areaTop2Sy);
        TextView tvSy = (TextView) headerView.findViewById(R.id.tvTop2Sy);

        if (!TextUtils.isEmpty(info.getHeadimage())) {
            Picasso.with(getActivity()).load(info.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(avatar);
        } else {
            // Cancelling any pending Picasso load into this avatar stops an earlier image request
            // from finishing later and replacing the default image.
            Picasso.with(getActivity()).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.ic_menu_default);
        }
        nickname.setText(info.getNickname());
        sex.setImageResource(info.isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
        level.setImageResource(
                LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(info.getUserLevel())));
        tvCoin.setVisibility(View.GONE);
        area_sy.setVisibility(View.VISIBLE);
        tvSy.setText(StringUtils.formatCount(String.valueOf(info.getMoney())));

        areaTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(info);
            }
        });
    }

    /**
     * Same binding as bindTopOne, applied to the rank-3 views and the third user.
     */
    private void bindTopThree(View areaTop3, final UserInfo info) {
        CircleImageView avatar = (CircleImageView) headerView.findViewById(R.id.ivTop3Avatar);
        TextView nickname = (TextView) headerView.findViewById(R.id.tvTop3NickName);
        ImageView sex = (ImageView) headerView.findViewById(R.id.ivTop3Sex);
        ImageView level = (ImageView) headerView.findViewById(R.id.ivTop3Level);
        TextView tvCoin = (TextView) headerView.findViewById(R.id.tvCoin_top3Sy);
        View area_sy = headerView.findViewById(R.id.areaTop3Sy);
        TextView tvSy = (TextView) headerView.findViewById(R.id.tvTop3Sy);

        if (!TextUtils.isEmpty(info.getHeadimage())) {
            Picasso.with(getActivity()).load(info.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(avatar);
        } else {
            Picasso.with(getActivity()).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.ic_menu_default);
        }
        nickname.setText(info.getNickname());
        sex.setImageResource(info.isSex() ? R.drawable.ic_menu_man : R.drawable.ic_menu_woman);
        level.setImageResource(
                LevelIcons.getInstance().getUserLevelIcon(Integer.parseInt(info.getUserLevel())));
        tvCoin.setVisibility(View.GONE);
        area_sy.setVisibility(View.VISIBLE);
        tvSy.setText(StringUtils.formatCount(String.valueOf(info.getMoney())));


        areaTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(info);
            }
        });
    }

    /**
     * Starts PortalActivity with the user under the "userInfo" extra only when
     * openLoginActivityFromContext returns false; when it returns true, nothing else happens here.
     */
    private void openUserProfile(UserInfo user) {
        if (!(LoginGuard.getInstance()).openLoginActivityFromContext(getActivity(), -1)) {
            Intent intent = new Intent(getBaseActivity(), PortalActivity.class);
            intent.putExtra("userInfo", user);
            startActivity(intent);
        }
    }

}
