/*
 * Hosts a danmaku drawing view inflated from a layout and configures a DanmakuContext with
 * DanmakuAdapter as its cache stuffer. It prepares that view with a parser yielding no danmaku,
 * and the prepared() callback starts it. Callers then push comments through addDanmaku, which
 * schedules each one ahead of the view's clock and may delay it further, based on the last two
 * danmaku the view already holds. destroy() releases the view and unlinks the adapter, after which
 * the view field is null.
 */
package com.alvotro.commonlib.damaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.alvotro.commonlib.damaku.parser.DanmakuParser;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends FrameLayout {
    public static final String TAG = "JDanmakuView";


    /**
     * Found by id in the inflated layout; set to null once destroy() runs.
     */
    private IDanmakuView danmakuView;
    /**
     * Yields an empty Danmakus, so the view starts with nothing and content arrives only through
     * addDanmaku.
     */
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    /**
     * Registered with danmakuContext through setCacheStuffer, so it creates and fills the view
     * drawn for each danmaku.
     */
    private DanmakuAdapter adapter = new DanmakuAdapter();
    /**
     * Holds 30 dp in pixels: at a display density of 2 this is 60, at 3 it is 90.
     */
    private int textSizePx;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by all three constructors, so every construction path inflates the layout, configures
     * the context and prepares the view.
     */
    private void init() {
        Log.i("danmaku", "Danmaku init");
        // 1、设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Keys are danmaku type codes as setMaximumLines takes them; type 1 is limited to 2 lines.
        maxLinesPair.put(1, 2);
        // 2、设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Types 1 and 5 are both passed to preventOverlapping with the value true.
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // The layout is attached to this FrameLayout as root, so inflate is this view itself and
        // findViewById searches its new children.
        View inflate = inflate(getContext(), R.layout.danmaku_layout, this);
        danmakuView = (IDanmakuView) inflate.findViewById(R.id.sv_danmaku);
        danmakuContext = DanmakuContext.create();
        if (danmakuContext == null) {
            Log.i("danmaku", "DanmakuContext is null");
        }
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        danmakuContext.setR2LDanmakuVisibility(true);
        // Each setter returns the context, so the calls chain; setCacheStuffer hands drawing of
        // every danmaku to the adapter.
        danmakuContext.setDanmakuStyle(2, new float[]{3}).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(adapter, null).setMaximumLines(maxLinesPair) // 设置最大显示行数
                .preventOverlapping(overlappingEnablePair);              // 设置是否禁止重叠
        // Without the view, the parser, callback and prepare step are skipped, and the adapter is
        // never linked.
        if (danmakuView != null) {
            // 设置解析器
            parser = new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
            // Only prepared() acts, by calling danmakuView.start(). danmakuShown just logs the shown text, and the
            // other callbacks are left empty.
            danmakuView.setCallback(new DrawHandler.Callback() {

                @Override
                public void prepared() {
                    danmakuView.start();
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void updateTimer(DanmakuTimer danmakus) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    Log.d("danmuku", "danmakuShown(): text=" + danmaku.text);
                }
            });
            // The callback is set first so it is in place when preparation finishes and prepared()
            // fires.
            danmakuView.prepare(parser, danmakuContext);
            danmakuView.enableDanmakuDrawingCache(true);
            // Gives the adapter the view reference it later drops in clear().
            adapter.setDanmakuView(danmakuView);
        }
    }

    /**
     * pause() runs only while isPrepared() reports true. Otherwise, and after destroy, the call does nothing.
     */
    public void start() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * Both isPrepared() and isPaused() must report true before resume() is called.
     */
    public void resume() {
        if (danmakuView != null && danmakuView.isPrepared()
                && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Does the same as destroy(), so calling both is harmless.
     */
    public void release() {
        destroy();
    }

    /**
     * Calls release(), drops the adapter's reference to the view and nulls the field, so a second call
     * does nothing.
     */
    public void destroy() {
        if (danmakuView != null) {
            danmakuView.release();
            if (adapter != null) {
                adapter.clear();
            }
            danmakuView = null;
        }
    }


    /**
     * 添加一条弹幕
     *
     * @param isLive
     * @param nickname
     * @param content
     * @param icon
     */
    public void addDanmaku(boolean isLive, String nickname, String content, String icon) {
        // Asks the factory for a type 1 danmaku; if that gives null, the overload taking
        // danmakuContext is tried.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);
        }

        if (danmakuContext.mDanmakuFactory == null) Log.i("danmaku", "DanmakuContext danmuFactory is null");
        if (danmaku != null) {
            danmaku.nickname = nickname;
            danmaku.text = content;
            // The icon URL rides in the tag; DanmakuAdapter casts it back to String and loads it
            // into the holder's icon.
            danmaku.setTag(icon);
            danmaku.padding = 5;
            danmaku.isLive = isLive;

            // Set before computeStartTime, which reads this start back through item.getTime();
            // needs danmakuView, so the method must not run after destroy().
            long time = danmakuView.getCurrentTime() + 1200;
            danmaku.setTime(time);
            time = computeStartTime(danmaku, danmakuView.getDanmakus());
            Log.w("danmuku", "time : " + time + "===current : " + danmakuView.getCurrentTime() + "===content : " +
                    content + "===danmaku.getDuration()" + danmaku.getDuration() + "===mDanmakuView.getDanmakuSize() : " +
                    danmakuView.getDanmakuSize());

            // The start is set 1200 ahead of the view's current time, e.g. a current time of 10000
            // gives 11200, plus any delay added by computeStartTime.
            danmaku.setTime(time);
            danmaku.priority = 0;
            // Priority 0 is set just before the danmaku is handed to the view for drawing.
            danmakuView.addDanmaku(danmaku);
        } else {
            Log.i("danmaku", "BaseDanmaku is null");
        }
    }


    /**
     * 计算此弹幕的开始时间：末尾两条弹幕间隔较大时，顺延此弹幕时长的1/3
     *
     * @param item
     * @param danmakus
     */
    private long computeStartTime(BaseDanmaku item, IDanmakus danmakus) {
        // Returns item.getTime() unchanged when item or danmakus is null, when danmakus.isEmpty()
        // is true, or when the collection is empty, null or neither a LinkedList nor a SortedSet.
        // In the comparisons below, lastTwo.getTime()=1000 and lastTwo.getDuration()=4000 give
        // 1000+1000=2000. If the last item's getTime() is 2500, a third of item.getDuration() is
        // added, e.g. 3000/3=1000.
        long time = 0;

        // The result stays 0 unless both arguments are non-null, and every later branch can only
        // add to item.getTime().
        if (item != null && danmakus != null) {
            time = item.getTime();

            if (danmakus != null && !danmakus.isEmpty()) {
                Collection collection = danmakus.getCollection();
                if (collection != null && !collection.isEmpty()) {
                    // The branch follows the runtime type of getCollection(); in this case the
                    // last two are taken by list position.
                    if (collection instanceof LinkedList) {
                        LinkedList<BaseDanmaku> list = (LinkedList) collection;
                        BaseDanmaku lastItem = list.peekLast();
                        try {
                            // A one-element list makes index size-2 negative; the thrown exception
                            // is caught and logged, and no delay is added.
                            BaseDanmaku lastTwo = list.get(list.size() - 2);
                            Log.w("danmaku", "LinkedList::: size : " + collection.size() + "=== last time : "
                                    + lastItem.getTime() + "===lastTwo : " + lastTwo.getTime());
                            if (lastTwo.getTime() + lastTwo.getDuration() / 4 < lastItem.getTime()) {
                                time += item.getDuration() / 3;
                            }
                        } catch (Exception e) {
                            Log.e("adjustTime_err", "IndexOutOfBounds");
                        }
                    } else if (collection instanceof SortedSet) {
                        SortedSet<BaseDanmaku> sortedSet = (SortedSet<BaseDanmaku>) collection;
                        // In the SortedSet case the last two are the two highest in the set's
                        // ordering, found by walking the iterator.
                        BaseDanmaku last = sortedSet.last();

                        BaseDanmaku lastTwo = null;
                        try {
                            Iterator<BaseDanmaku> it = sortedSet.iterator();
                            if (it != null) {
                                while (it.hasNext()) {
                                    BaseDanmaku next = it.next();
                                    // lastTwo is set only when another element follows, so the
                                    // loop ends on the second-to-last; with one element it stays
                                    // null and no delay is added.
                                    if (it.hasNext()) lastTwo = next;
                                }
                            }
                            Log.w("danmaku", "SortedSet::: size : " + collection.size() + "=== last time : " + last.getActualTime()
                                    + "===lastTwo : " + lastTwo.getActualTime());
                            if (lastTwo != null) {
                                if (lastTwo.getTime() + lastTwo.getDuration() / 4 < last.getTime()) {
                                    time += item.getDuration() / 3;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return time;
    }


    /**
     * With a null stream, this returns a parser whose parse() builds a new Danmakus. Otherwise it
     * loads the stream and wraps loader.getDataSource() in a DanmakuParser. A load failure only prints the stack trace,
     * and a parser is still returned.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            // The anonymous parser reads no data source and builds a new empty Danmakus each time
            // parse() runs.
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return  emptyDanmakus();
                }

                protected Danmakus emptyDanmakus() {
                    return new Danmakus();
                }
            };
        }

        // The stream is read by the loader the factory returns for TAG_BILI.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }

        BaseDanmakuParser parser = new DanmakuParser();
        parser.load(loader.getDataSource());
        return parser;

    }
}
