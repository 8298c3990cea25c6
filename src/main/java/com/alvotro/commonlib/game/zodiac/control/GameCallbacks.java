/*
 * Host hooks for binding the left button, close-button visibility and ending the game.
 */
package com.alvotro.commonlib.game.zodiac.control;

public interface GameCallbacks {

	/** 绑定左侧按钮 */
	public GameCallbacks bindLeftButton();



	public void setCloseButtonVisible(boolean b);

	/** 结束游戏 */
	public void finishGame();


}
