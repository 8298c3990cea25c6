/*
 * Wraps a RedBaoCellView as a RecyclerView holder; the item view must be that cell type.
 */
package com.callavo.pigtv.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callavo.pigtv.live.widget.RedBaoCellView;

/**
 * 直播Chat 里的红包
 */
public class RedBaoHolder extends RecyclerView.ViewHolder {

    public RedBaoCellView cellView;

    public RedBaoHolder(View itemView) {
        super(itemView);
        cellView = (RedBaoCellView) itemView;
    }
}
