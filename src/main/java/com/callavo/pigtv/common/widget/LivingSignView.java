/*
 * Badge TextView whose constructor runs after the XML attributes are applied, so it fills in the
 * "直播中" text and a fixed background only where the layout gave none; centring and white text are
 * set at construction.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 主播正在直播的角标
 */
public class LivingSignView extends TextView {

    public LivingSignView(Context context) {
        this(context, null);
    }

    public LivingSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("直播中");
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        if (getBackground() == null) {
            setBackgroundColor(0xFFFF4D6A);
        }
    }
}
