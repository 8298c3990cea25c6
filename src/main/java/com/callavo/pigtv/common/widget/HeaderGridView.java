/*
 * GridView subclass that adds nothing: both constructors only forward, so behaviour and XML
 * attributes are GridView's own.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 主播列表用的网格
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
