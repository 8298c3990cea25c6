package com.callavo.pigtv.live.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.GiftDialogStatus;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.GiftPackageAdapter;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.ViewPagerAdapter;
import com.callavo.pigtv.common.GiftAdapter;
import com.callavo.pigtv.common.dialog.StarWeekDialog;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.widget.GiftNumPopupWindow;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;
import com.callavo.pigtv.ui.activity.NobilityAcitvity;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveInFragment extends BaseFragment implements View.OnClickListener, AndroidFragmentApplication.Callbacks,
		SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

	ImageView anchorImage;
	TextView titleText;
	TextView nameText;
	TextView countText;
	private PopupWindow emojiPopup;
	private long lastSendTime;
	private UserInfo currentUser;
	InterceptTouchLayout touchLayout;
	private Map<Integer, GiftBean> giftMap;
	private List<GiftBean> giftList;
	private CopyOnWriteArrayList<GiftBean> bagGiftList;
	private ViewPagerAdapter giftPagerAdapter;
	private ViewPagerAdapter giftPagerAdapter2;
	private LinearLayout sendGrid;
	private LinearLayout sendShot;
	private TextView shotTime_pop_emoji;
	private TextView moneyText_pop_emoji;
	private GiftNumPopupWindow countDialog;
	private TextView countText_pop_emoji;
	private TextView emptyText;
	private LinearLayout dotContainer;
	private LinearLayout dotsLayout;
	private ImageView giftPaner;
	private ViewSwitcher giftSwitcher;
	private int packagePage;
	private ViewPager giftPager;
	MDView mdView;
	TextView infoText;
	LinearLayout bottomLayout;
	private String roomId;
	private Handler uiHandler;
	private GiftDialogStatus giftDialogStatus;
	private int cusCountMode;
	private List<View> giftPageViews;
	private List<View> packagePageViews;
	private GiftBean selectedGift;
	private int lastGiftId;
	private int comboCount;
	private int giftCount;
	private boolean countdownRunning;
	private int countdown;

	/**
	 * Builds the gift popup for sending to userInfo: a gift pager and a package (backpack) pager
	 * with page dots, count picker, balance, send and combo buttons. Each page holds up to 10
	 * gifts. When cusCountMode is 1, it also restores the selection saved before the custom count
	 * input was opened.
	 */
	protected void initEmojiPopWindow(UserInfo userInfo) {

		LogUtils.logInfo("pig_cus_num", "initEmojiPopWindow type : " + cusCountMode);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.item_pop_emoji, null, false);

		ViewPager emojiViewpager = (ViewPager) view.findViewById(R.id.emojiViewpager);
		giftPager = (ViewPager) view.findViewById(R.id.packageViewpager);
		// Page changes update the dots and are saved in giftDialogStatus so the page can be
		// restored after custom count entry.
		giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				packagePage = arg0;
				LogUtils.logInfo("--------", "-->>" + arg0);
				for (int i = 0; i < dotsLayout.getChildCount(); i++) {
					((Button) dotsLayout.getChildAt(i)).setSelected(i == arg0);
				}
				giftDialogStatus.setPackagePage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		dotContainer = (LinearLayout) view.findViewById(R.id.ll_gift_dot_container);
		dotsLayout = (LinearLayout) view.findViewById(R.id.ll_gift_dot_container1);
		giftPaner = (ImageView) view.findViewById(R.id.iv_giftpanl_switch);
		giftSwitcher = (ViewSwitcher) view.findViewById(R.id.gift_viewswitcher);
		emptyText = (TextView) view.findViewById(R.id.tv_gift_vp_empty);

		ImageView weekstar = (ImageView) view.findViewById(R.id.iv_gift_weekstar);
		weekstar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emojiPopup.dismiss();
				StarWeekDialog dialog = new StarWeekDialog.Builder(LiveInFragment.this.getActivity()).setCancelable(true)
						.setUserInfo(currentUser).create();
				dialog.show();
			}
		});

		ImageView vip = (ImageView) view.findViewById(R.id.iv_gift_noble);
		vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveInFragment.this.getActivity(), NobilityAcitvity.class);
				Bundle data = new Bundle();
				data.putParcelable("userInfo", currentUser);
				data.putString("title", "贵族");
				intent.putExtras(data);
				getActivity().startActivity(intent);
				if (emojiPopup != null) {
					emojiPopup.dismiss();
				}
			}
		});

		ImageView watcher = (ImageView) view.findViewById(R.id.iv_gift_watcher);
		if (!AppConfig.GUARD_ENABLED) {
			watcher.setVisibility(View.GONE);
		}
		watcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveInFragment.this.getActivity(), Good4GuardActivity.class);
				Bundle data = new Bundle();
				data.putParcelable("userInfo", currentUser);
				data.putString("title", "贵族守护");
				intent.putExtras(data);
				getActivity().startActivity(intent);
				if (emojiPopup != null) {
					emojiPopup.dismiss();
				}
			}
		});

		// The gift map and list load once per fragment. Package gifts reload on every open.
		if (giftMap == null) {
			giftMap = GiftManager.getInstance().getGiftMap();
			giftList = GiftManager.getInstance().getGifts();
		}
		bagGiftList = GiftManager.getInstance().getPackageGifts();

		if (bagGiftList == null || bagGiftList.size() == 0) {
			giftPager.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			giftPager.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			// Page count is (size - 1) / 10 + 1, the ceiling of size / 10. For example, 25 gifts
			// give 3 pages and 10 gifts give 1. The size check above keeps an empty list from
			// producing one blank page.
			for (int i = 0; i < (bagGiftList.size() - 1) / 10 + 1; i++) {
				packagePageViews.add(createBagGiftPage(i, userInfo.getUid()));
			}
		}

		// -1 matches no gift id, so the first send after opening counts as a new gift: the combo
		// restarts at 1 and the send time is recorded.
		lastGiftId = -1;
		if (giftList != null && giftList.size() > 0) {
			for (int i = 0; i < (giftList.size() - 1) / 10 + 1; i++) {
				giftPageViews.add(createGiftPage(i, userInfo.getUid()));
			}
		}

		dotContainer.removeAllViews();
		// Dots are only added when there is more than one gift page.
		if (giftPageViews.size() > 1) {
			// 初始化保存dots的数据
			for (int i = 0; i < giftPageViews.size(); i++) {
				Button btn = new Button(this.getActivity());
				btn.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(4.0f, this.getActivity()),
						DensityUtil.dip2px(4.0f, this.getActivity())));
				btn.setBackgroundResource(R.drawable.bg_dot_selector);
				btn.setSelected(i == 0);
				dotContainer.addView(btn);
				DensityUtil.setMargins(btn, 20, 0, 20, 0);
			}
		}
		refreshDots();

		// Adapters outlive the popup and wrap the same page lists. A new pager gets the old
		// adapter and is told the lists were refilled.
		if (giftPagerAdapter == null) {
			giftPagerAdapter = new ViewPagerAdapter(giftPageViews);
			emojiViewpager.setAdapter(giftPagerAdapter);
		} else {
			emojiViewpager.setAdapter(giftPagerAdapter);
			giftPagerAdapter.notifyDataSetChanged();
		}
		if (giftPagerAdapter2 == null) {
			giftPagerAdapter2 = new ViewPagerAdapter(packagePageViews);
			giftPager.setAdapter(giftPagerAdapter2);
		} else {
			giftPager.setAdapter(giftPagerAdapter2);
			giftPagerAdapter2.notifyDataSetChanged();
		}

		LinearLayout giftReceiverLayout = (LinearLayout) view.findViewById(R.id.ll_gift_receiver);
		TextView giftreceiver = (TextView) view.findViewById(R.id.tv_giftpanl_recevier);

		// The receiver row is hidden when the target is the current user.
		if (userInfo.getUid().equals(currentUser.getUid())) {
			giftReceiverLayout.setVisibility(View.GONE);
		} else {
			giftReceiverLayout.setVisibility(View.VISIBLE);
			giftreceiver.setText(userInfo.getNickname() + "(" + userInfo.getUid() + ")");
		}

		moneyText_pop_emoji = (TextView) view.findViewById(R.id.liveInMoney);
		countText_pop_emoji = (TextView) view.findViewById(R.id.giftCountPicker);

		// Same as the package pager, but for the gift pages and their own dot row.
		emojiViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				LogUtils.logDebug("dot", "dot position : " + arg0);
				for (int i = 0; i < dotContainer.getChildCount(); i++) {
					((Button) dotContainer.getChildAt(i)).setSelected(i == arg0);
				}
				giftDialogStatus.setPage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		resetGiftCount(countText_pop_emoji);

		countText_pop_emoji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For gift ids 24 and 12 the count picker is not shown.
				if (selectedGift.getId() == 24 || selectedGift.getId() == 12) {
					return;
				}
				if (countDialog == null) {
					countDialog = new GiftNumPopupWindow(getActivity());
					countDialog.setOnNumSelectedListener(new GiftNumPopupWindow.OnNumSelectedListener() {

						@Override
						public void onNumSelected(String nums) {
							giftCount = Integer.valueOf(nums);
							countText_pop_emoji.setText(nums);
						}

						@Override
						public void onCustomSelected() {
							LogUtils.logInfo("pig_cus_num", "LiveInFragment");
							emojiPopup.dismiss();
							// Posted so the input opens on a later pass of the message loop, after
							// the dismiss has run.
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									toggleGiftInput(1);
								}
							}, 20);
						}
					});
				}
				int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				countDialog.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.RIGHT,
						DensityUtil.dip2px(65.0f, getSafeContext()), DensityUtil.dip2px(45.0f, getSafeContext()));
			}
		});

		moneyText_pop_emoji.setText(UserSession.money);
		LinearLayout balance = (LinearLayout) view.findViewById(R.id.liveIn2Balance);
		balance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping the popup reference makes the next open build a fresh one.
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
					emojiPopup = null;
					giftPageViews.clear();
					setBottomVisible(false);
				}
				openBalance();
			}
		});

		sendGrid = (LinearLayout) view.findViewById(R.id.sendGift);
		sendGrid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickGuard.isFastClick()) {
					// A second send during the countdown keeps the running combo. Otherwise the
					// combo starts from 0.
					if (!countdownRunning)
						comboCount = 0;
					if (selectedGift == null || selectedGift.getId() == 0) {
						Toast.makeText(getActivity(), "请选择一个礼物", Toast.LENGTH_SHORT).show();
					} else if (selectedGift.getId() == 12) {
						if (emojiPopup != null) {
							emojiPopup.dismiss();
						}
						RedBagManager.showUserInfoDialog(LiveInFragment.this.getActivity(), currentUser, roomId);
					} else {
						if (selectedGift.getType() == 0) {
							long giftPrice = 0L;
							if (giftMap.get(selectedGift.getId()) != null) {
								giftPrice = giftMap.get(selectedGift.getId()).getPrice();
							}
							long money = 0L;
							if (!TextUtils.isEmpty(UserSession.money)) {
								// The money string goes through BigDecimal so exponent forms
								// parse; for example, "1E+3" becomes "1000". A fractional amount
								// such as "12.5" still makes parseLong throw.
								money = Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
							}
							if (giftCount * money < giftPrice) {
								showRechargeDialog();
								return;
							}
						} else {
							if (giftCount > selectedGift.getP_number()) {
								Toast.makeText(getActivity(), "背包中的该礼物不足!", Toast.LENGTH_SHORT).show();
							}
						}
						// Switching to a different gift restarts the combo at 1.
						if (selectedGift.getId() != lastGiftId) {
							lastSendTime = System.currentTimeMillis();
							comboCount = 1;
						}
						// A gift that can be shot, sent one at a time, swaps the send button for
						// the combo button. It starts a countdown of 29 that ticks every 100 ms,
						// about 3 s in all (30 ticks, 29 down to 0).
						if (selectedGift.isCanShot() && giftCount == 1) {
							sendGrid.setVisibility(View.GONE);
							sendShot.setVisibility(View.VISIBLE);
							LogUtils.logInfo("PortalFragment", "show shoting buttom");
							countdownRunning = true;
							countdown = 29;
							new Thread(new CountdownRunnable()).start();
						}
						lastGiftId = selectedGift.getId();
						sendGift(userInfo.getUid());
					}
				}
			}
		});

		sendShot = (LinearLayout) view.findViewById(R.id.sendShotBtn);
		shotTime_pop_emoji = (TextView) sendShot.findViewById(R.id.shotTime);

		sendShot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedGift.getType() == 0) {
					long giftPrice = 0L;
					if (selectedGift != null) {
						giftPrice = selectedGift.getPrice();
					}
					long money = 0L;
					if (!TextUtils.isEmpty(UserSession.money)) {
						money = Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
					}
					if (giftCount * money < giftPrice) {
						showRechargeDialog();
						return;
					}
				} else {
					if (giftCount > selectedGift.getP_number()) {
						Toast.makeText(getActivity(), "背包中的该礼物不足!", Toast.LENGTH_SHORT).show();
					}
				}
				// Each combo press adds to the combo and sets the countdown back to 29, so the
				// window restarts from each press.
				comboCount++;
				countdown = 29;
				sendGift(userInfo.getUid());
			}
		});

		giftPaner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				giftPaner.setSelected(!giftPaner.isSelected());
				// Selected means the package tab. It preselects the first bag gift. The gift tab
				// preselects index 1 when there are at least two gifts, else index 0. The saved
				// type is 2 for package and 1 for gifts.
				if (giftPaner.isSelected()) {
					if (bagGiftList.size() > 0) {
						selectedGift = bagGiftList.get(0);
					}
					giftSwitcher.showNext();
					dotContainer.setVisibility(View.GONE);
					dotsLayout.setVisibility(View.VISIBLE);
				} else {
					if (giftList.size() > 1) {
						selectedGift = giftList.get(1);
					} else if (giftList.size() > 0) {
						selectedGift = giftList.get(0);
					}
					giftSwitcher.showPrevious();
					dotContainer.setVisibility(View.VISIBLE);
					dotsLayout.setVisibility(View.GONE);
				}
				giftDialogStatus.setType(giftPaner.isSelected() ? 2 : 1);
			}
		});

		// Same default as the gift tab: the second gift when one exists.
		if (giftList.size() > 1) {
			selectedGift = giftList.get(1);
		} else if (giftList.size() > 0) {
			selectedGift = giftList.get(0);
		}

		// Focusable, with a non-null transparent background, so outside touches and the back key
		// dismiss it.
		emojiPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		emojiPopup.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		emojiPopup.setBackgroundDrawable(dw);

		// Returns false so the touch is not consumed. It also closes the count picker and drops
		// the popup.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View viewP, MotionEvent event) {
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
				giftPageViews.clear();
				packagePageViews.clear();
				emojiPopup = null;
				if (countDialog != null && countDialog.isShowing()) {
					countDialog.dismiss();
					countDialog = null;
				}
				LogUtils.logInfo("PortalFragment", "hideBottonView");
				return false;
			}
		});
		// Clearing both page lists on dismiss lets the next call rebuild them. Without this, the
		// loops above would append a second set of pages to the same lists.
		emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
				giftPageViews.clear();
				packagePageViews.clear();
				emojiPopup = null;
				setBottomVisible(false);
			}
		});

		// Mode 1 means the popup is being rebuilt after custom count entry. It is reset to 0 first
		// so the restore runs only once. Then the saved gift, count, tab, page and grid position
		// are applied.
		if (cusCountMode == 1) {
			cusCountMode = 0;
			LogUtils.logInfo("pig_cus_num", "cusGiftCountInfo : " + giftDialogStatus.toString());
			if (giftDialogStatus != null) {
				if (giftDialogStatus.getGiftBean() != null) {
					selectedGift = giftDialogStatus.getGiftBean();
				}
				giftCount = giftDialogStatus.getCusCount();
				countText_pop_emoji.setText("" + giftDialogStatus.getCusCount());
				if (giftDialogStatus.getType() == 2) {
					giftPaner.setSelected(true);
					giftSwitcher.showNext();
					dotContainer.setVisibility(View.GONE);
					dotsLayout.setVisibility(View.VISIBLE);
					giftPager.setCurrentItem(giftDialogStatus.getPackagePage());

					// A failed page lookup or cast only skips restoring the grid selection. The
					// trace prints in debug builds only.
					try {
						View mPageViewTem2 = (GridView) giftPagerAdapter2.getPage(giftDialogStatus.getPackagePage());
						LogUtils.logInfo("pig_cus_num", "cusGiftCountInfo type = 2");
						if (mPageViewTem2 != null && mPageViewTem2 instanceof GridView) {
							ListAdapter packageAdapter = ((GridView) mPageViewTem2).getAdapter();
							if (packageAdapter instanceof GiftPackageAdapter) {
								LogUtils.logInfo("pig_cus_num", "packageAdapter");
								((GiftPackageAdapter) packageAdapter).setSelectedPosition(giftDialogStatus.getGiftIndex());
							}
						}
					} catch (Exception e1) {
						if (AppConfig.DEBUG) {
							e1.printStackTrace();
						}
					}
				} else {
					giftPaner.setSelected(false);
					dotContainer.setVisibility(View.VISIBLE);
					dotsLayout.setVisibility(View.GONE);
					emojiViewpager.setCurrentItem(giftDialogStatus.getPage());

					try {
						LogUtils.logInfo("pig_cus_num", "cusGiftCountInfo type = 1");
						View mPageViewTem = (GridView) giftPagerAdapter.getPage(giftDialogStatus.getPage());
						if (mPageViewTem != null && mPageViewTem instanceof GridView) {
							ListAdapter giftAdapter = ((GridView) mPageViewTem).getAdapter();
							if (giftAdapter instanceof GiftAdapter) {
								LogUtils.logInfo("pig_cus_num", "GiftAdapter");
								((GiftAdapter) giftAdapter).setSelectedPosition(giftDialogStatus.getGiftIndex());
							}
						}
					} catch (Exception e1) {
						if (AppConfig.DEBUG) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		LogUtils.logInfo("pig_cus_num", "initEmojiPopWindow bottom type : " + cusCountMode);
	}

	// Ticks the combo countdown every 100 ms until it runs out
	class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			// Posts message 1 on every tick and message 2 once when the count drops below 0. It
			// stops early if countdownRunning is cleared or countHandler is null.
			while (countdownRunning && countdown >= 0) {
				if (countHandler != null) {
					countHandler.sendEmptyMessage(1);
				} else {
					break;
				}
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

	private class VolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Keeps the volume bar and mute icon in step with the music stream. Mute shows
			// selected exactly at volume 0.
			if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
				int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(streamVolume);
				ivMute.setSelected(streamVolume == 0);
			}
		}
	}

	/**
	 * Sorts users by getSort, highest first.
	 */
	static class SortComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			UserInfo user0 = (UserInfo) arg0;
			UserInfo user1 = (UserInfo) arg1;
			return (user1.getSort() - user0.getSort());
		}
	}

	/**
	 * Users in the room come first (higher getInRoom first). Ties fall back to the guard icon
	 * value, highest first.
	 */
	static class InRoomComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			UserInfo user0 = (UserInfo) arg0;
			UserInfo user1 = (UserInfo) arg1;
			int in_room0 = user0.getInRoom();
			int in_room1 = user1.getInRoom();
			if (in_room0 != in_room1)
				return in_room1 - in_room0;
			// 守护排序
			int guardIcon0 = Integer.parseInt(user0.getGuardIcon());
			int guardIcon1 = Integer.parseInt(user1.getGuardIcon());
			return guardIcon1 - guardIcon0;
		}
	}

}
