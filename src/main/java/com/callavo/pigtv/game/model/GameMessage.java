/*
 * Pairs a message head with a GameBodyInfo body; both references stay null until set, and the
 * getters return the same objects that were stored.
 */
package com.callavo.pigtv.game.model;

import com.alvotro.commonlib.game.zodiac.model.GameHeadInfo;

public class GameMessage {
    private GameHeadInfo msghead;
    private GameBodyInfo msgbody;

    public GameHeadInfo getMsghead() {
        return msghead;
    }

    public void setMsghead(GameHeadInfo msghead) {
        this.msghead = msghead;
    }

    public GameBodyInfo getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(GameBodyInfo msgbody) {
        this.msgbody = msgbody;
    }
}
