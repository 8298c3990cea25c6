/*
 * Static UI helpers for closing an activity with a transition, converting between px, dp and sp,
 * measuring the screen and status bar, and building three dialogs. The loading dialog is returned
 * unshown. The input and reminder dialogs are shown at once, and their button clicks are reported
 * to a caller-supplied callback.
 */
package com.callavo.pigtv.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.level.ScreenInfo;

import java.lang.reflect.Field;

public class UiUtils {
    /**
     * A null activity is ignored; otherwise the close animations are set and the activity
     * finishes.
     */
    public static void closeActivity(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.act_close_enter, R.anim.act_close_exit);
            activity.finish();
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest whole number for non-negative input: 100
     * px at density 3 gives 33.33 + 0.5, which yields 33.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale. For example, 14 sp at 3.0 gives 42.5, which
     * yields 42.
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * For example, 16 dp at density 2.75 gives 44.0 + 0.5, which yields 44.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Rounds twice through whole pixels. For example, 10 sp with scaledDensity 3.3 becomes 33 px,
     * then at density 3 becomes 11 dp.
     */
    public static int sp2dp(Context context, float spValue) {
        return px2dp(context, sp2px(context, spValue));
    }

    /**
     * Returns the dialog without showing it, so the caller must call show and dismiss. cancelable
     * controls both back-press and outside-touch cancelling, and the image animation starts before
     * the dialog appears.
     */
    public static Dialog showLoadingDialog(Context context, String tip, boolean cancelable){
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View tipView = LayoutInflater.from(context).inflate(R.layout.ns_loading, null);
        dialog.setContentView(tipView);
        TextView tipTextView = (TextView) tipView.findViewById(R.id.tipTextView);//提示文字
        tipTextView.setText(tip);//设置加载信息
        ImageView imgView = (ImageView) tipView.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        imgView.startAnimation(hyperspaceJumpAnimation);
        return dialog;
    }

    /**
     * 输入框dialog
     *
     * */
    public static void showInputDialog(final Context context, String title, String hint, final InputCallback callback) {
        // The dialog is shown before its window is configured. The layout is then inflated a
        // second time and set as the window content, so the EditText and buttons used below belong
        // to that second copy.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(((Activity)context).getLayoutInflater().inflate(R.layout.ns_input_dialog_layout,null));
        dialog.show();
        final Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ns_input_dialog_layout, null);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        WindowManager m = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        // Sets the width to 80% of the display: a 1080-pixel-wide screen gives 864.
        p.width = (int) (d.getWidth() / 10.0f * 8.0f); //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); //设置生效
        window.setContentView(view);
        final EditText eidt = (EditText) view.findViewById(R.id.eidt);
        eidt.requestFocus();
        eidt.setInputType(InputType.TYPE_CLASS_TEXT);
        // Only when the title matches this exact text is input capped at 24 characters.
        if(TextUtils.equals(title, "修改签名"))
        {
            eidt.setInputType(InputType.TYPE_CLASS_TEXT);
            eidt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
        }
        eidt.setHint(hint);
        eidt.setFocusableInTouchMode(true);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText(title);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView confirm = (TextView) view.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls onCancel before dismissing the dialog.
                if (dialog != null && dialog.isShowing()) {
                    callback.onCancel();
                    dialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is not blank after trimming is passed untrimmed to onConfirm and the
                // dialog closes. Blank text passes null and the dialog stays open.
                if (dialog != null & dialog.isShowing()) {
                    String msg = eidt.getText().toString();
                    if(!TextUtils.isEmpty(msg.trim()))
                    {
                        callback.onConfirm(msg);
                        dialog.dismiss();
                    }
                    else
                    {
                       callback.onConfirm(null);
                    }
                }
            }
        });
    }

    /**
     * The view must already have layout params. Both sides are set to the screen's short side as
     * reported by ScreenInfo.
     */
    public static void makeSquare(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = ScreenInfo.getInstance().getShortSide();
        p.height = p.width;
        view.setLayoutParams(p);
    }

    /**
     * 提示信息dialog
     */
    public static void showRemindDialog(final Context context, final String msg, final int remindType, final RemindCallback callback) {
        // Empty button texts fall back to the default labels in the overload below.
        showRemindDialog(context,"","", msg, remindType, callback);
    }

    /**
     * 提示信息dialog
     */
    public static void showRemindDialog(final Context context,final String ensureText,final String cancleText, final String msg, final int remindType, final RemindCallback callback) {
        // With a null context no dialog appears and neither callback is ever called.
        if (context != null) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            // show() comes first so that getWindow can take the custom content. The key listener
            // consumes BACK, while an outside touch still closes the dialog without calling either
            // callback.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            final Window window = dialog.getWindow();
            View view = LayoutInflater.from(context).inflate(R.layout.pop_dialog_remind_user, null);
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ImageView remindTypeIcon = (ImageView) view.findViewById(R.id.remind_user_type_icon);
            TextView infoText = (TextView) view.findViewById(R.id.tv_remind_user_info);
            final Button bottomBt01 = (Button) view.findViewById(R.id.remind_user_bt_01);
            final Button bottomBt02 = (Button) view.findViewById(R.id.remind_user_bt_02);

            bottomBt01.setText(TextUtils.isEmpty(ensureText)?"确定":ensureText);
            bottomBt02.setText(TextUtils.isEmpty(cancleText)?"取消":cancleText);

            infoText.setText(msg);
            // Types 1 and 2 share an icon, type 3 uses another, and any other value keeps the icon
            // from the layout.
            switch (remindType) {
                case 1:
                    remindTypeIcon.setImageResource(R.mipmap.remind_type_icon_02);
                    break;
                case 2:
                    remindTypeIcon.setImageResource(R.mipmap.remind_type_icon_02);
                    break;
                case 3:
                    remindTypeIcon.setImageResource(R.mipmap.remind_type_icon_01);
                    break;
            }

            // callback must be non-null. Confirm dismisses the dialog before calling onConfirm;
            // the other button cancels it and then calls onCancel.
            bottomBt01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    callback.onConfirm();
                }
            });
            bottomBt02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    callback.onCancel();
                }
            });
        }


    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the internal dimension id by reflection and returns 0 if any step throws.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        // Width in pixels of the activity's default display.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public interface InputCallback {
        void onCancel();

        void onConfirm(String data);
    }

    public interface RemindCallback {
        void onConfirm();

        void onCancel();
    }
}
