// Stand-in for DanmakuFlameMaster's IDanmakuView (the library is not served at the version used):
// the members that the app's danmaku view calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    boolean isPrepared();

    boolean isPaused();

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    void setCallback(DrawHandler.Callback callback);

    long getCurrentTime();

    IDanmakus getDanmakus();

    int getDanmakuSize();

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void pause();

    void resume();

    void release();
}
