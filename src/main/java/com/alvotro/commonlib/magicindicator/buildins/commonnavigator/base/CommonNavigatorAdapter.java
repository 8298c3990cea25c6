/*
 * Supplies a navigator with how many titles to show, one title view per index and one indicator.
 * Each is built with the context it is given.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base;

import android.content.Context;

/**
 * 为 CommonNavigator 提供标题和指示条
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
