/*
 * Holds one chat entry: the LiveMsg it came from, an int message type, and two rendered forms of
 * its text, a SpannableString and an HTML-derived Spanned. Nothing here links these fields, so
 * callers decide which content form to set and later read.
 */
package com.callavo.pigtv.bean.live;

import android.text.SpannableString;
import android.text.Spanned;

import com.callavo.pigtv.event.LiveMsg;

public class ChatMessage {

    private LiveMsg liveMessage;
    private int msgType;

    private SpannableString normalContent;
    private Spanned htmlContent;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public SpannableString getNormalContent() {
        return normalContent;

    }

    public void setNormalContent(SpannableString normalContent) {
        this.normalContent = normalContent;
    }

    public Spanned getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(Spanned htmlContent) {
        this.htmlContent = htmlContent;
    }

    /**
     * The Lm accessors read and write the liveMessage field; any of the four fields may be null
     * until its setter is called.
     */
    public LiveMsg getLm() {
        return liveMessage;
    }

    public void setLm(LiveMsg liveMessage) {
        this.liveMessage = liveMessage;
    }
}
