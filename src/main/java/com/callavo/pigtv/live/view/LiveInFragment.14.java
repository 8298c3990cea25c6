package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.SpotBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.active.PrizeNotify;
import com.callavo.pigtv.bean.actroom.ActRoomInfo;
import com.callavo.pigtv.bean.live.FourthActivityBean;
import com.callavo.pigtv.bean.live.SlidingMenuBean;
import com.callavo.pigtv.bean.live.TopEx;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.bean.roulette.RouletteInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.live.adapter.SlidingMenuAdapter;
import com.callavo.pigtv.live.callback.PkCallback;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.live.widget.pk.PKResultDialog;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间视频页面
 */
public class LiveInFragment extends BaseFragment implements
		View.OnClickListener, AndroidFragmentApplication.Callbacks,
		SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {
	ImageView anchorLevelIcon;
	MarqueeView marqueeView;
	TextView rqText; // 热度值
	SpotView spotView;
	WebView webView;
	RelativeLayout countdownLayout;
	ImageView topActivityIcon;
	TextView countdownText;
	TextView topActivityTitleText;
	String topActivityIconUrl;
	SlidingMenu sm;
	ImageView guardEmptyIcon;
	RelativeLayout bottomLayout2;
	LinearLayout layoutPkTimer;
	TextView pkCountdownText;
	ImageView answerIcon;
	private PopupWindow popupLink;
	private UserInfo currentUser;
	private long topExCount;
	private ImageView leftIcon;
	private ImageView recordGameIcon;
	private String recordGameUrl;
	private String listUrl;
	private String movingWheelUrl;
	private PkCallback countDownListener;
	private ImageView eventAnchor;
	private ImageView ivInteractNew;
	private ImageView pkResultIcon;
	private ImageView ivPkEnd2;
	private boolean boolState;
	private SimpleDraweeView activityBannerView;
	private TextView contributionText;
	private CountDownTimer pkCountDownTimer;
	private List<SlidingMenuBean> slidingMenuItems;
	private SlidingMenuAdapter slidingMenuAdapter;
	MDView mdView2;
	ImageView ivLiveSendGift;
	TextView creditText;
	ImageView pkButton;
	ImageView ivPkIcon;
	private boolean isFullScreen;
	// pk是否处于惩罚阶段
	boolean isPkPunished;
	Integer lastPkId;
	private String roomId;
	private long creditTotal; // 费用累计
	private long rqValue; // 热度值
	// 每个用户仅提醒一次入场
	private HashMap<String, String> enteredUsers;
	// 记录每个用户点中星星的次数, 第四次时发布一次消息
	private HashMap<String, Integer> spotHitCounts;
	private boolean hasRedDotLink;
	private boolean hasRedDotMenu;
	private long lastWebRefreshTime;
	private Handler uiHandler;
	private boolean isActivityPaused;
	private String anchorUrl;
	private String cachedUserUrl;
	private String cachedListUrl;
	private int contributionValue;
	private boolean actQueueEnabled;

	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				// 当前的媒体音量 (3 为音乐流)
				int currentVolume = LiveInFragment.this.audioManager.getStreamVolume(3);
				LiveInFragment.this.volumeSeekBar.setProgress(currentVolume);
				LiveInFragment.this.ivMute.setSelected(currentVolume == 0);
			}
		}
	}

	private final class LikeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (LiveInFragment.this.pendingLikes > 0) {
					LiveRequest.likes(LiveInFragment.this.roomId, LiveInFragment.this.pendingLikes);
					LiveInFragment.this.pendingLikes = 0;
				}
				// 每隔 10s 提交一次点赞
				sendEmptyMessageDelayed(100, 10000L);
			}
		}
	}

	// 每 100ms 发送一次计时消息, 计数用完后发送结束消息
	class TickRunnable implements Runnable {
		@Override
		public void run() {
			while (LiveInFragment.this.isTicking && LiveInFragment.this.tickCount >= 0 && LiveInFragment.this.tickHandler != null) {
				LiveInFragment.this.tickHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(100L);
					LiveInFragment.this.tickCount--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (LiveInFragment.this.tickCount < 0) {
					LiveInFragment.this.isTicking = false;
					LiveInFragment.this.tickHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	// 先按是否在房间排序, 再按守护图标排序
	static class GuardComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			UserInfo first = (UserInfo) o1;
			UserInfo second = (UserInfo) o2;
			return first.getInRoom() != second.getInRoom() ? second.getInRoom() - first.getInRoom()
					: Integer.parseInt(second.getGuardIcon()) - Integer.parseInt(first.getGuardIcon());
		}
	}

	static class SortComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			UserInfo first = (UserInfo) o1;
			return ((UserInfo) o2).getSort() - first.getSort();
		}
	}

	@Subscribe
	public void handleBusEvent(LiveMsg msg) {
		switch (msg.getMsgType()) {
			case 0:
			case 1:
			case 4:
			case 12:
			case 16:
			case 32:
			case 9000030:
			case 9000031:
				if (msg.getMsgType() == 4) {
					String uid = msg.getUserInfo().getUid();
					if (enteredUsers.containsKey(uid)) {
						// 相同入场的用户不再提醒
						break;
					}
					enteredUsers.put(uid, uid);
				}
				if (!msg.getEnabled()) {
					dispatchMessage(msg);
				}
				LogUtils.logInfo("LiveInFragment", "enter LiveInFragment msg : " + msg.toString());
				if (msg.getMsgType() == 1) {
					addOnlineUser(msg.getUserInfo());
					if (msg.getCarId() != 0) {
						msg.getGift().setId(msg.getCarId());
						msg.setLuckyMsg("");
						LogUtils.logInfo("LiveInFragment", "LiveInFragment inroom msg : " + msg.toString());
						showGiftMessage(msg);
					}
				}
				break;
			case 2:// 普通礼品
				LogUtils.logInfo("PortalFragment", "new gift received");
				if (msg.getDstUser().getUid().equals(currentUser.getUid())) {
					creditTotal += (long) msg.getGets();
					rqValue = msg.getPopularity();
					creditText.setText(formatCheerText(creditTotal));
					rqText.setText(formatPopularityText(rqValue));
				}
				dispatchMessage(msg);
				if (AppConfig.showGiftMessages) {
					showGiftMessage(msg);
				}
				break;
			case 3:// 主播等级信息
				if (msg.getLevelUpType() == 1) {
					if (roomId != null && roomId.equals(msg.getUserInfo().getUid())) {
						if (currentUser != null && Long.parseLong(TextUtils.isEmpty(currentUser.getAnchorLevel()) ? "0"
								: currentUser.getAnchorLevel())
								< Long.parseLong(TextUtils.isEmpty(msg.getUserInfo().getUserLevel()) ? "0" : msg.getUserInfo().getUserLevel())) {
							currentUser.setAnchorLevel(msg.getUserInfo().getUserLevel());
						}
						String anchorLevel;
						if (currentUser != null) {
							anchorLevel = currentUser.getAnchorLevel();
						} else {
							anchorLevel = UserSession.anchorLevel;
						}
						int level = TextUtils.isEmpty(anchorLevel) ? 0 : Integer.parseInt(anchorLevel);
						anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(level));
					}
					break;
				}
				LiveRequest.getAllRoomUsers(roomId);
				if (AppConfig.guardEnabled) {
					LiveRequest.getRoomGuardUsers(roomId);
				}
				break;
			case 6: {// 弹幕
				UserInfo danmuFromUser = msg.getUserInfo();
				String headimage = danmuFromUser.getHeadimage();
				String nickname = danmuFromUser.getNickname();
				String content = msg.getContent();
				dispatchMessage(msg);
				showDanmaku(headimage, nickname, content);
				break;
			}
			case 7:
				LogUtils.logInfo("LiveInFragment", "LiveInFragment  out room");
				onUserExit(msg.getUserInfo());
				break;
			case 20:
				if (msg.getStatus() == 0) {
					handleSystemMessage(msg);
					break;
				}
			case 8:
			case 18:
				dispatchMessage(msg);
				break;
			case 9:
			case 10:
			case 200:
			case 202:
			case 203:
			case 210:
			case 211:
			case 212:
			case 213:
				dispatchMessage(msg);
				break;
			case 13:
				if (spotHitCounts.containsKey(msg.getUserInfo().getUid())) {
					int hit = spotHitCounts.get(msg.getUserInfo().getUid()).intValue() + 1;
					spotHitCounts.put(msg.getUserInfo().getUid(), hit);
					if (hit == 4) {
						dispatchMessage(msg);
					}
				} else {
					spotHitCounts.put(msg.getUserInfo().getUid(), 1);
				}
				spotView.addSpot(new SpotBean(getActivity(), spotView));
				break;
			case 21:
				handleSystemMessage(msg);
				break;
			case 22:
			case 40:
				LogUtils.logInfo("pig_home", "\u6536\u5230\u65b0\u6d88\u606f!");
				refreshMessageDot();
				break;
			case 23:
				showLuckyMessage(msg);
				dispatchMessage(msg);
				break;
			case 25:
				dispatchMessage(msg);
				LogUtils.logInfo("answerAvailable", "answerAvailable  TYPE_MSG_WINNING  lucky msg : " + msg.toString());
				if (msg.getGift().getId() != 0) {
					showGiftMessage(msg);
				}
				break;
			case 30:
				LogUtils.logInfo("answerAvailable", "answerAvailable  TYPE_MSG_SELF_ASSETS_CHANGE  lucky msg : " + msg.toString());
				handleAssetsChange(msg);
				break;
			case 31:// 守护信息
				updateCredit((long) msg.getGets());
				creditText.setText(formatCheerText(creditTotal));
				dispatchMessage(msg);
				LogUtils.logInfo("answerAvailable", "answerAvailable  TYPE_MSG_GUARD_ON  lucky msg : " + msg.toString());
				if (msg.getGift().getId() != 0) {
					showGiftMessage(msg);
				}
				LiveRequest.getAllRoomUsers(roomId);
				if (AppConfig.guardEnabled) {
					LiveRequest.getRoomGuardUsers(roomId);
				}
				break;
			case 201:
				bindUserInfo();
				LiveRequest.getAllRoomUsers(roomId);
				if (AppConfig.guardEnabled) {
					LiveRequest.getRoomGuardUsers(roomId);
				}
				dispatchMessage(msg);
				break;
			case 240:
				showAnnouncement(msg.getContent());
				break;
			case 261:
				if (msg.getUserInfo() != null) {
					if (LiveLinkView.linkUsers == null) {
						LiveLinkView.linkUsers = new ArrayList<>();
					}
					boolean already = false;
					for (UserInfo u : LiveLinkView.linkUsers) {
						if (u.getUid().equals(msg.getUserInfo().getUid())) {
							already = true;
							break;
						}
					}
					if (!already) {// 只添加一遍
						LiveLinkView.linkUsers.add(0, msg.getUserInfo());
						if (popupLink != null && popupLink.isShowing()) {
							View v = popupLink.getContentView();
							if (v instanceof LiveLinkView) {
								((LiveLinkView) v).reloadRoomItems();
							}
						}
						// 通知互动图标有新列表操作
						slidingMenuItems.get(5).setShowDian(true);
						slidingMenuAdapter.refreshItem(5);
						if (!isActivityPaused) {
							ivInteractNew.setVisibility(View.VISIBLE);
							hasRedDotLink = true;
						}
					}
				}
				break;
			case 262:
				if (LiveLinkView.linkUsers != null && msg.getUserInfo() != null) {
					int i = -1;
					for (int index = 0; index < LiveLinkView.linkUsers.size(); index++) {
						if (LiveLinkView.linkUsers.get(index).getUid().equals(msg.getUserInfo().getUid())) {
							i = index;
							break;
						}
					}
					if (i != -1) {
						LiveLinkView.linkUsers.remove(i);
						if (popupLink != null && popupLink.isShowing()) {
							View v = popupLink.getContentView();
							if (v instanceof LiveLinkView) {
								((LiveLinkView) v).reloadRoomItems();
							}
						}
						if (LiveLinkView.linkUsers.size() < 1) {
							slidingMenuItems.get(5).setShowDian(false);
							slidingMenuAdapter.refreshItem(5);
						}
					}
				}
				break;
			case 300:
				// 最多每 5s 刷新一次网页
				if (lastWebRefreshTime < System.currentTimeMillis() - 5000L) {
					lastWebRefreshTime = System.currentTimeMillis();
					String content = msg.getContent();
					if (content.startsWith("http")) {
						String url = content + "?uid=" + roomId;
						webView.loadUrl(url);
					}
				}
				break;
			case 888:
				refreshActQueue();
				break;
			case 889:
				if (msg.obj != null) {
					try {
						ActRoomInfo roomInfo = (ActRoomInfo) msg.obj;
						if (roomInfo != null) {
							actQueueEnabled = roomInfo.isOpen();
							if (roomInfo.isOpen()) {
								refreshActQueue();
								break;
							}
							showDefaultAct(true);
						}
					} catch (Exception e) {}
				}
				break;
			case 890:
				LogUtils.logInfo("actqueue", "curValue : " + contributionValue + "===nextValue : " + msg.getGets());
				if (contributionValue < msg.getGets()) {
					contributionValue = msg.getGets();
					contributionText.setText(msg.getGets() + " \u8d21\u732e\u503c");
				}
				break;
			case 996:
				if (msg != null && msg.obj != null) {
					try {
						TopEx topEx = (TopEx) msg.obj;
						topExCount = topEx.getTopEx();
						topActivityIconUrl = topEx.getIconmobile();
						countdownText.setText(KeyboardUtils.formatCount((int) topExCount));
						topActivityTitleText.setText(topEx.getToptitle());
						if (!StringUtils.isEmpty(topActivityIconUrl)) {
							topActivityIcon.setVisibility(View.VISIBLE);
							topActivityIcon.setImageURI(Uri.parse(topActivityIconUrl));
						} else {
							topActivityIcon.setVisibility(View.GONE);
						}
						if (topEx.getType() == 1 && !isFullScreen) {
							countdownLayout.setVisibility(View.GONE);
							break;
						}
						countdownLayout.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						if (AppConfig.debugLog) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 997:
				updateCredit((long) msg.getGets());
				creditText.setText(formatCheerText(creditTotal));
				break;
			case 998:
				if (msg != null && msg.getGift() != null && AppConfig.showGiftMessages) {
					playGiftById(msg.getGift().getId(), 1);
				}
				break;
			case 999:
				if (!isActivityPaused) {
					LogUtils.logError("PRO_TYPE_START_EVERLASTING", "\u6d3b\u52a8\u4e2d");
					if (msg != null && msg.obj != null) {
						try {
							Map map = (Map) msg.obj;
							if (map.containsKey("actType")) {
								int actType = (Integer) map.get("actType");
								if (2 == actType) {
									applyActivityMap(map);
								} else if (3 == actType) {
									updateActivityProgress(new FourthActivityBean().populateFromMap(map));
								} else if (4 == actType) {
									showLuckyCountdowns(new FourthActivityBean().populateFromMap(map));
								} else if (8 == actType) {
									FourthActivityBean activityBean = new FourthActivityBean();
									activityBean.setHeadpic((String) map.get("headpic"));
									activityBean.setKingUrl((String) map.get("kingUrl"));
									activityBean.setUrl((String) map.get("url"));
									showEventIcons(activityBean);
								}
							}
							applyActivityInfo(map);
						} catch (Exception e) {
							if (AppConfig.debugLog) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			case 1001:
				if (!isActivityPaused) {
					PrizeNotify notify = (PrizeNotify) msg.obj;
					if (notify != null) {
						LogUtils.logError("TYPE_MSG_PRIZE_TIMER_NOTIFY", notify.toString());
						showPrize(notify);
					}
				}
				break;
			case 2000:
				try {
					if (msg.obj != null) {
						RouletteInfo rouletteInfo = (RouletteInfo) msg.obj;
						LogUtils.logError("rouletteInfo", "rouletteInfo=" + rouletteInfo);
						recordGameUrl = rouletteInfo.getUrllist();
						listUrl = rouletteInfo.getUrlSet();
						movingWheelUrl = rouletteInfo.getUrlUser();
						if (listUrl != null) {
							anchorUrl = listUrl;
						}
						if (recordGameUrl != null) {
							cachedListUrl = recordGameUrl;
						}
						if (movingWheelUrl != null) {
							cachedUserUrl = movingWheelUrl;
						}
						boolState = rouletteInfo.isOn();
						if (boolState) {
							if (isFullScreen) {
								leftIcon.setVisibility(View.INVISIBLE);
								recordGameIcon.setVisibility(View.VISIBLE);
								break;
							}
							leftIcon.setVisibility(View.VISIBLE);
							recordGameIcon.setVisibility(View.INVISIBLE);
							break;
						}
						leftIcon.setVisibility(View.INVISIBLE);
						recordGameIcon.setVisibility(View.INVISIBLE);
					}
					break;
				} catch (Exception e) {
					break;
				}
			case 2002:
				try {
					long totalCredit = (Long) msg.obj;
					if (totalCredit > creditTotal) {
						creditTotal = totalCredit;
						creditText.setText(formatCheerText(creditTotal));
					}
					break;
				} catch (Exception e) {
					break;
				}
			case 3000:
				if (pkButton.getVisibility() == View.VISIBLE) {
					ivPkIcon.setVisibility(View.VISIBLE);
				}
				if (eventAnchor.getVisibility() == View.VISIBLE) {
					ivInteractNew.setVisibility(View.VISIBLE);
					hasRedDotMenu = true;
				}
				break;
			case 3001:
				LogUtils.logError("pk___", "\u5f00\u59cb--------------");
				try {
					if (msg.obj != null) {
						PKResult pkResult = (PKResult) msg.obj;
						LogUtils.logError("pk___", "kaishi===" + pkResult.toString());
						if (isPkPunished) {
							applyPkFree(pkResult);
							break;
						}
						if (lastPkId.intValue() != pkResult.getPkid().intValue()) {
							initPkResult(pkResult);
							if (countDownListener != null) {
								countDownListener.onPkResult(pkResult);
							}
							isPkPunished = true;
						}
					}
					break;
				} catch (Exception e) {
					if (AppConfig.debugLog) {
						e.printStackTrace();
					}
					break;
				}
			case 3002:
				LogUtils.logError("pk___", "\u7ed3\u675f-----------------");
				try {
					if (msg.obj != null) {
						PKResult pkResult = (PKResult) msg.obj;
						if (pkResult.getIsroulette() != null && pkResult.getIsroulette().equals("1")
								&& pkResult.getWin().intValue() != 0 && pkResult.getWin() != null) {
							LogUtils.logError("pk___", pkResult.toString());
							pkResultIcon.setVisibility(View.VISIBLE);
							ivPkEnd2.setVisibility(View.VISIBLE);
							pkCountdownText.setVisibility(View.GONE);
							showPkResult(pkResult);
							uiHandler.removeMessages(1);
							pkCountDownTimer = new CountDownTimer(pkResult.getPunishduration() * 1000, 1000L) {
								@Override
								public void onTick(long millisUntilFinished) {
									LiveInFragment.this.pkCountdownText.setVisibility(View.VISIBLE);
									LiveInFragment.this.pkCountdownText.setText(millisUntilFinished / 1000L + "s");
								}

								@Override
								public void onFinish() {
									if (LiveInFragment.this.countDownListener != null) {
										LiveInFragment.this.countDownListener.bindLeftButton();
									}
									LiveInFragment.this.isPkPunished = false;
									LiveInFragment.this.pkResultIcon.setVisibility(View.GONE);
									LiveInFragment.this.ivPkEnd2.setVisibility(View.GONE);
									LiveInFragment.this.bottomLayout2.setVisibility(View.GONE);
									LiveInFragment.this.layoutPkTimer.setVisibility(View.GONE);
									LiveInFragment.this.lastPkId = pkResult.getPkid();
								}
							}.start();
							break;
						}
						if (countDownListener != null) {
							countDownListener.bindLeftButton();
						}
						isPkPunished = false;
						bottomLayout2.setVisibility(View.GONE);
						layoutPkTimer.setVisibility(View.GONE);
						lastPkId = pkResult.getPkid();
						PKResultDialog dialog = new PKResultDialog(getActivity());
						dialog.setAnchorUid(roomId);
						dialog.bindResult(pkResult);
						dialog.show();
						finishPk(pkResult);
					}
					break;
				} catch (Exception e) {
					if (AppConfig.debugLog) {
						e.printStackTrace();
					}
					break;
				}
			case 3003:
				setPkFree(false);
				if (!StringUtils.isEmpty(msg.getContent())) {
					dispatchMessage(msg);
				}
				break;
			case 9990001:
				LogUtils.logError("PRO_TYPE_START_EVERLASTING", "\u5f00\u59cb");
				if (!isActivityPaused && msg != null && msg.obj != null) {
					try {
						Map map = (Map) msg.obj;
						if (map.containsKey("actType")) {
							LogUtils.logError("showDragon", "\u63a8\u9001" + map.toString());
							int actType = (Integer) map.get("actType");
							if (2 == actType) {
								applyActivityMap(map);
							} else if (3 == actType) {
								updateActivityProgress(new FourthActivityBean().populateFromMap(map));
							} else if (4 == actType) {
								showLuckyCountdowns(new FourthActivityBean().populateFromMap(map));
							} else if (8 == actType) {
								FourthActivityBean activityBean = new FourthActivityBean();
								activityBean.setHeadpic((String) map.get("headpic"));
								activityBean.setKingUrl((String) map.get("kingUrl"));
								activityBean.setUrl((String) map.get("url"));
								showEventIcons(activityBean);
							}
						}
						applyActivityInfo(map);
					} catch (Exception e) {
						if (AppConfig.debugLog) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 9990002:
				LogUtils.logError("PRO_TYPE_START_EVERLASTING", "\u7ed3\u675f");
				LogUtils.logError("PRO_TYPE_START_EVERLASTING", msg.obj.toString());
				if (!isActivityPaused) {
					activityBannerView.setVisibility(View.GONE);
					if (msg != null && msg.obj != null) {
						try {
							Map map = (Map) msg.obj;
							if (map.containsKey("actType")) {
								int actType = (Integer) map.get("actType");
								if (2 != actType) {
									if (3 == actType) {
										updateActivityProgress(new FourthActivityBean().populateFromMap(map));
									} else if (4 == actType) {
										showLuckyCountdowns(new FourthActivityBean().populateFromMap(map));
									} else if (8 == actType) {
										FourthActivityBean activityBean = new FourthActivityBean();
										activityBean.setHeadpic((String) map.get("headpic"));
										activityBean.setKingUrl((String) map.get("kingUrl"));
										activityBean.setUrl((String) map.get("url"));
										showEventIcons(activityBean);
									}
								}
							}
							applyActivityInfo(map);
						} catch (Exception e) {
							if (AppConfig.debugLog) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}
}
