/*
 * Plays a live room's stream for a viewer and hosts the room overlay fragment over it, reacting to
 * event-bus messages while the room is open. onContentViewReady binds views and attaches the main
 * and second players, then initPageData turns intent extras into anchorId and a pull URL, starts
 * playback and schedules the fragment swap and room entry on roomHandler. Bus subscribers rewrite
 * rtmpUrl (DNS, network, anchor leave/back), switch rooms, split the screen for a PK opponent or
 * replace the main player with a conference capture view. anchorId, rtmpUrl, defaultRtmpUrl,
 * captureActive and the handlers are shared by all these paths. Exit runs through more():
 * leaveRoom, releaseResources, then finish.
 */
package com.callavo.pigtv.live.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvotro.commonlib.client.ClientHolder;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.LiveAskInvite;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.error.ApiException;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.StreamUrlUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.callback.PkCallback;
import com.callavo.pigtv.live.chat.RoomRetryManager;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.VideoPlayer;
import com.callavo.pigtv.live.widget.qiniu.CaptureStreamView;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;

import pig.base.LifeCyclePacket;

public class LiveWatchActivity extends BaseActivity implements AndroidFragmentApplication.Callbacks, PkCallback {
	/**
	 * Static and mutable; it only gates the live-URL log in initPageData and the result log in
	 * onActivityResult.
	 */
	private static boolean DEBUG = true;

	private static final String LOG_TAG = LiveWatchActivity.class.getSimpleName();


	/**
	 * 断开链接重新连接时间
	 */
	private final long reconnectDelay = 60 * 1000L;

	/**
	 * playerHandler handles SHOW_LOADING, HIDE_LOADING and LINK_START in its switch; roomHandler
	 * handles CHANGE_ROOM.
	 */
	private static final int MSG_SHOW_LOADING = 1;
	private static final int MSG_HIDE_LOADING = 2;
	private static final int MSG_SHOW_2ND_PLAYER = 3;
	private static final int MSG_HIDE_2ND_PLAYER = 4;
	private static final int MSG_RESERVED= 6;
	private static final int MSG_CHANGE_ROOM = 7;
	private static final int MSG_LINK_START = 8;

	View rootContainer;
	ImageView blurAnim;
	ImageView closeButton;
	SimpleDraweeView blurBg;
	SimpleDraweeView waterLogo;
	TextView loadingText;
	TextView waterIdText;
	TextView waterTimeText;
	RelativeLayout loadingLayout;
	
	/**
	 * Created once with the activity and reused across room changes; each CHANGE_ROOM message
	 * gives it new arguments and puts it back into R.id.content.
	 */
	private LiveInFragment liveInFragment = new LiveInFragment();

	SlidingMenu slidingMenu;

	/**
	 * Taken from the application rather than created here, and set to null in releaseResources, so
	 * later callbacks check it for null before use.
	 */
	private VideoPlayer player;

	private String anchorId;
	private String liveImage;
	private PopupWindow exitPopup;


	@Override
	protected void onContentViewReady() {
		super.onContentViewReady();

		loadingLayout = (RelativeLayout)findViewById(R.id.loading_video);

		waterIdText = (TextView)findViewById(R.id.tvWaterId);
		waterTimeText =  (TextView)findViewById(R.id.tvWaterTime);
		waterLogo = (SimpleDraweeView)findViewById(R.id.sdvWaterLogo);

		blurAnim = (ImageView)findViewById(R.id.blur_anim);
		closeButton = (ImageView)findViewById(R.id.btnClose);
		blurBg = (SimpleDraweeView)findViewById(R.id.blur_bg);
		loadingText = (TextView)findViewById(R.id.tv_loading);
		rootContainer = findViewById(R.id.rootContainer);
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu_layout);

