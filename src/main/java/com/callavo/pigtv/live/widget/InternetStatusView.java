/*
 * Shows local upload health as a signal icon plus a warning text. While the view is attached, a
 * Timer waits one second, then every five seconds reads Pusher's send-packet count and passes it
 * through a WeakHandler to handleMessage, which maps it to one of four icons. Registration with
 * the shared client follows the same lifecycle. On detach the timer is cancelled and nulled, so
 * the next attach builds a fresh one.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lib.player.Pusher;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

/***
 * @dec 网络质量监测view，
 * 如果网络状况有异常，则会在这个view显示相应提示，没有异常则不显示提示文字
 */
public class InternetStatusView extends TextView implements WeakHandler.MessageListener {

    private String TAG = InternetStatusView.class.getSimpleName();

    Drawable signalSmall = getResources().getDrawable(R.drawable.signals);
    Drawable signalMedium = getResources().getDrawable(R.drawable.signalm);
    Drawable signalLarge = getResources().getDrawable(R.drawable.signall);
    Drawable noSignal = getResources().getDrawable(R.drawable.nosignal);

    private WeakHandler handler;
    private Timer timer;

    /**
     * Registers with the shared client as soon as it is constructed; it unregisters only in
     * onDetachedFromWindow. The first Timer is created here; a later attach restores both.
     */
    public InternetStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new WeakHandler(this);
        ClientHolder.getClient().register(this);
        timer = new Timer();
        setTextSize(12);
        setTextColor(Color.parseColor("#7ED321"));
    }

    public InternetStatusView(Context context) {
        this(context, null);
    }

    private void setSign(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            ClientHolder.getClient().register(this);
        }
        // Timer tasks run on the timer's own thread, so the count travels as message.what through
        // the handler instead of being applied to the view here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = Pusher.getInstance().GetSendPackets();
                handler.sendMessage(message);
            }
        }, 1000, 5 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled Timer cannot be scheduled again, so it is nulled here and onAttachedToWindow
        // creates a new one.
        timer.cancel();
        timer = null;
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Mapping by count: 0 gives the no-signal icon, above 200 the large icon, 151 to 199 the
        // medium icon with a mild warning, and every other value, e.g. 120 or 200, the small icon
        // with a severe warning.
        int code = msg.what;
        LogUtils.logInfo(this, String.valueOf(code));
        if (code == 0) {
            setSign(noSignal);
            setText("");
            return;
        }
        if (code > 200) {
            setSign(signalLarge);
            setText("");
            return;
        }
        if (code < 200 && code > 150) {
            setSign(signalMedium);
            setText("本地网络不流畅");
            return;
        }
        setSign(signalSmall);
        setText("本地网络阻塞严重");
    }
}
