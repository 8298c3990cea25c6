package com.alvotro.commonlib.game.zodiac.model;

/**
 * Header of a game message: msgid tells what the body holds (100 round status, 102 bet result,
 * 104 draw result, 111 room status).
 */
public class GameHeadInfo {

	private int msgid;

	public int getMsgid() {
		return msgid;
	}
}
