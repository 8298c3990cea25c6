/*
 * Builds one bullet-comment view that shows an avatar, nickname and text over a background. The
 * constructor inflates the item layout into this frame and keeps its child views, and bind fills
 * them in. bind then sizes the background for the first time and adds a one-shot layout listener.
 * After the text has been laid out, that listener posts a resize so the background fits the text.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.alvotro.commonlib.ui.Logger;

/**
 * 自定义弹幕单元
 */
public class PigDanmaKuItem extends FrameLayout {


    private View rootView;

    private ImageView userIcon;
    private TextView userNickName, danmaContent;
    private View background;


    public PigDanmaKuItem(Context context) {
        this(context, null);
    }

    public PigDanmaKuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Because a non-null root is passed, the layout's children are attached to this
        // FrameLayout and the returned view is this item itself, which getView hands back.
        rootView = inflate(getContext(), R.layout.view_pig_danma_item, this);

        userIcon = (ImageView) findViewById(R.id.userIcon);
        userNickName = (TextView) findViewById(R.id.userNickName);
        danmaContent = (TextView) findViewById(R.id.danmaContent);
        background = findViewById(R.id.bg);


    }

    public View getView() {
        return rootView;
    }

    public void bind(String userImg, String userName, String content) {
        userNickName.setText(userName);
        danmaContent.setText(content);
        // A null or empty URL skips loading, so the icon keeps whatever image it already had
        // rather than the placeholder.
        if (!TextUtils.isEmpty(userImg))
            Picasso.with(getContext())
                    .load(userImg)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(userIcon);

        //设置背景的宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
        int totalWidth = danmaContent.getLeft() + danmaContent.getWidth();
        Logger.log(this, "弹幕背景长度是： " + 2000);
        totalWidth = 2000;
        // Before the first layout pass the width is a fixed 2000, and the height comes from a view
        // not yet measured, so it is 0 on a fresh item; the listener below replaces both values.
        params.width = totalWidth;
        params.height = danmaContent.getHeight();
        Logger.log(this, "弹幕高度是： " + params.height);
        background.setLayoutParams(params);

        // 布局完成后按内容的实际位置重新计算背景尺寸
        danmaContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire once per bind call; each bind
                // registers a fresh one.
                danmaContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                danmaContent.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
                        // getLeft is relative to the parent, so the background spans from the
                        // parent's left edge to the text's right edge; for example, text at left
                        // 60 with width 300 gives a width of 360.
                        int totalWidth = danmaContent.getLeft() + danmaContent.getWidth();
                        Logger.log(this, "弹幕背景长度是： " + totalWidth);
                        params.width = totalWidth;
                        params.height = danmaContent.getHeight();
                        Logger.log(this, "弹幕高度是： " + params.height);
                        background.setLayoutParams(params);
                    }
                });

            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
