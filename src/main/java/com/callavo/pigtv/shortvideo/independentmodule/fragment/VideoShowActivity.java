/*
 * Plays a vertically paged feed of short videos through a single player that moves into whichever
 * page is current. onCreate reads the video list and start position from the intent, builds the
 * player container, then sets up the pager. The page transformer notices when the current page
 * settles and calls attachVideo, which moves the container, asks the video/view endpoint for
 * details, updates the play fragment, sizes the player and starts the new URL. Details arrive
 * asynchronously into roomInfo and reach the fragment through handler message 1. When the source
 * type is 1, scrolling near the list end loads more videos from video/newlist and appends them to
 * videoList, the list the adapter was built with.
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
import com.alvotro.commonlib.ijkplayer.widget.media.IjkVideoViewNew;
import com.alvotro.commonlib.widget.VerticalViewPager;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.MicroVideoHallBean;
import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.VideoPagerAdapter;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the player's listener for completion, error and info events, so playback looping, error
 * teardown and cover hiding all happen in this activity.
 */
public class VideoShowActivity extends BaseActivity implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener {

    /**
     * Used as the intent key for the incoming list and also as the fragment argument key, where it
     * carries either a single Videos entry or a VideoRoomBean.VideoInfo.
     */
    public static final String EXTRA_SHOW_DATA = "live_show_data";
    public static final String ROOM_FRAGMENT_TAG = "RoomFragment";
    public static final String EXTRA_SHOW_INDEX = "live_show_index";
    private static final String TAG = "VideoShowActivity";


    private VerticalViewPager viewPager;
    protected IjkVideoViewNew player;
    private FrameLayout playerContainer;

