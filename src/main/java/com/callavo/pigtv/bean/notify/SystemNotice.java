/*
 * Holds a system notice: a title, content and icon, each a string set through its own setter.
 */
package com.callavo.pigtv.bean.notify;

/**
 * 系统通知
 */
public class SystemNotice {
    private String title;
    private String content;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
