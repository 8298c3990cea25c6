/*
 * Draws scrolling comment items in rows over a transparent TextView. Any thread can put items into
 * pendingQueue, which is locked on itself. While the mode is running, onDraw draws each row's
 * items and drops those that are out, then asks to be drawn again, so frames keep coming until the
 * mode changes. At most once per pickItemInterval it takes the head of the queue, starts it at the
 * right edge of a row chosen by findVacantRow, or puts it back at the front. Row baselines depend
 * on the view height, so they are recomputed in onSizeChanged.
 */
package com.callavo.pigtv.common.widget.danmu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import com.callavo.pigtv.R;

public class DanmakuView extends TextView {
    public static final String TAG = "DanmakuView";

    private static final float DEFAULT_SCALE = 0.95F;
    private static final int MODE_RUNNING = 1;

    private static final int MODE_PAUSED = 2;
    private static final int MODE_STOPPED = 3;

    private final Context context;
    private static Random random = new Random();
    /**
     * Maps row index to the items now on screen in that row; keys run 0..maxRow-1 because onDraw
     * and findVacantRow look rows up by index.
     */
    private HashMap<Integer, ArrayList<DanmakuItem>> rows;

    private int maxRow = 1;
    /**
     * Baseline y of each row, filled by computeRowPositions.
     */
    private int[] rowY;
    /**
     * Milliseconds between two picks from the queue; the constructor overwrites this with the
     * attribute value or 1000.
     */
    private int pickItemInterval = 2000;

    private int maxRunningPerRow = 1;

    /**
     * Fractions of the view height that bound the row area; validateOffsets keeps start below end,
     * both within 0..1.
     */
    private float startYOffset = 0.1f;
    private float endYOffset = 0.9f;

    private final Deque<DanmakuItem> pendingQueue = new LinkedList<DanmakuItem>();

    /**
     * fpsPaint, fpsLines and frameTimes are created only when showFps is true and stay null
     * otherwise, so every use is behind a showFps check.
     */
    private Paint fpsPaint;

    private LinkedList<Float> fpsLines;

    /**
     * Volatile so a mode set by start, pause or stop is seen by the next onDraw.
     */
    private volatile int mode = MODE_STOPPED;
    private LinkedList<Long> frameTimes;
    private boolean showFps = false;

