/*
 * Adds no behaviour to Fresco's SimpleDraweeView; it only provides the code and XML constructors
 * so the class can be named in layouts.
 */
package com.callavo.pigtv.shortvideo.independentmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示特效动图的按钮，图片由 MediaUtils.loadFittedImage 加载并自动播放
 */
public class SVGifView extends SimpleDraweeView {

    public SVGifView(Context context) {
        super(context);
    }

    public SVGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
