/*
 * Shows a vertical pager of short videos and moves one shared player container into whichever page
 * settles at the centre. onCreate reads the video list, start index, page count and source from
 * the Intent, and onContentViewReady inflates the container and obtains the player. initPageData
 * installs the adapter, a scroll listener that may request more videos, and a page transformer
 * that calls showVideo when the current page reaches offset 0. showVideo requests the video's
 * details, sets up or refreshes MicroVideoPlayFragment, sizes the player, starts playback and
 * attaches the container. Detail responses reach the fragment through handler message 1, and
 * onPause/onResume destroy the player and rebuild it, replaying currentUrl.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.widget.VerticalViewPager;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.MicroVideoHallBean;
import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.live.widget.VideoPlayer;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.VideoPagerAdapter;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class VideoShowActivity_videoview extends BaseActivity
{

    private static final String TAG = "VideoShowActivity";
    /**
     * Starts at -1, which no page position can equal, so the first page to settle always passes
     * the transformer's check; afterwards it holds the index that last received the player.
     */
    private int lastRoomIndex = -1;
    /**
     * False until the first showVideo commits the fragment; later calls only refresh the existing
     * fragment.
     */
    private boolean playFragmentAdded = false;
    private MicroVideoPlayFragment playFragment;
    public static final String EXTRA_SHOW_DATA = "live_show_data";
    public static final String EXTRA_SHOW_INDEX = "live_show_index";
    public static final String FRAGMENT_TAG = "RoomFragment";

    private VerticalViewPager verticalPager;

    private FrameLayout playerContainer;
    protected VideoPlayer player;
    ImageView bgImage;

    private int videoId = 0;
    private VideoRoomBean.VideoInfo roomInfo;

    /**
     * Next page number sent to video/newlist; it is seeded from the Intent's page count and
     * advances only when a page is actually appended.
     */
    private int pageNumber = 1;
    /**
     * Cleared when a load request starts and set again on response or error, so only one load is
     * in flight at a time.
     */
    private boolean canLoadMore = true;
    /**
     * Set by the scroll listener when a load is wanted; a response is appended only while this is
     * still true.
     */
    private boolean appendPending = false;
    private boolean scrolledDown = false;
    private VideoPagerAdapter adapter;
    /**
     * Intent "from" value; only 1 lets the scroll listener start a network load, and it is also
     * passed on to the fragment.
     */
    private int fromSource = 0;

    /**
     * Lets onResume rebuild the player only after a real onPause, not on the first resume after
     * creation.
     */
    private boolean paused = false;

    @Override
    protected void onPause() {
        // The player is destroyed only if it is playing; onResume obtains a fresh one with
        // initPlayer(false) and replays currentUrl.
        if(player!=null&&player.isPlaying()){
            player.destroy();;
        }
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // roomInfo is non-null only once a detail response has arrived, so no replay happens
        // before any video has loaded.
        if(player!=null&&player!=null&&roomInfo!=null&&paused){
            initPlayer(false);
            playUrl(currentUrl);
            paused = false;
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EXTRA_SHOW_DATA carries the whole list; "id" is a string holding the start position in
        // that list, not a video id.
        videos = (ArrayList<Videos>) getIntent().getSerializableExtra(EXTRA_SHOW_DATA);
        if (videos == null || videos.size() <= 0) {
            showToast("获取视频出错!");
            finish();
            // super.onCreate still runs on these early exits, and videos is left as an empty list
            // so it is not null afterwards.
            videos = new ArrayList<Videos>();
            super.onCreate(savedInstanceState);
            return;
        }
        Intent intent = getIntent();
        String startindex = intent.getStringExtra("id");
        if (TextUtils.isEmpty(startindex)) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        // parseInt throws on a non-numeric string, and get() throws when the index is outside the
        // list.
        startIndex = Integer.parseInt(startindex);
        videoId = videos.get(startIndex).getVideoid();
        LogUtils.logError(this, "oncreate  = " + videoId);
        int tempPage = intent.getIntExtra("count", 0);
        // "count" is the number of pages already loaded, so count 2 makes the next request ask for
        // page 3.
        pageNumber = tempPage + 1;
        fromSource = intent.getIntExtra("from", 0);
        // initPageData later jumps the pager to this index.
        currentIndex = startIndex;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_activity_video_show;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        bindViews();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Screen width used by showVideo to scale source-1 videos.
        screenWidth = ScreenUtils.screenWidth;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        // The adapter is built on the same list that loadMoreVideos appends to, so appended items
        // appear after notifyDataSetChanged.
        adapter = new VideoPagerAdapter(getBaseContext(), videos);
        verticalPager.setAdapter(adapter);
        verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the scroll position is below currentIndex and within 3 items of the end of
                // the list, a load is marked pending; a position above currentIndex cancels the
                // pending append.
                if (currentIndex > position) {
                    if ((videos.size() - position) <= 3 && canLoadMore) {
                        appendPending = true;
                        scrolledDown = false;
                        if (fromSource == 1) {
                            // With any other source the pending flag is set but no request is
                            // made.
                            loadMoreVideos();
                        }
                    }
                } else if (currentIndex < position) {
                    appendPending = false;
                    scrolledDown = true;
                } else if (currentIndex == position) {
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The page transformer reads currentIndex to decide which page receives the
                // player.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        verticalPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup v = (ViewGroup) page;
                Log.w("RRRRRR", "page.id == " + page.getId() + ", position == "
                        + position + ", mCurrentIndex == " + currentIndex + ", mLastRoomIndex == " + lastRoomIndex);
                // Fires only for the page whose view id equals currentIndex, at exactly offset 0,
                // and that does not already hold the player (lastRoomIndex).
                if (v.getId() == currentIndex && position == 0f && currentIndex != lastRoomIndex) {
                    ViewGroup parent = null;
                    // Detaches the container from the page that held it and shows that page's
                    // iv_bg cover again before the container moves.
                    if(playerContainer.getParent()!=null&&playerContainer.getParent() instanceof android.view.ViewGroup){
                        parent = ((android.view.ViewGroup)playerContainer.getParent());
                        parent.removeView(playerContainer);
                        ImageView bg = (ImageView) parent.findViewById(R.id.iv_bg);
                        bg.setVisibility(View.VISIBLE);
                        bg.bringToFront();
                        Log.w(this.getClass().getSimpleName() + "RRRRRR", "transformPage: 符合条件2 被完全划出去，先进行移除");
                    }
                    Log.w(this.getClass().getSimpleName() + "RRRRRR", "符合条件3 进行添加");
                    showVideo(v);
                }
            }
        });
        // Jumps without animation to the start index taken from the Intent.
        verticalPager.setCurrentItem(currentIndex, false);
    }

    /**
     * Last URL handed to playUrl; onResume replays it.
     */
    private String currentUrl = "";

    /**
     * Requests details for one video id; on success the result is stored in roomInfo and handed to
     * the fragment through handler message 1.
     */
    private void fetchVideoInfo(int id) {
        LogUtils.logInfo2(TAG, "id : " + id);
        SimpleRequestHelper.get().url(Api.getBaseURL() + "video/view")
                .addParams("videoid", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseVideoInfo((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showToast("获取视频失败!");
                    }

                    public void parseVideoInfo(String response) {
                        LogUtils.logInfo2("SV_" + TAG + " checkLiveStatus", "response : " + response);
                        Gson gson = new GsonBuilder().create();
                        VideoRoomBean data = null;
                        try {
                            data = gson.fromJson(response, VideoRoomBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常!");
                        }
                        // On a parse failure or a non-200 code, roomInfo keeps its previous value
                        // and nothing is bound.
                        if (data != null && data.getCode() == 200) {
                            if (data != null && data.getData() != null) {
                                roomInfo = data.getData();
                            }
                        } else {
                            return;
                        }
                        // Binds only if the response is for the video currently selected, so a
                        // late response for a page already scrolled away is stored but not shown;
                        // an exception (for example roomInfo still null) is caught and printed.
                        try {
                            if (videos.get(currentIndex).getVideoid() == roomInfo.getVideoid()) {
                                // The 300 ms delay is measured from the response, not from the
                                // request.
                                handler.sendEmptyMessageDelayed(1, 300);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logInfo2("SV_VideoShowActivity handler", "what : " + msg.what);
            // What 1 binds the current roomInfo into the fragment; what 2 plays the URL of the
            // video at currentIndex.
            switch (msg.what) {
                case 1:
                    if (playFragment != null)
                        playFragment.bindVideoInfo(roomInfo);
                    break;
                case 2:
                    playUrl(videos.get(currentIndex).getVideourl());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private AudioManager audioManager;

    /**
     * Called by the page transformer for the page that just settled; view is that page, which
     * receives the shared player container.
     */
    private void showVideo(ViewGroup view) {
        final Videos video = videos.get(currentIndex);
        fetchVideoInfo(video.getVideoid());
        // The first call commits the fragment with the video, index and source as arguments;
        // commit() is asynchronous, so bindVideos runs 500 ms later instead of immediately.
        if (!playFragmentAdded) {
            if (playFragment == null)
                playFragment = new MicroVideoPlayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_SHOW_DATA, video);
            bundle.putInt(EXTRA_SHOW_INDEX, currentIndex);
            bundle.putInt("from", fromSource);
            playFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_show_frag, playFragment, FRAGMENT_TAG).commit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playFragment.bindVideos(video);
                }
            }, 500);
            playFragmentAdded = true;
        } else {
            // Later calls reuse the fragment; message 1 rebinds roomInfo at once, which may still
            // describe the previous video until fetchVideoInfo's own message 1 arrives.
            playFragment.resetOverlays();
            if (playFragment != null) {
                handler.sendEmptyMessage(1);
            }
        }
        // playUrl does nothing while the player is playing, so a playing player is released before
        // the new URL is given to it.
        if(player!=null&&player.isPlaying()){
            player.release();
        }
        String url = video.getVideourl();
        ViewGroup.LayoutParams playerLayoutParams = player.getLayoutParams();
        LogUtils.logError(this, "source  = " + video.getSource() + "h" + video.getH() + "w" + video.getW());
        // For source 1 with known size, width is the larger of screen and video width, and height
        // keeps the aspect ratio with integer division: screen 1080, video 720x1280 gives
        // 1080x1920. Other cases fill the parent.
        if (video.getSource() == 1) {
            if (video.getH() > 0 && video.getW() > 0) {
                playerLayoutParams.width = screenWidth > video.getW() ? screenWidth : video.getW();
                playerLayoutParams.height = playerLayoutParams.width * video.getH() / video.getW();
            } else {
                playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        player.setLayoutParams(playerLayoutParams);
        // With an empty URL the container is not attached and lastRoomIndex is not updated, so the
        // transformer can call showVideo again for this page.
        if (!TextUtils.isEmpty(url)) {
            bgImage = (ImageView) view.findViewById(R.id.iv_bg);
            playUrl(url);
            view.addView(playerContainer);
            bgImage.setVisibility(View.GONE);
            bgImage.bringToFront();
            // Recording the index stops the transformer from re-adding the player to this page on
            // later offset-0 passes.
            lastRoomIndex = currentIndex;
        }
    }

    /**
     * The container is inflated without a parent so it can be moved from page to page.
     * playFragment is created here, so onKeyDown has a fragment before the first showVideo.
     */
    private void bindViews() {
        verticalPager = (VerticalViewPager) findViewById(R.id.view_pager);
        playerContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.sv_video_room_container, null);
        initPlayer(true);
        if (player != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            if (roomInfo != null && videos.get(currentIndex).getSource() == 1) {
                layoutParams.height = videos.get(currentIndex).getH();
            } else {
                layoutParams.width = ScreenUtils.screenWidth;
            }
            // Whichever branch ran above, the width ends up as the screen width.
            layoutParams.width = ScreenUtils.screenWidth;
            player.setLayoutParams(layoutParams);
        }
        playFragment = new MicroVideoPlayFragment();
    }

    /**
     * Gets a player from PigTvApp (isLiving is true at creation and false on resume), puts it
     * inside the container's fl_video frame, makes its texture view visible, clears the
     * user-stopped flag and gives it the current display metrics.
     */
    private void initPlayer(boolean isLiving) {
        FrameLayout video_content = (FrameLayout) playerContainer.findViewById(R.id.fl_video);
        player = PigTvApp.getVideoPlayer(isLiving);
        player.attachToContainer(video_content);
        player.getVideoView().getTextureView().setVisibility(View.VISIBLE);
        player.setUserStopped(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        player.setDisplayMetrics(dm);
    }

    private void playUrl(String url) {
        // The URL is recorded even when the player is null or already playing, so onResume can
        // replay it later.
        currentUrl = url;
        if (player != null) {
            LogUtils.logInfo2("pig_player", "url:" + url + "===isPlay:" + player.isPlaying());
            if (!player.isPlaying())
            {
                    player.playUrl(url);
            }
        }
    }

    /**
     * Sets the player's user-stopped flag; initPlayer clears it again when the player is rebuilt.
     */
    public void markUserStopped() {
        if (player != null) {
            player.setUserStopped(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player != null)
            player.destroy();
    }

    //=========data area=====
    private ArrayList<Videos> videos;
    private int currentIndex;
    private String cachedUrl;
    private int startIndex = 0;
    private int screenWidth;

    /**
     * Requests page pageNumber of video/newlist, drops entries whose isAct is 1, and appends the
     * rest to the shared list only if appendPending is still true.
     */
    private void loadMoreVideos() {
        canLoadMore = false;
        SimpleRequestHelper.get().url(Api.getBaseURL() + "video/newlist")
                .addParams("page", pageNumber + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseVideoList((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        canLoadMore = true;
                    }

                    public void parseVideoList(String response) {
                        LogUtils.logInfo2("SV_" + TAG + " getData", "response : " + response);
                        Gson gson = new GsonBuilder().create();
                        MicroVideoHallBean data = null;
                        try {
                            data = gson.fromJson(response, MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常!");
                        }
                        // Cleared before the result is examined, so any parsed response, even a
                        // failed one, allows the next load.
                        canLoadMore = true;
                        if (data != null && data.getCode() == 200) {
                            if (data.getData() != null &&
                                    data.getData().size() > 0) {
                                ArrayList<Videos> datas = new ArrayList<Videos>();
                                for (int i = 0; i < data.getData().size(); i++) {
                                    // Entries with isAct equal to 1 never enter the pager.
                                    if (data.getData().get(i).getIsAct() != 1) {
                                        datas.add(data.getData().get(i));
                                    }
                                }
                                // Results are appended only if still pending. pageNumber advances
                                // only when the page is appended.
                                if (appendPending) {
                                    videos.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                    verticalPager.getAdapter().notifyDataSetChanged();
                                    appendPending = false;
                                    pageNumber++;
                                }
                            } else {
                                if (data.getCode() == 400) {
                                    if (TextUtils.isEmpty(data.getMessage())) {
                                        showToast("获取视频失败!");
                                    } else {
                                        showToast(data.getMessage());
                                    }
                                } else {
                                    showToast("没有更多视频啦~");
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a fragment, any key closes the activity.
        if(playFragment == null) {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        // Back first closes the fragment's input panel if it is open and otherwise finishes;
        // returning false leaves the key to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playFragment.isInputPanelShown()) {
                playFragment.restorePanels();
            } else {
                finish();
            }
            return false;
        }
        // Volume keys change the music stream (showing the system volume UI) and the DTMF stream
        // by one step each; the event is still passed to super.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:// 调高声音
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                am.adjustStreamVolume(AudioManager.STREAM_DTMF,
                        AudioManager.ADJUST_RAISE, 0);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:// 降低声音
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                am.adjustStreamVolume(AudioManager.STREAM_DTMF,
                        AudioManager.ADJUST_LOWER, 0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo(this, "requestCode : " + requestCode + " resultCode: " + resultCode);
        // Only these two request codes are forwarded to QqShareHelper; other results are only
        // logged.
        if (requestCode == 10103 || requestCode == 10104) {
            QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
