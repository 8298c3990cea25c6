/*
 * Shows a view supplied by the caller in a centred dialog that uses the bottom dialog's window
 * animation. build creates and configures the dialog once, then on every call inflates a new frame
 * and places the content in it. showDialog and dismissDialog do nothing until a dialog exists. The
 * builder's cancel cancels the dialog and drops both the dialog and the context, so build must not
 * be called on that builder afterwards. The dialog's own cancel clears its stored context.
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

import com.callavo.pigtv.R;

/**
 * Custom {@link Dialog} and {@link FullScreenDialog.FullScreenDialogBuilder}
 */
public class FullScreenDialog extends Dialog {


    public static class FullScreenDialogBuilder {
        private Context context;
        private View content;
        private FullScreenDialog dialog;

        public FullScreenDialogBuilder(Context context) {
            this.context = context;
        }


        public FullScreenDialogBuilder setContent(View content) {
            this.content = content;
            return this;
        }


        public FullScreenDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Window settings and the key listener are set only when the dialog is created, and
            // later builds reuse them.
            if (dialog == null) {
                dialog = new FullScreenDialog(context, R.style.Dialog);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.BottomDialogStyle);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back closes the dialog only on its first event, not on repeats.
                        // Back keys are consumed; other keys reach the views in the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                // With the dialog not cancelable, Back is handled only by the listener above,
                // while a touch outside the window still closes the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
            }
            View layout = inflater.inflate(R.layout.fullscream_dialog_view, null);
            LinearLayout contentView = (LinearLayout) layout.findViewById(R.id.content);
            // The frame is new on each build. The content view must have no parent yet, or addView
            // throws an IllegalStateException.
            contentView.removeAllViews();
            contentView.addView(content);
            dialog.setContentView(layout);
            return dialog;
        }

        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void cancel(){
            if (dialog != null){
                // Cancel also dismisses the dialog. Afterwards, showDialog and dismissDialog do
                // nothing, and a new builder is needed to show the content again.
                dialog.cancel();
                dialog = null;
                context = null;
            }
        }

        public void showDialog() {
            if (dialog != null){
                dialog.show();
            }
        }
    }
    private Context context;

    public FullScreenDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        // Cancelling dismisses the dialog and then clears its context. A plain dismiss leaves the
        // context set.
        super.cancel();
        context = null;
    }

    @Override
    public void show() {
        super.show();
    }
}
