/*
 * A centred, single-line TextView whose text color follows the selection callbacks; index and
 * totalCount are ignored.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.IPagerTitleView;

/**
 * 文字标题：选中时用 selectedColor，否则用 normalColor
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int normalColor;
    /**
     * Stays 0, which is transparent as an Android color int, until setSelectedColor is called.
     */
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Shown at once, since a title starts deselected; setSelectedColor only stores its color
        // until onSelected.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
