/*
 * Shows one bottom or full-screen dialog at a time from a shared singleton, each wrapping a
 * freshly built content view such as payment panels, image upload choices, post menus or the guard
 * list. Each show method follows the same sequence: dismiss and cancel whatever dialog is still
 * showing, build the view and pass it its data, build the dialog around it, register
 * releaseOnDetach, and show it. Most of them then stretch the window to the screen width. The
 * single dialog field is the shared state, and releaseOnDetach clears it on the main thread once
 * that dialog's view leaves the window.
 */
package com.callavo.pigtv.common.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.BottomDialog;
import com.callavo.pigtv.common.dialog.BottomDialog2;
import com.callavo.pigtv.common.dialog.FullScreenDialog;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.dynamic.view.DynamicDeleteView;
import com.callavo.pigtv.dynamic.view.DynamicOwnerView;
import com.callavo.pigtv.dynamic.view.UploadImgView;
import com.callavo.pigtv.ui.widget.GuardPayView;
import com.callavo.pigtv.ui.widget.PropPayNewView;
import com.callavo.pigtv.ui.widget.PropPayView;
import com.callavo.pigtv.ui.widget.VIPPayView;
import com.callavo.pigtv.view.GuardListView;

/**
 * <p/>
 * Description:弹出窗口显示组件
 */

public class DialogManager {
    /**
     * Only slot for the current dialog; each show method overwrites it, and releaseOnDetach sets
     * it back to null once the matching content view has detached.
     */
    private Dialog dialog;
    private static DialogManager instance;


    /**
     * Lazily creates one shared instance, so every caller works with the same dialog slot and a
     * new dialog from any screen replaces the previous one.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Must be called after dialog is assigned, because shown captures the field at call time;
     * called earlier it would capture the previous dialog and never clear the new one.
     */
    private void releaseOnDetach(View view) {
        final Dialog shown = dialog;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // 延后释放：dismiss() 之后调用方还会用到 dialog
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check keeps a newer dialog: if showVipPay replaced guard
                        // dialog A with B, A's view detaches afterwards, this runnable sees dialog
                        // == B, not A, and leaves B in place.
                        if (dialog == shown) {
                            dialog = null;
                        }
                    }
                });
            }
        });
    }

    public void showGuardPay(Context context, UserInfo anchorInfo, int isEnterRoom) {
        // cancel() after dismiss() also notifies a cancel listener if one is set; the field is
        // overwritten below whether or not the old dialog was showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        GuardPayView view = new GuardPayView(context);
        view.setAnchor(anchorInfo, isEnterRoom);
        dialog = new BottomDialog2.Builder(context).setContent(view).build();
        releaseOnDetach(view);
        dialog.show();
        // The window attributes are read after show(), the width is replaced with the screen width
        // in pixels, and they are written back; the height is left as built.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    public void showVipPay(Context context, int isEnterRoom) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        VIPPayView view = new VIPPayView(context);
        // isEnterRoom goes to setCurService here, whereas showGuardPay passes it to setAnchor
        // together with the anchor.
        view.setCurService(isEnterRoom);
        dialog = new BottomDialog2.Builder(context).setContent(view).build();
        releaseOnDetach(view);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
    }


    public void showPropPay(Context context, PropBean propBean, String rid) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        PropPayView view = new PropPayView(context);
        view.setType(rid);
        view.setDate(propBean);
        dialog = new BottomDialog2.Builder(context).setContent(view).build();
        releaseOnDetach(view);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Builds the same dialog as showPropPay: a PropPayView given rid and propBean, in a full-width
     * bottom dialog.
     */
    public void showPropPayAlt(Context context, PropBean propBean, String rid) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        PropPayView view = new PropPayView(context);
        view.setType(rid);
        view.setDate(propBean);
        dialog = new BottomDialog2.Builder(context).setContent(view).build();
        releaseOnDetach(view);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    public void showPropPayNew(Context context, PropBean propBean, String rid) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        PropPayNewView view = new PropPayNewView(context);
        view.setType(rid);
        view.setData(propBean,1);
        dialog = new BottomDialog2.Builder(context).setContent(view).build();
        releaseOnDetach(view);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Closes the current dialog without nulling the field; the reference is cleared later by
     * releaseOnDetach once the view detaches.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * Uses BottomDialog rather than BottomDialog2 and keeps the dialog's built width, since no
     * window attributes are changed after show().
     */
    public void showUploadImg(Context context, UploadImgView.OnTypeSelectedListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        UploadImgView view = new UploadImgView(context);
        view.setOnItemClickListener(listener);
        dialog = new BottomDialog.BottomDialogBuilder(context)
                .setContent(view)
                .build();
        releaseOnDetach(view);
        dialog.show();
    }

    public void showDynamicDelete(Context context, String uid, DynamicDeleteView.OnItemClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        DynamicDeleteView view = new DynamicDeleteView(context);
        // The view's text is only replaced for a non-empty uid; a null or empty uid leaves the
        // view's text untouched.
        if (!StringUtils.isEmpty(uid)) {
            view.setText(uid);
        }

        view.setOnItemClickListener(listener);
        // Built non-cancelable, whereas showDynamicOwner builds its dialog cancelable; the view is
        // handed the dialog with setDialog below.
        dialog = new BottomDialog.BottomDialogBuilder(context)
                .setContent(view)
                .setCancelable(false)
                .build();
        releaseOnDetach(view);
        view.setDialog(dialog);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * listener must not be null, because it is called from the show and dismiss listeners set
     * below.
     */
    public void showGuardList(Context context, UserInfo userInfo, GuardListView.GuardClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        GuardListView view = new GuardListView(context);
        view.setAnchorId(userInfo);
        view.setOnItemClickListener(listener);
        dialog = new FullScreenDialog.FullScreenDialogBuilder(context)
                .setContent(view)
                .build();
        releaseOnDetach(view);
        view.setDialog(dialog);
        // Both listeners are set before show(), so TYPE_SHOW is reported for this showing.
        // TYPE_DISMISS follows every later dismissal, including the one when another show method
        // replaces this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAction(GuardListView.GuardClickType.TYPE_DISMISS);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onAction(GuardListView.GuardClickType.TYPE_SHOW);
            }
        });
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(context); //宽度设置为屏幕宽度
        // Unlike the bottom dialogs, the height is also forced to the screen height so the list
        // covers the whole screen.
        p.height = DensityUtil.getScreenHeight(context); //高度设置为屏幕高度
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Cancelable, and like showUploadImg it keeps the dialog's built width; the view gets the
     * dialog through setDialog.
     */
    public void showDynamicOwner(Context context, DynamicOwnerView.OnItemClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        DynamicOwnerView view = new DynamicOwnerView(context);
        view.setOnItemClickListener(listener);
        dialog = new BottomDialog.BottomDialogBuilder(context)
                .setContent(view)
                .setCancelable(true)
                .build();
        releaseOnDetach(view);
        view.setDialog(dialog);
        dialog.show();
    }

}
