/*
 * Shows live rooms in a vertical list, with a banner carousel as its header. Creating the view
 * calls onRefresh, which asks for page 1 of "room/livelist" and for "main/banners" in parallel.
 * Whichever successful response arrives first creates the shared HeadAndFooterWrapper in the
 * adapter field, and the other one reuses it. Showing a list re-arms a one-minute timer that
 * reloads page 1, and onDestroyView cancels it. Banner clicks reach onEvent and open a web page,
 * while list cell clicks open a live room.
 */
package com.callavo.pigtv.home.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.banner.BannerBean;
import com.callavo.pigtv.bean.banner.BannerCellBean;
import com.callavo.pigtv.bean.hot.HotBean;
import com.callavo.pigtv.bean.hot.HotCellBean;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.adapter.HeadAndFooterWrapper;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.UserInfoManager;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.home.adapter.HotCellAdapter;
import com.callavo.pigtv.home.widget.BannerCellView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CommonListener {

    private HeadAndFooterWrapper adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    private LinearLayoutManager layoutManager;
    private String tag = HotRecommendFragment.class.getSimpleName();
    private HotCellAdapter hotAdapter;
    private int page = 1;
    private boolean loading;


    /**
     * A Handler with no Looper argument binds to the thread that builds the fragment. It reloads
     * page 1 without resetting the page field, so onResponse still tests whatever page holds.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadHotList(1);
        }
    };

    /**
     * The runnable is posted through the RecyclerView but hands off through message 0.
     * onDestroyView therefore has to cancel both the queued runnable and a message not yet
     * handled.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.sendEmptyMessage(0);
        }
    };

    /**
     * The delay is 60 * 1000 = 60000 ms. A call takes the place of an earlier pending refresh, and
     * onDestroyView removes the pending one.
     */
    private void scheduleRefresh() {
        //每分钟刷新一次热门列表
        recyclerView.removeCallbacks(refreshRunnable);
        recyclerView.postDelayed(refreshRunnable, 60 * 1000);
    }

    @Override
    public void onRefresh() {
        // Setting the field to 1 matters as well as the argument, because onResponse picks
        // showHotList or appendHotList by the field, not by pageNum.
        loadHotList(page = 1);
        loadBanners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initRecyclerView();
    }

    protected void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    }

    protected void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Every new view starts with a full load of the list and the banners.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both stages ends the periodic reload that scheduleRefresh chains from each
        // successful list display.
        recyclerView.removeCallbacks(refreshRunnable);
        refreshHandler.removeMessages(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call builds the adapter and its click listener, and later calls only swap the
     * data. The recyclerView null check skips everything when the views were never bound.
     */
    public void showHotList(List<HotCellBean> list) {
        if (recyclerView != null) {
            if (hotAdapter == null) {
                hotAdapter = new HotCellAdapter(list);
                hotAdapter.setOnCellClickListener(new HotCellAdapter.OnCellClickListener() {
                    @Override
                    public void onCellClick(HotCellBean hotCellBean, View view, int position) {
                        // When LoginGuard shows its bind-phone dialog (true), the click stops here
                        // and no room opens.
                        if (LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 101)) {
                            return;
                        }
                        UserInfo userInfo = hotCellBean.getUserInfo();
                        // The cell's domain and mobile live image are copied onto its UserInfo,
                        // which is what enterLiveRoom receives.
                        userInfo.setDomain(hotCellBean.getDomain());
                        userInfo.setLivimage(hotCellBean.getMobileliveimg());
                        UserNavigator.enterLiveRoom(userInfo, getContext());
                    }
                });
            } else {
                hotAdapter.setData(list);
            }
            // The wrapper can already exist if banners arrived first with a placeholder empty
            // adapter. setInnerAdapter then replaces that placeholder with the real one.
            if (adapter == null) {
                adapter = new HeadAndFooterWrapper<>(hotAdapter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setInnerAdapter(hotAdapter);
            }

            // Only a displayed list re-arms the timer. A failed or non-200 reload ends the cycle
            // until the next pull-to-refresh.
            scheduleRefresh();
        }
    }

    public void appendHotList(List<HotCellBean> list) {
    }

    public void showBanners(List<BannerCellView> cells) {
        if (cells.size() >= 0) {

            // Each call builds a new BannerView from the wrapped cells that buildBannerViews
            // produced.
            BannerView bannerView = new BannerView(getContext());
            bannerView.setData(cells);

            // Headers and footers are cleared first so that a repeated banner load replaces the
            // old carousel instead of stacking a second one.
            if (adapter != null && adapter.getHeaderCount() > 0) {
                adapter.clearHeaderViews();
                adapter.clearFooterViews();
            }

            if (adapter != null) {
                adapter.addHeaderView(bannerView);
                adapter.notifyDataSetChanged();
            } else {
                // This local hotAdapter shadows the field and leaves it null. A later showHotList
                // then builds the real adapter and swaps it in.
                HotCellAdapter hotAdapter = new HotCellAdapter(new ArrayList<HotCellBean>());
                adapter = new HeadAndFooterWrapper<>(hotAdapter);
                adapter.addHeaderView(bannerView);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    public void showNetError(boolean isWeak) {
        // getString needs the fragment attached to an activity, so nothing is shown once it is
        // detached. isWeak is true after a failed request and false when there is no connection at
        // all.
        if (!isAdded()) {
            return;
        }
        if (isWeak) {
            showMessage(getString(R.string.NetWeak_Msg));
        } else {
            showMessage(getString(R.string.NoNetMsg));
        }
    }

    private void showMessage(String msg) {
    }

    public void clearLoadingFlag() {
        loading = false;
    }

    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadHotList(final int pageNum) {

        // With no connection, no request is sent. The spinner and loading flag are still reset so
        // the UI does not stay busy.
        if (!isNetworkAvailable()) {
            stopRefreshing();
            clearLoadingFlag();
            showNetError(false);
            return;
        }

        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/livelist")
                .addParams("page", String.valueOf(pageNum))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stopRefreshing();
                        clearLoadingFlag();
                        // A failed page-1 request shows the weak-network message; failures on
                        // other pages only reset the spinner and flag.
                        if (pageNum == 1) {
                            showNetError(true);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        stopRefreshing();
                        clearLoadingFlag();
                        HotBean hotBean = new Gson().fromJson(response, HotBean.class);
                        if (hotBean.getCode() == 200) {
                            List<HotCellBean> list = hotBean.getData().getList();
                            if (page == 1) {
                                showHotList(list);
                            } else {
                                appendHotList(list);
                            }
                        } else if (hotBean.getCode() == 2050) {
                            UserInfoManager.getInstance().logout();
                            loadHotList(pageNum);
                        }
                    }
                });
    }

    private void loadBanners() {

        // Without a connection, banners are skipped silently, and request errors are ignored as
        // well.
        if (!isNetworkAvailable()) {
            return;
        }

        SimpleRequestHelper.get().url(Api.getBaseURL() + "main/banners").build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        BannerBean bannerBean = new Gson().fromJson(response, BannerBean.class);
                        // isAdded is checked before getContext, because building the banner views
                        // needs a live context.
                        if (bannerBean.getCode() == 200 && isAdded()) {
                            List<BannerCellBean> list = bannerBean.getData().getList();
                            List<BannerCellView> cells = buildBannerViews(getContext(), list);
                            showBanners(cells);
                        }
                    }
                });
    }

    /**
     * With more than one banner, each end gets a copy of the opposite end. For example, A,B,C
     * becomes C',A,B,C,A' (5 cells). One banner gives [A], and an empty list gives an empty
     * result.
     */
    public List<BannerCellView> buildBannerViews(Context context, List<BannerCellBean> list) {
        List<BannerCellView> cells = new ArrayList<>();

        for (BannerCellBean bean : list) {
            BannerCellView cell = new BannerCellView(context);
            cell.bind(bean);
            // Every banner, wrap copies included, reports clicks to onEvent.
            cell.setCommonListener(this);
            cells.add(cell);
        }

        // Wrap the carousel: copy of the last banner in front, copy of the first at the end
        if (cells.size() > 1) {
            BannerCellView cell = new BannerCellView(context);
            cell.bind(list.get(list.size() - 1));
            cell.setCommonListener(this);
            cells.add(0, cell);

            cell = new BannerCellView(context);
            cell.bind(list.get(0));
            cell.setCommonListener(this);
            cells.add(cell);
        }

        return cells;
    }

    @Override
    public void onEvent(Object sender, Object... data) {
        // data[0] must be the URL String. getContext is cast to BaseActivity, so the host activity
        // must be one.
        if (sender instanceof BannerCellView) {
            String url = (String) data[0];
            WebViewFragment.newInstance((BaseActivity) getContext(), url);
        }
    }

    /**
     * onCreateView inflates this layout without attaching it, as a fragment's view must be.
     */
    protected int getLayoutId() {
        return R.layout.fragment_hot_new;
    }

}
