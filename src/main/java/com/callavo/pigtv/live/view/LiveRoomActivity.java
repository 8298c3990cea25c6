/*
 * Runs the broadcaster side of a live room: it shows the start fragment, registers with the
 * ClientHolder event bus and opens a camera preview in CaptureStreamView. A LiveStartRsp event
 * calls startPushing, and the first onPushStarted swaps in LiveInFragment, joins the IM room,
 * starts the heartbeat and plays a countdown. Push failures are retried through repushHandler up
 * to maxRetryCount times. The paused and repushPending flags decide whether a push starts now or
 * waits for onResume. Stop events, error messages and push exhaustion share one teardown:
 * stopPushing, leave the IM room and finish, sometimes opening LiveFinishActivity with
 * LiveRequest's totals.
 */
package com.callavo.pigtv.live.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.LiveServerInfo;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.LiveAskInvite;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.HomeWatcher;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveCounter;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.event.LiveTag;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.qiniu.CaptureStreamView;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.RouletteRequset;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;

import java.util.ArrayList;

import pig.base.LifeCyclePacket;

public class LiveRoomActivity extends BaseActivity implements AndroidFragmentApplication.Callbacks,
		HomeWatcher.OnHomePressListener, LiveStartFragment.LiveActionListener {

	private final String TAG = LiveRoomActivity.class.getSimpleName();

	/**
	 * Upper bound on push retries; pushRetryCount is reset to it on every successful push and
	 * counts down on each failure while not paused.
	 */
	private final int maxRetryCount = 5;

	TextView countDownView;
	TextView waterIdView;
	TextView waterTimeView;
	SimpleDraweeView waterLogoView;

	/**
	 * Flipped between 1 and 0 by switchCamera and only read back through getCameraFacing.
	 */
	int cameraFacing = 1;

	/**
	 * Set true by onPushStarted and false on push failure or teardown; repushHandler uses it to
	 * choose between re-pushing a running stream and starting a stopped one.
	 */
	boolean pushing = false;

	private LiveStartFragment startFragment = new LiveStartFragment();
	private LiveInFragment liveInFragment;
	private HeartbeatHandler heartbeatHandler = new HeartbeatHandler();

	/**
	 * Becomes true on the first successful push, after which closeLive asks for confirmation
	 * instead of finishing at once.
	 */
	private boolean isLived = false;
	/**
	 * audioEnabled is flipped by toggleFilter and passed to setBeautyEnabled, flashOn stores what
	 * toggleTorch returns, mirrorEnabled is flipped by onLiveStopped, and beautyOn tracks the mute
	 * state set in onCloseLive.
	 */
	private boolean audioEnabled = true;
	private boolean flashOn = false;
	private boolean mirrorEnabled = false;
	private boolean beautyOn = false;
	private boolean isStopped = false;
	/**
	 * Carries the delayed link re-invite; onDestroy sets it to null, so code posting to it checks
	 * for null first.
	 */
	private Handler mainHandler = new Handler();

	private CaptureStreamView captureStreamView;

	Animation countDownAnimation;
	/**
	 * Decremented before each display, so starting at 3 shows 2, then 1, then hides the view.
	 */
	int countdownSeconds = 3;

	private String[] pingServers;
	/**
	 * Index of the next server to ping; it only ever increases, so each server in a list is pinged
	 * at most once, and a new list continues from the old index.
	 */
	private int pingIndex = 0;

	private final int roleOwner = 1;
	private final int roleGuest = 2;

	private boolean paused = false;

	/**
	 * While true, startPushing does nothing. It is set when a push is requested while paused, or
	 * by LiveEvent.LIVE_SHARE_STARTED, and onResume clears it before scheduling MSG_REPUSH.
	 */
	private boolean repushPending = false;

	private boolean isFirstStart = true;
	private boolean isRoomOwner = true;
	/**
	 * Default push address built from the uid when the activity is constructed; onServerInfo
	 * replaces it when the server sends a domain.
	 */
	private String pushUrl = "rtmp://pili-publish.livestream.example:1935/live/"
			+ UserSession.uid;
	private String roomToken = ""; // 七牛房间token
	private String roomId = UserSession.uid; // 房间id，就用用户id
	SlidingMenu slidingMenu;

	/**
	 * Set to 1 by onHomePressed, then read and reset to 0 by onStart, so fbSwitch(2) is sent once
	 * per return.
	 */
	byte homePressedState;

	/**
	 * Because a success restores it to maxRetryCount, the retry budget applies to each run of
	 * consecutive failures rather than to the whole session.
	 */
	private int pushRetryCount = maxRetryCount;// 当推流失败时的重试次数
	private ArrayList<UserInfo> managers = new ArrayList<UserInfo>();;
	private HomeWatcher orientationListener;
	
	@Override
	protected void onContentViewReady() {
		// Keeps the screen on for the whole broadcast.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onContentViewReady();
		closeButton = (ImageView) findViewById(R.id.btnClose);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_live_room;
	}

	/**
	 * replace removes whatever fragment is in R.id.content, so showing LiveInFragment removes the
	 * start fragment; the tag is the fragment class's simple name.
	 */
	private void showFragment(Fragment f) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, f, f.getClass().getSimpleName());
		transaction.commit();
	}

	@Override
	protected void initPageData(Bundle savedInstanceState) {
		LiveRequest.getLiveInfo();
	}

	ImageView closeButton;

	private IdentityDialog.Builder dialog = null;

	/**
	 * Once live, a confirmation dialog is shown; OK stops pushing, asks the server to stop the
	 * live, clears red bags and quits the socket thread, but does not call finish itself. The
	 * activity ends when a stop event such as LIVE_STOPPED arrives. Before going live, it stops
	 * pushing and finishes directly.
	 */
	public void closeLive(View view) {
		if (isLived) {
			dialog = new IdentityDialog.Builder(getActivity());
			dialog.setMessage("确定结束直播?");
			dialog.setOkButton(getResources().getString(R.string.Ensure),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							stopPushing();
							LiveRequest.liveStop();
							RedBagManager.clear();
							((PigTvApp) getApplicationContext())
									.getSocketThread().quit();
						}
					});
			dialog.setCancelButton(
					getResources().getString(R.string.Cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			dialog.build();
			dialog.show();
		} else {
			stopPushing();
			finish();
		}
	}

	private PointF touchStart = new PointF();

	/**
	 * Records the x position on ACTION_DOWN and logs the horizontal distance on ACTION_UP;
	 * returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart.x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			LogUtils.logInfo(
					"sliding",
					"liveinfragment : "
							+ (liveInFragment == null ? "null" : liveInFragment.isHidden())
							+ "===distance : "
							+ (event.getX() - touchStart.x));
			if (event.getX() - touchStart.x < -100 && liveInFragment != null
					&& !liveInFragment.isHidden()) {
			}
			break;
		default:
			break;
		}
		return false;
	}

	public void autoFocus(View view) {
		autoFocus();
	}

	@Override
	public void exit() {
	}

	@Override
	public void onHomePressed() {
		LogUtils.logInfo(this, "onHomePressed");
		LiveRequest.fbSwitch(1);
		homePressedState = 1;
	}

	@Override
	public void onRecentAppsPressed() {
		LogUtils.logInfo(this, "onHomeLongPressed");
	}

	@Override
	public void switchCamera() {
		// Toggles 1 to 0 and 0 to 1, and updates the stored value even when the capture view is
		// null.
		cameraFacing = 1 == cameraFacing ? 0 : 1;
		if (captureStreamView != null) {
			captureStreamView.switchCamera();
		}
	}

	@Override
	public void toggleFilter() {
		if (captureStreamView != null) {
			// The flag is flipped only when the capture view exists, so it stays in step with the
			// value last passed to the view.
			audioEnabled = !audioEnabled;
			captureStreamView.setBeautyEnabled(audioEnabled);
		}
	}

	@Override
	public void onLiveStarted() {
		if (captureStreamView != null) {
			// The view returns the new torch state, which is stored and passed back on the next
			// call.
			flashOn = captureStreamView.toggleTorch(flashOn);
		}
	}

	@Override
	public void onLiveStopped() {
		if (captureStreamView != null) {
			// Also called once from initCaptureStream right after the preview starts, so that
			// first call turns mirroring on (false to true).
			mirrorEnabled = !mirrorEnabled;
			captureStreamView.setMirror(mirrorEnabled);
		}
	}
	
	@Override
	public void onCloseLive() {
		if (captureStreamView != null) {
			// beautyOn is flipped only when setMute reports success. For example, with beautyOn
			// false, setMute(true) is called, and only a true return makes beautyOn true; a failed
			// call leaves the stored state unchanged.
			if(captureStreamView.setMute(!beautyOn)){
				beautyOn = beautyOn?false:true;
			}
		}
	}

	private boolean isMirror() {
		return mirrorEnabled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		isFirstStart = true;
		
		// The room is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		countDownView = (TextView) findViewById(R.id.tvCountDown);

		waterIdView = (TextView) findViewById(R.id.tvWaterId);
		waterTimeView = (TextView) findViewById(R.id.tvWaterTime);
		waterTimeView = (TextView) findViewById(R.id.tvWaterTime);
		waterLogoView = (SimpleDraweeView) findViewById(R.id.sdvWaterLogo);
		// Watermark overlays: the user id, today's date as yyyy-MM-dd, and a logo image.
		waterIdView.setText("ID:" + UserSession.uid);
		waterTimeView.setText(DateUtils.formatDate(
				System.currentTimeMillis(), "yyyy-MM-dd"));
		waterLogoView
				.setImageURI("http://static.livestream.example/public/webImg/live/sj_xz.png");

		slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu_layout);
		// Side-menu swipe gestures are disabled inside the room.
		slidingMenu.setSlidingEnabled(false);

		showFragment(startFragment);

		// Registration lets the @Subscribe methods below receive bus events; onDestroy
		// unregisters.
		ClientHolder.getClient().register(this);

		// Starts the camera preview and installs the push and conference listeners.
		initCaptureStream();
		
	}

	@Override
	protected void onDestroy() {
		// All three handlers are cleared before super.onDestroy, so no pending heartbeat, re-push
		// or delayed unmute runs after teardown; the delayed unmute runnables live on
		// repushHandler and are removed with it.
		if( mainHandler != null ){
			mainHandler.removeCallbacksAndMessages(null);
		}
		mainHandler = null;
		
		if( repushHandler != null ){
			repushHandler.removeCallbacksAndMessages(null);
		}
		repushHandler = null;
		heartbeatHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
		Log.e("pig_test", "onDestroy");

		if( captureStreamView != null ){
		    captureStreamView.destroy();	
		}
		
		// Records when the live room was last closed.
		AppConfig.lastOpenLiveTime = System.currentTimeMillis();

		ClientHolder.getClient().unregister(this);

		ShareConfig.getInstance().release();
		QqShareHelper.getInstance().release();

		LoginManager.getInstance().release();
	}

	@Override
	protected void onResume() {
		LogUtils.logInfo2("pig_test", "onResume");
		super.onResume();
		isStopped = false;																

		// A new HomeWatcher is created on every resume and stopped in onPause, so home presses are
		// only reported while the room is in front.
		orientationListener = new HomeWatcher(this);
		orientationListener.setOnHomePressListener(this);
		orientationListener.startWatch();
		
		paused = false;

		if (captureStreamView != null) {
			captureStreamView.resume();
			captureStreamView.setMute(false);
			
			// Any pending retry is dropped, and MSG_PLAYER_REPUSH is scheduled one second later;
			// it re-pushes only if a push was already running.
			repushHandler.removeCallbacksAndMessages(null);
			repushHandler.sendEmptyMessageDelayed(MSG_PLAYER_REPUSH, 1000);

			// A push deferred while paused, or after a share, replaces that message with
			// MSG_REPUSH. repushPending is cleared first, so startPushing is no longer blocked
			// when the message runs.
			if (repushPending) {
				repushPending = false;
				
				repushHandler.removeCallbacksAndMessages(null);
				repushHandler.sendEmptyMessageDelayed(MSG_REPUSH, 1000);
			}
		}
	}

	@Override
	protected void onPause() {
		LogUtils.logInfo2("pig_test", "onPause");
		super.onPause();
		
		// Relies on onResume having created orientationListener.
		orientationListener.setOnHomePressListener(null);
		orientationListener.stopWatch();

		// While paused, startPushing only defers and push failures neither count down nor schedule
		// a retry.
		paused = true;

		if (captureStreamView != null) {
			captureStreamView.pause();
		}
	}

	private final static int MSG_REPUSH = 2;
	private final static int MSG_PLAYER_REPUSH = 1;

	/**
	 * Created with the activity on the main thread, so both re-push messages and the posted unmute
	 * runnables run there.
	 */
	private Handler repushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PLAYER_REPUSH: {
				if (pushing) {
					LogUtils.logInfo("pig_push", "MSG_PLAYER_REPUSH");
					startPushing();
				}
			}
				break;
			case MSG_REPUSH: {
				if (!pushing && !paused) {
					LogUtils.logInfo("pig_push", "MSG_REPUSH");
					startPushing();
				}
			}
				break;
			}
		}
	};

	@Subscribe
	public void onStatusEvent(LiveCounter event) {
		// A count of 2 mutes at once; any other count unmutes 50 seconds later. For example, a
		// count of 1 calls setMute(false) after 50 000 ms.
		if (event.getCount() == 2) {
			if (captureStreamView != null) {
				captureStreamView.setMute(true);
			}

		} else if (event.getCount() == 0) {
			if (captureStreamView != null) {
				repushHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						captureStreamView.setMute(false);
					}
				}, 50 * 1000);
			}
		} else {
			if (captureStreamView != null) {
				repushHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						captureStreamView.setMute(false);
					}
				}, 50 * 1000);
			}
		}
	}

	/**
	 * LIVE_STOPPED and LIVE_STOP_FAILED end the live and open LiveFinishActivity. ROLE_CHANGED
	 * and HEARTBEAT_FAILED end it with a toast only. LIVE_SHARE_STARTED only defers the next push
	 * to onResume.
	 */
	@Subscribe
	public void onMessageEvent(LiveEvent event) {
		switch (event.type) {
		case LiveEvent.LIVE_SHARE_STARTED:
			repushPending = true;
			break;
		case LiveEvent.LIVE_STOPPED:
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();

			Intent intent = new Intent(getBaseContext(),
					LiveFinishActivity.class);
			intent.putExtra("creditTotal", LiveRequest.creditTotal);
			intent.putExtra("roomlikes", LiveRequest.roomlikes);
			intent.putExtra("timeslong", LiveRequest.timeslong);
			intent.putExtra("persontimes", LiveRequest.persontimes);
			startActivity(intent);

			finish();
			break;
		case LiveEvent.LIVE_STOP_FAILED:
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();

			Intent intent2 = new Intent(getBaseContext(),
					LiveFinishActivity.class);
			intent2.putExtra("creditTotal", LiveRequest.creditTotal);
			intent2.putExtra("roomlikes", LiveRequest.roomlikes);
			intent2.putExtra("timeslong", LiveRequest.timeslong);
			intent2.putExtra("persontimes", LiveRequest.persontimes);
			startActivity(intent2);

			finish();
			break;

		case LiveEvent.ROLE_CHANGED:
			showToast(getString(R.string.role_changed));
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();
			break;

		case LiveEvent.HEARTBEAT_FAILED:// 心跳失败
			showToast(getString(R.string.live_heartbeat_fail));
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();
			break;
		}
	}

	/**
	 * 直播流状态信息
	 * 
	 * @param event
	 */
	@Subscribe
	public void onLiveStartRsp(LiveRequest.LiveStartRsp event) {
		// The push starts on the live-start response. managers is read when the first push
		// succeeds and is handed to LiveInFragment as an argument.
		startPushing();
		UserSession.mobile = String.valueOf(event.getData().getRq());
		managers = event.getData().getList();
	}

	/**
	 * Trace from 3: the count drops to 2, and after one second "2" is shown with a 300 ms scale.
	 * The animation's end schedules CountdownHandler 700 ms later, which drops the count to 1 and
	 * replays. The next end drops it to 0 and hides the view.
	 */
	private void startCountdown() {
		if (--countdownSeconds <= 0) {
			countDownView.setVisibility(View.GONE);
		} else {
			countDownAnimation = new ScaleAnimation(0f, 1.2f, 0f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			final CountdownHandler countdownHandler = new CountdownHandler();
			countDownAnimation.setDuration(300);
			countDownAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					countdownHandler.sendEmptyMessageDelayed(0, 700);
				}
			});

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					countDownView.setVisibility(View.VISIBLE);
					countDownView.setText("" + countdownSeconds);
					countDownView.startAnimation(countDownAnimation);
				}
			}, 1000);
		}
	}

	/**
	 * Reuses countDownAnimation, whose listener keeps posting to the same handler instance until
	 * the count reaches zero.
	 */
	private class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (--countdownSeconds <= 0) {
				countDownView.setVisibility(View.GONE);
			} else {
				countDownView.setText("" + countdownSeconds);
				countDownView.startAnimation(countDownAnimation);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.logInfo2("pig_test", "live room onstart");
		// Reports the return from a home press only if onHomePressed ran before.
		if (1 == homePressedState) {
			LiveRequest.fbSwitch(2);
		}
		homePressedState = 0;
	}

	@Override
	protected void onStop() {
		LogUtils.logInfo2("pig_test", "live room onstop");
		super.onStop();
	}

	private final class HeartbeatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each heartbeat reschedules itself 20 seconds later, so the loop runs until onDestroy
			// removes its messages; the first message is sent 10 seconds after going live.
			LiveRequest.liveHeatbeat();

			sendEmptyMessageDelayed(0, 20000);
		}
	}

	@Subscribe
	public void onServerInfo(LiveServerInfo event) {
		// Each value is replaced only when the event carries a non-empty one. For example, domain
		// "d" and key "k" give pushUrl "d/<uid>?key=k", while an empty domain keeps the previous
		// address.
		if (event != null) {
			if (!StringUtils.isEmpty(event.domain)) {
				pushUrl = event.domain + "/" + UserSession.uid + "?key"
						+ "=" + event.key;
			}

			if (!StringUtils.isEmpty(event.roomToken)) {
				roomToken = event.roomToken;
			}

			LogUtils.logInfo("Live", "qnRoomToken:" + roomToken
					+ "===pushDomainQiniu:" + pushUrl);
		}
	}

	@Subscribe
	public void onPingServers(String[] pingServers) {
		this.pingServers = pingServers;
		if (pingServers != null && pingServers.length > 0
				&& pingIndex < pingServers.length) {
			LiveRequest.ping(pingServers[pingIndex]);
			++pingIndex;
		}
	}

	@Subscribe
	public void onPingEvent(LiveTag event) {
		// When flagged is false, the next untried server is pinged; when it is true, the chain
		// stops here.
		if (!event.flagged) {
			if (pingIndex < pingServers.length) {
				LiveRequest.ping(pingServers[pingIndex]);
				++pingIndex;
			}
		}
	}

	@Subscribe
	public void onErrorEvent(LiveMsg event) {
		// 14 and 15 mean a role change, ROOM_CLOSED_BY_MANAGER a close by a manager and
		// DUPLICATE_LOGIN a duplicate login. All end the live without the finish screen.
		if (event.getMsgType() == 14 || event.getMsgType() == 15) {
			showToast(getString(R.string.role_changed));
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();
		} else if (event.getMsgType() == LiveMsg.ROOM_CLOSED_BY_MANAGER) {
			showToast(getString(R.string.manager_close_room));
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();
		} else if (event.getMsgType() == LiveMsg.DUPLICATE_LOGIN) {// 重复登录
			showToast(getString(R.string.live_failed_duplicate_login));
			isStopped = true;
			mainHandler.removeMessages(0);

			pushing = false;
			stopPushing();

			ImConnection2.getInstance().leaveRoom(
					UserSession.cometCid);

			finish();

		}
	}

	@Subscribe
	public void onErrorEventNoop(LiveMsg event) {
		switch (event.getMsgType()) {
		}
	}

	/**
	 * Sets isStopped, stops both the push and any conference, and closes the roulette even when
	 * the view is null. It does not reset pushing, so callers clear that themselves.
	 */
	public void stopPushing() {
		LogUtils.logInfo("Live", "stop all");
		isStopped = true;

		LogUtils.logInfo("pig_pusher", "stop all");
		if (captureStreamView != null) {
			captureStreamView.stopPushStreaming();
			captureStreamView.stopConference();
		}

		RouletteRequset.closeRoulette();
	}

	public void startPushing() {
		LogUtils.logInfo2("pig_pusher", "start push===pushDomainQiniu:" + pushUrl);

		// Does nothing without a capture view or while repushPending is set; while paused, it only
		// sets repushPending so onResume schedules the push, and any further calls while paused
		// are ignored.
		if (null != captureStreamView && !repushPending) {
			if (paused) {
				LogUtils
						.logInfo2("pig_pusher", "start push===no start, activity pause");
				repushPending = true;
			} else {
				LogUtils.logInfo2("pig_pusher", "start push===real start");
				captureStreamView.startPushStreaming(pushUrl);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.logInfo(this, "requestCode : " + requestCode
				+ " resultCode: " + resultCode);
		// Only these two request codes are forwarded to QqShareHelper.
		if (requestCode == 10103
				|| requestCode == 10104) {
			QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		LogUtils.logInfo(this, "isLived is " + isLived + " ==== ");
		// Back always goes through closeLive, so once live it asks for confirmation instead of
		// leaving.
		closeLive(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home key sends the same fbSwitch(1) as onHomePressed; every key still falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			LiveRequest.fbSwitch(1);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			LogUtils.logInfo(this, "menu");
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.logInfo(this, "KEYCODE_BACK");
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean shouldConfirmExit() {
		return false;
	}

	public boolean isAudioEnabled() {
		return audioEnabled;
	}

	public int getCameraFacing() {
		return cameraFacing;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	private void autoFocus() {

	}

	@Subscribe
	public void onCloseCode(Integer code) {
		// Only code 4 starts the close flow; other values are ignored.
		if (code == 4) {
			closeLive(null);
		}
	}

	@Override
	public void dispatchPacket(LifeCyclePacket pkt) {
		super.dispatchPacket(pkt);
		// Any packet delivered here is followed by the back-press close flow.
		onBackPressed();
	}

	@Subscribe
	public void onBooleanEvent(Boolean isShow) {
		if (isShow) {

		}
	}

	private void initCaptureStream() {
		// The SDK is initialised before the view is looked up and its preview started; isRoomOwner
		// defaults to true when the extra is absent.
		CaptureStreamView.initSdk();

		captureStreamView = (CaptureStreamView) findViewById(R.id.captureStreamView);

		isRoomOwner = getIntent().getBooleanExtra("isRoomOwner", true);
		captureStreamView.startPreview(isRoomOwner);
		onLiveStopped();

		captureStreamView.setPushStatusListener(new CaptureStreamView.PushStatusListener() {
			@Override
			public void onPushStarted() {
				// pushing is set on every start, including retries, while the block below runs
				// only on the first start of this activity.
				pushing = true;

				if (isFirstStart) {
					isFirstStart = false;
					liveInFragment = new LiveInFragment();

					Bundle args = new Bundle();
					args.putBoolean("isRecord", true);
					args.putSerializable("managers", managers);
					liveInFragment.setArguments(args);

					showFragment(liveInFragment);

					ImConnection2.getInstance().joinRoom(
							UserSession.cometCid);

					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

					// The first heartbeat goes out 10 seconds after going live, then every 20
					// seconds.
					heartbeatHandler.sendEmptyMessageDelayed(0, 10000);
					isLived = true;

					startCountdown();
				}

				pushRetryCount = maxRetryCount;
			}

			@Override
			public void onPushFailed() {
				// LIVE_START_FAILED is posted on every failure, even when a retry follows.
				ClientHolder.getClient().post(
						new LiveEvent(LiveEvent.LIVE_START_FAILED));

				// 重推次数是0，退出
				if (pushRetryCount > 0) {
					if (!paused) {
						pushRetryCount--;
						pushing = false;
						repushHandler.removeCallbacksAndMessages(null);
						repushHandler.sendEmptyMessageDelayed(MSG_REPUSH,
								10 * 1000);
					}
				} else {
					showToast("推流连接失败,请重试");
					isStopped = true;
					mainHandler.removeMessages(0);

					pushing = false;
					stopPushing();

					ImConnection2.getInstance().leaveRoom(
							UserSession.cometCid);

					finish();

					Intent intent = new Intent(getBaseContext(),
							LiveFinishActivity.class);
					intent.putExtra("creditTotal", LiveRequest.creditTotal);
					intent.putExtra("roomlikes", LiveRequest.roomlikes);
					intent.putExtra("timeslong", LiveRequest.timeslong);
					intent.putExtra("persontimes", LiveRequest.persontimes);
					startActivity(intent);

					finish();
				}
			}

			@Override
			public void onPushStopped() {

			}

			@Override
			public void onPushError() {

			}
		});

		captureStreamView
				.setConferenceStatusListener(new CaptureStreamView.ConferenceStatusListener() {

					@Override
					public void onConferenceStarted() {

					}

					@Override
					public void onConferenceFailed() {
						// Clears the linking flag and, if a target uid is known, sends
						// liveAskInvite with 0 three seconds later; after onDestroy, mainHandler
						// is null and the invite is skipped.
						LiveLinkView.isLinking = false;
						final String targetUid = LiveLinkView.getTargetUid();
						LogUtils.logInfo("pig_test", "live room targetuid : "
								+ targetUid);
						if (!StringUtils.isEmpty(targetUid)
								&& mainHandler != null) {
							mainHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									LiveRequest.liveAskInvite(targetUid, 0);
								}
							}, 3000);
						}
					}

					@Override
					public void onConferenceEnded() {
						// Clears the linking flag and stops the conference on the capture view.
						LiveLinkView.isLinking = false;
						captureStreamView.stopConference();
					}

					@Override
					public void onConferenceSuspended() {

					}
				});
	}

	/**
	 * 
	 * <p>
	 * 同意连麦
	 * </p>
	 * 
	 * @param event
	 */
	@Subscribe
	public void onLiveAskInvite(LiveAskInvite event) {
		LogUtils.logInfo("pig_live_link", "主播端接收到同意连麦请求 : "
				+ (event == null ? "null" : event.toString()));
		LogUtils.logInfo("pig_live_link", "主播端接收到同意连麦请求 : uid : "
				+ UserSession.uid + "===roomId : " + roomId
				+ "===qnRoomToken : " + roomToken);
		// A null event or any isJoin other than 1 clears the linking flag. isJoin 1 starts a
		// conference with the uid, roomId (also the uid) and the roomToken set by onServerInfo,
		// which is empty if no token has arrived.
		if (event == null) {
			LiveLinkView.isLinking = false;
		} else {
			if (event.getIsJoin() == 1)
				captureStreamView.startConference(UserSession.uid,
						roomId, roomToken);
			else
				LiveLinkView.isLinking = false;
		}

	}

}
