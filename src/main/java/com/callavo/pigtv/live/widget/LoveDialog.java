/*
 * A dialog-like panel built as a FrameLayout: it inflates a background, a close button and a
 * confirm button, forwards their clicks to one ActionListener, and lets callers replace the two
 * images from URLs.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;

public class LoveDialog extends FrameLayout {

    private ImageView windowsBg;
    private ImageView closeButton;
    private ImageView confirmButton;
    private Context context;
    private ActionListener listener;

    public LoveDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_love_dialog, this);
        windowsBg = (ImageView) findViewById(R.id.windowsBg);
        closeButton = (ImageView) findViewById(R.id.close);
        confirmButton = (ImageView) findViewById(R.id.btn);
        // Clicks made before setListener, or after it is set to null, are ignored rather than
        // failing.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public LoveDialog(Context context) {
        this(context, null);
    }

    /**
     * Each image loads only when its url is non-empty, and an empty or null url keeps the layout's
     * drawable; e.g. passing only a window url leaves the default confirm image.
     */
    public void showImages(String confrimUrl, String windowsUrl) {
        LogUtils.logInfo(this, "windowsBgUrl 是： ==== " + windowsUrl);
        if (!TextUtils.isEmpty(confrimUrl)) {
            Picasso.with(context).load(confrimUrl).into(confirmButton);
        }
        if (!TextUtils.isEmpty(windowsUrl)) {
            Picasso.with(context).load(windowsUrl).into(windowsBg);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the two button clicks. A LoveDialog holds at most one listener, and setListener
     * replaces it.
     */
    public interface ActionListener {
        void onClose();

        void onConfirm();
    }
}
