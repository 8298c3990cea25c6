/*
 * A TextView that both constructors set to a single line with a marquee that repeats without limit
 * (-1). The view is selected at once, because a marquee only scrolls while its view is selected.
 * stopLoop lowers the repeat count and stopScroll deselects the view.
 */
package com.callavo.pigtv.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行循环滚动的文字（直播间的滚动祝福）
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /**
     * 本轮滚完后不再循环
     */
    public void stopLoop() {
        setMarqueeRepeatLimit(1);
    }

    /**
     * 立即停止滚动
     */
    public void stopScroll() {
        // Once deselected the text stops moving, and END ellipsis then truncates it with an
        // ellipsis instead.
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
