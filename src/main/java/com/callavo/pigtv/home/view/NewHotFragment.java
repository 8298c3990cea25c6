/*
 * Builds the hot tab of the home screen: a two-column grid with a horizontal quick-entry strip
 * above it, and header rows for a banner carousel, four recommendation sections and a square
 * section. loadData wires the views and callbacks, then calls loadAll, which starts seven loads;
 * each callback fills or hides only its own section. The today-recommend request drives a
 * one-minute reload loop through refreshHandler. setLoaded, onResume and onPause start and stop
 * that loop and the banner scrolling through the flags userVisible, resumePending, hiddenByPause
 * and refreshStopped. The square cells kept from the last load also serve the GUIDE_WATCH event,
 * which opens a random live room.
 */
package com.callavo.pigtv.home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.banner.BannerBean;
import com.callavo.pigtv.bean.banner.BannerCellBean;
import com.callavo.pigtv.bean.banner.QuickEntryBean;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.bean.response.QuickEntryResponse;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.adapter.HeadAndFooterWrapper;
import com.callavo.pigtv.common.dialog.CenterDialog;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.AdvertisementView;
import com.callavo.pigtv.common.widget.GoldenEggView;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.home.adapter.HotGridAdapter;
import com.callavo.pigtv.home.recommend.HomeSquareRequest;
import com.callavo.pigtv.home.recommend.LiveListRequest2;
import com.callavo.pigtv.home.widget.BannerCellView;
import com.callavo.pigtv.home.widget.HomeSquareCellView;
import com.callavo.pigtv.home.widget.NewHotRecommendView;
import com.callavo.pigtv.live.adapter.QuickEntryAdapter;
import com.callavo.pigtv.live.widget.FundsDialog;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的首页 -- 热门
 */
public class NewHotFragment extends BaseFragment implements CommonListener, PigSwipyRefreshLayout.OnRefreshListener {
    /**
     * Set in loadData from getBaseActivity and used for every view, intent and dialog built here,
     * and for registering and unregistering the screen receiver.
     */
    private Context context;
    private HotGridAdapter hotGridAdapter;
    /**
     * Wraps hotGridAdapter so the header views added in loadData come before the grid items.
     */
    HeadAndFooterWrapper<Object> headerAdapter;
    private RecyclerView hotRecyclerView;
    private RecyclerView topRecyclerView;
    private QuickEntryAdapter quickEntryAdapter;
    private AdvertisementView advertisementView;//广告轮播
    /**
     * Rebuilt on each successful banner response. bannerViews and bannerUrls are parallel: index i
     * of one matches index i of the other.
     */
    private List<BannerCellBean> bannerList;
    private ArrayList<BannerCellView> bannerViews;//轮播图
    private ArrayList<String> bannerUrls;

