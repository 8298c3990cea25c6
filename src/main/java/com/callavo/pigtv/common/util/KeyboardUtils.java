/*
 * Static helpers grouped by purpose: soft-keyboard show, hide, toggle and visibility checks
 * through InputMethodManager; delayed posting to the main thread; time and random-number
 * formatting; whole-text word filtering; timestamp and MD5 hex for request parameters; and thin
 * wrappers that send events, logs and toasts through LogUtils and ToastUtils. Between calls, the
 * only state kept is the shared main-thread Handler and Random. Keyboard methods return quietly on
 * a null view or context, except toggleSoftInput, which needs a non-null context.
 */
package com.callavo.pigtv.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvotro.commonlib.app.AppContext;
import com.callavo.pigtv.common.WordFilter;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

/**
 * 软键盘、防连点、时长格式、请求签名用的摘要、统计上报和提示等零散工具
 */
public class KeyboardUtils {

    /**
     * Bound to the main Looper, so runnables from postDelayed run on the UI thread whichever
     * thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();

    // ---------------- 软键盘 ----------------

    private static InputMethodManager imm(Context context) {
        // Looked up from the given context on each call, so callers must pass a non-null context.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 弹出键盘，view 先取得焦点
     */
    public static void showKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // Focus comes first because showSoftInput works on the view that holds input focus; with
        // SHOW_IMPLICIT the input method may decline the request.
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Context context) {
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            showKeyboard(((Activity) context).getCurrentFocus(), context);
        } else if (context != null) {
            // With no focused view to target, this toggles instead; a toggle flips the current
            // state, so it hides a keyboard that is already shown.
            imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // Only the window token matters here, so any attached view of that window gives the same
        // result.
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 收起 Activity 当前窗口的键盘；不是 Activity 时无窗口可收
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View focus = activity.getCurrentFocus();
            // When nothing has focus, the decor view is used because it still carries the window's
            // token.
            hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView(), activity);
        }
    }

    public static void toggleSoftInput(Context context, View view) {
        if (view != null) {
            view.requestFocus();
        }
        // Toggles whether or not view is null; the focus request only decides which view the shown
        // keyboard serves.
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 可见区域比根视图矮了四分之一以上时认为键盘弹出
     */
    public static boolean isKeyboardHidden(Activity activity) {
        if (activity == null) {
            return true;
        }
        View root = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int rootHeight = root.getHeight();
        // Example: root 2000 px tall and visible frame bottom at 1200 give a gap of 800, which is
        // more than 500, so the result is false (keyboard up); a zero height, as before first
        // layout, counts as hidden.
        return rootHeight == 0 || rootHeight - rect.bottom <= rootHeight / 4;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void postDelayed(long delayMillis, Runnable runnable) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    // ---------------- 格式 ----------------

    /**
     * 秒数显示为 mm:ss，满一小时为 HH:mm:ss，如 65 为 "01:05"，3725 为 "01:02:05"
     */
    public static String formatSeconds(int seconds) {
        // Negative input is clamped, so -5 shows "00:00"; hours are not capped, so 360000 gives
        // "100:00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * [min, max) 内的随机数
     */
    public static int randomInt(int min, int max) {
        // max must be greater than min or nextInt throws IllegalArgumentException; randomInt(3, 5)
        // returns 3 or 4.
        return min + random.nextInt(max - min);
    }

    /**
     * 违禁词库中的整句换成同样长度的星号，其余原样发送
     */
    public static String filterContent(CharSequence content, Context context) {
        String text = content == null ? "" : content.toString();
        if (context != null) {
            // The word list is loaded with the application context before each check.
            WordFilter.loadWords(context.getApplicationContext());
        }
        if (WordFilter.containsWord(text)) {
            // The mask has one asterisk per UTF-16 char, so "abc" becomes "***" and none of the
            // original text is sent.
            return TextUtils.join("", java.util.Collections.nCopies(text.length(), "*"));
        }
        return text;
    }

    // ---------------- 请求参数 ----------------

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String encode(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // str must be non-null; an unsupported algorithm or charset surfaces as
            // IllegalStateException instead of a checked exception.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking to an int in 0..255 keeps every byte at exactly two hex digits, e.g.
                // byte -1 becomes "ff".
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- 统计和日志 ----------------

    /**
     * 统计事件，记入调试日志
     */
    public static void onEvent(String eventId, String label) {
        // Logged under tag "event_" + eventId, with the label as the message.
        LogUtils.logInfo("event_" + eventId, label);
    }

    public static void log(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void logException(Exception e) {
        // String.valueOf(e) gives the exception's toString, which is the class name plus its
        // message.
        LogUtils.logError("KeyboardUtils", String.valueOf(e), e);
    }

    // ---------------- 提示 ----------------

    public static void showToast(String text, String tag) {
        LogUtils.logInfo(tag, text);
        // Logged under tag before the toast, which uses the application context from AppContext.
        ToastUtils.showToast(AppContext.getApplication(), text);
    }

    public static void showMessage(String title, String msg) {
        // msg is shown when non-empty; otherwise the title is shown.
        ToastUtils.showToast(AppContext.getApplication(), TextUtils.isEmpty(msg) ? title : msg);
    }
}
