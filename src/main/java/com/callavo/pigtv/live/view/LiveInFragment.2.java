package com.callavo.pigtv.live.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.banner.QuickEntryBean;
import com.callavo.pigtv.bean.live.RoomConfBean;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.CountDownTask;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.live.adapter.HornAdapter;
import com.callavo.pigtv.live.widget.LinkMicState;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.UserInfoRequest;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.Comparator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInFragment extends BaseFragment implements
		View.OnClickListener,
		AndroidFragmentApplication.Callbacks,
		SoftKeyboardHelper.KeyboardListener,
		UserInfoRequest.CallBack {

	private static final String TAG = LiveInFragment.class.getSimpleName();

	// UI
	SlidingMenu slidingMenu;
	ImageView btnMore;

	SpotView spotView;
	WebView webView;
	WebView leftActWebView;
	TextView creditText;
	RecyclerView anchorRecycler;

	MarqueeView marqueeView;

	DanmakuView danmakuView;
	private ImageView giftNewIcon;

	private boolean isFullScreen;

	private boolean isActivityPaused;

	private CountDownTimer dismissTimer;
	private CountDownTimer boxCountdown;
	private CountDownTimer guardTimer;
	private CountDownTimer boxOpenTimer;
	private CountDownTimer countdown1;
	private CountDownTimer countdown2;
	private CountDownTimer pkCountDownTimer;
	private CountDownTimer giftTimer;

	// data
	private HornAdapter hornAdapter;
	private List<RoomConfBean.DataBean.HornConfigBean> hornConfigs;

	private String roomId;

	private LiveInFragment.LikeHandler likesHandler;
	private Handler countHandler;
	private Handler uiHandler;

	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(streamVolume);
				// The mute button is selected exactly when the music stream volume is 0.
				ivMute.setSelected(streamVolume == 0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//防止键盘顶起布局（防止屏幕大小改变）
		getBaseActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
		);

		ClientHolder.getClient().register(this);

		AppConfig.isInLiveRoom = true;

		// These are static, so they would keep the state of the previous room. They are reset for
		// every new room, together with the retry count.
		LinkMicState.isLinking = false;
		LinkMicState.canAskLink = true;
		LinkMicState.linkDisabled = false;
		roomConfRequestCount = 0;
	}

	private void releaseResources2() {
		spotView.clearSpots();

		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}

		if (likesHandler != null) {
			likesHandler.removeMessages(100);
			likesHandler.removeCallbacksAndMessages(null);
			likesHandler = null;
		}

		// After this, countHandler is null, which makes a running CountdownRunnable stop sending
		// messages.
		if (countHandler != null) {
			countHandler.removeCallbacksAndMessages(null);
			countHandler = null;
		}

		if (webView != null) {
			webView.clearHistory();
			webView.destroy();
		}

		if (leftActWebView != null) {
			leftActWebView.clearHistory();
			leftActWebView.destroy();
		}

		if (dismissTimer != null) {
			dismissTimer.cancel();
			dismissTimer = null;
		}

		CountDownTask.getInstance().cancel();
		DialogManager.dismissDialogs();

		if (boxCountdown != null) {
			boxCountdown.cancel();
			boxCountdown = null;
		}

		if (guardTimer != null) {
			guardTimer.cancel();
			guardTimer = null;
		}

		if (boxOpenTimer != null) {
			boxOpenTimer.cancel();
			boxOpenTimer = null;
		}

		if (countdown1 != null) {
			countdown1.cancel();
			countdown1 = null;
		}

		if (countdown2 != null) {
			countdown2.cancel();
			countdown2 = null;
		}

		if (danmakuView != null) {
			danmakuView.destroy();
			danmakuView = null;
		}

		if (marqueeView != null) {
			marqueeView.stopLoop();//停止循环滚动
			marqueeView.stopScroll();//停止滚动
			marqueeView = null;
		}

		if (pkCountDownTimer != null) {
			pkCountDownTimer.cancel();
			pkCountDownTimer = null;
		}

		if (giftTimer != null) {
			giftTimer.cancel();
			giftTimer = null;
		}
	}

	/**
	 * 检测是否有签到显示显示小红点
	 */
	private void requestTaskState() {
		if (AppConfig.taskEnabled) {
			SimpleRequestHelper.get()
					.url(Api.getBaseURL() + "task/phase1")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							LogUtils.logInfo2("--", "onResponse: task/listNew" + "-->>" + "onError" + e.toString());
						}

						@Override
						public void onResponse(String response) {
							LogUtils.logInfo2("--", "onResponse: task/listNewstate" + "-->>" + response);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// Any code other than 200 leaves the icon as it was.
								if (jsonObject.getInt("code") == 200) {
									JSONObject data = jsonObject.getJSONObject("data");
									boolean phase1 = data.getBoolean("phase1");
									if (phase1) {
										giftNewIcon.setVisibility(View.GONE);
									} else {
										// The red dot shows only while phase1 is false and the
										// screen is neither paused nor full screen.
										if (!isActivityPaused && !isFullScreen) {
											giftNewIcon.setVisibility(View.VISIBLE);
										} else {
											giftNewIcon.setVisibility(View.GONE);
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Each tick sleeps 100 ms, lowers countdown by 1 and sends message 1. Message 2 is sent once,
	 * after countdown drops below zero. For example, countdown 30 gives 31 ticks, about 3.1
	 * seconds.
	 */
	class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			// Setting countHandler to null in releaseResources2 also ends this loop on its next
			// check.
			while (countdownRunning && countdown >= 0 && countHandler != null) {
				countHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(100);
					countdown -= 1;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (countdown < 0) {
					countdownRunning = false;
					countHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * Sorts users in the room first, by inRoom in descending order. Ties are broken by guard icon,
	 * also in descending order.
	 */
	static class InRoomComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			UserInfo u1 = (UserInfo) lhs;
			UserInfo u2 = (UserInfo) rhs;
			if (u1.getInRoom() != u2.getInRoom()) {
				return u2.getInRoom() - u1.getInRoom();
			}
			// The guard icon must be a numeric string, or parseInt throws NumberFormatException.
			return Integer.parseInt(u2.getGuardIcon()) - Integer.parseInt(u1.getGuardIcon());
		}
	}

	private int roomConfRequestCount;
	private List<QuickEntryBean> gameEntries;

	private void requestRoomConf() {
		// At most four requests are sent per onCreate. The check runs before the increment, so
		// counts 0 to 3 each allow one more call, and a fifth attempt returns here.
		if (roomConfRequestCount > 3) {
			return;
		}
		roomConfRequestCount++;
		SimpleRequestHelper.get()
				.url(Api.getBaseURL() + "room/conf")
				.addParams("roomid", roomId)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						// A failed request retries at once, through the same cap. This path never
						// reaches the first-open menu logic below.
						requestRoomConf();
					}

					@Override
					public void onResponse(String response) {
						// An empty body is retried the same way. Control still falls through to
						// the count check, but the retry has already raised the count to 2.
						if (response == null || response.isEmpty()) {
							requestRoomConf();
						} else {
							LogUtils.logInfo2(TAG, "roomConf==========" + response);
							try {
								RoomConfBean result = new Gson().fromJson(response, RoomConfBean.class);
								if (result != null) {
									if (result.getCode() ==200) {
										if (result.getData() != null) {
											hornConfigs.addAll(result.getData().getHornConfig());
											hornAdapter.notifyDataSetChanged();
											if (result.getData().getTreature() != null) {
												// Event icons are not shown while the activity is
												// paused.
												if (!isActivityPaused) {
													showEventIcons(result.getData().getTreature());
												}
											}
											if (result.getData().getGames() != null) {
												gameEntries = result.getData().getGames();
											}
										}
									}
								}
							} catch (Exception e) {
								if (AppConfig.DEBUG) {
									e.printStackTrace();
								}
							}
						}


						// The count is still 1 only when the very first request got a non-empty
						// answer. Any retry skips the game list popup and the delayed sliding menu
						// message.
						LogUtils.logInfo2(TAG, "roomConf==========getRoomConfCount : " + roomConfRequestCount);
						//只在首次打开直播间且游戏列表未显示的情况下显示菜单
						if (roomConfRequestCount == 1) {
							//游戏列表
							if (ConfigSpHelper.getInstance().isGameShow() && !isActivityPaused && !isFullScreen) {
								showGameListPopup(1);
							} else if (!slidingMenu.f() && !isActivityPaused && !isFullScreen) {
								LogUtils.logInfo2("slidingmenu_layout", "==========" + slidingMenu.f());
								// Message -99 goes out after 30 seconds, and only if the sliding
								// menu call returned false and the screen is neither paused nor
								// full screen.
								uiHandler.sendEmptyMessageDelayed(-99, 30 * DateUtils.SECOND_IN_MILLIS);
							}
						}
					}
				});

	}

	/**
	 * Sorts by sort value in descending order.
	 */
	static class SortComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			UserInfo u1 = (UserInfo) lhs;
			UserInfo u2 = (UserInfo) rhs;
			return u2.getSort() - u1.getSort();
		}
	}

}
