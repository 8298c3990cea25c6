package com.alvotro.commonlib.game.zodiac.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * One coloured part of a zodiac message: its text, colour, an icon (a drawable id in gid, or a
 * gift file in giftUri) and the range that ZodiacMessageFormatter gives it in the built text.
 */
public class ZodiacGiftInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	private String msgColor;

	private String gid;

	/** Uri is not serializable, so a serialized item keeps no gift file. */
	private transient Uri giftUri;

	private int startLength;

	private int endLength;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgColor() {
		return msgColor;
	}

	public void setMsgColor(String msgColor) {
		this.msgColor = msgColor;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public Uri getGiftUri() {
		return giftUri;
	}

	public void setGiftUri(Uri giftUri) {
		this.giftUri = giftUri;
	}

	public int getStartLength() {
		return startLength;
	}

	public void setStartLength(int startLength) {
		this.startLength = startLength;
	}

	public int getEndLength() {
		return endLength;
	}

	public void setEndLength(int endLength) {
		this.endLength = endLength;
	}
}
