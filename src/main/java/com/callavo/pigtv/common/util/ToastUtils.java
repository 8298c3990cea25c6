/*
 * Shows short toasts: showToast makes a new plain toast on each call, while showCustomToast reuses
 * one static Toast with a freshly inflated custom layout. Both catch and print any exception, so a
 * toast failure never reaches the caller.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.callavo.pigtv.R;

public class ToastUtils {

    private static Toast toast;
    private static View toastView;

    public static void showToast(Context ctx, String content) {
        if (ctx != null) {
            try {
                // This local variable shadows the static toast, so plain toasts are never reused.
                Toast toast = Toast.makeText(ctx, content, Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showCustomToast(Context ctx, String content) {
        try {
            if (ctx != null) {
                // The application context is used because the static toast outlives the calling
                // screen.
                Context appCtx = ctx.getApplicationContext();
                LayoutInflater inflater = (LayoutInflater) appCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View toastView = inflater.inflate(R.layout.toast_custom, null);

                // Duration is set once, when the shared toast is first created; later calls only
                // swap in a new view and text.
                if (toast == null) {
                    toast = new Toast(appCtx);
                    toast.setView(toastView);
                    toast.setText(content);
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast.setView(toastView);
                    toast.setText(content);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
