/*
 * Looks up the icon, text and nickname views of an inflated danmaku layout once, so DanmakuAdapter
 * can fill them directly when binding.
 */
package com.alvotro.commonlib.damaku.widget;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

/**
 * 弹幕ViewHolder
 */
public class DanmakuViewHolder extends ViewCacheStuffer.ViewHolder {
    /**
     * DanmakuAdapter sets this icon's URI from the String in the danmaku's tag.
     */
    public final SimpleDraweeView icon;
    public final TextView text;
    public final TextView nickname;

    public DanmakuViewHolder(View itemView) {
        super(itemView);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        text = (TextView) itemView.findViewById(R.id.text);
        nickname = (TextView) itemView.findViewById(R.id.nickname);
    }
}
