/*
 * Carries one game-center entry as plain fields read through getters. setH5 fills an entry built
 * from an H5 list item as type 2, and the other fields have no setter here.
 */
package com.alvotro.commonlib.game.zodiac.model;

/**
 * A game of the game center (game/list). type 2 is an H5 game opened at appUrl; any other type
 * starts the game room at serverAddress ("host:port").
 */
public class GameApp {

	private int appId;

	private String appName;

	private String appIcon;

	private int type;

	private String appUrl;

	private String arjs;

	private int gameid;

	private String serverAddress;

	private String roomId;

	private int requireLv;

	private String requireDesc;

	public int getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public int getType() {
		return type;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getArjs() {
		return arjs;
	}

	public int getGameid() {
		return gameid;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public String getRoomId() {
		return roomId;
	}

	public int getRequireLv() {
		return requireLv;
	}

	public String getRequireDesc() {
		return requireDesc;
	}

	/**
	 * Package-private, for GameH5.H5Game.toGameApp. appId, serverAddress and roomId are left as
	 * they are, so a new H5 entry keeps appId 0 and holds its id in gameid.
	 */
	void setH5(int gameid, String appName, String appIcon, String appUrl, String arjs, int requireLv,
			String requireDesc) {
		this.type = GameH5.TYPE_H5;
		this.gameid = gameid;
		this.appName = appName;
		this.appIcon = appIcon;
		this.appUrl = appUrl;
		this.arjs = arjs;
		this.requireLv = requireLv;
		this.requireDesc = requireDesc;
	}
}
