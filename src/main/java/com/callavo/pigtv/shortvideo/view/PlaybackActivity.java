/*
 * Plays a recorded video file in a looping PLVideoTextureView with a play/pause toggle. Outside
 * preview mode it also shows the video's duration and size in MB. It also extracts ten thumbnails
 * on an AsyncTask into a horizontal list, from which a cover is picked. The next button hands the
 * file path and the adapter's selected bitmap to PublishShortVideoDynamicFragment. onCreate reads
 * the settings from the intent, onContentViewReady wires up the views, and initPageData sets up
 * the player and the thumbnails. onDestroy stops the player and releases the media file it shares
 * with the thumbnail task.
 */
package com.callavo.pigtv.shortvideo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.dynamic.view.PublishShortVideoDynamicFragment;
import com.callavo.pigtv.shortvideo.frame.KeyFrameAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频预览Activity
 */


public class PlaybackActivity extends BaseActivity {

    private static final String TAG = "PlaybackActivity";
    private static final int MAX_FRAME_COUNT = 10;// 从视频中截取的帧的总个数
    public static final int MODE_DEFAULT = 0;//普通模式
    public static final int MODE_PREVIEW = 1;//预览模式
    /**
     * The field is static, so every instance shares it. onCreate overwrites it from each launching
     * intent, and sets MODE_DEFAULT when the extra is absent.
     */
    private static int showMode = MODE_DEFAULT;
    private PLVideoTextureView videoView;
    private ImageView playControl;

    private String filePath, coverPath;//视频路径，封面路径
    private View nextButton;//下一步按钮
    private View cancelButton;//取消按钮
    private View topBar;//顶部栏
    private View bottomBar;//底部栏
    private View titleView;//标题
    private TextView durationView, sizeView;
    private RecyclerView frameList;
    private KeyFrameAdapter frameAdapter;
    private PLMediaFile mediaFile;
    private AsyncTask<Void, PLVideoFrame, Void> frameTask;

    private long savedPosition;
    /**
     * onCreate always replaces the initial 2, with 1 when the intent has no displayAspectRatio
     * extra.
     */
    private int displayAspectRatio = 2;
    /**
     * Both durations are set from the same media duration in initPageData. durationMs is the one
     * used for the shown time and the thumbnail timestamps.
     */
    private long totalDurationMs;// 视频的总时长
    private long durationMs;//视频的时长
    private boolean firstFrameRendered = false;


    /**
     * KeyFrameAdapter receives this same list instance. Thumbnails are appended to it on the main
     * thread as the task publishes them.
     */
    private List<Bitmap> frameBitmaps = new ArrayList<>();// 保存视频截取帧的Bitmap集合