    private ArrayList<Videos> videoList;
    private VideoPagerAdapter adapter;
    /**
     * Index of the page that last received the player container; -1 means none yet, so the first
     * page to settle always triggers an attach.
     */
    private int lastRoomIndex = -1;
    /**
     * Set once the play fragment has been committed; after that, attaches rebind the existing
     * fragment instead of replacing it.
     */
    private boolean hasAdd = false;
    private MicroVideoPlayFragment playFragment;
    private int currentIndex;
    /**
     * Latest details from video/view. It can still describe an earlier video until the next
     * response arrives, which is why every use compares its videoid with the current list entry.
     */
    private VideoRoomBean.VideoInfo roomInfo;
    private int currentVideoId = 0;
    /**
     * Page number for the next video/newlist request; it advances only after a response that
     * contains data.
     */
    private int nextPage = 0;
    /**
     * True while no loadVideo request is in flight; loadVideo clears it and both callbacks set it
     * again.
     */
    private boolean load = true;
    private boolean isDropDown = false, lastDropDown = false;
    /**
     * Taken from the intent's "from" extra; only the value 1 enables loading more videos, and it
     * is also passed on to the fragment.
     */
    private int sourceType = 0;
    /**
     * Created with no looper argument, so it is bound to the thread that builds the activity and
     * its messages run there. Message 1 pushes roomInfo into the fragment, and message 2 replays
     * the current list entry's URL.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (playFragment != null) {
                        playFragment.bindVideoInfo(roomInfo);
                    }
                    break;
                case 2:
                    startPlay(videoList.get(currentIndex).getVideourl());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    private String currentUrl;
    private int startIndex = 0;

    @Override
    protected void onPause() {
        // Pauses only when playback is active, so a stopped or unloaded player is left alone.
        if (player != null && player.isPlaying())
            player.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the player on every resume, including the first, and picks up whatever source is
        // currently set.
        if (player != null)
            player.start();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be non-empty; otherwise the activity shows a toast and closes before any
        // view or player setup.
        videoList = (ArrayList<Videos>) getIntent().getSerializableExtra(EXTRA_SHOW_DATA);
        if (videoList == null || videoList.size() <= 0) {
            showToast("获取视频出错!");
            finish();
            return;
        }
        Intent intent = getIntent();
        // Despite its key, "id" is read as the starting position in videoList: "2" starts at the
        // third entry. It must parse as an integer within the list's bounds, or parseInt or get
        // throws.
        String videoID = intent.getStringExtra("id");
        if (TextUtils.isEmpty(videoID)) {
            finish();
            return;
        }

        startIndex = Integer.parseInt(videoID);
        currentVideoId = videoList.get(startIndex).getVideoid();
        LogUtils.logInfo2("VideoShowActivity", "oncreate  = " + currentVideoId);
        // The caller passes how many pages it already fetched; a count of 2 makes the first
        // load-more request page 3.
        nextPage = intent.getIntExtra("count", 0) + 1;
        sourceType = intent.getIntExtra("from", 0);

        currentIndex = startIndex;

        // initPlayer must run first, because it finds viewPager and inflates playerContainer, and
        // setupViewPager and its transformer use both.
        initPlayer();
        setupViewPager();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // attachVideo reads screenWidth when it sizes player output for source-1 videos.
        screenWidth = ScreenUtils.screenWidth;

    }


    @Override
    protected int getLayoutId() {
        return R.layout.sv_activity_video_show;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    private AudioManager audioManager;
    private int screenWidth;

    private void setupViewPager() {
        adapter = new VideoPagerAdapter(getBaseContext(), videoList);
        viewPager.setAdapter(adapter);
        // Scroll callbacks only record the direction and may trigger loadVideo; the actual switch
        // of videos happens in the transformer below.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This branch fires when the page being scrolled in is before currentIndex and
                // lies within 3 of the list end. For example, with 10 videos, position = 7 gives 10 - 7 =
                // 3. The load flag keeps a second request from starting while one is in flight.
                if (currentIndex > position) {
                    // 向上滑动
                    if (videoList.size() - position <= 3 && load == true) {
                        lastDropDown = true;
                        isDropDown = false;
                        if (sourceType == 1) {
                            loadVideo(); // 加载更多视频
                        }
                    }
                } else if (currentIndex < position) {
                    // 向下滑动
                    lastDropDown = false;
                    isDropDown = true;
                } else if (currentIndex == position) {

                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the selected page; both the direction test above
                // and the transformer's attach check compare against it.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        // The transformer doubles as a "page settled" detector. It compares the page view's id
        // with currentIndex, so each page must carry its list position as its id.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup viewGroup = (ViewGroup) page;
                Log.w("RRRRRR", "page.id == " + page.getId() + ", position == " + position + ", mCurrentIndex == "
                        + currentIndex + ", mLastRoomIndex == " + lastRoomIndex);
                // An offset of exactly 0 means the page is fully in place, so the player switches
                // only when a swipe has finished, not while it is moving.
                if (viewGroup.getId() == currentIndex && position == 0) {
                    // The transformer runs many times for the same page, and this check against
                    // lastRoomIndex makes sure the video is attached once per page change.
                    if (currentIndex != lastRoomIndex) {
                        // Takes the shared container out of the page it sat in and shows that
                        // page's cover image again, so the page no longer shows the video once the
                        // player moves.
                        if (playerContainer.getParent() != null && playerContainer.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) playerContainer.getParent();
                            parent.removeView(playerContainer);
                            ImageView iv_bg = (ImageView) parent.findViewById(R.id.iv_bg);
                            iv_bg.setVisibility(View.VISIBLE);
                            iv_bg.bringToFront();
                            Log.w(getClass().getSimpleName() + "RRRRRR", "transformPage: 符合条件2 被完全划出去，先进行移除");
                        }
                        Log.w(getClass().getSimpleName() + "RRRRRR", "符合条件3 进行添加");
                        attachVideo(viewGroup);
                    }
                }
            }

        });
        // Jumps to the starting position without animation; the transformer then attaches the
        // player there.
        viewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * Requests details for one video by its videoid; the response is applied only when it still
     * belongs to the current page.
     */
    private void fetchVideoInfo(int id) {
        LogUtils.logInfo2("VideoShowActivity", "id : " + id);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "video/view")
                .addParams("videoid", "" + id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo2("SV_VideoShowActivity checkLiveStatus", "response : " + response);
                        Gson gson = new GsonBuilder().create();
                        VideoRoomBean baseBean = null;
                        try {
                            baseBean = gson.fromJson(response, VideoRoomBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常!");
                        }
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                // A response with null data leaves roomInfo at its previous value,
                                // and the videoid check below then rejects it if it is stale.
                                if (baseBean.getData() != null)
                                    roomInfo = baseBean.getData();
                                // The user may have swiped on before the response arrived, so the
                                // details are bound only when they match the current entry. The
                                // catch also covers roomInfo still being null. Binding waits 300
                                // ms via handler message 1.
                                try {
                                    if (videoList.get(currentIndex).getVideoid() == (roomInfo.getVideoid()))
                                        handler.sendEmptyMessageDelayed(1, 300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 依附播放器到视图
     */
    private void attachVideo(ViewGroup viewGroup) {
        Videos videoInfo = videoList.get(currentIndex);
        fetchVideoInfo(videoInfo.getVideoid());
        // The first attach creates and commits the fragment; later attaches reuse it and only
        // rebind its content.
        if (!hasAdd) {
            if (playFragment == null) {
                playFragment = new MicroVideoPlayFragment();
            }
            Bundle args = new Bundle();
            // On the first attach the fetch started just above has usually not returned, so the
            // fragment is normally built from the list entry.
            if (roomInfo == null) {
                args.putSerializable(EXTRA_SHOW_DATA, videoInfo);
            } else {
                args.putSerializable(EXTRA_SHOW_DATA, roomInfo);
            }
            args.putInt(EXTRA_SHOW_INDEX, currentIndex);
            args.putInt("from", sourceType);
            playFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.fl_show_frag, playFragment, ROOM_FRAGMENT_TAG).commit();
            hasAdd = true;
        } else {
            playFragment.resetOverlays();
            // If roomInfo already describes this video, message 1 rebinds it at once; otherwise
            // the fragment gets the list entry, and the pending fetch refines it later.
            if (playFragment != null && roomInfo != null && roomInfo.getVideoid() == videoInfo.getVideoid()) {
                handler.sendEmptyMessage(1);
            } else {
                playFragment.bindVideos(videoInfo);
            }
        }
        if (player.isPlaying()) {
            player.stopPlayback();
        }
        String videoUrl = videoInfo.getVideourl();
        ViewGroup.LayoutParams params = player.getLayoutParams();
        LogUtils.logInfo2("videoShowActivity", "source  = " + videoInfo.getSource() + "h" + videoInfo.getH() + "w" + videoInfo.getW());
        // Source-1 videos with known dimensions get a width of at least the screen width and a
        // height scaled by aspect ratio. With a 1080 px screen and a 720x1280 video, width = 1080
        // and height = 1080*1280/720 = 1920, using integer division. Any other video uses -1
        // (MATCH_PARENT) for both.
        if (videoInfo.getSource() == 1 && videoInfo.getH() > 0 && videoInfo.getW() > 0) {

            params.width = screenWidth > videoInfo.getW() ? screenWidth : videoInfo.getW();
            params.height = (params.width * videoInfo.getH()) / videoInfo.getW();
        } else {
            params.width = -1;
            params.height = -1;
        }
        player.setLayoutParams(params);
        // With an empty URL nothing is added and lastRoomIndex keeps its old value, so a later
        // transform of the same page tries again.
        if (!TextUtils.isEmpty(videoUrl)) {
            // The page's cover stays in front of the player until onInfo reports that video
            // rendering has started, which hides the first frames while loading.
            bgImage = (ImageView) viewGroup.findViewById(R.id.iv_bg);

            startPlay(videoUrl);
            viewGroup.addView(playerContainer);
            bgImage.setVisibility(View.VISIBLE);
            bgImage.bringToFront();
            lastRoomIndex = currentIndex;

        }

    }

    /**
     * Cover image of the page that currently holds the player; onInfo hides it once video frames
     * render.
     */
    ImageView bgImage;

    /**
     * Inflates the player container once; the same container and player are reused across every
     * page for the activity's lifetime.
     */
    private void initPlayer() {
        viewPager = (VerticalViewPager) findViewById(R.id.view_pager);

        playerContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.sv_video_room_container, null);
        player = (IjkVideoViewNew) playerContainer.findViewById(R.id.ijkPlayer);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
        if (roomInfo != null && videoList.get(currentIndex).getSource() == 1) {
            layoutParams.height = videoList.get(currentIndex).getH();
        } else {
            layoutParams.width = ScreenUtils.screenHeight;
        }
        layoutParams.width = ScreenUtils.screenWidth;
        player.setLayoutParams(layoutParams);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // The fragment is created here, so onKeyDown normally sees a non-null playFragment even
        // before the first attach commits it.
        playFragment = new MicroVideoPlayFragment();

    }

    /**
     * Stops any current playback and sets the new path, then starts playback 500 ms later on the
     * handler. The delayed task checks for null because releasePlayer may have cleared the field
     * in the meantime.
     */
    private void startPlay(String url) {
        LogUtils.logInfo2("videoshowactivity", "startPlay : " + url + "===isPlaying : " + player.isPlaying());
        if (player.isPlaying())
            player.stopPlayback();
        currentUrl = url;
        player.setVideoPath(currentUrl);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player == null)
                    return;
                player.start();
                if (player.getIMediaPlayer() != null) {
                    LogUtils.logInfo2("videoshowactivity", "startPlay getDataSource : " + player.getIMediaPlayer().getDataSource() + "===isPlaying : " + player.isPlaying());
                }
            }
        }, 500);
    }

    /**
     * Sets player to null after releasing it; null-checked callers such as onPause, onResume and
     * the delayed start then skip it.
     */
    public void releasePlayer() {

        if (player != null) {
            player.stopPlayback();
            player.release(true);
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.stopPlayback();
    }


    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        LogUtils.logInfo("VideoShow", "短视频播放完成");
        LogUtils.logInfo2("videoshowactivity", "onCompletion ");
        player.seekTo(0);
        player.start();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtils.logInfo2("videoshowactivity", "onError ");
        player.stopPlayback();
        if (player.getIMediaPlayer() != null) {
            LogUtils.logInfo2("videoshowactivity", "onError getDataSource : " + player.getIMediaPlayer().getDataSource());
        }
        player.releasePlayer();
        if (player.getIMediaPlayer() != null) {
            LogUtils.logInfo2("videoshowactivity", "onError release getDataSource : " + player.getIMediaPlayer().getDataSource());
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtils.logInfo2("videoshowactivity", "onInfo : " + what);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.e("VideoShowActivity", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.e("VideoShowActivity", "MEDIA_INFO_BUFFERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e("VideoShowActivity", "MEDIA_INFO_BUFFERING_END:");
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.e("VideoShowActivity", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e("VideoShowActivity", "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.e("VideoShowActivity", "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.e("VideoShowActivity", "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e("VideoShowActivity", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e("VideoShowActivity", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.e("VideoShowActivity", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.e("VideoShowActivity", "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtils.logInfo2("videoshowactivity", "MEDIA_INFO_VIDEO_RENDERING_START ");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bgImage != null)
                            bgImage.setVisibility(View.GONE);
                    }
                }, 200);
                break;

        }
        return false;
    }


    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }

    /**
     * Requests the next page of the feed. The load flag stays false until a callback resets it, so
     * scroll events cannot queue duplicate requests.
     */
    private void loadVideo() {
        load = false;
        SimpleRequestHelper.get().url(Api.getBaseURL() + "video/newlist")
                .addParams("page", "" + nextPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        load = true;
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo2("SV_VideoShowActivity getData", "response : " + response);
                        Gson gson = new GsonBuilder().create();
                        MicroVideoHallBean baseBean = null;
                        try {
                            baseBean = gson.fromJson(response, MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据解析异常!");
                        }
                        // The flag is reset before the result is checked, so a parse failure or an
                        // error code also allows the next attempt.
                        load = true;
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                if (baseBean.getData() != null && baseBean.getData().size() > 0) {
                                    ArrayList<Videos> temp = new ArrayList<>();
                                    for (int i = 0; i < baseBean.getData().size(); i++) {
                                        // Entries whose isAct is 1 are left out, so only the other
                                        // videos are appended.
                                        if (!(baseBean.getData().get(i).getIsAct() == 1)) {
                                            temp.add(baseBean.getData().get(i));
                                        }
                                    }
                                    // Results are appended only while lastDropDown is still set
                                    // from the scroll that started the request; otherwise they are
                                    // dropped, although nextPage still advances.
                                    if (lastDropDown) {
                                        videoList.addAll(temp);
                                        adapter.notifyDataSetChanged();
                                        viewPager.getAdapter().notifyDataSetChanged();
                                        lastDropDown = false;
                                    }
                                    // An empty page leaves nextPage unchanged and shows a toast,
                                    // so a later scroll near the end asks for the same page again.
                                    nextPage++;
                                } else showToast("没有更多视频啦~");
                            } else if (baseBean.getCode() == 400) {
                                if (TextUtils.isEmpty(baseBean.getMessage()))
                                    showToast("获取视频失败!");
                                else showToast(baseBean.getMessage());
                            }
                        }


                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (playFragment == null) {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playFragment.isInputPanelShown()) {
                playFragment.restorePanels();
            } else {
                finish();
            }
            return false;
        }
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                am.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_RAISE, 0);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                am.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_LOWER, 0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results arriving with request codes 10103 or 10104 are forwarded to the QQ share
        // helper; all other results are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo(this, "requestCode : " + requestCode + " resultCode: " + resultCode);
        // QQ / QZone share results
        if (requestCode == 10103 ||
                requestCode == 10104) {
            QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
