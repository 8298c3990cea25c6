/*
 * Shows recommended rooms in a two-column grid, with a HotRecommendView header fed separately by
 * HotRecommendRequest. initView must run before loadData, because loadData uses the refresh layout
 * and RecyclerView it finds. loadData wires up the list, adapters and grid, then starts both
 * requests. onResume and a pull from the top repeat them. The grid reloads from page 1 of
 * "room/hotlist" into a list shared by reference with the adapters. The header's content appears
 * only when the presenter delivers at least five entries through LoadCallback.
 */
package com.callavo.pigtv.home.view;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.recommend.RecommendBean;
import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.adapter.HeadAndFooterWrapper;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.widget.GridEdgeSpacingDecoration;
import com.callavo.pigtv.common.widget.HeaderGridView;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.home.adapter.RecommendAdapter;
import com.callavo.pigtv.home.recommend.HotRecommendRequest;
import com.callavo.pigtv.home.widget.HotRecommendView;
import com.callavo.pigtv.home.widget.NewAchorCellView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;
import pig.core.Cell;

import java.util.ArrayList;
import java.util.List;

public class NewAchorFragment extends BaseFragment implements LoadCallback, PigSwipyRefreshLayout.OnRefreshListener {

    private PigSwipyRefreshLayout refreshLayout;
    private List<RecommendCellBean> recommendList;
    private HeaderGridView headerGridView;
    private HotRecommendRequest presenter;
    private RecommendAdapter recommendAdapter;
    private NewAchorAdapter cellAdapter;
    private HotRecommendView headerView;
    private RecyclerView recyclerView;
    HeadAndFooterWrapper<Object> headerAdapter;

    private String tag = NewAchorFragment.class.getSimpleName();

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadHotList();
        }
    };

    @Override
    protected void loadData() {
        refreshLayout.setOnRefreshListener(this);
        // One list instance goes to both adapters. parseHotList refills it in place, so it must
        // never be reassigned.
        recommendList = new ArrayList<>();
        cellAdapter = new NewAchorAdapter(recommendList);
        presenter = new HotRecommendRequest();
        presenter.setListener(this);
        headerView = new HotRecommendView(getBaseActivity());
        // The header stays empty until onDataLoaded receives at least five entries.
        headerView.setContentVisible(false);
        // ScreenUtils is initialised before dpToPx converts the 20dp grid spacing below.
        ScreenUtils.init(getBaseActivity());
        recommendAdapter = new RecommendAdapter(recommendList);
        headerAdapter = new HeadAndFooterWrapper<>(recommendAdapter);
        headerAdapter.addHeaderView(headerView);
        // Two spans, vertical and not reversed. The header is one adapter position within this
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addItemDecoration(new GridEdgeSpacingDecoration((int) ScreenUtils.dpToPx(20.0F), 2));
        // When scrolling stops, timerRefresh runs; it only logs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        timerRefresh();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        loadHotList();
        presenter.requestHotRecommend();
        timerRefresh();
    }

    private void timerRefresh() {

        LogUtils.logInfo("temp", "timerRefresh is called!");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHotList();
        presenter.requestHotRecommend();
        timerRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView(ViewGroup container) {
        refreshLayout = (PigSwipyRefreshLayout) container.findViewById(R.id.swipyRefreshLayout);
        recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a pull from the top reloads anything. A pull from the bottom just ends the spinner,
        // because no further page is fetched.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            loadHotList();
            presenter.requestHotRecommend();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDataLoaded(List entities) {
        // Fewer than five entries hide the content. For seven entries, only the first five
        // (subList 0 to 5) are shown.
        if (entities.size() < 5 || headerView == null) {
            headerView.setContentVisible(false);
            return;
        }

        headerView.setContentVisible(true);
        headerView.setCells(entities.subList(0, 5));
    }

    @Override
    public void onLoadFinished() {
        // Hides the header content whenever the presenter reports it has finished.
        if (headerView != null) {
            headerView.setContentVisible(false);
        }
    }

    /**
     * Always page 1. Each response replaces the whole grid rather than appending to it.
     */
    private void loadHotList() {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/hotlist")
                .addParams("page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        refreshLayout.setRefreshing(false);
                        // Failure details are reported through KeyboardUtils.onEvent under the
                        // "Home_New_Achor" key.
                        KeyboardUtils.onEvent("Home_New_Achor", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo("pig_newachorfrag", "hot list res : " + response);
                        dismissProgress();
                        refreshLayout.setRefreshing(false);
                        parseHotList(response);
                    }
                });
    }

    private void parseHotList(String json) {

        // Any exception from parsing or updating is caught and dropped, so a malformed response
        // shows no message.
        try {
            Gson gson = new Gson();
            RecommendBean recommendBean = gson.fromJson(json, RecommendBean.class);
            if (200 == recommendBean.getCode()) {

                List<RecommendCellBean> list = recommendBean.getData().getList();
                // Clearing and refilling keeps the shared list reference that both adapters hold.
                recommendList.clear();
                recommendList.addAll(list);

                recommendAdapter.notifyDataSetChanged();
                // The wrapper is notified too, because it is the adapter the RecyclerView actually
                // observes.
                headerAdapter.notifyDataSetChanged();

                if (recommendList.size() != 0) {
                    headerView.setSecondTitleVisible(true);
                } else {
                    headerView.setSecondTitleVisible(false);
                }
            } else {
                // A non-200 response shows the server's message only when that message is
                // non-empty.
                String msg = recommendBean.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message queued on this handler.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A BaseAdapter over the same shared list, backed by one NewAchorCellView per row. getItem
     * returns the position itself, not the element.
     */
    class NewAchorAdapter extends BaseAdapter {

        private List<Cell> items;

        public NewAchorAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NewAchorCellView cellView;
            // A new row stores itself as its own tag, so a recycled view is reused and only
            // rebound.
            if (null == view) {
                cellView = new NewAchorCellView(viewGroup.getContext());
                cellView.setTag(cellView);
                view = cellView;
            } else {
                cellView = (NewAchorCellView) view.getTag();
            }
            cellView.bind(items.get(i));
            return view;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_achor;
    }
}
