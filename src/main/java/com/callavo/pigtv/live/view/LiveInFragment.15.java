package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.active.PrizeNotify;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.callback.PkCallback;
import com.callavo.pigtv.live.chat.LiveWebHelper;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.ActRoomRequest;
import com.callavo.pigtv.net.LiveCrateRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.particle.gift.GiftParticleFragment;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LiveInFragment extends BaseFragment implements View.OnClickListener,
		AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {
	ImageView bannerIcon, giftIcon;
	ProgressBar loadingBar;
	String anchorUid;
	String pkRightNickname;
	ImageView guardEmptyIcon, fanIcon, ivMuteRight;
	LinearLayout enterBannerLayout, layoutPkTimer;
	TextView auText, pkT2CountText, arText;
	ImageView ivAvatar;
	RelativeLayout bottomLayout2, giftLayout;
	private ImageView boxIcon;
	private TextView countDownText, pkPunishmentText;
	LiveWebHelper webLoader;
	private boolean prizeCountingDown;
	MDView mdView2;
	PresentView presentView;
	private GiftParticleFragment giftParticleFragment;
	private boolean isFullScreen;
	long pkRemainSecond;
	boolean isRightMuted;
	private String roomId;
	private Handler uiHandler;
	private boolean actQueueEnabled;
	private ActAnchroInfo anchorInfo;

	/**
	 * 礼物
	 */
	private List<LiveMsg> giftQueue;
	private CountDownTimer giftTimer;
	private CountDownTimer guardTimer;
	private CountDownTimer boxCountdown;
	private boolean prizeFinished;
	private CountDownTimer boxOpenTimer;
	private boolean boxOpened;
	private WebView floatWebView;
	private PkCallback countDownListener;
	private Map<Integer, GiftBean> giftMap;


	/**
	 * Orders users by getInRoom() descending, then by numeric guard icon descending.
	 */
	static class InRoomComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			UserInfo service1 = (UserInfo) o1;

			UserInfo service2 = (UserInfo) o2;
			if (service1.getInRoom() != service2.getInRoom()) {
				return (int) (service2.getInRoom() - service1.getInRoom());

			} else {

				// Both guard icons must parse as integers, or parseInt throws
				// NumberFormatException from the sort.
				return (int) (Integer.parseInt(service2.getGuardIcon()) - Integer.parseInt(service1.getGuardIcon()));

			}

		}

	}

	/**
	 * Does nothing unless actQueueEnabled. The head of the returned queue becomes the shown act
	 * anchor. An empty result, a null result or fail() falls back to the default act view, and
	 * error() leaves the view unchanged.
	 */
	private void refreshActQueue() {
		if (actQueueEnabled) {
			final ActRoomRequest.CallBack queryActQueueCallBack = new ActRoomRequest.CallBack() {
				@Override
				public void success(Object result) {
					if (result != null) {
						try {
							// Any exception in this block is swallowed, including a wrong result
							// type or a null anchorInfo, so the view then stays as it was.
							List<ActAnchroInfo> actAnchroInfos = (List<ActAnchroInfo>) result;
							if (actAnchroInfos != null && actAnchroInfos.size() > 0) {
								// The anchor is redrawn only when the queue head's uid differs
								// from the current one.
								if (anchorInfo.getUid() != actAnchroInfos.get(0).getUid()) {
									anchorInfo = actAnchroInfos.get(0);
									updateActAnchor(anchorInfo);
								}
							} else {
								showDefaultAct(false);
							}

						} catch (Exception e) {
						}
					} else {
						showDefaultAct(false);
					}
				}

				@Override
				public void fail(Object error) {
					showDefaultAct(false);
				}

				@Override
				public void error() {

				}
			};
			ActRoomRequest.queryActQueue(roomId, queryActQueueCallBack);
		}
	}

	/**
	 * With durOpen > 0 the box first shows a locked animation and a seconds countdown, and becomes
	 * clickable when it ends. With durOpen <= 0 it goes straight to the openable prize box.
	 * Without isShow the box is hidden.
	 */
	private void showPrize(final PrizeNotify prizeNotify) {
		if (prizeNotify.isShow()) {
			if (prizeNotify.getDurOpen() > 0) {
				countDownText.setVisibility(View.VISIBLE);
				// Alpha is on a 0–255 scale, so 60 leaves the countdown background mostly
				// transparent.
				countDownText.getBackground().setAlpha(60);
				boxIcon.setVisibility(View.VISIBLE);
				boxIcon.setImageResource(R.drawable.layout_anim_box_not_oper);
				boxIcon.setClickable(false);
				((AnimationDrawable) boxIcon.getDrawable()).start();
				// Stops a hide countdown still running from a previous prize so it cannot hide the
				// new box.
				if (!prizeFinished && boxCountdown != null) {
					boxCountdown.cancel();
				}

				// Stops a running open animation so its onFinish does not hide the box that is
				// being reset.
				if (boxOpened && boxOpenTimer != null) {
					boxOpenTimer.cancel();
				}
				// A new notice during a countdown restarts it from the new duration instead of
				// stacking two timers. This branch relies on guardTimer being non-null whenever
				// prizeCountingDown is true.
				if (prizeCountingDown) {
					guardTimer.cancel();
					// durOpen is in seconds. The 1000L keeps the product a long.
					guardTimer = new CountDownTimer(prizeNotify.getDurOpen() * 1000L, 1000L) {
						@Override
						public void onTick(long millisUntilFinished) {
							LogUtils.logInfo2("millisUntilFinished", "再次millisUntilFinished==" + millisUntilFinished);
							// Shows whole seconds truncated, so 9,999 ms left reads "9s".
							countDownText.setText(millisUntilFinished / 1000 + "s");
						}

						@Override
						public void onFinish() {
							countDownText.setVisibility(View.GONE);
							boxIcon.setClickable(true);
							prizeCountingDown = false;
							// The prize box appears only for a non-empty prize id.
							if (prizeNotify.getPrize() != null && !prizeNotify.getPrize().equals("")) {
								showPrizeBox(prizeNotify.getPrize(), prizeNotify.getDurHide());
							}

						}

					};
					guardTimer.start();
				} else {
					prizeCountingDown = true;
					guardTimer = new CountDownTimer(prizeNotify.getDurOpen() * 1000L, 1000L) {
						@Override
						public void onTick(long millisUntilFinished) {
							LogUtils.logInfo2("millisUntilFinished", "第一次millisUntilFinished==" + millisUntilFinished);
							countDownText.setText(millisUntilFinished / 1000 + "s");
						}

						@Override
						public void onFinish() {
							countDownText.setVisibility(View.GONE);
							boxIcon.setClickable(true);
							prizeCountingDown = false;
							if (prizeNotify.getPrize() != null && !prizeNotify.getPrize().equals("")) {
								showPrizeBox(prizeNotify.getPrize(), prizeNotify.getDurHide());
							}

						}

					};
					guardTimer.start();
				}
			} else {
				countDownText.setVisibility(View.GONE);
				if (prizeNotify.getPrize() != null && !prizeNotify.getPrize().equals("")) {
					showPrizeBox(prizeNotify.getPrize(), prizeNotify.getDurHide());
				}
			}
		} else {
			boxIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * durHide is in seconds. The box hides itself when it runs out, unless it is opened first.
	 */
	private void showPrizeBox(String prize, long durHide) {
		final String prizeId = prize;
		startBoxCountdown(durHide);
		// With a negative durHide the box is shown but no click handler is attached.
		if (durHide >= 0) {
			boxIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final LiveCrateRequest.CallBack liveCrateCallBack = new LiveCrateRequest.CallBack() {
						@Override
						public void success(Object result) {
							Toast.makeText(PigTvApp.getAppContext(), result.toString(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void neterror(int status, String from) {
							Toast.makeText(PigTvApp.getAppContext(), from, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void error(int errorcode) {
							Toast.makeText(PigTvApp.getAppContext(), "操作失败!", Toast.LENGTH_SHORT).show();
						}
					};
					LiveCrateRequest.request_crate_drops(prizeId, liveCrateCallBack);

					boxIcon.setImageResource(R.drawable.layout_anim_box_oper);
					((AnimationDrawable) boxIcon.getDrawable()).start();
					// With durHide 0 no hide timer was started (prizeFinished is already true), so
					// there is nothing to cancel.
					if (!prizeFinished)
						boxCountdown.cancel();
					// Plays the opening animation for 2.5 s, then hides the box. boxOpened stays
					// true meanwhile so showPrize can cancel this timer.
					boxOpenTimer = new CountDownTimer(2500, 10) {
						@Override
						public void onTick(long millisUntilFinished) {
							boxOpened = true;
						}

						@Override
						public void onFinish() {
							boxOpened = false;
							boxIcon.setVisibility(View.GONE);
						}

					};
					boxOpenTimer.start();
				}
			});
		}
	}

	/**
	 * Updates a running PK without resetting it. The score texts must already hold integers, which
	 * initPkResult writes.
	 */
	private void refreshPkResult(final PKResult result) {
		if (result != null) {
			LogUtils.logInfo2("pk___", "refreshPKRealTimeResult===" + result.toString());
			// "1" marks the roulette/punishment phase. The roulette page loads only once, while
			// bottomLayout2 is still hidden, and the punishment text appears 4 s later.
			if (result.getIsroulette() != null && result.getIsroulette().equals("1")) {
				ivAvatar.setImageResource(R.mipmap.iv_pk_gamelogo);
				if (bottomLayout2.getVisibility() != View.VISIBLE) {
					bottomLayout2.setVisibility(View.VISIBLE);
					floatWebView.setVisibility(View.VISIBLE);
					webLoader.loadUrl(floatWebView, result.getRouletteurl() + "?&rouletteindex=" + result.getRouletteindex(), "");
				}
				new CountDownTimer(4000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {}

					@Override
					public void onFinish() {
						pkPunishmentText.setVisibility(View.VISIBLE);
						pkPunishmentText.setText(result.getRoulettecontent());
					}
				}.start();
			} else {
				ivAvatar.setImageResource(R.mipmap.ic_pk);
				pkPunishmentText.setVisibility(View.GONE);
			}
			if(isFullScreen) {
				ivMuteRight.setVisibility(View.GONE);
			} else {
				ivMuteRight.setVisibility(View.VISIBLE);
			}
			layoutPkTimer.setVisibility(View.VISIBLE);
			int currentAuCount = 0;
			int currentT2Count = 0;
			// Scores are shown from this room's side. If this room is the "from" anchor its
			// credits go left, otherwise the sides swap. The other anchor's uid and nickname are
			// kept for the right side.
			if (result.getFromanchoruid().toString().equals(roomId)) {
				currentAuCount = result.getFromcredit();
				currentT2Count = result.getTocredit();
				anchorUid = result.getToanchoruid() + "";
				pkRightNickname = result.getTonickname();
			} else {
				currentAuCount = result.getTocredit();
				currentT2Count = result.getFromcredit();
				anchorUid = result.getFromanchoruid() + "";
				pkRightNickname = result.getFromnickname();
			}
			// Displayed scores only grow, so a late, smaller update never lowers them.
			if (currentAuCount > Integer.parseInt(auText.getText().toString())) {
				auText.setText(currentAuCount + "");
			}
			if (currentT2Count > Integer.parseInt(pkT2CountText.getText().toString())) {
				pkT2CountText.setText(currentT2Count + "");
			}
			// The bar shows the left share, e.g. 30 vs 70 gives 30. With 0 vs 0 it sits at the
			// midpoint, 50.
			int progress = 0;
			if (currentAuCount == 0 && currentT2Count == 0) {
				progress = 50;
			} else {
				LogUtils.logInfo("pig_pk", "progress : " + (float)currentAuCount / (currentAuCount + currentT2Count) * 100);
				progress = (int) ((float)currentAuCount / (currentT2Count + currentAuCount) * 100);
			}
			loadingBar.setProgress(progress);
			pkRemainSecond = result.getRemainSecond();
		}
	}

	/**
	 * Sets up the PK panel when a PK is first shown or resumed. It writes both scores outright,
	 * unlike refreshPkResult.
	 */
	private void initPkResult(final PKResult result) {
		LogUtils.logInfo2("pk___", "initPKRealTimeResult");
		if (result != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (dm != null) {
				// Places the timer just right of centre and 12% down. On 1080×1920 that is left
				// 550, top (1920/100)*12+10 = 238.
				layoutParams.leftMargin = dm.widthPixels / 2 + 10;
				layoutParams.topMargin = (dm.heightPixels / 100) * 12 + 10;
				layoutPkTimer.setLayoutParams(layoutParams);
			}

			if (result.getIsroulette() != null && result.getIsroulette().equals("1")) {
				ivAvatar.setImageResource(R.mipmap.iv_pk_gamelogo);
				LogUtils.logInfo2("pk___", "initPKRealTime====Result" + bottomLayout2.getVisibility());
				if (bottomLayout2.getVisibility() != View.VISIBLE) {
					bottomLayout2.setVisibility(View.VISIBLE);
					floatWebView.setVisibility(View.VISIBLE);
					webLoader.loadUrl(floatWebView, result.getRouletteurl() + "?&rouletteindex=" + result.getRouletteindex(), "");
					giftTimer = new CountDownTimer(4000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							pkPunishmentText.setVisibility(View.VISIBLE);
							pkPunishmentText.setText(result.getRoulettecontent());
						}
					}.start();
				} else {
					// The roulette is already on screen, so the punishment text shows immediately
					// instead of after 4 s.
					pkPunishmentText.setVisibility(View.VISIBLE);
					pkPunishmentText.setText(result.getRoulettecontent());
				}
			} else {
				//存在pk状态,但不是惩罚现实,bottomLayout2
				bottomLayout2.setVisibility(View.VISIBLE);
				ivAvatar.setImageResource(R.mipmap.ic_pk);
				pkPunishmentText.setVisibility(View.GONE);
			}
			
			if(isFullScreen) {
				ivMuteRight.setVisibility(View.GONE);
			} else {
				ivMuteRight.setVisibility(View.VISIBLE);
			}

			layoutPkTimer.setVisibility(View.VISIBLE);
			if (countDownListener != null) {
				countDownListener.onPkShown(isRightMuted);
			}
			int currentAuCount = 0;
			int currentT2Count = 0;
			if (result.getFromanchoruid().toString().equals(roomId)) {
				currentAuCount = result.getFromcredit();
				currentT2Count = result.getTocredit();
				anchorUid = result.getToanchoruid() + "";
				pkRightNickname = result.getTonickname();
			} else {
				currentAuCount = result.getTocredit();
				currentT2Count = result.getFromcredit();
				anchorUid = result.getFromanchoruid() + "";
				pkRightNickname = result.getFromnickname();
			}
			arText.setText(pkRightNickname);
			auText.setText(currentAuCount + "");
			pkT2CountText.setText(currentT2Count + "");

			int progress = 0;
			if (currentAuCount == 0 && currentT2Count == 0) {
				progress = 50;
			} else {
				LogUtils.logInfo("pig_pk", "progress : " + (float)currentAuCount / (currentAuCount + currentT2Count) * 100);
				progress = (int) ((currentAuCount / (float) (currentT2Count + currentAuCount)) * 100);
			}
			loadingBar.setProgress(progress);
			// A null or zero remaining time schedules no countdown tick.
			if (!(result.getRemainSecond() == null || result.getRemainSecond() == 0)) {
				LogUtils.logInfo2("pk___", "再次修改时间" + result.getRemainSecond());
				pkRemainSecond = result.getRemainSecond();

				schedulePkCountdown(pkRemainSecond);
			}
			// Hides the follow icon for the opposing anchor when the user already follows them.
			// Failures leave it visible.
			UserRequest.isFan(anchorUid, new UserRequest.CallBack() {
				@Override
				public void success(Object result) {
					if ((Boolean) result) {
						fanIcon.setVisibility(View.GONE);
					}
				}

				@Override
				public void neterror(int status, String from) {

				}

				@Override
				public void error(int errorcode) {

				}
			});
		}
	}

	/**
	 * A negative value hides the PK views. Any other value posts a what=1 message on uiHandler
	 * after 1 s, carrying the seconds as obj.
	 */
	private void schedulePkCountdown(long second) {
		if(second < 0) {
			bottomLayout2.setVisibility(View.GONE);
			layoutPkTimer.setVisibility(View.GONE);
		} else {
			// Drops any pending what=1 message so at most one is queued.
			uiHandler.removeMessages(1);
			Message msg = uiHandler.obtainMessage();
			msg.what = 1;
			msg.obj = second;
			uiHandler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * startTime is in seconds. Zero starts no timer and counts as finished at once, leaving the
	 * box visible. Either way the box is reset to the locked animation.
	 */
	private void startBoxCountdown(long startTime) {
		if (startTime == 0) {
			prizeFinished = true;
		} else {
			prizeFinished = false;
			boxCountdown = new CountDownTimer(startTime * 1000, 10) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					boxIcon.setVisibility(View.GONE);
					prizeFinished = true;
				}

			};
			boxCountdown.start();
		}
		boxIcon.setVisibility(View.VISIBLE);
		boxIcon.setImageResource(R.drawable.layout_anim_box_not_oper);
		((AnimationDrawable) boxIcon.getDrawable()).start();
	}

	/**
	 * Only the first returned conversation's unread count is checked. An empty list or an empty
	 * uid leaves the icon unchanged.
	 */
	private void refreshMessageDot() {
		if (!TextUtils.isEmpty(UserSession.uid)) {
			List<PrivateMsgBean> list = PigTvApp.getDao().queryMessages(UserSession.uid, null);
			if (list != null && list.size() > 0) {
				if (list.get(0).getUnreadCount() > 0) {
					giftIcon.setVisibility(View.VISIBLE);
				} else {
					giftIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Gift events. The queue head stays in giftQueue while it plays and is removed when playback
	 * ends.
	 */
	@com.squareup.a.h
	public void onLiveEvent(LiveEvent event) {
		switch (event.type) {
			case 8193:
				LogUtils.logInfo("sss", "msg gift PARTICLE_BEGIN");
				// Logged as particle begin; plays the current head.
				if (giftQueue != null && giftQueue.size() != 0) {
					showGiftEffect(giftQueue.get(0));
				}
				break;
			case 8194:
				LogUtils.logInfo("sss", "msg gift PARTICLE_OVER");
				// Logged as particle over. This path needs giftQueue non-null, and it queues
				// what=3 on countHandler after 1 s.
				if (giftQueue.size() != 0) {
					giftQueue.remove(0);
				}
				if (giftLayout != null) {
					giftLayout.removeAllViews();
					countHandler.sendEmptyMessageDelayed(3, 1000);
				}
				break;
			case 8199:
				// Same as above but queues what=3 at once, and only when the queue is non-empty.
				if (giftLayout != null && giftQueue.size() != 0) {
					giftQueue.remove(0);
					giftLayout.removeAllViews();
					countHandler.sendEmptyMessage(3);
				}
				break;
			case 8200: {
				UserInfo userInfo = event.userInfo;
				if (userInfo != null) {
					showUserInfo(userInfo);
				}
				break;
			}
			default:
				break;
		}
	}

	private Handler countHandler;

	/**
	 * Runs off the UI thread. It sends what=1 about every 100 ms while counting down, then what=2
	 * once. For example, countdown 30 gives 31 what=1 messages, then what=2.
	 */
	class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			while (countdownRunning && countdown >= 0 && countHandler != null) {
				countHandler.sendEmptyMessage(1);
				// An interrupt skips this decrement, so that tick repeats.
				try {
					Thread.sleep(100);
					countdown--;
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

	private void pauseGiftParticle() {
		if (giftParticleFragment != null) {
			giftParticleFragment.setActive(false);
		}
	}

	/**
	 * Every gift id must be present in giftMap, or bean is null and this throws. Levels 2–4 also
	 * go to presentView, level 5 plays only the particle effect, and any other level is handled by
	 * count.
	 */
	private void playGiftAnimation(final LiveMsg msg) {
		LogUtils.logInfo("gift3","gift step playGiftAnimation");
		final GiftBean bean = giftMap.get(msg.getGift().getId());
		switch (bean.getGiftLevel()) {
			case 2:
				presentView.enqueueGift(msg);
				// From 99 gifts up, a one-time background effect runs on a separate thread
				// alongside the longer main effect.
				if (msg.getGiftNum() < 99) {
					giftParticleFragment.playEffect(bean, 1, 3000, 1);
				} else {
					//循环背景特效，只显示一次
					new Thread(new Runnable() {
						@Override
						public void run() {
							giftParticleFragment.playEffect(bean, 0, 500, 24);
						}
					}).start();
					//循环主特效
					giftParticleFragment.playEffect(bean, 1, 5000, 1);
				}
				break;
			case 3:
			case 4:
				presentView.enqueueGift(msg);
				giftParticleFragment.playEffect(bean, 2, 1000, 1);
				break;
			case 5:
				giftParticleFragment.playEffect(bean, 2, 1000, 1);
				break;
			default:
				handleGiftAnimation(msg);
				break;
		}
	}

	/**
	 * Like playGiftAnimation but looks the gift up by id and skips presentView. Unknown ids or
	 * other levels play nothing, and exceptions are printed only in debug builds.
	 */
	private void playGiftById(int id, int num) {
		LogUtils.logInfo("gift3","gift step playGiftAnimation");
		try {
			GiftDao.GiftItem gift = GiftDao.getGift(null, String.valueOf(id));
			GiftBean originBean = null;
			if(gift != null) {
				originBean = GiftManager.getInstance().createGiftBean(gift);
			}
			LogUtils.logInfo("pig_test", "playGiftAnimation:::gift : " + (originBean == null ? "null" : originBean.toString()));
			if(originBean != null) {
				final GiftBean bean = originBean;
				switch (bean.getGiftLevel()) {
					case 2:
						if (num < 99) {
							giftParticleFragment.playEffect(bean, 1, 3000, 1);
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
								}
							}).start();
							//循环主特效
							giftParticleFragment.playEffect(bean, 1, 5000, 1);
						}
						break;
					case 3:
					case 4:
						giftParticleFragment.playEffect(bean, 2, 1000, 1);
						break;
					case 5:
						giftParticleFragment.playEffect(bean, 2, 1000, 1);
						break;
				}
			}

		} catch (Exception e) {
			if (AppConfig.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A gift missing from giftMap is dropped from the queue, and what=3 follows after 1 s.
	 */
	private void handleGiftAnimation(LiveMsg msg) {
		LogUtils.logInfo(this, "gifts handleGiftAnimation" + msg.getGiftNum());
		int id = msg.getGift().getId();
		if (giftMap.get(id) == null) {
			giftQueue.remove(0);
			countHandler.sendEmptyMessageDelayed(3, 1000);
			return;
		}
		int num = msg.getGiftNum();
		// A combo equal to one of these tier values replaces the count, e.g. 5 gifts with combo
		// 520 play the 24-repeat tier.
		if (msg.getCombo() == 99 || msg.getCombo() == 300 || msg.getCombo() == 520 || msg.getCombo() == 1314 || msg.getCombo() == 9999) {
			num = msg.getCombo();
		}
		final GiftBean bean = giftMap.get(id);
		if (num < 99) {
			// Below 99, only gift ids 5, 6 and 9 get an effect.
			if (msg.getGift().getId() == 5 || msg.getGift().getId() == 6 || msg.getGift().getId() == 9) {
				giftParticleFragment.playEffect(bean, 0, 200, 3);
			}
			// The lower tiers advance the queue right away. From 1314 up the head stays until the
			// particle-over event removes it.
			if (giftQueue.size() > 0) {
				giftQueue.remove(0);
				countHandler.sendEmptyMessageDelayed(3, 1000);
			}
		} else if (num >= 99 && num < 300) {
			giftParticleFragment.playEffect(bean, 0, 200, 6);
			if (giftQueue.size() > 0) {
				giftQueue.remove(0);
				countHandler.sendEmptyMessageDelayed(3, 1000);
			}

		} else if (num >= 300 && num < 520) {
			giftParticleFragment.playEffect(bean, 0, 200, 12);
			if (giftQueue.size() > 0) {
				giftQueue.remove(0);
				countHandler.sendEmptyMessageDelayed(3, 1000);
			}

		} else if (num >= 520 && num < 1314) {
			giftParticleFragment.playEffect(bean, 0, 200, 24);
			if (giftQueue.size() > 0) {
				giftQueue.remove(0);
				countHandler.sendEmptyMessageDelayed(3, 1000);
			}

		} else if (num >= 1314 && num < 3344) {
			giftParticleFragment.playEffect(bean, 1, 6000, 1);

		} else if (num >= 3344 && num < 9999) {
			giftParticleFragment.playEffect(bean, 0, 500, 24);
			giftParticleFragment.playEffect(bean, 1, 6000, 1);

		} else if (num >= 9999) {
			// From 9999 up a full-screen effect plays for 8 s.
			giftParticleFragment.playFullScreenEffect(8000, bean);

		} else if (giftQueue.size() > 0) {
			giftQueue.remove(0);
			countHandler.sendEmptyMessageDelayed(3, 1000);

		}
	}

	/**
	 * Keeps the volume bar and mute icon in sync with the music stream volume. The icon is
	 * selected at volume 0.
	 */
	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(currentVolume);
				ivMute.setSelected(currentVolume == 0);
			}
		}
	}

	/**
	 * Orders users by getSort() descending.
	 */
	static class SortComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			UserInfo service1 = (UserInfo) o1;

			UserInfo service2 = (UserInfo) o2;

			return service2.getSort() - service1.getSort();

		}

	}

}
