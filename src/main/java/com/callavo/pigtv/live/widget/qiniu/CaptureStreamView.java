/*
 * Wraps an RTC media streaming manager in a FrameLayout that shows the local camera preview and
 * one remote co-host window, letting the host push a live stream and join a conference room.
 * startPreview builds and prepares the manager; resume then starts capture, and startConference
 * and startPushStreaming do their work on AsyncTask's executor. SDK callbacks update shared flags
 * and post numbered messages to a Handler, which calls the push, conference and window listeners
 * and shows toasts. Push failures go through retryPush, which allows five retries spaced at least
 * three seconds apart.
 */
package com.callavo.pigtv.live.widget.qiniu;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.net.LiveRequest;

import java.net.URISyntaxException;
import java.util.List;

public class CaptureStreamView extends FrameLayout {

    /**
     * Created by startPreview. Only setMute, isStreamingStarted and the mute step of resume test
     * it for null, so the other methods need startPreview to have run first.
     */
    private RTCMediaStreamingManager mRtcMedia;
    /**
     * Set by startConference and read by the remote-user click handler when it opens the user
     * dialog.
     */
    private String mRoomId;

    /**
     * Built on the first startPreview and reused after that; hideRemoteWindow does nothing before
     * then.
     */
    private RTCVideoWindow mRemoteWindow;
    private Context context;

    private StreamingProfile mStreamingProfile;

    // configs
    private final String TAG = "pig_push_capture";  //log 标签
    /**
     * Together with PUSH_RETRY_INTERVAL this bounds recovery to five retries, each preceded by a
     * 3000 ms sleep, so about 15 s of retrying before onPushError.
     */
    private final int MAX_PUSH_RETRY_COUNT = 5;   // 重试次数
    private final int PUSH_RETRY_INTERVAL = 3000;  // 重试间隔时间(ms)

    /**
     * Message codes start at 1 so they never collide with code 0, which the handler uses for plain
     * toasts.
     */
    private final int MSG_KEY_PUSH_STARTED = 1;  //开始直播
    private final int MSG_KEY_PUSH_FAILED = 2;  // 直播开启失败
    private final int MSG_KEY_CONFERENCE_STARTED = 3;  //连麦开启
    private final int MSG_KEY_CONFERENCE_FAILED = 4;  //连麦开始失败
    private final int MSG_KEY_PUSH_ERROR = 5;   //错误,直播无法继续
    private final int MSG_KEY_RESERVED = 6;
    private final int MSG_KEY_CONFERENCE_KICKED = 7;  //用户被踢出房间
    private final int MSG_KEY_PUSH_STOPPED = 8;   //直播停止
    private final int MSG_KEY_CONFERENCE_SUSPENDED = 9;  //连麦停止

    /**
     * startPreview seeds mCameraIndex from this value's ordinal, so switchCamera cycles from the
     * front camera.
     */
    private final CameraStreamingSetting.CAMERA_FACING_ID mCameraPreviewFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT; //默认front

    private int mCameraIndex;
    private final CameraStreamingSetting.VIDEO_FILTER_TYPE mBeatyFilterType = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY;

    /**
     * Starts true, so until resume runs, a conference or push that comes up is torn down at once
     * and reported as suspended or stopped.
     */
    private boolean mIsActivityPaused = true;
    private boolean mIsStreamingStarted = false;
    private boolean mIsConferenceStarted = false;
    /**
     * Turned true by the streaming state listener on READY or SHUTDOWN, and by retryPush;
     * startPushStreaming refuses to push while it is false, and stopPushStreaming clears it.
     */
    private boolean mIsInReadyState = false;
    private boolean isMuted = false;

    /**
     * Zero lets the first retry pass the debounce check in retryPush.
     */
    private long mLastRetryStartTime = 0;
    /**
     * Counts down in retryPush; startPushStreaming restores it to the maximum on each accepted
     * request.
     */
    private int mCurrentRetryCount = MAX_PUSH_RETRY_COUNT;

    //publish url
    private String publishUrl;

