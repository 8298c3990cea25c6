package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.live.FourthActivityBean;
import com.callavo.pigtv.bean.live.GiftDialogStatus;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.CenterDialog;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.GoldenEggView;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.live.callback.PkCallback;
import com.callavo.pigtv.live.chat.LiveWebHelper;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.live.widget.pk.StartPKDialog;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.primsg.MsgActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import com.callavo.pigtv.view.GuardListView;
import java.util.Comparator;

public class LiveInFragment extends BaseFragment
		implements View.OnClickListener, AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener , UserInfoRequest.CallBack {


	View inputArea;
	ImageView barrageButton;
	EditText chatInput;
	TextView nicknameText;
	RelativeLayout bottomBar;
	RelativeLayout giftLayout;
	SpotView spotView;
	ImageView giftIcon;
	ImageView leftIcon;
	WebView webView;
	ImageView rightIcon;
	TextView messageView;
	String anchorUid;
	String pkRightNickname;
	SlidingMenu slidingMenu;
	TextView notificationText;
	TextView flashlightView;
	RelativeLayout bottomLayout;
	ImageView ivMuteRight;
	private RecyclerView chatRecyclerView;
	private LiveStartFragment.LiveActionListener callbacks;
	private UserInfo currentUser;
	InterceptTouchLayout touchLayout;
	private boolean keyboardShown;
	private WebView floatWebView;
	private String recordGameUrl;
	private String listUrl;
	private String movingWheelUrl;
	private LinearLayout customInputLayout;
	private EditText customEditText;
	private ImageView fullScreenBtn;
	private PkCallback countDownListener;
	private ImageView ivInteractNew;
	private boolean boolState;
	private String actUrl;
	private ImageView giftPig;
	private CenterDialog goldenEggDialog;
	private TextView beautyView;
	MDView mdView;
	TextView rqText;
	ImageView btnMore;
	ImageView ivPkIcon;
	private boolean isFullScreen;
	boolean isGuardShowing;
	boolean isRightMuted;
	private String roomId;
	private boolean canSendChat;
	private int fullScreenMode;
	private Handler uiHandler;
	private String anchorUrl;
	private String cachedUserUrl;
	private String cachedListUrl;
	LiveWebHelper webLoader;
	private ActAnchroInfo anchorInfo;
	private GiftDialogStatus giftDialogStatus;
	private int cusCountMode;
	private int noticeCount;
	private GiftBean selectedGift;

	private class VolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){

				int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(currVolume);

				// Volume 0 on the music stream marks the mute icon selected. Any other level
				// clears it.
				ivMute.setSelected(currVolume == 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click except tvPrestige needs a session token; without one the login screen opens
		// and nothing else runs. ll_live_in_support_rq shares tvPrestige's branch but is still
		// gated here.
		if (StringUtils.isEmpty(UserSession.token) && v.getId() != R.id.tvPrestige){
			LoginGuard.getInstance().openLoginActivity(getActivity(),-1);
			return;
		}
		switch (v.getId()) {
			case 719001:
				Intent guardIntent = new Intent(getActivity(), Good4GuardActivity.class);
				Bundle guardBundle = new Bundle();
				guardBundle.putParcelable("userInfo", currentUser);
				guardBundle.putString("title", "贵族守护");
				guardIntent.putExtras(guardBundle);
				getActivity().startActivity(guardIntent);
				break;
			case R.id.infoArea:
				// In full screen the card target is replaced by the current session user, and that
				// replacement stays in currentUser.
				if(isFullScreen){
					currentUser = new UserInfo();
					currentUser.setUid(UserSession.uid);
					currentUser.setNickname(UserSession.nickname);
				}
                // While the guard flag is set, the PK dialog is shown instead of a user card.
                if (isGuardShowing) {
					showPkDialog();
                } else {
                    showUserCard(currentUser);
                }
				break;

			case R.id.iv_live_in_guard_empty:
				DialogManager.getInstance().showGuardList(getActivity(),currentUser, new GuardListView.GuardClickListener() {
					@Override
					public void onAction(GuardListView.GuardClickType action) {
						if (action == GuardListView.GuardClickType.TYPE_DISMISS){
							touchLayout.setVisibility(View.VISIBLE);
						}else if (action == GuardListView.GuardClickType.TYPE_SHOW){
							touchLayout.setVisibility(View.INVISIBLE);
						}
					}
				});
				break;
			case R.id.iv_four_text_activity:
				LogUtils.logDebug("ftUrl","fturl=="+actUrl);
				// Opens the activity page only for a non-null, non-empty actUrl. Otherwise the
				// click does nothing.
				if (actUrl != null && !actUrl.equals("")){
					Intent mintent1 = new Intent(getActivity() , HuoDongWebViewActivity.class);
					Bundle m = new Bundle();
					m.putString("url",actUrl);
					mintent1.putExtras(m);
					getActivity().startActivity(mintent1);
					getActivity().overridePendingTransition(R.anim.fragment_silde_up_in,R.anim.fragment_silde_down_out);

				}
				break;
			case R.id.ivVideo:
				showGiftDialog(currentUser);
				break;
			case R.id.btnFollow:
				followAnchor(roomId);
				break;
			case R.id.ivChat:
				toggleInput();
				break;
			case R.id.iv_guide_pig:
				if (!LoginGuard.getInstance().isLoggedOut()){
					// Only for logged-in users. The pig gift is made the selected gift before
					// sendGift reads it, and the button is disabled so it fires once.
					selectedGift = GiftManager.getInstance().createPigGift();
					sendGift(roomId);
					giftPig.setClickable(false);

					ConfigSpHelper.getInstance().setTaskOneStateWithSuffix(false);

				}
				break;
			case R.id.ivPriMsg:
				Bundle bundle = new Bundle();
				bundle.putBoolean("openInLivingRoom", true);
				Intent intent = new Intent(getBaseActivity(), MsgActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnShare:
				onShareClick(v);
				break;
			case R.id.btnFullScreen:
				if(countDownListener!=null){
					// Only modes 1 and 2 swap. Any other value, or a null countDownListener,
					// leaves the button unchanged.
					if (fullScreenMode == 1) {
						LogUtils.logDebug("btnFullScreen","===11====");
						countDownListener.onCountdown(2);
						fullScreenBtn.setImageResource(R.mipmap.ic_live_full);
						fullScreenMode = 2;
					} else if (fullScreenMode == 2) {
						LogUtils.logDebug("btnFullScreen","====222===");
						countDownListener.onCountdown(1);
						fullScreenMode = 1;
						fullScreenBtn.setImageResource(R.mipmap.ic_live_notfull);
					}
				}

				break;
			case R.id.btnInteract:
                //点击互动后消除小红点
                LogUtils.logDebug("20170908","btnInteract互动");

				showInteractMenu();
				// The new-item marker is hidden after the menu is requested.
				ivInteractNew.setVisibility(View.GONE);
				break;
			case R.id.iv_live_more:
				LogUtils.logInfo("LiveInFragment","onClick iv_live_more : " + slidingMenu.f());

				showGameListPopup(2);

				break;
			case R.id.ivBarrage://弹幕开关
				toggleBarrage();
				break;
			case R.id.iv_live_admin://管理员
                LogUtils.logDebug("20170908","iv_live_admin管理元");
				showOnlineUsers();
				break;
			case R.id.iv_live_setting://设置
                LogUtils.logDebug("20170908","iv_live_setting设置");

                showBeautySettingPopup();
				break;
			case R.id.ll_live_in_support_rq:
			case R.id.tvPrestige:
				openSupportRank();
				break;
			case R.id.btnSend:
				sendMessage();
				break;
			case R.id.tvChatSwitch:
				showDropdown(v);
				break;
			case R.id.tv_easy_heart:
            case R.id.tv_easy_nice:
            case R.id.tv_easy_meme:
            case R.id.tv_easy_xiong:
            case R.id.tv_easy_v587:
            case R.id.tv_easy_yue:
            case R.id.tv_easy_meng:
            case R.id.tv_easy_6666:
            case R.id.tv_easy_pa:
				final TextView tv =  (TextView) v;
				// The flag is cleared before sending, so further quick replies show the too-fast
				// message until canSendChat is set true again.
				if(canSendChat){
					canSendChat = false;
					sendQuickMessage(tv.getText().toString());
					messageView.setText(tv.getText().toString());
				}else{
					showMessage("亲,你发送的频率过快,请稍后");
				}
				break;
			case R.id.tv_reply_keyBroad:
                int bottomLayoutStatus = bottomLayout.getVisibility();
                int chatListStatus = chatRecyclerView.getVisibility();
                // Opens only when both the bottom layout and the chat list are GONE. If either is
                // visible or INVISIBLE, both are closed.
                if (bottomLayoutStatus == View.GONE && chatListStatus == View.GONE) {
                    //弹出键盘和列表
                    KeyboardUtils.showKeyboard(getActivity());
                    keyboardShown = true;
                    // The keyboard is requested first. The follow-up is left to uiHandler message
                    // 0 after 50 ms instead of running right away.
                    uiHandler.sendEmptyMessageDelayed(0, 50);
                } else {
                    //收起键盘和列表
                    KeyboardUtils.hideKeyboard(chatInput,getActivity());
                    bottomLayout.setVisibility(View.GONE);
                    chatRecyclerView.setVisibility(View.GONE);
                }
				break;
			case R.id.tv_reply_latest:
				if(canSendChat){
					canSendChat = false;
					sendQuickMessage(messageView.getText().toString());
					messageView.setText(messageView.getText().toString());
				}else {
					showMessage("亲,你发送的频率过快,请稍后");
				}
				break;
			case R.id.iv_pk:
				StartPKDialog pkDialog = new StartPKDialog.Builder(getBaseActivity())
						.build();
				Window window = pkDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				pkDialog.show();
				// The PK icon is hidden once the dialog is shown.
				ivPkIcon.setVisibility(View.GONE);
				break;
			case R.id.ll_cornucopia:
                new CornucopiaDialog.CornucopiaDialogBuilder(getBaseActivity(),FourthActivityBean.CUR_AMNAME).create().show();
				break;
			case R.id.iv_golden_dragon:
			case R.id.iv_ice_dragon:
				LogUtils.logDebug("showDragon", actUrl);
				if (!StringUtils.isEmpty(actUrl)) {
					// Adds uid and rid with '&' when actUrl already has a query string, '?'
					// otherwise. The result is stored back in actUrl.
					if (actUrl.contains("?")) {
						actUrl += "&uid=" + roomId + "&rid=" + roomId;
					} else {
						actUrl += "?uid=" + roomId + "&rid=" + roomId;
					}

					Intent mintent1 = new Intent(getBaseActivity(), HuoDongWebViewActivity.class);
					Bundle m = new Bundle();
					m.putString("url", actUrl);
					mintent1.putExtras(m);
					getBaseActivity().startActivity(mintent1);
					getBaseActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);

				}
				break;
			case R.id.icon_convention_event:
				showConventionEventPopup();
				break;
			case R.id.icon_moving_wheel:
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The top margin is in pixels, 220 px below the parent's top.
				params.setMargins(0, 220, 0, 0);

				// movingWheelUrl wins over cachedUserUrl. With neither, the overlay is hidden.
				if (movingWheelUrl != null) {
					floatWebView.setVisibility(View.VISIBLE);
					floatWebView.setLayoutParams(params);
					webLoader.loadPage(floatWebView, movingWheelUrl, roomId);
				} else if (cachedUserUrl != null) {
					floatWebView.setVisibility(View.VISIBLE);
					floatWebView.setLayoutParams(params);
					webLoader.loadPage(floatWebView, cachedUserUrl, roomId);
				} else {
					floatWebView.setVisibility(View.GONE);
				}

			}

				break;
			case R.id.icon_record_game:
			{
				// The layout params are not reset here, so the overlay keeps whatever size and
				// margin the last opener set.
				if (recordGameUrl != null) {
					floatWebView.setVisibility(View.VISIBLE);
					webLoader.loadPage(floatWebView, recordGameUrl, roomId);
				}else if ( cachedListUrl != null){
					floatWebView.setVisibility(View.VISIBLE);
					webLoader.loadPage(floatWebView, cachedListUrl, roomId);
				}else{
					floatWebView.setVisibility(View.GONE);
				}
			}
				break;
			case R.id.tv_silding_12:
				if (slidingMenu.f()){
					slidingMenu.e();
				}
				if (getBaseActivity() instanceof LiveWatchActivity){
					((LiveWatchActivity)getBaseActivity()).more(null);
				}

				Intent mintent = new Intent(getBaseActivity() , FragmentBindActivity.class);
				mintent.putExtra("resId",R.id.tag_game_center);
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mintent);
				break;
			case R.id.tv_silding_camera:
				if (slidingMenu.f()){
					slidingMenu.e();
				}
				if (callbacks != null){
					callbacks.switchCamera();
				}
				//更新UI
				if (getActivity() instanceof  LiveRoomActivity) {
					// The facing is read after switchCamera() is called, and the toast reports
					// that value.
					int mCameraFacing = ((LiveRoomActivity) getActivity()).getCameraFacing();
					if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						showToast("开启前置摄像头");
					} else {
						showToast("开启后置摄像头");
					}
				}

				break;
			case R.id.tv_sliding_filter:
				LogUtils.logInfo("LiveInFragment", "iv_live_filter onClick");
				if (callbacks != null) {
					callbacks.toggleFilter();
				}

				//更新UI
				if (getActivity() instanceof LiveRoomActivity) {
					// The beauty view's selected state is the inverse of isAudioEnabled().
					if (((LiveRoomActivity) getActivity()).isAudioEnabled()) {
						showToast("美颜开启");
						beautyView.setSelected(false);
					} else {
						showToast("美颜关闭");
						beautyView.setSelected(true);
					}
				}

				break;
			case R.id.tv_sliding_mirror:
				if (callbacks != null) {
					callbacks.onLiveStopped();
					showToast("镜面切换成功!");
				}
				break;
			case R.id.tv_silding_lighting:
				if (slidingMenu.f()){
					slidingMenu.e();
				}
				if (callbacks != null){
					callbacks.onLiveStarted();
				}

				//更新UI
				if (getActivity() instanceof  LiveRoomActivity) {
					// The flashlight view's selected state mirrors isFlashOn() after the callback.
					if (((LiveRoomActivity) getActivity()).isFlashOn()) {
						showToast("开启闪光灯");
						flashlightView.setSelected(true);
					} else {
						showToast("关闭闪光灯");
						flashlightView.setSelected(false);
					}
				}
				break;
			case R.id.tv_silding_manager:
				if (slidingMenu.f()){
					slidingMenu.e();
				}

				showOnlineUsers();
				break;
			case R.id.tv_silding_egg:
				if (slidingMenu.f()){
					slidingMenu.e();
				}

				//弹出金蛋窗口
				if (goldenEggDialog != null && goldenEggDialog.isShowing()){
					goldenEggDialog.dismiss();
				}

				// The dialog is built once and reused. Its room id comes from currentUser at first
				// creation only, so currentUser must be non-null then.
				if (goldenEggDialog == null){
					GoldenEggView view = new GoldenEggView(getBaseActivity());
					goldenEggDialog = new CenterDialog.Builder(getBaseActivity())
							.setContent(view)
							.build();
					view.setDialog(goldenEggDialog);
					view.setRoomId(currentUser.getUid());
				}
				goldenEggDialog.show();
				break;

			case R.id.tv_silding_notification:

				if (slidingMenu.f()){
					slidingMenu.e();
				}


				// The counter is cleared before the title is rebuilt, so the label reflects zero
				// unread notices.
				noticeCount = 0;
				notificationText.setText(buildNoticeTitle());
				//进入公告界面
				Intent mintent3 = new Intent(getBaseActivity() , FragmentBindActivity.class);
				mintent3.putExtra("resId",R.id.tag_studio_notice);
				mintent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mintent3);
				break;
			//魔力转盘
			case R.id.tv_silding_bewitch:

				if (slidingMenu.f()){
					slidingMenu.e();
				}
				LogUtils.logDebug("tv_silding_bewitch","list="+listUrl+"wheel="+cachedListUrl+"bool="+boolState+"anchorUrl"+anchorUrl);
				// listUrl must be non-empty to be used, while anchorUrl only needs to be non-null.
				if(listUrl!=null&&listUrl.length()!=0){
					floatWebView.setVisibility(View.VISIBLE);
					webLoader.loadPage(floatWebView, listUrl, roomId);
				}else if(anchorUrl!=null){
					floatWebView.setVisibility(View.VISIBLE);
					webLoader.loadPage(floatWebView, anchorUrl, roomId);
				}else{
					floatWebView.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_silding_soccer:

				if (slidingMenu.f()){
					slidingMenu.e();
				}
				// Full width and height, pushed 400 px down from the top.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params1.setMargins(0, 400, 0, 0);
				floatWebView.setVisibility(View.VISIBLE);
				floatWebView.setLayoutParams(params1);
				webLoader.loadPage(floatWebView, "http://www.livestream.example/activity/football/index.html", roomId);
				break;
			case R.id.iv_sliding_act_center:
				if (slidingMenu.f()){
					slidingMenu.e();
				}
				//进入活动中心界面
				Intent mintent4 = new Intent(getBaseActivity() , FragmentBindActivity.class);
				mintent4.putExtra("resId",R.id.tag_live_act_center);
				mintent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mintent4);

				break;

            case R.id.iv_pk_room_lock://房间锁定标识
                showPkDialog();
                break;

            case R.id.ll_act1_title:
                toggleQueuePopup();
				break;
            case R.id.iv_act1_follow:
				String id = roomId;
                // Falls back to the room id unless anchorInfo has a positive uid.
                if (anchorInfo != null && anchorInfo.getUid() > 0) {
					id = anchorInfo.getUid() + "";
                }
				followAnchor(id);
				break;
            case R.id.tv_act1_anchor://主播
				// Needs anchorInfo to be non-null. The nickname and head image are each written to
				// both setter pairs.
				UserInfo anchorInfoUserInfo = new UserInfo();
				anchorInfoUserInfo.setNickName(anchorInfo.getNickname());
				anchorInfoUserInfo.setNickname(anchorInfo.getNickname());
				anchorInfoUserInfo.setUid(anchorInfo.getUid() + "");
				anchorInfoUserInfo.setLivimage(anchorInfo.getHeadimg());
				anchorInfoUserInfo.setHeadimage(anchorInfo.getHeadimg());
				showUserCard(anchorInfoUserInfo);
                break;

            case R.id.iv_pk_logo:
				Intent mintent5 = new Intent(getBaseActivity(), HuoDongWebViewActivity.class);
				Bundle n = new Bundle();
				n.putString("url", "http://www.livestream.example/activity/pkGame/index.html");
				mintent5.putExtras(n);
				startActivity(mintent5);
				getBaseActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
                break;
            case R.id.tv_pk_nickname_right:
				UserInfo pkuserInfo = new UserInfo();
				pkuserInfo.setNickName(pkRightNickname);
				pkuserInfo.setNickname(pkRightNickname);
				pkuserInfo.setUid(anchorUid);
				showUserCard(pkuserInfo);
                break;
            case R.id.iv_pk_follow_right:
				followAnchor(anchorUid);
                break;
            case R.id.iv_pk_mute:
                if (null != countDownListener) {
                    // The callback gets the new muted state before the flag flips. The icon then
                    // follows the flipped flag.
                    countDownListener.onPkStatusChanged(!isRightMuted);
                    isRightMuted = !isRightMuted;
                    if (!isRightMuted) {
                        ivMuteRight.setImageResource(R.mipmap.ic_unmute_pk_right);
                    } else {
                        ivMuteRight.setImageResource(R.mipmap.ic_mute_pk_right);
                    }
                }
                break;
			case R.id.btnOK:
				String msg = customEditText.getText().toString();
				LogUtils.logInfo("pig_cus_num","btn ok click : " + msg);
				// Custom counts apply only in mode 1. Empty input counts as 1.
				if (cusCountMode == 1){
					try {
						if (StringUtils.isEmpty(msg)){
							msg = "1";
						}

						// This runs before the parse. If the text is not a valid int, the input is
						// already toggled and the catch then hides the custom input row.
						toggleGiftInput(1);
						giftDialogStatus.setCusCount(Integer.valueOf(msg));

						showGiftDialog(currentUser);
					}catch (Exception e){
						customInputLayout.setVisibility(View.GONE);
						if (AppConfig.DEBUG){
							e.printStackTrace();
						}
					}

				}
				break;
			default:
				break;
		}
	}


	static class SortComparator implements Comparator{


		@Override
		public int compare(Object lhs, Object rhs) {
			UserInfo left = (UserInfo)lhs;
			UserInfo right = (UserInfo)rhs;
			// Sorts descending by getSort().
			return  right.getSort() - left.getSort();
		}
	}

	static class InRoomComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			UserInfo left = (UserInfo)lhs;
			UserInfo right = (UserInfo)rhs;
			//1. 是否在房间
			if (left.getInRoom() != right.getInRoom()){
				return  right.getInRoom() - left.getInRoom();
			}else{
				// Ties on inRoom are broken by guardIcon read as an integer, highest first. A
				// guardIcon that is not a number throws NumberFormatException out of the sort.
				return  Integer.parseInt(right.getGuardIcon()) - Integer.parseInt(left.getGuardIcon());
			}

		}
	}

	class CountdownRunnable implements Runnable{

		@Override
		public void run() {
			// The loop ends when countdownRunning is cleared, countHandler becomes null, or
			// countdown drops below zero. It posts message 1 about every 100 ms, so a countdown of
			// 30 gives 31 ticks, roughly 3.1 s, and then message 2.
			while (countdownRunning && countdown >= 0 && countHandler != null){
				countHandler.sendEmptyMessage(1);

				try {
					Thread.sleep(100);
					// countdown only drops after a full sleep. An interrupted sleep leaves it
					// unchanged, so that tick is repeated.
					countdown--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (countdown < 0){
					countdownRunning = false;
					countHandler.sendEmptyMessage(2);//倒计时结束
				}
			}
		}
	}
}
