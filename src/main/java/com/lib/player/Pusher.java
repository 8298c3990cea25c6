/*
 * Streams camera video and microphone audio through native push methods, using one of two capture
 * paths chosen by mbHwCodec. In the software path, preparePush attaches a GPUImage renderer to the
 * preview view, and surfaceCreated then opens the camera and starts an audio thread. Each NV21
 * preview frame is posted to the caller's Handler and pushed raw through pushVideo, or, when the
 * smoothing filter is on, as rendered ABGR pixels through pushVideoABGR. In the hardware path, an
 * AVRecorder owns the preview and encoding and is restarted by startHwCodec. onPushResult sets bOk
 * from a result code, and video and audio are pushed only while bOk is true.
 */
package com.lib.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.lib.player.kf.AVRecorder;
import com.lib.player.kf.GLCameraView;
import com.lib.player.kf.SessionConfig;
import com.lib.player.kf.Util;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmartEyeSkinDetectSmoothCSEhance;
import jp.co.cyberagent.android.gpuimage.Rotation;

@SuppressLint("NewApi")
public class Pusher implements SurfaceHolder.Callback{

    /**
     * Single instance, created at the end of the static block once the native libraries are
     * loaded, because the constructor calls the native initPusher.
     */
    private static Pusher ins;
    static final String TAG = "Remo.Pusher";
    private int mVideoBitrate;
    /**
     * Gate for every video and audio push; it changes only in onPushResult, where a code of 1 sets
     * it true and any other code sets it false.
     */
    private Boolean bOk = false;
    private int mLevelVideoCodec = 0;
    OnPushResultListener listener = null;

    Context mC = null;
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    GLCameraView m_Preview = null;

    Handler mHandler = null;

    /**
     * Chooses between the AVRecorder path and the camera plus GPUImage path in every lifecycle and
     * control method below.
     */
    boolean mbHwCodec = false;
    AVRecorder mRecorder = null;
    boolean bAVRecorderFirst = true;
    boolean mbBueaty = false;
    /**
     * The only preview buffer queued to the camera, sized width*height*3/2 for NV21; at 640x480
     * that is 460800 bytes. It is filled by the camera and read by runNv21 on the handler thread.
     */
    byte[] m_pNV21Buffer = null;
    Camera m_Camera = null;
    int m_nYuvLen = 0;
    String m_strHost = "videoup.example";
    String m_strPlayPath = "live?wsHost=videoup.example";
    String m_strTcUrl = "rtmp://videoup.example/live";
    String m_strApp = "live";
    String m_strPageUrl = "http://www.site.example";
    int m_audioBitrate = 24*1000;
    int m_videoBitrate = 800;
    int nLevel = 1;
    int m_bestWidthVideo = 640;
    int m_bestHeightVideo = 480;
    /**
     * Holds a Camera.CameraInfo facing value; 1 is CAMERA_FACING_FRONT, so capture starts on the
     * front camera.
     */
    int m_bFront = 1;
    /**
     * Frames per second; setCameraParam multiplies it by 1000 because camera fps ranges are in
     * thousandths.
     */
    int m_nfps = 15;
    int m_sampleRateInHz = 44100;
    int m_audiochannel = 1;
    static boolean bChecked = false;
    static int mNumCameras = 0;
    static boolean mbSupport720 = false;
    /**
     * Runs on mHandler. It pushes the filled buffer and only then hands it back to the camera, so
     * the camera cannot write into it while it is being pushed.
     */
    Runnable runNv21 = new Runnable() {
        @Override
        public void run() {
            getInstance().pushVideo(m_pNV21Buffer, m_nYuvLen);
            if(null != m_Camera){
                m_Camera.addCallbackBuffer(m_pNV21Buffer);
            }
        }
    };

