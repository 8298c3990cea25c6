/*
 * Records a short video in segments with the Tencent UGC recorder, then hands the finished file to
 * the edit screen. onContentViewReady builds a record path and a cover path from one timestamp,
 * binds the controls and deletes leftover "pl-section-" files. onStart checks camera and
 * microphone permissions, then starts the preview. Touches on the record button move through
 * start, pause and resume, tracked by the isRecording, isPaused and deletePending flags. Recorder
 * callbacks update recordedMs, the progress bar and the OK button, and OK leads through
 * onRecordComplete to the editor. Background music comes from a library screen; its trim window is
 * picked with two handles, while a Handler polls MusicPlayerManager to move a playhead.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.FileUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.shortvideo.config.MediaUtils;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicPlayerManager;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.view.MusicTrimView;
import com.callavo.pigtv.shortvideo.view.txugc.FaceBeautyViewNew;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;
import com.callavo.pigtv.shortvideo.view.txugc.RecordProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本界面提供视频录制
 */
public class TXUGCVideoRecordActivity extends BaseActivity implements View.OnClickListener, TXRecordCommon.ITXVideoRecordListener {
    private static final String TAG = "Video_Record";

    /**
     * Message codes for the handler; MSG_PROGRESS (10) and MSG_TRIM_INIT (11) are declared further
     * down, so every code in this set must stay distinct from those two.
     */
    public static final int MSG_TRIM_RESET = 12;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    public static final int MSG_PLAY_START = 13;
    public static final int MSG_PLAY_LOOP = 14;
    public static final int MSG_TRIM_RESET_DELAYED = 15;
    private TXRecordCommon.TXUGCCustomConfig recordConfig;
    private TXUGCRecord recorder;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private Dialog processingDialog;//处理中Dialog
    private boolean isPaused;//是否正在暂停视频录制
    /**
     * Set by the first delete tap, which only marks the last segment on the progress bar; a second
     * tap while it is set deletes that segment. Starting or resuming a recording clears it.
     */
    private boolean deletePending;
    private TXRecordCommon.TXRecordResult recordResult;//录制返回的结果
    private boolean cameraStarted;
    private boolean torchOn;
    private boolean isFrontCamera = true;
    private boolean isRecording;
    private long recordTimeMs = 0;
    /**
     * Taken from the "actid" extra, with -1 as the default, and passed on to the import and edit
     * screens.
     */
    private int actId = -1;

