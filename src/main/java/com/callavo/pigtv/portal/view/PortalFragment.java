/*
 * Shows a user's profile page: a header view with profile, badges and videos sits above a paged
 * list of that user's posts, with pull-to-refresh and load-more. loadData picks the user, which is
 * the signed-in user from UserInfoManager when no bundle is given and otherwise the bundle's
 * "userInfo" parcelable. It then wires the adapters and fires four requests whose callbacks fill
 * the header and the list; onLeave repeats those requests. The fields page, hasMore and loading
 * drive paging between checkLoadMore, onRefresh, loadDynamics, showDynamics and appendDynamics.
 * The follow and block buttons update the labels and the local userInfo flags first, then send a
 * request whose error callbacks restore the flag and reload the profile.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.achievement.MyAchievementItem;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.HeadAndFooterWrapper;
import com.callavo.pigtv.common.dialog.ReportCauseDialog;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserInfoManager;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.ObserverRecyclerView;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.dynamic.view.DynamicDeleteView;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveTagged;
import com.callavo.pigtv.listener.QuadIntListener;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.request.BadgeRequest;
import com.callavo.pigtv.portal.request.VideoListRequest;
import com.callavo.pigtv.portal.view.widght.HomePageHeadView;
import com.callavo.pigtv.primsg.ChatActivity;
import pig.base.LifeCyclePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and as the click listener shared by the follow, block
 * and mail buttons.
 */