    IntBuffer bf = null;
    /**
     * Reads the filtered frame from GPUImage as packed 32-bit pixels, so the length is
     * width*height*4, which is 1228800 for 640x480.
     */
    Runnable runAbgr = new Runnable() {
        @Override
        public void run() {
            if(null != mGPUImage){
                bf = mGPUImage.getPixelBuffer480x640();
            }
            if(bf != null){
                getInstance().pushVideoABGR(bf.array(), m_bestWidthVideo*m_bestHeightVideo*4, m_bestHeightVideo, m_bestWidthVideo);
            }
        }
    };
    /**
     * Default 480p session config for the hardware path; prepareHwPush replaces it, with a 720p
     * config when mbSupport720 is set.
     */
    static SessionConfig config = Util.create480pSessionConfig2(createNewRecordingFile());
    /**
     * Changed to VOICE_COMMUNICATION by chkNewDev when echo cancelling is available;
     * startAudioSoft reads it when it opens the microphone.
     */
    static int m_audioSource = MediaRecorder.AudioSource.MIC;

    AudioRecord m_AudioMic = null;
    int m_channelConfig = AudioFormat.CHANNEL_IN_MONO;
    int m_audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int m_nMinSize = 0;
    byte[] m_pcmBuffer = null;
    static {
        System.loadLibrary("yuv");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("pusher");
        ins = new Pusher();
    }

    boolean m_RunFlagAudio = false;
    Thread m_tAudio = null;
    native int pushAudio(byte[] bs, int audioSize);

    AcousticEchoCanceler canceler = null;
    private GPUImageFilterGroup mftGroup = null;
    private GPUImageNormalBlendFilter mftNorBlend = null;
    private Bitmap mBmpMask = null;
    int idfilter = 5;
    private GPUImage mGPUImage = null;
    private GPUImageFilter mFilterSm = null;

    native void SetRotation(int degrees);
    native int resetVideoCodec(int bitrate);

    class LiveCameraListener implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if(0 == m_bestWidthVideo*m_bestHeightVideo){
                Log.e("RREEMMOO", "LiveCameraListener\n");
                return;
            }

            // Renders every frame for display, even when not streaming. It passes m_pNV21Buffer
            // rather than data, which is the same array because it is the only buffer queued with
            // setPreviewCallbackWithBuffer.
            mGPUImage.procPrevewFrame(m_pNV21Buffer, mbBueaty, m_bestWidthVideo, m_bestHeightVideo);
            if(getInstance().getbOk()) {
                if(false == mbBueaty){
                    // Removing the pending push before posting keeps at most one push queued. The
                    // buffer is re-queued by runNv21 once the push is done, so frames that arrive
                    // while the handler is busy are dropped rather than written over it.
                    mHandler.removeCallbacks(runNv21);
                    mHandler.post(runNv21);
                    return;
                }else if (true == mbBueaty && getInstance().getbOk()) {
                    // In this path the pushed pixels come from GPUImage's own buffer rather than
                    // the NV21 one, so execution falls through and the buffer is re-queued at once
                    // below.
                    mHandler.removeCallbacks(runAbgr);
                    mHandler.post(runAbgr);
                }
            }

