/*
 * Modal loading indicator that shows a tip text with an optional failure icon, an optional
 * progress text inside a content frame, and a spinning image that restarts each time the dialog is
 * shown. The layout is inflated in onCreate, which Dialog runs on the first show() or create().
 * Until then every view field is null, so showTip, showProgress and hideContent need that to have
 * happened first.
 */
package com.callavo.pigtv.shortvideo.independentmodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;

/**
 * Describe: 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private TextView tipText,
            progressText;

    private FrameLayout contentFrame;

    private ImageView loadingImage,
            failImage;

    private Context context;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {

        // Inflated with no parent, so the layout root's own layout_ attributes are dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.sv_recordvideo_loading, null);
        setContentView(view);

        tipText = (TextView) view.findViewById(R.id.tipTextView);
        contentFrame = (FrameLayout) view.findViewById(R.id.fl_frame);
        loadingImage = (ImageView) view.findViewById(R.id.img);
        failImage = (ImageView) view.findViewById(R.id.upload_fail);

        progressText = (TextView) view.findViewById(R.id.tv_progress);
        // Stays hidden until showProgress is called, and showTip does not touch it.
        progressText.setVisibility(View.GONE);
    }

    public void showTip(String text, boolean isShowError) {

        tipText.setText(text);

        if (isShowError) {
            failImage.setVisibility(View.VISIBLE);
        } else {
            failImage.setVisibility(View.GONE);
        }
    }

    public void showProgress(String text) {
        // Re-shows the frame as well, in case hideContent hid it earlier.
        contentFrame.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(text);
    }

    public void hideContent() {
        contentFrame.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // super.show() has to come first, because on the first call it triggers onCreate, which
        // sets loadingImage. The animation restarts on every show.
        super.show();
        loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
    }
}
