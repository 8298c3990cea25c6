/*
 * TextView that starts a resend countdown when clicked, ticking once per second through a Handler
 * and showing the seconds left, then restores the send-code text and clickability when it reaches
 * zero.
 */
package com.callavo.pigtv.login;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class DentifyingCodeView extends TextView {

    /**
     * Created with the constructing thread's looper, so ticks run on the thread that built the
     * view.
     */
    private Handler handler = new Handler();
    private static final int countdownSeconds = 60;
    
    public DentifyingCodeView(Context context) {
        this(context, null);
    }

    public DentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Stops any running countdown and shows the given text, leaving the view not clickable.
     */
    public void resetWithText(String text) {
        handler.removeCallbacks(countdownTask);
        this.setText(text);
        this.setClickable(false);
    }
    
    @Override
    public boolean performClick() {
        // The task is posted at once, so the first tick lowers 60 to 59 and shows 59 immediately.
        remainingSeconds = countdownSeconds;
        handler.post(countdownTask);
        this.setClickable(false);
        return super.performClick();
    }
    
    private int remainingSeconds;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement: the tick that finds 1 lowers it to 0 and ends the countdown.
            if (--remainingSeconds <= 0) {
                DentifyingCodeView.this.setEnabled(true);
                DentifyingCodeView.this.setText(R.string.global_send_code);
                handler.removeCallbacksAndMessages(null);
                DentifyingCodeView.this.setClickable(true);
            } else {
                DentifyingCodeView.this.setText(String.format("重发(%1$ds)", remainingSeconds));
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks so the Handler no longer posts to a detached view.
        handler.removeCallbacks(countdownTask);
        super.onDetachedFromWindow();
    }
}
