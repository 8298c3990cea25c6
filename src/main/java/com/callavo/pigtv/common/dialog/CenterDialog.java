/*
 * Shows a centered dialog that wraps a view supplied by the caller and can show a cancel button.
 * Builder makes one CenterDialog on its first build and configures its window, animation and key
 * handling only then. Each build inflates a new layout, fills its container with the content view
 * and sets the layout on the dialog. The Builder's show2 and dismiss act on the stored dialog and
 * do nothing before build. Builder.cancel cancels the dialog and then drops both the dialog and
 * the context.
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

public class CenterDialog extends Dialog {
    private Context context;
    public CenterDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CenterDialog(Context context, int themeResId) {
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
        private CenterDialog dialog;
        private View contentView;
        /**
         * Decides whether build shows the cancel button; false hides it with GONE.
         */
        private boolean showCancel = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public CenterDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Gravity, animation and listeners are applied only while no dialog exists yet, so
            // repeated builds keep the first setup.
            if (dialog == null) {
                dialog = new CenterDialog(context, R.style.Dialog);
                final Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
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
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
            }
            View layout = inflater.inflate(R.layout.bottom_dialog_view, null);
            LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
            TextView cancel = (TextView) layout.findViewById(R.id.cancel);
            if (showCancel) {
                cancel.setVisibility(View.VISIBLE);
            }else {
                cancel.setVisibility(View.GONE);
            }
            // 取消按钮
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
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

        /**
         * Cancelling also clears the dialog's own context. Dropping both references afterwards
         * turns later show2 and dismiss calls into no-ops.
         */
        public void cancel() {
            if(dialog != null) {
                dialog.cancel();
                dialog = null;
                context = null;
            }
        }

        public void show2() {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
