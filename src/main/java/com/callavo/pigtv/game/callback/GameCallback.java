package com.callavo.pigtv.game.callback;

/**
 * The game activity's side of a game room.
 */
public interface GameCallback {

    GameCallback getGameCallback();

    void setCloseButtonVisible(boolean selfRoom);

    void closeRoom();
}
