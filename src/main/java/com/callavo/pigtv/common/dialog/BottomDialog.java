/*
 * Wraps a view supplied by the caller in a dialog anchored to the bottom, with an animated window
 * and an optional cancel row. build creates and configures the dialog on its first call. On every
 * call it inflates a new frame, shows or hides the cancel row by the cancelable flag and puts the
 * content inside the frame. showDialog and dismissDialog act on the dialog from the last build, so
 * build must be called first.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

/**
 * Custom {@link Dialog} and {@link BottomDialogBuilder}
 */
public class BottomDialog extends Dialog {


    public static class BottomDialogBuilder {
        private Context context;
        private View content;
        private BottomDialog dialog;
        /**
         * This flag only switches the cancel row between VISIBLE and GONE. The dialog itself is
         * set non-cancelable in build whatever this value is.
         */
        private boolean cancelable = true;

        public BottomDialogBuilder(Context context) {
            this.context = context;
        }

        public BottomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BottomDialogBuilder setContent(View content) {
            this.content = content;
            return this;
        }


        public BottomDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Gravity, animation, the key listener and the touch behaviour are applied once, when
            // the dialog is created. Later builds reuse them.
            if (dialog == null) {
                dialog = new BottomDialog(context, R.style.Dialog);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomDialogStyle);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back closes the dialog only on its first event. Back keys, including
                        // repeats, are consumed; other keys reach the views in the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                // With the dialog not cancelable, Back is left to the key listener above, while a
                // touch outside the window still closes it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
            }
            View layout = inflater.inflate(R.layout.bottom_dialog_view, null);
            LinearLayout contentView = (LinearLayout) layout.findViewById(R.id.content);
            TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
            // When cancelable is false the cancel row is GONE, not INVISIBLE, so it takes no space
            // in the frame.
            if (cancelable) {
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The frame is new on each build, so this only clears views the layout itself
            // declares. The content view must not already have a parent, or addView throws an
            // IllegalStateException.
            contentView.removeAllViews();
            contentView.addView(content);
            dialog.setContentView(layout);
            return dialog;
        }

        public void dismissDialog() {
            // dialog is null until the first build.
            dialog.dismiss();
        }

        public void showDialog() {
            // dialog is null until the first build.
            dialog.show();
        }
    }
    private Context context;

    public BottomDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
