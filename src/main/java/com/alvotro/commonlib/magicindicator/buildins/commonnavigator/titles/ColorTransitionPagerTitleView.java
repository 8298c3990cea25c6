package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * 标题颜色在 normalColor 和 selectedColor 之间过渡
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * fraction 0 shows the normal color, 1 the selected one.
     */
    public void onTransition(float fraction) {
        setTextColor((Integer) evaluator.evaluate(fraction, normalColor, selectedColor));
    }
}
