/*
 * Shows recommended short videos in a vertical pager and fetches them page by page from the
 * recommend-list endpoint. Pull-to-refresh is allowed only on the first item and load-more only on
 * the last. One shared player lives in videoRoomContainer. When the page whose tag equals the
 * selected video's id settles at position 0, the page transformer moves the container into that
 * page and starts the video's URL. Pausing or hiding can destroy the player and sets needReattach,
 * and a visible onResume or showing again rebuilds it with initPlayer(false) and replays
 * pendingUrl.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.widget.VerticalViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.shortvideo.SvRecommendBean;
import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.live.widget.VideoPlayer;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.VideoPlayPagerAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.popup.WindowUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class SvRecommendFragment_videoview extends BaseFragment implements OnLoadMoreListener, OnRefreshListener
{
    private VerticalViewPager viewPager;
    private SmartRefreshLayout refreshLayout;
    private VideoPlayPagerAdapter pagerAdapter;
    /**
     * Index of the selected page, written by onPageSelected. It sets the refresh and load-more
     * boundaries and decides whether a response replaces or appends the list.
     */
    private int currentPosition = 0;
    /**
     * Position the player container was last moved to. Starting at -1 lets the first attach at
     * position 0 pass. The check also stops the transformer, which runs on every scroll frame,
     * from restarting the same video.
     */
    private int lastAttachedPosition = -1;

    private int page = 1;
    VideoPlayer videoPlayer;
    VideoRoomBean.VideoInfo currentVideo;
    FrameLayout videoRoomContainer;

    /**
     * Starts true. onHiddenChanged and LiveEvent.MAIN_TAB_CHANGED update it, and onPause/onResume
     * only touch the player while it is false.
     */
    boolean hidden = true;


    /**
     * Messages 1 and 2 are only logged. The handler also carries the delayed guide runnable, which
     * onPause clears with removeCallbacksAndMessages.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtils.logInfo("pig_handler", "msg.what : " + msg.what);
            switch(msg.what)
            {
                case 1:
                    LogUtils.logInfo("pig_player", "show loading handler");
                    break;
                case 2:
                    LogUtils.logInfo("pig_player", "hide loading");
                    break;
            }
        }
    };
     /**
      * Set once the guide is inflated, so onResume stops scheduling it again for this instance.
      */
     View guideView ;

    @Override
    protected int getLayoutId()
    {
        return R.layout.sv_recommend_layout;
    }

    @Override
    protected void initView(ViewGroup rootView)
    {
        page =1;
        viewPager = (VerticalViewPager) rootView.findViewById(R.id.vvp_content);

        // Inflated with no parent, so it has no layout params yet. Both branches end with
        // match_parent width and height before the container is moved between pages.
        videoRoomContainer = (FrameLayout) LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.sv_video_room_container, null);


        ViewGroup.LayoutParams layoutParams = videoRoomContainer.getLayoutParams();
        if (layoutParams == null)
        {
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        } else
        {
            layoutParams.width = -1;
            layoutParams.height = -1;
        }

        videoRoomContainer.setLayoutParams(layoutParams);

        // Must run after the container is inflated, because initPlayer looks up fl_video inside
        // it.
        initPlayer(true);


        // Keeps two pages on each side of the current one alive, so their views and tags stay in
        // place while paging.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // currentVideo must follow the selection here, because the transformer attaches
                // the player only to the page whose tag matches this video's id.
                currentPosition = position;
                currentVideo = pagerAdapter.getVideoInfo(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
       viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // 添加视频View到container
                ViewGroup viewGroup = (ViewGroup) page;
                // Each page's tag is unboxed as an int video id. Position is exactly 0 only when
                // the page rests centred, and the lastAttachedPosition check allows one attach per
                // selected position.
                if(currentVideo != null && ((int)viewGroup.getTag()) == currentVideo.getVideoid()
                        && position == 0 && currentPosition != lastAttachedPosition)
                {
                    LogUtils.logInfo2("SVRecommendFragment transformer","enter == "
                            + "viewGroup.getTag() \uFF1A " + viewGroup.getTag() + ":::"
                    + "curentVideoInfo.getVideoid() : " + currentVideo.getVideoid());

                    // A view can have only one parent, so the container is detached from the
                    // previous page before it is added here.
                    if(videoRoomContainer.getParent() != null && videoRoomContainer.getParent() instanceof ViewGroup)
                    {
                        ((ViewGroup) videoRoomContainer.getParent()).removeView(videoRoomContainer);
                        LogUtils.logInfo2("SVRecommendFragment transformer","removeView == ");
                    }

                    if(videoPlayer.isPlaying())
                    {
                        videoPlayer.release();
                    }
                    updateVideoSize();
                    setVideoUrl(currentVideo.getVideourl());
                    // Index 0 places the video beneath the page's other children.
                    viewGroup.addView(videoRoomContainer,0);
                    LogUtils.logInfo2("SVRecommendFragment transformer","addView == ");

                    lastAttachedPosition = currentPosition;
                }
            }
        });

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swr_pull_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider()
        {
            @Override
            public boolean canRefresh(View content) {
                // Only the first item can pull to refresh and only the last can load more, so
                // swipes in the middle of the list just page.
                return currentPosition == 0;
            }
            @Override
            public boolean canLoadMore(View content) {
                return currentPosition == pagerAdapter.getCount() - 1;
            }
        });
    }

    /**
     * Forces fl_video to fill the container, takes the app-wide player with isCreate passed
     * through, attaches it, and sets looping, the UI handler and display metrics. initView calls
     * it with true, and the reattach paths call it with false.
     */
    private void initPlayer(boolean isCreate)
    {
        final FrameLayout flContainer = (FrameLayout) videoRoomContainer.findViewById(R.id.fl_video);
        ViewGroup.LayoutParams playerLp = flContainer.getLayoutParams();
        if(playerLp == null)
        {
            playerLp = new ViewGroup.LayoutParams(-1,-1);
        }else
        {
            playerLp.width = -1;
            playerLp.height = -1;
        }
        flContainer.setLayoutParams(playerLp);

        videoPlayer = PigTvApp.getVideoPlayer(isCreate);
        videoPlayer.attachToContainer(flContainer);
        videoPlayer.getVideoView().getTextureView().setVisibility(View.VISIBLE);
        videoPlayer.setUserStopped(false);
        videoPlayer.setLooping(true);
        // Message 2 needs currentVideo to be set, because its id goes into the VIDEO_STARTED
        // LiveEvent posted on the bus.
        videoPlayer.setUiHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_id",currentVideo.getVideoid());
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_STARTED,bundle));

                        break;
                }
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        videoPlayer.setDisplayMetrics(dm);
        LogUtils.logInfo2("SVRecommendFragment", "loadVideoView == ");
    }

    /**
     * Fits the player to currentVideo. For source 1 with positive w and h, width is the larger of
     * screen width and video width, and height keeps the aspect ratio in integer math. For
     * example, a 1080 screen and a 720x1280 video give 1080 by 1080*1280/720 = 1920. Other sources
     * or missing sizes fill the parent.
     */
    private void updateVideoSize()
    {
        videoPlayer.onFullScreenChange(1);
        if(currentVideo != null)
        {
            int realWith = ScreenUtils.screenWidth;
            int realHeight = ScreenUtils.screenHeight;

            int w = currentVideo.getW();
            int h = currentVideo.getH();
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(-1, -1);
            }
            LogUtils.logError(this, "source  = " + currentVideo.getSource() +
                    "h" + currentVideo.getH() + "w" + currentVideo.getW());

            if (currentVideo.getSource() == 1 && w > 0 && h > 0) {
                float videoProportion = w / h;
                float screenProportion = realWith / realHeight;


                layoutParams.width = (realWith <= w ? w : realWith);
                layoutParams.height = layoutParams.width * h / w;
            } else {
                layoutParams.width = -1;
                layoutParams.height = -1;
            }
            videoPlayer.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void loadData()
    {
        // A new adapter is created on each loadData. The first request uses the page 1 set in
        // initView.
        pagerAdapter = new VideoPlayPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        loadRecommendList();
    }

    /**
     * Requests the current page. On code 200 with items, the list is replaced if the pager sits at
     * position 0, and items are appended otherwise. Every non-null bean ends by finishing the
     * refresh and load-more indicators.
     */
    private void loadRecommendList()
    {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "video/recommendlist")
                .addParams("page","" + page)
                .build().execute(new StringCallback()
        {
            @Override
            public void onError(Request request, Exception e) {
                showToast("服务器异常！");
                finishRefreshAndLoadMore();
            }

            @Override
            public void onResponse(Object response)
            {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                LogUtils.logInfo2("SV_RecommendList","response : " +response);
                if(response == null) {
                    showToast("服务器异常！");
                }else{
                    Gson gson = new Gson();

                    SvRecommendBean svRecommendBean = null;
                    try {
                        svRecommendBean = gson.fromJson(response, SvRecommendBean.class);
                    }catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if( svRecommendBean == null ){
                        showToast("服务器异常！");
                        return;
                    }
                    else if(svRecommendBean.getCode() == 200){
                        if(svRecommendBean.getData() != null && svRecommendBean.getData().size() > 0) {
                            LogUtils.logError(this,"----getdata----");
                            if(pagerAdapter != null)
                            {
                                if(currentPosition == 0) {
                                    // currentVideo is set before setVideos, so it names the first
                                    // item of the new list.
                                    currentVideo = svRecommendBean.getData().get(0);
                                    pagerAdapter.setVideos(svRecommendBean.getData());

                                    // With currentPosition at 0, this moves to item 1 without
                                    // animation.
                                    viewPager.setCurrentItem(currentPosition+1,false);
                                } else {
                                    pagerAdapter.addVideos(svRecommendBean.getData());
                                }
                            }
                        }else{
                            // Steps back so the next load-more asks for the same page again. For
                            // example, page 3 after onLoadMore comes back empty, page becomes 2,
                            // and the next load-more asks for 3 again. An empty refresh leaves
                            // page 0, so the next load-more asks for 1.
                            page --;
                            showToast("今天的推荐打烊了~");
                        }
                    }else{
                        if(TextUtils.isEmpty(svRecommendBean.getMessage())) {
                            showToast("获取视频失败!");
                        } else {
                            showToast(svRecommendBean.getMessage());
                        }
                    }

                }
                finishRefreshAndLoadMore();
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logError(this,"-----onHiddenChanged----");
        // Showing the tab with an empty adapter starts an automatic refresh, which runs onRefresh
        // and reloads page 1.
        if(!hidden && pagerAdapter != null && pagerAdapter.getCount() == 0)
        {
            refreshLayout.autoRefresh();
        }
        // hidden is stored before playback changes, so later onPause and onResume calls see the
        // new state.
        this.hidden = hidden;
        if (hidden) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Set by every pause, even when nothing was playing, and cleared after a replay. The resume
     * paths rebuild the player only while it is true.
     */
    private boolean needReattach = false;
    /**
     * Last URL given to the player by setVideoUrl, replayed after a reattach.
     */
    private String  pendingUrl = "";

    private void resumePlayback() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The player is rebuilt in the container before replaying, because pausePlayback may have
        // destroyed it.
        if (videoPlayer != null &&  currentVideo != null && needReattach ) {
            initPlayer(false);

            videoPlayer.playUrl(pendingUrl);
            needReattach = false;
        }
    }
    private void pausePlayback() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.destroy();
        }
        needReattach = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError(this, "onResume = " + false);
        // Reattach happens only while visible. A hidden fragment waits for onHiddenChanged(false).
        if( !hidden && currentVideo != null )
        {
            if(videoPlayer != null&& currentVideo != null && needReattach)
            {
                initPlayer(false);
                videoPlayer.playUrl(pendingUrl);
                needReattach = false;
            }
        }
        // First-watch users get the guide 500 ms after resume. Pending messages are dropped first,
        // so only one guide runnable is queued.
        if(ConfigSpHelper.getInstance().isFirstWatchShortVideo() && guideView == null){
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 500);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending guide so it cannot appear after the fragment is paused.
        handler.removeCallbacksAndMessages(null);
        LogUtils.logError(this, "onResume = " + false);
        if( !hidden)
        {
            if(videoPlayer != null && videoPlayer.isPlaying())
            {
                videoPlayer.destroy();
            }
        }
        // Set even while hidden, so the next visible resume rebuilds the player.
        needReattach = true;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is increased before the request. loadRecommendList steps it back if that page comes
        // back empty.
        page++;
        loadRecommendList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts from page 1. Refresh is only allowed at position 0, so its
        // response replaces the list.
        page = 1;
        loadRecommendList();
    }

    /**
     * 上下刷新控件是否在刷新
     * */
    public void finishRefreshAndLoadMore()
    {
        // Ends whichever indicator is running. Both checks run because either listener may have
        // started the request.
        if(refreshLayout.isLoading()){
            LogUtils.logError(this,"load");
            refreshLayout.finishLoadMore();
        }
        if(refreshLayout.isRefreshing()){
            LogUtils.logError(this,"refresh");
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Re-reads the first-watch flag, which may have changed during the 500 ms delay. The flag is
     * cleared only when the user dismisses the overlay.
     */
    private void showGuide(){
        ConfigSpHelper.getInstance().isFirstWatch();
        if(ConfigSpHelper.getInstance().isFirstWatchShortVideo()){
            guideView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.sv_room_guide_pic, null);
                    RelativeLayout guide_page1 = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
                    RelativeLayout guide_page2 = (RelativeLayout) guideView.findViewById(R.id.guide_page2);
            WindowUtils.addToggleOverlay(getActivity(), guideView, guide_page1, guide_page2, new WindowUtils.DismissCallback() {
                @Override
                public void onDismiss() {
                    ConfigSpHelper.getInstance().setFirstWatchShortVideo(false);
                }
            });
        }
    }



    /**
     * Records the URL in pendingUrl before playing, so the resume paths can restart the same
     * video.
     */
    private void setVideoUrl(String url)
    {
        pendingUrl = url;
        videoPlayer.playUrl(pendingUrl);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The shared player is destroyed with the fragment, and the bus registration from onCreate
        // is undone.
        if(videoPlayer != null)
        {
            videoPlayer.destroy();
        }
        ClientHolder.getClient().unregister(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets onLiveEvent receive MAIN_TAB_CHANGED even while the view is
        // hidden.
        ClientHolder.getClient().register(this);

    }

    @Subscribe
    public void onLiveEvent(LiveEvent event) {
        if (event != null) {
            switch (event.type) {
                // MAIN_TAB_CHANGED marks this fragment as visible only when the message is exactly
                // "isShortVideo".
                case LiveEvent.MAIN_TAB_CHANGED:
                    if(!"isShortVideo".equals(event.message)){
                        hidden = true;
                    }else{
                        hidden = false;
                    }
                    break;
            }
        }
    }
}
