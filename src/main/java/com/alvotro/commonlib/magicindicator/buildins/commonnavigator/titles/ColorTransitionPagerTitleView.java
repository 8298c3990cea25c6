/*
 * Adds nothing to SimplePagerTitleView, so the color switches at once on selection, with no
 * transition.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * 标题：选中时用 selectedColor，否则用 normalColor
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
