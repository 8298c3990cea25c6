/*
 * Describes one sliding-menu row: an int icon id, a title, the showDian flag and a
 * SlidingMenuAdapter.OnMenuItemClickListener. All four fields are set in the constructor and can
 * be replaced through setters.
 */
package com.callavo.pigtv.bean.live;

import com.callavo.pigtv.live.adapter.SlidingMenuAdapter;

public class SlidingMenuBean {
    /**
     * The argument order is iconId, title, showDian, listener, although the body assigns showDian
     * before title.
     */
    public SlidingMenuBean(int iconId, String title, boolean showDian, SlidingMenuAdapter.OnMenuItemClickListener listener) {
        this.iconId = iconId;
        this.showDian = showDian;
        this.title = title;
        this.listener = listener;
    }

    private int iconId;
    private String title;
    private boolean showDian;

    public boolean isShowDian() {
        return showDian;
    }

    public void setShowDian(boolean showDian) {
        this.showDian = showDian;
    }


    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SlidingMenuAdapter.OnMenuItemClickListener getListener() {
        return listener;
    }

    public void setListener(SlidingMenuAdapter.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Declared after the accessors that use it.
     */
    private SlidingMenuAdapter.OnMenuItemClickListener listener;
}
