/*
 * Shows short videos from followed users in a two-column pull-to-refresh grid, loading them page
 * by page from the video/mylist endpoint. loadData, the pull listener and the empty-state retry
 * all call loadList. Its callback appends parsed videos to the shared videos list, notifies the
 * adapter and shows or hides the empty-state layout. The page counter is raised before a load-more
 * request and lowered again when that request errors, fails to parse or returns a non-200 code.
 * Tapping a video opens VideoShowActivity with the whole loaded list.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.widget.pullloadrecyclerrefresh.PullLoadMoreRecyclerView;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.MicroVideoAttentionBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.AnchorListAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SvAttentionFragment extends BaseFragment implements AnchorListAdapter
        .OnAnchorClickListener {

    private PullLoadMoreRecyclerView recyclerView;

    private LinearLayout noDataLayout;
    private TextView     noDataText;
    private View         loadingLayout;
    private AnchorListAdapter adapter;
    /**
     * Page requested next. It starts at 1, is reset to 1 by resetList, is raised by onLoadMore and
     * is lowered again when a load-more request fails.
     */
    private int               page   = 1;
    /**
     * Backing list handed to the adapter in initView. Responses append to it before the adapter is
     * notified, and whether it is empty decides if the no-data layout shows.
     */
    private List<Videos> videos = new ArrayList<>();

    @Override
    protected void loadData() {
        // The initial load counts as a non-load-more request, so a failure here never moves page.
        loadList(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_fragment_microvideo_hall;
    }

    /**
     * isLoadMore only controls rollback: when true, onLoadMore has already raised page, and any
     * failure lowers it by one, e.g. a failed page 3 goes back to 2.
     */
    private void loadList(final boolean isLoadMore){
        SimpleRequestHelper.get().url(Api.getBaseURL() +"video/mylist").addParams("page",page+"").build().execute
                (new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        LogUtils.logInfo2("SV_AttentionList","response : " + response);
                        loadingLayout.setVisibility(View.GONE);
                        Gson            gson = new GsonBuilder().create();
                        MicroVideoAttentionBean bean = null;
                        try {
                            // A malformed body throws JsonSyntaxException and leaves bean null, so
                            // neither the success branch nor the server-error branch below runs.
                            bean = gson.fromJson(response, MicroVideoAttentionBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常，请重试");
                            if (isLoadMore) {
                                page -= 1;
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                        // Ends the pull or load-more indicator whatever the outcome, so the list
                        // can be pulled again.
                        recyclerView.setPullLoadMoreCompleted();

                        if (null !=bean && bean.getCode() == 200){
                            // A 200 response with no items adds nothing and keeps page where it
                            // is.
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                videos.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }else if (null!= bean){
                            if (isLoadMore) {
                                page -= 1;
                            }
                            showToast("服务器异常   code = " + bean.getCode() + "  " + bean
                                    .getMessage());
                        }

                        // Visibility follows the accumulated list, not this response, so a failed
                        // or empty later page leaves earlier videos on screen.
                        if (null != videos && videos.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or HTTP failure takes the same rollback and empty-state steps as
                        // the parse-failure path, but shows no toast.
                        if (isLoadMore) {
                            page -= 1;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.setPullLoadMoreCompleted();
                        if (null != videos&&videos.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    protected void initView(ViewGroup container) {
        recyclerView = (PullLoadMoreRecyclerView) container.findViewById(R.id.pullLoadMoreRecyclerView);
        recyclerView.setGridLayout(2);
        recyclerView.setOnPullLoadMoreListener(new SvAttentionFragment.RefreshLoadListener());
        noDataLayout = (LinearLayout) container.findViewById(R.id.no_data);
        loadingLayout = container.findViewById(R.id.loading_layout);
        noDataText = (TextView) container.findViewById(R.id.tv_nodata_content);
        noDataText.setText("你关注的人竟然没有发布视频!");
        // The fragment itself receives the adapter's video and topic clicks.
        adapter = new AnchorListAdapter(videos, this);
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the empty state: the refresh spinner starts on the view's next frame
                // and the reload follows a second later. page is left unchanged, so the same page
                // is fetched again.
                recyclerView.post(new Runnable(){

                    @Override
                    public void run() {
                        recyclerView.setRefreshing(true);
                    }
                });
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(false);
                    }
                },1000);
            }
        });

    }


    @Override
    public void onAnchorClick(int selectedAnchor, Videos video) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // selectedAnchor is sent as a string index into the list passed under live_show_data.
            intent.putExtra("id", "" + selectedAnchor);
            intent.putExtra("from", 1);
            // The cast succeeds because videos is only ever the ArrayList created with the
            // fragment. The full loaded list, not just the clicked item, goes to the player.
            intent.putExtra("live_show_data", (Serializable) videos);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onTopicClick(int actId) {

    }

    /**
     * Called before a pull-to-refresh reload, so the next request asks for page 1.
     */
    private void resetList() {
        adapter.clear();
        page=1;
    }

    class RefreshLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() { // 刷新
            resetList();
            loadList(false);
        }

        @Override
        public void onLoadMore() { // 加载更多
            // Raised before the request; loadList(true) lowers it again if the request fails.
            page += 1;//下一页
            loadList(true);
        }
    }
}
