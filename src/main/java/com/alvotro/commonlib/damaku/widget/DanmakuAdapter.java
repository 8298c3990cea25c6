/*
 * Renders each danmaku as an inflated view with an icon, a nickname and a text line, for the
 * danmaku library's view-cache drawing. The library asks onCreateViewHolder for a holder and
 * onBindViewHolder to fill it. Both delegate to public methods that inflate the layout and copy
 * the item's text, nickname, color and icon URL. The icon URL travels in item.tag, and its image
 * load is posted to the main thread.
 */
package com.alvotro.commonlib.damaku.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.callavo.pigtv.R;
import com.alvotro.commonlib.app.AppContext;
import com.callavo.pigtv.common.util.StringUtils;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

/**
 * 弹幕的适配器类
 */
public class DanmakuAdapter extends ViewCacheStuffer {
    private IDanmakuView danmakuView;
    /**
     * Bound to the main looper, so posted image loads run on the UI thread whatever thread binding
     * happens on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onBindViewHolder(int type, ViewCacheStuffer.ViewHolder viewHolder, BaseDanmaku item, AndroidDisplayer.DisplayerConfig disp, TextPaint paint) {
        // This cast holds because onCreateViewHolder(int) always creates a DanmakuViewHolder.
        DanmakuViewHolder holder = (DanmakuViewHolder) viewHolder;
        bindViewHolder(type, holder, item, disp, paint);
    }

    @Override
    public ViewCacheStuffer.ViewHolder onCreateViewHolder(int type) {
        return createViewHolder(type);
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    /**
     * Drops the view reference given by setDanmakuView; DanmakuView.destroy() calls this after
     * releasing the view.
     */
    public void clear() {
        if (danmakuView != null) {
            danmakuView = null;
        }
    }


    public DanmakuViewHolder createViewHolder(int viewType) {
        Log.e("DFM", "onCreateViewHolder:" + viewType);
        // Inflated with the application context and no parent, so the holder's view is not
        // attached anywhere.
        View view = View.inflate(AppContext.getApplication(), R.layout.danmuku_view_cache_layout, null);
        return new DanmakuViewHolder(view);
    }

    public void bindViewHolder(int type, final DanmakuViewHolder holder, BaseDanmaku item, AndroidDisplayer.DisplayerConfig disp, TextPaint paint) {
        holder.text.setText(item.text);
        holder.nickname.setText(item.nickname);
//设置文本色彩
        if (item.textColor != 0) {
            // A color of 0 is skipped, leaving the TextView's current text color unchanged.
            holder.text.setTextColor(item.textColor);
        }

        // item.tag must be a String or null. Any other type throws ClassCastException here.
        final String url = (String) item.tag;
        Log.d("danmaku", "onBindViewHolder======>url:" + item.tag);
        // Only a URL that StringUtils.isEmpty does not reject triggers an image load; url and
        // holder are final so the posted Runnable can capture them.
        if (!StringUtils.isEmpty(url)) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    holder.icon.setImageURI(url);
                }
            });
            // This check only adds a second log line and does not affect the binding.
            if (item.text.toString().contains("textview")) {
                Log.d("DFM", "onBindViewHolder======>url:" + item.tag);
            }
        }

    }

    @Override
    public void releaseResource(BaseDanmaku item) {
        Log.e("danmaku", "releaseResource text:" + (item.text) + "time : " + item.getTime() + "===actualTime : " + item.getActualTime() +
                "===" + "url" + (item.tag));
    }

    @Override
    public void prepare(BaseDanmaku item, boolean fromWorkerThread) {
        if (item.isShown()) {
        }
    }

}
