// Stand-in for DanmakuFlameMaster's DanmakuView (the library is not served at the version used): a
// small working danmaku view. Items scroll from the right edge to the left over their duration, on
// the first of the allowed lines that the item before has cleared, drawn by the context's cache
// stuffer; a timed-out item is dropped and its resources released.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final AndroidDisplayer.DisplayerConfig displayerConfig = new AndroidDisplayer.DisplayerConfig();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Map<Integer, BaseDanmaku> lastOnLine = new HashMap<>();
    private DanmakuContext config;
    private IDanmakus danmakus = new Danmakus();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long baseTime;
    private long pausedTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        displayerConfig.scaleTextSize = config.scaleTextSize;
        parser.setConfig(config);
        IDanmakus parsed = parser.getDanmakus();
        danmakus = new Danmakus();
        if (parsed != null) {
            for (BaseDanmaku item : new ArrayList<>(parsed.getCollection())) {
                danmakus.addItem(item);
            }
        }
        prepared = true;
        // In this stub the parse above runs on the calling thread and prepared() is posted to the
        // main looper, unlike DanmakuFlameMaster, which parses on its own handler thread and calls
        // prepared() from that thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // each item is drawn from its view on every frame: there is no cache to turn on
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        baseTime = SystemClock.uptimeMillis();
        started = true;
        paused = false;
        invalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            pausedTime = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            baseTime = SystemClock.uptimeMillis() - pausedTime;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void release() {
        prepared = false;
        started = false;
        paused = false;
        handler.removeCallbacksAndMessages(null);
        for (BaseDanmaku item : new ArrayList<>(danmakus.getCollection())) {
            releaseItem(item);
        }
        lastOnLine.clear();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedTime : SystemClock.uptimeMillis() - baseTime;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
        invalidate();
    }

    @Override
    public IDanmakus getDanmakus() {
        return danmakus;
    }

    @Override
    public int getDanmakuSize() {
        return danmakus.size();
    }

    private void releaseItem(BaseDanmaku item) {
        danmakus.removeItem(item);
        if (config != null && config.cacheStuffer != null) {
            config.cacheStuffer.releaseResource(item);
        }
    }

    /** The first allowed line whose last item has fully entered the view, or -1. */
    private int pickLine(BaseDanmaku item, long now) {
        Integer max = config.maximumLines.get(item.type);
        int lines = Math.max(1, getHeight() / Math.max(1, item.paintHeight));
        if (max != null && max > 0) {
            lines = Math.min(lines, max);
        }
        for (int line = 0; line < lines; line++) {
            BaseDanmaku last = lastOnLine.get(line);
            if (last == null || last.isTimeOut(now) || left(last, now) + last.paintWidth < getWidth()) {
                return line;
            }
        }
        Boolean noOverlap = config.overlappingPrevented.get(item.type);
        return noOverlap != null && noOverlap ? -1 : (int) (item.getTime() % lines);
    }

    private float left(BaseDanmaku item, long now) {
        float progress = (now - item.getTime()) / (float) item.getDuration();
        return getWidth() - progress * (getWidth() + item.paintWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In this stub, timing, line choice and drawing all run here on the UI thread, and each
        // next frame is asked for by postInvalidateOnAnimation, unlike DanmakuFlameMaster, whose
        // view times its frames from its own handler thread.
        if (!prepared || !started || config == null) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        List<BaseDanmaku> items = new ArrayList<>(danmakus.getCollection());
        for (BaseDanmaku item : items) {
            if (item.getTime() > now) {
                break;
            }
            if (item.isTimeOut(now)) {
                releaseItem(item);
                continue;
            }
            if (item.paintWidth < 0 && config.cacheStuffer != null) {
                config.cacheStuffer.measure(item, paint, false);
            }
            if (item.line < 0) {
                item.line = pickLine(item, now);
                if (item.line < 0) {
                    // no free line yet: it waits, and starts from the right edge when one frees
                    danmakus.removeItem(item);
                    item.setTime(now);
                    danmakus.addItem(item);
                    continue;
                }
                lastOnLine.put(item.line, item);
            }
            if (config.cacheStuffer != null) {
                config.cacheStuffer.drawDanmaku(item, canvas, left(item, now), item.line * item.paintHeight,
                        displayerConfig, paint);
            }
            if (!item.isShown()) {
                item.setShown(true);
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
        }
        if (danmakus.isEmpty()) {
            if (!items.isEmpty() && callback != null) {
                callback.drawingFinished();
            }
        } else if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
