/*
 * Shows the newest short videos in a two-column pull-to-refresh grid, fetched page by page from
 * the video/newlist endpoint. The first load starts from initView, not loadData. Refresh clears
 * the list and resets page, and load-more raises page. The response callback either appends parsed
 * videos or steps page back down, never below 1. Tapping a video opens VideoShowActivity with only
 * the items whose isAct is 0, and tapping a topic opens the activity page for its id.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.widget.pullloadrecyclerrefresh.PullLoadMoreRecyclerView;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.MicroVideoHallBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.HallListAdapter;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SvNewstFragment extends BaseFragment implements HallListAdapter
        .OnHallClickListener {

    private PullLoadMoreRecyclerView recyclerView;

    private LinearLayout noDataLayout;
    private TextView     noDataText;
    private View         loadingLayout;

    private HallListAdapter adapter;
    /**
     * Page requested next; it never drops below 1 because every rollback checks page > 1 first.
     */
    private int               page   = 1;
    /**
     * Accumulated list shared with the adapter; only resetList clears it.
     */
    private List<Videos> videos = new ArrayList<>();


    /**
     * Left empty; the first request is made at the end of initView instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_fragment_microvideo_hall;
    }

    /**
     * Sends the current page. Callers set page first (resetList or onLoadMore), and the callback
     * undoes a raise on failure.
     */
    private void loadNewList() {
        SimpleRequestHelper.get().url(Api.getBaseURL() +"video/newlist").addParams("page",page+
                "")
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {
                LogUtils.logInfo2("SV_NewstList", "response : " + response);
                loadingLayout.setVisibility(View.GONE);
                // The indicator is stopped before the empty-body check, so it also ends when the
                // body is empty.
                recyclerView.setPullLoadMoreCompleted();
                // An empty response skips parsing and updating the empty view.
                if (!StringUtils.isEmpty(response)) {
                    Gson           gson = new Gson();
                    MicroVideoHallBean bean = null;
                    try {
                        bean = gson.fromJson(response, MicroVideoHallBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showToast("数据解析异常，请重试");
                        // A parse failure rolls back a load-more page. bean stays null, so neither
                        // branch below runs and the empty view keeps its state.
                        if (page > 1) {
                            page --;
                        }
                    }

                    if (null != bean && bean.getCode() == 200) {
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            videos.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // A 200 with no items is the end of the list: a load-more to page 4
                            // that comes back empty sets page back to 3, so the next load-more
                            // asks for 4 again.
                            if (page > 1) {
                                page --;
                            }
                            showToast("暂无更多数据");
                        }

                        // Empty-state visibility is updated only on a 200 response.
                        if (null != videos && videos.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (null != bean) {
                        if (page > 1) {
                            page --;
                        }
                        showToast("服务器异常   code = " + bean.getCode() + "  " + bean
                                .getMessage());
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // On network failure the list and empty view stay as they were; only the
                // indicator, page and a toast change.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                if (page > 1) {
                    page --;
                }
                showToast("网络连接失败");
            }
        });
    }

    @Override
    protected void initView(ViewGroup container) {
        recyclerView = (PullLoadMoreRecyclerView) container.findViewById(R.id.pullLoadMoreRecyclerView);
        recyclerView.setGridLayout(2);
        recyclerView.setOnPullLoadMoreListener(new SvNewstFragment.RefreshLoadListener());
        adapter = new HallListAdapter(videos, this, getActivity());
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
        noDataLayout = (LinearLayout) container.findViewById(R.id.no_data);
        loadingLayout = container.findViewById(R.id.loading_layout);
        noDataText = (TextView) container.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");
        // Only the text inside the no-data layout is hidden here; the response callback sets the
        // layout's own visibility.
        noDataText.setVisibility(View.GONE);
        // The first page is requested as soon as the views exist.
        loadNewList();
    }


    @Override
    public void onAnchorClick(int selectedAnchor, Videos video) {
        if (getActivity() != null) {
            // Builds the list the player receives: only items with isAct 0, in their original
            // order.
            List<Videos> newShortVieos = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getIsAct() == 0) {
                    newShortVieos.add(videos.get(i));
                }
            }

            // Position of the clicked video within the filtered list, matched by video id, staying
            // 0 if nothing matches. E.g. with A (isAct 0), T (isAct 1), B (isAct 0), clicking B
            // gives list [A, B] and position 1.
            int rtPositon = 0;
            for (int k = 0; k < newShortVieos.size(); k++) {
                if (video.getVideoid() == newShortVieos.get(k).getVideoid()) {
                    rtPositon = newShortVieos.indexOf(newShortVieos.get(k));
                    break;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("id", "" + rtPositon);
            intent.putExtra("from", 1);
            // The cast is valid because newShortVieos is an ArrayList.
            intent.putExtra("live_show_data", (Serializable) newShortVieos);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onTopicClick(int actId) {
        if(getActivity()!=null){
            Intent intent = new Intent(getActivity(), FragmentBindActivity.class);
            // resId tells FragmentBindActivity which page to host, and the topic id travels as
            // actid in the extras.
            intent.putExtra("resId",R.id.tag_sv_activities);
            Bundle bundle = new Bundle();
            bundle.putInt("actid",actId);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

    private void finishLoading() {
        if (recyclerView != null && null != recyclerView && !recyclerView.isRefresh()) {
            recyclerView.refresh();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setPullLoadMoreCompleted();
                }
            }, 400);
        }
    }

    private void resetList(){
        adapter.clear();
        // Clears both the adapter and the backing list, so a refresh rebuilds the grid from page
        // 1.
        videos.clear();
        page=1;
    }

    class RefreshLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() { // 刷新
            resetList();
            loadNewList();
        }

        @Override
        public void onLoadMore() { // 加载更多
            // Raised before the request; the callback lowers it again on an error, parse failure,
            // non-200 code or empty page.
            page+=1;//下一页
            loadNewList();
        }
    }

}
