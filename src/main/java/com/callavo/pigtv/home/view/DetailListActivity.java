/*
 * Shows a paged two-column grid for one of four list endpoints, chosen by the "type" intent extra,
 * which also sets the title text. page holds the next page number and canLoadMore gates load-more.
 * A bottom pull or the endless-scroll callback clears the gate, increments page and calls
 * loadPage, and the response or error opens the gate again. A top pull resets page to 1, and a
 * page-1 response replaces the list instead of appending to it.
 */
package com.callavo.pigtv.home.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.recommend.HomeSquareBean;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.common.listener.EndlessScrollListener;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.callavo.pigtv.home.adapter.HotGridAdapter;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class DetailListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private HotGridAdapter adapter;
    /**
     * Handed to the adapter at creation; responses clear or append here and then call
     * notifyDataSetChanged.
     */
    private List<HomeSqureCellBean> items = new ArrayList<>();
    private PigSwipyRefreshLayout refreshLayout;
    /**
     * Sent as the "page" query parameter.
     */
    private int page = 1;
    private String apiPath;
    private TextView titleView;
    /**
     * Cleared as a load-more starts, so a second bottom pull or scroll event cannot request the
     * same next page; a top pull does not check it.
     */
    private boolean canLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_list;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        recyclerView = (RecyclerView) findViewById(R.id.rv_detailList);
        refreshLayout = (PigSwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        refreshLayout.setOnRefreshListener(new PigSwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {

                    // A pull from the top resets to page 1, and a pull from the bottom advances
                    // only when canLoadMore allows it.
                    page = 1;
                    loadPage();

                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        page++;
                        loadPage();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // Shares the canLoadMore gate with the bottom pull, so whichever fires first takes the
        // next page, and the other is ignored until a response arrives.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore){
                    canLoadMore = false;
                    page++;
                    loadPage();
                }

            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new HotGridAdapter(this, items);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.bar_text_middle);
    }

    @Override
    protected void initData() {
        super.initData();
        // The type defaults to 0; values 0 to 3 each pick an endpoint path and title, and any
        // other value sets neither.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                apiPath = "room/livelist/recommand/today/more";
                titleView.setText("今日精选");
                break;
            case 1:
                apiPath = "pk/pkanchor/more";
                titleView.setText("正在PK");
                break;
            case 2:
                apiPath = "room/livelist/more";
                titleView.setText("热门推荐");
                break;
            case 3:
                apiPath = "room/bestnewcomer/more";
                titleView.setText("优质新人");
                break;
        }
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        // Uses the apiPath chosen in initData, so that must run first; page is still 1 here.
        loadPage();
    }

    private void loadPage() {

        // requestPage fixes the page this request asked for, since page may change before the
        // response arrives. Example: if page 3 fails while page is still 3, page returns to 2; if
        // a top pull had reset page to 1, it is left alone.
        final int requestPage = page;
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + apiPath)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("-->>", "onResponse: -->>listdetailerror");
                        refreshLayout.setRefreshing(false);
                        // An error re-enables load-more and steps page back to the failed one.
                        canLoadMore = true;
                        if (requestPage > 1 && page == requestPage) page--;
                    }

                    public void parseResponse(String response) {
                        // The spinner stops before the body is checked, so an empty body also ends
                        // the pull.
                        refreshLayout.setRefreshing(false);
                        LogUtils.logInfo2("-->>", "onResponse: -->>listdetail" + response);
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            HomeSquareBean model = new Gson().fromJson(response, HomeSquareBean.class);
                            if (model != null) {
                                // A non-200 code only re-enables load-more.
                                if (200 == model.getCode()) {
                                    HomeSquareBean.DataBean data = model.getData();
                                    if (data != null) {
                                        // Only a page-1 response clears the list, so a top refresh
                                        // replaces the content while later pages append to it.
                                        if (requestPage == 1) {
                                            items.clear();
                                        }
                                        canLoadMore = true;
                                        // A null list makes addAll throw; the catch then
                                        // re-enables load-more with nothing added.
                                        items.addAll(data.getList());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A response without data keeps load-more off; only a
                                        // later response or an error turns it back on.
                                        canLoadMore = false;
                                    }

                                } else {
                                    canLoadMore = true;
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.logInfo2("-->>", "onResponse: -->>listdetailparseerror " + e);
                            canLoadMore = true;
                        }

                    }
                });
    }
}
