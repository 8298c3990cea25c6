/*
 * Drives the overlay of a single short-video screen: author, topic and counters, like, follow,
 * comment, share and download controls, a loading bar, a spinning music record and a
 * once-per-second symbol emitter. Video data comes in two shapes. The Videos object from the
 * fragment arguments is bound first with zeroed counters, and bindVideoInfo can later bind a
 * VideoRoomBean.VideoInfo carrying server counts. Every action prefers videoInfo and falls back to
 * videos for ids and user data. Server calls go through SimpleRequestHelper with StringCallback,
 * and responses update views directly. The fragment registers on the ClientHolder bus in onCreate
 * and unregisters in onDestroy; share, comment-list and LiveEvent posts arrive in its @Subscribe
 * methods, and download events are relayed through the handler, which also runs the symbol loop.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.shortvideo.MicroVideoLikeBean;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.bean.shortvideo.VideoCommentBean;
import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.shortvideo.independentmodule.callbacks.StateListener;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicCache;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.popup.CommentPopupManager;
import com.callavo.pigtv.shortvideo.independentmodule.popup.WindowUtils;
import com.callavo.pigtv.shortvideo.independentmodule.view.SymbolLayout;
import com.callavo.pigtv.shortvideo.independentmodule.widget.BothLineProgress;
import com.callavo.pigtv.shortvideo.independentmodule.widget.CircularImageView;
import com.callavo.pigtv.shortvideo.independentmodule.widget.LoadingDialog;
import com.callavo.pigtv.shortvideo.service.DownLoadVideoService;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.umeng.share.ShareRequest;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroVideoPlayFragment extends BaseFragment implements
		android.view.View.OnClickListener, StateListener {

	/**
	 * Message codes for the handler. This one re-arms the symbol loop; the other three are sent
	 * from onLiveEvent while a download runs.
	 */
	private static final int MSG_SYMBOL_TICK = 50;
	private static final int MSG_DOWNLOAD_PROGRESS = 98;
    private static final int MSG_DOWNLOAD_FAILED = 99;
    private static final int MSG_DOWNLOAD_SUCCESS = 100;
	
	private ImageView backButton;
	private ImageView moreButton;
	private TextView commentCountText;
	private TextView heartCountText;
	private TextView topicText;
	private TextView nameText;
	private TextView contentText;
	private ImageView liveStreamingImage;
	private ImageView attentionButton;
	private ImageView likeButton;
	private ImageView shareButton;
	private ImageView heartImage;
	private ImageView commentButton;
	private Button sendButton;
	private ImageView faceButton;
	private EditText inputEdit;
	private LinearLayout topicLayout;
	private LinearLayout leftPanel;
	private RelativeLayout rightPanel;
	private CommentPopupManager commentPopup;
	private BothLineProgress loadingProgress;
	private LoadingDialog loadingDialog;
	private LinearLayout shareLayout;
	private FrameLayout heartLayout;
	private FrameLayout contentLayout;
	private TextView musicTitleText;
	private TextView shareCountText;
	private Animation likeAnimation;
	private View guideView;
	private AnimationDrawable liveAnimation;
	private LinearLayout liveLayout;
	private ImageView musicRecordImage;
	private Animation musicRotateAnimation;
	private SymbolLayout symbolLayout;
	private CircularImageView avatarImage;
	private View placeholderView;
	
	private GestureDetector gestureDetector;
	/**
	 * Set only by bindVideoInfo with a non-null argument. While it is null, actions use the fields
	 * of videos instead.
	 */
	private VideoRoomBean.VideoInfo videoInfo;
	/**
	 * Read from the "live_show_data" argument in loadData; it is the fallback source for ids, uid
	 * and avatar.
	 */
	private Videos videos;
	/**
	 * Mirrors the like icon and picks the request type on a tap: true sends -1 (unlike), false
	 * sends +1.
	 */
	private boolean liked = false;
	/**
	 * False while the double-tap heart animation runs, so a second double tap during the animation
	 * does not restart it but still sends a like.
	 */
	private boolean heartIdle = true;
	/**
	 * Taken from the "from" argument, 0 when absent; only the value 1 enables the avatar tap and
	 * the left-fling navigation.
	 */
	private int fromSource = 0;
	private boolean dataLoaded = false;
	/**
	 * Keeps showLoading and hideLoading from starting or stopping the progress bar twice in one
	 * cycle.
	 */
	private boolean loadingShowing = false;
    /**
     * Built by initSharePopup; the cancel button and touches on its content dismiss it and null it
     * out.
     */
    PopupWindow sharePopup;
    /**
     * The last progress value read from MusicCache for this video; the dialog appears only once it
     * is above zero.
     */
    private int downloadProgress = 0;
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment on the bus so its @Subscribe methods receive events; onDestroy
		// unregisters it, and the two calls must stay paired.
		ClientHolder.getClient().register(this);
	}
	
    @Override
	protected void loadData() {
    	// getArguments() must be non-null here. A missing "from" key gives 0, and a missing video
    	// leaves videos null, which bindVideos only logs.
    	fromSource = getArguments().getInt("from", 0);
    	videos = (Videos) getArguments().getSerializable("live_show_data");
    	// bindVideos writes to views looked up in initView, so it depends on initView having run
    	// first.
    	bindVideos(videos);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.sv_micro_video_play_room_layout;
	}
	
	@Override
	protected void initView(ViewGroup contentView) {
		
		backButton = (ImageView) contentView.findViewById(R.id.iv_back);
		moreButton = (ImageView) contentView.findViewById(R.id.iv_more);
		moreButton.setOnClickListener(this);
		liveStreamingImage = (ImageView) contentView.findViewById(R.id.iv_live_streaming);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		liveLayout = (LinearLayout) contentView.findViewById(R.id.ll_live);
		liveLayout.setOnClickListener(this);
		topicLayout = (LinearLayout) contentView.findViewById(R.id.ll_topic);
		leftPanel = (LinearLayout) contentView.findViewById(R.id.ll_left);
		rightPanel = (RelativeLayout) contentView.findViewById(R.id.rl_right);
		loadingProgress = (BothLineProgress) contentView.findViewById(R.id.loading_progress);
		loadingProgress.setVisibility(View.GONE);
		commentCountText = (TextView) contentView.findViewById(R.id.tv_video_comments);
		heartCountText = (TextView) contentView.findViewById(R.id.tv_video_hearts);
		topicText = (TextView) contentView.findViewById(R.id.tv_topic);
		nameText = (TextView) contentView.findViewById(R.id.tv_name);
		contentText = (TextView) contentView.findViewById(R.id.tv_content);
		avatarImage = (CircularImageView) contentView.findViewById(R.id.live_avatar);
		likeButton = (ImageView) contentView.findViewById(R.id.iv_like);
		likeButton.setImageResource(R.drawable.sv_micro_video_heart);
		// The drawable set on iv_live_streaming in the layout must be an AnimationDrawable,
		// otherwise this cast throws ClassCastException.
		liveAnimation = (AnimationDrawable) liveStreamingImage.getDrawable();
		attentionButton = (ImageView) contentView.findViewById(R.id.iv_attention);
		sendButton = (Button) contentView.findViewById(R.id.bt_mb_liveroom_input_send);
		faceButton = (ImageView) contentView.findViewById(R.id.iv_input_face);
		inputEdit = (EditText) contentView.findViewById(R.id.et_input);
		contentLayout = (FrameLayout) contentView.findViewById(R.id.fl_content);
		musicRecordImage = (ImageView) contentView.findViewById(R.id.iv_music_record);
		symbolLayout = (SymbolLayout) contentView.findViewById(R.id.symblol_layout);
		musicTitleText = (TextView) contentView.findViewById(R.id.tv_music_title);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the comment input is not
		// hidden under it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Both the IME send action and a hardware Enter key send the comment; event is
				// null when the action comes from the IME button, hence the null check. Returning
				// true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					result = true;
					sendComment();
				}
				return result;
			}
		});
		heartImage = (ImageView) contentView.findViewById(R.id.iv_heart);
		heartLayout = (FrameLayout) contentView.findViewById(R.id.fl_heart);
		commentButton = (ImageView) contentView.findViewById(R.id.iv_comment_bt);
		likeButton = (ImageView) contentView.findViewById(R.id.iv_like);
		shareCountText = (TextView) contentView.findViewById(R.id.tv_share_num);
		shareButton = (ImageView) contentView.findViewById(R.id.iv_share);
		shareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share);
		
		// An optional share icon URL from VideoCachePrefs replaces the default share drawable;
		// Picasso falls back to that drawable when the load fails.
		if (!StringUtils.isEmpty(VideoCachePrefs.getShareIconUrl())) {
			Picasso.with(getBaseActivity()).load(VideoCachePrefs.getShareIconUrl()).error(R.drawable.sv_micro_video_share).into(shareButton); 
		}
		
		// Every one of these controls routes to onClick, which tells them apart by view id.
		faceButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		commentCountText.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		AnimationUtils animationUtils = new AnimationUtils();
		likeAnimation = animationUtils.loadAnimation(getActivity(), R.anim.sv_micro_video_like_enter_anim);
		// The guide is scheduled 500 ms after the views are built; showGuide checks the
		// first-watch flag again because it may have changed in that time.
		if (ConfigSpHelper.getInstance().isFirstWatchShortVideo()) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showGuide();
				}
			}, 500);
		}
		
		// Every touch on the root view goes through the detector. PlayGestureListener.onDown
		// returns true, so the listener claims the gesture and the later move and up events reach
		// the fling and double-tap handlers.
		gestureDetector = new GestureDetector(getActivity(), new PlayGestureListener());
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		// Created once here and reused by the handler to show download progress and then dismissed
		// on success or failure.
		loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog);
		loadingDialog.initViews();
		// Starts the record rotation and, through scheduleSymbolTick, the once-per-second symbol
		// loop that runs until onDestroy clears the handler.
		startMusicRotation();
	}

	/**
	 * Builds the rotation animation once and reuses it. The linear interpolator keeps the spin at
	 * constant speed, and cancel before startAnimation restarts it from the beginning if it was
	 * already running.
	 */
	private void startMusicRotation() {
		if (musicRotateAnimation == null) {
			musicRotateAnimation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.sv_record_rotate_animation);
			LinearInterpolator lin = new LinearInterpolator();
			musicRotateAnimation.setInterpolator(lin);
		}
		musicRotateAnimation.cancel();
		musicRecordImage.startAnimation(musicRotateAnimation);
		scheduleSymbolTick();
	}
	
	/**
	 * Emits one symbol and posts MSG_SYMBOL_TICK 1000 ms later; handleMessage calls back here,
	 * forming a loop of one symbol per second. If symbolLayout is null no message is posted and
	 * the loop stops.
	 */
	private void scheduleSymbolTick() {
		if (symbolLayout != null) {
			symbolLayout.emitSymbol();
			handler.sendEmptyMessageDelayed(MSG_SYMBOL_TICK, 1000);
		}
	}
	
	/**
	 * Inflates a two-page overlay and hands it to WindowUtils. The first-watch flag is cleared
	 * only in the dismiss callback, so the guide appears again on a later visit if that callback
	 * never runs.
	 */
	private void showGuide() {
		if (ConfigSpHelper.getInstance().isFirstWatchShortVideo()) {
			guideView = LayoutInflater.from(getActivity()).inflate(R.layout.sv_room_guide_pic, null);
			RelativeLayout guide1 = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
			RelativeLayout guide2 = (RelativeLayout) guideView.findViewById(R.id.guide_page2);
			WindowUtils.addToggleOverlay(getActivity(), guideView, guide1, guide2, new WindowUtils.DismissCallback() {
				
				@Override
				public void onDismiss() {
					ConfigSpHelper.getInstance().setFirstWatchShortVideo(false);
				}
			});
		}
	}
	
	/**
	 * Full rebind from server data, also called by onLiveEvent after a follow change. It always
	 * shows the loading bar and hides it after 1000 ms, even for null input. A null videoInfo is
	 * only logged and leaves the views and the videoInfo field as they were.
	 */
	public void bindVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
		dataLoaded = true;
		showLoading();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideLoading();
			}
		}, 1000);
		if (videoInfo == null) {
			LogUtils.logInfo2("MircroVideoPlayFragment", "setUI videoinfo is null ");
		} else {
			LogUtils.logInfo2("MircroVideoPlayFragment", "setUI videoid " + videoInfo.getVideoid());
			LogUtils.logInfo2("MircroVideoPlayFragment", "setUI VideoInfo : " + videoInfo.toString());
			this.videoInfo = videoInfo;
			// live == 1 shows the live badge and starts its frame animation; any other value hides
			// the badge but keeps its space (INVISIBLE).
			if (videoInfo.getLive() == 1) {
				liveLayout.setVisibility(View.VISIBLE);
				liveAnimation.start();
			} else {
				liveLayout.setVisibility(View.INVISIBLE);
			}
			// Counts are turned into text by concatenation, e.g. replynum 12 shows "12".
			commentCountText.setText(videoInfo.getReplynum() + "");
			heartCountText.setText(videoInfo.getLikenum() + "");
			if(TextUtils.isEmpty(videoInfo.getActitle())){
				topicLayout.setVisibility(View.INVISIBLE);
			}else{
				topicLayout.setVisibility(View.VISIBLE);
				topicText.setText(videoInfo.getActitle());
			}
			if(TextUtils.isEmpty(videoInfo.getActitle())){
				topicLayout.setVisibility(View.INVISIBLE);
			}else{
				topicLayout.setVisibility(View.VISIBLE);
				topicText.setText(videoInfo.getActitle());
			}
			nameText.setText("@"+videoInfo.getNickname());
			// An empty description hides the text view. The text is still set, so an empty string
			// replaces any earlier text.
			if (TextUtils.isEmpty(videoInfo.getDesc())) {
				contentText.setVisibility(View.GONE);
			} else {
				contentText.setVisibility(View.VISIBLE);
			}
			contentText.setText(videoInfo.getDesc());
			// islike == 1 marks the video liked and shows the filled heart; any other value resets
			// both, so the icon and the liked flag always agree after a bind.
			if (videoInfo.getIslike() == 1) {
				liked = true;
				likeButton.setImageResource(R.drawable.sv_micro_video_heart_clicked);
			} else {
				liked = false;
				likeButton.setImageResource(R.drawable.sv_micro_video_heart);
			}
			// isfollow == 0 shows the follow button. The own-video check below runs afterwards and
			// overrides this branch.
			if (videoInfo.getIsfollow() == 0) {
				attentionButton.setVisibility(View.VISIBLE);
			} else {
				attentionButton.setVisibility(View.INVISIBLE);
			}
			
			if (!TextUtils.isEmpty(videoInfo.getMusicname())) {
				musicTitleText.setText(videoInfo.getMusicname());
			} else {
				// With no music name, the caption is built from a string resource formatted with
				// the author's nickname.
				musicTitleText.setText(getResources().getString(R.string.sv_play_music_dec, videoInfo.getNickname()));
			}
			
			// Hides follow on your own video by comparing the session uid with the video uid as
			// text: session "42" and uid 42 ("42") hide the button.
			if (UserSession.uid.equals(videoInfo.getUid() + "")) {
				attentionButton.setVisibility(View.INVISIBLE);
			}
			
			shareCountText.setText(videoInfo.getSharenum() + "");
			// The avatar loads only for a non-empty URL; otherwise the view keeps its current
			// image. A failed load shows the fallback mipmap.
			if (!StringUtils.isEmpty(videoInfo.getHeadimage())) {
				Picasso.with(getBaseActivity()).load(videoInfo.getHeadimage()).error(R.mipmap.ic_prop_mengzhucard).into(avatarImage);
			}
		}
	}
	
	/**
	 * First binding from the argument object. The live badge is hidden, the comment, like and
	 * share counters are set to "0" and the like state is reset; bindVideoInfo overwrites all of
	 * these when it is called. Like bindVideoInfo, it shows the loading bar for 1000 ms even when
	 * the argument is null.
	 */
	public void bindVideos(Videos videoInfo) {
		showLoading();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideLoading();
			}
		}, 1000);
		if (videoInfo == null) {
			LogUtils.logInfo2("MircroVideoPlayFragment", "initUI videoinfo is null ");
		} else {
			LogUtils.logInfo2("MircroVideoPlayFragment", "initUI videoid " + videoInfo.getVideoid());
			LogUtils.logInfo2("MircroVideoPlayFragment", "initUI VideoInfo : " + videoInfo.toString());
			liveLayout.setVisibility(View.INVISIBLE);
			commentCountText.setText("0");
			heartCountText.setText("0");
			if(TextUtils.isEmpty(videoInfo.getActitle())){
				topicLayout.setVisibility(View.INVISIBLE);
			}else{
				topicLayout.setVisibility(View.VISIBLE);
				topicText.setText(videoInfo.getActitle());
			}
			nameText.setText("@"+videoInfo.getNickname());
			// The title is set only when non-empty; when empty the view is hidden and keeps
			// whatever text it had.
			if (TextUtils.isEmpty(videoInfo.getVideo_title())) {
				contentText.setVisibility(View.GONE);
			} else {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(videoInfo.getVideo_title());
			}
			liked = false;
			likeButton.setImageResource(R.drawable.sv_micro_video_heart);
			if (videoInfo.getIsfollow() == 0) {
				attentionButton.setVisibility(View.VISIBLE);
			} else {
				attentionButton.setVisibility(View.INVISIBLE);
			}
			if (UserSession.uid.equals(videoInfo.getUid() + "")) {
				attentionButton.setVisibility(View.INVISIBLE);
			}
			shareCountText.setText("0");
			if (!StringUtils.isEmpty(videoInfo.getHeadimage())) {
				Picasso.with(getBaseActivity()).load(videoInfo.getHeadimage()).error(R.mipmap.ic_prop_mengzhucard).into(avatarImage);
			}
		}
	}
	
	/**
	 * Does nothing before initView has set loadingProgress, and then leaves loadingShowing false.
	 * Example: bindVideos at t=0 shows the bar and bindVideoInfo at t=0.4 s finds it showing and
	 * skips it; the first delayed hide runs at 1.0 s, and the second at 1.4 s finds the flag false
	 * and does nothing.
	 */
	public void showLoading() {
		if (!loadingShowing && loadingProgress != null) {
			loadingShowing = true;
			loadingProgress.setVisibility(View.VISIBLE);
			loadingProgress.startProgress(400, 2);
		}
	}
	
	/**
	 * The flag is cleared only when the view exists, so a hide before initView leaves the state
	 * unchanged.
	 */
	public void hideLoading() {
		if (loadingShowing) {
			Log.e("RRRRRR", "stopProgress" + (loadingProgress == null) + "");
			if (loadingProgress != null) {
				loadingShowing = false;
				loadingProgress.setVisibility(View.GONE);
				loadingProgress.stopProgress();
			}
		}
	}

	/**
	 * Stops everything this screen started: the live animation, the comment popup, the record
	 * rotation and every pending handler item. It then unregisters from the bus.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (liveAnimation != null) {
			liveAnimation.stop();
		}
		if (commentPopup != null) {
			commentPopup.hideComments();
		}
		if (musicRotateAnimation != null) {
			musicRotateAnimation.cancel();
		}
		if (handler != null) {
			// Passing null removes every pending message and runnable: the symbol loop, the
			// delayed loading hides and a pending guide. Without this the loop would keep touching
			// the views after destroy.
			handler.removeCallbacksAndMessages(null);
		}
		ClientHolder.getClient().unregister(this);
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. Bus events reach the views only
	 * through this handler, so their UI work runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SYMBOL_TICK: {
					scheduleSymbolTick();
					break;
				}
				case MSG_DOWNLOAD_PROGRESS: {
					//设置进度
					Integer count = null;
					if(null != videoInfo) {
						count = MusicCache.videoDownloadProgress.get(videoInfo.getVideoid() + "");
					}else if(null != videos) {
						count = MusicCache.videoDownloadProgress.get(videos.getVideoid() + "");
					}
					// 下载已结束时不再有进度
					if (count == null) {
						break;
					}
					downloadProgress = count;
					// The dialog opens on the first value above zero, and each message updates the
					// tip and the progress text. It is made non-cancelable, so the user cannot
					// close it while the download runs.
					if(!loadingDialog.isShowing() && downloadProgress > 0) {
						loadingDialog.show();
					}
					loadingDialog.showTip("正在下载", false);
					Log.e("RRRRRR", "progress ==" + downloadProgress);
					loadingDialog.showProgress(downloadProgress +"" );
					//点下载对话框时，并不能取消下载
					loadingDialog.setCancelable(false);
					break;
				}
                // Failure and success are not matched to a video id; either one shows its toast
                // and dismisses the dialog, whichever video the event came from.
                case MSG_DOWNLOAD_FAILED: {
                    if (null != loadingDialog ) {
            			showToast("下载失败!!");
                        loadingDialog.dismiss();
                    }
                    break;
                }
                case MSG_DOWNLOAD_SUCCESS: {
                    if (null != loadingDialog ) {
            			showToast("下载成功!已保存到SD卡mediaBox/Download目录下!");
                        loadingDialog.dismiss();
                    }
                    break;
                }
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		// ClickGuard drops taps that come too quickly after the previous one, and such a tap does
		// nothing at all.
		if (ClickGuard.isFastClick()) {
			return;
		}
		// The bind-phone dialog check runs before every action, but its result does not change
		// which branch of the switch runs.
		if (LoginGuard.getInstance().showBindPhoneDialog(getActivity(), 101)) {
		}
		switch (v.getId()) {
			case R.id.iv_more: {
				downloadVideo();
				break;
			}
			// Author uid, nickname and avatar come from videoInfo when set, otherwise from videos.
			// The title differs for your own video. The link is built by
			// ShareContent.buildVideoShareUrl from the uid and the id held in videos. The avatar
			// is used as the share image.
			case R.id.ll_share: {
				if (getActivity() != null) {
					int uid;
					String nickname;
					String headimg;
					if (videoInfo == null) {
						uid = videos.getUid();
						nickname = videos.getNickname();
						headimg = videos.getHeadimage();
					} else {
						uid = videoInfo.getUid();
						nickname = videoInfo.getNickname();
						headimg = videoInfo.getHeadimage();
					}
					NativeVideo nativeVideo = new NativeVideo();
					if (UserSession.uid != null && UserSession.uid.equals(uid + "")) {
						nativeVideo.setTitle("我在星河TV发布了一个精彩短视频，快来围观吧！！!");
					} else {
						nativeVideo.setTitle(nickname + "在星河TV发布了一个精彩短视频，快来围观吧！！!");
					}
					nativeVideo.setContent("精彩短视频，记录每一刻  你想看的，尽在星河TV!");
					nativeVideo.setImage(headimg);
					nativeVideo.setUrl(ShareContent.buildVideoShareUrl(uid + "", videos.getVideoid() + ""));
					shareNativeVideo(getActivity(), nativeVideo);
				} else {
					showToast("分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
				}
				break;
			}
			case R.id.iv_input_face: {
				// isInputPanelShown always returns false, so this always takes the else branch: it
				// toggles the keyboard and hides both side panels 100 ms later.
				if (isInputPanelShown()) {
					showSidePanels();
				} else {
					KeyboardUtils.toggleSoftInput(getActivity(), inputEdit);
					faceButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideSidePanels();
						}
					}, 100);
				}
				break;
			}
			case R.id.bt_mb_liveroom_input_send: {
				sendComment();
				break;
			}
			case R.id.ll_live:
				//直播页面
				if (videoInfo != null && getActivity() != null) {
					UserInfo userInfo = new UserInfo();
					userInfo.setDomain(videoInfo.getVideourl());
					userInfo.setLivimage(videoInfo.getImageurl());
					userInfo.setUid(videoInfo.getUid() + "");
					userInfo.setHeadimage(videoInfo.getHeadimage());
					userInfo.setNickname(videoInfo.getNickname());
					UserNavigator.enterLiveRoom(userInfo, getBaseActivity());
					getActivity().finish();
				}
				break;
			case R.id.live_avatar:
				//个人主页
				if (fromSource == 1) {
					if (videoInfo != null && getActivity() != null) {
						UserNavigator.openUserPage(videoInfo.getUid() + "", getActivity());
					}
				}
				break;
			case R.id.iv_attention:
				toggleFollow();
				break;
			case R.id.iv_like:
				// Sends the opposite of the current state: liked sends -1 and not liked sends +1.
				// The icon changes only after the server answers with code 200.
				if (liked) {
					doLike(-1);
				} else {
					doLike(1);
				}
				break;
			case R.id.iv_comment_bt:
				// The popup is created on first use, anchored on the comment button, and reused
				// for later taps and by resetOverlays and onDestroy.
				if (commentPopup == null) {
					commentPopup = new CommentPopupManager(getActivity(), commentButton);
				}
				if (videoInfo != null) {
					commentPopup.showComments(videoInfo.getVideoid() + "", "");
				} else if (videos != null) {
					commentPopup.showComments(videos.getVideoid() + "", "");
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Has a fixed result of false; onClick and the comment callback branch on it.
	 */
	public boolean isInputPanelShown() {
		return false;
	}
	
	public void restorePanels() {
		showSidePanels();
	}
	
	/**
	 * type is +1 to like or -1 to unlike. videoId stays -1 when neither object is bound. A GET to
	 * video/laud sends videoid and type, and the UI changes only when the parsed bean has code
	 * 200. A network error leaves the UI untouched.
	 */
	private void doLike(final int type) {
		int videoId = -1;
		if (videoInfo != null) {
			videoId = videoInfo.getVideoid();
		} else if (videos != null) {
			videoId = videos.getVideoid();
		}
		SimpleRequestHelper
				.get()
				.url(Api.getBaseURL() + "video/laud")
				.addParams("videoid", videoId + "")
				.addParams("type", type + "")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						handleLikeResponse(response);
					}

					@Override
					public void onError(Request request, Exception e) {
					}

					public void handleLikeResponse(String response) {
						LogUtils.logInfo("MicroVideoPlayFragment", "doLike response ： " + response);
						Gson gson = new GsonBuilder().create();
						MicroVideoLikeBean infoBean = null;
						try {
							// A JsonSyntaxException toasts and leaves infoBean null, so the
							// success branch below is skipped.
							infoBean = gson.fromJson(response, MicroVideoLikeBean.class);
						} catch (JsonSyntaxException e1) {
							showToast("数据解析异常!");
							e1.printStackTrace();
						}
						if (infoBean != null && infoBean.getCode() == 200) {
							final MicroVideoLikeBean innerInfo = infoBean;
							Activity activity = getActivity();
							// A null activity means the fragment has been detached, so the result
							// is dropped rather than written to views.
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// liked and the icon follow the type that was sent. The count
									// comes from the server reply, e.g. likenum 57 shows "57".
									if (type == -1) {
										liked = false;
										likeButton.setImageResource(R.drawable.sv_micro_video_heart);
									} else {
										liked = true;
										likeButton.setImageResource(R.drawable.sv_micro_video_heart_clicked);
									}
									heartCountText.setText(innerInfo.getData().getLikenum() + "");
								}
							});
						}
					}
				});
	}
	
	/**
	 * Returns the overlay to its resting state: comments hidden, side panels visible and the heart
	 * animation stopped.
	 */
	public void resetOverlays() {
		if (commentPopup != null) {
			commentPopup.hideComments();
		}
		showSidePanels();
		cancelHeartAnimation();
	}
	
	private void sendComment() {
		// Whitespace-only input counts as empty: it toasts and sends nothing.
		if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
			showToast("请输入评论");
		} else {
			String vid = "";
			if (videoInfo != null) {
				vid = videoInfo.getVideoid() + "";
			} else if (videos != null) {
				vid = videos.getVideoid() + "";
			}
			// Posts the trimmed text as a type 5 comment with touid "0". The input is read again
			// here, so edits made between the check and this call are sent.
			SimpleRequestHelper
					.get()
					.url(Api.getBaseURL() + "video/comment")
					.addParams("videoid", vid)
					.addParams("touid", "0")
					.addParams("content", inputEdit.getText().toString().trim())
					.addParams("type", 5 + "")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							handleCommentResponse(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							showToast("评论失败，请重试！");
						}

						public void handleCommentResponse(String response) {
							LogUtils.logInfo2("SV_MicroVideoPlayFragment", "send comment response : " + response);
							if (response != null) {
								try {
									JSONObject resOject = new JSONObject(response);
									// optString turns a numeric code into text, so a reply of
									// {"code":200} gives "200" and matches. Success clears the
									// input, toggles the keyboard and reloads the first comment
									// page.
									String code = resOject.optString("code");
									String message = resOject.optString("message");
									if ("200".equals(code)) {
										showToast("评论成功");
										inputEdit.setText("");
										KeyboardUtils.toggleSoftInput(getActivity(), inputEdit);
										if (isInputPanelShown()) {
											showSidePanels();
										}
										loadCommentList();
									} else {
										showToast("评论失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("评论失败，请重试！");
								}
							}
						}
					});
		}
	}
	
	/**
	 * Requests page 1 with 5 comments (type 5) for the current video. A non-empty list is posted
	 * on the bus as its DataBean, and onCommentCountChanged in this fragment picks it up to
	 * refresh the counter.
	 */
	private void loadCommentList() {
		Map<String, String> params = new HashMap<String, String>();
		String videoId = "";
		if (videoInfo != null) {
			videoId = videoInfo.getVideoid() + "";
		} else if (videos != null) {
			videoId = videos.getVideoid() + "";
		}
        params.put("videoid", videoId);
        params.put("page", 1 + "");
        params.put("pagesize", 5 + "");
        params.put("type", 5 + "");
        SimpleRequestHelper
        		.get()
                .url(Api.getBaseURL() + "video/commentList")
                .addParams(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
						handleCommentListResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Uses the application context so the toast can still be shown if the
                        // fragment has lost its activity.
                        Toast.makeText(PigTvApp.getAppContext(), "网络连接失败!请重试!", Toast.LENGTH_SHORT).show();
                    }
                    
                    public void handleCommentListResponse(String response) {
                    	LogUtils.logInfo2("SV_VideoCommentsManagerNew", "comment list response : " + response);
                    	Gson gson = new GsonBuilder().create();
						VideoCommentBean infoBean = null;
						try {
						    infoBean = gson.fromJson(response, VideoCommentBean.class);
						} catch (JsonSyntaxException e1) {
						    e1.printStackTrace();
						}
						// Each link in the chain is checked, so a parse failure, missing data or
						// an empty list posts nothing.
						if (infoBean != null && infoBean.getData() != null && infoBean.getData().getCommentList() != null && infoBean.getData().getCommentList().size() > 0) {
							ClientHolder.getClient().post(infoBean.getData());
						}
                    }
                });
	}
	
	/**
	 * Always sends type "on" with the author uid as dstuid, so this only follows and never
	 * unfollows.
	 */
	private void toggleFollow() {
		String userId = "";
		if (videoInfo != null) {
			userId = videoInfo.getUid() + "";
		} else if (videos != null) {
			userId = videos.getUid() + "";
		}
		SimpleRequestHelper
				.get()
				.url(Api.getBaseURL() + "user/follows")
				.addParams("type", "on")
				.addParams("dstuid", userId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						handleFollowResponse(response);
					}

					@Override
					public void onError(Request request, Exception e) {
						showToast("网络连接失败!请重试!");
					}
					
					public void handleFollowResponse(String response) {
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int code = jsonObject.optInt("code");
								String message = jsonObject.optString("message");
								// Code 200 removes the follow button from layout (GONE). The
								// server message is toasted whatever the code, and a parse failure
								// toasts the exception message.
								if (code == 200) {
									attentionButton.setVisibility(View.GONE);
								}
								showToast(message);
							} catch (Exception e) {
								showToast(e.getMessage());
							}
						}
					}
				});
	}
	
	/**
	 * Sends the current video id to the server. After any parseable reply, success or not, it
	 * toasts and finishes the activity; a null reply or a network error keeps the screen open.
	 */
	@Override
	public void deleteVideo() {
		String videoId = "";
		if (videoInfo != null) {
			videoId = videoInfo.getVideoid() + "";
		} else if (videos != null) {
			videoId = videos.getVideoid() + "";
		}
		SimpleRequestHelper
				.get()
				.url("" + Api.getBaseURL())
				.addParams("videoid", videoId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						handleDeleteResponse(response);
					}

					@Override
					public void onError(Request request, Exception e) {
						showToast("网络连接失败!请重试!");
					}
					
					public void handleDeleteResponse(String response) {
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int code = jsonObject.optInt("code");
								String message = jsonObject.optString("message");
								
								if (code == 200) {
								    showToast("删除成功!");
								} else {
								    showToast(message);
								}
								if (getActivity() != null) {
								    getActivity().finish();
								}
							} catch (Exception e) {
								showToast("数据解析异常!");
							}
						}else {
						    showToast("删除失败!");
						}
					}
				});
	}
	
	/**
	 * Hands the id and URL to DownLoadVideoService. Progress and results return as LiveEvent types
	 * VIDEO_DOWNLOAD_PROGRESS, VIDEO_DOWNLOAD_DONE and VIDEO_DOWNLOAD_FAILED. With neither object
	 * set, the service gets no extras.
	 */
	@Override
	public void downloadVideo() {
		// Without an attached activity there is no context to start the service from, so the call
		// only toasts.
		if (getActivity() == null) {
			showToast("下载失败!请重试!");
		} else {
			showToast("开始下载");
			Intent intent = new Intent(getActivity(), DownLoadVideoService.class);
			if (videoInfo != null) {
				intent.putExtra("videoId", videoInfo.getVideoid() + "");
				intent.putExtra("videoUrl", videoInfo.getVideourl() + "");
			} else if (videos != null) {
				intent.putExtra("videoId", videos.getVideoid() + "");
				intent.putExtra("videoUrl", videos.getVideourl() + "");
			}
			getActivity().startService(intent);
		}
	}
	
	/**
	 * Handles gestures on the root view: a double tap likes the video, a left fling opens the
	 * author's page and a right fling closes the screen.
	 */
	private class PlayGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes the touch listener claim the gesture; with false, the
			// later events of the gesture would not be delivered and no fling or double tap would
			// be seen.
			return true;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The heart animation plays only when idle, but +1 is sent on every double tap, even
			// when the video is already liked.
			if (heartIdle) {
				playHeartAnimation();
			}
			doLike(1);
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean consumed = false;
			// A fling counts as leftward when it moves more than 120 px left at over 200 px/s.
			// Example: x 500→350 (150 px) at -300 px/s takes this branch, while 500→420 (80 px)
			// falls through and returns false.
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				if (videoInfo != null && fromSource == 1) {
					// anchor == 1 opens the personal home page host with uid and toPage 2 in a new
					// task; any other value opens PortalActivity, and the userInfo extra is added
					// only when the author is not the session user.
					if (videoInfo.getAnchor() == 1) {
						Intent intent = new Intent(getActivity(),FragmentBindActivity.class);
						intent.putExtra("resId", R.id.tag_sv_personal_home_page);
						Bundle bundle = new Bundle();
						bundle.putString("uid", videoInfo.getUid()+"");
						bundle.putInt("toPage", 2);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					} else {
							UserInfo userInfo = new UserInfo();
							userInfo.setUid(videoInfo.getUid() + "");
							Intent intent = new Intent(getActivity(), PortalActivity.class);
							if (!userInfo.getUid().equals(UserSession.uid)) {
								intent.putExtra("userInfo", userInfo);
							}
							getActivity().startActivity(intent);
					}
				}
				// A qualifying left fling is consumed even when fromSource or videoInfo rules out
				// any navigation.
				consumed = true;
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				if (getActivity() != null) {
					getActivity().finish();
				}
				consumed = true;
			}
			return consumed;
		}
	}
	
	/**
	 * fillAfter is false, so the heart does not stay in its end pose. The listener sets heartIdle
	 * false while the animation runs and, at the end, hides the layout and sets it back to true.
	 */
	private void playHeartAnimation() {
		likeAnimation.setFillAfter(false);
		heartLayout.setVisibility(View.VISIBLE);
		heartImage.startAnimation(likeAnimation);
		likeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				heartIdle = false;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				heartLayout.setVisibility(View.GONE);
				heartIdle = true;
			}
		});
	}
	
	/**
	 * Sets the idle state and hides the layout itself, so after a cancel the heart is always
	 * hidden and ready for the next double tap.
	 */
	private void cancelHeartAnimation() {
		if (likeAnimation != null) {
			likeAnimation.cancel();
			heartIdle = true;
			heartLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shares to moments with the title and content joined as one text, the video link and the
	 * avatar image.
	 */
	private void shareNativeVideo(Activity activity, NativeVideo video) {
            ShareHelper.getInstance(getBaseActivity()).shareToMoments(getBaseActivity(), video.getTitle() + video.getContent(), "", video.getUrl(), video.getImage(), 1);
    }
	
	/**
     * 初始化分享弹窗
     */
    protected void initSharePopup(final String shareTitle, final String shareContent, final String shareUrl, final String shareImage) {
        // Builds a 200 dp share popup with five targets. Each one dismisses the popup and then
        // passes the title, content, link and image to ShareHelper. Some targets get title and
        // content as separate fields; others get them joined.
        LogUtils.logInfo("MicroVideoPlayFragment", "initSharePopuptWindow");
        if (getActivity() != null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_pop_share_new, null, false);
            // The popup is focusable and given a transparent background, so touches outside it can
            // dismiss it.
            sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(PigTvApp.getAppContext(), 200), true);
            sharePopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            sharePopup.setBackgroundDrawable(dw);
            View btnWeChat = contentView.findViewById(R.id.tvWeChat);
            ImageView ivWeChat = (ImageView) btnWeChat.findViewById(R.id.iv_pop_share);
            ivWeChat.setImageResource(R.mipmap.pop_share_weixin);
            TextView tvWeChat = (TextView) btnWeChat.findViewById(R.id.tv_pop_share);
            tvWeChat.setText("微信");
            View btnTimeLine = contentView.findViewById(R.id.tvTimeLine);
            ImageView ivTimeLine = (ImageView) btnTimeLine.findViewById(R.id.iv_pop_share);
            ivTimeLine.setImageResource(R.mipmap.pop_share_penyou);
            TextView tvTimeLine = (TextView) btnTimeLine.findViewById(R.id.tv_pop_share);
            tvTimeLine.setText("微信朋友圈");
            View btnSina = contentView.findViewById(R.id.tvSina);
            ImageView ivSina = (ImageView) btnSina.findViewById(R.id.iv_pop_share);
            ivSina.setImageResource(R.mipmap.pop_share_sina);
            TextView tvSina = (TextView) btnSina.findViewById(R.id.tv_pop_share);
            tvSina.setText("新浪微博");
            View btnQQ = contentView.findViewById(R.id.tvQQ);
            ImageView ivQQ = (ImageView) btnQQ.findViewById(R.id.iv_pop_share);
            ivQQ.setImageResource(R.mipmap.pop_share_qq);
            TextView tvQQ = (TextView) btnQQ.findViewById(R.id.tv_pop_share);
            tvQQ.setText("QQ");
            View btnQZone = contentView.findViewById(R.id.tvQzone);
            ImageView ivQZone = (ImageView) btnQZone.findViewById(R.id.iv_pop_share);
            ivQZone.setImageResource(R.mipmap.pop_share_space);
            TextView tvQZone = (TextView) btnQZone.findViewById(R.id.tv_pop_share);
            tvQZone.setText("QQ空间");
            
            LogUtils.logInfo("webViewFragment", "initSharePopuptWindow find finish");
            btnWeChat.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(shareImage)) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(),
                    		shareTitle, shareContent, shareUrl, shareImage, 1);
                }
            });
            btnTimeLine.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(shareImage)) {
                    }
                    ShareHelper.getInstance(getBaseActivity())
                            .shareToMoments(getBaseActivity(),
                            		shareTitle + shareContent, "", shareUrl,
                                    shareImage, 1);
                }
            });
            btnSina.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    // The share call is posted to a main-looper handler so it runs on the UI
                    // thread. The image is wrapped in a UMImage only when a URL is given and is
                    // null otherwise.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = null;
                            if (!TextUtils.isEmpty(shareImage)) {
                                image = new UMImage(getBaseActivity(), shareImage);
                            }
                            LogUtils.logInfo("hehehe", "分享到weibo");
                            ShareHelper.getInstance(getBaseActivity())
                                    .shareToSina(getBaseActivity(), shareTitle + shareContent, shareUrl, image, (byte) 1);
                        }
                    });
                }
            });
            btnQQ.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    LogUtils.logInfo("WebViewFragment", "activity is "+ getActivity().getClass().getSimpleName());
                    ShareHelper.getInstance(getBaseActivity()).shareToQQ(getActivity(), shareTitle, shareContent, shareUrl, shareImage, (byte) 1);
                }
            });
            btnQZone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(shareImage)) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(getActivity(), "", shareTitle + shareContent, shareUrl, shareImage, (byte) 1);
                }
            });
            TextView btnCancel = (TextView) contentView.findViewById(R.id.tv_share_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        // Nulling the field after dismiss means the next share needs a fresh
                        // initSharePopup.
                        sharePopup = null;
                    }
                }
            });
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        sharePopup = null;
                    }
                    // Returning false leaves the touch unconsumed after the popup is dismissed.
                    return false;
                }
            });
        }
    }
	
	/**
	 * Shows the left info panel and the right action column again after keyboard input;
	 * hideSidePanels is its counterpart.
	 */
	private void showSidePanels() {
		leftPanel.setVisibility(View.VISIBLE);
		rightPanel.setVisibility(View.VISIBLE);
	}
	
	private void hideSidePanels() {
		leftPanel.setVisibility(View.GONE);
		rightPanel.setVisibility(View.GONE);
	}
	
	@Subscribe
    public void onShareResult(ShareRequest shareRequest) {
        // Only status 1 reports the share to the server; 0 and 2 only toast, and any other value
        // is ignored.
        switch (shareRequest.getStatus()) {
            case 0:
                showToast("分享失败啦！");
                break;
            case 1:
                reportShare();
                break;
            case 2:
                showToast("分享取消！");
                break;
            default:
            	break;
        }
    }
	
	public void reportShare() {
		// Only a bound videoInfo is reported; with only videos set, nothing is sent.
		if (videoInfo != null) {
		SimpleRequestHelper
					.get()
					.url(Api.getBaseURL() + "video/share")
					.addParams("videoid", videoInfo.getVideoid() + "")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
								handleShareResponse(response);
						}

						@Override
						public void onError(Request request, Exception e) {
								showToast("网络连接失败!请重试!");
						}
						
						public void handleShareResponse(String response) {
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										int code = jsonObject.optInt("code");
										String message = jsonObject.optString("message");
										// On 200 the counter is set from data.sharenum. optInt
										// gives 0 when the field is missing, so the counter then
										// shows "0".
										if (code == 200) {
											showToast("分享成功!");
											JSONObject dataJson = jsonObject.optJSONObject("data");
											if (dataJson != null) {
												int shareCount = dataJson.optInt("sharenum");
												shareCountText.setText(shareCount + "");
											}
										} else {
											showToast(message);
										}
									} catch (Exception e) {
										showToast("数据解析异常!");
									}
								}else {
								    showToast("分享失败!");
								}
						}
					});
		}
	}
	
	@Subscribe
    public void onCommentCountChanged(VideoCommentBean.DataBean commentBean) {
		// Receives every DataBean posted on the bus while this fragment is registered, including
		// those from loadCommentList, and writes its comment count to the counter.
		if (commentBean != null) {
			commentCountText.setText(commentBean.getCommentCount());
		}
	}
	
	@Subscribe
    public void onLiveEvent(LiveEvent event){
        // FOLLOW_STATE_CHANGED stores the follow state and rebinds all of videoInfo, which restarts
        // the loading bar. VIDEO_DOWNLOAD_PROGRESS updates progress only for a matching video id.
        if(event.type == LiveEvent.FOLLOW_STATE_CHANGED){
            // Follow changes are applied only once videoInfo is bound; before that the event is
            // ignored.
            if(event.bundle != null && videoInfo != null){
                boolean isAttention=event.bundle.getBoolean("attention_status");
                // 根据关注状态刷新UI
                videoInfo.setIsfollow(isAttention?1:0);
                bindVideoInfo(videoInfo);
            }
        } else if (event.type == LiveEvent.VIDEO_DOWNLOAD_PROGRESS) {
            if(null != event.bundle) {
                if(null !=videoInfo) {
                    // The bundle's id string is compared with the current video's id as text, so
                    // progress for another video is dropped. Here the check only forwards a
                    // message; the handler reads the progress value from MusicCache.
                    String vId = event.bundle.getString("videoId");
                    if(vId.equals(videoInfo.getVideoid() + "")) {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                    }
                }else if(null !=videos) {
                    String vId = event.bundle.getString("videoId");
                    if(vId.equals(videos.getVideoid() +"")) {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                    }
                }
            }
        } else if(event.type == LiveEvent.VIDEO_DOWNLOAD_DONE) {
            // Done and failed events carry no id check and go straight to the handler.
            handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
        } else if(event.type == LiveEvent.VIDEO_DOWNLOAD_FAILED) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        }
    }
}
