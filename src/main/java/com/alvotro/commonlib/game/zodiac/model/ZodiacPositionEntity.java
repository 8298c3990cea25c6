package com.alvotro.commonlib.game.zodiac.model;

/**
 * Maps a zodiac id from the game server to its slot on the wheel (res/raw/zodiac).
 */
public class ZodiacPositionEntity {

	private int id;

	private int position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