    /**
     * Starts at 0, so the first running frame picks an item at once.
     */
    private long lastPickTime = 0;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context _context, AttributeSet attrs) {
        this(_context, attrs, 0);
    }

    public DanmakuView(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);
        this.context = _context;
        final TypedArray array = this.context.obtainStyledAttributes(attrs,
                R.styleable.DanmakuView, 0, 0);
        maxRow = array.getInteger(R.styleable.DanmakuView_danmakuMaxRow, 1);
        pickItemInterval = array.getInteger(R.styleable.DanmakuView_danmakuPickInterval, 1000);
        maxRunningPerRow = array.getInteger(R.styleable.DanmakuView_danmakuMaxRunningPerRow, 1);
        showFps = array.getBoolean(R.styleable.DanmakuView_danmakuShowFps, false);

        startYOffset = array.getFloat(R.styleable.DanmakuView_danmakuStartYOffset, 0.1f);
        endYOffset = array.getFloat(R.styleable.DanmakuView_danmakuEndYOffset, 0.9f);

        array.recycle();
        // Checked after recycle, so a bad pair throws before any row is built.
        validateOffsets(startYOffset, endYOffset);

        initView();
    }

    /**
     * Throws unless 0 <= start < end <= 1 and start < 1; for example 0.1 and 0.9 pass, while 0.5
     * and 0.5 fail the first test.
     */
    private void validateOffsets(float startOffset, float endOffset) {
        if (startOffset >= endOffset) {
            throw new IllegalArgumentException("start_Y_offset must < end_Y_offset");
        } else if (startOffset < 0 || startOffset >= 1 || endOffset < 0 || endOffset > 1) {
            throw new IllegalArgumentException("start_Y_offset and end_Y_offset must between 0 and 1)");
        }
    }

    private void initView() {
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        initDanmaku();
    }

    private void initDanmaku() {
        if (showFps) {
            fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            fpsPaint.setColor(Color.YELLOW);
            fpsPaint.setTextSize(20);
            frameTimes = new LinkedList<Long>();
            fpsLines = new LinkedList<Float>();
        }
        createRows();
        computeRowPositions();
    }

    private void createRows() {
        // Replaces any earlier map with one empty list per row.
        rows = new HashMap<Integer, ArrayList<DanmakuItem>>(maxRow);
        for (int i = 0; i < maxRow; i++) {
            ArrayList<DanmakuItem> list = new ArrayList<DanmakuItem>(maxRunningPerRow);
            rows.put(i, list);
        }
    }


    /**
     * Divides the band between the two offsets into maxRow equal rows and puts each baseline a
     * quarter of a row below the row's top. With height 1000, offsets 0.1 and 0.9 and 4 rows: row
     * height 200, start 100, rowY[0] = 200 + 100 - 150 = 150, rowY[1] = 350. Before layout the
     * height is 0, so every baseline is 0 until onSizeChanged runs.
     */
    private void computeRowPositions() {
        if (rowY == null || rowY.length != maxRow) {
            rowY = new int[maxRow];
        }

        final float ROW_HEIGHT = 1.0f * getHeight() * (endYOffset - startYOffset) / (maxRow);
        final float START_Y = getHeight() * startYOffset;

        for (int i = 0; i < maxRow; i++) {
            rowY[i] = (int) (ROW_HEIGHT * (i + 1) + START_Y - 3 * ROW_HEIGHT / 4);
        }

        if (showFps) {
            fpsLines.clear();
            // Guide lines are the top of the band plus the bottom of each row; in the example
            // above 100, 300, 500, 700 and 900.
            fpsLines.add(START_Y);
            for (int i = 0; i < maxRow; i++) {
                fpsLines.add(ROW_HEIGHT * (i + 1) + START_Y);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == MODE_RUNNING) {
            try {
                canvas.drawColor(Color.TRANSPARENT);
                for (int i = 0; i < rows.size(); i++) {
                    Iterator<DanmakuItem> iterator = rows.get(i).iterator();
                    while (iterator.hasNext()) {
                        DanmakuItem item = iterator.next();
                        if (item.isOut()) {
                            // Removing through the iterator lets an item that has scrolled out be
                            // dropped during the walk.
                            iterator.remove();
                        } else {
                            item.doDraw(canvas);
                        }
                    }
                }
                if (System.currentTimeMillis() - lastPickTime > pickItemInterval) {
                    lastPickTime = System.currentTimeMillis();
                    DanmakuItem picked;
                    synchronized (pendingQueue) {
                        picked = pendingQueue.pollFirst();
                    }
                    if (picked != null) {
                        int index = findVacantRow(picked);
                        if (index >= 0) {
                            // Items enter two pixels inside the right edge, on the chosen row's
                            // baseline.
                            picked.setStartPosition(canvas.getWidth() - 2, rowY[index]);
                            picked.doDraw(canvas);
                            rows.get(index).add(picked);
                        } else {
                            // Put back at the head so it is retried first at the next pick and
                            // queue order is kept.
                            queueDanmakuFirst(picked);
                        }
                    }
                }
                if (showFps) {
                    canvas.drawText("FPS:" + (int) computeFps(), 5, 20, fpsPaint);
                    for (float y : fpsLines) {
                        canvas.drawLine(0, y, getWidth(), y, fpsPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        } else {
            // Outside running mode the canvas is cleared and no new frame is asked for, so nothing
            // moves until start is called.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Returns the first empty row in index order. If none is empty, it starts at a random row and
     * wraps around, taking the first row whose last item the new one will not hit according to
     * willHit. With 3 rows and a random start of 2, rows 2, 0 and 1 are checked. Returns -1 when
     * no row fits or an exception is logged.
     */
    private int findVacantRow(DanmakuItem danmaku) {
        try {
            for (int i = 0; i < maxRow; i++) {
                if (rows.get(i).size() == 0) {
                    return i;
                }
            }
            int random = DanmakuView.random.nextInt(maxRow);
            for (int i = 0; i < maxRow; i++) {
                ArrayList<DanmakuItem> running_n = rows.get((i + random) % maxRow);
                if (running_n.size() <= maxRunningPerRow
                        && !danmaku.willHit(running_n.get(running_n.size() - 1))) {
                    return (i + random) % maxRow;
                }
            }
        } catch (Exception e) {
            Log.w("DanmakuView", "findVacant,Exception:" + e.toString());
        }

        return -1;
    }

    private void clearRowItems() {
        if (rows != null) {
            synchronized (rows) {
                for (int i = 0; i < rows.size(); i++) {
                    ArrayList<DanmakuItem> list = rows.get(i);
                    if (list != null) {
                        list.clear();
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeRowPositions();
    }

    public boolean isPaused() {
        return MODE_PAUSED == mode;
    }

    public void start() {
        mode = MODE_RUNNING;
        setVisibility(View.VISIBLE);
        // Asks for a frame, which starts the self-repeating onDraw loop.
        invalidate();
    }

    public void pause() {
        // Items and queue are kept, so start resumes where they were.
        mode = MODE_PAUSED;
        setVisibility(View.INVISIBLE);
    }

    public void stop() {
        mode = MODE_STOPPED;
        // Drops both on-screen and queued items.
        clearAll();
    }

    private void clearAll() {
        clearRows();
        clearPending();
    }

    private void clearRows() {
        if (rows != null && !rows.isEmpty()) {
            rows.clear();
            // Rebuilds the row lists for the current maxRow; an empty map is left as it is.
            createRows();
        }
    }

    private void clearPending() {
        if (pendingQueue != null && !pendingQueue.isEmpty()) {
            pendingQueue.clear();
        }
    }

    public void setMaxRow(int max_rows) {
        this.maxRow = max_rows;
        // initDanmaku rebuilds the rows for the new count and reallocates rowY because its length
        // changes.
        initDanmaku();
        clearRows();
    }

    public void setPickItemInterval(int pick_interval) {
        this.pickItemInterval = pick_interval;
    }

    public void setMaxRunningPerRow(int maxRunningPerRow) {
        // Read by findVacantRow at the next pick; the capacity of lists already built is not
        // changed.
        this.maxRunningPerRow = maxRunningPerRow;
    }

    public void setYOffsets(float startOffset, float endOffset) {
        // Validated before anything changes, so a bad pair throws and leaves the old rows and
        // offsets in place.
        validateOffsets(startOffset, endOffset);
        clearRows();
        startYOffset = startOffset;
        endYOffset = endOffset;
        // Recomputes baselines and guide lines for the new band.
        initDanmaku();
    }

    public void queueDanmaku(DanmakuItem danmaku) {
        synchronized (pendingQueue) {
            pendingQueue.add(danmaku);
        }
    }

    public void queueDanmakuFirst(DanmakuItem danmaku) {
        synchronized (pendingQueue) {
            pendingQueue.offerFirst(danmaku);
        }
    }

    public void addDanmakuList(final List<DanmakuItem> list, boolean aSync) {
        if (aSync) {
            // The background thread adds under the queue lock, then postInvalidate asks for a
            // frame from off the UI thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    synchronized (pendingQueue) {
                        pendingQueue.addAll(list);
                    }
                    postInvalidate();
                }
            };
            t.start();

        } else {
            pendingQueue.addAll(list);
        }
    }

    public void addDanmaku(final DanmakuItem danmaku, boolean aSync) {
        if (aSync) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // No frame is asked for here; a running view picks the item up through its own
                    // redraw loop.
                    synchronized (pendingQueue) {
                        pendingQueue.add(danmaku);
                    }
                }
            };
            t.start();

        } else {
            pendingQueue.add(danmaku);
        }
    }

    // frames per second over the last (at most 100) recorded frames
    private double computeFps() {
        // The first call has one recorded time, so delta is 0 and it returns 0. Once the list
        // holds 101 times the oldest is dropped after delta is taken; 100 frames across 1.65 s
        // give about 60.6.
        double fps = 0;
        long now = System.nanoTime();
        frameTimes.addLast(now);
        double delta = now - frameTimes.getFirst();
        delta /= 1000000000.0;
        if (frameTimes.size() > 100) {
            frameTimes.removeFirst();
        }
        if (delta > 0) {
            fps = frameTimes.size() / delta;
        }
        return fps;
    }
}