    private int previewWidth;
    private int previewHeight;
    private final int MSG_PROGRESS = 10;
    private final int MSG_TRIM_INIT = 11;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity. The
     * same handler drives the music-trim playhead and playback loops, and a single queue is shared
     * by every case. Most cases call removeCallbacksAndMessages(null), which also cancels any
     * message of another kind that is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS: {
                    float playProgress = MusicPlayerManager.getInstance().getCurrentPosition();
                    LogUtils.logInfo(TAG, "当前播放的进度： " + playProgress + " 结束时间：" + trimEndMs + " 视频总长度：" + musicDurationMs + " 进度百分比：" + playProgress / musicDurationMs);
                    // Fraction of the whole track that has played. For example, a position of
                    // 15000 in a 60000 ms track gives 0.25, and with trackWidth 800 the playhead
                    // is drawn at 200 px. If musicDurationMs is 0, the float division gives a
                    // non-finite value.
                    float percent = playProgress / musicDurationMs;
                    if (playProgress < trimEndMs) {
                        //更新进度，如果进度停止了，则手动取消播放
                        if (percent == lastPlayPercent && percent != 0) {
                            handler.removeCallbacksAndMessages(null);
                            //恢复指针的播放进度
                            musicTrimView.updateProgress(trimStartPx, trackWidth, trimEndPx);
                            // -1 is the "no previous sample" marker, so the next polling run
                            // cannot mistake its first reading for a stall.
                            lastPlayPercent = -1;
                        } else {
                            musicTrimView.updateProgress(trimStartPx, (int) (trackWidth * percent), trimEndPx);
                            lastPlayPercent = percent;
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200);
                        }
                    } else {
                        // The playhead has reached the end of the trim window, so playback stops
                        // and nothing is rescheduled; the window is previewed once rather than
                        // looped.
                        MusicPlayerManager.getInstance().stop();
                        lastPlayPercent = -1;
                    }
                }
                break;

                // Posted 500 ms after initTrimTouch so that layout has run and trackWidth and the
                // handle positions are readable. Clearing the queue after updateTrimRange also
                // drops any MSG_TRIM_RESET_DELAYED that it has just posted, leaving exactly one
                // MSG_PROGRESS.
                case MSG_TRIM_INIT: {
                    musicTrimView.initProgress();
                    updateTrimRange(false, false);
                    lastPlayPercent = -1;
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
                break;

                case MSG_PLAY_START: {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(MSG_PLAY_LOOP);
                }
                break;

                // Every 200 ms this checks whether playback has passed trimEndMs and, if so,
                // restarts it from trimStartMs, which loops the window. Both branches reschedule
                // themselves. The else branch first empties the whole queue, which also removes a
                // pending MSG_PROGRESS.
                case MSG_PLAY_LOOP: {
                    if (MusicPlayerManager.getInstance().getCurrentPosition() >= trimEndMs) {
                        MusicPlayerManager.getInstance().play(musicPath, trimStartMs, false);
                        handler.sendEmptyMessageDelayed(MSG_PLAY_LOOP, 200);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(MSG_PLAY_LOOP, 200);
                    }
                }
                break;

                // Sent 300 ms after updateTrimRange moves a handle's margin in code. By then the
                // handle positions it reads on this second pass reflect the new margins. After
                // that, progress polling starts again.
                case MSG_TRIM_RESET_DELAYED: {
                    musicTrimView.resetProgress();
                    updateTrimRange(false, false);
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
                break;

                // Stops all pending work and parks the playhead drawing, using the same arguments
                // as the stall case in MSG_PROGRESS.
                case MSG_TRIM_RESET: {
                    handler.removeCallbacksAndMessages(null);
                    //恢复指针的播放进度
                    musicTrimView.updateProgress(trimStartPx, trackWidth, trimEndPx);
                    lastPlayPercent = -1;
                }
                break;
            }
        }
    };
    private ImageView importButton;
    private ImageView countdownButton;
    private ImageView cameraButton;
    private ImageView flashlightButton;
    private ImageView deleteButton;
    private ImageView recordButton;
    private ImageView okButton;
    private TextView beautyButton, filterButton, musicButton, musicEditButton;
    private ImageView closeButton;
    private LinearLayout speedLayout;
    private TextView speed1Text, speed2Text, speed3Text, speed4Text, speed5Text;
    private View speed1Layout, speed2Layout, speed3Layout, speed4Layout, speed5Layout;
    private FaceBeautyViewNew faceBeautyView;
    private ViewStub beautyStub, filterStub, pasterStub, musicStub, soundStub, mengyanStub;//美颜，滤镜，贴纸，音乐，音效，蒙眼滤镜
    private TXCloudVideoView videoView;//预览视频界面
    private RelativeLayout operationLayout;
    private int totalDuration;// 已录制分段的总时长
    private RecordProgressView progressView;
    private View musicTrimPanel;//音乐编辑面板
    private View musicTrimTouch;//音乐编辑透明触摸层
    ImageView musicTrimClose, musicTrimOk;
    private TextView trimTimeText;// 时长字幕
    private View leftHandle, rightHandle;//裁剪把手
    public LinearLayout popupContainer;
    /**
     * Percent seen by the previous MSG_PROGRESS poll; -1 means no sample yet.
     */
    private float lastPlayPercent = -1;
    /**
     * Time of the last toggle that onRecordToggle accepted; used for its 200 ms debounce.
     */
    private long lastToggleTime;//上一次toggle时存储时间
    public TextView changeMusicText, noMusicText, cancelText;//点击更换音乐的弹框内容

    private RecordPaths.BeautyParams beautyParams = new RecordPaths.BeautyParams();

    private ImageView countdownImage;
    private View filterPanel;//滤镜面板
    private FrameLayout filterTouchView;//滤镜透明触摸层
    private RecyclerView filterRecycler;//滤镜选择器
    private String musicName;
    private View beautyPanel;//美颜面板
    private FrameLayout beautyTouchView;//美颜透明触摸层
    private String musicPath;//音乐路径
    /**
     * Read from the file's metadata when music is picked. It is the scale that turns handle
     * fractions into milliseconds. It is 0 when no music is set.
     */
    private int musicDurationMs;//音频文件的总时长
    private long recordedMs;//当前已经录制的时长
    /**
     * Offsets into the music file. Picking music sets them to 0 and musicDurationMs, and
     * updateTrimRange rescales them from the handle positions. startNewRecording and
     * resumeRecording pass them to playBGMFromTime.
     */
    private int trimStartMs;//裁剪开始毫秒
    private int trimEndMs;//裁剪结束毫秒
    /**
     * Pixel positions inside the music track view, from 0 to trackWidth. They are the same
     * fractions as trimStartMs and trimEndMs, scaled by trackWidth instead of by the duration.
     */
    private int trimStartPx;//裁剪开始位置
    private int trimEndPx;//裁剪结束位置
    private MusicTrimView musicTrimView;//音乐编辑面板播放器
    /**
     * Updated by a global layout listener on musicTrimView. It stays 0 until the trim panel has
     * been laid out once.
     */
    private int trackWidth;//音乐编辑音频轨道宽度
    private String recordPath;//视频录制保存路径
    private String coverPath;//视频封面保存路径
    private String videoIndex;//视频下标
    /**
     * Music last handed to recorder.setBGM. If musicPath still matches it, a new or resumed
     * segment calls resumeBGM instead of restarting the track.
     */
    private String lastMusicPath;//上次设置的背景音乐路径
    private boolean pendingFlag;

    /**
     * Passed to recorder.setHomeOrientation; updateHomeOrientation sets it from the display
     * rotation.
     */
    private int homeOrientation = 1;
    private int renderRotation = 0;
    private int videoBitrate = 1800;
    private int videoFps = 20;
    private int videoGop = 2;

    /**
     * Index from 0 to 4 of the selected speed button; the default of 2 highlights the third
     * button.
     */
    private int recordSpeed = 2;

    /**
     * Once recordedMs reaches this value, the OK button is shown.
     */
    private final int MIN_DURATION = 10 * 1000;//最小视频时长
    /**
     * Once recordedMs reaches this limit, the record button stops responding to touches. The trim
     * logic also uses it as the shortest music window allowed for tracks longer than it.
     */
    private final int MAX_DURATION = 30 * 1000;//最大视频时长

    public PopupWindow popupWindow;// 选择更换音乐
    public View popupView;// 更换的音乐布局

    @Override
    protected void onStart() {
        super.onStart();
        updateHomeOrientation();
        if (checkPermissions()) {
            startCamera();
        }

        // The flash button appears only for the back camera. Its activated state is re-applied
        // from torchOn, which onStop clears when it stops the preview.
        if (!isFrontCamera) {
            flashlightButton.setVisibility(View.VISIBLE);
        } else {
            flashlightButton.setVisibility(View.GONE);
        }
        flashlightButton.setActivated(torchOn);
    }

    /**
     * Maps the display rotation onto homeOrientation: 0° gives 1, 90° gives 0 and 270° gives 2.
     * For 180°, the default of 1 set just above is kept. renderRotation is reset to 0 in every
     * case.
     */
    protected void updateHomeOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        renderRotation = 0;
        homeOrientation = 1;
        switch (rotation) {
            case Surface.ROTATION_0:
                homeOrientation = 1;
                break;
            case Surface.ROTATION_90:
                homeOrientation = 0;
                break;
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                homeOrientation = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so this returns true. On newer
     * versions it asks only for the permissions still missing, using request code 100.
     */
    private boolean checkPermissions() {
        //6.0动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, (String[]) permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    /**
     * cameraStarted stops a second preview from starting on the recorder singleton. onStop,
     * onConfigurationChanged and onDestroy clear it so that the next call can start the preview
     * again.
     */
    private void startCamera() {
        if (cameraStarted) {
            return;
        }
        cameraStarted = true;
        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setVideoRecordListener(this);
        recorder.setHomeOrientation(homeOrientation);
        recorder.setRenderRotation(renderRotation);

        recordConfig = new TXRecordCommon.TXUGCCustomConfig();
        // The duration limits given here match the ones set on progressView below, so the SDK and
        // the on-screen bar agree on the minimum and maximum.
        recordConfig.videoResolution = 1;
        recordConfig.minDuration = MIN_DURATION;
        recordConfig.maxDuration = MAX_DURATION;
        recordConfig.videoBitrate = videoBitrate;
        recordConfig.videoGop = videoGop;
        recordConfig.videoFps = videoFps;
        recordConfig.isFront = isFrontCamera;

        recordConfig.needEdit = true;

        recorder.setRecordSpeed(recordSpeed);
        // Besides reaching the recorder again, this highlights the speed button that matches
        // recordSpeed.
        setRecordSpeed(recordSpeed);//设置默认录制速度
        recorder.startCameraCustomPreview(recordConfig, videoView);
        recorder.setAspectRatio(0);
        // Applies the stored beauty values, so settings made in the beauty panel survive a restart
        // of the preview.
        recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel, beautyParams.whiteningLevel, beautyParams.ruddyLevel);
        progressView.setMinDuration(MIN_DURATION);
        progressView.setMaxDuration(MAX_DURATION);

    }


    /**
     * Toggles within 200 ms of the last accepted toggle are ignored, and they do not update
     * lastToggleTime. pauseRecording clears isRecording, so after a pause the next toggle is
     * routed through isPaused.
     */
    private void onRecordToggle() {
        long now = System.currentTimeMillis();
        if (now - lastToggleTime < 200) {
            return;
        } else if (isRecording || isPaused) {
            if (isPaused) {
                // A paused session with no saved parts, for example after every segment has been
                // deleted, has nothing to resume, so a fresh startRecord is used instead.
                if (recorder.getPartsManager().getPartsPathList().size() == 0) {
                    startNewRecording();
                } else {
                    resumeRecording();
                }
            } else {
                pauseRecording();
            }
        } else {
            startNewRecording();
        }
        lastToggleTime = now;
        // Runs even when start or resume failed; isRecording is then unchanged and the buttons
        // keep their earlier look.
        updateButtons();
    }

    /**
     * Continues the paused session on the recorder. Return codes -4 (preview not ready) and -1 (a
     * task still running) show toasts, while any other non-zero code is only logged and leaves the
     * flags as they were.
     */
    private void resumeRecording() {
        if (recorder != null) {
            int startResult = recorder.resumeRecord();
            if (startResult != 0) {
                TXCLog.i(TAG, "resumeRecord, startResult = " + startResult);
                if (startResult == -4) {
                    showToast("别着急，画面还没出来");
                } else if (startResult == -1) {
                    showToast("还有录制的任务没有结束");
                }

            } else {
                if (!TextUtils.isEmpty(musicPath)) {
                    // If the music was changed while recording was paused, the new track is set
                    // and played from the trim window; otherwise the paused track simply
                    // continues.
                    if (lastMusicPath != null && musicPath.equals(lastMusicPath)) {
                        recorder.resumeBGM();
                    } else {
                        recorder.setBGM(musicPath);
                        recorder.playBGMFromTime(trimStartMs, trimEndMs);
                        lastMusicPath = musicPath;
                    }
                }
                requestAudioFocus();
                isRecording = true;
                isPaused = false;
                deletePending = false;
            }
        }
    }

    /**
     * Also called on audio-focus loss, from onStop and from onConfigurationChanged. It sets
     * isPaused even when nothing was recording, so the next toggle goes through the paused branch.
     */
    private void pauseRecording() {
        if (recorder != null) {
            // lastMusicPath is non-empty only after setBGM has run, so pauseBGM is skipped when no
            // music was ever attached.
            if (!TextUtils.isEmpty(lastMusicPath)) {
                recorder.pauseBGM();
            }
            recorder.pauseRecord();
        }
        abandonAudioFocus();
        isPaused = true;
        isRecording = false;
    }

    /**
     * Reached only from the OK button, which first shows the processing dialog. stopRecord leads
     * to onRecordComplete, which dismisses the dialog and opens the editor.
     */
    private void finishRecording() {
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopRecord();
        }
        abandonAudioFocus();
        isRecording = false;
        isPaused = false;
        updateButtons();
    }

    private void startNewRecording() {

        //开始录制
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(getApplicationContext());
        }


        FileUtils.createFileWithParents(recordPath);

        // Writes into recordPath and coverPath, which are fixed once per screen in
        // onContentViewReady. Error codes map to toasts: -4 preview not ready, -1 task still
        // running, -2 empty path, -3 version too low.
        int result = recorder.startRecord(recordPath, coverPath);
        if (result != 0) {// 录制回调失败
            if (result == -4) {
                showToast("别着急，画面还没出来");
            } else if (result == -1) {
                showToast("还有录制的任务没有结束");
            } else if (result == -2) {
                showToast("传入的视频路径为空");
            } else if (result == -3) {
                showToast("版本太低");
            }
        } else {
            // 录制回调成功
            if (!TextUtils.isEmpty(musicPath)) {
                if (lastMusicPath != null && musicPath.equals(lastMusicPath)) {
                    recorder.resumeBGM();
                } else {
                    recorder.setBGM(musicPath);
                    recorder.playBGMFromTime(trimStartMs, trimEndMs);
                    lastMusicPath = musicPath;
                }
            }
            requestAudioFocus();
            isRecording = true;
            isPaused = false;
            deletePending = false;
        }
    }

    //清理缓存文件
    private void cleanCacheFiles() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File dir = new File(RecordPaths.RECORD_DIR);
                if (dir != null) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile()) {
                                if (file.getName().startsWith("pl-section-")) {
                                    file.delete();
                                    LogUtils.logInfo(TAG, "删除缓存文件  " + file.getName());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Delivered by the bus that onCreate registers with and onDestroy unregisters from.
     */
    @Subscribe
    public void onBusEvent(LiveEvent event) {
        // VIDEO_UPLOADED and VIDEO_UPLOADED_TO_SHARE both close this screen, and all other types
        // are ignored.
        switch (event.type) {
            case LiveEvent.VIDEO_UPLOADED:
                finish();
                break;
            case LiveEvent.VIDEO_UPLOADED_TO_SHARE:
                finish();
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.enableHardwareDecode(true);
        operationLayout = (RelativeLayout) findViewById(R.id.rl_record_operation);
        progressView = (RecordProgressView) findViewById(R.id.record_progressbar);
        closeButton = (ImageView) findViewById(R.id.record_close);
        importButton = (ImageView) findViewById(R.id.record_import);
        countdownButton = (ImageView) findViewById(R.id.record_countdown);
        cameraButton = (ImageView) findViewById(R.id.record_camera);
        flashlightButton = (ImageView) findViewById(R.id.record_flashlight);
        beautyButton = (TextView) findViewById(R.id.record_beauty);
        filterButton = (TextView) findViewById(R.id.record_filter);
        musicButton = (TextView) findViewById(R.id.record_music);
        musicEditButton = (TextView) findViewById(R.id.record_musicedit);
        speedLayout = (LinearLayout) findViewById(R.id.ll_record_speed);
        speed1Text = (TextView) findViewById(R.id.record_speed1);
        speed2Text = (TextView) findViewById(R.id.record_speed2);
        speed3Text = (TextView) findViewById(R.id.record_speed3);
        speed4Text = (TextView) findViewById(R.id.record_speed4);
        speed5Text = (TextView) findViewById(R.id.record_speed5);
        speed1Layout = findViewById(R.id.fl_speed1);
        speed2Layout = findViewById(R.id.fl_speed2);
        speed3Layout = findViewById(R.id.fl_speed3);
        speed4Layout = findViewById(R.id.fl_speed4);
        speed5Layout = findViewById(R.id.fl_speed5);
        deleteButton = (ImageView) findViewById(R.id.record_del);
        recordButton = (ImageView) findViewById(R.id.record_star);
        okButton = (ImageView) findViewById(R.id.record_ok);
        beautyStub = (ViewStub) findViewById(R.id.beauty_stub);
        filterStub = (ViewStub) findViewById(R.id.filter_stub);
        mengyanStub = (ViewStub) findViewById(R.id.mengyan_stub);
        pasterStub = (ViewStub) findViewById(R.id.paster_stub);
        musicStub = (ViewStub) findViewById(R.id.music_stub);
        soundStub = (ViewStub) findViewById(R.id.sound_stub);

        countdownImage = (ImageView) findViewById(R.id.iv_countdown);

        closeButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        countdownButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        speed1Layout.setOnClickListener(this);
        speed2Layout.setOnClickListener(this);
        speed3Layout.setOnClickListener(this);
        speed4Layout.setOnClickListener(this);
        speed5Layout.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        musicEditButton.setOnClickListener(this);
        // The music edit button stays hidden until a track of at least MAX_DURATION is chosen in
        // onActivityResult.
        musicEditButton.setVisibility(View.GONE);
        okButton.setVisibility(View.INVISIBLE);
        // Not cancelable, so it stays up until onRecordComplete dismisses it.
        processingDialog = createLoadingDialog(this, "正在处理", false);
        processingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // ACTION_DOWN toggles recording, and ACTION_UP toggles again only if recording is on and
        // the press lasted over 300 ms. Holding for 2 s therefore records while held and pauses on
        // release. A 150 ms tap starts recording and leaves it running until the next tap pauses
        // it.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // recordedMs comes from onRecordProgress; once it reaches MAX_DURATION, every
                // touch is ignored.
                if (recordedMs < MAX_DURATION) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        pressStartTime = System.currentTimeMillis();
                        onRecordToggle();
                    } else if (action == MotionEvent.ACTION_UP) {
                        long time = System.currentTimeMillis() - pressStartTime;
                        if (isRecording && time > 300) {
                            onRecordToggle();
                        }
                    }
                }
                // Returning false does not consume the event.
                return false;
            }
        });
    }

    /**
     * 自定义加载dialog
     */
    public Dialog createLoadingDialog(Context context, String msg,
                                      boolean cancelable) {
        Dialog loadingDialog = new Dialog(context,
                R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setCancelable(cancelable);
        View v = LayoutInflater.from(context).inflate(
                R.layout.sv_recordvideo_loading, null);// 得到加载view

        loadingDialog.setContentView(v);// 设置布局
        // 提示文字
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

        tipTextView.setText(msg);// 设置加载信息
        ImageView img = (ImageView) v.findViewById(R.id.img);

        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        img.startAnimation(anim);
        return loadingDialog;

    }

    /**
     * Highlights exactly one of the five speed labels and pushes the level to the recorder if one
     * exists. For example, 3 highlights the fourth label and sets recordSpeed to 3. A value
     * outside 0 to 4 leaves every label plain and keeps the previous recordSpeed.
     */
    private void setRecordSpeed(int speedLevel) {
        speed1Text.setBackgroundResource(speedLevel == 0 ? R.drawable.sv_record_speed_select_shape : R.color.trans);
        speed1Text.setTextColor(speedLevel == 0 ? getResources().getColor(R.color.sv_record_speed_select) : getResources().getColor(R.color.white));
        speed2Text.setBackgroundResource(speedLevel == 1 ? R.drawable.sv_record_speed_select_shape : R.color.trans);
        speed2Text.setTextColor(speedLevel == 1 ? getResources().getColor(R.color.sv_record_speed_select) : getResources().getColor(R.color.white));
        speed3Text.setBackgroundResource(speedLevel == 2 ? R.drawable.sv_record_speed_select_shape : R.color.trans);
        speed3Text.setTextColor(speedLevel == 2 ? getResources().getColor(R.color.sv_record_speed_select) : getResources().getColor(R.color.white));
        speed4Text.setBackgroundResource(speedLevel == 3 ? R.drawable.sv_record_speed_select_shape : R.color.trans);
        speed4Text.setTextColor(speedLevel == 3 ? getResources().getColor(R.color.sv_record_speed_select) : getResources().getColor(R.color.white));
        speed5Text.setBackgroundResource(speedLevel == 4 ? R.drawable.sv_record_speed_select_shape : R.color.trans);
        speed5Text.setTextColor(speedLevel == 4 ? getResources().getColor(R.color.sv_record_speed_select) : getResources().getColor(R.color.white));
        switch (speedLevel) {
            case 0:
                recordSpeed = 0;
                break;
            case 1:
                recordSpeed = 1;
                break;
            case 2:
                recordSpeed = 2;
                break;
            case 3:
                recordSpeed = 3;
                break;
            case 4:
                recordSpeed = 4;
                break;
        }
        if (recorder != null) {
            recorder.setRecordSpeed(recordSpeed);
        }
        LogUtils.logError(TAG, "mRecordSpeed = " + recordSpeed);
    }

    /**
     * While recording, the side controls and the delete button hide and the button shows the pause
     * image. Camera switching, import and countdown are disabled so they cannot run mid-segment.
     */
    private void updateButtons() {
        if (isRecording) {
            operationLayout.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            recordButton.setImageResource(R.drawable.sv_record_pause);
        } else {
            operationLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.sv_record_star);
        }
        okButton.setVisibility(recordedMs >= MIN_DURATION ? View.VISIBLE : View.INVISIBLE);
        cameraButton.setEnabled(!isRecording);
        importButton.setEnabled(!isRecording);
        countdownButton.setEnabled(!isRecording);
        recordButton.setActivated(isRecording);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Uri selectFile = data.getData();
            String filePath = MediaUtils.getFilePathFromUri(this, selectFile);
            Log.i(TAG, "Select file: " + filePath);
            // A picked file is saved under the current videoIndex and the editor is opened, the
            // same way a finished recording is handled.
            if (filePath != null && !"".equals(filePath)) {
                NativeVideo nativeVideo = new NativeVideo();
                nativeVideo.setVideoIndex(videoIndex);
                nativeVideo.setNativeRecordPath(filePath);
                VideoCachePrefs.addNativeVideo(nativeVideo);
                Intent intent = new Intent(TXUGCVideoRecordActivity.this, TXUGCVideoEditActivity.class);
                intent.putExtra("actid", actId);
                intent.putExtra("videoIndex", videoIndex);
                startActivity(intent);
            }
        } else if (resultCode == 100) {// 本地音乐返回
            String musicPatTmp = data.getExtras().getString("locationMusicPath");
            LogUtils.logInfo(TAG, "选择的混音文件地址：" + musicPatTmp);
            if (!TextUtils.isEmpty(musicPatTmp)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                if (retriever == null) {
                    showToast("本地音乐文件丢失，请重新下载");
                }
                try {
                    retriever.setDataSource(musicPatTmp);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever
                            .METADATA_KEY_DURATION);
                    // Throws if the metadata value is missing or not a number. musicPath and the
                    // trim fields are assigned only after this succeeds, so a bad file keeps the
                    // previous music.
                    musicDurationMs = Integer.parseInt(duration);
                    musicPath = musicPatTmp;
                    trimStartMs = 0;
                    // A new track starts with the whole file as its trim window; lastMusicPath is
                    // not updated, so the next start or resume sees a different path and calls
                    // setBGM.
                    trimEndMs = musicDurationMs;

                    // Tracks shorter than 30 s are played whole, with no trim panel. For example,
                    // a 25000 ms track hides the edit button and keeps the window at 0 to 25000.
                    if (musicDurationMs < MAX_DURATION) {
                        musicEditButton.setVisibility(View.GONE);
                    } else {
                        musicEditButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    showToast("本地音乐文件丢失，请重新下载");
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.setVideoProcessListener(null);
            recorder.stopCameraPreview();
            cameraStarted = false;
            if (torchOn) {
                torchOn = false;
            }
        }
        if (isRecording && !isPaused) {
            pauseRecording();
        }
        if (recorder != null) {
            recorder.pauseBGM();
        }
        updateButtons();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientHolder.getClient().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
        MusicPlayerManager.getInstance().stop();
        handler.removeCallbacksAndMessages(null);
        if (progressView != null) {
            progressView.release();
        }
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
            cameraStarted = false;
        }
        abandonAudioFocus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateHomeOrientation();
        if (recorder != null) {
            recorder.stopCameraPreview();
        }
        if (isRecording && !isPaused) {
            pauseRecording();
        }
        if (recorder != null) {
            recorder.pauseBGM();
        }
        cameraStarted = false;
        startCamera();
    }

    /**
     * The manager and listener are created once and reused. Reusing them lets abandonAudioFocus
     * release the same registration that was requested here.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i(TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // Any focus change other than a full gain pauses recording, including
                        // transient and ducking losses.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        } else {
                            pauseRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void abandonAudioFocus() {
        try {
            if (audioManager != null && focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
        //录制事件的回调
        LogUtils.logInfo(TAG, "onRecordEvent event id = " + event);
        if (event == TXRecordCommon.EVT_ID_PAUSE) {
            progressView.clipComplete();
        } else if (event == 3) {
            showToast("摄像头打开失败，请检查权限");
        } else if (event == 4) {
            showToast("麦克风打开失败，请检查权限");
        }
    }

    @Override
    public void onRecordProgress(long duration) {
        //录制进度的回调
        LogUtils.logInfo(TAG, "onRecordProgress, mRecordProgressView = " + duration);
        if (progressView != null) {
            recordedMs = duration;
            progressView.setProgress((int) duration);
            if (duration < MIN_DURATION) {
                if (okButton.getVisibility() != View.INVISIBLE) {
                    okButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (okButton.getVisibility() != View.VISIBLE) {
                    okButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        //录制结束
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
        recordResult = result;
        TXCLog.i(TAG, "onRecordComplete, result retCode = " + result.retCode + ", descMsg = " + result.descMsg
                + ", videoPath + " + result.videoPath + ", coverPath = " + result.coverPath);
        if (recordResult.retCode < 0) {
            isRecording = false;
            showToast("录制失败，原因：" + recordResult.descMsg);
        } else {
            totalDuration = recorder.getPartsManager().getDuration();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processingDialog.dismiss();
                    NativeVideo nativeVideo = new NativeVideo();
                    nativeVideo.setVideoIndex(videoIndex);
                    nativeVideo.setNativeRecordPath(recordPath);
                    VideoCachePrefs.addNativeVideo(nativeVideo);
                    Intent intent = new Intent(TXUGCVideoRecordActivity.this, TXUGCVideoEditActivity.class);
                    intent.putExtra("videoIndex", videoIndex);
                    intent.putExtra("actid", actId);
                    startActivity(intent);
                }
            });
        }
    }

    //<editor-fold desc="滤镜">
    //滤镜面板的显示与隐藏
    private void showFilterPanel() {
        // The stub is inflated only on first use; later calls just animate the existing panel back
        // in.
        if (filterPanel == null) {
            filterStub.setLayoutResource(R.layout.sv_record_filter_setting);
            filterPanel = filterStub.inflate();
            initFilterPanel(filterPanel);
        }
        filterPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        filterPanel.setVisibility(View.VISIBLE);
        setControlsVisible(false);
    }

    private void hideFilterPanel() {
        if (filterStub != null) {
            filterStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            // After inflation, ViewStub.setVisibility applies to the inflated panel, so this hides
            // the filter panel itself.
            filterStub.setVisibility(View.GONE);
        }
        setControlsVisible(true);
    }

    //美颜面板的显示与隐藏
    private void showBeautyPanel() {
        if (beautyPanel == null) {
            beautyStub.setLayoutResource(R.layout.sv_record_beauty_setting);
            beautyPanel = beautyStub.inflate();
            initBeautyPanel(beautyPanel);
        }

        beautyPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        beautyPanel.setVisibility(View.VISIBLE);
        setControlsVisible(false);
    }

    private void hideBeautyPanel() {
        if (beautyStub != null) {
            beautyStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            beautyStub.setVisibility(View.GONE);
        }
        setControlsVisible(true);
    }

    /**
     * initTrimTouch runs on every show. Each opening therefore resets the handles and, 500 ms
     * later, replays the window through MSG_TRIM_INIT.
     */
    private void showMusicTrim() {
        if (musicTrimPanel == null) {

            musicStub.setLayoutResource(R.layout.sv_record_music_trim);
            musicTrimPanel = musicStub.inflate();
            initMusicTrimPanel(musicTrimPanel);
        }

        initTrimTouch();
        musicTrimPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_in));
        musicTrimPanel.setVisibility(View.VISIBLE);
        setControlsVisible(false);
    }

    /**
     * Stops preview playback and every pending handler message. The chosen trim window is kept,
     * except when the close button has reset it beforehand.
     */
    private void hideMusicTrim() {
        if (musicStub != null) {
            musicStub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_push_bottom_out));
            musicStub.setVisibility(View.GONE);
        }

        if (musicTrimView != null) {
            musicTrimView.resetProgress();
        }

        MusicPlayerManager.getInstance().stop();
        handler.removeCallbacksAndMessages(null);
        setControlsVisible(true);
    }

    private void setControlsVisible(boolean visible) {
        if (visible) {
            operationLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            // OK reappears only when the recorded length already meets MIN_DURATION.
            okButton.setVisibility(recordedMs >= MIN_DURATION ? View.VISIBLE : View.INVISIBLE);
        } else {
            operationLayout.setVisibility(View.INVISIBLE);
            recordButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initMusicTrimPanel(View musicTrimPanel) {
        musicTrimTouch = musicTrimPanel.findViewById(R.id.musictrim_touch);
        musicTrimClose = (ImageView) musicTrimPanel.findViewById(R.id.musictrim_close);
        musicTrimOk = (ImageView) musicTrimPanel.findViewById(R.id.musictrim_ok);
        trimTimeText = (TextView) musicTrimPanel.findViewById(R.id.tv_musictrim_time);
        musicTrimView = (MusicTrimView) musicTrimPanel.findViewById(R.id.music_tracks);
        leftHandle = musicTrimPanel.findViewById(R.id.handler_left);
        rightHandle = musicTrimPanel.findViewById(R.id.handler_right);

        // The close button discards the selection and restores the whole track. The OK button and
        // the touch layer keep the window the user set.
        musicTrimClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trimStartMs = 0;
                trimEndMs = musicDurationMs;
                hideMusicTrim();
            }
        });

        musicTrimTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


    private void initTrimTouch() {

        leftHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handle's left edge in its parent plus the touch offset inside the handle
                // gives the new left edge in the same coordinates.
                float newLeft = v.getX() + event.getX();
                moveLeftHandle(newLeft);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateTrimRange(true, false);
                }
                return true;
            }
        });

        rightHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen X minus the track view's X gives the new right edge relative to the
                // track.
                moveRightHandle(event.getRawX());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateTrimRange(false, true);
                }
                return true;
            }
        });

        musicTrimView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                trackWidth = musicTrimView.getWidth();
            }
        });

        // -1000 always falls under the newLeft < 0 clamp, giving a left margin of 0. 1000 gives a
        // right margin of 0 whenever it exceeds trackWidth minus the handle width.
        moveLeftHandle(-1000f);
        moveRightHandle(1000f);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_TRIM_INIT, 500);
    }

    /**
     * Sets the left handle's margin, clamped so the handle never passes the right handle or the
     * track start. For example, with the right handle at x 500 and a 40 px left handle, newLeft
     * 480 gives 520 > 500, so the margin becomes 460.
     */
    private void moveLeftHandle(float newLeft) {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();
        if ((newLeft + leftHandle.getWidth()) > rightHandle.getX()) {
            leftParams.leftMargin = (int) (rightHandle.getX() - leftHandle.getWidth());
        } else if (newLeft < 0) {
            leftParams.leftMargin = 0;
        } else {
            leftParams.leftMargin = (int) newLeft;
        }
        leftHandle.setLayoutParams(leftParams);
    }

    /**
     * Positions the right handle by its right margin, measured from the track end. For example,
     * with trackWidth 800, a 40 px handle and newEndX 600, the margin is 160. An end placed left
     * of the left handle's right edge is clamped back past it.
     */
    private void moveRightHandle(float rawX) {
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
        int newEndX = (int) (rawX - musicTrimView.getX());

        if (newEndX < leftHandle.getX() +
                leftHandle.getWidth()) {
            rightParams.rightMargin = musicTrimView.getWidth() - (int) leftHandle.getX() - leftHandle.getWidth() - leftHandle.getWidth();
        } else if (newEndX > (trackWidth - rightHandle.getWidth())) {
            rightParams.rightMargin = 0;
        } else {
            rightParams.rightMargin = trackWidth - newEndX - rightHandle.getWidth();
        }
        rightHandle.setLayoutParams(rightParams);
    }

    private void updateTrimRange(boolean isLeft, boolean isRight) {
        // The start is taken at the left handle's centre and the end at the right handle's right
        // edge, both relative to the track's left side. For example, with the track at x 20, width
        // 800 and a 40 px left handle at x 220, the start is 220/800 = 0.275. In a 60000 ms track
        // that gives trimStartMs 16500.
        final float leftCenterPercent = ((leftHandle.getX() + leftHandle.getWidth() / 2 - musicTrimView.getX()) * 1.0f) / trackWidth;
        final float rightCenterPercent = ((rightHandle.getX() + rightHandle.getWidth() - musicTrimView.getX()) * 1.0f) / trackWidth;

        float startPercent = clampPercent(leftCenterPercent);
        float endPercent = clampPercent(rightCenterPercent);

        Log.i(TAG, "总宽度：" + trackWidth + "  begin percent: " + startPercent + " end percent: " + endPercent);

        trimStartPx = (int) (trackWidth * startPercent);
        trimEndPx = (int) (trackWidth * endPercent);
        trimStartMs = (int) (startPercent * musicDurationMs);
        trimEndMs = (int) (endPercent * musicDurationMs);
        Log.i(TAG, "new range: " + trimStartMs + "-" + trimEndMs);
        updateTrimLabel();

        //裁剪范围小于30s时,重置指针到30s的位置
        if (musicDurationMs > MAX_DURATION && (trimEndMs - trimStartMs) < MAX_DURATION) {
            final int resetWidht = (int) ((MAX_DURATION * 1.0f / musicDurationMs) * trackWidth);
            if (isLeft) {
                Log.i(TAG, "左指针重置到30s的位置");
                // The new left margin keeps the end fixed: trimEndPx minus 400 px minus half the
                // handle width, clamped at 0.
                int x = trimEndPx - resetWidht - leftHandle.getWidth() / 2;
                RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();
                leftParams.leftMargin = x >= 0 ? x : 0;
                leftHandle.setLayoutParams(leftParams);
                handler.sendEmptyMessageDelayed(MSG_TRIM_RESET_DELAYED, 300);
                showToast("裁剪时长小于30s,自动定位到30s位置");
                return;
            } else if (isRight) {
                Log.i(TAG, "右指针重置到30s的位置");
                // The new right margin keeps the start fixed, so the end lands trimStartPx +
                // resetWidht from the track's left side.
                int x = (trackWidth) - trimStartPx - resetWidht;
                RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
                rightParams.rightMargin = x >= 0 ? x : 0;
                rightHandle.setLayoutParams(rightParams);
                handler.sendEmptyMessageDelayed(MSG_TRIM_RESET_DELAYED, 300);
                showToast("裁剪时长小于30s,自动定位到30s位置");
                return;
            }
        }
        // For tracks shorter than 30 s, any window more than 1 ms short of the whole track is
        // reset to full width. Such music has to be used in full.
        if ((trimEndMs - trimStartMs - musicDurationMs) < -1 && musicDurationMs < MAX_DURATION) {
            Log.i(TAG, "左右指针重置到最大位置");
            moveLeftHandle(-1000f);
            moveRightHandle(1000f);
            handler.sendEmptyMessageDelayed(MSG_TRIM_RESET_DELAYED, 300);
            showToast("配乐时长小于30s,自动裁剪最大值");
            return;
        }

        // The window is valid, so pending work is cleared and playback starts at trimStartMs.
        // MSG_PROGRESS polling then stops it at trimEndMs.
        handler.removeCallbacksAndMessages(null);
        MusicPlayerManager.getInstance().play(musicPath, trimStartMs, false);
        handler.sendEmptyMessage(MSG_PROGRESS);//恢复总体的音乐播放进度条的更新

    }

    private void updateTrimLabel() {
        // Rounds up only when the fractional second exceeds 900 ms. For example, 29950 ms shows 30
        // s and 29500 ms shows 29 s.
        if ((trimEndMs - trimStartMs) % 1000 > 900) {
            trimTimeText.setText("时长: " + ((trimEndMs - trimStartMs) / 1000 + 1) + "s");
        } else {
            trimTimeText.setText("时长: " + (trimEndMs - trimStartMs) / 1000 + "s");
        }
    }

    /**
     * Bounds a fraction to the range 0 to 1. NaN is returned unchanged because both comparisons
     * are false for it.
     */
    private float clampPercent(float percent) {
        float result = percent;
        if (percent < 0) {
            result = 0;
        } else if (percent > 1) {
            result = 1;
        }
        return result;
    }


    /**
     * Lists one icon per entry, with one more icon than there are filters. Position 0 sets no
     * filter, and position p uses filterResIds[p - 1]; for example, position 3 decodes
     * filterResIds[2].
     */
    private class FilterAdapter extends RecyclerView.Adapter {

        //滤镜资源
        private final int[] filterResIds = {
                R.drawable.sv_filter_langman,
                R.drawable.sv_filter_qingxin,
                R.drawable.sv_filter_weimei,
                R.drawable.sv_filter_fennen,
                R.drawable.sv_filter_huaijiu,
                R.drawable.sv_filter_landiao,
                R.drawable.sv_filter_qingliang,
                R.drawable.sv_filter_rixi
        };

        //icon资源
        private int[] iconResIds =
                {
                        R.drawable.sv_filter_icon_orginal,
                        R.drawable.sv_filter_icon_langman,
                        R.drawable.sv_filter_icon_qingxin,
                        R.drawable.sv_filter_icon_weimei,
                        R.drawable.sv_filter_icon_fennen,
                        R.drawable.sv_filter_icon_huaijiu,
                        R.drawable.sv_filter_icon_landiao,
                        R.drawable.sv_filter_icon_qingliang,
                        R.drawable.sv_filter_icon_rixi

                };
        /**
         * Tracks the highlighted row. selectedIndex starts at 0, but no highlight is drawn during
         * binding until the first tap sets selectedView.
         */
        private View selectedView;
        private int selectedIndex;

        @Override
        public int getItemCount() {
            return iconResIds != null ? iconResIds.length : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RecordFilterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RecordFilterViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.sv_filter_item, parent, false);
            return new RecordFilterViewHolder(itemView);
        }

        public void bindHolder(final RecordFilterViewHolder holder, final int position) {
            int index = iconResIds[position];
            holder.icon.setImageResource(index);

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedIndex = position;
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.drawable.transparent);
                    }
                    selectedView = holder.itemRoot;
                    holder.itemRoot.setBackgroundResource(R.drawable.sv_filter_item_select_shape);
                    Bitmap bmp = null;
                    if (position != 0) {
                        int resIndex = position - 1;
                        bmp = BitmapFactory.decodeResource(getResources(), filterResIds[resIndex]);
                    }
                    // A null bitmap is passed for position 0; any other tap decodes the filter
                    // image again and applies it to the live preview.
                    recorder.setFilter(bmp);
                }
            });

            // Recycled holders are repainted by position, so the highlight follows selectedIndex
            // rather than the reused view.
            if (selectedView != null) {
                if (selectedIndex == position) {
                    holder.itemRoot.setBackgroundResource(R.drawable.sv_filter_item_select_shape);
                } else {
                    holder.itemRoot.setBackgroundResource(R.drawable.transparent);
                }
            }
        }

    }

    private class RecordFilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public View itemRoot;

        public RecordFilterViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            itemRoot = itemView;
        }
    }
