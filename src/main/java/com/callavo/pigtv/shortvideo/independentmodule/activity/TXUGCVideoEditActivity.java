/*
 * Lets the user preview a recorded clip found in the local video cache, add and trim background
 * music, balance it against the clip's own sound, paint timed effects and choose a cover frame.
 * Finally it either saves a rendered copy or publishes it. initData calls loadVideo, which builds
 * the editor and preview; bindViews then starts looping playback, and each editing panel is
 * inflated from its stub on first use. playState, read and written by the playback methods,
 * decides which editor call each state change is allowed to make. The trim fields are shared by
 * the drag handles, updateTrimRange, the progress timer and the handler. On publish, the rendered
 * file goes through generateVideo, onGenerateComplete, finishEdit, publishVideo, then uploadVideo
 * and uploadCover; the upload callbacks post to the handler, which notifies the server and then
 * shares or finishes.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Request;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.transform.BitmapUtil;
import com.callavo.pigtv.shortvideo.config.MediaUtils;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.ThumbnailAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.view.AutoLocateHorizontalView;
import com.callavo.pigtv.shortvideo.independentmodule.view.MusicTrimView;
import com.callavo.pigtv.shortvideo.independentmodule.view.SVGifView;
import com.callavo.pigtv.shortvideo.independentmodule.widget.LoadingDialog;
import com.callavo.pigtv.shortvideo.view.txugc.ColorfulProgress;
import com.callavo.pigtv.shortvideo.view.txugc.EffectProgressController;
import com.callavo.pigtv.shortvideo.view.txugc.FrameExtractCallback;
import com.callavo.pigtv.shortvideo.view.txugc.FrameExtractor;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;
import com.callavo.pigtv.shortvideo.view.txugc.ThumbnailManager;
import com.callavo.pigtv.shortvideo.view.txugc.VideoProgressView;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.ui.KeyboardVisibilityWatcher;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预览，添加 BGM，截取长度和发布
 */
