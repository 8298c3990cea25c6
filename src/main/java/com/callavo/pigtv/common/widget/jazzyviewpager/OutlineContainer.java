/*
 * Plain FrameLayout subclass: both constructors forward unchanged, so it measures, lays out and
 * draws exactly as a FrameLayout.
 */
package com.callavo.pigtv.common.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住一页内容的容器，页面是它的第一个子 View
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