    private PLMediaPlayer.OnVideoFrameListener videoFrameListener = new PLMediaPlayer.OnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);
        }
    };

    private PLMediaPlayer.OnAudioFrameListener audioFrameListener = new PLMediaPlayer.OnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int format, long ts) {
            Log.i(TAG, "onAudioFrameAvailable: " + size + ", " + samplerate + ", " + channel + ", " + format + ", " + ts);
        }
    };


    /**
     * Always returns true, marking each info event as handled. Only the rotation and first-render
     * cases change state; the other cases only log.
     */
    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 20001:
                    Log.i(TAG, "FPS: " + extra);
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 20002:
                    Log.i(TAG, "FPS: " + extra);
                    break;
                case 340:
                    Log.i(TAG, videoView.getMetadata().toString());
                    break;
                case 10001:
                    Log.i(TAG, "Rotation Changed: " + extra);
                    // Turns the display opposite to the reported angle: an extra of 90 sets
                    // orientation 270, and 0 gives 360.
                    videoView.setDisplayOrientation(360 - extra);
                    break;
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.i(TAG, "first video render time: " + extra + "ms");
                    firstFrameRendered = true;
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
            }
            return true;
        }
    };

    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                // This code returns false before finish, so the activity stays open. Every other
                // code finishes the activity and returns true.
                case -3:
                    Log.e(TAG, "IO Error!");
                    return false;
                case -4:
                    Log.i(TAG, "failed to seek !");
                    break;
                case -2:
                    Log.i(TAG, "failed to open player !");
                    break;
                default:
                    Log.i(TAG, "unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            Log.i(TAG, "Play Completed !");
            firstFrameRendered = false;
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            Log.i(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so showMode, filePath and displayAspectRatio
        // are already set for anything the base class runs during creation.
        showMode = getIntent().getIntExtra("showMode", MODE_DEFAULT);
        filePath = getIntent().getStringExtra("filePath");
        displayAspectRatio = getIntent().getIntExtra("displayAspectRatio", 1);
        LogUtils.logInfo(TAG, "mVideoPath: " + filePath);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        topBar = findViewById(R.id.rl_top);
        titleView = findViewById(R.id.tv_title_mid);
        bottomBar = findViewById(R.id.rl_bottom);
        nextButton = findViewById(R.id.tv_next);
        cancelButton = findViewById(R.id.tv_cancel);
        playControl = (ImageView) findViewById(R.id.iv_player_control);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("filePath", filePath);
                bundle.putString("fImgPath", coverPath);
                // The adapter's selected thumbnail goes into the Bundle as a Parcelable, next to
                // the file path.
                Bitmap bmp = frameAdapter.getSelectedBitmap();
                bundle.putParcelable("coverBmp", bmp);
                startFragmentForCode(PublishShortVideoDynamicFragment.class, bundle, true,-1);//发表动态
            }
        });
        frameList = (RecyclerView) findViewById(R.id.rv_frame);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(linearLayoutManager);
        frameList.setItemAnimator(null);
        frameAdapter = new KeyFrameAdapter(getActivity(), frameBitmaps);
        frameList.setAdapter(frameAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows what the next tap does: a pause icon while playing and a play
                // icon while paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playControl.setImageResource(R.drawable.btn_player_play);
                } else {
                    videoView.start();
                    playControl.setImageResource(R.drawable.btn_player_player_pause);
                }
            }
        });

        // initPageData also skips duration, size and thumbnails in this mode, so the hidden views
        // stay empty.
        if (showMode == MODE_PREVIEW) { /*预览模式*/
            nextButton.setVisibility(View.GONE);
            frameList.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPageData(Bundle savedInstanceState){
        durationView = (TextView) findViewById(R.id.tv_duration);
        sizeView = (TextView) findViewById(R.id.tv_size);
        videoView = (PLVideoTextureView) findViewById(R.id.video);
        videoView.setLooping(true);
        AVOptions options = new AVOptions();
        videoView.setAVOptions(options);
        videoView.setVideoPath(filePath);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnVideoFrameListener(videoFrameListener);
        videoView.setOnAudioFrameListener(audioFrameListener);
        videoView.setDisplayAspectRatio(displayAspectRatio);
        LogUtils.logInfo(TAG, "mVIDEOPath: " + filePath);
        // A non-empty path is needed, and the work is skipped in preview mode. When it is skipped,
        // mediaFile and frameTask both stay null, which the check in onDestroy depends on.
        if (!StringUtils.isEmpty(filePath) && showMode != MODE_PREVIEW) {
            mediaFile = new PLMediaFile(filePath);
            File file = new File(filePath);
            long size = file.length();
            durationMs = totalDurationMs = mediaFile.getDurationMs();
            // Only whole seconds are formatted: 15800 ms becomes 15.
            durationView.setText(KeyboardUtils.formatSeconds((int) (durationMs / 1000)));
            // Bytes are converted to megabytes and rounded half-up to two places. For example,
            // 5,500,000 bytes is 5.2452... MB and shows as "5.25M". The BigDecimal is built from
            // the float, so rounding works on the float's binary value.
            BigDecimal big = new BigDecimal(size / 1024f / 1024f);
            float shortVideoSize = big.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            sizeView.setText(shortVideoSize + "M");
            Log.i(TAG, "video duration: " + durationMs + "/" + KeyboardUtils.formatSeconds((int) (durationMs / 1000)) + "==size : " + shortVideoSize);

            loadVideoFrames();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the playback position, and onResume continues from there.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts here, so it also begins on its own when the screen is first shown.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player stops before the media file used for thumbnails is released; a thumbnail task
        // still running is cancelled and releases it once it has stopped reading.
        videoView.stopPlayback();
        // cancel(false) returns true only for a task that has not finished; onCancelled then does
        // the release. A finished task returns false, so the file is released here. mediaFile and
        // frameTask are set together in initPageData, so frameTask is non-null whenever it is
        // called here.
        if (mediaFile != null && !frameTask.cancel(false)) {
            mediaFile.release();
        }
    }


    private void loadVideoFrames() {
        // doInBackground reads from mediaFile off the main thread. onProgressUpdate and
        // onCancelled run on the main thread.
        frameTask = new AsyncTask<Void, PLVideoFrame, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // isCancelled is checked before each frame, so a cancel from onDestroy stops
                // extraction once the frame in progress is done.
                for (int i = 0; i < MAX_FRAME_COUNT && !isCancelled(); i++) {
//                    获取正确的时间戳
                    float timeScale = 1.0f * i / MAX_FRAME_COUNT;
                    long randomTimeMs = (long) (timeScale * durationMs);


                    PLVideoFrame frame = mediaFile.getVideoFrameByTime(randomTimeMs, true, 90, 160);
                    if (frame != null) {
                        LogUtils.logInfo("frameKey", "doInBackground frame : " + frame.getTimestampMs());
                    }

                    // Null frames are published too. onProgressUpdate skips them, so the list can
                    // end up with fewer than ten bitmaps.
                    publishProgress(frame);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(PLVideoFrame... values) {
                super.onProgressUpdate(values);
                final PLVideoFrame frame = values[0];
                if (frame != null) {
                    if (frameBitmaps == null) {
                        frameBitmaps = new ArrayList<>();
                    }
                    // Each frame is turned into a Bitmap here, on the main thread, one per
                    // published frame.
                    frameBitmaps.add(frame.toBitmap());
                    frameAdapter.setBitmaps(frameBitmaps);
                    LogUtils.logInfo("frameKey", "onProgressUpdate frameList : " + frameBitmaps.size());
                } else {
                    LogUtils.logInfo("frameKey", "onProgressUpdate frameList : " + "null");
                }
            }

            @Override
            protected void onCancelled() {
                // This runs on the main thread only after doInBackground has returned, so the
                // release cannot overlap a frame read.
                mediaFile.release();
            }
        };

        frameTask.execute();
    }
}
