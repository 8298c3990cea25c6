/*
 * A horizontal progress dialog set to a max of 100 with a processing message; the back key cancels
 * it, but touches outside do not.
 */
package com.callavo.pigtv.shortvideo.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 拼接视频段时显示进度（0~100）的对话框，返回键可取消
 */
public class ConcatProgressDialog extends ProgressDialog {

    public ConcatProgressDialog(Context context) {
        super(context);
        setMessage("正在处理...");
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
