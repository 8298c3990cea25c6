/*
 * Builder stores the message and the button texts and listeners. create builds an AlertDialog
 * whose buttons have null handlers, then attaches the View listeners in onShow. A View listener
 * set on a button replaces AlertDialog's own click handling, which would otherwise dismiss the
 * dialog. show creates the dialog lazily, and dismiss does nothing until one exists.
 */
package com.callavo.pigtv.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 带一条消息和确定、取消两个按钮的对话框
 */
public class CommonDialog {

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * Overwritten on each create call; show and dismiss act on the most recent one.
         */
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 按钮的监听收到被点的按钮；点击后是否关闭由监听决定
         */
        public AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
            // A button is added only when its text is non-null.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            dialog = builder.create();
            // Buttons are bound in onShow because the dialog's buttons are reliably available only
            // once it is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // A button whose listener is null keeps AlertDialog's default handler, so
                    // tapping it just closes the dialog.
                    bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
                    bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
                }
            });
            return dialog;
        }

        /**
         * Skips a null button or a null listener.
         */
        private void bind(View button, View.OnClickListener listener) {
            if (button != null && listener != null) {
                button.setOnClickListener(listener);
            }
        }

        /**
         * Creates the dialog only on the first show. Setters called after that do not affect the
         * dialog already created.
         */
        public void show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
        }

        /**
         * Does nothing if create has not been called yet.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
