/*
 * A cell that shows a love animation image over an activity background, which can be replaced with
 * a remote image.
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

public class LoveCellView extends FrameLayout {

    private ImageView loveAnim;
    private ImageView activityBg;
    private Context context;

    public LoveCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_love_cell, this);
        loveAnim = (ImageView) findViewById(R.id.loveAnim);
        activityBg = (ImageView) findViewById(R.id.activityBg);
    }

    /**
     * Always hides the animation image. The background is loaded through Picasso only for a
     * non-empty url; otherwise the layout's default stays.
     */
    public void loadBackground(String url) {
        loveAnim.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(activityBg);
        }
    }

    public LoveCellView(Context context) {
        this(context, null);
    }
}
