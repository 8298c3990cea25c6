package com.alvotro.commonlib.damaku.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.alvotro.commonlib.R;
import com.alvotro.commonlib.app.AppContext;
import com.alvotro.commonlib.ui.StringUtils;

import master.flame.danmaku.a.f;
import master.flame.danmaku.b.b.a.k;
import master.flame.danmaku.b.b.d;

/**
 * 弹幕的适配器类
 */
public class DanmakuAdapter extends k {
    /**
     * Adapter that turns each danmaku item into a DanmakuViewHolder view. It keeps the view only
     * until clear() is called.
     */
    private f danmakuView;
    /**
     * Bound on the main looper, so setImageURI posted in bindViewHolder runs on the UI thread
     * whichever thread does the binding.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void a(int type, k.a_2 viewHolder, d item, master.flame.danmaku.b.b.a.a_2.a_3 disp, TextPaint paint) {
        // This cast holds because b(int) always creates a DanmakuViewHolder.
        DanmakuViewHolder holder = (DanmakuViewHolder) viewHolder;
        bindViewHolder(type, holder, item, disp, paint);
    }

    @Override
    public k.a_2 b(int type) {
        return createViewHolder(type);
    }

    public void setDanmakuView(f danmakuView) {
        this.danmakuView = danmakuView;
    }

    public void clear() {
        if (danmakuView != null) {
            danmakuView = null;
        }
    }


    public DanmakuViewHolder createViewHolder(int viewType) {
        Log.e("DFM", "onCreateViewHolder:" + viewType);
        // Inflated with the application context and no parent, so each holder's view starts
        // detached.
        View view = View.inflate(AppContext.getApplication(), R.layout.danmuku_view_cache_layout, null);
        return new DanmakuViewHolder(view);
    }

    public void bindViewHolder(int type, final DanmakuViewHolder holder, d item, master.flame.danmaku.b.b.a.a_2.a_3 disp, TextPaint paint) {
        holder.text.setText(item.m);
        holder.nickname.setText(item.n);
//设置文本色彩
        if (item.r > 0) {
            holder.text.setTextColor(item.r);
        }

        // item.q must be a String or null. Any other type throws ClassCastException here.
        final String url = (String) item.q;
        Log.d("danmaku", "onBindViewHolder======>url:" + item.q);
        if (!StringUtils.isEmpty(url)) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    holder.icon.setImageURI(url);
                }
            });
            if (item.m.toString().contains("textview")) {
                Log.d("DFM", "onBindViewHolder======>url:" + item.q);
            }
        }

    }

    @Override
    public void a(d item) {
        Log.e("danmaku", "releaseResource text:" + (item.m) + "time : " + item.r() + "===actualTime : " + item.s() +
                "===" + "url" + (item.q));
    }

    @Override
    public void a(d item, boolean fromWorkerThread) {
        if (item.f()) {
        }
    }

}