            // Reached when not streaming or when the filter is on; without re-queuing, the camera
            // would deliver no more frames.
            if(null != m_Camera){
                m_Camera.addCallbackBuffer(m_pNV21Buffer);
            }
        }

    }

    public interface OnPushResultListener{
        void onPushOk();
        void onPushAlarm(int code);
        void onPushEnd();
    }

    public Boolean getbOk() {
        return bOk;
    }

    /**
     * Always returns the instance made in the static block; bChecked is only ever set to true
     * here.
     */
    public static Pusher getInstance() {
        if (false == bChecked) {
            bChecked = true;
        }

        return ins;
    }

    private Pusher(){
        initPusher();
    }

    /**
     * Converts the facing into an orientation: 1 (front) gives 270 and anything else gives 90.
     * That value goes into the native bFront slot, so with m_bFront 1 the native side receives
     * 270.
     */
    int startPushApi (String strHost, String strPlayPath,
                           String strTcUrl, String strApp, String strPageUrl,
                           int rcHeight, int nYuvWidth, int port, int sampleLen,
                           int audiochannel, int audioBitrate, int nfps,
                           int videoBitrate, int levelVideoCodec, int bFront, int nLevel)
    {
        int nOrientation = 90;
        if(1 == bFront){
            nOrientation = 270;
        }
        mVideoBitrate = videoBitrate;
        return startPush(strHost, strPlayPath, strTcUrl, strApp, strPageUrl,
                rcHeight, nYuvWidth, port, sampleLen, audiochannel, audioBitrate, nfps, videoBitrate, levelVideoCodec, nOrientation, nLevel);
    }

    native int pushVideo(byte[] data, int nLen);
    native int pushVideoABGR(int[] data, int nLen, int height, int width);

    private void onPushAlarm(int code){
        if(null != listener){
            listener.onPushAlarm(code);
        }
    }

    /**
     * A code of 1 means the push is up and enables frame and audio pushing. Any other code
     * disables it and reports the end to the listener.
     */
    private void onPushResult(int ret)
    {
        if(1 == ret){
            bOk = true;
            if(null != listener){
                listener.onPushOk();
            }
        }else{
            bOk = false;
            if(null != listener){
                 listener.onPushEnd();
            }
        }

        Log.e("RTMP", "onPushResult:" + ret);
    }

    /**
     * Builds a path under external storage named by the current millisecond time. The static
     * config calls it during class initialization.
     */
    private static String createNewRecordingFile() {
        File videoFile = new File(Environment.getExternalStorageDirectory(),
                String.format("MySampleApp/%d.mp4",  System.currentTimeMillis()));
        return videoFile.getAbsolutePath();
    }

    /**
     * Opens and releases the default camera as a probe and returns early on failure, leaving every
     * field unset. On success it stores the view, handler and screen size and registers this
     * object as the surface callback, so surfaceCreated starts software capture later.
     */
    public void preparePush(GLCameraView iv_stream, Activity ac, Handler handler)
    {
        try{
            Camera tmpCam = Camera.open();

            if(tmpCam == null) {return;} else{tmpCam.release();}
        }catch (Exception ex){
            ex.printStackTrace();
            return;
        }
        mC = ac.getApplicationContext();
        m_Preview = iv_stream;
        mHandler = handler;
        DisplayMetrics metrics = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);  //窗口大小除去状态栏

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        SurfaceHolder surfaceHolder = m_Preview.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        if(false == mbHwCodec) {
            initGpuImage(ac);
        }else{
            resizePreview(config.getVideoWidth(), config.getVideoHeight());
            prepareHwPush();
            startHwCodec();
        }
    }

    /**
     * Builds the recorder only once. It returns true even when the AVRecorder constructor throws,
     * which leaves mRecorder null, so startHwCodec then returns false.
     */
    boolean prepareHwPush() {
        if(null == m_Preview){
            return false;
        }

        if(null == mRecorder){
            try {
                Log.e("REMO TEST", "READY TO NEW AVRecorder");
                config = Util.create480pSessionConfig2(createNewRecordingFile());
                if (mbSupport720) {
                    Log.e(TAG, " bSupport " + mbSupport720);
                    config = Util.create720pSessionConfig(createNewRecordingFile());
                }
                mRecorder = new AVRecorder(config);
                mRecorder.setPreviewDisplay(m_Preview);
            } catch (IOException e) {
                Log.e(TAG, "Failed to start AVRecorder!");
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Stops any running recording. Every call after the first resets the recorder with a new
     * session config, and recording restarts one second later on mHandler. The delayed task checks
     * mRecorder again because onDestroy may have cleared it in the meantime.
     */
    boolean startHwCodec(){
        if(null != mRecorder){
            if(mRecorder.isRecording()) {
                mRecorder.stopRecording();
            }

            if(!bAVRecorderFirst) {
                try {
                    Log.e(TAG, "remo reset codec video!!!!!!!!!!!!!!!!!!!!!!!!........");
                    if(mbSupport720) {
                        mRecorder.reset(Util.create720pSessionConfig(createNewRecordingFile()));
                    }else{
                        mRecorder.reset(Util.create480pSessionConfig2(createNewRecordingFile()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            bAVRecorderFirst = false;


            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                     if(mRecorder != null && !mRecorder.isRecording()){
                         mRecorder.startRecording();
                     }
                }
            }, 1000);
            return true;
        }
        return false;
    }

    /**
     * Acts only in hardware mode while recording; otherwise it just logs.
     */
    void stopHwRecorder()
    {
        if(mbHwCodec && mRecorder != null && mRecorder.isRecording()) {
            Log.e(TAG, "stopHwRecorder REMO1~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            mRecorder.stopRecording();
            Log.e(TAG, "stopHwRecorder REMO2");
        }else{
            Log.e(TAG, "stopHwRecorder REMO  ...  is not Recording");
        }
    }

    public void onResume(){
        if(mbHwCodec) {
            if(null != mRecorder) {
                mRecorder.onHostActivityResumed();
                Log.e(TAG, "onHostActivityResumed REMO");
            }
        }
        Log.e(TAG, "onResume REMO");
    }

    public void onPause(){
        if(mbHwCodec) {
            if(null != mRecorder) {
                mRecorder.onHostActivityPaused();
            }
        }
        Log.e(TAG, "onPause REMO");
    }

    public void onStop(){
        stopHwRecorder();
        Log.e(TAG, "onStop REMO");
    }

    /**
     * Releases the recorder only when it is not recording, then drops it in any case. Resetting
     * bAVRecorderFirst makes the next startHwCodec skip the reset step, and the facing returns to
     * front.
     */
    public void onDestroy() {
        if (mbHwCodec && mRecorder != null) {
            mRecorder.onHostActivityPaused();
            if (!mRecorder.isRecording()) {
                mRecorder.release();
            }
        }
        mRecorder = null;
        bAVRecorderFirst = true;
        mHandler = null;
        mC = null;
        m_bFront = Camera.CameraInfo.CAMERA_FACING_FRONT;
        m_Preview = null;
        Log.e(TAG, "onDestroy REMO");
    }

    /**
     * In the software path, the camera is closed and reopened with the other facing, and
     * startCameraSoft reallocates the buffer if the new frame size differs. The hardware path
     * relies on mRecorder being non-null.
     */
    public void requestOtherCamera() {
        if(1 == mNumCameras){
            return;
        }

        if(mbHwCodec) {
            mRecorder.requestOtherCamera();
        }else{
            stopCameraSoft();
            m_bFront = (m_bFront == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            startCameraSoft();
        }
    }

    public void stopAll() {
        if(mbHwCodec){
            stopPush();
            Log.e(TAG, "stopALL hwStop");
            stopHwRecorder();
        }else{
            stopAllSoft();
        }
    }

    /**
     * Order matters here. The camera must be open before the callback and buffer are attached, and
     * the GPUImage surface texture must be set before startPreview. The back camera gets 90
     * degrees with no flip, the front camera gets 270 degrees with the first flip flag set, and
     * native SetRotation receives the same degrees.
     */
    boolean startCameraSoft(){
        if(prepareCameraParam() == false){
            return false;
        }

        // Allocated on the first start and again whenever the frame size changes, such as after a
        // camera switch.
        if(null == m_pNV21Buffer || m_pNV21Buffer.length != m_bestWidthVideo*m_bestHeightVideo*3/2){
            m_pNV21Buffer = new byte[m_bestWidthVideo*m_bestHeightVideo*3/2];
        }

         m_Camera.setPreviewCallbackWithBuffer(new LiveCameraListener());
         m_Camera.addCallbackBuffer(m_pNV21Buffer);

        int nOrientation = 90;

        if(Camera.CameraInfo.CAMERA_FACING_BACK == m_bFront) {
            nOrientation = 90;
            if(null != mGPUImage){
                mGPUImage.setRotateflip(Rotation.ROTATION_90, false, false);
            }
        }else {
            nOrientation = 270;
            if(null != mGPUImage) {
                mGPUImage.setRotateflip(Rotation.ROTATION_270, true, false);
            }
        }
         getInstance().SetRotation(nOrientation);

        if(null != mGPUImage) {
            mGPUImage.setUpSurfaceTextureBeforePreview(m_Camera);
        }

         m_Camera.startPreview();
        return true;
    }

    void stopCameraSoft(){
        if(null != m_Camera){
            m_Camera.stopPreview();
            m_Camera.release();
            m_Camera = null;
        }
    }

    /**
     * Stops the camera first, then waits for the audio thread to exit, then stops the native push,
     * so nothing is pushed after stopPush.
     */
    void stopAllSoft(){
        stopCameraSoft();
        stopAudioSoft();
        stopPush();
    }

    /**
     * In hardware mode, filter index 1 or 0 is applied on the recorder. In software mode, the
     * GPUImage filter is swapped through updateEffect.
     */
    public void bueatyEffect(boolean bBueaty) {
        if(null == mGPUImage && false == mbHwCodec){
            Log.e(TAG, "null == mGPUImage");
            return;
        }

        mbBueaty = bBueaty;

        if (mbHwCodec) {
            if(mbBueaty){
                mRecorder.applyFilter(1);
            }else{
                mRecorder.applyFilter(0);
            }
        }else{
            updateEffect(null, mC);
        }
    }

    /**
     * Sizes the preview to fill the screen with the frame taken as portrait (nH wide and nW tall),
     * centered so the overflowing side is cropped. For example, with a 1080x1920 screen and a
     * 640x480 frame, 1080/1920=0.5625 is not above 480/640=0.75, so the width becomes
     * 1920*480/640=1440 and the height 1920.
     */
    boolean resizePreview(int nW, int nH){
        if(m_Preview == null) {
            return false;
        }

        if((float)mScreenWidth/mScreenHeight > (float)nH/nW)
        {
            int nW2 = mScreenWidth*nW/nH;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mScreenWidth, nW2, Gravity.CENTER);
            m_Preview.setLayoutParams(lp);
        }
        else
        {
            int nH2 = mScreenHeight*nH/nW;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( nH2, mScreenHeight, Gravity.CENTER);
            m_Preview.setLayoutParams(lp);
        }

        return true;
    }

    /**
     * The && chain stops at the first call that returns 0. It tries 640x480 at m_nfps, then
     * 640x480 at the camera's default fps, then the camera's default size at m_nfps, then both
     * defaults.
     */
    boolean prepareCameraParam()
    {
        Log.e("RTMP", "SETTING CAMERA");

        Log.i("PUSH", "PUSH ARG ...... W=" + 640 + "H=" + 480);
        // try each camera setting in turn until one succeeds
        if(setCameraParam(640, 480, m_nfps) != 0
                && setCameraParam(640, 480, 0) != 0
                && setCameraParam(0, 0, m_nfps) != 0
                && setCameraParam(0, 0, 0) != 0)
        {
            Log.e("ERR", "ERR OPEN CAMERA FAILED");
            return false;
        }

        return true;
    }

    // returns 0 on success, otherwise the step reached before the failure
    int setCameraParam(int desW, int desH, int nfps)
    {
        int nRet = 1;
        int nfpsMAX = 0;
        int nfpsMIN = 0;
        try
        {
            // Each attempt reopens the camera; a failed attempt releases it in the catch block, so
            // the next attempt can open it again.
            m_Camera = Camera.open(m_bFront);

            m_Camera.setDisplayOrientation(90);

            Camera.Parameters  parameters =  m_Camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);

			// A zero size keeps the camera's current preview size and records it as the video
			// size.
			if(0 == desW || 0 == desH)
			{
                Camera.Size size = parameters.getPreviewSize();
                m_bestWidthVideo = size.width;
                m_bestHeightVideo = size.height;
				nRet = 1;
			}
			else
			{
				nRet = 2;
				m_bestWidthVideo = desW;
				m_bestHeightVideo = desH;
				parameters.setPreviewSize(m_bestWidthVideo, m_bestHeightVideo);
			}

            Log.i("RTMP...", "video Width: " + m_bestWidthVideo + " video  Height: " + m_bestHeightVideo );

			if( 0 != nfps)
			{
				//check supp
				List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
				if( !supportedPreviewFpsRange.isEmpty()){

                    // Only the first supported range is read because of the break. It is then
                    // narrowed toward the requested rate: with a range of 7000-30000 and nfps 15,
                    // both ends become 15000, which fixes the rate at 15 fps.
                    for (int i = 0; i < supportedPreviewFpsRange.size(); i++) {
                        int[] ints = supportedPreviewFpsRange.get(i);
                        nfpsMIN = ints[0];
                        nfpsMAX = ints[1];
                        break;
                    }

                    if(nfpsMIN <= (nfps*1000)){nfpsMIN = (nfps*1000);}
                    if(nfpsMAX >= (nfps*1000)){nfpsMAX = (nfps*1000);}

				}
				nRet = 3;

				// Both values stay 0 when the camera reports no ranges, and then the fps range is
				// left unchanged.
				if( 0 != nfpsMIN  && 0 != nfpsMAX)
				{
					parameters.setPreviewFpsRange(nfpsMIN, nfpsMAX);
				}
			}

            // Set before setParameters so it matches the size in use even if the buffer is
            // reallocated later.
            m_nYuvLen = m_bestWidthVideo*m_bestHeightVideo*3/2;
            Log.e("RTMP", "set m_nYuvLen!!");

            m_Camera.setParameters(parameters);
            Log.e("RTMP", "setParameters OK!");

            Log.e("RTMP", "setPreviewDisplay OK!");
            nRet = 0;
        }
        catch(Exception ex){
            Log.e("RTMP", "ex..........!");
            if(m_Camera != null) {
                m_Camera.release();
                m_Camera = null;
            }
        }

        return nRet;
    }

    public void setListener(OnPushResultListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the current capture size (height as rcHeight, width as nYuvWidth), port 1935 and
     * codec level 3. Call it after the camera is configured, or the default 640x480 is sent.
     */
    public void startPush(String strHost, String strPlayPath, String strTcUrl,
                          String strApp, String strPageUrl, OnPushResultListener listener){
        m_strHost = strHost; m_strPlayPath = strPlayPath;
        m_strTcUrl = strTcUrl; m_strApp = strApp; m_strPageUrl = strPageUrl;
        this.listener = listener;


        startPushApi(m_strHost, m_strPlayPath, m_strTcUrl,  m_strApp,
                m_strPageUrl, m_bestHeightVideo, m_bestWidthVideo, 1935,
                m_sampleRateInHz, m_audiochannel, m_audioBitrate, m_nfps,
                m_videoBitrate, 3, m_bFront, nLevel);

    }

    private native int startPush (String strHost, String strPlayPath,
                                  String strTcUrl, String strApp, String strPageUrl,
                                  int rcHeight, int nYuvWidth, int port, int sampleLen,
                                  int audiochannel, int audioBitrate, int nfps,
                                  int videoBitrate, int levelVideoCodec, int bFront, int nLevel);

    public native void stopPush();

    private native int initPusher();

    public native void pushHwCodecAAC(byte[] aabFrame, int length, int dts);

    public native int pushHwCodecVideo2(byte[] avcFrame, int length, int dts, int cts);

    public native void setHwCodecAACSpec(byte[] frame, int length);

    public native int GetSendPackets();

    public native int GetBitrate();

    public native void CleanBit();

    /**
     * The assignment inside the condition stores the availability result. API 16 is the level at
     * which AcousticEchoCanceler exists, and the static audio source changes only when it is
     * available.
     */
    public static boolean chkNewDev(){
        boolean bRet = false;
        if (Build.VERSION.SDK_INT >= 16) {
            if (bRet = AcousticEchoCanceler.isAvailable()) {
                m_audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            }
        }

        return bRet;
    }



    /**
     * Starts at most one audio thread. The flag is set before start so the loop runs from the
     * first check. If opening the microphone fails, the thread ends but m_tAudio stays set, so no
     * retry happens until stopAudioSoft clears it.
     */
    void startAudioSoft(){
        if(null == m_tAudio){
          m_tAudio = new Thread(new Runnable() {
              @SuppressLint("NewApi")
              @Override
              public void run() {
                  m_nMinSize = AudioRecord.getMinBufferSize(m_sampleRateInHz, m_channelConfig, m_audioFormat);
                  try {
                        m_AudioMic = new AudioRecord(m_audioSource,
                                  m_sampleRateInHz, m_channelConfig,
                                  m_audioFormat, m_nMinSize);
                      m_pcmBuffer = new byte[m_nMinSize];
                      m_AudioMic.startRecording();
                  }catch(Exception ex){
                      ex.printStackTrace();
                      if(null != m_AudioMic){
                          m_AudioMic.release();
                          m_AudioMic = null;
                      }
                      return;
                  }

                  while(m_RunFlagAudio == true){
                      // Reads up to the minimum buffer size. Positive counts are pushed only while
                      // bOk is true; zero or error results sleep 1 ms before the next read.
                      int bufferReadResult=m_AudioMic.read(m_pcmBuffer, 0, m_nMinSize);
                      if(bufferReadResult > 0){
                          if(getInstance().getbOk()) {
                              getInstance().pushAudio(m_pcmBuffer, bufferReadResult);
                          }

                      }else{
                          try {
                              Thread.sleep(1);
                          } catch (InterruptedException e) {
                              e.printStackTrace();
                          }
                      }
                  }

                  // The recorder is stopped and released on this thread after the loop ends, which
                  // stopAudioSoft waits for through join.
                  m_AudioMic.stop();
                  m_AudioMic.release();
              }
            });

            m_RunFlagAudio  = true;
            m_tAudio.start();
            Log.e("RTMP", "START AUDIO...");
        }
    }

    /**
     * Clearing the flag ends the read loop at its next check, and join blocks until the microphone
     * has been released, so a new start cannot overlap the old thread.
     */
    void stopAudioSoft(){
        if(null != m_tAudio){
            m_RunFlagAudio = false;
            Log.i("REMO PUSH STOP", "null != m_tAudio");

            if(null != m_tAudio){
                m_RunFlagAudio = false;
                try {
                    m_tAudio.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            m_tAudio = null;
        }
    }

    /**
     * Prepares the smoothing filter's data and starts with a plain pass-through filter, with the
     * effect off.
     */
    void initGpuImage(Activity ac){
        GPUImageSmartEyeSkinDetectSmoothCSEhance.initData(ac.getApplicationContext());
        mGPUImage = new GPUImage(ac);
        mGPUImage.setGLSurfaceView(m_Preview);
        mbBueaty = false;
        mFilterSm = new GPUImageFilter();
        mGPUImage.setFilter(mFilterSm);
    }

    /**
     * With the effect off, a plain filter is installed. With it on, idfilter 5 selects the
     * smoothing filter and any other value leaves the current filter unchanged.
     */
    void updateEffect(Bitmap bmp, Context context){
        if(null == mGPUImage){
            Log.e(TAG, "null == mGPUImage");
            return;
        }

        if(false == mbBueaty){
            GPUImageFilter ft = new GPUImageFilter();
            mGPUImage.setFilter(ft);
            return;
        }
        switch(idfilter){
            case 5:
                mFilterSm = new GPUImageSmartEyeSkinDetectSmoothCSEhance();
                mGPUImage.setFilter(mFilterSm);
                break;
            default:
                break;
        }
    }

    /**
     * Software capture starts here rather than in preparePush, because the GL view's surface must
     * exist before the camera preview is bound to it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
       if(false == mbHwCodec){
           resizePreview(m_bestWidthVideo, m_bestHeightVideo);
           startCameraSoft();
           startAudioSoft();
       }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Tears down software capture when the view goes away; surfaceCreated starts it again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(false == mbHwCodec) {
            stopAllSoft();
        }
    }

    /**
     * Returns the recorder's camera in hardware mode, or null when no recorder exists.
     */
    public Camera getCamera(){
        if(mbHwCodec){
            return null != mRecorder ? mRecorder.getCamera() : null;
        }else{
            return m_Camera;
        }
    }

    /**
     * Uses a local variable that shadows the field, so the streaming camera is not touched. It
     * returns true only when the default camera opens, and releases the camera right away.
     */
    public boolean cameraPermission() {
        boolean ret = false;
        Camera m_Camera = null;
        try
        {
            m_Camera = Camera.open();
            if (m_Camera != null)
            {
                m_Camera.release();
                ret = true;
            }
        }
        catch (Exception e)
        {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
}
