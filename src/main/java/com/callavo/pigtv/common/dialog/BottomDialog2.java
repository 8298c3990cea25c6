/*
 * Builds a bottom-anchored dialog that wraps a view supplied by the caller. Builder creates one
 * BottomDialog2 on its first build and sets up its window and key handling only then. Every build
 * inflates a fresh container layout, puts the content view into it and sets it as the dialog's
 * content. The Builder's show and dismiss act on that stored dialog and do nothing until build has
 * run.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

public class BottomDialog2 extends Dialog {
    private Context context;

    public BottomDialog2(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builder uses this themed constructor. The context must be an Activity, because it is cast to
     * one to become the owner; any other context throws ClassCastException.
     */
    public BottomDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setOwnerActivity((Activity) context);
        // This runs before build calls setContentView, because window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private BottomDialog2 dialog;
        private View contentView;

        public Builder setContent(View contentView) {
            this.contentView = contentView;
            return this;
        }
        public Builder(Context context) {
            this.context = context;
        }

        public BottomDialog2 build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog, its gravity, its animation and its listeners are created once per
            // Builder. Later builds reuse the dialog and only replace its layout.
            if (dialog == null) {
                // 创建Dialog
                dialog = new BottomDialog2(context, R.style.Dialog);
                final Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomDialogStyle);  // 添加动画
                // Back dismisses the dialog; back key events are consumed, other keys reach its views
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                // The key listener above handles back, and a touch outside the window cancels the
                // dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
            }
            View layout = inflater.inflate(R.layout.dialog_bottom_view, null);
            LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
            // Gives the container full width and content height, whatever the inflated XML sets.
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Clears the freshly inflated container so that contentView is its only child.
            content.removeAllViews();
            content.addView(contentView);
            // set view
            dialog.setContentView(layout);
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
