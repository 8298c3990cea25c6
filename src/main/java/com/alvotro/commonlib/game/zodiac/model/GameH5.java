package com.alvotro.commonlib.game.zodiac.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 games of the game center (game/h5list).
 */
public class GameH5 {

	/** H5 游戏类型 */
	public static final int TYPE_H5 = 2;

	public List<H5Game> h5list;

	public List<H5Game> getH5list() {
		return h5list;
	}

	/** Each H5 entry as a GameApp of type 2, so the game list shows both kinds. */
	public List<GameApp> populateToGameApp(List<H5Game> games) {
		List<GameApp> apps = new ArrayList<>();
		if (games == null) {
			return apps;
		}
		for (H5Game game : games) {
			if (game != null) {
				apps.add(game.toGameApp());
			}
		}
		return apps;
	}

	public static class H5Game {
		private int gameid;
		private String name;
		private String icon;
		private String url;
		private String arjs;
		private int requireLv;
		private String requireDesc;

		GameApp toGameApp() {
			GameApp app = new GameApp();
			app.setH5(gameid, name, icon, url, arjs, requireLv, requireDesc);
			return app;
		}
	}
}
