/*
 * Adds nothing; both constructors forward unchanged to ExChangeLineView, so layout and callbacks
 * come entirely from it.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 充值选项的一行，和兑换选项同样的布局和回调（样式属性 PayLineView）
 */
public class PayLineView extends ExChangeLineView {

    public PayLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayLineView(Context context) {
        super(context);
    }
}
