// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (the library is not served at the version
// used): measures an item and draws it onto the danmaku view's canvas.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets danmaku.paintWidth and paintHeight. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                                     AndroidDisplayer.DisplayerConfig config, TextPaint paint);

    public void releaseResource(BaseDanmaku danmaku) {
    }

    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }
}
