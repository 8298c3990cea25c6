/*
 * Subclasses draw using the host View's size and build their own animators, so the host must be
 * set with setView before any size or invalidate call. start keeps the list that createAnimators
 * returns, and setAnimationAction then applies one action to each animator in it.
 */
package com.callavo.pigtv.common.widget.loading;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的绘制和动画部分，画在宿主 View 上。
 * 动画在第一次 start 时创建，之后按宿主的可见性开始、结束或取消。
 */
public abstract class ArcSpinnerBase {

    public enum AnimationAction {
        START, END, CANCEL
    }

    private View target;
    private List<Animator> animators;

    public void setView(View target) {
        this.target = target;
    }

    public View getView() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void invalidate() {
        target.invalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * 创建并启动动画
     */
    public abstract List<Animator> createAnimators();

    public void start() {
        // Each call builds a new list from createAnimators and replaces the stored one.
        animators = createAnimators();
    }

    public void setAnimationAction(AnimationAction action) {
        if (animators == null) {
            // Before start there is nothing to act on, so actions are ignored.
            return;
        }
        for (Animator animator : animators) {
            // isStarted is also true during a start delay, so START leaves delayed animators alone
            // while END or CANCEL still reaches them.
            boolean running = animator.isStarted();
            switch (action) {
                case START:
                    if (!running) {
                        animator.start();
                    }
                    break;
                case END:
                    if (running) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (running) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }
}
