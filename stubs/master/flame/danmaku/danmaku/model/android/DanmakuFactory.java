// Stand-in for DanmakuFlameMaster's DanmakuFactory (the library is not served at the version
// used): makes right-to-left scrolling items; their duration follows the scroll speed factor.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long MIN_DANMAKU_DURATION = 4000;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    /** Only TYPE_SCROLL_RL items are made; other types give null. */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL || context == null) {
            return null;
        }
        float factor = context.scrollSpeedFactor > 0 ? context.scrollSpeedFactor : 1.0f;
        return new BaseDanmaku(type, (long) (MIN_DANMAKU_DURATION * factor));
    }
}