    private NewHotRecommendView bestRecommendView;//新的热门推荐主播
    private NewHotRecommendView pkRecommendView;//新的热门pk
    private NewHotRecommendView recommendView;//新的热门头部多倍预告
    private NewHotRecommendView newcomerRecommendView;//新的热门新人
    private HomeSquareCellView squareView;
    private LiveListRequest2 recommendLoader;//热门主播
    private HomeSquareRequest homeLoader; //底部广场数据
    /**
     * Filled by the homeLoader callback and read by hasLiveSquare and onLiveEvent. It is cleared
     * on every square response, so an empty response leaves GUIDE_WATCH nothing to pick from.
     */
    private List<HomeSqureCellBean> squareList = new ArrayList<>();
    /**
     * Replaced by reference when quick entries arrive, and handed to the adapter through
     * updateEntries.
     */
    private List<QuickEntryBean> quickEntryList = new ArrayList<>();
    private PigSwipyRefreshLayout refreshLayout;
    private boolean loadingToday = false;
    /**
     * Set by cancelRefreshTimer and cleared by startRefreshTimer. While it is true, the today
     * callbacks do not queue the next tick, so a response that arrives after a pause does not
     * restart the loop.
     */
    private boolean refreshStopped = false;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment. Only message 0 is sent to it.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                case 0:
                    startRefreshTimer();
                    break;
            }
        }
    };

    private boolean pendingVisible;
    /**
     * The last value passed to setLoaded. onResume reads it to decide whether to restart the timer
     * and the banner.
     */
    private boolean userVisible;
    /**
     * Set by onPause and consumed by the next onResume, so only a resume that follows a pause
     * restarts anything.
     */
    private boolean resumePending = false;
    /**
     * Set by onPause. While it is true, the next setLoaded call neither starts nor stops the timer
     * and banner, and then clears it. The screen receiver also clears it.
     */
    private boolean hiddenByPause = false;

    private ScreenReceiver screenReceiver;

    /**
     * Registered in registerScreenReceiver and unregistered in onDestroy. Both the screen-on and
     * the screen-off broadcast clear hiddenByPause, so the next setLoaded call after either one
     * acts normally.
     */
    class ScreenReceiver extends BroadcastReceiver {

        /**
         * These strings hold the same actions that the filter registers through
         * Intent.ACTION_SCREEN_ON and Intent.ACTION_SCREEN_OFF.
         */
        String SCREEN_ON = "android.intent.action.SCREEN_ON";
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the constant means a null action simply matches nothing.
            if (SCREEN_ON.equals(intent.getAction())) {
                hiddenByPause = false;
            } else if (SCREEN_OFF.equals(intent.getAction())) {
                hiddenByPause = false;
            }
        }
    }

    /**
     * Dereferences refreshLayout, hotRecyclerView and topRecyclerView, so initView must already
     * have set them. Each step that follows uses context, which is assigned a few lines down.
     */
    @Override
    protected void loadData() {
        // Registering with the client lets the @Subscribe method onLiveEvent receive posted
        // LiveEvents. Any exception is swallowed so the rest of setup still runs.
        try {
            ClientHolder.getClient().register(this);
        } catch (Exception e) {
        }
        context = getBaseActivity();
        refreshLayout.setOnRefreshListener(this);
        recommendLoader = new LiveListRequest2();
        homeLoader = new HomeSquareRequest();

        homeLoader.setListener(new LoadCallback() {
            @Override
            public void onDataLoaded(List result) {
                dismissProgress();
                // Square cells replace the previous list here, and onLiveEvent picks its random
                // room from this list.
                squareList.clear();
                // An empty square response hides the section. Because squareList was already
                // cleared, a later GUIDE_WATCH finds no cell.
                if (result.size() == 0 || squareView == null) {
                    squareView.setContentVisible(false);
                    return;
                }
                squareList.addAll(result);
                squareView.setContentVisible(true);
                squareView.setCells(result);
            }

            @Override
            public void onLoadFinished() {
                dismissProgress();
                if (squareView != null) {
                    squareView.setContentVisible(false);
                }
            }
        });

        recommendLoader.setListener(new LoadCallback() {

            @Override
            public void onDataLoaded(List result) {
                dismissProgress();
                // The multiple-preview section needs at least two items and shows exactly two.
                // With 3 items it shows the first 2; with 1 item it is hidden.
                if (result == null || result.size() < 2 || recommendView == null) {
                    recommendView.setContentVisible(false);
                    return;
                }
                recommendView.setContentVisible(true);
                // subList returns a view backed by result, not a separate list.
                recommendView.setCells(result.subList(0, 2));
            }

            @Override
            public void onLoadFinished() {
                dismissProgress();
                if (recommendView != null) {
                    recommendView.setContentVisible(false);
                }
            }
        });
        // The grid adapter starts with an empty list. The header views added below carry the
        // content that the requests fill.
        hotGridAdapter = new HotGridAdapter(context, new ArrayList<>());
        headerAdapter = new HeadAndFooterWrapper<>(hotGridAdapter);
        hotRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        hotRecyclerView.setAdapter(headerAdapter);


        // The quick-entry strip scrolls horizontally and stays hidden (set at the end of this
        // block) until loadQuickEntries shows it.
        topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        quickEntryAdapter = new QuickEntryAdapter(getBaseActivity(), quickEntryList);
        quickEntryAdapter.setListener(new QuickEntryAdapter.QuickEntryListener() {
            @Override
            public void onEntryClick(QuickEntryBean item) {
                // When the guard returns true, the click goes no further. The 101 is passed on as
                // given.
                if (LoginGuard.getInstance().showBindPhoneDialog(getBaseActivity(), 101)) {
                    return;
                }
                // Dispatches on the entry type. Type 0 with a room id opens GameActivity, 1 shows
                // the funds dialog, 2 with a jump URL opens a web page with arjs and gameid, 3
                // with a room id enters that live room, and 4 shows the golden egg dialog. Any
                // other type, or a failed condition, does nothing.
                if (item.getType() == 0 && item.getRoomId() != 0) {
                    Intent intent = new Intent(context, GameActivity.class);
                    intent.putExtra("serverAddress", item.getServerAddress());
                    // The room id is sent as a String extra, not a number.
                    intent.putExtra("roomId", String.valueOf(item.getRoomId()));
                    intent.putExtra("appId", item.getAppId());
                    startActivity(intent);
                } else if (item.getType() == 1) {
                    new FundsDialog.Builder(context).build().show();
                } else if (item.getType() == 2 && !TextUtils.isEmpty(item.getJumpUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("arjs", item.getArjs());
                    bundle.putInt("gameid", item.getGameid());
                    WebViewFragment.newInstanceWithBundle(getBaseActivity(), item.getJumpUrl(), bundle);
                } else if (item.getType() == 3 && item.getRoomId() != 0) {
                    UserInfo anchor = new UserInfo();
                    // The numeric room id becomes the anchor uid as a string, so 1234 becomes
                    // "1234".
                    anchor.setUid("" + item.getRoomId());
                    UserNavigator.enterLiveRoom(anchor, context);
                } else if (item.getType() == 4) {
                    // The dialog is built with the egg view as its content, and then handed back
                    // to that view before show, so the view holds the dialog that contains it.
                    GoldenEggView eggView = new GoldenEggView(context);
                    CenterDialog eggDialog = new CenterDialog.Builder(context).setContent(eggView).build();
                    eggView.setDialog(eggDialog);
                    eggDialog.show();
                }
            }
        });
        topRecyclerView.setAdapter(quickEntryAdapter);
        topRecyclerView.setVisibility(View.GONE);

        advertisementView = new AdvertisementView(context);
        advertisementView.setCommonListener(this);

        // setTitleAndJump takes 0 to 3, one value per section. Each section starts hidden and is
        // shown only when its load returns items.
        bestRecommendView = new NewHotRecommendView(context);
        bestRecommendView.setTitleAndJump(0);
        bestRecommendView.setContentVisible(false);

        pkRecommendView = new NewHotRecommendView(context);//频道推荐
        pkRecommendView.setTitleAndJump(1);
        pkRecommendView.setContentVisible(false);

        recommendView = new NewHotRecommendView(context);//多倍预告
        recommendView.setTitleAndJump(2);
        recommendView.setContentVisible(false);

        newcomerRecommendView = new NewHotRecommendView(context);
        newcomerRecommendView.setTitleAndJump(3);
        newcomerRecommendView.setContentVisible(false);

        squareView = new HomeSquareCellView(context);
        squareView.setContentVisible(false);

        // Headers are added in this order: banners, today's picks, multiple preview, newcomers,
        // channel, square. This differs from the order in which they were created.
        headerAdapter.addHeaderView(advertisementView);
        headerAdapter.addHeaderView(bestRecommendView);
        headerAdapter.addHeaderView(recommendView);
        headerAdapter.addHeaderView(newcomerRecommendView);
        headerAdapter.addHeaderView(pkRecommendView);

        headerAdapter.addHeaderView(squareView);


        // The loads start only after every view they touch exists. The receiver is registered
        // after context is set.
        loadAll();
        registerScreenReceiver();
    }

    /**
     * The seven loads run without waiting on each other and may finish in any order, since each
     * callback updates only its own section. This runs from loadData, from a pull at the top, and
     * from each timer tick.
     */
    private void loadAll() {
        //重新加载数据
        loadTodayRecommend();//精选主播 --> 热门推荐
        recommendLoader.requestLiveList();//新的热门多倍预告
        homeLoader.requestHomeSquare();//获取广场位置
        loadNewcomerRecommend();//新人推荐
        loadPkRecommend();//频道推荐
        loadBanners();
        loadQuickEntries();
    }

    /*频道推荐信息*/
    private void loadPkRecommend() {
        // GET on the base URL plus "pk/pkanchor", with the response parsed as a
        // NewHotRecommendBean.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "pk/pkanchor").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logInfo2("-->>", "onResponse: -->>API_HOME_PKING" + response);
                try {
                    Gson gson = new Gson();
                    NewHotRecommendBean bean = gson.fromJson(response, NewHotRecommendBean.class);
                    // On code 200 the channel section shows at most two cells. With 5 items it
                    // shows the first 2; with 2 it shows both; with 0 it is hidden.
                    if (200 == bean.getCode()) {
                        List<NewHotRecommendCellBean> list = bean.getData().getList();
                        if (list.size() != 0 && pkRecommendView != null) {
                            if (list.size() > 2) {
                                pkRecommendView.setCells(list.subList(0, 2));
                                pkRecommendView.setContentVisible(true);
                            } else {
                                pkRecommendView.setCells(list);
                                pkRecommendView.setContentVisible(true);
                            }
                        } else {
                            //隐藏该栏目
                            pkRecommendView.setContentVisible(false);
                        }
                    } else {
                        // On a code other than 200, a non-empty server message is shown as a toast
                        // and the section keeps its previous state.
                        String msg = bean.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // A failed request hides the section and reports it under the tag "home_pk".
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2("-->>", "onError: -->>API_HOME_PKING" + e.getMessage());
                if (pkRecommendView != null) {
                    pkRecommendView.setContentVisible(false);
                }
                reportEvent("home_pk", e.getMessage());
            }
        });
    }

    /**
     * Same flow as loadPkRecommend, but for "room/bestnewcomer", and it shows up to four cells.
     */
    private void loadNewcomerRecommend() {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/bestnewcomer").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("-->>", "onError: -->>API_HOME_BEST_NEW_COMER" + e.getMessage());
                        if (newcomerRecommendView != null) {
                            newcomerRecommendView.setContentVisible(false);
                        }
                        // Failures are reported under the tag "home_newUser".
                        reportEvent("home_newUser", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo2("-->>", "onResponse: -->>API_HOME_BEST_NEW_COMER" + response);
                        try {
                            Gson gson = new Gson();
                            NewHotRecommendBean bean = gson.fromJson(response, NewHotRecommendBean.class);
                            if (200 == bean.getCode()) {
                                List<NewHotRecommendCellBean> list = bean.getData().getList();
                                if (list.size() != 0 && newcomerRecommendView != null) {
                                    // With 6 items it shows the first 4; with 3 it shows all 3.
                                    if (list.size() > 4) {
                                        newcomerRecommendView.setCells(list.subList(0, 4));
                                        newcomerRecommendView.setContentVisible(true);
                                    } else {
                                        newcomerRecommendView.setCells(list);
                                        newcomerRecommendView.setContentVisible(true);
                                    }
                                } else {
                                    //隐藏该栏目
                                    newcomerRecommendView.setContentVisible(false);
                                }
                            } else {
                                String msg = bean.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    showToast(msg);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        hotRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_hot);
        topRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_top);
        refreshLayout = (PigSwipyRefreshLayout) rootView.findViewById(R.id.swipyRefreshLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_hot;
    }

    @Override
    public void onEvent(Object view, Object... tag) {
        if (view instanceof BannerCellView) {//跳转广告页面
            String url = (String) tag[0];
            WebViewFragment.newInstance(getBaseActivity(), url);
        }
    }

    private void loadTodayRecommend() {
        // This stays true until this request answers or fails. startRefreshTimer checks it so a timer
        // tick does not start another full reload while this one is in flight.
        loadingToday = true;
        // This request is the only one whose callbacks reschedule the timer and stop the
        // pull-to-refresh spinner.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/livelist/recommand/today/v170531").build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo2("-->>", "jinrijinxuanonResponse: -->>" + response);
                loadingToday = false;
                dismissProgress();
                refreshHandler.removeMessages(0);
                // This schedules message 0 for 60 * 1000 = 60000 ms later. Its handler calls
                // startRefreshTimer, which reloads everything, including this request, which
                // schedules the next tick again. The result is a one-minute polling loop. Removing
                // the pending message first keeps at most one tick queued.
                if (!refreshStopped) {
                    refreshHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
                // After a pull at the top, the spinner stops when this request answers, whatever
                // state the other loads are in.
                refreshLayout.setRefreshing(false);
                showTodayRecommend(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                loadingToday = false;
                refreshHandler.removeMessages(0);
                if (!refreshStopped) {
                    refreshHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
                refreshLayout.setRefreshing(false);
                if (bestRecommendView != null) {
                    bestRecommendView.setContentVisible(false);
                }
                reportEvent("home_today", e.getMessage());
            }
        });
    }

    /**
     * Parses the today response. On code 200 it shows at most two cells, or hides the section when
     * the list is empty. On another code it shows the server message as a toast. A parse error or
     * missing data is swallowed and leaves the section unchanged.
     */
    private void showTodayRecommend(String response) {
        try {
            Gson gson = new Gson();
            NewHotRecommendBean bean = gson.fromJson(response, NewHotRecommendBean.class);
            if (200 == bean.getCode()) {
                List<NewHotRecommendCellBean> list = bean.getData().getList();
                if (list.size() != 0 && bestRecommendView != null) {
                    if (list.size() > 2) {
                        bestRecommendView.setCells(list.subList(0, 2));
                        bestRecommendView.setContentVisible(true);
                    } else {
                        bestRecommendView.setCells(list);
                        bestRecommendView.setContentVisible(true);
                    }
                } else {
                    //隐藏该栏目
                    bestRecommendView.setContentVisible(false);
                }
            } else {
                String msg = bean.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    private void loadBanners() {
        // GET on "main/banners". Every outcome except a non-empty list hides the carousel.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "main/banners").build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                dismissProgress();
                LogUtils.logInfo("HotFragment", "HotFragment  response : " + response);
                try {
                // A null grid or an empty body counts as no banners.
                if (hotRecyclerView != null && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    BannerBean bean = gson.fromJson(response, BannerBean.class);
                    if (bean.getCode() == 200) {
                        bannerList = bean.getData().getList();
                        // An empty list hides the carousel and returns before any views are built.
                        if (bannerList.size() == 0) {
                            setBannerVisible(false);
                            return;
                        }
                        setBannerVisible(true);
                        // New lists on every response, so the views from the previous carousel are
                        // dropped rather than appended to.
                        bannerViews = new ArrayList<>();
                        bannerUrls = new ArrayList<>();
                        if (bannerList.size() > 0) {
                            // Builds one bound BannerCellView per bean and records its jump URL at
                            // the same index. For example, 3 beans give 3 views and 3 URLs.
                            for (int i = 0; i < bannerList.size(); i++) {
                                BannerCellView bannerView = new BannerCellView(context);
                                BannerCellBean bannerCellBean = bannerList.get(i);
                                bannerView.bind(bannerCellBean);
                                bannerViews.add(bannerView);
                                bannerUrls.add(bannerCellBean.getJumpUrl());
                            }
                        }
                        if (bannerUrls != null && bannerUrls.size() > 0) {
                            advertisementView.setBanners(bannerViews, bannerUrls);
                        } else {
                            setBannerVisible(false);
                        }

                    } else {
                        setBannerVisible(false);
                    }
                } else {
                    setBannerVisible(false);
                }
                } catch (Exception e) {
                    setBannerVisible(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                reportEvent("Home_Banner", e.getMessage());
                setBannerVisible(false);
            }
        });
    }

    private void loadQuickEntries() {
        // GET on "main/uplist". The strip is shown only when the list is non-empty and the game
        // switch is on; every other case leaves it GONE.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "main/uplist").build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo("HotFragment", "Home_quick_entry  response : " + response);
                Gson gson = new Gson();
                QuickEntryResponse resp;
                try {
                    // A parse failure is treated the same as a null response.
                    resp = gson.fromJson(response, QuickEntryResponse.class);
                } catch (Exception e) {
                    resp = null;
                }
                if (resp != null && resp.getCode() == 200) {
                    if (resp.getData() != null) {
                        if (resp.getData().getUplist() != null && resp.getData().getUplist().size() > 0) {
                            // The adapter receives the new list through updateEntries. The list passed
                            // to its constructor is not updated in place.
                            quickEntryList = resp.getData().getUplist();
                            quickEntryAdapter.updateEntries(quickEntryList);
                            // Even with entries loaded, the strip is visible only when
                            // ConfigSpHelper reports the game switch on.
                            if (ConfigSpHelper.getInstance().isGameShow()) {
                                topRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                topRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            topRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        topRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    topRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo("HotFragment", "Home_quick_entry  error : " + e.getMessage());
                topRecyclerView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * GONE also frees the carousel's space in the header layout, unlike INVISIBLE.
     */
    public void setBannerVisible(boolean visible) {
        if (visible) {
            advertisementView.setVisibility(View.VISIBLE);
        } else {
            advertisementView.setVisibility(View.GONE);
        }
    }


    /**
     * Forwards a tag and a message to KeyboardUtils.onEvent. The tags used here are "home_pk",
     * "home_newUser", "home_today" and "Home_Banner".
     */
    public void reportEvent(String error, String e) {
        KeyboardUtils.onEvent(error, e);
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        LogUtils.logInfo("HotFragment", "onRefresh direction : " + direction);
        if (!NetworkUtils.isNetworkConnected()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            loadAll();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the stop flag so the next today callback queues a tick again, then reloads at once.
     * It skips the reload when loadData has not yet created recommendLoader, or when a today
     * request is still in flight; in that case that request's callback queues the next tick
     * itself.
     */
    public void startRefreshTimer() {
        // 每分钟请求一次
        refreshStopped = false;
        if (recommendLoader != null && !loadingToday) {
            loadAll();
        }
    }

    /**
     * Sets the stop flag and drops any queued tick. A today request still in flight then answers
     * without queuing another.
     */
    public void cancelRefreshTimer() {
        refreshStopped = true;
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
    }

    /**
     * True when any square cell reports live status. An empty list gives false.
     */
    private boolean hasLiveSquare() {
        for (HomeSqureCellBean cell : squareList) {
            if (cell.isStatus()) {
                return true;
            }
        }
        return false;
    }

    public void pauseBanner() {
        if (advertisementView != null) {
            advertisementView.stopScroll();
        }
    }

    /**
     * Checking isPlaying avoids starting the scroll a second time.
     */
    public void startBanner() {
        if (advertisementView != null && !advertisementView.isPlaying()) {
            advertisementView.startScroll();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            if (userVisible) {
                startBanner();
                startRefreshTimer();
            }
            resumePending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hiddenByPause = true;
        resumePending = true;
        cancelRefreshTimer();
        pauseBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseBanner();
        ClientHolder.getClient().unregister(this);
        context.unregisterReceiver(screenReceiver);
    }

    @Override
    public void setLoaded(boolean loaded) {
        super.setLoaded(loaded);
        userVisible = loaded;
        if (!hiddenByPause) {
            if (loaded) {
                startRefreshTimer();
                startBanner();
            } else {
                pauseBanner();
                cancelRefreshTimer();
            }
        }
        hiddenByPause = false;
    }

    /**
     * 注册广播
     */
    private void registerScreenReceiver() {
        //注册screen on，screen off
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on the activity context, so onDestroy unregisters it from the
        // same context.
        context.registerReceiver(screenReceiver, filter);
    }

    @Subscribe
    public void onLiveEvent(LiveEvent post) {
        switch (post.type) {
            case LiveEvent.GUIDE_WATCH:
                if (squareList != null) {
                    // Math.random is in [0, 1), so the index lies in 0 to size-1. For example,
                    // size 5 and random 0.73 give 3.65, which truncates to 3. With an empty list
                    // the index is 0 and the check below fails.
                    int position = (int) (squareList.size() * (Math.random()));
                    LogUtils.logInfo("NewHotFragment", "onStartNewWatch: -->>list new index" + position);
                    if (squareList.size() > position) {
                        if (squareList.get(position).isStatus()) {
                            // Copies the cell's domain and mobile live image onto its user before
                            // entering the room.
                            UserInfo user = squareList.get(position).getUserInfo();
                            user.setDomain(squareList.get(position).getDomain());
                            user.setLivimage(squareList.get(position).getMobileliveimg());
                            UserNavigator.enterLiveRoom(user, context);
                        } else {
                            // The picked square cell is not live, so if any cell is live the same
                            // GUIDE_WATCH event is posted again and this handler runs once more
                            // with a new random pick.
                            if (hasLiveSquare()) {
                                LiveEvent eventBus = new LiveEvent(LiveEvent.GUIDE_WATCH);
                                ClientHolder.getClient().post(eventBus);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
