package com.alvotro.commonlib.game.zodiac.model;

/**
 * One player listed in a game message body.
 */
public class GameUserInfo {

	private String uid;

	private String nickname;

	@Override
	public String toString() {
		return "GameUserInfo{" +
				"uid='" + uid + '\'' +
				", nickname='" + nickname + '\'' +
				'}';
	}
}
