/*
 * Panel that shows a gift name, a usage text and a "next" button, whose click is relayed to one
 * GiftNextListener. Only the one-argument constructor inflates the layout and looks up the three
 * text views.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class GuideGiftView extends FrameLayout {
    private TextView giftUseView, nextView, giftNameView;
    private GiftNextListener listener;


    public GuideGiftView(Context context) {
        super(context);
        inflate(context, R.layout.layout_guide_gift, this);

        giftNameView = (TextView) findViewById(R.id.tv_gift_name);
        giftUseView = (TextView) findViewById(R.id.tv_gift_use);
        nextView = (TextView) findViewById(R.id.tv_gift_next);
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClick();
                }
            }
        });
    }

    public GuideGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Sets the three texts in one call, with the button text last in the argument list.
     */
    public void setGiftInfo(String name, String info, String nextStr) {
        nextView.setText(nextStr);
        giftUseView.setText(info);
        giftNameView.setText(name);
    }

    /**
     * Replaces any earlier listener. Passing null makes next clicks do nothing.
     */
    public void setClick(GiftNextListener giftNextListener) {
        listener = giftNextListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface GiftNextListener {
        void onNextClick();
    }
}
