/*
 * Each constructor passes this as the parent to inflate, so the layout's views are attached as
 * children of this FrameLayout.
 */
package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;

/**
 * Tab-style button with a label and an underline from view_indicator_button. Both
 * constructors inflate the layout and bind both views.
 */
public class IndicatorButton extends FrameLayout {

    /**
     * Set by findViewById in each constructor, so either is null if the inflated layout lacks the
     * matching id.
     */
    private TextView textView;
    private ImageView bottomLine;

    public IndicatorButton(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_indicator_button, this);
        textView = (TextView) findViewById(R.id.text);
        bottomLine = (ImageView) findViewById(R.id.bottomLine);
    }

    public IndicatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_indicator_button, this);
        textView = (TextView) findViewById(R.id.text);
        bottomLine = (ImageView) findViewById(R.id.bottomLine);
    }
}
