/*
 * A thin subclass of the circleimageview library's CircleImageView that only adds the code and XML
 * constructors and leaves all circular drawing to the library.
 */
package com.callavo.pigtv.shortvideo.independentmodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形头像
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
