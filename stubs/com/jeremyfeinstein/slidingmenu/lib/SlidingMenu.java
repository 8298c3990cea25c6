// Stand-in for the SlidingMenu library's SlidingMenu (the library is not served): a small working
// replacement. The menu view lies over the content at the side the mode names and is shown or
// hidden at once, with no drag or animation; the open and close listeners are told.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private int mode = LEFT;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** No shadow is drawn: the menu shows at once, with no sliding edge. */
    public void setShadowWidth(int width) {
    }

    /** The menu opens and closes only on call (the app's own swipe calls showMenu), not by dragging it. */
    public void setSlidingEnabled(boolean enabled) {
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.END : Gravity.START);
        addView(menu, params);
        menu.setVisibility(menuShowing ? VISIBLE : GONE);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        if (openListener != null) {
            openListener.onOpen();
        }
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        if (menu != null) {
            menu.setVisibility(GONE);
        }
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }
}
