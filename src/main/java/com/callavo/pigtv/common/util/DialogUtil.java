/*
 * Builds a CommonDialog with an Ensure button and, optionally, a Cancel button. Each button first
 * dismisses the dialog through the builder and then calls the listener. The dialog is returned
 * unshown, so the caller must show it.
 */
package com.callavo.pigtv.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.dialog.CommonDialog;

/**
 * 确认对话框
 */
public class DialogUtil {

    public interface OnButtonClickListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    /**
     * @param showCancel 是否有取消按钮
     * @param cancelable 能否用返回键或点外部关闭
     */
    public static Dialog createConfirmDialog(Context context, String message, boolean showCancel, boolean cancelable,
                                             final OnButtonClickListener listener) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.Ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This explicit dismiss is needed because the bound View listener replaces
                // AlertDialog's own dismissal. It works because create, called below, has already
                // stored the dialog in the builder before any click.
                builder.dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
        // Without showCancel there is no negative button, and onCancel is never called.
        if (showCancel) {
            builder.setNegativeButton(context.getString(R.string.Cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    if (listener != null) {
                        listener.onCancel(v);
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        // When cancelable is false, neither the back key nor a touch outside closes the dialog;
        // only a button does.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