		// The close button goes straight to the full exit path, without the confirmation dialog
		// the back key shows.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more(null);
			}
		});

		// The player is always attached with false here; the landscape flag read on the next line
		// only sets the requested screen orientation.
		initPlayer(false);

		landscape = getIntent().getBooleanExtra("orientation", false);
		setRequestedOrientation(landscape? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initSecondPlayer();

		waterLogo.setImageURI("http://static.live-video.example/public/webImg/live/sj_xz.png");
	}
	
	/**
	 * Attaches the application's player into fl_video and undoes earlier state: the texture view
	 * is made visible again (stopConference and the conference start hide or show it) and the
	 * user-stopped flag is cleared so the replay paths are not skipped. playerHandler receives its
	 * UI messages, and the current display metrics are passed on for sizing.
	 */
	private void initPlayer(boolean landscape) {
		FrameLayout container = (FrameLayout)findViewById(R.id.fl_video);
		player = PigTvApp.getVideoPlayer(landscape);
		player.attachToContainer(container);
		player.getVideoView().getTextureView().setVisibility(View.VISIBLE);
		player.setUserStopped(false);
		player.setUiHandler(playerHandler);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		player.setDisplayMetrics(outMetrics);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("QPlayer", "Actvity onStart");
	}
	
	/**
	 * The capture view is resumed only while a conference is running; otherwise it stays as
	 * stopConference left it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(captureStreamView != null && captureActive) {
			captureStreamView.resume();
		}
		paused = false;
	}

	/**
	 * Mirrors onResume; the paused flag is kept for the activity but is not read by the code
	 * shown.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("QPlayer", "onPause");
		if(captureStreamView != null && captureActive) {
			captureStreamView.pause();
		}
		paused = true;
	}

	/**
	 * more() already calls releaseResources before finish, so this can be a second run: player and
	 * handlers are null by then and those steps are skipped.
	 */
	@Override
	protected void onDestroy() {
		releaseResources();

		ClientHolder.getClient().unregister(this);
		super.onDestroy();
	}

	/**
	 * Teardown in a fixed order. The player is destroyed and marked user-stopped before the field
	 * is nulled, then every handler's pending messages and runnables are dropped so no delayed
	 * replay, reconnect or conference start fires after exit.
	 */
	private void releaseResources() {
		((PigTvApp)getApplicationContext()).getSocketThread().quit();


		if (player != null) {
			player.destroy();
			// resetPlayback must run before player is set to null, or its setUserStopped call
			// would be skipped.
			resetPlayback();
			player = null;
		}
		if (videoView2nd != null) {
			videoView2nd.stopPlayback();
			videoView2nd = null;
		}

		if (playerHandler != null) {
			playerHandler.removeCallbacksAndMessages(null);
			playerHandler = null;
		}
		if(heartbeatHandler != null) {
			heartbeatHandler.removeCallbacksAndMessages(null);
			heartbeatHandler = null;
		}
		if(roomHandler != null) {
			roomHandler.removeCallbacksAndMessages(null);
			roomHandler = null;
		}

		// Runs after playerHandler is nulled, so stopConference schedules no replay, and before
		// captureStreamView.destroy, which it still needs.
		stopConference();

		DialogManager.dismissDialogs();

		ShareConfig.getInstance().release();

		QqShareHelper.getInstance().release();

		LoginManager.getInstance().release();

		if(captureStreamView != null) {
			captureStreamView.destroy();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_live_watch;
	}

	/**
	 * Shows loading while the player is idle, parses the intent (which also queues the delayed
	 * room entry), records the room as current, stamps the watermark with the anchor ID and
	 * today's date, then chooses the pull URL and plays it.
	 */
	@Override
	protected void initPageData(Bundle savedInstanceState) {
		if (player != null && !player.isPlaying()) {
			playerHandler.sendEmptyMessage(MSG_SHOW_LOADING);
		}

		parseIntent();
		
		RoomRetryManager.getInstance().postStreamStart();

		UserSession.currentRoomId = anchorId;
		waterIdText.setText("ID:" + anchorId);
		waterTimeText.setText(DateUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"));
		if (DEBUG) {
			LogUtils.logInfo("Live", "live url:" + rtmpUrl);
		}
		if (rtmpUrl.contains("live-video.example") && !rtmpUrl.contains("third=1")) {
			if (!TextUtils.isEmpty(AppConfig.liveDnsHost)) {
				rtmpUrl = "http://" + AppConfig.liveDnsHost + "/live/"+ anchorId +".flv?wsHost=videodownws.live-video.example";
				playUrl(rtmpUrl);
				LogUtils.logInfo("pig_player", "===initData1=== rtmpUrl:" + rtmpUrl);
			} else if (StringUtils.isEmpty(rtmpUrl) && !TextUtils.isEmpty(AppConfig.liveRouteHost)) {
				rtmpUrl = AppConfig.liveRouteHost + "/" + anchorId;
				playUrl(rtmpUrl);
				LogUtils.logInfo("pig_player", "===initData2=== rtmpUrl:" + rtmpUrl);
			} else {
				playUrl(rtmpUrl);
			}
		} else {
			LogUtils.logInfo("Live", "other");
			playUrl(rtmpUrl);
			LogUtils.logInfo("pig_player", "===initData0=== rtmpUrl:" + rtmpUrl);
		}

		
	}

	/**
	 * rtmpUrl is the URL every replay path plays; defaultRtmpUrl is the domain base used to
	 * rebuild it after a DNS failure or room change, and as the base for the PK second player.
	 */
	private String rtmpUrl = "rtmp://videodownws.live-video.example/live/";
	private String defaultRtmpUrl = "rtmp://videodownws.live-video.example/live/";

	/**
	 * Intent extras take priority and the userInfo extra only fills blank domain or image values.
	 * A non-empty domain becomes both rtmpUrl and defaultRtmpUrl.
	 */
	private void parseIntent() {
		if (getIntent() != null) {
			UserInfo userInfo = getIntent().getParcelableExtra("userInfo");
			String liveDomAin = getIntent().getStringExtra("liveDomin");
			liveImage = getIntent().getStringExtra("liveImg");
			if(userInfo != null) {
				anchorId = userInfo.getUid();
				if (TextUtils.isEmpty(liveDomAin)) {
					liveDomAin = userInfo.getDomain();
				}
				if (TextUtils.isEmpty(liveImage)) {
					liveImage = userInfo.getLivimage();
				}
			}

			if (!StringUtils.isEmpty(liveDomAin)) {
				rtmpUrl = liveDomAin;
				defaultRtmpUrl = liveDomAin;
			}
			if(defaultRtmpUrl.contains("live-video") && !rtmpUrl.contains("third=1")) {
				rtmpUrl = defaultRtmpUrl + "/"+ anchorId;
			}
			LogUtils.logInfo(LOG_TAG, "domain:" + defaultRtmpUrl + "====rtmpUrl:" + rtmpUrl +"===default_rtmp:"+defaultRtmpUrl);
			LogUtils.logInfo("Live", "live img:" + liveImage);
			LogUtils.logInfo("Live", "user domain:" + (userInfo != null ? userInfo.getDomain() : null));
			// The blurred cover is shown with the live image while the stream loads; in debug
			// builds the same call is wrapped in memory-cache logging.
			if(liveImage != null) {
                blurBg.setVisibility(View.VISIBLE);
				if (AppConfig.DEBUG) {
					ImagePipeline imagePipeline = Fresco.getImagePipeline();
					LogUtils.logInfo("pig_cache", "before liveImg is cache : " + imagePipeline.isInBitmapMemoryCache(Uri.parse(liveImage)));
					blurBg.setImageURI(Uri.parse(liveImage));
					LogUtils.logInfo("pig_cache", "after liveImg is cache : " + imagePipeline.isInBitmapMemoryCache(Uri.parse(liveImage)));
				} else {
					blurBg.setImageURI(Uri.parse(liveImage));
				}
			} else {
                blurBg.setVisibility(View.GONE);
			}

			// Fragment replacement and enterRoom happen 500 ms later in roomHandler, which
			// receives the userInfo in message.obj, not here.
			liveInFragment.setCallback(this);
			Message message = roomHandler.obtainMessage();
			message.obj = userInfo;
			message.what = MSG_CHANGE_ROOM;
			roomHandler.sendMessageDelayed(message, 500);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		ClientHolder.getClient().register(this);
	}

	/**
	 * Clears the stored share anchor name and marks playback user-stopped, which makes the delayed
	 * replay in onNetworkChanged skip.
	 */
	public void resetPlayback() {
		LocalDataStore.getInstance().saveShareAnchorName("");
		if (player != null) {
			player.setUserStopped(true);
		}
	}

	
	/**
	 * Complete exit: tell the server and IM layer the viewer left, free players, handlers and
	 * helpers, run the base back-key handling, finish, then clear red-bag state.
	 */
	public void more(View view) {
		leaveRoom();
		releaseResources();
		handleBackKey();
		finish();
		LogUtils.logInfo("Live", "watch finish");
		RedBagManager.clear();

	}

	/**
	 * Uses the first resolved address as the FLV host; a null or empty result falls back to
	 * defaultRtmpUrl plus "/" plus anchorId. Playback restarts only when the new URL differs from
	 * the current one.
	 */
	@Subscribe
	public void onDnsResult(String[] dns) {
		String newPullUrl = null;
		if(dns != null && dns.length >= 1) {
			newPullUrl = "http://" + dns[0] + "/live/" + anchorId + ".flv?wsHost=videodownws.live-video.example";
			LogUtils.logInfo(LOG_TAG, "new play url:" + rtmpUrl);
		} else {
			newPullUrl = defaultRtmpUrl + "/" + anchorId;
			LogUtils.logInfo("pig_watch", "Dns fail : rtmpurl:" + rtmpUrl);
		}
		if (!TextUtils.isEmpty(newPullUrl) && !newPullUrl.equals(rtmpUrl)) {
			rtmpUrl = newPullUrl;
			// playUrl does nothing while the player reports playing, so the flag is cleared first
			// to force the new URL to load.
			player.setPlaying(false);
			playUrl(rtmpUrl);
			LogUtils.logInfo("pig_player", "===onDnsFinish=== rtmpUrl:" + rtmpUrl);
		}
	}

    /**
     * Acts only on reconnection; the replay waits 1 s and is skipped if the player is gone or
     * stopped by the user, e.g. during a room switch.
     */
    @Subscribe public void onNetworkChanged(final Boolean isConnected) {
		if (isConnected  && playerHandler != null ) {
			playerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (player != null && !player.isUserStopped()) {
						if (blurAnim != null) {
							blurAnim.setVisibility(View.VISIBLE);
						}

						player.setPlaying(false);
						playUrl(rtmpUrl);
						LogUtils.logInfo("pig_player", "===onNetworkChanged=== rtmpUrl:" + rtmpUrl);
					} 
				}
			}, 1000);
		} 
	}
	
	/**
	 * Both popup entries share one listener, which acts only on tvExit. Touching the popup
	 * dismisses it and clears exitPopup, so the next toggle inflates a fresh one.
	 */
	protected void initExitPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.item_pop_exit,  null, false);		
			// 设置按钮的点击事件
		View tvReport = popupView.findViewById(R.id.tvReport);
		View tvExit = popupView.findViewById(R.id.tvExit);
		tvReport.setOnClickListener(new ExitClickListener());
		tvExit.setOnClickListener(new ExitClickListener());
		exitPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (exitPopup != null && exitPopup.isShowing()) {
					exitPopup.dismiss();
					exitPopup = null;
				}
				return false;
			}
		});
	}

	/**
	 * The exit choice leaves the room on the server and IM side and finishes; resources are then
	 * released through onDestroy rather than more().
	 */
	private class ExitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 确定按钮
				case R.id.tvExit:
					if (exitPopup != null) {
						exitPopup.dismiss();
					}
					//退出房间
					LiveRequest.exitRoom(anchorId);
					ImConnection2.getInstance().leaveRoom(anchorId);
					finish();
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void exit() {
		
	}

	/**
	 * Passes the countdown value straight to the player's full-screen mode switch.
	 */
	@Override
	public void onCountdown(int remain) {
		player.onFullScreenChange(remain);
	}

	/**
	 * Mutes the second player to volume 0 or restores full volume 1, on a new thread each call.
	 */
	@Override
	public void onPkStatusChanged(final boolean muted) {
		if (videoView2nd != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (muted) {
						videoView2nd.setVolume(0.0F, 0.0F);
					} else {
						videoView2nd.setVolume(1.0F, 1.0F);

					}
				}
			}).start();
		}
	}

	@Override
	public void onPkResult(PKResult pkResult) { showPkStream(pkResult); }

	@Override
	public void onPkEnd() {
		hidePkStream();
	}

	/**
	 * Dismissing here leaves exitPopup set; only the popup's touch listener clears it.
	 */
	private void toggleExitPopup() {
		if (exitPopup != null) {
			exitPopup.dismiss();
		} else {
			initExitPopup();
		}
	}

	/**
	 * The builder is kept in exitDialog so both button listeners can dismiss it; confirming runs
	 * the full exit through more().
	 */
	public void showExitConfirm() {
		exitDialog = new IdentityDialog.Builder(LiveWatchActivity.this);
        exitDialog.setMessage("你确定退出直播吗?");
        exitDialog.setOkButton(getResources().getString(R.string.Ensure), new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                exitDialog.dismiss();
					more(null);
              }
        });

        exitDialog.setCancelButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                 exitDialog.dismiss();
               }
         });
         exitDialog.build();
         exitDialog.show();
    }
	
	/**
	 * The back key never leaves directly; it always asks for confirmation first.
	 */
	@Override
	public void onBackPressed() {
		showExitConfirm();
	}
	
	/**
	 * Stops the heartbeat by removing its what-0 messages and frees the fragment's resources;
	 * players are left to releaseResources.
	 */
	public void leaveRoom() {
		LiveRequest.exitRoom(anchorId);
		ImConnection2.getInstance().leaveRoom(anchorId);
		if (heartbeatHandler != null) {
			heartbeatHandler.removeMessages(0);
		}
		if (liveInFragment != null) {
			liveInFragment.releaseResources();
		}
	}

	/**
	 * Each message syncs the room status and reposts itself 30 s later, so once started it repeats
	 * until its messages are removed.
	 */
	private final class HeartbeatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ImConnection2.getInstance().syncRoomStatus(anchorId);
			sendEmptyMessageDelayed(0, 30*1000);
		}
	}

	private HeartbeatHandler heartbeatHandler = new HeartbeatHandler();
	private IdentityDialog.Builder exitDialog = null;
	/**
	 * Runs on the thread that created the activity and takes UI requests from the player and this
	 * class; releaseResources nulls it, which is why posting code checks it first.
	 */
	private Handler playerHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			LogUtils.logInfo("pig_handler", "msg.what : " + msg.what);
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				LogUtils.logInfo("pig_player", "show loading handler");
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.VISIBLE);
					// The loading animation is blurAnim's drawable cast to AnimationDrawable; it
					// is started only when not already running so repeated show messages don't
					// restart it.
					AnimationDrawable ad = (AnimationDrawable) blurAnim.getDrawable();
					LogUtils.logInfo("pig_player", "show loading loadingRL Is not null === ad:" +(ad ==null? "Is null" : ad.isRunning()));
					if (ad != null && !ad.isRunning()) {
						ad.start();
					}
				}
				break;
			case MSG_HIDE_LOADING:
				LogUtils.logInfo("pig_player", "hide loading");
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
					AnimationDrawable ad = (AnimationDrawable) blurAnim.getDrawable();
					if (ad != null) {
						ad.stop();
					}
					if (loadingText != null) {
						// After the first hide the loading text switches to the reloading string,
						// so later loading screens read as a reload.
						loadingText.setText(getString(R.string.watch_reloading));
					}
				}
				break;
			case MSG_LINK_START:
				// The token comes from the bus message handled as case 33 in handleRoomMessage,
				// re-sent here with a 1 s delay.
				String token = (String)msg.obj;
				// captureActive gates pause/resume of the capture view, swipe handling and the
				// ANCHOR_LEAVE reconnect.
				if(captureStreamView != null) {
					captureStreamView.startConference(UserSession.uid, anchorId, token);
					captureActive = true;
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Handles the delayed CHANGE_ROOM queued by parseIntent: new userInfo arguments, replacement
	 * of the fragment in R.id.content, then enterRoom for the current anchorId.
	 */
	private Handler roomHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_ROOM:
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putParcelable("userInfo", (UserInfo)msg.obj);
				liveInFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.content, liveInFragment, liveInFragment.getClass().getSimpleName());
				// commitAllowingStateLoss avoids the exception commit() throws if the activity's
				// state was saved during the 500 ms delay.
				fragmentTransaction.commitAllowingStateLoss();
				LiveRequest.enterRoom(anchorId);
				break;
			default:
				break;
			}
		};
	};

	/**
	 *点击起始点 X 坐标
	 */
	private PointF touchStart = new PointF();

	/**
	 * Swipe gestures work only while no conference is active and use just the x distance from
	 * touchStart, set on ACTION_DOWN. It always returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.logInfo("LiveWatchActivity", "onTouchEvent ");
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStart.x = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if(!captureActive) {
					// A right swipe over 200 px slides the overlay out and disables and hides the
					// sliding menu, e.g. down at 300 and up at 550 gives +250.
					if (event.getX() - touchStart.x > 200) {
						if (!liveInFragment.isHidden()) {
							hideFragmentWithAnimation();
							slidingMenu.setSlidingEnabled(false);
							slidingMenu.setVisibility(View.INVISIBLE);
						}
					} else if (event.getX() - touchStart.x < -200) {
						LogUtils.logInfo("slidingmenu_layout" ,"----------向左滑动重新加载----------------");
						slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
							@Override
							public void onOpened() {
								liveInFragment.loadSlidingMenu();
							}
						});
						if (liveInFragment.isHidden()) {
							slidingMenu.setSlidingEnabled(true);
							// The hide animation leaves the view translated by its width, so
							// translation is reset to 0 before it is shown again with the right-in
							// animation.
							liveInFragment.getView().setTranslationX(0);						
							getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_right_in, R.anim.activity_right_out, 0, 0).show(
							liveInFragment).commit();
						}
					}

					// This check is separate from the 200 px ones: a left swipe of more than 100
					// px, e.g. 500 to 380 (−120), opens the menu while the overlay is visible.
					if (event.getX() - touchStart.x < -100 && (!liveInFragment.isHidden())) {
						slidingMenu.setVisibility(View.VISIBLE);
						slidingMenu.showMenu();
					}
				}
				break;
		}
		return false;
	}
	
	/**
	 * Slides the overlay right by its own width over 220 ms at constant speed and only then
	 * commits a hide; the hidden check at the end avoids a second hide.
	 */
	private void hideFragmentWithAnimation() {
		if (liveInFragment != null && liveInFragment.getView() != null) {
			float hideWidth = liveInFragment.getView().getWidth();
			final ObjectAnimator rightOut = ObjectAnimator.ofFloat(liveInFragment.getView(), "translationX", new float[] { hideWidth });
			rightOut.addListener(new Animator.AnimatorListener() {
				@Override public void onAnimationStart(Animator animation) {}
				@Override public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					if (!liveInFragment.isHidden()) {
						getSupportFragmentManager().beginTransaction().hide(liveInFragment).commit();
					}
				}
				@Override public void onAnimationCancel(Animator animation) {
					
				}
			});
			rightOut.setDuration(220);
			rightOut.setInterpolator(new LinearInterpolator());
			rightOut.start();
		}
	}

	/**
	 * captureActive is true only from MSG_LINK_START until stopConference.
	 */
	private boolean paused = true;
	private boolean landscape = false;
	private boolean captureActive = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DEBUG) {
			LogUtils.logInfo(this, "requestCode: " + requestCode + " :resultCode: " + resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Results with these request codes are passed to the share helper; others are left to the
		// base class.
		if (requestCode == 10103 || requestCode == 10104) {
			QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Subscribe public void onLiveEvent(LiveEvent event) {
		// Kick events show a dialog naming the kicking user (defaulting to the admin text) and the
		// anchor from the intent's userInfo; both dialog buttons exit.
		if (event.type == LiveEvent.KICKED_OUT || event.type == 6101) {
			String nickname = event.userInfo != null ? event.userInfo.getNickname() : "管理员";
			String anchorname = getIntent() != null ? ((UserInfo)getIntent().getParcelableExtra("userInfo")).getNickname() : "";
			
			AdminLiveinDialog dialog = new AdminLiveinDialog();
			Bundle bundle = new Bundle();
			bundle.putString("nickname", nickname);
			bundle.putString("anchorname", anchorname);
			bundle.putInt("tag", 1);
			dialog.setArguments(bundle);
			dialog.setListener(new AdminLiveinDialog.OnAdminActionListener() {
				@Override public void onCloseClick(View v) { more(null); }
				@Override public void onOpenClick(View v) { more(null); }
			});
			dialog.show(getSupportFragmentManager(), "adminLiveinDialog");
		} else if (event.type == 3100 || event.type == 3501 || event.type == 3104) {
			showToast(getString(R.string.owner_close_room)); more(null);
		} else if (event.type == LiveEvent.ENTER_ROOM_FAILED) {
			showToast(getString(R.string.enter_room_failed));
			more(null);
		}
	}

	@Subscribe public void onEnterRoomResponse(LiveRequest.EnterRoomRsp rsp) {
		if (rsp != null && rsp.getData() != null) {
			// A plate value of 1 shows the anchor-leave toast; a missing artist info counts as 0,
			// so no toast.
			if ((rsp.getData().getArtistInfo() != null ? rsp.getData().getArtistInfo().getPlate() : 0) == 1) { // 主播离线
				showToast(getString(R.string.anchor_leave));
			}

			LiveRequest.EnterRoomRsp.VideoStream2nd stream2Nd = rsp.getData().getVideoStream2nd();
			if (stream2Nd != null) {
				LogUtils.logInfo("pig_player_2nd", "2nd : " + stream2Nd.toString());
			}

			// Stored for hidePkStream, which chooses the full-screen mode from it.
			roomType = rsp.getData().getRoomtype();

			showPkStream(rsp.getData().getPk());

			// Punishment data drives the split screen only when there is no active PK;
			// showPkStream ignores null.
			if (rsp.getData().getPk() == null && rsp.getData().getPkpunishment() != null) {
				showPkStream(rsp.getData().getPkpunishment());
			}
		}
	}

	/**
	 * Only a close request of type 4 exits; other values are ignored.
	 */
	@Subscribe public void onCloseRequest(Integer type) { if (type == 0x04) { more(null); } }

	@Override
	public void dispatchPacket(LifeCyclePacket packet) {
		super.dispatchPacket(packet);
		// After the base class handles the packet, every packet opens the exit confirmation.
		onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void playUrl(String pullUrl) {
		if (player != null) {
			LogUtils.logInfo("pig_player", "url:" + pullUrl + "===isPlay:" + player.isPlaying() );
			// Callers that must reload call setPlaying(false) first, since a playing player
			// ignores a new URL here.
			if (!player.isPlaying()) {
				player.playUrl(pullUrl);
			}
		}
	}

	private void playOtherVideo(PLVideoTextureView videoView, String urlOther) {
		LogUtils.logInfo("pig_player_other", "url:" + urlOther + " videoId : " + videoView.getId());
		if (videoView != null) {
			// A running stream is stopped before the new path is set and playback starts.
			if (videoView.isPlaying()){
				stopVideoView(videoView);
			}
			videoView.setVideoPath(urlOther);
			if (!urlOther.contains("live-video") && !urlOther.contains("third=1")) {
			}
			videoView.start();
		}
	}

	private void stopVideoView(PLVideoTextureView videoView) {
		LogUtils.logInfo("pig_player_other", "stopPlayForReload");
		videoView.stopPlayback();
	}

	/**
	 * Hides any PK view first, then swaps the main stream to the HTTP URL resolved for roomId,
	 * which becomes rtmpUrl.
	 */
	private void switchStream(String roomId) {
		hidePkStream();

		if(player != null) {
			player.setPlaying(false);
			// Reload is disabled only across stopForReload and the new playUrl call, then enabled
			// again, and the user-stopped flag set by changeRoom is cleared.
			player.setReloadDisabled(true);
			rtmpUrl = StreamUrlUtils.resolveHttpUrl(roomId, true, null);
			player.stopForReload();
			playUrl(rtmpUrl);
			player.setReloadDisabled(false);
			player.setUserStopped(false);
			
		}
	}

	/**
	 * An empty roomId throws, which handleRoomMessage turns into a failure toast; the current room
	 * only gets a toast. Otherwise the old room is left, the intent extras updated, the stream
	 * switched and the new room entered.
	 */
	private void changeRoom(UserInfo userInfo, String roomId) throws ApiException {
		if(AppConfig.DEBUG) {
			LogUtils.logInfo("pig_changeRoom", "Live in Activit changeRoom start===roomOwnerId:" + this.anchorId + "===roomid : " + roomId + "==userinfo: " + userInfo.toString());
		}
		if(!TextUtils.isEmpty(roomId)) {
			if(roomId.equals(anchorId)) {
				showToast(getString(R.string.chang_to_same_room));
			}else {
				player.setUserStopped(true);
				
				// The exit calls use the old anchorId; it is overwritten only after switchStream.
				LiveRequest.exitRoom(anchorId);
				ImConnection2.getInstance().leaveRoom(anchorId);
				LogUtils.logInfo("pig_changeRoom", "watch changeRoom");
				RedBagManager.clear();
				if (userInfo != null) {
					liveImage = userInfo.getLivimage();
					if(!StringUtils.isEmpty(liveImage)) {
						blurBg.setImageURI(Uri.parse(liveImage));
					}
					// The intent extras are updated so later reads of getIntent(), such as the
					// kick dialog's anchor name, see the new room's user.
					getIntent().putExtra("userInfo", userInfo);

					Bundle bundle = getIntent().getExtras();
					bundle.putParcelable("userInfo", userInfo);
					getIntent().putExtras(bundle);
					
					((UserInfo)this.getIntent().getParcelableExtra("userInfo")).setUid(userInfo.getUid());
					((UserInfo)this.getIntent().getParcelableExtra("userInfo")).setNickName(userInfo.getNickName());
					((UserInfo)this.getIntent().getParcelableExtra("userInfo")).setNickname(userInfo.getNickname());
					((UserInfo)this.getIntent().getParcelableExtra("userInfo")).setLivimage(userInfo.getLivimage());
					if(AppConfig.DEBUG) {
						LogUtils.logInfo("pig_changeRoom", "Live in Activit change userinfo===roomId:" + roomId + "===roomOwner : "+this.anchorId+ "==userinfo: " + userInfo.toString() + "===userinfo : " + getIntent().getParcelableExtra("userInfo").toString());
					}
				}else {
					new UserInfo().setUid(roomId);
					((UserInfo)this.getIntent().getParcelableExtra("userInfo")).setUid(roomId);
				}
				// Posted rather than sent directly, so bus subscribers get ROOM_SWITCHED after
				// changeRoom returns.
				playerHandler.post(new Runnable() {
					@Override
					public void run() {
						ClientHolder.getClient().post(new LiveEvent(LiveEvent.ROOM_SWITCHED, userInfo));
					}
				});
				switchStream(roomId);
				// Domain comes from userInfo, else from defaultRtmpUrl; the result becomes the new
				// defaultRtmpUrl.
				String domin = userInfo != null ? userInfo.getDomain() : "";
				if (TextUtils.isEmpty(domin)) {
					domin = defaultRtmpUrl;
				}
				if (userInfo != null) {
					anchorId = userInfo.getUid(); 
					if (TextUtils.isEmpty(domin)) {
						domin = userInfo.getDomain();
					}
				}else {
					anchorId = roomId;
				}
				
				rtmpUrl = domin;
				defaultRtmpUrl = domin;
				if (domin.contains("live-video") && !rtmpUrl.contains("third=1")) {
					rtmpUrl = domin + "/" + anchorId;
				}
				
				RoomRetryManager.getInstance().postStreamStart();
				UserSession.currentRoomId = anchorId;
				LiveRequest.enterRoom(anchorId);
				waterIdText.setText("ID:" + anchorId);
				waterTimeText.setText(DateUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd"));
				if(AppConfig.DEBUG) {
					LogUtils.logInfo("pig_changeRoom", "Live in Activit changeRoom end===roomOwnerId:"+this.anchorId + "===roomid : " + roomId + "==userinfo: "+userInfo.toString());
				}
			}
		}else {
			throw new ApiException("跳转时roomId为空");
		}
	}
	
	/**
	 * The bus delivers an android Message: what 28 changes room, what 33 starts a conference, what
	 * 40 switches the stream to the room ID in arg1 when it is positive.
	 */
	@Subscribe
	public void handleRoomMessage(Message message) {
		switch (message.what) {
		// Switching to one's own room shows a toast and stops; otherwise the room ID is the
		// userInfo's uid.
		case 28:
			if (message.obj != null) {
				UserInfo userInfo = (UserInfo) message.obj;
				String contentId;
				if (message.arg1 > 0) {
					contentId = "" + message.arg1;
				} else {
					contentId = userInfo.getUid();
				}
				if(UserSession.uid.equals(userInfo.getUid())) {
					showToast(getString(R.string.enter_self_room));
					return;
				}
				try {
					changeRoom(userInfo, userInfo.getUid());
				   if(AppConfig.DEBUG) {
					   LogUtils.logInfo("LabaView", "内容已经发过来了！！ 主播id是： " + userInfo.getUid() + "===userinfo : " + userInfo.toString());
				   }
				} catch (ApiException e) {
					showToast(getString(R.string.change_room_fail));
				}
			}
			break;
		case 33: //开启连麦
			if(message.obj != null) {
				LogUtils.logInfo("pig_conference", "token received");
				// Ignored while a link is already marked active.
				if(LiveLinkView.isLinking) return;
				// The capture view is bound and given listeners only once: start marks linking,
				// failure clears it and calls liveAskInvite(anchorId, 0), and end or a detached
				// window stops the conference.
				if(captureStreamView == null) {
					captureStreamView = (CaptureStreamView)findViewById(R.id.captureStreamView);
					captureStreamView.setConferenceStatusListener(new CaptureStreamView.ConferenceStatusListener() {
						@Override
						public void onConferenceStarted() {
							LiveLinkView.isLinking = true;
						}
						
						@Override
						public void onConferenceSuspended() {
						}
						
						@Override
						public void onConferenceFailed() {
							LiveLinkView.isLinking = false;
							LiveRequest.liveAskInvite(anchorId, 0);
						}
						
						@Override
						public void onConferenceEnded() {
							stopConference();
						}
					});

					captureStreamView.setConferenceWindowListener(new CaptureStreamView.ConferenceWindowListener() {
						@Override
						public void onWindowAttached(RTCVideoWindow videoWindow, String userID) {
						}
						
						@Override
						public void onWindowDetached(RTCVideoWindow videoWindow, String userID) {
							stopConference();
						}
					});
					
					// The SDK init and preview start run only with that first setup; later calls
					// only show and resume the view.
					CaptureStreamView.initSdk();
					captureStreamView.startPreview(false);
				}
				captureStreamView.setVisibility(View.VISIBLE);
				captureStreamView.resume();
				
				// The main player's texture is hidden so the capture view takes its place;
				// stopConference makes it visible again.
				if(player != null && player.isPlaying()) {
					player.release();
				}
				player.getVideoView().getTextureView().setVisibility(View.GONE);
				
				// The same Message object, with the token still in obj, is retagged MSG_LINK_START
				// and given to playerHandler 1 s later.
				message.what = MSG_LINK_START;
				playerHandler.sendMessageDelayed(message, 1000);
			}
			break;
		case 40:
			if(message.arg1 > 0) {                            
				switchStream(""+message.arg1);
			}
			break;
		default:
			break;
		}
	}
	
	private void stopConference() {
		// Does nothing unless a conference is active and the view exists, so repeated calls from
		// several listeners are harmless.
		if(!captureActive || captureStreamView == null) return;
		
		LiveLinkView.isLinking = false;
		captureActive = false;
		captureStreamView.pause();
		captureStreamView.stopConference();

		captureStreamView.hideRemoteWindow();

		if(player != null) player.getVideoView().getTextureView().setVisibility(View.VISIBLE);
		captureStreamView.setVisibility(View.GONE);
		
		// Replays the main stream 2 s after the conference ends; when playerHandler is already
		// null, as during releaseResources, nothing is scheduled.
		if(playerHandler != null) {
			playerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playUrl(rtmpUrl);
				}
			}, 2000);
		}
	}
	
	/**
	 * Set from the enter-room response; 1 makes hidePkStream use full-screen mode 2, any other
	 * value mode 1.
	 */
	private int roomType = 0;
	
	@Subscribe
	public void onStatusEvent(LiveMsg msg) {
		switch (msg.getMsgType()) {
		case LiveMsg.DUPLICATE_LOGIN:
			more(null);
			break;
		case LiveMsg.ANCHOR_LEAVE:
			// During a conference the anchor-leave reconnect is skipped. Otherwise playback stops
			// and, after reconnectDelay, restarts only if nothing else restarted it.
			if(!captureActive) {
				player.stopForReload();
				player.setPlaying(false);
				if(playerHandler != null) {
					playerHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!player.isPlaying()) {
								playUrl(rtmpUrl);
							}
						}
					}, reconnectDelay);
				}
			}
			break;
		case LiveMsg.ANCHOR_BACK:
			// Plays at once; it is a no-op while the player still reports playing.
			playUrl(rtmpUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * secondPlayerHidden stops the delayed retry after completion; url2nd holds the last resolved
	 * second URL and is cleared on hide; rendering2nd is set on first frame and cleared on
	 * completion.
	 */
	private PLVideoTextureView videoView2nd;
	private SimpleDraweeView headImage2nd;
	private boolean secondPlayerHidden;
	private String url2nd = "";
	private TextView nicknameText2nd;
	private ImageView loadingImage2nd ;
	private RelativeLayout loading2ndLayout;
	private boolean rendering2nd = false;
	private long lastPlayTime = 0;
	private RelativeLayout videoLayout2nd;
	private CaptureStreamView captureStreamView;

	/**
	 * Binds the PK second-player views and leaves the layout hidden with a dark background until
	 * show2ndPlayerWith.
	 */
	private void initSecondPlayer() {
		videoLayout2nd = (RelativeLayout)findViewById(R.id.rl_video_2nd);
		videoView2nd = (PLVideoTextureView) findViewById(R.id.video_view_2nd);
		loading2ndLayout = (RelativeLayout)findViewById(R.id.rl_2nd_loading);
		headImage2nd = (SimpleDraweeView)findViewById(R.id.sdv_headimg_2nd);
		loadingImage2nd = (ImageView)findViewById(R.id.iv_video_2nd_loading);
		nicknameText2nd = (TextView)findViewById(R.id.tv_nickname_2nd);
		videoLayout2nd.setBackgroundColor(Color.parseColor("#262525"));
		videoLayout2nd.setVisibility(View.GONE);
		videoView2nd.setBackgroundColor(Color.parseColor("#262525"));

		videoView2nd.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(PLMediaPlayer mp) {
				rendering2nd = false;
				Log.e("pig_player_2nd", "ijk onCompletion");
				// After the second stream completes, the same url2nd is retried 1 s later unless
				// hide2ndPlayer ran in between.
				playerHandler.sendEmptyMessage(MSG_SHOW_2ND_PLAYER);
				playerHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!secondPlayerHidden) {
							playOtherVideo(videoView2nd, url2nd);
							LogUtils.logInfo("pig_player_2nd", "===ijk onCompletion handler=== playerUrl2nd:" + url2nd);
						}
					}
				}, 1000);
			}
		});
		// Returning false leaves error handling to the player view's default behavior.
		videoView2nd.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(PLMediaPlayer mp, int i) {
				return false;
			}
		});
		videoView2nd.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
				LogUtils.logInfo("pig_player_2nd", "ijk onInfo what :" + what );
				switch (what) {
					case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						LogUtils.logInfo("pig_player_2nd", "ijk MEDIA_INFO_VIDEO_RENDERING_START");
						rendering2nd = true;
						// On the second stream's first frame the main player is restarted if it is
						// idle, and any pending message with what 5 is dropped before the hide
						// message is sent.
						if (player != null && !player.isPlaying()) {
							player.getVideoView().setVisibility(View.VISIBLE);
							playUrl(rtmpUrl);
						}
						if (playerHandler != null) {
							playerHandler.removeMessages(5);
							playerHandler.sendEmptyMessage(MSG_HIDE_2ND_PLAYER);
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Adapts an enter-room second-stream record to show2ndPlayerWith; the uid is turned into text
	 * by concatenation.
	 */
	private void show2ndPlayer(LiveRequest.EnterRoomRsp.VideoStream2nd stream2nd) {
		LogUtils.logInfo("pig_player_2nd", "show 2nd player");
		String domain = stream2nd.getDomain();
		String headimage = stream2nd.getHeadimage();
		String nickname = stream2nd.getNickname();
		String uid2nd = stream2nd.getUid2nd() + "";
		show2ndPlayerWith(uid2nd, domain, headimage, nickname);
	}
	
	/**
	 * The rtmpUrl parameter shadows the field, so the main player's URL is not changed here.
	 */
	private void show2ndPlayerWith(String uid, String rtmpUrl, String headimage, String nickname) {
		// Returns only when both uid and URL are empty; one of them is enough to try.
		if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(rtmpUrl)) {
			return;
		}
		
		if (!StringUtils.isEmpty(headimage)) {
			headImage2nd.setImageURI(headimage);
		}
		nicknameText2nd.setText(nickname);
		if (videoLayout2nd != null && videoView2nd != null) {
			url2nd = StreamUrlUtils.resolveHttpUrl(uid, true, rtmpUrl);
			// An empty resolved URL returns after the avatar and nickname are already set, leaving
			// the layout hidden.
			if (StringUtils.isEmpty(url2nd)) {
				return;
			}
			playerHandler.sendEmptyMessage(MSG_SHOW_2ND_PLAYER);
			if (videoView2nd != null && videoView2nd.isPlaying()) {
				videoView2nd.stopPlayback();
			}
			// Cleared before playback so a completion retry is allowed again.
			secondPlayerHidden = false;
			videoLayout2nd.setVisibility(View.VISIBLE);
			playOtherVideo(videoView2nd, url2nd);
		}
	}
	
	private void hide2ndPlayer() {
		LogUtils.logInfo("pig_player_2nd", "hide 2nd player");
		if (videoLayout2nd != null && videoView2nd != null) {
			// Set first so a pending completion retry sees the player as hidden and does not
			// restart it.
			secondPlayerHidden = true;
			url2nd = "";
			if (videoView2nd != null && videoView2nd.isPlaying()) {
				videoView2nd.stopPlayback();
			}
			videoLayout2nd.setVisibility(View.GONE);
			playerHandler.sendEmptyMessage(MSG_HIDE_2ND_PLAYER);
		}
	}

	@Subscribe
	public void onLiveInvite(LiveAskInvite liveInvite) {
		LogUtils.logInfo("pig_player_2nd", "liveInvite : vs2nd : " + (liveInvite == null ? "null" : liveInvite.toString()));
		if(liveInvite != null) {
			// Acts only when the invite names the current user: join 1 requests a room token for
			// this anchor, any other value ends a conference.
			if(liveInvite.getIsJoin() == 1) {
				if(UserSession.uid.equals(liveInvite.getUid2nd()+"")) {
					LiveRequest.getQiniuRoomToken(anchorId);
				}
			} else {
				if(UserSession.uid.equals(liveInvite.getUid2nd()+"")) {
					stopConference();
				}
			}
		}
	}

	private void showPkStream(PKResult result) {
		if(result != null) {
			try {
				String uid2nd;
				String headImage;
				String nickname;

				// Shows whichever side is not the watched anchor, e.g. anchorId "5" and to-anchor
				// 5 show the from-side anchor. Any exception, such as a null uid, is swallowed,
				// with the stack trace printed only in debug builds.
				if (!anchorId.equals(result.getToanchoruid().toString())) {
					uid2nd = result.getToanchoruid() + "";
					headImage = result.getToheadpic();
					nickname = result.getTonickname();
				} else {
					uid2nd = result.getFromanchoruid() + "";
					headImage = result.getFromheadpic();
					nickname = result.getFromnickname();
				}
				// The layout is split before playback so the second view starts at its half-screen
				// size.
				layoutSplitScreen();
				show2ndPlayerWith(uid2nd, defaultRtmpUrl, headImage, nickname);
			} catch (Exception e) {
				if (AppConfig.DEBUG)
					e.printStackTrace();
			}
		}
	}

	private void layoutSplitScreen() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if(outMetrics != null){
			// Width and height are halved, and the top margin divides by 100 before multiplying by
			// 12, e.g. height 1920 gives 19 * 12 = 228 px.
			int width = outMetrics.widthPixels / 2;//宽
			int height = outMetrics.heightPixels /2;//高
			lps.width = width;
			lps.height = height;
			lps.topMargin = (outMetrics.heightPixels/ 100) * 12;
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoView2nd.setLayoutParams(lps);
			videoView2nd.setDisplayAspectRatio(2);
			videoView2nd.setSplitMode(4567, width, height);

			videoView2nd.requestLayout();
			videoView2nd.invalidate();
		}
		// The main player is told to use split mode 2 after the second view is laid out.
		player.splitScreen(2);
		LogUtils.logInfo("pig_player_split", "videoView width : " + player.getVideoView().getWidth() + ":::" + " height : " + player.getVideoView().getHeight());
		LogUtils.logInfo("pig_player_split", "videoView2nd width : " + videoView2nd.getWidth() + ":::" + " height : " + videoView2nd.getHeight());

	}

	private void hidePkStream() {
		Log.e("pig_VideoView", "hidePKStream : " + roomType);
		if(player != null){
			// Returns the main player to full screen, mode 2 when roomType is 1 and mode 1
			// otherwise, then stops and hides the second player.
			if (roomType == 1) {
				player.onFullScreenChange(2);
			} else {
				player.onFullScreenChange(1);
			}
		}
		hide2ndPlayer();
	}
}
