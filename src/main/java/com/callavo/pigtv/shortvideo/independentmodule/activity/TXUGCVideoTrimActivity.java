/*
 * Lets the user pick a video from a system chooser, preview it with TXVideoEditer, choose a trim
 * window by dragging two handles over a strip of frame thumbnails, and cut that window to a new
 * MP4. After the chooser returns, loadVideo sizes the thumbnail strip and the visible window, then
 * a Handler chain places the handles and starts looped preview playback. Handle positions become
 * trimStart/trimEnd inside the visible window, and scrolling the strip shifts that window by
 * startOffset; the two are added together both for playback and for the cut. A small playState
 * machine decides which pause, resume and stop calls reach the editor, and a successful cut is
 * stored in VideoCachePrefs and handed to TXUGCVideoEditActivity.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.shortvideo.config.MediaUtils;
import com.callavo.pigtv.shortvideo.independentmodule.adapter.ThumbnailAdapter;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.view.AutoHorizontalView;
import com.callavo.pigtv.shortvideo.view.txugc.FrameExtractCallback;
import com.callavo.pigtv.shortvideo.view.txugc.FrameExtractor;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;
import com.callavo.pigtv.shortvideo.view.txugc.ThumbnailManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TXUGCVideoTrimActivity extends BaseActivity implements TXVideoEditer.TXVideoGenerateListener, TXVideoEditer.TXVideoPreviewListener {
    private static final String TAG = "VideoTrim";
    /**
     * Created in loadVideo before the duration check, so a too-short video still leaves a live
     * editor for onDestroy to release.
     */
    private TXVideoEditer        editer;
    private KeyguardManager keyguardManager;

    /**
     * Handler message codes: MSG_PROGRESS places the handles, MSG_RESUME_PLAY recomputes the range
     * and plays it, and MSG_LOAD_SLICES fills the strip from ThumbnailManager.
     */
    private final int MSG_PROGRESS = 10, MSG_RESUME_PLAY = 11, MSG_LOAD_SLICES = 12;
    int sliceCount;
    FrameExtractor frameExtractor;

    private Dialog processingDialog;

    private FrameLayout     previewContainer;

    /**
     * trimStart and trimEnd are milliseconds inside the visible window, not inside the file;
     * startOffset must be added to reach file time.
     */
    private long            trimStart ;
    private long            trimEnd ;
    private long            videoDuration;

    private AutoHorizontalView sliceList;
    private int sliceAreaWidth;

    private View trimContent;
    private View leftHandler;
    private View rightHandler;
    private String videoIndex, outputPath;
    private int actId = -1;

    private List<ThumbnailManager.ThumbFrame> sliceItems = new ArrayList<>();
    private ThumbnailAdapter sliceAdapter;
    /**
     * Length in ms that the full strip width stands for: 30000 for files over 30 s, otherwise the
     * whole duration. Every pixel-to-time conversion divides by it.
     */
    private long clipDuration;

    TextView timeText;

    /**
     * The chooser starts before any video data exists; the video itself is loaded later from
     * onActivityResult. The thumbnail cache is cleared so frames from an earlier session do not
     * appear in this strip.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // The actid extra defaults to -1 and is passed on to the edit screen after a successful
        // cut.
        if (getIntent().getExtras() != null){
            actId = getIntent().getExtras().getInt("actid", -1);
        }

        startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), 0);

        keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        processingDialog = MediaUtils.createProgressDialog(TXUGCVideoTrimActivity.this, "正在处理", false);

        ThumbnailManager.getInstance().clear();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_activity_trim;
    }

    @Override
    protected void initPageData(Bundle bundle) {

    }

    /**
     * Resumes only from STATE_PAUSE, and only when the keyguard is not restricting input; stopped,
     * idle or transcoding states are left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!keyguardManager.inKeyguardRestrictedInputMode() && playState == STATE_PAUSE) {
            resumePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * Stopping playback and detaching the generate listener come before cancel and release, so a
     * running cut no longer reports to this activity. stopPlayback does nothing in
     * STATE_TRANSCODING, so cancel alone ends a cut in progress. Pending messages are removed so a
     * delayed MSG_PROGRESS or MSG_LOAD_SLICES cannot run after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editer != null) {
            stopPlayback();
            editer.setVideoGenerateListener(null);
            editer.cancel();
            editer.release();
        }

        ThumbnailManager.getInstance().clear();
        if (frameExtractor != null) {
            frameExtractor.release();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * File time in ms of the first visible thumbnail; it is set when the strip scrolls and stays 0
     * until then.
     */
    private int startOffset = 0;

    /**
     * Plays the selection in file time, for example startOffset 12857 with range 6000–25714 plays
     * 18857–38571 ms of the file.
     */
    private void playTrimRange() {
        playFromTime(startOffset + (int)trimStart, startOffset + (int)trimEnd);
    }

    private void loadVideo(String filepath) {

        previewContainer = (FrameLayout)findViewById(R.id.preview);

        // The same timestamp string names the output file and the NativeVideo record, which ties
        // the two together for the edit screen.
        videoIndex = ""+System.currentTimeMillis();

        outputPath = RecordPaths.OUTPUT_DIR+ "/trimmed_" + videoIndex
                + ".mp4";

        editer = new TXVideoEditer(this);
        editer.setVideoPath(filepath);

        videoDuration = editer.getTXVideoInfo().duration;
        Log.i(TAG, "video duration: " + videoDuration + "  宽 = " + editer.getTXVideoInfo().width + " 高 = " + editer.getTXVideoInfo().height);

        // A file of exactly 10000 ms is rejected because both tests are strictly greater-than.
        if (videoDuration > (30 * 1000)) {
            clipDuration = 30*1000;
            trimEnd = 30*1000;
        } else if (videoDuration > 10*1000) {
            clipDuration = videoDuration;
            trimEnd  = videoDuration;
        } else {
            showToast("导入的视频时长必须大于10秒");
            finish();
            return;
        }
        // Seven thumbnails span one visible window, so longer files get more: 90 s gives
        // 7*90000/30000 = 21, 45 s gives 10 (10.5 truncated), and any 10–30 s file gives 7.
        sliceCount = (int)(7*videoDuration/clipDuration);

        frameExtractor = new FrameExtractor(this, filepath, sliceCount, new FrameExtractCallback() {
            @Override
            public void onExtractError() {
            }

            @Override
            public void onExtractComplete() {
                // Handing off to the handler updates the strip from the handler's looper rather
                // than from whatever thread reports completion.
                handler.sendEmptyMessageDelayed(MSG_LOAD_SLICES, 300);
            }
        });

        setupPreview();

        bindViews();
    }

    private void setupPreview() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = previewContainer;
        param.renderMode = 2;
        editer.initWithPreview(param);

        editer.setTXVideoPreviewListener(this);
    }

    /**
     * Wires the handle drags, thumbnail loading and strip scrolling, then starts the MSG_PROGRESS
     * → MSG_RESUME_PLAY chain that places the handles over the full initial window and starts
     * playback.
     */
    private void bindViews(){

        sliceList = (AutoHorizontalView) findViewById(R.id.recyleview);

        leftHandler = findViewById(R.id.handler_left);
        rightHandler = findViewById(R.id.handler_right);
        trimContent = findViewById(R.id.trim_content);

        timeText = (TextView) findViewById(R.id.tv_trim_time);
        leftHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The left handle uses its own x plus the touch x, a position within its parent,
                // while the right handle uses screen coordinates that moveRightHandler turns into
                // strip coordinates by subtracting the strip's x; the two conversions are not
                // interchangeable.
                float rawX = v.getX()+event.getX();
                moveLeftHandler(rawX);

                // Dragging only moves the views; times are recomputed and playback restarted only
                // on release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateTrimRange(true, false);
                }
                return true;
            }
        });
        rightHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                moveRightHandler(rawX);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateTrimRange(false, true);
                }
                return true;
            }
        });

        sliceList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Removed at once so that measuring and adapter setup run only on the first layout
                // pass.
                sliceList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // sliceAreaWidth stays 0 until this runs, and every percent calculation divides by
                // it.
                sliceAreaWidth = sliceList.getWidth();

                Log.i(TAG, "slice edge: "+ sliceAreaWidth /7);

                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

                // Same refill as MSG_LOAD_SLICES: whichever runs first creates the adapter and the
                // other only notifies it, so the list gets the thumbnails whether extraction or
                // layout finishes first.
                sliceItems.clear();
                sliceItems.addAll(ThumbnailManager.getInstance().getThumbList());
                if (sliceAdapter == null) {
                    sliceAdapter = new ThumbnailAdapter(sliceItems);
                    sliceList.setAdapter(sliceAdapter);
                } else {
                    sliceAdapter.notifyDataSetChanged();
                }
            }
        });

        sliceList.setOnSelectedPositionChangedListener(new AutoHorizontalView.OnSelectedPositionChangedListener() {
            private int lastPosition = 0;
            @Override
            public void onSelectedPositionChanged(int position) {
                // Repeated callbacks for the same item are ignored, so playback restarts only when
                // the selected thumbnail changes; item 0 never triggers, because lastPosition
                // starts at 0.
                if (lastPosition != position) {
                    lastPosition = position;
                    LogUtils.logInfo(TAG, "滑动 选择的item "+position);
                    // Each thumbnail stands for videoDuration/sliceCount ms; for a 90 s file with
                    // 21 thumbnails, position 3 gives about 3*4285.7 = 12857 ms.
                    startOffset= (int)(position * (videoDuration/(float) sliceCount) );
                    if(startOffset<0)
                        startOffset= 0;
                    LogUtils.logInfo(TAG, "listview 滑出屏幕所占的时间"+startOffset);
                    playTrimRange();

                }
            }
        });

        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 300);
    }

    /**
     * Sets the left margin to rawX, clamped below at 0 and above so that the handle's right edge
     * stops at the right handle's left edge. A large negative value, as MSG_PROGRESS passes, parks
     * it at 0.
     */
    private void moveLeftHandler(float rawX) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)leftHandler.getLayoutParams();
        if (leftHandler.getWidth()+rawX > rightHandler.getX()) {
            lp.leftMargin = (int) (rightHandler.getX() - leftHandler.getWidth());
        } else if(rawX < 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = (int) rawX;
        }
        leftHandler.setLayoutParams(lp);
    }

    private void moveRightHandler(float rawX) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rightHandler.getLayoutParams();
        //需要減去ListView的X坐標
        int x = (int) (rawX - sliceList.getX());
        if (x < (leftHandler.getX()+leftHandler.getWidth()) ) {
            // When the handles share one width, this puts the right handle's left edge directly
            // after the left handle.
            lp.rightMargin = sliceList.getWidth() - (int)leftHandler.getX() - leftHandler.getWidth() - leftHandler.getWidth();
        } else if(x > (sliceAreaWidth -rightHandler.getWidth()) ){
            lp.rightMargin = 0;
        } else {
            lp.rightMargin = sliceAreaWidth - x - rightHandler.getWidth();
        }
        rightHandler.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = MediaUtils.getFilePathFromUri(this,data.getData());
            Log.i(TAG, "Select file: " + path);
            // A null or empty path closes the screen without loading, so editer stays null.
            if (path == null || "".equals(path)) {
                finish();
                return;
            }

            loadVideo(path);
        } else {
            finish();
        }
    }

    /**
     * Clamps to [0, 1]; NaN, as from 0/0 while sliceAreaWidth is still 0, passes both tests
     * unchanged.
     */
    private float clampPercent(float v) {
        float p = v;
        if (p < 0) {
            p = 0;
        } else if (p > 1) {
            p = 1;
        }

        return p;
    }

    /**
     * Turns handle pixels into window times. Example: strip at x 0 and width 700, left handle at
     * 140 gives 0.2, right handle at 560 with width 40 gives 600/700 ≈ 0.857, so with clipDuration
     * 30000 the range is 6000–25714 ms. The flags say which handle was just released.
     */
    private void updateTrimRange(boolean updateLeft, boolean updateRight) {
        float beginPercent = (leftHandler.getX() - sliceList.getX())*1.0f/ sliceAreaWidth;
        float endPercent = (rightHandler.getX()+rightHandler.getWidth()-sliceList.getX())*1.0f/ sliceAreaWidth;
        beginPercent = clampPercent(beginPercent);
        endPercent = clampPercent(endPercent);
        Log.i(TAG, "begin percent: " + beginPercent + " end percent: " + endPercent);

        trimStart = (long)(beginPercent*clipDuration);
        trimEnd = (long)(endPercent*clipDuration);

        Log.i(TAG, "new range: " + trimStart + "-" + trimEnd);

        updateDurationText();
        if ((trimEnd - trimStart) > (30*1000)) {
            if (updateLeft) {
                moveLeftHandler((float)sliceAreaWidth*(trimEnd -30*1000)/clipDuration);
                handler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 300);
            } else if (updateRight) {
                moveRightHandler(sliceList.getX()+(float)sliceAreaWidth*(trimStart +30*1000)/clipDuration);
                handler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 300);
            } else {
                playTrimRange();
            }
        } else {
            playTrimRange();
        }
    }



    /**
     * Rounds the span up to whole seconds, as updateDurationText does, and accepts 10 to 30;
     * because of this rounding a 9500 ms span counts as 10 s and passes.
     */
    public void onDone(View view) {

        Log.i(TAG, "trim to file path: " + outputPath + " range: " + trimStart + " - " + trimEnd);
        int delay = 0;
        if ((((trimEnd - trimStart)%1000)>0)) {
            delay= 1;
        }
        if (((trimEnd - trimStart)/1000+delay)>=10&&((trimEnd - trimStart)/1000+delay)<=30) {
            if(processingDialog!=null&&!processingDialog.isShowing()){
                processingDialog.show();
            }
            // The cut uses file time, so the scroll offset is added here exactly as in
            // playTrimRange.
            long trimStartTime= trimStart+startOffset;
            long trimEndTime= trimEnd +startOffset;
            stopPlayback();
            // STATE_TRANSCODING matches no branch of pausePlayback, resumePlayback or
            // stopPlayback, so onPause and onResume leave the cut alone until onGenerateComplete
            // resets the state.
            playState = STATE_TRANSCODING;
            LogUtils.logInfo(TAG, " trimStartTime = " + trimStartTime+" trimEndTime = "+ trimEndTime);
            editer.setCutFromTime(trimStartTime, trimEndTime);
            editer.setVideoGenerateListener(TXUGCVideoTrimActivity.this);

            try {
                // Sets the editor's private mPreProcessStart field to false by reflection before
                // generating; any exception, such as a missing field, is swallowed and generation
                // goes ahead.
                Field field = TXVideoEditer.class.getDeclaredField("mPreProcessStart");
                field.setAccessible(true);
                field.set(editer, false);
                field.setAccessible(false);
            } catch (Exception e){}

            editer.generateVideo(3, outputPath);
        } else {
            showToast("裁剪的视频时长要在10-30秒");
        }
    }

    /**
     * Transitions: playFromTime enters PLAYING, pausePlayback moves either playing state to PAUSE,
     * resumePlayback moves PAUSE to PLAYING_FOR_THUMB, stopPlayback moves any of these to STOP,
     * onDone enters TRANSCODING and onGenerateComplete returns to NONE.
     */
    private static final int STATE_NONE = 0x0;
    private static final int STATE_PLAYING = 0x1;
    private static final int STATE_PLAYING_FOR_THUMB = 0x2;
    private static final int STATE_PAUSE = 0x3;
    private static final int STATE_STOP = 0x4;
    private static final int STATE_TRANSCODING = 0x8;
    /**
     * Starts at STATE_NONE (0), so pause and stop do nothing before the first playFromTime.
     */
    private int playState;

    public void playFromTime(long from, long to) {
        editer.startPlayFromTime(from, to);
        playState = STATE_PLAYING;
    }

    public void pausePlayback() {
        if (playState==STATE_PLAYING_FOR_THUMB||playState==STATE_PLAYING){
            editer.pausePlay();
            playState = STATE_PAUSE;
        }
    }

    public void resumePlayback() {
        if (playState==STATE_PAUSE){
            editer.resumePlay();
            playState = STATE_PLAYING_FOR_THUMB;
        }
    }

    public void stopPlayback() {
        // STATE_STOP is included, so repeated stops still reach the editor; STATE_NONE and
        // STATE_TRANSCODING do nothing.
        if (playState==STATE_PLAYING_FOR_THUMB||playState==STATE_PLAYING||playState==STATE_STOP||playState==STATE_PAUSE){
            editer.stopPlay();
            playState = STATE_STOP;
        }
    }
    public void onCancle(View view) {
        finish();
    }

    /**
     * Shows the span rounded up to whole seconds: 25714 ms reads 26s, and exactly 20000 ms reads
     * 20s.
     */
    private void updateDurationText() {
        if ((((trimEnd - trimStart)%1000)>0)) {
            timeText.setText("时长: " + ((trimEnd - trimStart) / 1000 + 1)+ "s");
        } else {
            timeText.setText("时长: " + (trimEnd - trimStart) / 1000 + "s");
        }
    }

    public final static  int SLICE_COUNT = 7;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity, and each message touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // -1000 lies left of any real position, so the clamp in moveLeftHandler sets
                    // margin 0.
                    moveLeftHandler(-1000);
                    // At load trimEnd equals clipDuration, so rightX is the strip's right end and
                    // the handle ends at margin 0; the strip's x is added because moveRightHandler
                    // subtracts it.
                    float rightX = sliceAreaWidth *((float)trimEnd /(float)clipDuration)+sliceList.getX();
                    moveRightHandler(rightX);
                    // The extra 200 ms gives the new margins time to be laid out before
                    // updateTrimRange reads the handles' getX.
                    handler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 200);
                    break;
                case MSG_RESUME_PLAY:
                    updateTrimRange(false, false);
                    break;
                case MSG_LOAD_SLICES:
                    sliceItems.clear();
                    sliceItems.addAll(ThumbnailManager.getInstance().getThumbList());
                    if (sliceAdapter == null) {
                        sliceAdapter = new ThumbnailAdapter(sliceItems);
                        sliceList.setAdapter(sliceAdapter);
                    } else {
                        sliceAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onGenerateProgress(float progress) {

    }

    /**
     * The dialog is dismissed on both outcomes. On success the record keyed by videoIndex is saved
     * before the edit screen starts, and that screen receives only the index and actid.
     */
    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        if (processingDialog!=null&&processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
        if (result.retCode == 0) {

            NativeVideo nativeVideo= new NativeVideo();
            nativeVideo.setVideoIndex(videoIndex);
            nativeVideo.setNativeRecordPath(outputPath);
            nativeVideo.setImportVideo("1");
            VideoCachePrefs.addNativeVideo(nativeVideo);


            Intent intent = new Intent(TXUGCVideoTrimActivity.this,TXUGCVideoEditActivity.class);
            intent.putExtra("videoIndex", videoIndex);
            intent.putExtra("actid",actId);
            startActivity(intent);

            finish();
        } else {
            showToast(result.descMsg);
        }
        // Reset on success and failure alike, so stopPlayback and pausePlayback do nothing until
        // playback starts again.
        playState = STATE_NONE;
    }

    @Override
    public void onPreviewProgress(int time) {

    }

    /**
     * Replaying the same range each time preview ends makes playback loop over the selection until
     * it is paused or stopped.
     */
    @Override
    public void onPreviewFinished() {
        playTrimRange();
    }
}
