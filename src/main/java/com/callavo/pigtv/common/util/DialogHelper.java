/*
 * Shows one bottom-anchored, full-width dialog at a time around a view the caller supplies, and
 * lets any code close it through static calls. show closes a showing dialog before it builds a new
 * one. The dismiss listener clears the shared field only while the dismissed dialog is still the
 * current one.
 */
package com.callavo.pigtv.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callavo.pigtv.R;

public class DialogHelper {
    /**
     * One shared dialog: a new show() replaces it. The reference is cleared when the dialog
     * is dismissed.
     */
    private static Dialog dialog;

    public static void show(Context context, View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.dialogTheme);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnimationsStyle);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the first back press dismisses. Back keys, including held-back repeats,
                // are consumed; other keys reach the views in the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    d.dismiss();
                }

                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A dialog replaced by a later show() may report its dismissal after the field
                // already holds the newer dialog; this identity check keeps that newer reference.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });

        // Back presses are handled by the key listener above, while a touch outside the window
        // still closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        // The layout is set after show(), making the window full width with a height that fits its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
