/*
 * Shows a vertically paged feed of recommended short videos and plays the page on screen in one
 * shared player view. Pull-to-refresh and load-more fetch pages of the list from the server: page
 * 1 replaces the adapter's list and later pages are appended. When a page settles fully on screen,
 * the page transformer moves the player container into that page and starts the page's video URL.
 * Visibility changes, tab events and lifecycle callbacks pause or resume the player. The fragment
 * registers on the event bus in onCreate, unregisters in onDestroy, and posts the current video id
 * once rendering starts.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.ijkplayer.widget.media.IjkVideoViewNew;
import com.alvotro.commonlib.widget.VerticalViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.SvRecommendBean;
import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.VideoPlayPagerAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.popup.WindowUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own refresh and load-more listener, and as the player's info, error and completion
 * listener; initPlayer registers only those three player callbacks.
 */
public class SvRecommendFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    private VerticalViewPager    viewPager;
    private VideoPlayPagerAdapter adapter;
    private SmartRefreshLayout    refreshLayout;
    /**
     * Index of the page selected in the pager. It also gates gestures: refresh is allowed only at
     * 0 and load-more only at the last item.
     */
    private int         currentIndex    = 0;
    /**
     * Index of the page that hosts the player; -1 means none. Resetting it to -1 makes the
     * transformer attach the player again even when the selected index stays the same.
     */
    private int         playingIndex = -1;
    /**
     * Page sent to the server. It is incremented before a load-more request and decremented on
     * most failures, so the next attempt asks for the same page.
     */
    private int         pageNumber      = 1;
    /**
     * A single inflated container reused for every page. It is detached from its old parent before
     * being added to a new one, because a View can have only one parent.
     */
    FrameLayout  playerContainer;
    IjkVideoViewNew player;
    VideoRoomBean.VideoInfo    currentVideo;
    /**
     * Starts true, so onResume does not start playback until onHiddenChanged or a MAIN_TAB_CHANGED
     * event clears it.
     */
    boolean hidden   = true;
    View    guideView;

    private Handler handler = new Handler();
    /**
     * Posted 500 ms after onResume while the guide is still unseen, and removed in onPause so it
     * cannot fire after the fragment leaves the foreground.
     */
    private final Runnable showGuideTask = new Runnable() {
        @Override
        public void run() {
            showGuide();
        }
    };
    boolean firstLoad = false;

    @Override
    protected void loadData() {
        // Resets paging and installs a fresh, empty adapter; the list itself arrives through a
        // refresh, for example the autoRefresh in onHiddenChanged when the adapter is empty.
        pageNumber = 1;
        setupAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_recommend_layout;
    }

    @Override
    protected void initView(ViewGroup mainView) {
        viewPager = (VerticalViewPager) mainView.findViewById(R.id.vvp_content);
        // Keeps two pages on each side of the current one built, so neighbouring pages already
        // exist when the transformer looks for the next page to host the player.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The transformer matches this item's video id against page tags to find the page
                // that should receive the player.
                currentVideo = adapter.getVideoInfo(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Each page's tag is expected to hold its video id as an Integer; the cast below
                // unboxes it.
                ViewGroup vp = (ViewGroup) page;
                // Runs once per settled page. Example: on a swipe from 3 to 4, onPageSelected sets
                // currentIndex to 4 while playingIndex is still 3. When page 4's position reaches
                // exactly 0f, the block attaches and starts the player, then sets playingIndex to
                // 4, so later transform calls skip it.
                if(currentVideo!=null && ((int)vp.getTag())==currentVideo.getVideoid() && position==0f && currentIndex!=playingIndex){
                    LogUtils.logError(this,"enter == ");
                    if (playerContainer.getParent() != null && playerContainer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
                    }
                    adjustPlayerSize();
                    // Index 0 puts the player beneath the page's other children, so anything the
                    // page draws stays on top of the video.
                    vp.addView(playerContainer, 0);
                    startPlayback(currentVideo.getVideourl());
                    playingIndex = currentIndex;
                }
            }
        });
        refreshLayout = (SmartRefreshLayout) mainView.findViewById(R.id.swr_pull_root);
        refreshLayout.setOnRefreshListener(this); //上下拉加载监听
        refreshLayout.setOnLoadMoreListener(this);
        // Ties the refresh and load-more gestures to the pager position rather than to the child
        // view's own scroll state.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View view) {
                return currentIndex == 0;
            }

            @Override
            public boolean canLoadMore(View view) {
                // With an empty adapter this compares against -1, so load-more stays off until a
                // list is loaded.
                return currentIndex == adapter.getCount()-1;
            }
        });

        initPlayer();
    }

    private void initPlayer() {
        // Inflated with no parent, so it starts detached and is first attached by the transformer.
        playerContainer = (FrameLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.sv_video_room_container, null);
        player = (IjkVideoViewNew) playerContainer.findViewById(R.id.ijkPlayer);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * For source 1 with known dimensions, the width is at least the screen width and the height
     * keeps the video's aspect ratio. Example: screen width 1080 and a 720x1280 video give width
     * 1080 and height 1080*1280/720 = 1920. Any other source, or a zero dimension, fills the
     * parent.
     */
    private void adjustPlayerSize() {
        if (currentVideo != null) {
            int width = ScreenUtils.screenWidth;
            int height = ScreenUtils.screenHeight;
            int videoWidth = currentVideo.getW();
            int videoHeight = currentVideo.getH();
            ViewGroup.LayoutParams params = player.getLayoutParams();
            LogUtils.logError(this, "source  = " + currentVideo.getSource() + "h" + currentVideo.getH() + "w" + currentVideo.getW());
            if (currentVideo.getSource() == 1 && videoWidth > 0 && videoHeight > 0) {
                float videoRatio = videoWidth / videoHeight;
                float screenRatio = width / height;
                params.width = width > videoWidth ? width : videoWidth;
                // Multiplying before dividing keeps the integer result exact enough; dividing
                // first would truncate the ratio.
                params.height = params.width * videoHeight / videoWidth;
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            player.setLayoutParams(params);
        }
    }

    private void setupAdapter() {
        // A new adapter is created on each loadData, so any earlier list is dropped.
        adapter = new VideoPlayPagerAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);
    }


    /**
     * Requests the current pageNumber from the recommend list endpoint. Both callbacks end in
     * finishRefreshAndLoadMore, so the active indicator always stops.
     */
    private void requestVideoList() {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL()+"video/recommendlist")
                .addParams("page", "" + pageNumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff01");
                        if (refreshLayout.isLoading()) {
                            // Only a load-more rolls back its page; a refresh already sits at page
                            // 1.
                            pageNumber--;
                        }
                        finishRefreshAndLoadMore();
                    }

                    public void handleResponse(String response) {
                        LogUtils.logInfo2("SV_RecommendList", "response : " + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            SvRecommendBean data = null;
                            try {
                                // A parse failure leaves data null and falls into the error branch
                                // below.
                                data = gson.fromJson(response, SvRecommendBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (data == null) {
                                if (refreshLayout.isLoading()) {
                                    pageNumber--;
                                }
                                showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff01");
                            } else {
                                if (data.getCode() == 200) {
                                    if (data.getData() != null &&
                                            data.getData().size() > 0) {
                                        LogUtils.logError(this, "----getdata----");
                                        if (adapter != null) {
                                            // For page 1 the list is replaced and the pager
                                            // jumps back to item 0. For any other page the results
                                            // are appended.
                                            if(pageNumber==1){
                                                // The transformer needs currentVideo set to the
                                                // first item so that its tag match picks the page
                                                // shown after the reset.
                                                currentVideo = data.getData().get(0);
                                                playingIndex = -1;
                                                adapter.setVideos(data.getData());
                                                viewPager.setCurrentItem(currentIndex,false);
                                            }else{
                                                adapter.addVideos(data.getData());
                                            }
                                        }
                                    } else {
                                        // Unlike the other failure branches, this decrement is not
                                        // conditioned on isLoading.
                                        pageNumber--;
                                        showToast("\u4eca\u5929\u7684\u63a8\u8350\u6253\u70ca\u4e86~");
                                    }
                                } else {
                                    // A non-200 code rolls back a load-more and shows the server's
                                    // message, or a fixed text when it is empty.
                                    if (refreshLayout.isLoading()) {
                                        pageNumber--;
                                    }
                                    if (TextUtils.isEmpty(data.getMessage())) {
                                        showToast("\u83b7\u53d6\u89c6\u9891\u5931\u8d25!");
                                    } else {
                                        showToast(data.getMessage());
                                    }
                                }
                            }
                        } else {
                            showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff01");
                        }
                        // Reached after every response; onError calls it too, so the calls in
                        // finishRefreshAndLoadMore run once per request whatever the outcome.
                        finishRefreshAndLoadMore();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logError(this, "-----onHiddenChanged----");
        // Becoming visible with an empty list starts a refresh, which reaches onRefresh and
        // requests page 1.
        if (!hidden && adapter != null && adapter.getCount() == 0) {
            refreshLayout.autoRefresh();
        }
        // Stored before playback changes so that onResume and onPause see the current visibility.
        this.hidden = hidden;
        if (hidden) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    private void resumePlayback() {
        // The screen stays on only while the feed is visible; pausePlayback clears the flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null && currentVideo != null) {
            player.start();
        }
    }

    private void pausePlayback() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError(this,"onResume = false");
        // Restarts only when visible and a video has been chosen, so a hidden tab stays silent
        // after the activity resumes.
        if (!hidden && currentVideo != null) {
            player.start();
        }

        // The same flag is checked again in showGuide because it may change during the 500 ms
        // delay.
        if(ConfigSpHelper.getInstance().isFirstWatchShortVideo()){
            handler.postDelayed(showGuideTask,500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(showGuideTask);
        LogUtils.logError(this,"onResume = false");
        // Pauses only when visible; when hidden, onHiddenChanged has already paused playback.
        if (!hidden && player != null) {
            if(player.isPlaying())
            player.pause();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The increment comes first so the request asks for the next page; the failure paths in
        // the callbacks undo it.
        pageNumber++;
        requestVideoList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNumber = 1;
        requestVideoList();
    }


    /**
     * Stops whichever indicator is running; both checks are needed because the same callback ends
     * refreshes and load-mores.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout.isLoading()) {
            LogUtils.logError(this, "load");
            refreshLayout.finishLoadMore();
        }
        if (refreshLayout.isRefreshing()) {
            LogUtils.logError(this, "refresh");
            refreshLayout.finishRefresh();
        }
    }

    private void showGuide(){
        // The flag is cleared only in the dismiss callback, so the guide keeps appearing on later
        // resumes until the user dismisses it.
        if(ConfigSpHelper.getInstance().isFirstWatchShortVideo()){

            guideView= LayoutInflater.from(getActivity()).inflate(R.layout.sv_room_guide_pic,null);
            RelativeLayout layout1 = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
            RelativeLayout layout2 = (RelativeLayout) guideView.findViewById(R.id.guide_page2);
            WindowUtils.addToggleOverlay(getActivity(),guideView,layout1,layout2, new WindowUtils.DismissCallback() {
                @Override
                public void onDismiss() {
                    ConfigSpHelper.getInstance().setFirstWatchShortVideo(false);
                }
            });

        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Loops the video by seeking to the start and playing again.
        player.seekTo(0);
        player.start();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Reports every error as unhandled, without any local recovery.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // currentVideo is read when the task runs, not when rendering starts, so a
                // selection change within 200 ms sends the newer id.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_id",currentVideo.getVideoid());
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_STARTED, bundle));
                    }
                }, 200);//开始渲染后发送当前视频id
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }

    private void startPlayback(String url) {
        // Stops the previous video only if it is still playing, then loads and starts the new URL.
        if (player.isPlaying()) {
            player.stopPlayback();
        }
        player.setVideoPath(url);
        player.start();
    }

    public void releasePlayer(){
        if(player==null)
            return;

        // Stops, releases, and clears the field so that the null checks elsewhere skip the
        // released player.
        player.stopPlayback();
        player.release(true);
        player=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback, then unregisters from the bus, which pairs with the register call in
        // onCreate.
        if(player!=null){
            player.stopPlayback();
        }
        ClientHolder.getClient().unregister(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientHolder.getClient().register(this);
    }

    @Subscribe
    public void onMessageEvent(LiveEvent liveEvent) {
        if (liveEvent != null){
            // MAIN_TAB_CHANGED sets visibility. Any message other than "isShortVideo", including
            // null, marks the fragment hidden.
            if(liveEvent.type==LiveEvent.MAIN_TAB_CHANGED){
                if(!"isShortVideo".equals(liveEvent.message)) {
                    this.hidden = true;
                }else{
                    this.hidden = false;
                }
            }

        }
    }
}
