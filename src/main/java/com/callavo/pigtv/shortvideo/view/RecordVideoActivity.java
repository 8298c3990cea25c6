/*
 * Records a short video as a series of camera sections and joins them into one file, or lets the
 * user pick a video from the gallery instead; either way it opens PlaybackActivity with the file
 * path and closes itself. initRecorder turns Intent extras into recorder settings and prepares the
 * recorder on previewView, so onContentViewReady must already have run. The activity is its own
 * focus, record-state and save listener, so recorder callbacks land back here. The record button,
 * the lifecycle methods and those callbacks all share isSectionRecording, hasStartedRecording,
 * recordedSeconds and the timer posted on handler.
 */
package com.callavo.pigtv.shortvideo.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.shortvideo.config.RecordConfig;

import java.io.File;

public class RecordVideoActivity extends BaseActivity implements PLFocusListener,
        PLRecordStateListener, PLVideoSaveListener {

    // 打开系统相册的requestCode
    public final static int REQUEST_CODE_PICK_VIDEO = 1;

    /**
     * Keys for int extras read in initRecorder; each value is an index into a RecordConfig array,
     * so a value outside that array's bounds throws ArrayIndexOutOfBoundsException when the
     * recorder is built.
     */
    public static final String EXTRA_PREVIEW_SIZE_RATIO = "PreviewSizeRatio";
    public static final String EXTRA_PREVIEW_SIZE_LEVEL = "PreviewSizeLevel";
    public static final String EXTRA_ENCODING_SIZE_LEVEL = "EncodingSizeLevel";
    public static final String EXTRA_ENCODING_BITRATE_LEVEL = "EncodingBitrateLevel";
    public static final String EXTRA_ORIENTATION_PORTRAIT = "RecordOrientationPortrait";
    public static final String EXTRA_RECORD_SPEED_LEVEL = "RecordSpeedLevel";

    private static final String TAG = "RecordVideoActivity";
    private static final boolean DEBUG = false;

    /**
     * Built from the external storage directory plus a trailing slash, so the file names below can
     * be appended directly; it also serves as the recorder's cache directory for section files.
     */
    public static final String SHORT_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/ShortVideo/";
    // 短视频文件的临时保存路径
    public static final String RECORD_FILE_PATH = SHORT_VIDEO_DIR + "record.mp4";
    // 短视频文件编辑后的保存路径
    public static final String EDITED_FILE_PATH = SHORT_VIDEO_DIR + "edited.mp4";

    private SeekBar seekBar;

    private boolean isPreparing;
    /**
     * Written by onError on whatever thread the recorder calls back on, then read inside the
     * posted UI Runnable.
     */
    private String errorMessage;
    private PLCameraSetting cameraSetting;
    /**
     * Speed multiplier from RECORD_SPEED_ARRAY; it scales both the maximum total duration in
     * initRecorder and the minimum duration needed before concatenation is enabled.
     */
    private double recordSpeed;
    private PLShortVideoUploader uploader;
    private String savedFilePath;

    // core
    private PLShortVideoRecorder recorder;

    // UI
    private SectionProgressBar sectionProgressBar;  // 进度条
    private ConcatProgressDialog concatDialog;  // 拼接进度Dialog
    private View recordButton;
    private View deleteButton;
    private View concatButton;  // 视频段拼接按钮
    private View switchCameraButton;
    private View cancelButton;
    private GLSurfaceView previewView;  // 预览
    private View chooseAlbumButton;
    private View chooseRecordButton;
    private View filterButton;
    private TextView timeText;

    private boolean unusedFlag = false;

    // 是否正在进行一段视频的录制
    private boolean isSectionRecording = false;
    // 是否已经开始录制
    private boolean hasStartedRecording = false;
    private boolean unusedFlag2 = false;

    // 默认开启美颜
    private boolean isBeautyEnabled = true;

    /**
     * Counts up once a second while a section records, then is overwritten from the recorder's
     * reported total in updateSectionState, so the shown time follows the recorder's actual total.
     */
    private int recordedSeconds = 0;

    // 录制视频显示录制时长
    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms until removed; it is removed on pause, on destroy, when a
     * section ends and when the maximum duration is reached.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            recordedSeconds++;
            timeText.setText(KeyboardUtils.formatSeconds(recordedSeconds));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_short_video;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record button stays disabled after each resume until the recorder calls onReady,
        // which re-enables it.
        recordButton.setEnabled(false);
        recorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the recorder ends any section in progress, so the UI, the section flag and the
        // timer are reset to match.
        updateRecordingUi(false);
        isSectionRecording = false;
        handler.removeCallbacks(timerRunnable);
        recorder.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timer stops it from updating timeText after the activity is gone.
        handler.removeCallbacks(timerRunnable);
        recorder.destroy();
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        sectionProgressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        previewView = (GLSurfaceView) findViewById(R.id.preview);
        recordButton = findViewById(R.id.record);
        deleteButton = findViewById(R.id.delete);
        concatButton = findViewById(R.id.concat);
        switchCameraButton = findViewById(R.id.iv_camera);
        cancelButton = findViewById(R.id.tv_cancel);
        chooseAlbumButton = findViewById(R.id.tv_choose_album);
        chooseRecordButton = findViewById(R.id.tv_choose_record);
        filterButton = findViewById(R.id.iv_filter);
        timeText = (TextView) findViewById(R.id.tv_time);

        // 拼接完成前显示拼接进度的 Dialog
        concatDialog = new ConcatProgressDialog(this);
        // Cancelling the progress dialog cancels the running concatenation; the recorder then
        // reports it through onSaveVideoCanceled.
        concatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                recorder.cancelConcat();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        chooseAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideo();
            }
        });


        // 点击切换美颜
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null) {
                    // Same beauty parameters as the initial setting in initRecorder; only the
                    // enable flag changes, flipped from the current state.
                    PLFaceBeautySetting fbSetting = new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);
                    /**
                     * 设置是否开启美颜
                     */
                    fbSetting.setEnable(!isBeautyEnabled);
                    /**
                     * 更新美颜参数
                     */
                    recorder.updateFaceBeautySetting(fbSetting);
                    // The button's selected state and the flag are flipped only after the recorder
                    // has been updated, so both stay in step with the setting just applied.
                    filterButton.setSelected(!isBeautyEnabled);
                    isBeautyEnabled = !isBeautyEnabled;
                }
            }
        });
        // Starts selected because beauty defaults to enabled.
        filterButton.setSelected(isBeautyEnabled);

        // 开始录制一段视频，点击按钮
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts a section when none is recording and ends the current one
                // otherwise.
                if (!isSectionRecording) {
                    // 开始录制一段视频
                    /**
                     * 开始一段视频
                     * true 成功开始录制一段视频片段
                     * false 无法开始
                     */
                    if (recorder.beginSection()) {
                        isSectionRecording = true;
                        // Runs only for the first section that starts: the album, record-choice
                        // and filter controls are hidden and the concat and delete buttons appear,
                        // so after this the user stays on the recording path.
                        if (!hasStartedRecording) {
                            // 开始录制
                            chooseAlbumButton.setVisibility(View.GONE);
                            chooseRecordButton.setVisibility(View.GONE);
                            filterButton.setVisibility(View.GONE);
                            timeText.setTextColor(Color.parseColor("#ff6991"));
                            concatButton.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                        hasStartedRecording = true;

                        updateRecordingUi(true);
                        // The first tick comes one second after the section starts, so the display
                        // moves from the current count to one more after a full second.
                        handler.postDelayed(timerRunnable, 1000);
                    } else {
                        showToast("无法开始视频段录制");
                    }
                } else {
                    // 结束当前视频段的录制
                    recorder.endSection();
                    isSectionRecording = false;

                    updateRecordingUi(false);
                    handler.removeCallbacks(timerRunnable);
                }
            }
        });

        // 拼接视频段按钮点击
        concatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出拼接进度dialog
                concatDialog.show();
                // Concatenation runs asynchronously; progress arrives in onProgressUpdate and the
                // outcome in onSaveVideoSuccess, onSaveVideoFailed or onSaveVideoCanceled, each of
                // which dismisses the dialog.
                recorder.concatSections(RecordVideoActivity.this);
            }
        });

        // 回删视频段
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回删一段视频片段
                if (!recorder.deleteLastSection()) {
                    showToast("回删视频段失败");
                } else {
                    isSectionRecording = false;
                }
            }
        });

        // 切换摄像头
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换前后摄像头
                recorder.switchCamera();
            }
        });
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        super.initData();
        initRecorder();
    }


    // 初始化录制参数
    private void initRecorder() {
        // Listeners are set before prepare so the recorder's readiness and focus events reach this
        // activity.
        recorder = new PLShortVideoRecorder();
        // 设置视频录制的回调
        recorder.setRecordStateListener(this);
        // 设置对焦事件监听器
        recorder.setFocusListener(this);

        /**
         * 从 Intent 中读取各项录制参数的等级：
         * previewSizeRatio 预览分辨率的长宽比例
         * previewSizeLevel 预览分辨率等级
         * encodingSizeLevel 编码分辨率等级
         * encodingBitrateLevel 编码码率等级
         * recordSpeedLevel 录制速度等级
         */
        int previewSizeRatio = getIntent().getIntExtra(EXTRA_PREVIEW_SIZE_RATIO, 0);
        // Defaults when an extra is absent: ratio index 0, preview level 3, encoding size 8,
        // bitrate 2 and speed 3, all indexes into RecordConfig arrays.
        int previewSizeLevel = getIntent().getIntExtra(EXTRA_PREVIEW_SIZE_LEVEL, 3);
        int encodingSizeLevel = getIntent().getIntExtra(EXTRA_ENCODING_SIZE_LEVEL, 8);
        int encodingBitrateLevel = getIntent().getIntExtra(EXTRA_ENCODING_BITRATE_LEVEL, 2);
        int recordSpeedLevel = getIntent().getIntExtra(EXTRA_RECORD_SPEED_LEVEL, 3);

        /**
         * 录制相关配置
         */
        // 录制 Camera 相关参数设置
        cameraSetting = new PLCameraSetting();
        // The facing chosen here is only the starting camera; the switch button changes it later
        // through the recorder.
        PLCameraSetting.CAMERA_FACING_ID facingId = chooseCameraFacing();
        cameraSetting.setCameraId(facingId);
        cameraSetting.setCameraPreviewSizeRatio(toPreviewSizeRatio(previewSizeRatio));
        cameraSetting.setCameraPreviewSizeLevel(toPreviewSizeLevel(previewSizeLevel));
        // 录制麦克风声音的相关设置
        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        // 录制视频编码的相关设置
        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(toEncodingSizeLevel(encodingSizeLevel));
        videoEncodeSetting.setEncodingBitrate(toEncodingBitrate(encodingBitrateLevel));
        // 录制音频编码的相关设置
        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        recordSpeed = toRecordSpeed(recordSpeedLevel);
        PLRecordSetting recordSetting = new PLRecordSetting();
        // 设置总视频的最大时长
        recordSetting.setMaxRecordDuration((long) (RecordConfig.videoMax * recordSpeed));
        recordSetting.setVideoCacheDir(SHORT_VIDEO_DIR);
        recordSetting.setVideoFilepath(RECORD_FILE_PATH);
        PLFaceBeautySetting beautySetting = new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);

        // 录制的综合设置
        recorder.prepare(
                previewView,
                cameraSetting,
                microphoneSetting,
                videoEncodeSetting,
                audioEncodeSetting,
                beautySetting,
                recordSetting
        );
        // Speed is applied after prepare, using the same value that scaled the maximum duration
        // above.
        recorder.setRecordSpeed(recordSpeed);
    }

    // 设置视频的尺寸
    private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO toPreviewSizeRatio(int idx) {
        return RecordConfig.PREVIEW_SIZE_RATIO_ARRAY[idx];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL toPreviewSizeLevel(int idx) {
        return RecordConfig.PREVIEW_SIZE_LEVEL_ARRAY[idx];
    }

    private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL toEncodingSizeLevel(int idx) {
        return RecordConfig.ENCODING_SIZE_LEVEL_ARRAY[idx];
    }

    private int toEncodingBitrate(int idx) {
        return RecordConfig.ENCODING_BITRATE_LEVEL_ARRAY[idx];
    }

    private double toRecordSpeed(int idx) {
        return RecordConfig.RECORD_SPEED_ARRAY[idx];
    }

    /**
     * Prefers the third camera facing when the device reports one, then the front camera, and
     * otherwise returns the back camera without checking for it.
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacing() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    // 更新录制页面UI
    private void updateRecordingUi(boolean recording) {
        recordButton.setSelected(recording);
        deleteButton.setSelected(!recording);
        deleteButton.setClickable(!recording);
        concatButton.setSelected(!recording);
        concatButton.setClickable(!recording);
    }

    private void showConcatConfirmDialog() {
        // The dialog cannot be dismissed by back or outside touch, so it closes only through one
        // of its two buttons, and each button calls concatSections.
        AlertDialog.Builder builder = new AlertDialog.Builder(RecordVideoActivity.this);
        builder.setTitle("编辑确认");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recorder.concatSections(RecordVideoActivity.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recorder.concatSections(RecordVideoActivity.this);
            }
        });
        builder.setCancelable(false);
        AlertDialog sureDialog = builder.create();
        sureDialog.show();
    }

    // PLFocusListener start
    @Override
    public void onManualFocusStart(boolean b) {

    }

    @Override
    public void onManualFocusStop(boolean b) {

    }

    @Override
    public void onManualFocusCancel() {

    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusStop() {

    }
    // PLFocusListener end

    private void logExposureCompensation() {
        // Compensation counts as adjustable when either bound is non-zero; a device reporting 0/0
        // is logged as not adjustable.
        int maxCompensation = recorder.getMaxExposureCompensation();
        int minCompensation = recorder.getMinExposureCompensation();
        boolean adjustable = (maxCompensation != 0) || (minCompensation != 0);
        Log.e(getClass().getSimpleName(), "max/min exposure compensation: " + maxCompensation + "/" + minCompensation + " brightness adjust available: " + adjustable);
    }

    // PLRecordStateListener start
    @Override
    public void onReady() {
        // The UI work is posted with runOnUiThread because it touches views from a recorder
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPreparing = false;
                recordButton.setEnabled(true);
                logExposureCompensation();
                showToast("可以开始拍摄咯");
            }
        });
    }

    @Override
    public void onError(int code) {
        // Two specific codes get fixed messages; any other code is shown with its number appended.
        if (code == 4) {
            errorMessage = "摄像头配置错误";
        } else if (code == 5) {
            errorMessage = "麦克风配置错误";
        } else {
            errorMessage = "录制出错: " + code;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void onDurationTooShort() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("该视频段太短了");
            }
        });
    }

    @Override
    public void onRecordStarted() {
        Log.i(TAG, "record start time: " + System.currentTimeMillis());
        // Unlike the other callbacks, this one updates the progress bar directly rather than
        // posting to the UI thread.
        sectionProgressBar.setCurrentState(SectionProgressBar.State.START);
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "record stop time: " + System.currentTimeMillis());
        sectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
    }

    /**
     * Both section callbacks pass the recorder's total duration and section count here, so the
     * time, delete and concat controls are always recomputed from the recorder's totals.
     */
    private void updateSectionState(final int count, final long duration) {
        RecordVideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates, so a total of 4999 ms shows 4 seconds.
                recordedSeconds = (int) (duration / 1000);
                timeText.setText(KeyboardUtils.formatSeconds(recordedSeconds));
                // Concat is enabled and selected only once the total reaches videoMin times the
                // speed; for example, with videoMin 3000 and speed 1.0, 2999 ms keeps it off and
                // 3000 ms turns it on.
                deleteButton.setEnabled(count > 0);
                concatButton.setEnabled(duration >= RecordConfig.videoMin * recordSpeed);
                concatButton.setSelected(duration >= RecordConfig.videoMin * recordSpeed);
            }
        });
    }

    // 视频段增加
    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section increased incDuration: " + incDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        updateSectionState(sectionCount, totalDuration);
        // The break point is placed at the new total, marking where this section ends on the bar.
        sectionProgressBar.addBreakPointTime(totalDuration);
    }

    // 视频段减少
    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        Log.i(TAG, "section decreased decDuration: " + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        updateSectionState(sectionCount, totalDuration);
        // Only the last break point is removed, matching deleteLastSection, which drops the most
        // recent section.
        sectionProgressBar.removeLastBreakPoint();
    }

    @Override
    public void onRecordCompleted() {
        // When the maximum total duration is reached, the section is ended and the UI and timer
        // are reset the same way as when the user stops a section by hand.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recorder.endSection();
                isSectionRecording = false;
                updateRecordingUi(false);
                handler.removeCallbacks(timerRunnable);
                showToast("已达到拍摄总时长");
            }
        });
    }
    // PLRecordStateListener end

    // PLVideoSaveListener start
    @Override
    public void onSaveVideoSuccess(final String filePath) {
        Log.i(TAG, "concat sections success filePath: " + filePath);
        // Stored before the UI Runnable runs, so the path is available as soon as the callback
        // returns.
        savedFilePath = filePath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 拼接成功后跳转到播放页面
                concatDialog.dismiss();
                // The joined file's path is passed under the "filePath" key, the same key used for
                // a video picked from the gallery.
                Intent intent = new Intent(RecordVideoActivity.this, PlaybackActivity.class);
                intent.putExtra("filePath", filePath);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                concatDialog.dismiss();
                showToast("拼接视频段失败: " + errorCode);
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        // Dismissed directly on the calling thread, unlike the success and failure callbacks,
        // which post to the UI thread.
        concatDialog.dismiss();
    }

    @Override
    public void onProgressUpdate(float percentage) {
        // The fraction is scaled to a whole percent by truncation, so 0.456 becomes 45.
        concatDialog.setProgress((int) (100 * percentage));
    }
    // PLVideoSaveListener end

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logged for every request code, before the pick-video check below filters them.
        LogUtils.logInfo(TAG, "DynamicSquareFragment onActivityResult requestCode : " + requestCode);
        try {

            // Only a successful pick is handled; any other request code or result is ignored.
            if (requestCode == REQUEST_CODE_PICK_VIDEO &&
                    resultCode == RESULT_OK) {
                // 查询所选视频的绝对路径
                Uri uri = data.getData();
                String[] projection = { MediaStore.Video.Media.DATA };
                // The picked URI is resolved to a file path through the MediaStore DATA column; a
                // null intent, URI or cursor ends up in the catch below as an exception.
                Cursor cursor = getContentResolver().query(uri, projection, null, null,
                        null);
                String videoPath;
                try {
                    // The finally block closes the cursor even when reading the path throws.
                    cursor.moveToFirst();
                    videoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }

                File file = new File(videoPath);
                long fileSize = file.length();
                // Whole megabytes by integer division, so 31.9 MB counts as 31 and is rejected,
                // while 30.9 MB counts as 30 and is accepted because the limit check is strictly
                // greater than 30.
                long fileSizeInMB = fileSize / 1024 / 1024;
                int maxSize = 30;
                if (fileSizeInMB > maxSize) {
                    showToast("文件过大不能上传请重新选择!");
                } else {
                    Intent intent = new Intent(this, PlaybackActivity.class);
                    intent.putExtra("filePath",videoPath);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e){
            // Any failure while resolving or checking the picked video ends here with a single
            // message, and the activity stays open.
            showToast("无法读取所选视频");
        }
    }

    //点击相册选择视频
    protected void pickVideo() {
        // Opens a picker limited to video MIME types in external media; the result comes back to
        // onActivityResult with REQUEST_CODE_PICK_VIDEO.
        Intent intent = new Intent(Intent.ACTION_PICK, (Uri) null);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        try {
            // If no installed app can handle the pick intent, the exception is caught and nothing
            // else happens.
            startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
        } catch (ActivityNotFoundException ex) {

        }
    }
}
