/*
 * Records one past round for a history: the inner and outer positions with their names, the round
 * time and its gift entries, all null or 0 until set.
 */
package com.callavo.pigtv.game.model;

import java.io.Serializable;
import com.alvotro.commonlib.game.zodiac.model.ZodiacGiftInfo;

import java.util.List;

public class ZodiacHistoryItem implements Serializable {

	/**
	 * Kept fixed at 1L so serialized copies still read back while the fields stay compatible.
	 * Serializing an item also needs the gift list and its elements to be serializable at runtime.
	 */
	private static final long serialVersionUID = 1L;
	private int inner_id;
	private String inner_name;
	private int outer_id;
	private String outer_name;
	private String time;
	private List<ZodiacGiftInfo> giftInfos;

	public int getInner_id() {
		return inner_id;
	}

	public void setInner_id(int inner_id) {
		this.inner_id = inner_id;
	}

	public String getInner_name() {
		return inner_name;
	}

	public void setInner_name(String inner_name) {
		this.inner_name = inner_name;
	}

	public int getOuter_id() {
		return outer_id;
	}

	public void setOuter_id(int outer_id) {
		this.outer_id = outer_id;
	}

	public String getOuter_name() {
		return outer_name;
	}

	public void setOuter_name(String outer_name) {
		this.outer_name = outer_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ZodiacGiftInfo> getGiftInfos() {
		return giftInfos;
	}

	public void setGiftInfos(List<ZodiacGiftInfo> giftInfos) {
		this.giftInfos = giftInfos;
	}

}