public class PortalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Created in loadData; checkLoadMore reads the last visible position from it, so scroll
     * handling must not run before loadData.
     */
    private LinearLayoutManager layoutManager;


    /**
     * Set by checkLoadMore and cleared by finishLoading on every loadDynamics outcome (offline,
     * error, success), so only one load-more request is in flight at a time.
     */
    private boolean loading = false;
    /**
     * Cleared when a page comes back empty and reset by onRefresh; while false, the scroll
     * listener never calls checkLoadMore.
     */
    private boolean hasMore = true;

    /**
     * Next page to request, starting at 1. showDynamics always increments it, and appendDynamics
     * increments it only when it actually appends. Example: the first reply moves it to 2, so the
     * next load-more asks for page 2.
     */
    private int page = 1;
    private DynamicSquareAdapter dynamicAdapter;
    private HeadAndFooterWrapper headerAdapter;
    private HomePageHeadView headView;
    /**
     * Backing list handed to the adapter by showDynamics; onResume and deleteDynamic edit it in
     * place and then re-set it on the adapter.
     */
    private List<DynamicSquare> dynamics = new ArrayList<>();

    /**
     * View references looked up in initView; focusText is nulled in onDestroy, and
     * showNetworkError and refreshUserView check it before use.
     */
    RelativeLayout titleLayout;
    ObserverRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView editButton;
    TextView titleText;
    LinearLayout livingLayout;
    View titleBg;
    ImageView livingIcon;
    LinearLayout bottomLayout;
    TextView blackText;
    TextView focusText;

    /**
     * Profile being shown; replaced by the loadUserInfo reply, and its follow and black flags are
     * flipped locally by onClick before the server answers.
     */
    private UserInfo userInfo;
    /**
     * Both lists are replaced wholesale by each successful reply rather than merged.
     */
    private ArrayList<MyAchievementItem> achievements;
    private ArrayList<Videos> videos;

    @Override
    protected void initView(ViewGroup dynamicView) {
        // Only the back, edit and live entries get inline handlers; the focus, block and mail rows
        // are routed to this fragment's onClick switch.
        super.initView(dynamicView);

        dynamicView.findViewById(R.id.iv_homepage_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.popFragment();
            }
        });

        dynamicView.findViewById(R.id.iv_homepage_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startFragment(EditPortalFragment.class, null, true);
            }
        });

        dynamicView.findViewById(R.id.ll_homepage_living).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the userInfo field at click time, so it uses the latest profile that
                // loadUserInfo has stored.
                UserNavigator.enterLiveRoom(userInfo, getBaseActivity());

            }
        });

        dynamicView.findViewById(R.id.ll_homepage_focus).setOnClickListener(this);
        dynamicView.findViewById(R.id.ll_homepage_black).setOnClickListener(this);
        dynamicView.findViewById(R.id.ll_homepage_mail).setOnClickListener(this);

        titleLayout = (RelativeLayout) dynamicView.findViewById(R.id.rl_homepage_title);

        recyclerView = (ObserverRecyclerView) dynamicView.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) dynamicView.findViewById(R.id.swipe_refresh_layout);

        editButton = (ImageView) dynamicView.findViewById(R.id.iv_homepage_edit);
        titleText = (TextView) dynamicView.findViewById(R.id.tv_homepage_title);
        livingLayout = (LinearLayout) dynamicView.findViewById(R.id.ll_homepage_living);
        titleBg = dynamicView.findViewById(R.id.view_homepage_title_bg);
        livingIcon = (ImageView) dynamicView.findViewById(R.id.iv_homepage_living);
        bottomLayout = (LinearLayout) dynamicView.findViewById(R.id.ll_homepage_bottom);
        blackText = (TextView) dynamicView.findViewById(R.id.tv_homepage_black);
        focusText = (TextView) dynamicView.findViewById(R.id.tv_homepage_focus);

    }

    @Override
    protected void loadData() {

        // Order matters here: userInfo must be set before headView is built and before the
        // requests, and headView must exist before refreshUserView runs.
        achievements = new ArrayList<>();
        videos = new ArrayList<>();
        if (this.bundle == null) {
            // 没有传入参数时显示自己的主页
            final UserInfoManager userInfo = UserInfoManager.getInstance();
            userInfo.init(getActivity());
            this.userInfo = userInfo.getUserInfo();
        } else {
            this.userInfo = (UserInfo) this.bundle.getParcelable("userInfo");
        }

        refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setScrollListener(new QuadIntListener() {
            @Override
            public void onBounds(int l, int t, int oldl, int oldt) {
                // Example: if 44 dp comes to 132 px, the title text appears once the header has
                // moved more than 66 px up, and the background alpha is top/132, so 66 px gives
                // 0.5. headView.getTop() is negative when scrolled, hence the abs.
                int mTitleHeight = UiUtils.dp2px(getBaseActivity(), 44.0F);
                int top = Math.abs(headView.getTop());
                LogUtils.logInfo("HomePageAct", "HomePageAct onScrollChanged top : " + top);
                if (top > mTitleHeight / 2) {
                    titleLayout.setSelected(true);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                    titleLayout.setSelected(false);
                }
                titleBg.setAlpha((float) top / mTitleHeight);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once an empty page has set hasMore to false, scrolling stops triggering
                // load-more until a pull-to-refresh resets it.
                if (hasMore) {
                    checkLoadMore(dy);
                }

            }
        });

        // The header is built first and wrapped around the post adapter, so adapter position 0 is
        // the header and posts start at 1.
        headView = new HomePageHeadView(getBaseActivity());
        headView.setUserInfo(userInfo);
        headView.setHelper(navigator);
        dynamicAdapter = new DynamicSquareAdapter(getBaseActivity(), new ArrayList<>());
        dynamicAdapter.setAvatarClickDisabled(true);
        dynamicAdapter.setShowMoreButton(true);
        dynamicAdapter.setMoreClickListener(new DynamicSquareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicSquare dynamicSquare, View view, int position) {
                // The menu type depends on whose profile this is, not on who wrote each post: on
                // the signed-in user's page every post offers delete, and elsewhere every post
                // offers report.
                showDynamicMenu(dynamicSquare, userInfo.getUid().equals(UserSession.uid), position);
            }
        });
        headerAdapter = new HeadAndFooterWrapper(dynamicAdapter);
        headerAdapter.addHeaderView(headView);

        recyclerView.setAdapter(headerAdapter);

        // Videos are always requested as page "1"; only the posts list is paged.
        refreshUserView();
        loadUserInfo(userInfo.getUid());
        loadDynamics(userInfo.getUid(), page);
        loadAchievements(userInfo.getUid());
        loadVideos("1", userInfo.getUid());


    }

    @Override
    public void onLeave(LifeCyclePacket packet) {
        // Reissues every load using the current page field. After the first page has loaded, page
        // is 2, so this posts reply goes through appendDynamics rather than replacing the list.
        super.onLeave(packet);
        LogUtils.logInfo("portalFragment", "onUnveiled");
        refreshUserView();
        loadUserInfo(userInfo.getUid());
        loadDynamics(userInfo.getUid(), page);
        loadAchievements(userInfo.getUid());
        loadVideos("1", userInfo.getUid());

    }

    private void loadAchievements(String uid) {
        LogUtils.logInfo2("portalfragment", uid);
        // An error message is toasted through the application context rather than the fragment, so
        // it does not depend on the fragment still being attached.
        BadgeRequest.getBadgeList(uid, new BadgeRequest.BadgeCallback() {
            @Override
            public void onErrorCode(int errorCode) {
            }

            @Override
            public void onErrorMessage(int errorCode, String message) {
                Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                // Clearing here empties the old list object before the reply's list replaces the
                // field. The header is updated only for a non-empty reply, so an empty reply
                // leaves the previous badges on screen.
                if (achievements.size() > 0) achievements.clear();

                BadgeRequest.BadgeResponse intent = (BadgeRequest.BadgeResponse) data;
                achievements = intent.getList();

                if (achievements.size() > 0) {
                    headView.setMyAchList(achievements);
                }

            }
        });

    }

    //加载个人主页面的个人视频列表
    private void loadVideos(String page, String uid) {

        // Errors are ignored silently. A null reply leaves the cleared list, and an empty one
        // leaves the header's previous videos unchanged.
        VideoListRequest.getMyVideoList(page, uid, new VideoListRequest.VideoListCallback() {
            @Override
            public void onErrorCode(int errorCode) {

            }

            @Override
            public void onErrorMessage(int errorCode, String message) {

            }

            @Override
            public void onSuccess(Object data) {
                if (videos.size() > 0) videos.clear();

                if (data != null)
                    videos = (ArrayList<Videos>) data;

                if (videos.size() > 0) {
                    LogUtils.logInfo2("PocketVideoRequest", "[===============" + videos.get(0).toString());
                    headView.setMyVideoList(videos);
                }
            }
        });

    }

    private void loadDynamics(String uid, final int page) {
        // Offline, no request is sent: loading is cleared and a no-network toast is shown. A
        // server error instead gets the weak-network toast. Every branch clears loading so
        // load-more can fire again.
        if (!isNetworkAvailable()) {
            finishLoading();
            showNetworkError(false);
            return;
        }
        DynamicRequest.getUserDynamic(page, uid, new DynamicRequest.CallBack() {
            @Override
            public void error(int resultCode, String msg) {
                stopRefreshing();
                finishLoading();
                showNetworkError(true);
            }

            @Override
            public void success(Object... object) {
                stopRefreshing();
                finishLoading();
                // A null or empty result array only stops the spinners; the list and page stay as
                // they were.
                if (object != null && object.length > 0) {
                    List<DynamicSquare> dynamics = (List<DynamicSquare>) object[0];
                    // This reads the page argument of this request, not the field, so only a
                    // reply for the first page replaces the list and any later page is appended.
                    if (page == 1) {
                        showDynamics(dynamics);
                    } else {
                        appendDynamics(dynamics);
                    }
                }
            }
        });

    }

    private void loadUserInfo(String uid) {
        // Owner mode is chosen before the network check, so the buttons are correct even offline.
        // An empty uid, or one equal to the session uid, counts as the signed-in user's own page.
        if (!StringUtils.isEmpty(uid) && !UserSession.uid.equals(uid)) {
            setOwnerMode(false);
        } else {
            LogUtils.logInfo("HomePagePresenter", "HomePagePresenter my page ");
            setOwnerMode(true);
        }

        if (!isNetworkAvailable()) {
            showNetworkError(false);
            return;
        }
        // Both error callbacks do nothing. A non-null reply replaces userInfo wholesale, including
        // the follow and black flags that onClick set locally.
        UserInfoRequest.requestOtherDialogInfo(uid, "0", new UserInfoRequest.CallBack() {
            @Override
            public void error(int resultCode) {
            }
            @Override
            public void neterror(int errorCode, String msg) {
            }
            @Override
            public void success(Object data) {
                if (data != null) {
                    userInfo = (UserInfo) data;
                    refreshUserView();
                }
            }
        });
    }

    /**
     * 页面第一次请求
     */
    public void showDynamics(List<DynamicSquare> dynamics) {
        LogUtils.logInfo("HomePageAct", "HomePageAct  setAdapter list  :  " + dynamics.toString());
        // Does nothing once the view is gone. page advances even for an empty reply, which also
        // sets hasMore false. Example: a first reply of 10 posts makes page 2, keeps hasMore true
        // and tells the header posts exist.
        if (recyclerView != null) {
            page++;
            if (dynamics.size() == 0) {
                hasMore = false;
            }
            this.dynamics = dynamics;
            dynamicAdapter.setSquares(this.dynamics);
            LogUtils.logInfo("HomePageAct", "HomePageAct  setAdapter mAdapter.getCount  :  " + dynamicAdapter.getItemCount());
            headerAdapter.setInnerAdapter(dynamicAdapter);
            if (dynamics.size() > 0) {
                headView.setHasDynamic(true);
            } else {
                headView.setHasDynamic(false);
            }
        }

    }

    public void appendDynamics(List<DynamicSquare> dynamics) {
        LogUtils.logInfo("HomePageAct", "HomePageAct  loadMore list  :  " + dynamics.toString());
        // An empty reply sets hasMore false and leaves page unchanged, so the same page is not
        // requested again by scrolling.
        if (recyclerView == null || dynamicAdapter == null || dynamics == null) return;
        if (dynamics.size() == 0) hasMore = false;
        // Appends only when the reply's first post differs from the list's first post. A reply
        // that repeats page one, for example after onLeave, is dropped and page stays put.
        if (dynamics.size() > 0 && dynamicAdapter.getSquare(0) != null && dynamics.get(0) != null && !dynamicAdapter.getSquare(0).getId().equals(dynamics.get(0).getId())) {
            dynamicAdapter.appendSquares(dynamics);
            headerAdapter.setInnerAdapter(dynamicAdapter);
            page++;
        }
    }

    public void finishLoading() {
        loading = false;
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Called with true for a server error and false for no connection. The toast is shown only
     * while focusText is non-null, which ends in onDestroy.
     */
    public void showNetworkError(boolean weakNetwork) {
        stopRefreshing();
        if (focusText != null) {
            if (weakNetwork) {
                this.showToast(getString(R.string.NetWeak_Msg));
            } else {
                this.showToast(getString(R.string.NoNetMsg));
            }
        }
    }

    public void showMessage(String msg) {
        this.showToast(msg);
    }

    public void setOwnerMode(boolean mode) {
        // On the signed-in user's own page the live entry and the follow/block/mail bar are
        // hidden. For another user the bar is shown and the live entry is left to refreshUserView.
        if (mode) {
            editButton.setVisibility(View.VISIBLE);
            livingLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshUserView() {
        // The live indicator appears only for another user whose status flag is set. The cast
        // needs livingIcon's drawable to be an AnimationDrawable, and the animation is started
        // only if it is not already running.
        if (userInfo.isStatus() && !userInfo.getUid().equals(UserSession.uid)) {
            livingLayout.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) livingIcon.getDrawable();
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            livingLayout.setVisibility(View.GONE);
        }
        headView.setUserInfo(userInfo);
        titleText.setText(userInfo.getNickname());
        // The nickname is set but kept hidden here; the scroll listener shows it once the header
        // has scrolled far enough.
        titleText.setVisibility(View.GONE);
        if (focusText != null) {
            if (!userInfo.isFollow()) {
                focusText.setText("关注");
                focusText.setSelected(false);
            } else {
                focusText.setText("已关注");
                focusText.setSelected(true);
            }
        }
        if (!userInfo.isBlack()) {
            blackText.setText("拉黑");
            blackText.setSelected(false);
        } else {
            blackText.setText("解除拉黑");
            blackText.setSelected(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registration here is paired with unregister in onPause, so bus events reach
        // onUserInfoChanged only while the fragment is resumed.
        ClientHolder.getClient().register(this);
        if (userInfo.getUid().equals(UserSession.uid)) {
            refreshUserView();
        }

        // Other screens leave a deleted post id or an edited post as JSON in ConfigSpHelper. A
        // delete id takes precedence, and the edited copy is only looked at when no delete id is
        // stored.
        String deleteId = ConfigSpHelper.getInstance().getDeleteDynamicId();
        String dynamicStr = ConfigSpHelper.getInstance().getDynamicBack();
        DynamicSquare dynamic = null;
        if (!StringUtils.isEmpty(dynamicStr)) {
            dynamic = new Gson().fromJson(dynamicStr, DynamicSquare.class);
        }
        if (!StringUtils.isEmpty(deleteId)) {
            for (DynamicSquare dySquare : dynamics) {
                if (dySquare.getId().equals(deleteId)) {
                    // The break right after the remove ends the for-each before its iterator
                    // advances again over the changed list.
                    dynamics.remove(dySquare);
                    dynamicAdapter.setSquares(dynamics);
                    headerAdapter.setInnerAdapter(dynamicAdapter);
                    break;
                }
            }
            // The delete id is cleared even if no listed post matched it.
            ConfigSpHelper.getInstance().setDeleteDynamicId("");
        } else if (dynamic != null) {
            for (int i = 0; i < dynamics.size(); i++) {
                DynamicSquare dySquare = dynamics.get(i);
                LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume dynamicSquare.id : " + dySquare.getId());
                if (dynamic.getId().equals(dySquare.getId())) {
                    LogUtils.logInfo2("DynamicSquareFragment", "DynamicSquareFragment onResume  :  dySquare.getId().equals(dynamicSquare.getId())");
                    dynamics.remove(dySquare);
                    // The edited copy goes back at the same index, so the post keeps its place.
                    // The stored copy is cleared only when a match is found.
                    dynamics.add(i, dynamic);
                    dynamicAdapter.setSquares(dynamics);
                    headerAdapter.setInnerAdapter(dynamicAdapter);
                    ConfigSpHelper.getInstance().setDynamicBack("");
                    break;
                }
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        ClientHolder.getClient().unregister(this);
    }

    /**
     * 用户下拉操作事件处理
     */
    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the reply take the showDynamics path, which replaces the list.
        // loading is left as it is.
        page = 1;
        hasMore = true;
        requestDynamics();
    }

    /**
     * 检查是否需要加载更多。
     *
     * @param dy
     */
    public void checkLoadMore(int dy) {
        // The request fires only when lastVisibleItemPosition is within two of the item count,
        // that is near the end of the list, and only on a downward scroll
        // (dy > 0). The loading flag blocks repeat requests until finishLoading clears it in the
        // response callback.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (!loading) {
            // Worked example: with the header plus 11 posts the item count is 12, so a request
            // fires only once position 10 or later is visible.
            if (lastVisibleItemPosition < layoutManager.getItemCount() - 2) {
                return;
            }
            if (dy <= 0) return;
            loading = true;
            requestDynamics();
        }
    }

    /**
     * 自己的动态弹出删除菜单，他人的动态弹出举报菜单
     */
    private void showDynamicMenu(DynamicSquare dynamicSquare, boolean isMyDynamic, int position) {
        // Both branches use the same dialog, whose TYPE_DELETE action means delete on the user's
        // own page and report elsewhere, as set by the title text passed in.
        if (isMyDynamic) {
            DialogManager.getInstance().showDynamicDelete(getBaseActivity(), "",
                    new DynamicDeleteView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicDeleteView.ActionType actionType) {
                            if (actionType == DynamicDeleteView.ActionType.TYPE_DELETE) {//点击删除
                                deleteDynamic(dynamicSquare.getId(), position);//删除该条动态
                            }
                        }
                    });
        } else {
            DialogManager.getInstance().showDynamicDelete(getBaseActivity(),
                    "举报", new DynamicDeleteView.OnItemClickListener() {
                        @Override
                        public void onItemClick(DynamicDeleteView.ActionType actionType) {
                            if (actionType == DynamicDeleteView.ActionType.TYPE_DELETE) {//点击举报
                                reportDynamic(dynamicSquare.getId());
                            }
                        }
                    });
        }
    }

    /**
     * 删除一条动态
     *
     * @param dynamicId
     */
    private void deleteDynamic(String dynamicId, final int position) {
        // position is the adapter position from the clicked item. On success the entry at that
        // index is removed from the list and the list is rebound; on error the server message is
        // toasted.
        DynamicRequest.deleteDynamic(dynamicId, new DynamicRequest.CallBack() {
            @Override
            public void error(int errorCode, final String msg) {
                PortalFragment.this.showToast("删除失败:" + msg);
            }

            @Override
            public void success(Object... object) {
                if (dynamicAdapter.getItemCount() > position) {
                    dynamics.remove(position);
                    dynamicAdapter.setSquares(dynamics);
                    headerAdapter.setInnerAdapter(dynamicAdapter);
                    PortalFragment.this.showToast("删除成功!");
                }
            }
        });
    }

    /**
     * 举报一条动态
     *
     * @param dynamicId
     */
    private void reportDynamic(final String dynamicId) {
        // Sending takes two steps: the cause dialog first, then the report request with the chosen
        // cause. The outcome is only reported by a toast.
        ReportCauseDialog dialog = new ReportCauseDialog();
        dialog.showReportCauses(getBaseActivity(), new ReportCauseDialog.CauseSelectListener() {
            @Override
            public void onCauseSelected(String cause) {
                DynamicRequest.reportDynamic(dynamicId, cause, new DynamicRequest.CallBack() {
                    @Override
                    public void error(int errorCode, final String msg) {//错误提示
                        PortalFragment.this.showToast("举报失败:" + msg);
                    }

                    @Override
                    public void success(Object... object) {//正确提示
                        PortalFragment.this.showToast("举报成功!");
                    }
                });
            }
        });
    }

    /**
     * Shared by onRefresh and checkLoadMore; which list path the reply takes depends on the page
     * value at call time.
     */
    private void requestDynamics() {
        loadDynamics(userInfo.getUid(), page);
    }

    /**
     * Static, so it is shared by every instance and by both toggleFollow and toggleBlack: the
     * first successful toggle of either kind shows its toast, and later ones stay silent.
     */
    private static boolean showFocusTip = true;//为了只让这个提示框只显示一次

    private void toggleFollow(final String uid, final boolean focused) {

        // focused is the state before the click. Example: not following yields "on", and onClick
        // then sets the local flag to true.
        String uuri = focused ? "off" : "on";
        UserRequest.requestFocus(uuri, uid, new UserRequest.CallBack() {
            @Override
            public void error(int code) {
                // Both failure callbacks put the flag back to its pre-click value, redraw, and
                // re-request the profile so the screen matches the server.
                userInfo.setFollow(focused);
                refreshUserView();
                loadUserInfo(uid);
            }

            @Override
            public void neterror(int code, String message) {
                userInfo.setFollow(focused);
                refreshUserView();
                loadUserInfo(uid);
            }

            @Override
            public void success(Object data) {
                LogUtils.logInfo("PortalFragment", " showFocusTip : " + showFocusTip);
                ClientHolder.getClient()
                        .post(new LiveTagged(uid, !focused));
                if (showFocusTip) {
                    if (focused) {
                        PortalFragment.this.showMessage("取消关注");
                    } else {
                        PortalFragment.this.showMessage("关注成功");
                    }
                }
                showFocusTip = false;
            }
        });


    }

    /**
     * 拉黑
     *
     * @param uid
     * @param shielded 当前是否已被拉黑
     */
    private void toggleBlack(final String uid, final boolean shielded) {

        // shielded is the state before the click: a blocked user gets the unset path, anyone else
        // the set path. Failures restore the flag and reload the profile, just like toggleFollow.
        String uuri = shielded ? "room/unsetblack" : "room/setblack";
        UserRequest.requestShielding(uuri, uid, new UserRequest.CallBack() {
            @Override
            public void error(int code) {
                userInfo.setBlack(shielded);
                refreshUserView();
                loadUserInfo(uid);
            }

            @Override
            public void neterror(int code, String message) {
                userInfo.setBlack(shielded);
                refreshUserView();
                loadUserInfo(uid);
            }

            @Override
            public void success(Object data) {
                LogUtils.logInfo("PortalFragment", " showFocusTip : " + showFocusTip);
                ClientHolder.getClient()
                        .post(new LiveTagged(uid, !shielded));

                if (showFocusTip) {
                    if (shielded) {
                        PortalFragment.this.showMessage("解除拉黑");
                    } else {
                        PortalFragment.this.showMessage("拉黑成功");
                    }
                }
                showFocusTip = false;
            }
        });



    }


    @Override
    public void onClick(View v) {
        // Each toggle updates the labels first, posts RELATION_CHANGED, passes the pre-click flag
        // to the request, and only then flips the local flag. Reordering would send the wrong
        // state.
        switch (v.getId()) {
            case R.id.ll_homepage_focus:
                if (userInfo.isFollow()) {
                    focusText.setText("关注");
                    focusText.setSelected(false);
                } else {
                    focusText.setText("已关注");
                    focusText.setSelected(true);
                    // Following clears a block locally, both its label and its flag.
                    blackText.setText("拉黑");
                    blackText.setSelected(false);
                    userInfo.setBlack(false);
                }
                ClientHolder.getClient()
                        .post(new LiveEvent(LiveEvent.RELATION_CHANGED, userInfo.getUid()));
                toggleFollow(userInfo.getUid(), userInfo.isFollow());
                userInfo.setFollow(userInfo.isFollow() ? false : true);
                break;
            case R.id.ll_homepage_mail:
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The uid must be numeric, or parseLong throws. relation is 2 when followed and 1
                // otherwise.
                long uid = Long.parseLong(userInfo.getUid());
                intent.putExtra("uid", uid);
                intent.putExtra("nickName", userInfo.getNickname());
                intent.putExtra("relation", userInfo.isFollow() ? 2 : 1);
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
                break;
            case R.id.ll_homepage_black:
                if (userInfo.isBlack()) {
                    blackText.setText("拉黑");
                    blackText.setSelected(false);
                } else {
                    blackText.setText("解除拉黑");
                    blackText.setSelected(true);
                    // Blocking clears following locally, both its label and its flag.
                    focusText.setText("关注");
                    focusText.setSelected(false);
                    userInfo.setFollow(false);
                }
                ClientHolder.getClient()
                        .post(new LiveEvent(LiveEvent.RELATION_CHANGED, userInfo.getUid()));
                toggleBlack(userInfo.getUid(), userInfo.isBlack());
                userInfo.setBlack(userInfo.isBlack() ? false : true);
                break;
        }
    }

    // 根据事件类型刷新头部的个人资料
    @Subscribe
    public void onUserInfoChanged(LiveEvent event) {
        // The new values are read from UserSession or LocalDataStore, not from the event, and
        // applied to the header whichever profile is shown.
        if (event.type == LiveEvent.NICKNAME_CHANGED) {
            headView.setNickname(UserSession.nickname);
        } else if (event.type == LiveEvent.SIGNATURE_CHANGED) {
            headView.setSignature(UserSession.signature);
        } else if (event.type == LiveEvent.AVATAR_CHANGED) {
            headView.setUserIcon(LocalDataStore.getInstance().getAvatarUri());
        } else if (event.type == LiveEvent.SEX_CHANGED) {
            // Sex code 1 maps to true and any other value to false.
            boolean sex = UserSession.sex == 1 ? true : false;
            headView.setSex(sex);
        } else if (event.type == LiveEvent.WEIBO_UNBOUND) {
            // WEIBO_UNBOUND clears verification both in the session and in the header.
            // HOBBY_OR_CONSTELLATION_CHANGED also re-requests the profile so the other header
            // fields are refreshed.
            UserSession.verified = false;
            UserSession.verifiedReason = "";
            headView.setAuth("");
        } else if (event.type == LiveEvent.WEIBO_UNBIND_FAILED) {

        } else if (event.type == LiveEvent.WEIBO_VERIFIED) {
            headView.setAuth(UserSession.verifiedReason);
        } else if (event.type == LiveEvent.HOBBY_OR_CONSTELLATION_CHANGED) {
            headView.setHobby(UserSession.hobby);
            headView.setConstellation(UserSession.constellation);
            if (userInfo != null) {
                loadUserInfo(userInfo.getUid());
            }
        } else if (event.type == LiveEvent.ALBUMS_CHANGED) {
            headView.setAlbums(UserSession.getPhotoAlbums());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to child fragments that are not null and not being removed.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && !fragment.isRemoving()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_homepage_new;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, showNetworkError shows no toast and refreshUserView skips the follow label.
        focusText = null;
    }
}
