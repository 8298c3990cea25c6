/*
 * Shows a confirmation-style dialog with a title or message, an OK button and an optional cancel
 * row, set up through chained Builder setters. The first build creates one IdentityDialog that
 * cannot be cancelled. Each build inflates a fresh layout, fills its texts and click listeners
 * from the stored fields and sets it as the dialog's content. The Builder's show, dismiss and
 * cancel then act on that stored dialog and do nothing before build.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class IdentityDialog extends Dialog{
    private Context context;
    public IdentityDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public IdentityDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
        this.context = null;
    }


    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private Spannable spannableTitle;
        private String okText;
        private String cancelText;
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;
        private IdentityDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String msg) {
            this.title = msg;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setSpannableTitle(Spannable s){
            this.spannableTitle = s;
            return this;
        }

        public Builder setOkButton(String msg, View.OnClickListener listener) {
            this.okText = msg;
            this.okListener = listener;
            return this;
        }

        public Builder setCancelButton(String msg, View.OnClickListener listener) {
            this.cancelText = msg;
            this.cancelListener = listener;
            return this;
        }

        public IdentityDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (dialog == null) {
                dialog = new IdentityDialog(context, R.style.Dialog);
                // Not cancelable, so neither the back key nor an outside touch closes it; it
                // closes only through calls on the dialog or the Builder, for example from the
                // button listeners.
                dialog.setCancelable(false);
            }
            View layout = inflater.inflate(R.layout.identy_dialog_view, null);
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            TextView messageView = (TextView) layout.findViewById(R.id.message);
            TextView ok = (TextView) layout.findViewById(R.id.ok);
            TextView cancel = (TextView) layout.findViewById(R.id.cancel);
            LinearLayout ll_cancel = (LinearLayout) layout.findViewById(R.id.ll_cancel);

            // build ui content
            if (title != null) {
                titleView.setText(title);
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                if (message!=null){
                    titleView.setText(message);
                }else if (spannableTitle!=null){
                    titleView.setText(spannableTitle);
                }
                messageView.setVisibility(View.GONE);
            }
            // 确定按钮
            ok.setText(okText);
            // A click only runs the supplied listener, and the builder adds no dismissal, so the
            // listener must close the dialog itself. A null okText leaves the button blank.
            ok.setOnClickListener(okListener);

            // 取消按钮
            if (cancelText != null){
                cancel.setText(cancelText);
                cancel.setOnClickListener(cancelListener);
                ll_cancel.setVisibility(View.VISIBLE);
            }else ll_cancel.setVisibility(View.GONE);

            // set view
            dialog.setContentView(layout);
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Unlike dismiss, this also drops the dialog and context references, so later show and
         * dismiss calls do nothing.
         */
        public void cancel() {
            if(dialog != null) {
                dialog.cancel();
                dialog = null;
                context = null;
            }
        }

        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

}
