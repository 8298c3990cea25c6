/*
 * Grows this layout's width from its current value toward the screen width on a java.util.Timer,
 * then drops it to zero and grows again. startProgress turns the total time and period into a
 * per-tick step and schedules a ProgressTask. Each tick updates currentWidth under the view's lock
 * on the timer thread and posts the new width to the main thread through handler. The timerTask
 * field also acts as a token: ticks and posted updates from a task that is no longer current are
 * dropped, so stopProgress or a new startProgress silences older tasks.
 */
package com.callavo.pigtv.shortvideo.independentmodule.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 宽度随定时器逐步增长到屏幕宽度的进度线条
 */
public class BothLineProgress extends LinearLayout {

    private Handler handler = new Handler();
    private TimerTask timerTask;       // Timer 和 TimerTask 要在 stopProgress() 中手动取消
    private Timer timer;
    private ViewGroup.LayoutParams layoutParams = null;
    private float currentWidth = 0;         // 线条当前的宽度
    private float screenWidth = 0;          // 手机屏幕的宽度
    private float step = 1;                 // 每次线条增加的宽度
    private OnFinishListener onFinishListener;
    private Context context;

    private boolean running = true;       // 为 false 时 结束执行

    public BothLineProgress(Context context) {
        super(context);
        this.context = context;
        initScreenWidth();
    }

    public BothLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenWidth();
    }

    public BothLineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScreenWidth();
    }

    private void initScreenWidth() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 开始加载线条
     *
     * @param total  总时长（毫秒）
     * @param period 刷新间隔（毫秒），小于 1 时取 10
     */
    public synchronized void startProgress(long total, int period) {

        if (period < 1) {

            period = 10;
        }

        // The view must already have layout params, which means it has a parent. Growth starts
        // from the width now on screen.
        layoutParams = getLayoutParams();
        currentWidth = layoutParams.width;
        // Spreads the remaining width over total/period ticks. For example, screen 1080, width 0,
        // total 3000 ms and period 10 ms give 300 ticks of 3.6 px each.
        step = (screenWidth - currentWidth) / ((float) total / period);

        // 先取消
        if (timer != null) {

            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {

            timerTask.cancel();
            timerTask = null;
        }

        // 再创建
        timer = new Timer();
        // Assigning timerTask before scheduling makes this task the current one, so ticks of any
        // earlier task fail the identity check and exit.
        timerTask = new ProgressTask();
        timer.schedule(timerTask, 0, period);
    }

    public synchronized void stopProgress() {
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null){
            timer.cancel();
        }
        // Only the counter is reset and the view keeps its last width, so the next startProgress
        // reads that width back and continues from it.
        currentWidth=0;
        running=true;
    }

    public void setOnFinishLisenter(OnFinishListener listener) {

        this.onFinishListener = listener;
    }

    private class ProgressTask extends TimerTask {

        @Override
        public void run() {

            if (running) {

                final float width;
                synchronized (BothLineProgress.this) {
                    if (timerTask != ProgressTask.this) {
                        return;
                    }
                    // Once the width reaches or passes the screen width, the next tick drops it to
                    // 0, so the line keeps looping until stopped.
                    if (currentWidth >= screenWidth) {
                        currentWidth = 0;
                    } else {
                        currentWidth += step;
                    }
                    width = currentWidth;
                }

                // 切换到主线程更新 view
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        synchronized (BothLineProgress.this) {
                            // Checked again on the main thread because stopProgress may run
                            // between posting and handling, and a stale update would redraw a
                            // stopped line.
                            if (timerTask != ProgressTask.this) {
                                return;
                            }
                        }
                        layoutParams.width = (int) width;
                        setLayoutParams(layoutParams);
                    }
                });

            } else {

                if (onFinishListener != null) {

                    // 切换到主线程 回调
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            onFinishListener.onFinish();
                        }
                    });

                    // 取消定时器
                    timerTask.cancel();
                    timer.cancel();
                }
            }
        }
    }

    public interface OnFinishListener {

        void onFinish();
    }
}
