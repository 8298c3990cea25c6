package com.alvotro.commonlib.game.zodiac.model;

import java.util.List;

/**
 * A zodiac win pushed over IM: who won how much in whose room, and the prize parts.
 */
public class GameWin {

	private List<ZodiacGiftInfo> giftInfos;

	private long anchorUid;

	private long money;

	private long uid;

	public void setGiftInfos(List<ZodiacGiftInfo> giftInfos) {
		this.giftInfos = giftInfos;
	}

	public void setAnchorUid(long anchorUid) {
		this.anchorUid = anchorUid;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
