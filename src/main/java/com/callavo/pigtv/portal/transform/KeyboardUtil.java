/*
 * Wraps InputMethodManager to show, hide or toggle the soft keyboard. Each call returns quietly
 * when given a null context (or a null view) instead of throwing.
 */
package com.callavo.pigtv.portal.transform;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows, hides and toggles the soft keyboard for an input view.
 */
public class KeyboardUtil {

    public static void showKeyboard(Context context, View input) {
        if (context == null || input == null) {
            return;
        }
        // The view takes focus first, because showSoftInput acts on the view that has focus.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View input) {
        if (context == null || input == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window for the hide
        // to take effect.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public static void toggleKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard when it is hidden and closes it when it is shown, and a
        // forced keyboard stays up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
