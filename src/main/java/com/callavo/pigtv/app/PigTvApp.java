package com.callavo.pigtv.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alvotro.commonlib.app.AppContext;
import com.callavo.pigtv.BuildConfig;
import com.callavo.pigtv.common.LocationHelper;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.CacheUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.data.privatemsg.PrivateMsgDao;
import com.callavo.pigtv.database.AppDatabase;
import com.callavo.pigtv.level.ScreenInfo;
import com.callavo.pigtv.live.chat.ChatProcessThread;
import com.callavo.pigtv.live.widget.VideoPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局上下文、打开的界面、私信数据库、共享的播放器和聊天处理线程
 */
public class PigTvApp extends Application {

    private static PigTvApp instance;

    /**
     * Every BaseActivity joins in onCreate and leaves in onDestroy.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    private static VideoPlayer videoPlayer;
    private static HttpDnsService httpDnsService;

    private AppDatabase dbHelper;
    private PrivateMsgDao dao;
    private ChatProcessThread socketThread;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setApplication(this);
        NetworkUtils.setContext(this);
        CacheUtils.setContext(this);
        ImagePipelineConfig.Builder images = ImagePipelineConfig.newBuilder(this);
        if (getApplicationInfo().nativeLibraryDir == null) {
            // A host without a native library folder (the JVM test host): SoLoader loads from the system path,
            // and Fresco keeps the fetched images in Java buffers, its native memory needing its library.
            SoLoader.setInTestMode();
            images.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        }
        Fresco.initialize(this, images.build());
        // Loads the stored user session, which the screens read through UserSession.
        LocalDataStore.initialize(this);
        // The version and device that the requests and the update check read; the channel stays as AppInstallReceiver wrote it.
        LocalDataStore.getInstance().saveStaticInfo(getPackageName(), String.valueOf(Build.VERSION.SDK_INT), String.valueOf(BuildConfig.VERSION_CODE),
                BuildConfig.VERSION_NAME, LocalDataStore.getInstance().getStaticInfo().channel, ScreenInfo.getInstance().getDeviceId2());
        LocationHelper.getInstance().startLocating();
        dbHelper = new AppDatabase(this);
        dao = new PrivateMsgDao(dbHelper);
        LogUtils.logInfo("PigTvApp", "onCreate");
    }

    public static PigTvApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public AppDatabase getDbHelper() {
        return dbHelper;
    }

    public static PrivateMsgDao getDao() {
        return instance.dao;
    }

    public static synchronized HttpDnsService getHttpDnsService() {
        if (httpDnsService == null) {
            httpDnsService = new HttpDnsService();
        }
        return httpDnsService;
    }

    /**
     * One player is shared by the screens that play video. create builds a new video view for
     * it; otherwise its view is reused, or built when it has none.
     */
    public static VideoPlayer getVideoPlayer(boolean create) {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer();
        }
        if (create || videoPlayer.getVideoView() == null) {
            videoPlayer.createVideoView();
        }
        return videoPlayer;
    }

    /**
     * The thread that turns a live room's messages into chat lines. A quit thread is replaced by
     * a new running one.
     */
    public synchronized ChatProcessThread getSocketThread() {
        if (socketThread == null || !socketThread.running) {
            socketThread = new ChatProcessThread();
            socketThread.start();
        }
        return socketThread;
    }
}