//</editor-fold>

    private void initFilterPanel(View panelView) {
        filterTouchView = (FrameLayout) panelView.findViewById(R.id.filter_touch);
        filterRecycler = (RecyclerView) panelView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        FilterAdapter adapter = new FilterAdapter();
        filterRecycler.setAdapter(adapter);
        filterTouchView.setOnClickListener(this);
    }

    private void initBeautyPanel(View contentView) {
        beautyTouchView = (FrameLayout) contentView.findViewById(R.id.beauty_touch);
        faceBeautyView = (FaceBeautyViewNew) contentView.findViewById(R.id.face_beauty_view);
        // The panel gets the recorder held at first inflation and the same beautyParams object
        // that startCamera applies through setBeautyDepth.
        faceBeautyView.bindRecorder(recorder, beautyParams);
        beautyTouchView.setOnClickListener(this);
    }


    /**
     * Time of the last ACTION_DOWN on the record button, used to tell a tap from a hold.
     */
    long pressStartTime = 0;


    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever ClickGuard.isFastClick() returns true.
        if (!ClickGuard.isFastClick()) {
            switch (v.getId()) {
                case R.id.record_close: {
                    // Any recorded progress makes close and import ask for confirmation first;
                    // with none, the action runs at once.
                    if (progressView.getProgressTimes() > 0) {
                        showDiscardDialog(1);
                    } else {
                        finishActivity();
                    }
                }
                break;
                case R.id.record_import: {
                    if (progressView.getProgressTimes() > 0) {
                        showDiscardDialog(0);
                    } else {
                        openImport();
                    }
                }
                break;
                case R.id.record_countdown: {
                    // Starts at drawable level 4, so recording begins five one-second steps after
                    // the tap.
                    startCountdown(4);
                }
                break;
                case R.id.record_flashlight: {
                    toggleFlash();
                }
                break;
                case R.id.record_camera: {
                    switchCamera();
                }
                break;
                case R.id.record_beauty: {
                    showBeautyPanel();
                }
                break;
                case R.id.record_filter: {
                    showFilterPanel();
                }
                break;
                case R.id.record_music: {
                    if (TextUtils.isEmpty(musicPath)) {
                        Intent musicIntent = new Intent(this, MusicLibraryActivity.class);
                        // With no music set, this opens the library. Otherwise a popup offers
                        // change, remove or cancel.
                        startActivityForResult(musicIntent, 100);
                    } else {
                        initPopupWindow(v);
                    }

                }
                break;
                case R.id.record_musicedit: {
                    showMusicTrim();
                }
                break;
                case R.id.fl_speed1: {
                    setRecordSpeed(0);
                }
                break;
                case R.id.fl_speed2: {
                    setRecordSpeed(1);
                }
                break;
                case R.id.fl_speed3: {
                    setRecordSpeed(2);
                }
                break;
                case R.id.fl_speed4: {
                    setRecordSpeed(3);
                }
                break;
                case R.id.fl_speed5: {
                    setRecordSpeed(4);
                }
                break;
                case R.id.record_del: {
                    deleteLastSegment();
                }
                break;
                case R.id.record_ok: {
                    // Shown before stopping so it is already visible when onRecordComplete
                    // dismisses it.
                    processingDialog.show();
                    finishRecording();

                }
                break;
                case R.id.beauty_touch: {
                    hideBeautyPanel();
                }
                break;
                case R.id.filter_touch: {
                    hideFilterPanel();
                }
                break;
            }
        }
    }

    /**
     * Works only while not recording or while paused. The first tap marks the last segment and the
     * second deletes it from both the bar and the recorder, then recomputes recordedMs from the
     * remaining parts to decide on the OK button.
     */
    private void deleteLastSegment() {
        if ((!isRecording || isPaused)) {
            if (!deletePending) {
                deletePending = true;
                progressView.selectLast();
            } else {
                deletePending = false;
                progressView.deleteLast();
                recorder.getPartsManager().deleteLastPart();
                recordedMs = recorder.getPartsManager().getDuration();
                if (recordedMs < MIN_DURATION) {
                    okButton.setVisibility(View.INVISIBLE);
                } else {
                    okButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The image's drawable level drives the countdown. Each second the level drops by one and this
     * method re-posts itself, so 4 shows 4, 3, 2, 1 and 0. When the next level would be -1, the
     * image hides, the record button returns and recording toggles on.
     */
    private void startCountdown(int i) {
        countdownImage.setVisibility(View.VISIBLE);
        setControlsVisible(false);
        countdownImage.setImageLevel(i);
        countdownImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                int resetCountDownTimeNumber = countdownImage.getDrawable().getLevel() - 1;
                LogUtils.logError(this, "resetCountDownTimeNumber = " + resetCountDownTimeNumber);
                if (resetCountDownTimeNumber >= 0) {
                    countdownImage.setImageLevel(resetCountDownTimeNumber);
                    startCountdown(resetCountDownTimeNumber);
                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    countdownImage.setVisibility(View.GONE);
                    onRecordToggle();
                }
            }
        }, 1000);
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // The flag flips before the recorder call, so recorder and button state stay in step.
        // Flash is offered only for the back camera, and torchOn is left unchanged.
        isFrontCamera = !isFrontCamera;
        recorder.switchCamera(isFrontCamera);
        if (isFrontCamera) {
            flashlightButton.setVisibility(View.GONE);
        } else {
            flashlightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换闪光灯
     */
    public void toggleFlash() {
        // Flips the stored state and sends it to both the button and the recorder, so the two stay
        // in sync.
        torchOn = !torchOn;
        flashlightButton.setActivated(torchOn);
        recorder.toggleTorch(torchOn);
    }

    /**
     * 结束当前页面
     */
    public void finishActivity() {
        finish();
    }

    /**
     * 打开视频导入界面
     */
    public void openImport() {
        Intent intent = new Intent(this, TXUGCVideoTrimActivity.class);
        intent.putExtra("actid", actId);
        startActivity(intent);
    }

    /**
     * 弹框确认是否放弃已录制的内容
     *
     * @param actionType [0：打开视频导入界面；1：直接finish]
     */
    public void showDiscardDialog(final int actionType) {

        UiUtils.showRemindDialog(this, "取消", "确定", "当前已有录制内容，确定要放弃吗？", 2, new UiUtils.RemindCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                if (actionType == 0) {
                    openImport();
                } else if (actionType == 1) {
                    finishActivity();
                }
            }
        });


    }

    /**
     * The view and window are built once and then reused, while the click listeners are attached
     * again on every call. Changing music opens the library with request code 100, which returns
     * through onActivityResult.
     */
    public void initPopupWindow(View currentView) {
        if(popupView == null) {
            popupView = this.getLayoutInflater().inflate(R.layout.sv_popupwindow_recordmusic, null);
        }

        if(popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupContainer = (LinearLayout) popupView.findViewById(R.id.ll_pop);
            changeMusicText = (TextView) popupView.findViewById(R.id.tv_01);
            noMusicText = (TextView) popupView.findViewById(R.id.tv_02);
            cancelText = (TextView) popupView.findViewById(R.id.tv_cancel);
        }
        //点击弹框空白处关闭
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null){popupWindow.dismiss();}

            }
        });
        //更换音乐
        changeMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null){popupWindow.dismiss();}
                Intent mIntent = new Intent(TXUGCVideoRecordActivity.this,
                        MusicLibraryActivity.class);
                startActivityForResult(mIntent, 100);
            }
        });
        //不添加音乐
        noMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null){popupWindow.dismiss();}
                // Clearing musicPath and musicDurationMs means later recordings get no music and
                // the edit button stays hidden. lastMusicPath is kept.
                musicPath = "";
                musicDurationMs = 0;
                musicEditButton.setVisibility(View.GONE);

            }
        });
        //取消按钮
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null){popupWindow.dismiss();}
            }
        });

        // Shown full-screen, anchored at the bottom; the transparent container catches taps
        // outside the options.
        popupWindow.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onBackPressed() {
        // Back follows the same confirmation rule as the close button.
        if (progressView.getProgressTimes() > 0) {
            showDiscardDialog(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_activity_record;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // One timestamp names both the video file and its cover, and serves as the key that the
        // saved NativeVideo and the editor share.
        videoIndex = "" + System.currentTimeMillis();
        recordPath = RecordPaths.RECORD_DIR + "/record_" + videoIndex + ".mp4";
        coverPath = RecordPaths.COVER_DIR + "/cover_" + videoIndex + ".png";
        bindViews();
        // Runs after bindViews; the deletion itself is deferred to the handler queue.
        cleanCacheFiles();
        if (getIntent().getExtras() != null) {
            actId = getIntent().getExtras().getInt("actid", -1);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }
}
