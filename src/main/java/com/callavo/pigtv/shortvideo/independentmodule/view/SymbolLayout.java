/*
 * Each emitSymbol call adds a white note TextView pinned to the bottom-right, alternating between
 * two glyphs. It then runs a three-second animation set that moves, grows and fades the note. The
 * layout caps live notes by dropping the oldest first, and each note removes itself once its
 * animation ends.
 */
package com.callavo.pigtv.shortvideo.independentmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 唱片旁飘出的音符：每次 emitSymbol 从右下角飘出一个音符，向左上方飘起、放大并淡出后移除
 */
public class SymbolLayout extends FrameLayout {

    private static final long DURATION_MS = 3000;
    private static final String[] SYMBOLS = {"♪", "♫"};
    // 同时飘着的音符最多这么多个，多出的先移除最早的
    private static final int MAX_SYMBOLS = 4;
    private int emitted;

    public SymbolLayout(Context context) {
        super(context);
    }

    public SymbolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void emitSymbol() {
        // Loops down to one below the cap, so after adding there are at most four children; index
        // 0 is the oldest because new notes are appended.
        while (getChildCount() >= MAX_SYMBOLS) {
            getChildAt(0).clearAnimation();
            removeViewAt(0);
        }
        final TextView symbol = new TextView(getContext());
        symbol.setText(SYMBOLS[emitted++ % SYMBOLS.length]);
        symbol.setTextColor(Color.WHITE);
        addView(symbol, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));

        AnimationSet set = new AnimationSet(true);
        // Moves by fractions of the parent: left by 60% of its width and up by 80% of its height.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.6f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.8f));
        // Grows from 0.6x to 1.4x around the note's own centre.
        set.addAnimation(new ScaleAnimation(0.6f, 1.4f, 0.6f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION_MS);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the view is removed after the draw pass that fired the end callback,
                // not during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(symbol);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        symbol.startAnimation(set);
    }
}
