/*
 * Lists the available games as icon rows and launches the one the user taps. loadGameList sends
 * two independent requests, one for native games and one for H5 games; whichever answers first
 * builds the adapter, and the other merges its entries in so that native games come first in
 * either arrival order. A tap first compares the user's level with the game's required level, then
 * opens a web page for type 2 or, for any other type, finishes the live and portal activities and
 * starts GameActivity. Nothing is requested when the config flag says games are hidden.
 */
package com.callavo.pigtv.portal.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.game.zodiac.model.GameApp;
import com.alvotro.commonlib.game.zodiac.model.GameH5;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.net.GameRequest;

import java.util.ArrayList;
import java.util.List;

public class GameCenterFragment extends BaseFragment implements View.OnClickListener {

	ImageView zodiacIcon;
	GameAppAdapter gameAdapter;
	ListView gameListView;

	@Override
	protected void loadData() {
		setMiddleTitle("小猪游戏");
		setTitleStyle(titleStyleGray);
	}

	@Override
	protected void initView(ViewGroup root) {
		super.initView(root);
		zodiacIcon = (ImageView) root.findViewById(R.id.iv_zodiac);
		zodiacIcon.setOnClickListener(this);

		gameListView = (ListView) root.findViewById(R.id.lv_games);

		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against an adapter that has no list and against a null entry in it.
				if (gameAdapter != null &&  gameAdapter.getGame(position) != null) {
					GameApp g = gameAdapter.getGame(position);

                    LogUtils.logInfo("gamecenter","click == position : "+position+"===type : "+g.getType());

                    // An empty session level counts as level 1. With a required level of 5 and a
                    // level of "3", the requirement text is shown and the tap stops; with a
                    // required level of 3 and a level of "3", the game opens.
                    if(g.getRequireLv()> Integer.parseInt(StringUtils.isEmpty(UserSession.userLevel)?"1":UserSession.userLevel)){
                        showToast(g.getRequireDesc());
                        return;
                    }

					switch (g.getType()) {
						case 2:
							// A type 2 game with no URL does nothing when tapped.
							if (StringUtils.isEmpty(g.getAppUrl())) return;
							Bundle bundle = new Bundle();
							// "arjs" is added only when it is non-empty, while "gameid" is always
							// added.
							if (!StringUtils.isEmpty(g.getArjs())) {
								bundle.putString("arjs", g.getArjs());
							}
							bundle.putInt("gameid", g.getGameid());
							WebViewFragment.newInstanceWithBundle(getBaseActivity(), g.getAppUrl(), bundle);
							break;
						default:
							// game start here
							((BaseActivity) getActivity()).finishLiveAndPortalActivities();
							Intent i = new Intent(getBaseActivity(), GameActivity.class);
							i.putExtra("serverAddress", g.getServerAddress());
							i.putExtra("roomId", g.getRoomId());
							i.putExtra("appId", g.getAppId());
							i.putExtra("appName", g.getAppName());
							startActivity(i);
							break;
					}
				}
			}
		});

		loadGameList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_game_center;
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	/**
	 * Holds one list that both load callbacks write to: setGames replaces the list reference, and
	 * addGames appends to it in place.
	 */
	class GameAppAdapter extends BaseAdapter {
		private List<GameApp> games;
		private Context context;

		public GameAppAdapter(List<GameApp> games, Context context) {
			this.games = games;
			this.context = context;
		}

		public void setGames(List<GameApp> games) {
			this.games = games;
		}

		public void addGames(List<GameApp> addGames) {
			// Null or empty input leaves the current rows untouched.
			if (addGames == null || addGames.size() <1) return;

			if (games == null) {
				// A new list is made only when there is none; otherwise entries are appended to
				// the current list object, which may be the one a callback passed in.
				games = new ArrayList<>();
			}
			games.addAll(addGames);
		}

		@Override
		public int getCount() {
			return games == null ? 0 : games.size();
		}

		public GameApp getGame(int position) {
			return  games == null ? null : games.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getGame(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row is a bare ImageView holding the game icon. A row with an empty icon URL shows
		 * the placeholder image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameAppViewHolder holder = null;
			// New rows are ImageViews of full width and wrap-content height (-1, -2). The holder
			// is stored as the tag so a recycled row skips this setup.
			if (convertView == null) {
				holder = new GameAppViewHolder();
				convertView = new ImageView(context);
				convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
				holder.iconView = (ImageView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (GameAppViewHolder) convertView.getTag();
			}

			GameApp ga = getGame(position);
			if (holder.iconView != null && ga != null && !StringUtils.isEmpty(ga.getAppIcon())) {
				Picasso.with(context).load(ga.getAppIcon()).placeholder(R.drawable.banner_zodiac_new).fit().into(holder.iconView);
			} else if (holder.iconView != null) {
				// Cancelling first stops an earlier load aimed at this recycled view from
				// replacing the placeholder later.
				Picasso.with(context).cancelRequest(holder.iconView);
				holder.iconView.setImageResource(R.drawable.banner_zodiac_new);
			}

			return convertView;
		}
	}

	class GameAppViewHolder {
		ImageView iconView;
	}

	private void loadGameList() {
        if (!ConfigSpHelper.getInstance().isGameShow()) {
            return;
        }

		// The two requests are not ordered, so both callbacks handle the case where the adapter
		// does not exist yet.
		GameRequest.gameList(new GameRequest.CallBack() {
			@Override
			public void success(Object obj) {
				if (obj != null) {
					List<GameApp> newGames = (List<GameApp>) obj;
					if (newGames != null && newGames.size() > 0) {
						if (gameAdapter == null) {
							gameAdapter = new GameAppAdapter(newGames, getBaseActivity());
							gameListView.setAdapter(gameAdapter);
						} else {
							// The native list goes first, followed by the entries already
							// loaded by the H5 callback.
							List<GameApp> h5Games = gameAdapter.games;
							gameAdapter.setGames(newGames);
							gameAdapter.addGames(h5Games);
						}
						// Runs after both the create path and the merge path, so the list redraws
						// either way.
						gameAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void fail(Object obj) {

			}

			@Override
			public void error() {

			}
		});

		GameRequest.h5GameList(new GameRequest.CallBack() {
			@Override
			public void success(Object obj) {
				if (obj != null) {
					GameH5 gameH5 = (GameH5) obj;

					if (gameH5 != null &&  gameH5.getH5list() != null && gameH5.getH5list().size() > 0) {
						// Converts the H5 entries into GameApp rows so both sources can share one
						// adapter.
						List<GameApp> newGames = new GameH5().populateToGameApp(gameH5.h5list);

                        LogUtils.logInfo("game center","h5 game list size : "+(newGames!=null?newGames.size():0));

						if (gameAdapter == null) {
							gameAdapter = new GameAppAdapter(newGames, getBaseActivity());
							gameListView.setAdapter(gameAdapter);
						} else {
							// Appended at the end, so any native games already loaded stay at the
							// top.
							gameAdapter.addGames(newGames);
						}
						gameAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void fail(Object obj) {

			}

			@Override
			public void error() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onResume() {
		super.onResume();
		ClientHolder.getClient().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ClientHolder.getClient().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
