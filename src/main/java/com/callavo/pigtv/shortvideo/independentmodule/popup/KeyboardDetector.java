/*
 * Tracks whether the soft keyboard is open by comparing, on each global layout pass, the root
 * view's height with the height of the visible display frame. A gap above 100 px counts as shown
 * and a gap below 100 px as hidden. Listeners are told only when the state changes, and a show
 * passes the gap as the keyboard height. The constructor registers the layout listener, so
 * detection starts as soon as an instance exists.
 */
package com.callavo.pigtv.shortvideo.independentmodule.popup;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Listeners are called in the order they were added; null entries are skipped when notifying.
     */
    private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();
    private final View rootView;

    private boolean keyboardShown;
    private int keyboardHeight;

    public KeyboardDetector(View rootView) {
        this(rootView, false);
    }

    public KeyboardDetector(View rootView, boolean keyboardDefaultShown) {
        this.rootView = rootView;
        // keyboardDefaultShown sets the starting state; with true, the first change reported can
        // only be a hide.
        this.keyboardShown = keyboardDefaultShown;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // For example, a 1920 px root with a visible frame from 72 to 1000 gives 1920 - 928 = 992.
        // That is over 100, so a shown keyboard of 992 px is reported. A gap of exactly 100
        // changes nothing.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardShown && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if(keyboardShown && heightDiff < 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void setKeyboardShown(boolean shown) {
        // Changes the stored state without notifying any listener.
        keyboardShown = shown;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        // Holds the last height passed to onKeyboardShown; it is not reset when the keyboard
        // hides.
        return keyboardHeight;
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(final int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }


    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

}
