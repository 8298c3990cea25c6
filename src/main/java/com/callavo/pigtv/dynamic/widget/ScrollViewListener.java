/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.callavo.pigtv.dynamic.widget;

public interface ScrollViewListener {

    void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
