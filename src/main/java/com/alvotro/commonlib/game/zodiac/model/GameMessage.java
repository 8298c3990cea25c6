/*
 * Pairs one GameHeadInfo head with one GameBodyInfo body; both stay null until their setters run,
 * so readers must check before use.
 */
package com.alvotro.commonlib.game.zodiac.model;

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