    private ConferenceStatusListener conferenceStatusListener;
    private ConferenceWindowListener conferenceWindowListener;
    private PushStatusListener pushStatusListener;

    //start camera capturing
    private boolean ready;

    public CaptureStreamView(Context context) {
        super(context);
        initView(context);
    }

    public CaptureStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout that must hold the preview, remote window and button views that
     * startPreview looks up by id.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.live_capture_stream_view_qn, this);
        ready = false;
    }

    /**
     * Process-wide SDK setup; it must run before startPreview builds a manager, and destroy undoes
     * it with deinit.
     */
    public static void initSdk() {
        RTCMediaStreamingManager.init(PigTvApp.getAppContext());
    }

    /**
     * Must follow startPreview, because startCapture uses the manager without a null check;
     * clearing the paused flag first lets later conference and push successes stand.
     */
    public void resume() {
        mIsActivityPaused = false;
        startCapture();
        if (mRtcMedia != null) {
            setMute(false);
        }
    }


    public void pause() {
        mIsActivityPaused = true;
    }

    /**
     * The ready flag keeps capture from being started twice; it turns true only when the manager
     * reports a successful start, so a failed start is tried again on the next call.
     */
    public void startCapture() {
        if (!ready && mRtcMedia.startCapture()) {
            ready = true;
        }
    }

    /**
     * Resets ready so the next startCapture, for example from resume, starts capture again.
     */
    public void stopCapture() {
        mRtcMedia.stopCapture();
        ready = false;
    }


    /**
     * Tears down in reverse order of setup: capture, conference, push, the manager, then the SDK
     * itself, so initSdk must run again before another startPreview.
     */
    public void destroy() {
        stopCapture();
        stopConference();
        stopPushStreaming();
        mRtcMedia.destroy();
        RTCMediaStreamingManager.deinit();
    }

    public void hideRemoteWindow() {
        if (mRemoteWindow != null) {
            mRemoteWindow.setVisibility(GONE);
        }
    }

    public void setPushStatusListener(PushStatusListener pushStatusListener) {
        this.pushStatusListener = pushStatusListener;
    }

    public void setConferenceStatusListener(ConferenceStatusListener conferenceStatusListener) {
        this.conferenceStatusListener = conferenceStatusListener;
    }

    public void setConferenceWindowListener(ConferenceWindowListener listener){
        this.conferenceWindowListener = listener;
    }

    /**
     * Builds a new manager on each call, wiring preview views, camera settings, conference options
     * and the remote window, then prepares it. With isLinkCall true it encodes 16:9, places the
     * remote picture in the mixed output and prepares with a streaming profile so the host can
     * push; otherwise it encodes 4:3 and prepares for the conference alone.
     */
    public void startPreview(boolean isLinkCall) {
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);

        // Keeps switchCamera's cycling index in step with the facing chosen here.
        mCameraIndex = mCameraPreviewFacing.ordinal();

        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        cameraStreamingSetting.setCameraFacingId(mCameraPreviewFacing)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode(CameraStreamingSetting.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f)) // sdk built in face beauty settings
                .setVideoFilter(mBeatyFilterType); // set the beauty on/off

        mRtcMedia = new RTCMediaStreamingManager(context.getApplicationContext(), afl, cameraPreviewFrameView);
        mRtcMedia.setConferenceStateListener(mConferenceStateListener);
        mRtcMedia.setRemoteWindowEventListener(mRemoteWindowEventListener);
        mRtcMedia.setDebugLoggingEnabled(false);

        //RTCConferenceOptions是配置参数信息
        RTCConferenceOptions options = new RTCConferenceOptions();
        // Reconnect attempts for the conference connection itself, separate from the push retries
        // counted in retryPush.
        options.setReconnectTimes(10);

        // The close button on the remote window asks the manager to kick out the remote user,
        // passing the remote surface view's id.
        findViewById(R.id.remoteWindowClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mRtcMedia.kickoutUser(R.id.remoteGLSurfaceView);
            }
        });

        // Does nothing until a remote user has attached and startConference has stored the room
        // id.
        findViewById(R.id.remoteUserInfo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!StringUtils.isEmpty(remoteUserId) && !StringUtils.isEmpty(mRoomId)){
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUid(remoteUserId);
                    DialogManager.showOtherDialog(getContext(),userInfo,mRoomId);
                }
            }
        });

        // Both branches share size level 1, a 500 to 800 kbps bitrate range and 24 fps; only the
        // aspect ratio differs.
        if (isLinkCall) {
            options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
            options.setVideoEncodingSizeLevel(1);
            options.setVideoBitrateRange(500 * 1000, 800 * 1000);
            options.setVideoEncodingFps(24);
        } else {
            options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_4_3);
            options.setVideoEncodingSizeLevel(1);
            options.setVideoBitrateRange(500 * 1000, 800 * 1000);
            options.setVideoEncodingFps(24);
        }

        mRtcMedia.setConferenceOptions(options);

        // Created once and reused across startPreview calls, but added to each new manager below.
        if (mRemoteWindow == null) {
            mRemoteWindow = new RTCVideoWindow(findViewById(R.id.remoteWindow),
                    (GLSurfaceView) findViewById(R.id.remoteGLSurfaceView));
        }
        // Only in link-call mode is the remote picture placed into the mixed output, as a
        // rectangle given in fractions of the frame.
        if (isLinkCall) {
            mRemoteWindow.setRelativeMixOverlayRect(0.69f, 0.6f, 0.310f, 0.22f);
        }

        mRtcMedia.addRemoteWindow(mRemoteWindow);

        // set profile,连麦时需要设置直播profile
        if (isLinkCall) {
            //set stream stats callback
            mRtcMedia.setStreamStatusCallback(mStreamStatusCallback);

            //set stream state listener
            mRtcMedia.setStreamingStateListener(mStreamStateListener);
            //set streaming session listener,
            mRtcMedia.setStreamingSessionListener(mStreamingSessionListener);

            //init profile
            mStreamingProfile = new StreamingProfile();
            //这里设置的是直播的高清配置
            mStreamingProfile
                    .setVideoQuality(20)
                    .setAudioQuality(11)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                    .setPreferredVideoEncodingSize(options.getVideoEncodingWidth(), options.getVideoEncodingHeight());

            // Preparing with the profile is what later lets startPushInternal push; the profile's
            // preferred encoding size comes from the conference options, so the pushed stream
            // matches the size picked above.
            mRtcMedia.prepare(cameraStreamingSetting, null, null, mStreamingProfile);
        } else {
            // No profile and no streaming listeners are set here, so the ready flag stays false in
            // this mode unless an earlier session set it, and startPushStreaming refuses while it
            // is false.
            mRtcMedia.prepare(cameraStreamingSetting, null);
        }


        // Unmutes right after prepare so audio is on from the start.
        setMute(false);
    }

    /**
     * Always returns true; the real outcome arrives later as a conference message. A call while a
     * conference is running only updates the stored room id.
     */
    public boolean startConference(final String uid, final String roomId, final String roomToken) {
        this.mRoomId = roomId;
        if (!mIsConferenceStarted) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    joinConference(uid, roomId, roomToken);
                }
            });
        }
        return true;
    }

    /*检查连麦条件,开启连麦*/
    private boolean joinConference(final String uid,final String roomId,final String roomToken) {
        LogUtils.logInfo(TAG, "uid : " + uid + "===roomId : " + roomId);
        boolean result = false;
        // Token, uid and room id must all be non-empty; otherwise failure is reported without
        // contacting the manager.
        if (!StringUtils.isEmpty(roomToken) && !StringUtils.isEmpty(uid) && !StringUtils.isEmpty(roomId)) {
            mRtcMedia.startConference(uid, roomId, roomToken, new RTCStartConferenceCallback() {
                @Override
                public void onStartConferenceSuccess() {
                    // The flag is set before the paused check so stopConference, which acts only
                    // when it is true, really stops the conference that just started.
                    mIsConferenceStarted = true;

                    //连麦成功时可能activity处于pause状态
                    if (mIsActivityPaused) {
                        stopConference();
                        LogUtils.logInfo(TAG, "Activity处于paused状态!");
                        sendMessage(MSG_KEY_CONFERENCE_SUSPENDED, "");
                    } else {
                        LogUtils.logInfo(TAG, "开启连麦!");
                        sendMessage(MSG_KEY_CONFERENCE_STARTED, "开启连麦!");
                    }
                }

                @Override
                public void onStartConferenceFailed(int errorCode) {
                    LogUtils.logInfo(TAG, "无法成功开启连麦,错误码:" + errorCode);

                    // Error 1002 also sets the shared LiveLinkView.linkDisabled flag, on top of
                    // the usual failure report.
                    if (errorCode == 1002) {
                        LiveLinkView.linkDisabled = true;
                    }
                    sendMessage(MSG_KEY_CONFERENCE_FAILED, "无法成功开启连麦,错误码:" + errorCode);
                }
            });
            // True means only that the request was sent; success or failure comes later through
            // the callback.
            result = true;
        } else {
            LogUtils.logInfo(TAG, "无法获取房间信息 !");
            sendMessage(MSG_KEY_CONFERENCE_FAILED, "无法获取房间信息 !");
            result = false;
        }
        return result;
    }

    /**
     * Returns true either way; the manager is called and the toast shown only when a conference is
     * running.
     */
    public boolean stopConference() {
        boolean result;

        if (mIsConferenceStarted) {
            mRtcMedia.stopConference();
            mIsConferenceStarted = false;
            result = true;
            sendToast("结束连麦!");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Needs the ready state set by the streaming state listener; a request while already streaming
     * just records the URL and returns true. The push runs on AsyncTask's executor and reports
     * through the handler.
     */
    public boolean startPushStreaming(final String pushUrl) {
        boolean result;
        this.publishUrl = pushUrl;
        if (!mIsStreamingStarted) {
            if (!mIsInReadyState) {
                LogUtils.logInfo(TAG, "当前连线状态不是在就绪状态,不能开启直播!请重试");
                sendMessage(MSG_KEY_PUSH_FAILED, "当前连线状态不是在就绪状态,不能开启直播!请重试!");
                result = false;
            } else {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        startPushInternal(pushUrl);
                    }
                });
                // Each accepted request restores the full five retries for retryPush.
                mCurrentRetryCount = MAX_PUSH_RETRY_COUNT;
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /*推流连接*/
    private boolean startPushInternal(String pushUrl) {
        boolean result;
        LogUtils.logInfo(TAG, "startPublishStreamingInternal mIsInReadyState : " + mIsInReadyState);
        // Runs on a background thread, from startPushStreaming or retryPush; every outcome is
        // reported by message rather than by throwing.
        if (StringUtils.isEmpty(pushUrl)) {
            LogUtils.logInfo(TAG, "无法获推流地址");
            sendMessage(MSG_KEY_PUSH_FAILED, "无法获推流地址!");
            result = false;
        } else {
            try {
                //set publish url
                mStreamingProfile.setPublishUrl(pushUrl);
            } catch (URISyntaxException e) {
                // An invalid URL returns early, before the profile is handed to the manager.
                e.printStackTrace();
                LogUtils.logInfo(TAG, "无效的推流地址");
                sendMessage(MSG_KEY_PUSH_FAILED, "无效的推流地址!");
                result = false;
                return result;
            }
            //设置推流
            mRtcMedia.setStreamingProfile(mStreamingProfile);

            // Success here only sets the started flag; the started message is posted when the
            // state listener later sees STREAMING.
            if (!mRtcMedia.startStreaming()) {
                LogUtils.logInfo(TAG, "无法成功开启直播");
                sendMessage(MSG_KEY_PUSH_FAILED, "");
                result = false;
            } else {
                // Set before the paused check so stopPushStreaming, which acts only when the flag
                // is true, stops this push.
                mIsStreamingStarted = true;
                //直播开启时activity可能处于暂停状态
                if (mIsActivityPaused) {
                    stopPushStreaming();
                    LogUtils.logInfo(TAG, "activity处于pause状态推流失败");
                    sendMessage(MSG_KEY_PUSH_STOPPED, "");
                }
                result = true;
            }
        }
        return result;
    }


    /**
     * Clears the ready state too, so a new startPushStreaming waits for READY or SHUTDOWN again,
     * while retryPush sets it back itself.
     */
    public boolean stopPushStreaming() {
        boolean result;
        if (!mIsStreamingStarted) {
            result = true;
        } else {
            mIsInReadyState = false;
            mRtcMedia.stopStreaming();
            mIsStreamingStarted = false;

            result = false;
        }
        return result;
    }

    /*重新推流,true继续推流,false停止推流*/
    private boolean retryPush(){
        // Blocks its caller for 3000 ms per attempt. From a fresh start the count is 5, and each
        // attempt more than 3000 ms after the last lowers it first: 4, 3, 2, 1, 0. The sixth
        // attempt takes it to -1, stops the push and posts MSG_KEY_PUSH_ERROR. A call within 3000
        // ms of the previous attempt returns false and changes nothing.
        boolean result = false;
        if (System.currentTimeMillis() - mLastRetryStartTime < PUSH_RETRY_INTERVAL) {
            // 防止抖动
        } else if (--mCurrentRetryCount < 0) {
            //重试达到最大次数
            stopPushStreaming();
            handler.sendEmptyMessage(MSG_KEY_PUSH_ERROR);
        } else {
            // Stamped before sleeping, so by the time the sleep ends the interval has passed and
            // the recursive call below is not debounced.
            mLastRetryStartTime = System.currentTimeMillis();

            //重新推流间隔时间
            try {
                Thread.sleep(PUSH_RETRY_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // While offline it recurses, spending one retry per 3000 ms sleep until the network
            // returns or the count runs out.
            if (!NetworkUtils.isNetworkConnected()) {
                //网络连接不可用
                LogUtils.logInfo(TAG,"rePushInPriThread : 网络异常--thread id : " + Thread.currentThread().getId());
                //不再重试,发送消息
                if(mCurrentRetryCount < 0){
                    sendMessage(MSG_KEY_PUSH_FAILED,"网络连接断开!请检查网络!");
                }else{
                    result = retryPush();
                }
            } else {
                //开始推流
                LogUtils.logInfo(TAG, "rePushInPriThread : 重新连接--thread id : " + Thread.currentThread().getId());
                // 恢复推流
                mIsInReadyState = true;
                if (StringUtils.isEmpty(publishUrl)) {
                    LogUtils.logInfo(TAG, "onStateChange : 无法获取推流地址");
                    sendMessage(MSG_KEY_PUSH_FAILED,"无法获取推流地址!");
                }
                // This attempt's result becomes retryPush's result, which the session listener
                // passes back to the SDK.
                result =  startPushInternal(publishUrl);
            }
        }
        return result;
    }

    /**
     * Asks the manager rather than mIsStreamingStarted, and gives false before startPreview has
     * run.
     */
    public boolean isStreamingStarted() {
        boolean result;
        if (mRtcMedia != null) {
            result = mRtcMedia.isStreamingStarted();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Steps the camera index modulo the device's camera count; with two cameras it alternates 0,
     * 1, 0. Each index maps to the facing whose ordinal equals it, and any other index maps to the
     * third facing.
     */
    public void switchCamera() {
        mCameraIndex++;
        mCameraIndex %= CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        if (mCameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (mCameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }

        LogUtils.logInfo(TAG,"switchCamera:" + facingId);
        mRtcMedia.switchCamera(facingId);
    }

    /**
     * Takes the current torch state and returns the new one: when on, it returns false if turning
     * the light off succeeds; when off, it returns true only if turning it on succeeds. If the
     * manager throws, the passed state comes back unchanged.
     */
    public boolean toggleTorch(boolean torchEnabled) {
        try {
            if (torchEnabled) {
                torchEnabled = !mRtcMedia.turnLightOff();
            } else {
                torchEnabled = mRtcMedia.turnLightOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return torchEnabled;
    }

    /**
     * Switches between the beauty filter that startPreview sets by default and no filter.
     */
    public void setBeautyEnabled(boolean isEnabled) {
        if (isEnabled) {
            mRtcMedia.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        } else {
            mRtcMedia.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        }
    }

    /**
     * Preview and encoding mirror are set opposite to each other; passing true leaves the local
     * preview unmirrored while the encoded stream is mirrored.
     */
    public void setMirror(boolean isMirrorEnabled){
        mRtcMedia.setPreviewMirror(!isMirrorEnabled);
        mRtcMedia.setEncodingMirror(isMirrorEnabled);
    }

    /**
     * Returns the manager's result, or false before startPreview has created the manager.
     */
    public boolean setMute(boolean mute) {
        boolean result;
        if (mRtcMedia != null) {
            result = mRtcMedia.mute(mute);
            LogUtils.logInfo("pig_test", "RTC Stream mute : " + mute + "===result : " + result);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Attach stores the remote user id for the info click handler; detach also resets the shared
     * link flag and tells the server before the window listener is told.
     */
    private RTCRemoteWindowEventListener mRemoteWindowEventListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onRemoteWindowAttached(RTCVideoWindow remoteWindow, String remoteUserId) {
            LogUtils.logInfo(TAG, "onRemoteWindowAttached: " + remoteUserId);
            CaptureStreamView.this.remoteUserId = remoteUserId;
            if (conferenceWindowListener != null) {
                conferenceWindowListener.onWindowAttached(remoteWindow, remoteUserId);
            }
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow rtcRemoteWindow, String remoteUserId) {
            LogUtils.logInfo(TAG, "onRemoteWindowDetached: " + remoteUserId);
            //通知服务端,ask_invite设置为0
            LiveRequest.liveAskInvite(remoteUserId, 0);
            LiveLinkView.isLinking = false;
            if (conferenceWindowListener != null) {
                conferenceWindowListener.onWindowDetached(rtcRemoteWindow, remoteUserId);
            }
        }

        @Override
        public void onFirstRemoteFrameArrived(String s) {

        }
    };

    /**
     * Formats the bitrate in kbps by dividing by 1024, along with audio and video fps, each time
     * the SDK reports status.
     */
    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus status) {
            String statusInfo = "bitrate: " + status.totalAVBitrate / 1024 + " kbps"
                    + "\naudio: " + status.audioFps + " fps"
                    + "\nvideo: " + status.videoFps + " fps";
        }
    };

    /**
     * Registered only by startPreview(true). READY and SHUTDOWN clear the way for
     * startPushStreaming, STREAMING reports success, IOERROR and DISCONNECTED stop the push and
     * call retryPush, and microphone and camera failures stop without retrying.
     */
    private StreamingStateChangedListener mStreamStateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {
            switch (streamingState) {
                case PREPARING:
                    LogUtils.logInfo(TAG, "onStateChanged state:preparing");
                    break;
                case READY:
                    mIsInReadyState = true;
                    LogUtils.logInfo(TAG, "onStateChanged state:ready");
                    break;
                case CONNECTING:
                    LogUtils.logInfo(TAG, "onStateChanged state:connecting");
                    break;
                case STREAMING:
                    LogUtils.logInfo(TAG, "onStateChanged state:streaming");
                    LogUtils.logInfo(TAG,"开始推流");
                    sendMessage(MSG_KEY_PUSH_STARTED, "推流成功!");
                    break;
                case SHUTDOWN:
                    mIsInReadyState = true;
                    LogUtils.logInfo(TAG, "onStateChanged state:shutdown");
                    break;
                case IOERROR:
                    //网络连接异常时,重新推流
                    LogUtils.logInfo(TAG, "onStateChanged state:io error : 网络连接错误");
                    //退出重新推流
                    stopPushStreaming();
                    //重新推流
                    retryPush();
                    break;
                case UNKNOWN:
                    LogUtils.logInfo(TAG, "onStateChanged state:unknown");
                    break;
                case SENDING_BUFFER_EMPTY:
                    LogUtils.logInfo(TAG, "onStateChanged state:sending buffer empty");
                    break;
                case SENDING_BUFFER_FULL:
                    LogUtils.logInfo(TAG, "onStateChanged state:sending buffer full");
                    break;
                case AUDIO_RECORDING_FAIL:
                    LogUtils.logInfo(TAG, "onStateChanged state:audio recording failed-无法打开麦克风");
                    //退出直播
                    stopPushStreaming();
                    sendMessage(MSG_KEY_PUSH_FAILED, "无法打开麦克风!");
                    break;
                case OPEN_CAMERA_FAIL:
                    LogUtils.logInfo(TAG, "onStateChanged state:open camera failed-无法打开摄像头");
                    //退出直播
                    stopPushStreaming();
                    sendMessage(MSG_KEY_PUSH_FAILED, "无法打开摄像头!");
                    break;
                // Unlike IOERROR, this case reports onPushFailed before retrying, so the listener
                // may see a failure followed later by a started message.
                case DISCONNECTED:
                    //网络断开
                    LogUtils.logInfo(TAG, "onStateChanged state:disconnected 断开连接-thread id : " + Thread.currentThread().getId());
                    //退出重新推流
                    stopPushStreaming();
                    sendMessage(MSG_KEY_PUSH_FAILED, "断开连接!");
                    //重新推流
                    retryPush();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered only in link-call mode; a restart request is answered with retryPush's result, so
     * the SDK gets true only when a retry started pushing again.
     */
    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int i) {
            return retryPush();
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }
    };

    /**
     * Failure states post MSG_KEY_CONFERENCE_FAILED with a toast, a host kick posts
     * MSG_KEY_CONFERENCE_KICKED, success and reconnect states are only logged, and any state not
     * listed counts as a failure.
     */
    private RTCConferenceStateChangedListener mConferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState rtcConferenceState, int extra) {
            LogUtils.logInfo(TAG, "state : " + rtcConferenceState + "===extra : " + extra);
            switch (rtcConferenceState) {
                case READY:
                    LogUtils.logInfo(TAG, "七牛连线就绪!");
                    break;
                case CONNECT_FAIL:
                    LogUtils.logInfo(TAG, "onConferenceStateChanged : 无法连接RTC服务器");
                    sendMessage(MSG_KEY_CONFERENCE_FAILED, "无法连接RTC服务器!");
                    break;
                case VIDEO_PUBLISH_FAILED:
                    LogUtils.logInfo(TAG, "onConferenceStateChanged : 无法发布视频到房间, 错误码：" + extra);
                    sendMessage(MSG_KEY_CONFERENCE_FAILED, "无法发布视频到房间,请重试");
                    break;
                case AUDIO_PUBLISH_FAILED:
                    LogUtils.logInfo(TAG, "onConferenceStateChanged : 无法发布视频到房间, 错误码：" + extra);
                    sendMessage(MSG_KEY_CONFERENCE_FAILED, "无法发布视频到房间,请重试");
                    break;
                case VIDEO_PUBLISH_SUCCESS:
                    LogUtils.logInfo(TAG, "成功发布视频到房间 !");
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    LogUtils.logInfo(TAG, "成功发布音频到房间 !");
                    break;
                // Toasts here as well, so this case shows two toasts: this one and the one from
                // the failure message.
                case USER_JOINED_AGAIN:
                    sendToast("用户在其它地方登录 ！");
                    LogUtils.logInfo(TAG, "onConferenceStateChanged : 用户在其它地方登录");
                    sendMessage(MSG_KEY_CONFERENCE_FAILED, "用户在其它地方登录!");
                    break;
                case USER_KICKOUT_BY_HOST:
                    LogUtils.logInfo(TAG, "onConferenceStateChanged : 您被主持人踢出房间");
                    sendMessage(MSG_KEY_CONFERENCE_KICKED, "连麦结束!");
                    break;
                case RECONNECTING:
                case RECONNECTED:
                    LogUtils.logInfo(TAG, "onConferenceStateChanged : " + rtcConferenceState);
                    break;
                default:
                    sendMessage(MSG_KEY_CONFERENCE_FAILED, "无法发布视频到房间,请重试");
                    break;

            }
        }
    };

    /**
     * Last user id reported by onRemoteWindowAttached; detach does not clear it.
     */
    private String remoteUserId;
    /**
     * Toast显示
     */
    private void sendToast(String message) {
        // Code 0 is kept for toasts and is never used as a MSG_KEY value.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = message;

        handler.sendMessage(msg);
    }

    /**
     * 发送消息到handler
     */
    private void sendMessage(int key, String value) {
        // Lets callbacks on any thread reach the listeners on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = key;
        msg.obj = value;

        handler.sendMessage(msg);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructed the view, which
     * must have a Looper; every listener callback and toast posted here happens on that thread.
     * Messages with empty text only notify the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(PigTvApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_KEY_PUSH_STARTED: //直播开启成功
                    if (pushStatusListener != null) {
                        pushStatusListener.onPushStarted();
                    }

                    break;
                case MSG_KEY_PUSH_STOPPED: //直播停止
                    if (pushStatusListener != null) {
                        pushStatusListener.onPushStopped();
                    }

                    break;
                case MSG_KEY_PUSH_FAILED://直播开启失败
                    if (pushStatusListener != null) {
                        pushStatusListener.onPushFailed();
                    }

                    if (msg.obj != null && !StringUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(PigTvApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // retryPush sends this with no text, so only the listener is called and no toast
                // appears.
                case MSG_KEY_PUSH_ERROR: //直播重试到达最大次数
                    if (pushStatusListener != null) {
                        pushStatusListener.onPushError();
                    }
                    if (msg.obj != null && !StringUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(PigTvApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_KEY_CONFERENCE_STARTED: //连麦开启成功
                    if (conferenceStatusListener != null) {
                        conferenceStatusListener.onConferenceStarted();
                    }
                    break;
                // Posted when a conference came up while paused and was stopped at once.
                case MSG_KEY_CONFERENCE_SUSPENDED: //暂停连麦 eg.activity处于paused状态
                    if (conferenceStatusListener != null) {
                        conferenceStatusListener.onConferenceSuspended();
                    }
                    break;
                case MSG_KEY_CONFERENCE_FAILED:  //连麦开启失败
                    if (conferenceStatusListener != null) {
                        conferenceStatusListener.onConferenceFailed();
                    }

                    if (msg.obj != null && !StringUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(PigTvApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_KEY_CONFERENCE_KICKED:  // kick 用户，结束连麦
                    if (conferenceStatusListener != null) {
                        conferenceStatusListener.onConferenceEnded();
                    }

                    if (msg.obj != null && !StringUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(PigTvApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /*获取字符串资源*/
    private String getStringRes(int resId) {
        return  PigTvApp.getAppContext().getString(resId);
    }

    /**
     * Each callback runs on the handler's thread. onPushFailed may arrive several times during
     * retries, and onPushError comes after the retries run out.
     */
    public interface PushStatusListener {
        void onPushStarted();

        void onPushStopped();

        void onPushError();

        void onPushFailed();
    }

    /**
     * onConferenceEnded is used only for a kick by the host; errors and the paused case use the
     * other callbacks.
     */
    public interface ConferenceStatusListener {
        void onConferenceStarted();

        void onConferenceSuspended();

        void onConferenceFailed();

        void onConferenceEnded();
    }

    /**
     * Called straight from the manager's window events, on whatever thread delivers them, not
     * through the handler.
     */
    public interface ConferenceWindowListener {
        void onWindowAttached(RTCVideoWindow remoteWindow, String remoteUserId);
        void onWindowDetached(RTCVideoWindow rtcRemoteWindow, String remoteUserId);
    }
}
