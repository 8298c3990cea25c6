package com.alvotro.commonlib.damaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.alvotro.commonlib.R;
import com.alvotro.commonlib.damaku.parser.DanmakuParser;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;

import master.flame.danmaku.a.f;
import master.flame.danmaku.b.b.a.c_2;
import master.flame.danmaku.b.b.a.e;
import master.flame.danmaku.b.b.d;
import master.flame.danmaku.b.b.m;

/**
 * Hosts the inflated danmaku layout and sets it up once in init. start, resume and destroy check
 * danmakuView for null, so they do nothing after destroy or when the layout has no sv_danmaku
 * view.
 */
public class DanmakuView extends FrameLayout {
    public static final String TAG = "JDanmakuView";


    private f danmakuView;
    private master.flame.danmaku.b.c.a_2 parser;
    private c_2 danmakuContext;
    private DanmakuAdapter adapter = new DanmakuAdapter();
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

    private void init() {
        Log.i("danmaku", "Danmaku init");
        // 1、设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 2);
        // 2、设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Inflating with this as the root attaches the layout to this FrameLayout. If the lookup
        // below finds no sv_danmaku, the whole setup block that follows is skipped.
        View inflate = inflate(getContext(), R.layout.danmaku_layout, this);
        danmakuView = (f) inflate.findViewById(R.id.sv_danmaku);
        danmakuContext = c_2.a();
        if (danmakuContext == null) {
            Log.i("danmaku", "DanmakuContext is null");
        }
        // 30dp converted to pixels, e.g. 60px at a display density of 2.0.
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        danmakuContext.f(true);
        // The two maps built above are handed over at the end of this chain, so they must be
        // filled before this call.
        danmakuContext.a(2, new float[]{3}).h(false)
                .c(1.2f).b(1.2f)
                .a(adapter, null).a(maxLinesPair) // 设置最大显示行数
                .c(overlappingEnablePair);              // 设置是否禁止重叠
        if (danmakuView != null) {
            // 设置解析器
            parser = new master.flame.danmaku.b.c.a_2() {

                @Override
                protected m b() {
                    return new e();
                }
            };
            // Only b() acts, by calling danmakuView.e(). a(d) just logs the shown text, and the
            // other callbacks are left empty.
            danmakuView.setCallback(new master.flame.danmaku.a.c_2.a_2() {

                @Override
                public void b() {
                    danmakuView.e();
                }

                @Override
                public void a() {

                }

                @Override
                public void a(master.flame.danmaku.b.b.f danmakus) {

                }

                @Override
                public void a(d danmaku) {
                    Log.d("danmuku", "danmakuShown(): text=" + danmaku.m);
                }
            });
            danmakuView.a(parser, danmakuContext);
            danmakuView.a(true);
            adapter.setDanmakuView(danmakuView);
        }
    }

    /**
     * g() runs only while a() reports true. Otherwise, and after destroy, the call does nothing.
     */
    public void start() {
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.g();
        }
    }

    /**
     * Both a() and b() must report true before h() is called.
     */
    public void resume() {
        if (danmakuView != null && danmakuView.a()
                && danmakuView.b()) {
            danmakuView.h();
        }
    }

    /**
     * Same as destroy.
     */
    public void release() {
        destroy();
    }

    /**
     * Calls i(), drops the adapter's reference to the view and nulls the field, so a second call
     * does nothing.
     */
    public void destroy() {
        if (danmakuView != null) {
            danmakuView.i();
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
        // Asks the factory for a type-1 item. If that returns null, it tries again with the
        // context passed as well.
        d danmaku = danmakuContext.u.a(1);
        if (danmaku == null) {
            danmaku = danmakuContext.u.a(1, danmakuContext);
        }

        if (danmakuContext.u == null) Log.i("danmaku", "DanmakuContext danmuFactory is null");
        if (danmaku != null) {
            danmaku.n = nickname;
            danmaku.m = content;
            danmaku.a(icon);
            danmaku.y = 5;
            danmaku.J = isLive;

            long time = danmakuView.getCurrentTime() + 1200;
            computeStartTime(danmaku, danmakuView.getDanmakus());
            time = danmakuView.getCurrentTime() + 1200;
            Log.w("danmuku", "time : " + time + "===current : " + danmakuView.getCurrentTime() + "===content : " +
                    content + "===danmaku.getDuration()" + danmaku.a() + "===mDanmakuView.getDanmakuSize() : " +
                    danmakuView.getDanmakuSize());

            // The start is set 1200 ahead of the view's current time, e.g. a current time of 10000
            // gives 11200.
            danmaku.d(time);
            danmaku.u = 0;
            danmakuView.a(danmaku);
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
    private long computeStartTime(d item, m danmakus) {
        // Returns item.r() unchanged when item or danmakus is null, when danmakus.e() is true, or
        // when the collection is empty, null or neither a LinkedList nor a SortedSet. In the
        // comparisons below, lastTwo.r()=1000 and lastTwo.a()=4000 give 1000+1000=2000. If the
        // last item's r() is 2500, a third of item.a() is added, e.g. 3000/3=1000.
        long time = 0;

        if (item != null && danmakus != null) {
            time = item.r();

            if (danmakus != null && !danmakus.e()) {
                Collection collection = danmakus.f();
                if (collection != null && !collection.isEmpty()) {
                    if (collection instanceof LinkedList) {
                        LinkedList<d> list = (LinkedList) collection;
                        d lastItem = list.peekLast();
                        try {
                            d lastTwo = list.get(list.size() - 1);
                            Log.w("danmaku", "LinkedList::: size : " + collection.size() + "=== last time : "
                                    + lastItem.r() + "===lastTwo : " + lastTwo.r());
                            if (lastTwo.r() + lastTwo.a() / 4 < lastItem.r()) {
                                time += item.a() / 3;
                            }
                        } catch (Exception e) {
                            // Any exception from the lookup is logged, and time keeps item.r().
                            Log.e("adjustTime_err", "IndexOutOfBounds");
                        }
                    } else if (collection instanceof SortedSet) {
                        SortedSet<d> sortedSet = (SortedSet<d>) collection;
                        d last = sortedSet.last();

                        d lastTwo = null;
                        try {
                            Iterator<d> it = sortedSet.iterator();
                            if (it != null) {
                                while (it.hasNext()) {
                                    lastTwo = it.next();
                                }
                            }
                            Log.w("danmaku", "SortedSet::: size : " + collection.size() + "=== last time : " + last.s()
                                    + "===lastTwo : " + lastTwo.s());
                            if (lastTwo != null) {
                                if (lastTwo.r() + lastTwo.a() / 4 < last.r()) {
                                    time += item.a() / 3;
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
     * With a null stream, this returns a parser whose b() builds a new e. Otherwise it loads the
     * stream and wraps loader.a() in a DanmakuParser. A load failure only prints the stack trace,
     * and a parser is still returned.
     */
    private master.flame.danmaku.b.c.a_2 createParser(InputStream stream) {

        if (stream == null) {
            return new master.flame.danmaku.b.c.a_2() {

                @Override
                protected m b() {
                    return  a();
                }

                protected e a() {
                    return new e();
                }
            };
        }

        master.flame.danmaku.b.a.a_2 loader = master.flame.danmaku.b.a.a.c_2.a(master.flame.danmaku.b.a.a.c_2.a);

        try {
            loader.a(stream);
        } catch (master.flame.danmaku.b.a.b_2 e) {
            e.printStackTrace();
        }

        master.flame.danmaku.b.c.a_2 parser = new DanmakuParser();
        parser.a(loader.a());
        return parser;

    }
}
