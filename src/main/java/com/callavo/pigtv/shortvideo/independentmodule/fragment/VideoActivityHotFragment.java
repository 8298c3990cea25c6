/*
 * Lists the videos of one activity in a two-column staggered grid. Pages are loaded one at a time,
 * using actid and type from the fragment arguments, and page starts at 0. The view is built and
 * the first page requested once, in onCreateView, and loadData is left empty. Pull-to-refresh
 * clears everything and reloads page 0, while load-more increments page. Each successful reply is
 * added to the held videos list, which controls the empty view and is handed whole to the player
 * activity when an item is tapped.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.widget.pullloadrecyclerrefresh.PullLoadMoreRecyclerView;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.MicroVideoAttentionBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.HallListAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.widget.SpaceItemDecoration;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoActivityHotFragment extends BaseFragment implements HallListAdapter.OnHallClickListener {
    private View rootView;
    private HallListAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Zero-based: the first request and every refresh ask for page 0.
     */
    private int page = 0;
    /**
     * Collects every successful reply. It is cleared but never replaced, so it stays an ArrayList
     * and can be passed as Serializable in onAnchorClick.
     */
    private List<Videos> videos = new ArrayList<>();
    private int activityId = 0;
    private int type = 1;

    /**
     * Clears adapter only if it exists, which is only after the first successful response. The held
     * videos list is cleared too.
     */
    private void resetPage(){
        if(adapter != null){
            adapter.clear();
        }
        videos.clear();
        page = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so a later onCreateView returns the same view without reloading.
        if(rootView == null){
            rootView= inflater.inflate(R.layout.sv_fragment_microvideo_hall,null);
            // Needs arguments to be set. The defaults 0 and 1 apply only when the keys are
            // missing.
            activityId = getArguments().getInt("actid",0);
            type = getArguments().getInt("type",1);
            initViews();
            loadVideos(false);
        }
        return rootView;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_fragment_microvideo_hall;
    }

    /**
     * Sends actid, type and page to the base URL. On error it ends the pull indicator and shows
     * the empty view only if nothing is held.
     */
    private void loadVideos(final boolean isLoadMore ) {
        SimpleRequestHelper.get().url(""+Api.getBaseURL())
                .addParams("actid",""+activityId)
                .addParams("type",""+type)
                .addParams("page",""+page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                recyclerView.setPullLoadMoreCompleted();
                if(videos != null && videos.size() > 0)
                {
                    emptyView.setVisibility(View.GONE);
                }else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                Gson gson = new GsonBuilder().create();
                MicroVideoAttentionBean attentionLivesBean = null;
                try {
                    attentionLivesBean = gson.fromJson(response,MicroVideoAttentionBean.class);
                }catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showToast("数据解析异常!");
                }
                // The indicators are reset even when parsing fails, so the list can be pulled
                // again.
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.setIsLoadMore(false);
                if(attentionLivesBean != null && attentionLivesBean.getCode() == 200){
                    // The first successful reply creates the adapter with its data. After that,
                    // the adapter is fed only while the held list is empty, which is the case
                    // right after a refresh has cleared both.
                    if(adapter == null){
                        adapter = new HallListAdapter(attentionLivesBean.getData(), VideoActivityHotFragment.this,getActivity());
                        recyclerView.setAdapter(adapter);
                    }else if(VideoActivityHotFragment.this.videos.size() <= 0){
                        adapter.addVideos(attentionLivesBean.getData());
                        if(attentionLivesBean.getData() != null && attentionLivesBean.getData().size() > 0)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    videos.addAll(attentionLivesBean.getData());
                    // The empty view follows the held list, not the last reply. A refresh that
                    // returns nothing shows it, while an empty extra page does not.
                    if(videos != null && videos.size() > 0)
                    {
                        emptyView.setVisibility(View.GONE);
                    }else
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else if(attentionLivesBean != null){
                    showToast("加载活动出错!请重试 code= "+attentionLivesBean.getCode());
                }
            }

        });
    }


    private void initViews()
    {
        recyclerView = (PullLoadMoreRecyclerView)rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two columns, with SpaceItemDecoration(5) spacing between items.
        recyclerView.setStaggeredGridLayout(2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setOnPullLoadMoreListener(new PullLoadListener());
        emptyView = (LinearLayout)rootView.findViewById(R.id.no_data);
    }

    /**
     * 打开视频播放页
     */
    @Override
    public void onAnchorClick(int id, Videos videos) {
        if(getActivity() != null)
        {
            Intent intent = new Intent();
            intent.putExtra("id",""+id);
            // Passes the whole held list, not just the tapped item, and the id as a string.
            intent.putExtra("live_show_data", (Serializable) this.videos);
            intent.setClass(getActivity(),VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    class PullLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            // resetPage runs before loading, so page 0 is rebuilt through the empty-list branch.
            resetPage();
            loadVideos(false);
        }
        @Override
        public void onLoadMore() {
            page++;
            loadVideos(true);
        }
    }

    @Override
    public void onTopicClick(int actId)
    {
        if(getActivity() != null)
        {
            // Opens FragmentBindActivity with resId tag_sv_activities and the tapped actid in the
            // extras, adding FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(getActivity(), FragmentBindActivity.class);
            intent.putExtra("resId",R.id.tag_sv_activities);
            Bundle bundle = new Bundle();
            bundle.putInt("actid",actId);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }
}