public class TXUGCVideoEditActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,
        PLUploadProgressListener, PLUploadResultListener,
        TXVideoEditer.TXVideoGenerateListener,
        TXVideoEditer.TXVideoPreviewListener {
    /**
     * Log tag for the Android log calls and the app's LogUtils calls in this class.
     */
    private static final String TAG = "TXUGCVideoEditActivity";
    /**
     * Period of the music progress timer; each tick advances playPositionMs by this amount, so the
     * trim bar is redrawn every 400 ms.
     */
    private static final long    PROGRESS_INTERVAL_MS  = 400;
    public static final int      MAX_DURATION_SECONDS  = 15;
    /**
     * Handler message codes for the outcome of the video upload and the server notify call; both
     * are posted from upload and network callbacks and handled on the main thread.
     */
    public static final int      MSG_UPLOAD_SUCCESS    = 1003;
    public static final int      MSG_UPLOAD_FAILED     = 1004;
    /**
     * Posted 300 ms after each extracted frame so the default cover and the cover picker list
     * catch up with ThumbnailManager.
     */
    public static final int      MSG_LOAD_COVER        = 2001;
    /**
     * Path of the chosen background music; empty or null means no music, which hides the music
     * trim button and makes the music button open the library directly.
     */
    private String musicPath;
    private String tempPath;
    /**
     * File the rendered video is written to, built in loadVideo from the record directory and
     * videoIndex, so the same clip always renders to the same name.
     */
    private String outputPath;

    private TextView    sendText;
    private TextView    effectsButton;
    private TextView    musicButton;
    private TextView    musicEditButton;
    private TextView soundButton;
    private TextView changeCoverText;

    private ImageView   shareQqButton;
    private ImageView   shareWxButton;
    private ImageView   shareWxCircleButton;
    private ImageView   shareQzoneButton;
    private ImageView   shareSinaButton;

    private ImageView   backButton;

    private ImageView   coverImage;

    private LinearLayout sendLayout;
    private LinearLayout saveLayout;

    private ViewStub    coverStub;
    private ViewStub    musicStub;
    private ViewStub    soundStub;
    private ViewStub    effectStub;

    private View        coverSettingView;
    private View        musicTrimPanel;
    private View        soundSettingView;
    private View        effectSettingView;
    private View        operationLayout;

    private EditText titleEdit;
    private FrameLayout previewContainer;

    private MusicTrimView musicTrimView;
    private TextView trimTimeText;
    private View leftHandle;
    private View rightHandle;

    /**
     * Pulls thumbnails from the recording in the background; its callbacks feed MSG_LOAD_COVER and
     * set videoInfoLoaded.
     */
    private FrameExtractor frameExtractor;
    private KeyguardManager keyguardManager;
    /**
     * Editor instance created in loadVideo for recordPath; it does preview, background music,
     * effects and final rendering, and is released in onDestroy.
     */
    private TXVideoEditer           videoEditer;
    TXVideoEditConstants.TXPreviewParam previewParam;
    /**
     * Cached entry for the clip being edited; its status, title, cover time, encode path and
     * server video id are updated here and written back to VideoCachePrefs.
     */
    private NativeVideo nativeVideo;

    private ImageView effectPlayStatusButton;
    private VideoProgressView videoProgressView;

    private RelativeLayout deleteButton;
    public View musicPopupView;
    public PopupWindow musicPopup;
    public LinearLayout popupContainer;
    public TextView musicOptionLocal;
    public TextView musicOptionClear;
    public TextView musicOptionCancel;
    private EffectProgressController effectProgressController;
    private ColorfulProgress colorfulProgress;
    private SVGifView effectSoulView;
    private SVGifView effectSplitView;
    private SVGifView effectLightWaveView;
    private SVGifView effectBlackView;

    private ImageView effectCloseButton, effectOkButton;
    ImageView musicTrimClose, musicTrimOk;
    private ImageView soundCloseButton, soundOkButton;
    private ImageView coverOkButton;

    private SeekBar soundSeekBar;

    private View coverHandlerView;
    private ImageView coverCloseButton, coverPreviewImage;
    private AutoLocateHorizontalView coverRecyclerView;
    private ThumbnailAdapter frameAdapter;

    private View soundTouchView;

    private int selectedIndex;
    private ThumbnailManager.ThumbFrame selectedFrame;
    /**
     * Backing list for the cover picker adapter; it is refilled from ThumbnailManager in place so
     * the adapter keeps the same list object.
     */
    private List<ThumbnailManager.ThumbFrame> frameList = new ArrayList<>();

    /**
     * Timer that drives the music trim progress bar; created by startBgmTimer and cancelled and
     * set to null by stopBgmTimer.
     */
    Timer                bgmTimer;
    TimerTask            bgmTimerTask;

    /**
     * Length of the background music in milliseconds, read from file metadata; set to 0 when music
     * is cleared.
     */
    private int bgmDurationMs;
    /**
     * Length of the source clip in milliseconds, taken from the editor's video info in loadVideo;
     * used as the end of every full-length play and of the render cut.
     */
    private long videoDurationMs;

    /**
     * Selected music range in milliseconds of music time, passed to setBGMStartTime; reset to 0
     * and the full music length whenever new music is picked or the trim panel is closed.
     */
    private long trimStartMs;
    private long trimEndMs;
    /**
     * Measured width of the music track view in pixels, refreshed on every layout pass; all handle
     * percentages are relative to it.
     */
    private int trimTrackWidth;
    /**
     * Trim start and end as pixel offsets inside the track, used by the handler to draw the
     * progress bar between them.
     */
    private int trimStartPx;
    private int trimEndPx;

    /**
     * Milliseconds elapsed since the progress timer was last started; written by the timer task
     * and read by MSG_PLAY_PROGRESS.
     */
    private long playPositionMs;
    /**
     * Last time shown by previewAtTime on the effect timeline.
     */
    private long previewTimeMs;

    /**
     * Handler codes: one progress redraw per timer tick, and a delayed trim reset posted when the
     * trim panel opens.
     */
    public final int MSG_PLAY_PROGRESS   = 10;
    public final int MSG_TRIM_RESET      = 11;

    /**
     * Last progress fraction drawn; -1 means none, and a repeat of the same non-zero value draws
     * the bar full and resets this to -1.
     */
    private float      lastProgress         = -1;
    /**
     * True until the first extracted frame has been set as the default cover.
     */
    private boolean firstCoverPending = true;
    /**
     * True until the music track view has drawn its tracks; the trim reset message clears it.
     */
    private boolean tracksPending = true;
    /**
     * Chosen by the save or publish button before rendering; finishEdit reads it to pick status 1
     * and upload, or status 2 and a local save.
     */
    private boolean publishMode = false;
    private float aspectRatio = 9f/16f;
    /**
     * Path of the recorded clip taken from the cache entry whose index matches videoIndex; if it
     * stays empty, loadVideo closes the activity.
     */
    String recordPath      = "";
    // 0 空闲，1 从头播放，2 恢复播放，3 暂停，4 停止，6 定位预览，8 正在生成
    private int playState           = 0;
    /**
     * Activity id read from the launching intent's "actid" extra, -1 when absent.
     */
    private int activityId = -1;
    /**
     * Set false when frame extraction starts and true when it ends; the effect and cover buttons
     * only toast while it is false and still open their panels.
     */
    private boolean videoInfoLoaded = false;

    private LoadingDialog loadingDialog;
    /**
     * Video uploader created anew for each upload call; this activity is its progress and result
     * listener.
     */
    private PLShortVideoUploader videoUploader;
    /**
     * Cover upload manager, created lazily on the first cover upload and reused afterwards.
     */
    private UploadManager uploadManager;

    /**
     * Cover key returned by the publish call; appended to the share image URL in shareToPlatform.
     */
    private String coverKey = "";
    /**
     * Base of the share image URL; the video id and coverKey are appended to it.
     */
    private String videoBaseUrl = "http://video.example/";
    // 1 QQ，2 微信，3 朋友圈，4 QQ空间，5 新浪微博，-1 不分享
    private int shareType = 1;
    /**
     * Main-thread handler that every background callback posts to, so all view and cache work
     * below runs on the UI thread; stopBgmTimer clears all of its pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 显示循环进度
                case MSG_PLAY_PROGRESS:
                    // Position in the music as a fraction of its length, using the part already
                    // played plus the trim start; example: start 10000, elapsed 2000, music 60000
                    // gives 12000/60000 = 0.2, with max 40000/60000 ≈ 0.667 for a trim end of
                    // 40000.
                    float progress = (playPositionMs + trimStartMs) * 1.f / bgmDurationMs;//配乐进度
                    float maxProgress = trimEndMs * 1.f / bgmDurationMs;
                    LogUtils.logInfo(TAG,"进度："+progress+" 最大进度： "+maxProgress+
                            " 视频播放的时间："+playPositionMs+
                            " 裁剪开始的时间 = "+trimStartMs
                            +" 配乐的时长："+bgmDurationMs);

                    // Reaching the trim end clears the bar before it is redrawn at the wrapped
                    // position.
                    if(progress >= maxProgress){
                        musicTrimView.resetProgress();
                    }

                    // Wraps a value past the trim end back into the range by taking off the end
                    // fraction and adding the start fraction; example: 0.7 becomes 0.7 − 0.667 +
                    // 0.167 = 0.2.
                    while(progress > maxProgress){
                        progress = progress-maxProgress+trimStartMs*1.f/bgmDurationMs;
                    }

                    // A repeated non-zero value draws the bar at full track width once; the next
                    // tick then draws normally again.
                    if (progress == lastProgress && progress != 0) {
                        musicTrimView.setProgress(trimStartPx, trimTrackWidth, trimEndPx);
                        lastProgress = -1;
                    } else {
                        musicTrimView.setProgress(trimStartPx, (int) (trimTrackWidth * progress), trimEndPx);
                        lastProgress = progress;
                    }

                    //循环播放
                    if(playPositionMs > videoDurationMs){
                        // Once the elapsed time passes the clip length, the clip has looped, so
                        // elapsed time is reduced by one clip length and the bar redrawn from
                        // there; example: clip 15000, elapsed 15200 becomes 200.
                        musicTrimView.resetProgress();
                        playPositionMs = playPositionMs - videoDurationMs;
                        progress = (playPositionMs+trimStartMs)*1.f/bgmDurationMs;
                        musicTrimView.setProgress(trimStartPx, (int) (progress * trimTrackWidth), trimEndPx);
                    }
                    break;
                case MSG_TRIM_RESET:
                    // Track initialisation here happens at most once.
                    if (tracksPending) {
                        musicTrimView.initTracks();
                        tracksPending = false;
                    }
                    // Posted 500 ms after the trim panel opens so the handles have been laid out
                    // and measured before the range is read from their positions.
                    updateTrimRange(false, false);
                    break;
                // Uses the first extracted frame as the cover only once; after that the cover
                // changes only through the picker.
                case MSG_LOAD_COVER:
                    if (firstCoverPending && ThumbnailManager.getInstance().getFrameList().size() > 0) {
                        selectedFrame = ThumbnailManager.getInstance().getFrameList().get(0);
                        coverImage.setImageBitmap(selectedFrame.bitmap);
                        firstCoverPending = false;
                    }
                    // The picker list is refreshed only once the cover panel exists; before that,
                    // initCoverPanel fills it on its first layout.
                    if (coverSettingView != null) {
                        frameList.clear();
                        frameList.addAll(ThumbnailManager.getInstance().getFrameList());
                        if (frameAdapter == null) {
                            frameAdapter = new ThumbnailAdapter(frameList);
                            coverRecyclerView.setAdapter(frameAdapter);
                        }else{
                            frameAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Sent after the video file upload succeeds: the clip leaves the local cache, then
                // the server is told the upload is done.
                case MSG_UPLOAD_SUCCESS:
                    if(nativeVideo!=null){
                        // Removing the entry here and re-adding it with status 2 on failure means
                        // a failed publish stays in the cache as a saved draft.
                        VideoCachePrefs.removeNativeVideo(nativeVideo);
                        LogUtils.logInfo(TAG, "nativeVideo : " + nativeVideo.getVideoid());

                        // Notify call with the server-assigned video id; any network error,
                        // unparsable body or code other than 200 falls through to
                        // MSG_UPLOAD_FAILED.
                        String url = Api.getBaseURL() + "video/notify";
                        SimpleRequestHelper.get().url(url).addParams("videoid", "" + nativeVideo.getVideoid()).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((String) response);
                            }
                            @Override
                            public void onError(Request request, Exception e) {
                                handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                            }

                            // On code 200, shareType decides between posting
                            // VIDEO_UPLOADED_TO_SHARE with the platform in a bundle and then
                            // sharing, or posting VIDEO_UPLOADED; either way the activity finishes
                            // and returns before the failure message.
                            public void handleResponse(String response) {
                                LogUtils.logInfo(TAG, "UPLOADVIDEO_SUCCESS : " + response);
                                if (!StringUtils.isEmpty(response)) {
                                    JSONObject jobj = null;
                                    try {
                                        jobj = new JSONObject(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (jobj != null) {
                                        int code = jobj.optInt("code");
                                        if (code == 200) {
                                            showToast("短视频上传成功!");
                                            // -1 means no platform was selected. VIDEO_UPLOADED is
                                            // posted instead of VIDEO_UPLOADED_TO_SHARE, and no
                                            // share starts.
                                            if(shareType != -1){
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("share_type",shareType);
                                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_UPLOADED_TO_SHARE, bundle));
                                                shareToPlatform(shareType);
                                                finish();
                                            }else{
                                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_UPLOADED));
                                                finish();
                                            }
                                            return;
                                        }
                                    }
                                }
                                handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                            }
                        });
                    }
                    break;

                // Marks the clip as status 2, puts it back in the cache and turns the loading
                // dialog into a failure tip; the send button text changes so the user can publish
                // again.
                case MSG_UPLOAD_FAILED:
                    if(nativeVideo!=null){
                        nativeVideo.setStatus(2);
                        VideoCachePrefs.addNativeVideo(nativeVideo);
                    }
                    loadingDialog.hideContent();
                    loadingDialog.showTip("发布失败  \n已保存至本地",true);
                    sendText.setText("重新发布");

                    break;
                // Posted 300 ms after updateTrimRange moves a handle automatically, so the range
                // is re-read from the handle's new position after layout.
                case 15:
                    musicTrimView.resetProgress();
                    updateTrimRange(false, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the clip named by the intent, sets up the editor and preview, starts playback through
     * bindViews and, one second later, starts thumbnail extraction; it must run before any view or
     * editor field is used.
     */
    private void loadVideo() {
        previewContainer = (FrameLayout) findViewById(R.id.editer_fl_video);

        // videoIndex identifies the clip both in the cache lookup and in the output file name.
        videoIndex = getIntent().getStringExtra("videoIndex");
        activityId = getIntent().getIntExtra("actid",-1);
        outputPath = RecordPaths.recordDir + "edited_"+videoIndex+".mp4";

        // Takes the first cached entry whose index matches; later duplicates with the same index
        // are ignored.
        for (NativeVideo cachedVideo : VideoCachePrefs.getNativeVideos()) {
            if (TextUtils.equals(cachedVideo.getVideoIndex(),videoIndex)) {
                recordPath = cachedVideo.getNativeRecordPath();
                this.nativeVideo = cachedVideo;
                break;
            }
        }
        Log.i(TAG, "editing file: "+ recordPath);

        // Without a recorded file there is nothing to edit, so the activity closes before the
        // dialog, editor or views are created.
        if(TextUtils.isEmpty(recordPath)) {
            finish();
            return;
        }else{
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);

            loadingDialog.initViews();
            // The cancel listener does nothing; cancelling the dialog does not stop a render or
            // upload in progress.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // The editor must have the video path before the duration is read and before
            // initPreview attaches the preview view.
            videoEditer = new TXVideoEditer(this);
            videoEditer.setVideoPath(recordPath);

            videoDurationMs = videoEditer.getTXVideoInfo().duration;

            // initPreview needs previewContainer and the editor; bindViews then needs
            // videoDurationMs and starts playback, so this order matters.
            initPreview();
            bindViews();
            // Extraction is delayed one second after playback starts; videoInfoLoaded is cleared
            // first so the panels report that info is still loading.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoInfoLoaded = false;
                    // The cast applies before the division, so the length passes in whole seconds;
                    // example: 15400 ms gives 15.
                    frameExtractor = new FrameExtractor(TXUGCVideoEditActivity.this, recordPath, (int) videoDurationMs / 1000, new FrameExtractCallback() {
                        @Override
                        public void onFrameExtracted() {
                            handler.sendEmptyMessageDelayed(MSG_LOAD_COVER, 300);
                        }

                        @Override
                        public void onExtractFinished() {
                            videoInfoLoaded = true;
                        }
                    });

                }
            }, 1000);
        }
    }


    /**
     * Binds the editor's preview to the video frame layout and makes this activity the preview
     * listener, so onPreviewProgress and onPreviewFinished drive looping and the effect timeline.
     */
    private void initPreview() {
        previewParam = new TXVideoEditConstants.TXPreviewParam();
        previewParam.videoView = previewContainer;
        previewParam.renderMode = 2;
        videoEditer.initWithPreview(previewParam);
        videoEditer.setTXVideoPreviewListener(this);
    }

    /**
     * Finds the main screen views, wires clicks to onClick, preselects share platform 2, shows the
     * music trim button only when music is set and at least as long as the clip, then starts
     * playback.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_edit_back);
        effectsButton = (TextView) findViewById(R.id.record_effects);
        musicButton = (TextView) findViewById(R.id.record_music);
        musicEditButton = (TextView) findViewById(R.id.record_musicedit);
        soundButton = (TextView) findViewById(R.id.record_sound);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        changeCoverText = (TextView) findViewById(R.id.tv_change_cover);
        titleEdit = (EditText) findViewById(R.id.ed_title);
        shareQqButton = (ImageView) findViewById(R.id.share_qq);
        shareWxButton = (ImageView) findViewById(R.id.share_wx);
        shareWxCircleButton = (ImageView) findViewById(R.id.share_wxc);
        shareQzoneButton = (ImageView) findViewById(R.id.share_qqzone);
        shareSinaButton = (ImageView) findViewById(R.id.share_sina);

        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        sendText = (TextView) findViewById(R.id.tv_recordedit_send);
        operationLayout = findViewById(R.id.rl_record_operation);


        coverStub = (ViewStub) findViewById(R.id.change_cover_stub);
        musicStub = (ViewStub) findViewById(R.id.music_stub);
        effectStub = (ViewStub) findViewById(R.id.effect_stub);
        soundStub = (ViewStub) findViewById(R.id.sound_stub);

        coverPreviewImage = (ImageView) findViewById(R.id.iv_select_frame);

        backButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        musicEditButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        changeCoverText.setOnClickListener(this);
        shareSinaButton.setOnClickListener(this);
        shareQqButton.setOnClickListener(this);
        shareWxButton.setOnClickListener(this);
        shareWxCircleButton.setOnClickListener(this);
        shareQzoneButton.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        // Platform 2 is selected by default, so publishing shares unless the user taps it again to
        // deselect.
        setShareSelection(2);
        sendText.setText("发布并分享");

        if(TextUtils.isEmpty(musicPath)){
            musicEditButton.setVisibility(View.GONE);
        }else{
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(musicPath);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
            bgmDurationMs = Integer.parseInt(duration);
            // Trimming only applies when the music is at least as long as the clip; shorter music
            // keeps the trim button hidden.
            if(bgmDurationMs < videoDurationMs){
                musicEditButton.setVisibility(View.GONE);
            }else{
                musicEditButton.setVisibility(View.VISIBLE);
            }
        }
        startPlayback();
    }


    /**
     * Bus subscriber; on event type 49 it asks the bottom operation layout to lay out again after
     * 500 ms, and ignores all other types.
     */
    @Subscribe
    public void onBusEvent(LiveEvent liveEvent) {
        LogUtils.logInfo(this, "-------" + liveEvent.type);
        switch (liveEvent.type) {
            case 49:
                if (operationLayout != null) {
                    operationLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            operationLayout.requestLayout();
                        }
                    }, 500);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles the music library result (result code 100) and forwards QQ share results; the bundle
     * is read only for result code 100.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new music file resets the trim range to the whole file, applies the current volume
        // balance and sets the range on the editor.
        if (resultCode == 100) {
            Bundle bundle = data.getExtras();
            String musicfile = bundle.getString("locationMusicPath");
            LogUtils.logInfo(TAG, "选择的混音文件地址：" + musicfile);
            if (!TextUtils.isEmpty(musicfile)) {
                musicPath = musicfile;

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(musicPath);
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
                bgmDurationMs = Integer.parseInt(duration);
                // Trim starts full length so earlier handle positions from other music do not
                // carry over.
                trimStartMs = 0;
                trimEndMs = bgmDurationMs;

                if(bgmDurationMs < videoDurationMs){
                    musicEditButton.setVisibility(View.GONE);
                }else{
                    musicEditButton.setVisibility(View.VISIBLE);
                }

                videoEditer.setBGM(musicPath);
                applyBgmVolume();
                videoEditer.setBGMStartTime(trimStartMs,trimEndMs);
            }
        }
        LogUtils.logInfo(this, "requestCode : "+requestCode+" resultCode: "+resultCode);
        // These two request codes belong to the QQ share flow and are handed to its helper
        // unchanged.
        if(requestCode == 10103 || requestCode == 10104){
            QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tears down in order: progress timer, playback, generate listener, any running render, then
     * the editor itself, followed by the shared thumbnail cache and the extractor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopBgmTimer();
        if (videoEditer != null) {
            stopPlayback();
            // The generate listener is cleared before cancel and release, so this activity stops
            // receiving generate callbacks.
            videoEditer.setVideoGenerateListener(null);
            videoEditer.cancel();
            videoEditer.release();
        }
        // ThumbnailManager is a shared singleton, so its frames are cleared here or the next edit
        // screen would start with this clip's thumbnails.
        ThumbnailManager.getInstance().clear();
        if (frameExtractor != null) frameExtractor.release();
    }

    /**
     * Plays the whole clip from the start; the editor calls onPreviewFinished at the end, and the
     * clip loops from there.
     */
    public void startPlayback() {
        startPlayRange(0, videoDurationMs);
    }

    /**
     * Stops any current playback first so the editor restarts the whole clip, used after the music
     * range changes.
     */
    public void restartPlayback() {
        stopPlayback();
        startPlayRange(0, videoDurationMs);
    }

    /**
     * Every fresh start goes through here and sets state 1, whatever state it was in before.
     */
    public void startPlayRange(long startPositionMs, long endPositionMs) {
        videoEditer.startPlayFromTime(startPositionMs, endPositionMs);
        playState = 1;
    }

    /**
     * Only a paused player (state 3) is resumed; calls in any other state are ignored.
     */
    public void resumePlayback() {
        if (playState == 3) {
            videoEditer.resumePlay();
            playState = 2;
        }
    }

    /**
     * Pauses only while playing from the start (1) or after a resume (2); in state 6 or 8 this
     * does nothing.
     */
    public void pausePlayback() {
        if (playState == 2 || playState == 1) {
            videoEditer.pausePlay();
            playState = 3;
        }
    }

    /**
     * Stops only from states 1 to 4, so a render in progress (8) or a seek preview (6) is left
     * alone.
     */
    public void stopPlayback() {
        if (playState == 2
                || playState == 1
                || playState == 4
                || playState == 3) {
            videoEditer.stopPlay();
            playState = 4;
        }
    }

    /**
     * From stopped, idle or seek-preview it starts the given range; from paused it resumes where
     * it left off and ignores the range.
     */
    public void playSegment(long startPositionMs, long endPositionMs) {
        if (playState == 4 || playState == 0 || playState == 6) {
            startPlayRange(startPositionMs, endPositionMs);
        } else if (playState == 3){
            resumePlayback();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_activity_record_edit;
    }

    /**
     * Sets full screen, attaches the keyboard watcher and gets the keyguard service before
     * loadVideo; onResume relies on keyguardManager being set here.
     */
    @Override
    protected void initData() {
        super.initData();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        KeyboardVisibilityWatcher.attach(this);
        keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        loadVideo();
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if it was paused and the screen is not on the lock screen, so
        // unlocking later does not start sound early.
        if (!keyguardManager.inKeyguardRestrictedInputMode() && playState == 3) {
            resumePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        // A render cannot continue in the background, so leaving the screen while rendering
        // cancels it and resets the state to idle.
        if (playState == 8) {
            cancelGenerate();
        }
    }

    /**
     * Renders the whole clip with the current music, volume and effects to outputPath; progress
     * and result arrive through onGenerateProgress and onGenerateComplete.
     */
    private void generateVideo() {
        stopPlayback();
        playState = 8;
        // The cut always covers 0 to the full length; only the music is trimmed, never the video.
        videoEditer.setCutFromTime(0, videoDurationMs);
        videoEditer.setVideoGenerateListener(this);
        // Reflection sets the editor's private mPreProcessStart field to false before rendering;
        // if the field is not found, the exception is swallowed and rendering goes ahead.
        try {
            Field declaredField = TXVideoEditer.class.getDeclaredField("mPreProcessStart");
            declaredField.setAccessible(true);
            declaredField.set(videoEditer,false);
            declaredField.setAccessible(false);
        } catch (Exception e) {

        }

        // Renders with mode argument 3 into outputPath.
        videoEditer.generateVideo(3, outputPath);
    }

    /**
     * Acts only during a render; it sets the idle state before asking the editor to cancel.
     */
    private void cancelGenerate() {
        if (playState == 8) {
            playState = 0;
            if (videoEditer != null) videoEditer.cancel();
        }
    }

    /**
     * Called after a successful render: records the rendered path, status (1 publish, 2 saved),
     * and title in the cache, then on the UI thread either starts publishing or reports the saved
     * path.
     */
    public void finishEdit() {
        nativeVideo.setNativeEncordPath(outputPath);
        if (publishMode) {
            nativeVideo.setStatus(1);
        } else {
            nativeVideo.setStatus(2);
        }
        nativeVideo.setTitle(titleEdit.getText().toString());
        VideoCachePrefs.addNativeVideo(nativeVideo);


        // onGenerateComplete may arrive off the main thread, so the dialog and network start are
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (publishMode) {
                    loadingDialog.showTip("正在上传",false);
                    loadingDialog.showProgress( "0%");
                    loadingDialog.show();
                    publishVideo(nativeVideo.getNativeEncordPath(), titleEdit.getText().toString(), nativeVideo.getCoverTime(), musicPath);
                } else {
                    loadingDialog.dismiss();
                    showToast("视频已保存至"+outputPath);
                }

            }
        });
    }
    /**
     * Shows the selected icon only for the given platform, 1 to 5, and stores it; -1 shows every
     * icon unselected and means no share after publishing.
     */
    private void setShareSelection(int shareType){
        shareQqButton.setImageResource(shareType == 1 ? R.drawable.sv_share_qq_s : R.drawable.sv_share_qq_n);
        shareWxButton.setImageResource(shareType == 2 ? R.drawable.sv_share_wx_s : R.drawable.sv_share_wx_n);
        shareWxCircleButton.setImageResource(shareType == 3 ? R.drawable.sv_share_wxc_s : R.drawable.sv_share_wxc_n);
        shareQzoneButton.setImageResource(shareType == 4 ? R.drawable.sv_share_qqzone_s : R.drawable.sv_share_qqzone_n);
        shareSinaButton.setImageResource(shareType == 5 ? R.drawable.sv_share_sina_s : R.drawable.sv_share_sina_n);
        this.shareType = shareType;
    }
    /**
     * Central click handler for the main screen, the share toggles, and the cover and effect panel
     * buttons wired to this activity.
     */
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped by ClickGuard, so a double tap on publish does not start
        // two renders.
        if (ClickGuard.isFastClick()) return;

        switch (view.getId()) {
            case R.id.iv_edit_back:
                finish();
                break;
            case R.id.record_effects:
                if (!videoInfoLoaded) showToast("请稍等，正在加载视频信息");
                showEffectPanel();
                break;
            case R.id.record_music:
                // With no music yet, the library opens directly with request code 100; otherwise a
                // popup offers changing or clearing the music.
                if(TextUtils.isEmpty(musicPath)){
                    Intent intent = new Intent(TXUGCVideoEditActivity.this, MusicLibraryActivity.class);
                    startActivityForResult(intent, 100);
                }else{
                    initPopupWindow(view);
                }
                break;
            case R.id.record_musicedit:
                showMusicTrim();
                break;
            case R.id.record_sound:
                showSoundPanel();
                break;
            case R.id.tv_change_cover:
                if (!videoInfoLoaded) showToast("请稍等，正在加载视频信息");
                showCoverPanel();
                break;
            case R.id.share_qq:{
                if(shareType == 1){//已选中时再次点击则取消
                    setShareSelection(-1);
                }else{
                    setShareSelection(1);
                }
                break;
            }
            case R.id.share_wx:{
                if(shareType == 2){
                    setShareSelection(-1);
                }else{
                    setShareSelection(2);
                }
                break;
            }
            case R.id.share_wxc:{
                if(shareType == 3){
                    setShareSelection(-1);
                }else{
                    setShareSelection(3);
                }
                break;
            }
            case R.id.share_qqzone:{
                if(shareType == 4){
                    setShareSelection(-1);
                }else{
                    setShareSelection(4);
                }
                break;
            }
            case R.id.share_sina:{
                if(shareType == 5){
                    setShareSelection(-1);
                }else{
                    setShareSelection(5);
                }
                break;
            }
            // Save and publish differ only in publishMode; both show the processing dialog and
            // render the same way.
            case R.id.ll_save:
                publishMode = false;
                loadingDialog.showTip("正在处理",false);

                loadingDialog.show();

                publishMode = false;
                generateVideo();
                break;
            case R.id.ll_send:
                publishMode = true;
                loadingDialog.showTip("正在处理",false);
                loadingDialog.show();
                generateVideo();
                break;

            case R.id.cover_close:
                hideCoverPanel();
                break;
            case R.id.cover_ok:
                // Confirming does nothing until a frame has been chosen or set as the default
                // cover.
                if (selectedFrame != null) {
                    // Cover time is stored in seconds; example: a frame at 2500 ms is saved as
                    // 2.5.
                    nativeVideo.setCoverTime(selectedFrame.timeMs / 1000f);
                    VideoCachePrefs.addNativeVideo(nativeVideo);
                    hideCoverPanel();
                }
                break;

            case R.id.effect_close:
            case R.id.effect_ok:
                hideEffectPanel();
                break;
            // Play button on the effect panel: pauses when playing, resumes when paused, restarts
            // when stopped, and after a seek plays from the timeline position to the end.
            case R.id.effect_playstatus:
                if (playState == 1 || playState == 2) {
                    pausePlayback();
                    effectPlayStatusButton.setImageResource(R.drawable.sv_ic_play);
                } else if (playState == 3) {
                    resumePlayback();
                    effectPlayStatusButton.setImageResource(R.drawable.sv_ic_pause);
                } else if (playState == 4) {
                    startPlayback();
                    effectPlayStatusButton.setImageResource(R.drawable.sv_ic_pause);
                } else if (playState == 6) {
                    playSegment(effectProgressController.getCurrentTimeMs(), videoDurationMs);
                    effectPlayStatusButton.setImageResource(R.drawable.sv_ic_pause);
                }
                break;
            case R.id.motion_rl_delete:
                deleteLastEffect();
                break;

        }
    }

    /**
     * Inflates the sound panel from its stub on first use and reuses it later; the bottom action
     * bar is hidden while the panel is shown.
     */
    private void showSoundPanel() {
        if (soundSettingView == null) {
            soundStub.setLayoutResource(R.layout.sv_record_sound_setting);
            soundSettingView = soundStub.inflate();
            initSoundPanel(soundSettingView);
        }
        soundSettingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        soundSettingView.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Visibility set on an inflated ViewStub passes to the panel it inflated, so this hides the
     * panel and brings back the bottom action bar.
     */
    private void hideSoundPanel() {
        if (soundStub != null) {
            soundStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            soundStub.setVisibility(View.GONE);
        }
        operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the panel's close, confirm and background taps to hide it, and routes slider changes
     * into bgmVolumePercent and the editor.
     */
    private void initSoundPanel(View view) {
        soundTouchView = view.findViewById(R.id.sound_touch);
        soundCloseButton = (ImageView) view.findViewById(R.id.sound_close);
        soundOkButton = (ImageView) view.findViewById(R.id.sound_ok);
        soundSeekBar = (SeekBar) view.findViewById(R.id.solo_seekbar);

        soundTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoundPanel();
            }
        });

        soundCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoundPanel();
            }
        });
        soundOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoundPanel();
            }
        });
        soundSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                bgmVolumePercent = i;
                applyBgmVolume();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starts the slider in the middle and applies it at once, so music and original sound
        // begin at equal volume.
        soundSeekBar.setProgress(50);
        applyBgmVolume();
    }

    /**
     * Splits volume between the two tracks from one 0 to 100 value: video gets p/100 and music
     * gets the rest; example: 80 gives video 0.8 and music 0.2.
     */
    private void applyBgmVolume() {
        videoEditer.setBGMVolume(1 - bgmVolumePercent / 100f);
        videoEditer.setVideoVolume(bgmVolumePercent / 100f);
    }


    /**
     * True while the effect panel is open; preview callbacks then drive the effect timeline
     * instead of looping the clip.
     */
    private boolean inEffectMode = false;
    /**
     * Stops playback so effects are applied from a known position, inflates the panel once, and
     * shows the delete button only if marks already exist.
     */
    private void showEffectPanel() {
        stopPlayback();

        inEffectMode = true;
        if (effectSettingView == null) {
            effectStub.setLayoutResource(R.layout.sv_record_effect_setting);
            effectSettingView = effectStub.inflate();
            initEffectPanel(effectSettingView);
        }
        effectSettingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        effectSettingView.setVisibility(View.VISIBLE);

        updateEffectMarks();

        operationLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Closing the panel restarts playback from the start with the effects applied, then turns
     * effect mode off.
     */
    private void hideEffectPanel() {
        if (effectStub != null) {
            effectStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            effectStub.setVisibility(View.GONE);
        }
        operationLayout.setVisibility(View.VISIBLE);
        startPlayback();
        inEffectMode = false;
    }

    /**
     * Finds the four effect buttons, loads their animated previews from drawable resources, and
     * routes their touches to onTouch and their clicks to onClick.
     */
    private void initEffectPanel(View view) {
        effectPlayStatusButton = (ImageView) view.findViewById(R.id.effect_playstatus);
        videoProgressView = (VideoProgressView) view.findViewById(R.id.editer_video_progress_view);
        effectSoulView = (SVGifView) view.findViewById(R.id.btn_soul);
        effectSplitView = (SVGifView) view.findViewById(R.id.btn_split);
        effectLightWaveView = (SVGifView) view.findViewById(R.id.btn_light_wave);
        effectBlackView = (SVGifView) view.findViewById(R.id.btn_black);
        effectCloseButton = (ImageView) view.findViewById(R.id.effect_close);
        effectOkButton = (ImageView) view.findViewById(R.id.effect_ok);
        deleteButton = (RelativeLayout) view.findViewById(R.id.motion_rl_delete);

        int soulResId = MediaUtils.getDrawableId("sv_effect_soul");
        int splitResId = MediaUtils.getDrawableId("sv_effect_split");
        int lightResId = MediaUtils.getDrawableId("sv_effect_light_wave");
        int blackResId = MediaUtils.getDrawableId("sv_effect_black");

        // Builds resource URIs from the looked-up drawable ids so the image loader can load them
        // like any other URI.
        Uri soulUri = Uri.parse("res://com.callavo.pigtv/" + soulResId);
        Uri splitUri = Uri.parse("res://com.callavo.pigtv/" + splitResId);
        Uri lightResUri = Uri.parse("res://com.callavo.pigtv/" + lightResId);
        Uri blackUri = Uri.parse("res://com.callavo.pigtv/" + blackResId);

        MediaUtils.loadFittedImage(effectSoulView, soulUri);
        MediaUtils.loadFittedImage(effectSplitView, splitUri);
        MediaUtils.loadFittedImage(effectLightWaveView, lightResUri);
        MediaUtils.loadFittedImage(effectBlackView, blackUri);

        effectPlayStatusButton.setOnClickListener(this);
        effectSoulView.setOnTouchListener(this);
        effectSplitView.setOnTouchListener(this);
        effectLightWaveView.setOnTouchListener(this);
        effectBlackView.setOnTouchListener(this);

        deleteButton = (RelativeLayout) view.findViewById(R.id.motion_rl_delete);
        deleteButton.setOnClickListener(this);

        effectCloseButton.setOnClickListener(this);
        effectOkButton.setOnClickListener(this);

        this.initEffectProgress();
    }

    /**
     * Sets up the effect timeline: the thumbnail strip and controller share one width (screen
     * width minus 80 dp), and the colour mark layer is sized to the controller's total width.
     */
    private void initEffectProgress() {
        Point viewSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(viewSize);
        // Example: a 1080 px wide screen with 80 dp equal to 240 px gives a 840 px timeline.
        int screenWidth = viewSize.x - UiUtils.dp2px(PigTvApp.getAppContext(), 80);

        videoProgressView.setViewWidth(screenWidth);


        List<Bitmap> bitmaps = ThumbnailManager.getInstance().getBitmapList();
        videoProgressView.setThumbnailData(bitmaps);

        // The controller maps time between 0 and videoDurationMs to positions on the strip and
        // reports drags through progressSeekListener.
        effectProgressController = new EffectProgressController(videoDurationMs);
        effectProgressController.setVideoProgressView(videoProgressView);
        effectProgressController.setProgressSeekListener(progressSeekListener);
        effectProgressController.setViewWidth(screenWidth);

        colorfulProgress = new ColorfulProgress(this);
        int progressHeight = getResources().getDimensionPixelOffset(R.dimen.sv_video_progress_height);
        colorfulProgress.init(effectProgressController.getTotalWidth(), progressHeight);
        effectProgressController.addColorfulProgress(colorfulProgress);
    }

    /**
     * Dragging the timeline shows the frame at the dragged time; when the drag ends the play
     * button shows play, since playback is paused.
     */
    private EffectProgressController.ProgressSeekListener progressSeekListener = new EffectProgressController.ProgressSeekListener() {
        @Override
        public void onVideoProgressSeek(long time) {
            TXCLog.i(TAG, "onVideoProgressSeek, currentTimeMs = " + time);
            previewAtTime(time);
        }

        @Override
        public void onVideoProgressSeekFinish(long time) {
            TXCLog.i(TAG, "onVideoProgressSeekFinish, currentTimeMs = " + time);
            previewAtTime(time);
            effectPlayStatusButton.setImageResource(R.drawable.sv_ic_play);
        }
    };

    /**
     * Pauses any playback, shows the single frame at the given time and enters state 6, from which
     * playSegment or the play button continue from that time.
     */
    public void previewAtTime(long time) {
        pausePlayback();
        videoEditer.previewAtTime(time);
        previewTimeMs = time;
        playState = 6;
    }

    /**
     * Inflates the cover picker on first use and reuses it; the bottom action bar is hidden while
     * it is shown.
     */
    private void showCoverPanel() {
        if (coverSettingView == null) {
            coverStub.setLayoutResource(R.layout.sv_record_cover_setting);
            coverSettingView = coverStub.inflate();
            initCoverPanel(coverSettingView);
        }
        coverSettingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        coverSettingView.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up a horizontal frame strip whose centred item becomes the cover, sized on the first
     * layout so seven thumbnails fit across.
     */
    private void initCoverPanel(View view) {
        coverHandlerView = view.findViewById(R.id.handler_view);
        coverCloseButton = (ImageView) view.findViewById(R.id.cover_close);
        coverOkButton = (ImageView) view.findViewById(R.id.cover_ok);
        coverCloseButton.setOnClickListener(this);
        coverOkButton.setOnClickListener(this);
        coverRecyclerView = (AutoLocateHorizontalView) view.findViewById(R.id.recyleview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        coverRecyclerView.setLayoutManager(llm);

        coverRecyclerView.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {

            private int lastPosition = -1;

            @Override
            public void onSelectedPositionChanged(int pos) {
                LogUtils.logInfo(TAG, "pos:" + pos);
                // Repeated reports of the same position are ignored, so the images are set only
                // when the centred frame changes.
                if (lastPosition != pos) {
                    if (coverPreviewImage.getVisibility() != View.VISIBLE) {
                        coverPreviewImage.setVisibility(View.VISIBLE);
                    }
                    selectedFrame = frameList.get(pos);
                    coverPreviewImage.setImageBitmap(selectedFrame.bitmap);
                    coverImage.setImageBitmap(selectedFrame.bitmap);
                    lastPosition = pos;
                }
            }
        });
        // Runs once after the first layout, when the strip's width is known; the listener removes
        // itself at once.
        coverRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                coverRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = coverRecyclerView.getWidth();
                // Seven cells across; example: a 700 px strip gives 100 px square cells, and the
                // selection frame is 100 px plus 3 dp so it outlines a cell.
                int coverWidth = width / 7;

                FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams) coverHandlerView.getLayoutParams();
                coverLayoutParams.width = coverWidth + UiUtils.dp2px(PigTvApp.getAppContext(), 3);
                coverLayoutParams.height = coverLayoutParams.width;
                coverHandlerView.setLayoutParams(coverLayoutParams);

                FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) coverRecyclerView.getLayoutParams();
                recyclerViewLayoutParams.height = coverWidth;
                coverRecyclerView.setLayoutParams(recyclerViewLayoutParams);

                // Fills the list from the frames extracted so far; later frames arrive through
                // MSG_LOAD_COVER.
                frameList.clear();
                frameList.addAll(ThumbnailManager.getInstance().getFrameList());
                if (frameAdapter == null) {
                    frameAdapter = new ThumbnailAdapter(frameList);
                    coverRecyclerView.setAdapter(frameAdapter);
                }else{
                    frameAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hides the picker and its preview image; the chosen cover shown on the main screen stays.
     */
    private void hideCoverPanel() {
        if (coverStub != null) {
            coverStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            coverStub.setVisibility(View.GONE);
        }
        coverPreviewImage.setVisibility(View.GONE);
        operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the video file upload with the key and token from the publish response, in the zone
     * Api names; this activity gets progress and result callbacks.
     */
    private void uploadVideo(String itemPath, String videoKey, String mUploadToken) {
        LogUtils.logInfo(TAG, "TXUGCVideoEditActivity uploadVideo videoPath : " + itemPath + "==" + "key ： " + videoKey);
        PLUploadSetting setting = new PLUploadSetting();
        setting.setZone(Api.getUploadZone());
        videoUploader = new PLShortVideoUploader(getApplicationContext(), setting);
        videoUploader.setUploadProgressListener(this);
        videoUploader.setUploadResultListener(this);
        videoUploader.startUpload(itemPath, videoKey, mUploadToken);
    }

    /**
     * Registers the video with the server, then starts the file and cover uploads with the keys
     * and tokens it returns; any failed request or response posts MSG_UPLOAD_FAILED.
     */
    public void publishVideo(final String videoPath, String title, float videoTime, String music) {
        // The music id is the file name up to its first underscore; example: ".../123_song.mp3"
        // gives "123". No music sends an empty id.
        String musicid = "";
        if (!TextUtils.isEmpty(music)) {
            String fileName = music.substring(music.lastIndexOf("/") + 1);
            musicid = fileName.substring(0, fileName.indexOf("_"));
        }
        String url = Api.getBaseURL() + "video/publish";
        String importVideo = "";
        if (nativeVideo!=null && !TextUtils.isEmpty(nativeVideo.getImportVideo())) {
            importVideo = nativeVideo.getImportVideo();
        }
        SimpleRequestHelper.get().url(url)
                .addParams("desc",title)
                .addParams("musicid", musicid)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            @Override
            public void onError(Request request, Exception e) {
                showToast("网络异常！上传短视频失败！");
                Message message = handler.obtainMessage();
                message.what = MSG_UPLOAD_FAILED;
                handler.sendMessage(message);
                LogUtils.logInfo("publish Video","onError");
            }
            public void handleResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo("publish Video","response : "+response.toString());
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // Success requires code 200 with a data object holding videoid; the video
                        // id is kept on the cache entry for the notify call and share links.
                        if (jobj.has("code")) {
                            if (jobj.getInt("code") == 200) {
                                if(jobj.has("data")){

                                    JSONObject datajobj = jobj.optJSONObject("data");

                                    if(datajobj.has("videoid")){
                                        coverKey = datajobj.optString("coverkey");
                                        LogUtils.logInfo(TAG,"videoid : "+datajobj.optString("videoid"));
                                        nativeVideo.setVideoid(Long.parseLong(datajobj.optString("videoid")));
                                        LogUtils.logInfo(TAG, "content publish suc");
                                        // Video and cover uploads start together; only the video
                                        // upload result decides success, while the cover result is
                                        // only logged.
                                        uploadVideo(videoPath, datajobj.optString("videokey"),datajobj.optString("videotoken"));
                                        uploadCover(datajobj.optString("videoid"),datajobj.optString("covertoken"),datajobj.optString("coverkey"));
                                    }
                                }

                            } else if(jobj.has("message")){
                                    showToast((TextUtils.isEmpty(jobj.getString("message")) ? "上传短视频失败" : jobj.getString("message")) + "  错误码" + jobj.getInt("code"));
                                Message message = handler.obtainMessage();
                                message.what = MSG_UPLOAD_FAILED;
                                handler.sendMessage(message);
                            }
                        }else {
                            showToast((TextUtils.isEmpty(jobj.getString("message")) ? "上传短视频失败" : jobj.getString("message")) + "  错误码" + jobj.getInt("code"));
                            Message message = handler.obtainMessage();
                            message.what = MSG_UPLOAD_FAILED;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据解析异常！上传短视频失败");
                        Message message = handler.obtainMessage();
                        message.what = MSG_UPLOAD_FAILED;
                        handler.sendMessage(message);
                    }
                } else {
                    showToast("上传短视频失败");
                    Message message = handler.obtainMessage();
                    message.what = MSG_UPLOAD_FAILED;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Encodes a bitmap as PNG bytes in memory; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public byte[] bitmapToPng(Bitmap b) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
    private void uploadCover(String videoId,String token,String key){
        LogUtils.logInfo(TAG,"TXUGCVideoEditActivity upload img videoid : "+videoId+"==key ： "+key);
        // The cover is uploaded only when a frame was picked or defaulted. videoId is used only
        // in the log.
        if(selectedFrame != null && selectedFrame.bitmap != null){
            if(uploadManager == null){
                // The upload manager is created once, in the upload zone that Api names, and reused.
                Configuration config = new Configuration.Builder()
                        .zone(Api.getUploadZone())
                        .build();
                uploadManager = new UploadManager(config);
            }

            // The selected frame is compressed by BitmapUtil with 450 before PNG encoding, and is
            // uploaded under the key and token from the publish response.
            uploadManager.put(bitmapToPng(BitmapUtil.compressToSize(selectedFrame.bitmap,450d)), key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Status 200 logs the stored key; any other status logs the response
                            // info, and the publish flow goes on either way.
                            if(info.statusCode == 200) {
                                try {
                                    LogUtils.logInfo(TAG,"TXUGCVideoEditActivity upload img key : "+response.getString("key"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                LogUtils.logInfo(TAG,"responseInfo : "+info.toString());
                            }
                        }
                    }, null);
        }

    }


    /**
     * Shows upload progress on the UI thread as a whole number; example: 0.374 shows "37", with no
     * percent sign, unlike render progress.
     */
    @Override
    public void onUploadProgress(String path, final double percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.showProgress((int)(percent*100)+"");
            }
        });
        LogUtils.logInfo(TAG, "短视频上传路径：" + path + "  上传进度：" + percent);

    }

    /**
     * Closes the dialog on the UI thread and hands off to MSG_UPLOAD_SUCCESS, which still has to
     * confirm with the server before the upload counts as done.
     */
    @Override
    public void onUploadVideoSuccess(final JSONObject jsonObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        });

        LogUtils.logInfo(TAG, "短视频上传成功：" + jsonObject.toString());
        Message message = handler.obtainMessage();
        message.what = MSG_UPLOAD_SUCCESS;
        handler.sendMessage(message);
    }

    /**
     * Any upload failure goes through MSG_UPLOAD_FAILED, which keeps the clip as a local draft.
     */
    @Override
    public void onUploadVideoFailed(int statusCode, String msg) {
        LogUtils.logInfo(TAG, "短视频上传失败：" + msg + "  错误码：" + statusCode);
        Message message = handler.obtainMessage();
        message.what = MSG_UPLOAD_FAILED;
        handler.sendMessage(message);
    }
    /**
     * Shows the music options popup; the view and window are built once, while the click listeners
     * are set again on each call.
     */
    public void initPopupWindow(View view) {
        if (musicPopupView == null) {
            LayoutInflater inflater = getLayoutInflater();
            musicPopupView = inflater.inflate(R.layout.sv_popupwindow_recordmusic, null);
        }
        if (musicPopup == null) {
            musicPopup = new PopupWindow(musicPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            musicPopup.setFocusable(true);
            // A background drawable lets touches outside the popup close it along with outside
            // touchable.
            musicPopup.setBackgroundDrawable(new BitmapDrawable());
            musicPopup.setOutsideTouchable(true);

            popupContainer = (LinearLayout) musicPopupView.findViewById(R.id.ll_pop);
            musicOptionLocal = (TextView) musicPopupView.findViewById(R.id.tv_01);
            musicOptionClear = (TextView) musicPopupView.findViewById(R.id.tv_02);
            musicOptionCancel = (TextView) musicPopupView.findViewById(R.id.tv_cancel);

        }
        // Tapping the dimmed container outside the options closes the popup.
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
            }
        });
        musicOptionLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
                Intent intent = new Intent(TXUGCVideoEditActivity.this, MusicLibraryActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        // Clearing music removes it from the editor and hides trimming; bgmDurationMs is zeroed so
        // later checks treat the clip as having no music.
        musicOptionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
                musicPath = "";
                bgmDurationMs = 0;
                musicEditButton.setVisibility(View.GONE);
                videoEditer.setBGM(null);
            }
        });
        musicOptionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
            }
        });

        musicPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);//显示位置

    }

    /**
     * Inflates the trim panel once, and on every opening resets the handles to full range and
     * restarts the track and progress logic.
     */
    private void showMusicTrim() {
        if (musicTrimPanel == null) {
            musicStub.setLayoutResource(R.layout.sv_record_music_trim);
            musicTrimPanel = musicStub.inflate();
            initMusicTrimPanel(musicTrimPanel);
        }
        initTrimListeners();

        musicTrimPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        musicTrimPanel.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the trim panel and stops the progress timer, which also drops every pending handler
     * message.
     */
    private void hideMusicTrim() {
        if (musicStub != null) {
            musicStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            musicStub.setVisibility(View.GONE);
        }
        stopBgmTimer();
        operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Close discards the trim by restoring the whole music range on the editor; confirm keeps the
     * range already applied by the last handle release.
     */
    private void initMusicTrimPanel(View view) {
        musicTrimClose = (ImageView) view.findViewById(R.id.musictrim_close);
        musicTrimOk = (ImageView) view.findViewById(R.id.musictrim_ok);
        trimTimeText = (TextView) view.findViewById(R.id.tv_musictrim_time);
        musicTrimView = (MusicTrimView) view.findViewById(R.id.music_tracks);
        leftHandle = view.findViewById(R.id.handler_left);
        rightHandle = view.findViewById(R.id.handler_right);
        musicTrimClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trimStartMs = 0;
                trimEndMs = bgmDurationMs;
                videoEditer.setBGMStartTime(trimStartMs, trimEndMs);
                hideMusicTrim();
            }
        });
        musicTrimOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMusicTrim();
            }
        });

    }

    /**
     * Attaches the handle drag listeners, keeps the track width current, moves both handles to the
     * ends and schedules the delayed range reset.
     */
    private void initTrimListeners() {
        leftHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // The left handle is placed by its own x plus the touch x, a position in the
                // parent, while the right handle uses raw screen x relative to the track's x.
                float leftLocation = v.getX() + e.getX();
                moveLeftHandle(leftLocation);
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    updateTrimRange(true, false);
                }
                return true;
            }
        });

        rightHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                moveRightHandle(e.getRawX());
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    updateTrimRange(false, true);
                }
                return true;
            }
        });


        // Each layout pass updates trimTrackWidth, so the stored width follows the view's size.
        musicTrimView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                trimTrackWidth = musicTrimView.getWidth();

            }
        });

        // -1000 always clamps the left handle to margin 0; 1000 puts the right handle at margin 0
        // when it lies past the track's right edge minus the handle width.
        moveLeftHandle(-1000);
        moveRightHandle(1000);
        musicTrimView.resetProgress();

        // Drops any queued progress, reset or auto-adjust messages before the fresh reset, so
        // stale ticks do not redraw the new range.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_TRIM_RESET, 500);
    }

    /**
     * Moves the left handle by its left margin, kept between 0 and the right handle's x minus its
     * own width; example: right handle at 500, width 40, asking for 480 gives 460.
     */
    private void moveLeftHandle(float leftLocation) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();
        if (leftHandle.getWidth() + leftLocation > rightHandle.getX()) {
            lp.leftMargin = (int) (rightHandle.getX() - leftHandle.getWidth());
        } else if (leftLocation < 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = (int) leftLocation;
        }
        leftHandle.setLayoutParams(lp);
    }

    /**
     * Moves the right handle by its right margin, measured from the track's right edge, never past
     * the left handle and never beyond the track.
     */
    private void moveRightHandle(float rightLocation) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
        int gap = (int) (rightLocation - musicTrimView.getX());
        // If the finger passes the left handle, the margin is set from the left handle's x and
        // twice its width, so the right handle stops beside it.
        if (gap < leftHandle.getX() + leftHandle.getWidth()) {
            rp.rightMargin = musicTrimView.getWidth() - (int) leftHandle.getX() - leftHandle.getWidth() - leftHandle.getWidth();
        } else if (gap > trimTrackWidth - rightHandle.getWidth()) {
            rp.rightMargin = 0;
        } else {
            // Example: track 600 px at x 20, handle 40 px, finger at 420 gives gap 400 and a right
            // margin of 600 − 400 − 40 = 160.
            rp.rightMargin = trimTrackWidth - gap - rightHandle.getWidth();
        }
        rightHandle.setLayoutParams(rp);
    }

    /**
     * Reads the handle positions as a music range, updates the length label, and either moves a
     * handle so the range covers the whole clip or applies the range to the editor and restarts
     * playback and the progress timer.
     */
    private void updateTrimRange(boolean leftAutoAdjust, boolean rightAutoAdjust) {
        // The start comes from the left handle's centre and the end from the right handle's right
        // edge, both as fractions of the track width.
        float beginPercent = (leftHandle.getX() + leftHandle.getWidth() / 2 - musicTrimView.getX()) * 1.f / trimTrackWidth;
        float endPercent = (rightHandle.getX() + rightHandle.getWidth() - musicTrimView.getX()) * 1.f / trimTrackWidth;


        beginPercent = clampPercent(beginPercent);
        endPercent = clampPercent(endPercent);

        Log.i(TAG, "总宽度："+trimTrackWidth+"  begin percent: " + beginPercent + " end percent: " + endPercent);
        trimStartPx = (int) (beginPercent * trimTrackWidth);
        trimEndPx = (int) (endPercent * trimTrackWidth);
        // Example: 600 px track and 60000 ms music; start fraction 0.25 and end 0.75 give 15000 to
        // 45000 ms and pixels 150 to 450.
        trimStartMs = (long) (beginPercent * bgmDurationMs);
        trimEndMs = (long) (endPercent * bgmDurationMs);
        Log.i(TAG, "new range: " + trimStartMs + "-" + trimEndMs);
        updateTrimLabel();
        int videoGapWidth;
        // When the music is longer than the clip but the selection is shorter, the handle just
        // released is pushed out until the span matches the clip; example: clip 15000, music
        // 60000, track 600 gives a 150 px span.
        if (bgmDurationMs > videoDurationMs && trimEndMs - trimStartMs < videoDurationMs) {
            videoGapWidth = (int) ((videoDurationMs * 1.f / bgmDurationMs) * trimTrackWidth);
            // Moving the left handle keeps the end and sets the start one clip length earlier (not
            // below 0); the range is applied later by message 15, so this returns without calling
            // the editor.
            if (leftAutoAdjust) {
                Log.i(TAG, "左指针重置到30s的位置");
                int leftLoc = trimEndPx - videoGapWidth - leftHandle.getWidth() / 2;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();
                lp.leftMargin = leftLoc >= 0 ? leftLoc : 0;
                leftHandle.setLayoutParams(lp);

                handler.sendEmptyMessageDelayed(15, 300);

                showToast("裁剪时长小于视频时长,自动定位至最佳位置");
                return;
            } else if (rightAutoAdjust) {
                Log.i(TAG, "右指针重置到的位置");
                // Moving the right handle keeps the start and sets the margin so the end falls one
                // clip length after it, clamped at the track's end.
                int rightGap = trimTrackWidth - trimStartPx - videoGapWidth;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
                lp.rightMargin = rightGap >= 0 ? rightGap : 0;
                rightHandle.setLayoutParams(lp);
                handler.sendEmptyMessageDelayed(15, 300);

                showToast("裁剪时长小于视频时长,自动定位至最佳位置");
                return;
            }


        }
        // Music shorter than the clip may not be trimmed: if the selection is more than 1 ms
        // shorter than the music, both handles return to full range and the range is read again
        // later.
        if (trimEndMs - trimStartMs - bgmDurationMs < -1 && bgmDurationMs < videoDurationMs) {
            Log.i(TAG, "左右指针重置到最大位置");
            moveLeftHandle(-1000);
            moveRightHandle(1000);
            handler.sendEmptyMessageDelayed(15, 300);

            showToast("配乐时长小于30s,自动裁剪最大值");
        } else {
            // The volume balance is applied again with the new range, and playback and the
            // progress timer restart so the bar matches the audio from the range start.
            applyBgmVolume();
            videoEditer.setBGMStartTime(trimStartMs, trimEndMs);
            restartPlayback();
            Log.i(TAG, "混音的起始和结束位置 new range: " + trimStartMs + "-" + trimEndMs);
            if (bgmTimer != null) {
                stopBgmTimer();
            }
            startBgmTimer();
        }
    }

    /**
     * Shows the selected length in seconds, rounding up only when over 900 ms into the next
     * second; example: 14950 ms shows 15s, 14800 ms shows 14s.
     */
    private void updateTrimLabel() {

        if (((trimEndMs - trimStartMs)) % 1000 > 900) {
            trimTimeText.setText("时长: " + ((trimEndMs - trimStartMs) / 1000 + 1) + "s");
        } else {
            trimTimeText.setText("时长: " + (trimEndMs - trimStartMs) / 1000 + "s");
        }

    }

    /**
     * Limits a fraction to 0 through 1, so handles past the track ends map to the music's start or
     * end.
     */
    private float clampPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 1) {
            percent = 1;
        }
        return percent;
    }

    /**
     * Starts the 400 ms progress ticks from zero; creates the timer and task only if stopBgmTimer
     * has cleared them, since a cancelled Timer cannot be scheduled again.
     */
    private void startBgmTimer() {
        if (bgmTimer == null) {
            bgmTimer = new Timer();
        }

        if (bgmTimerTask == null) {
            bgmTimerTask = new TimerTask() {
                public void run() {
                    playPositionMs += PROGRESS_INTERVAL_MS;
                    handler.sendEmptyMessage(MSG_PLAY_PROGRESS);
                }
            };
        }

        // Elapsed time restarts at zero to match restartPlayback, which starts the clip from its
        // beginning.
        playPositionMs = 0;
        if (bgmTimer != null && bgmTimerTask != null) {
            // The task runs on the timer's own thread, so it only advances the counter and posts
            // to the handler, which does the drawing.
            bgmTimer.schedule(bgmTimerTask, 0, PROGRESS_INTERVAL_MS);
        }
    }

    /**
     * Cancels and drops the timer and task so startBgmTimer builds new ones, then clears every
     * pending handler message, not only progress ticks.
     */
    private void stopBgmTimer() {
        if (bgmTimer != null) {
            bgmTimer.cancel();
            bgmTimer = null;
        }
        if (bgmTimerTask != null) {
            bgmTimerTask.cancel();
            bgmTimerTask = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Render progress arrives off the UI thread and is shown as a whole percentage with a percent
     * sign; example: 0.42 shows "42%".
     */
    @Override
    public void onGenerateProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showProgress((int)(progress*100)+"%");
            }
        });

    }

    /**
     * A zero return code continues to save or publish; any other code closes the dialog and shows
     * the editor's message. The state returns to idle in both cases.
     */
    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        if (result.retCode == 0) {
            finishEdit();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
            showToast(result.descMsg);
        }
        playState = 0;
    }


    /**
     * Slider value from 0 to 100 used by applyBgmVolume; 50 until the sound panel is first used.
     */
    private int bgmVolumePercent = 50;

    /**
     * The reported position divided by 1000 moves the effect timeline only while the effect panel
     * is open and playing, so drags and seeks are not overwritten.
     */
    @Override
    public void onPreviewProgress(int i) {
        int time = i / 1000;
        if(inEffectMode && (playState == 2 || playState == 1) ){
            effectProgressController.setCurrentTimeMs(time);
        }

    }

    @Override
    public void onPreviewFinished() {
        // Outside effect mode the clip loops by starting again directly on the editor, leaving
        // playState unchanged.
        if(videoEditer != null && !inEffectMode){
            videoEditer.startPlayFromTime(0, videoDurationMs);
        }
        // In effect mode the end of the clip stops playback and rewinds the timeline to 0, so the
        // user restarts it with the play button.
        if (inEffectMode) {
            stopPlayback();
            effectProgressController.setCurrentTimeMs(0);
            effectPlayStatusButton.setImageResource(R.drawable.sv_ic_play);
        }
    }


    /**
     * effectActive is set when an effect has started, so stopEffect acts only for an effect that
     * began; touchHeld is true while an effect button is held down.
     */
    private boolean    effectActive          = false;
    private boolean            touchHeld             = false;

    /**
     * Press and hold applies an effect: down starts it and up or cancel stops it. Buttons map to
     * effect types soul 0, split 1, black 2 and light wave 3.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While one effect button is held, a down event on another is swallowed, so two effects
        // never overlap on the timeline.
        if (touchHeld && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        boolean res = false;
        if (view.getId() == R.id.btn_soul) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                startEffect(0);
                touchHeld = true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                stopEffect(0);
                touchHeld = false;
            }
            // Touches on the effect buttons are consumed so the same view gets the matching up or
            // cancel event.
            res = true;
        } else if (view.getId() == R.id.btn_split) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                startEffect(1);
                touchHeld = true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                stopEffect(1);
                touchHeld = false;
            }
            res = true;
        } else if (view.getId() == R.id.btn_light_wave) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                startEffect(3);
                touchHeld = true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                stopEffect(3);
                touchHeld = false;
            }
            res = true;
        } else if (view.getId() == R.id.btn_black) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                startEffect(2);
                touchHeld = true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                stopEffect(2);
                touchHeld = false;
            }
            res = true;
        }
        return res;
    }
    /**
     * Begins an effect at the timeline's current time: playback runs from there to the end while
     * the editor records the effect and the timeline paints a coloured mark.
     */
    private void startEffect(int type) {
        long start = effectProgressController.getCurrentTimeMs();
        // At the very end of the clip there is no time left to cover, so no effect starts and the
        // later stopEffect does nothing.
        if (start == videoDurationMs) {
            effectActive = false;
            return;
        }
        effectActive = true;
        playSegment(start, videoDurationMs);
        videoEditer.startEffect(type, start);

        // Each effect type paints its mark in its own colour; the black effect also changes its
        // button's background.
        switch (type) {
            case 0:
                colorfulProgress.startMark(getResources().getColor(R.color.sv_spirit_out_color_press));
                break;

            case 1:
                colorfulProgress.startMark(getResources().getColor(R.color.sv_screen_split_press));
                break;

            case 2:
                effectBlackView.setBackgroundResource(R.drawable.sv_shape_motion_dark_press);
                colorfulProgress.startMark(getResources().getColor(R.color.sv_dark_illusion_press));
                break;

            case 3:
                colorfulProgress.startMark(getResources().getColor(R.color.sv_light_wave_press));
                break;
            default:
                break;

        }
    }

    /**
     * Ends the running effect at the current time: pauses playback, closes the coloured mark,
     * tells the editor, and shows the delete button now that a mark exists.
     */
    private void stopEffect(int type) {
        if (!effectActive) return;
        pausePlayback();
        colorfulProgress.endMark();
        long end = effectProgressController.getCurrentTimeMs();
        videoEditer.stopEffect(type, end);
        effectPlayStatusButton.setImageResource(R.drawable.sv_ic_play);
        updateEffectMarks();
    }


    /**
     * The delete button is shown only while at least one effect mark is on the timeline.
     */
    public void updateEffectMarks() {
        if (colorfulProgress.getMarkListSize() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the newest mark and returns preview and timeline to its start time, so the user sees
     * the frame where the removed effect began.
     */
    private void deleteLastEffect() {
        ColorfulProgress.ProgressMark progressMark = colorfulProgress.removeLastMark();
        if (progressMark != null) {
            effectProgressController.setCurrentTimeMs(progressMark.startTimeMs);
            previewAtTime(progressMark.startTimeMs);
        }
        // The editor's last effect is removed whether or not a mark was found, which keeps the
        // editor and timeline in step when both have the same count.
        videoEditer.deleteLastEffect();
        updateEffectMarks();
    }

    /**
     * Shares the published video to the platform code from shareType (1 to 5), with a link built
     * from the user id and video id; returns false when sharing could not start.
     */
    private boolean shareToPlatform(int platform){
        boolean result = true;

        // Example: video id 42 and cover key k give videoBaseUrl + "42/k", used as the share
        // image.
        String  shareUrl = videoBaseUrl+nativeVideo.getVideoid()+"/"+coverKey;
        switch (platform){
            case 1:{
                ShareHelper.getInstance(this).shareToQQ(TXUGCVideoEditActivity.this
                        , "我在星河App发布了一个精彩短视频，快来围观吧！！！"
                        , "精彩短视频，记录每一刻"
                        , ShareContent.buildVideoShareUrl(UserSession.uid,nativeVideo.getVideoid()+"")
                        , shareUrl
                        , (byte) 1);
                break;
            }

            case 2:{
                // The two WeChat targets need the app installed and a user head image; otherwise
                // no share starts and false is returned.
                if(!ShareConfig.getInstance().isWeChatInstalled()){
                    showToast(getResources().getString(R.string.share_to_wei_chat));
                    result = false;
                    break;
                }
                if(TextUtils.isEmpty(UserSession.headImage)){
                    result = false;
                    break;
                }
                ShareHelper.getInstance(TXUGCVideoEditActivity.this).shareToWeChat(TXUGCVideoEditActivity.this
                        , "我在星河App发布了一个精彩短视频，快来围观吧！！！"
                        , "精彩短视频，记录每一刻"
                        , ShareContent.buildVideoShareUrl(UserSession.uid,nativeVideo.getVideoid()+"")
                        , shareUrl
                        , 1);
                break;
            }
            case 3:{
                if(!ShareConfig.getInstance().isWeChatInstalled()){
                    showToast(getResources().getString(R.string.share_to_wei_chat));
                    result = false;
                    break;
                }
                if(TextUtils.isEmpty(UserSession.headImage)){
                    result = false;
                    break;
                }
                ShareHelper.getInstance(TXUGCVideoEditActivity.this).shareToMoments(TXUGCVideoEditActivity.this
                        , "我在星河App发布了一个精彩短视频，快来围观吧！！！"
                        , "精彩短视频，记录每一刻"
                        , ShareContent.buildVideoShareUrl(UserSession.uid,nativeVideo.getVideoid()+"")
                        , shareUrl
                        , 1);
                break;
            }
            case 4:{
                if(!TextUtils.isEmpty(UserSession.headImage)){}
                ShareHelper.getInstance(this).shareToQzone(TXUGCVideoEditActivity.this
                    , ""
                    , "我在星河App发布了一个精彩短视频，快来围观吧！！！"+"精彩短视频，记录每一刻"
                    , ShareContent.buildVideoShareUrl(UserSession.uid,nativeVideo.getVideoid()+"")
                    , shareUrl
                    , (byte) 1);
                break;
            }
            case 5:{
                // The head image is attached to the post only when the user has one; without it
                // the post goes out with no image.
                UMImage image = null;
                if(!TextUtils.isEmpty(UserSession.headImage)){
                    image = new UMImage(this, UserSession.headImage);
                }

                ShareHelper.getInstance(this).shareToSina(TXUGCVideoEditActivity.this
                        , "我在星河App发布了一个精彩短视频，快来围观吧！！！"+"精彩短视频，记录每一刻"
                        , ShareContent.buildVideoShareUrl(UserSession.uid,nativeVideo.getVideoid()+"")
                        , image
                        , (byte) 1);
                break;
            }
            default:break;
        }
        return result;
    }

    /**
     * Cache index of the clip, read from the "videoIndex" intent extra in loadVideo.
     */
    String videoIndex;
}
