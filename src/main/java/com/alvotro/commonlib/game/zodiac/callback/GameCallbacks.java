package com.alvotro.commonlib.game.zodiac.callback;

/**
 * What a game room asks of the screen that hosts it.
 */
public interface GameCallbacks {

	/** 游戏区域是否展开 */
	public void setExpanded(boolean expanded);

	/** 退出游戏房间 */
	public void exit();
}
