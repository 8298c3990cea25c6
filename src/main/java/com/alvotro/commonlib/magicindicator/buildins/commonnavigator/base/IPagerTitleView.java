/*
 * Lets a navigator tell each title whether it is the selected one, passing its index and the title
 * count.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base;

/**
 * 指示器中的一个标题
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
