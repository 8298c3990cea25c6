/*
 * Builds a compound row that inflates a title text, a content container and an arrow image into
 * itself. After the child lookups, the constructor reads the hideArrow styleable attribute. Hiding
 * the arrow, from XML or through setHideArrow, also gives the container the arrow's layout params.
 * Callers fill the container with addContentView and set the title with setText.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.CommonListener;

public class PortalTextLineView extends FrameLayout implements View.OnClickListener{

    private FrameLayout container;
    private TextView titleText;
    private ImageView arrowImage;
    private CommonListener commonListener;

    public PortalTextLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_portal_line, this);
        // showLoading only looks up the child views. It must run after inflate and before the
        // attribute loop, because the hideArrow case uses arrowImage and container.
        showLoading();

        // Only attributes actually present in XML are visited through getIndexCount and getIndex.
        // With the null AttributeSet from the one-argument constructor, the loop body never runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PortalLineView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.PortalLineView_hideArrow:
                    if(a.getBoolean(attr, false)) {
                        // The arrow's own params object is handed to the container, so both views
                        // then hold the same params instance.
                        ViewGroup.LayoutParams params = arrowImage.getLayoutParams();
                        arrowImage.setVisibility(View.GONE);
                        container.setLayoutParams(params);
                    }
                    break;
            }
        }
    }

    public PortalTextLineView(Context context) {
        this(context, null);
    }
    public void showLoading() {
        container      = (FrameLayout)findViewById(R.id.container);
        titleText      = (TextView)findViewById(R.id.text);
        arrowImage     = (ImageView)findViewById(R.id.topArrowImage);
    }

    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * Each call appends another child to the FrameLayout container, so repeated calls stack views
     * on top of one another.
     */
    public void addContentView(View content) {
        container.addView(content);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both branches give the container the arrow's layout params; only the arrow's visibility
     * differs between them.
     */
    public void setHideArrow(boolean hide) {
        if(hide) {
            ViewGroup.LayoutParams params = arrowImage.getLayoutParams();
            arrowImage.setVisibility(View.GONE);
            container.setLayoutParams(params);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = arrowImage.getLayoutParams();
            container.setLayoutParams(params);

        }

    }
}
