package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.UrlParser;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveIndex;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.widget.LabaView;
import com.callavo.pigtv.live.widget.LoveCellView;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.umeng.share.ShareRequest;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInFragment extends BaseFragment implements
		View.OnClickListener, AndroidFragmentApplication.Callbacks,
		SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {
	/**
	 * Static, so the value is shared by every instance. It is set true when a banner is bound and
	 * never cleared in this class.
	 */
	public static boolean hasActivityBanner = false;

	RelativeLayout bottomLayout;
	RelativeLayout bottomLayout2;
	RelativeLayout easyReplyLayout;

	WebView webView;
	WebView leftActWebView;
	MDView mdView;
	MDView mdView2;
	DanmakuView danmakuView;

	MarqueeView marqueeView;

	LoveCellView loveCellView;
	RelativeLayout actLayout;
	RelativeLayout enterBannerLayout2;
	PresentView presentView;
	LabaView labaView;

	View panelView;
	RecyclerView anchorRecycler;

	LinearLayout anchorListLayout;
	private ImageView giftPig;

	ImageView imageView;
	TextView rqText;
	TextView creditText;

	TextView balanceText;

	private String roomId;

	private List<UserInfo> roomUsers;

	private List<UserInfo> guardUsers;

	private int onlineCount;

	private boolean redEnvelopOn;
	private UserInfo currentUser;
	private boolean leftWebEnabled;
	private boolean leftActShown;
	private boolean isActivityPaused;
	private boolean throughTouchLower;
	private Animation sideSlideOut;
	private Animation sideSlideIn;
	private Animation listSlideOut;
	private Animation listSlideIn;
	private int actRoomType;
	private ActAnchroInfo anchorInfo;

	// Keeps the volume bar and mute icon in sync with the music stream volume
	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The bar receives the raw stream volume step, not a percentage. The mute icon is
			// selected exactly at volume 0.
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(streamVolume);
				ivMute.setSelected(streamVolume == 0);
			}
		}
	}

	private void sendUserInfoMessage() {
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one. The message is sent 1.5 s later as type 1001.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final LiveMsg msg = new LiveMsg();
				// In act room type 1 the card shows the anchor from anchorInfo, which must be set
				// by then. Otherwise it shows currentUser.
				if (actRoomType == 1) {
					UserInfo info = new UserInfo();
					info.setNickName(anchorInfo.getNickname());
					info.setNickname(anchorInfo.getNickname());
					// Appending "" turns the numeric uid into a String.
					info.setUid(anchorInfo.getUid() + "");
					info.setLivimage(anchorInfo.getHeadimg());
					info.setHeadimage(anchorInfo.getHeadimg());
					msg.setUserInfo(info);
				} else {
					msg.setUserInfo(currentUser);
				}
				msg.setMsgType(1001);
				dispatchMessage(msg);
			}
		}, 1500);
	}

	@Subscribe
	public void showUserCard2(UserInfo userInfo) {
		LogUtils.logInfo("Live", "userinfo:" + userInfo);
		if (userInfo == null) {
			return;
		}
		DialogManager.showOtherDialog(getBaseActivity(), userInfo, roomId);
	}

	@Subscribe
	public void onRoomUsersLoaded(LiveRequest.GetRoomUserRsp userResponse) {

		// A response without data is ignored, so the previous lists and count stay.
		if (userResponse.getData() == null)
			return;
		// from == 2 is the guard list, and any other value is the audience list. Each response
		// replaces its list wholly and does not merge. Only the audience response updates
		// onlineCount.
		if (userResponse.getFrom() != 2) {
			roomUsers.clear();
			roomUsers.addAll(userResponse.getData().getList());
			onlineCount = userResponse.getData().getTotal();
			refreshAnchorList();
		} else {
			guardUsers.clear();
			guardUsers.addAll(userResponse.getData().getList());
			// Guard data is stored even when the guard list is disabled. Only the refresh is
			// skipped.
			if (AppConfig.guardListEnabled) {
				refreshAudienceList();
			}
		}
	}

	@Subscribe
	public void onShareRequest(ShareRequest request) {
		int status = request.getStatus();
		switch (status) {
		case 0:
			showShareFailure(request.getMedia());
			break;
		case 1:
			checkShareMedia(request.getMedia());
			break;
		case 2:
			checkShareMediaOther(request.getMedia());
			break;
		default:
			break;
		}
	}

	// Nothing is shown when sharing succeeds
	private void checkShareMedia(SHARE_MEDIA sHARE_MEDIA) {
		if (SHARE_MEDIA.QQ == sHARE_MEDIA) {

		} else if (SHARE_MEDIA.WEIXIN == sHARE_MEDIA) {
		} else if (SHARE_MEDIA.QZONE == sHARE_MEDIA) {
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE == sHARE_MEDIA) {
		} else if (SHARE_MEDIA.SINA == sHARE_MEDIA) {

		}
	}

	private void showShareFailure(SHARE_MEDIA sHARE_MEDIA) {
		if (SHARE_MEDIA.QQ == sHARE_MEDIA) {
			showToast("QQ分享失败");

		} else if (SHARE_MEDIA.WEIXIN == sHARE_MEDIA) {
			showToast("微信分享失败");
		} else if (SHARE_MEDIA.QZONE == sHARE_MEDIA) {
			showToast("QQ空间分享失败");
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE == sHARE_MEDIA) {
			showToast("朋友圈分享失败");
		} else if (SHARE_MEDIA.SINA == sHARE_MEDIA) {
			showToast("微博分享失败");
		}
	}

	// Nothing is shown when sharing is cancelled
	private void checkShareMediaOther(SHARE_MEDIA sHARE_MEDIA) {
		if (SHARE_MEDIA.QQ == sHARE_MEDIA) {

		} else if (SHARE_MEDIA.WEIXIN == sHARE_MEDIA) {
		} else if (SHARE_MEDIA.QZONE == sHARE_MEDIA) {
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE == sHARE_MEDIA) {
		} else if (SHARE_MEDIA.SINA == sHARE_MEDIA) {
		}
	}

	@Override
	public void neterror(int errorCode, String method) {
	}

	@Override
	public void error(int code) {
	}

	@Override
	public void success(Object data) {
		// Only UserInfo results are used. Network and server errors are ignored.
		if (data instanceof UserInfo) {
			currentUser = (UserInfo) data;
			Log.i("TAG", "get user info:" + currentUser);

			bindUserInfo();
		}
	}

	static class SortComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			UserInfo userInfo1 = (UserInfo) object1;
			UserInfo userInfo2 = (UserInfo) object2;
			// Sorts by descending getSort. For example, sorts 5 and 2 put the 5 user first.
			return userInfo2.getSort() - userInfo1.getSort();
		}
	}

	static class InRoomComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			UserInfo userInfo1 = (UserInfo) object1;
			UserInfo userInfo2 = (UserInfo) object2;
			// Users present in the room sort first by descending inRoom. Ties are broken by
			// descending guard icon, which must be an integer string or parseInt throws. For
			// example, icons "3" and "1" put the "3" user first.
			if (userInfo1.getInRoom() != userInfo2.getInRoom()) {
				return userInfo2.getInRoom() - userInfo1.getInRoom();
			}
			return Integer.parseInt(userInfo2.getGuardIcon())
					- Integer.parseInt(userInfo1.getGuardIcon());
		}
	}

	/**
	 * Each animation is created once and then reused. The side slides move one full own width to
	 * the left in 200 ms. The list slides move twice the view's own height down, 400 ms out and
	 * 200 ms in.
	 */
	private void initAnimations() {
		if (sideSlideOut == null) {
			sideSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			sideSlideOut.setDuration(200L);
		}
		if (sideSlideIn == null) {
			sideSlideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			sideSlideIn.setDuration(200L);
		}
		if (listSlideOut == null) {
			listSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 2.0F);
			listSlideOut.setDuration(400L);
		}
		if (listSlideIn == null) {
			listSlideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 2.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			listSlideIn.setDuration(200L);
		}
	}

	public SpannableString buildSupportText(long count) {
		// The trailing spaces and bar separate the count from any text that follows it.
		String text = "声援 " + count + "    | ";
		return new SpannableString(text);
	}

	public SpannableString buildPopularityText(long count) {
		String text = "人气 " + count;
		return new SpannableString(text);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Subscribe
	public void onLiveIndexEvent(LiveIndex event) {
		// The result comes back through success(), which rebinds the user info.
		UserInfoRequest.requestUserInfo(UserSession.uid, null);
	}

	@Subscribe
	public void onEventMessage(String event) {
		if (event.equals("show_balance")) {
			openBalance();
		}
	}

	@Subscribe
	public void onRedEnvelop(RedEnvelop redEnvelop) {
		LogUtils.logInfo("LiveInFragment",
				"LiveInFragment  Subscribe showRedBagDialog ");

		// Type 3 becomes a chat message that carries the envelope. Type 1 becomes a chat message
		// plus a present animation. Every type, others included, is queued with RedBagManager.
		if (redEnvelop.getType() == 3) {
			buildRedEnvelopMessage(redEnvelop);
		} else if (redEnvelop.getType() == 1) {
			showRedEnvelopLive(redEnvelop);
		}

		// Queued after the chat message is dispatched, so the message appears before any dialog
		// from the queue.
		RedBagManager.enqueue(getActivity(), redEnvelop, roomId);
	}

	private void showRedEnvelopLive(RedEnvelop redEnvelop) {
		buildRedEnvelopMessage(redEnvelop);
		presentView.enqueueGift(redEnvelop.getLiveMsg());
	}

	private LiveMsg buildRedEnvelopMessage(RedEnvelop redEnvelop) {
		LiveMsg liveMsg = redEnvelop.getLiveMsg();
		// The envelope's own LiveMsg is changed in place: its type is set to 12 and its sender is
		// taken from the envelope. getUserInfo must not return null here.
		liveMsg.setType(12);
		UserInfo info = liveMsg.getUserInfo();

		info.setHeadimage(redEnvelop.getAvatar());
		info.setNickname(redEnvelop.getNick());
		if (redEnvelop.getType() == 3) {
			liveMsg.setRedEnvelop(redEnvelop);
		}
		dispatchMessage(liveMsg);
		return liveMsg;
	}

	private void loadRedEnvelopSwitch() {
		SimpleRequestHelper.get().url(Api.getBaseURL() + "activity/swithenvelope")
				.build().execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						parseSwitch(response);
					}

					@Override
					public void onError(Request arg0, Exception arg1) {
						NetError.getInstance().handleError(arg0, arg1);
					}

					public void parseSwitch(String data) {
						LogUtils.logInfo2("hongbao", data);

						// Malformed JSON is only logged, and the previous switch value stays.
						try {
							JSONObject jsonObject = new JSONObject(data);
							int code = jsonObject.optInt("code");
							jsonObject = jsonObject.optJSONObject("data");
							// The switch and the GiftManager flag change only on code 200. Any
							// other code leaves both as they were. A missing "swith" reads as
							// false.
							if (200 == code) {
								boolean swith = jsonObject.optBoolean("swith");
								redEnvelopOn = swith;
								if (redEnvelopOn) {
									GiftManager.getInstance().enabled = true;
								} else {
									GiftManager.getInstance().enabled = false;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
				});
	}

	private void loadActivities() {
		BaseConfResponse.Activity activity = ConfigSpHelper.getInstance()
				.getActivity();

		String on = "";
		String expireat = "";
		if (activity != null) {

			on = activity.getOn();
			// A null "on" is treated as "false". Boolean.parseBoolean is true only for "true" in
			// any letter case.
			on = on == null ? "false" : on;
			boolean boolOn = Boolean.parseBoolean(on);

			expireat = activity.getExpireat();
			expireat = StringUtils.isEmpty(expireat) ? "0" : expireat;

			// expireat must be a plain decimal number. Anything else makes Long.parseLong throw,
			// and this method does not catch it.
			long timeExpireat = Long.parseLong(expireat);

			long curTime = System.currentTimeMillis();
			// expireat is in seconds, so it is scaled to milliseconds before comparing with the
			// clock. For example, expireat 1000 becomes 1000000 ms. A missing expireat becomes
			// "0", which always counts as expired and keeps the banner hidden.
			boolean isOverTime = curTime - timeExpireat * 1000l > 0 ? true
					: false;

			if (isOverTime) {
				// 只有没过期才显示
				boolOn = false;
			}
			if (boolOn) {
				hasActivityBanner = true;
				String picBanner = activity.getPic_bannner();
				String picMain = activity.getPic_main();
				String picBtn = activity.getPic_btn();
				String actUrl = activity.getAct_url();
				loveCellView.loadBackground(picBanner);
				bindActivityBanner(picMain, picBtn, actUrl);
			}

		}

		BaseConfResponse.MiddleAct middleAct = ConfigSpHelper.getInstance()
				.getMiddleAct();

		LogUtils.logInfo("LiveInFragment", "middleAct  :  "
				+ middleAct);
		if (middleAct != null) {

			long timeExpireat = middleAct.getExpire();
			long curTime = System.currentTimeMillis();
			LogUtils.logInfo("LiveInFragment",
					"middleAct expireat :  " + (curTime - timeExpireat * 1000l));
			// The middle web view loads only strictly before expiry. The banner above counts as
			// expired only strictly after it, so at the exact expiry millisecond the banner still
			// shows but this view does not.
			boolean isNotOverTime = curTime - timeExpireat * 1000l < 0 ? true
					: false;

			if (isNotOverTime) {
				String actUrlMiddle = middleAct.getUrl();

				if (!StringUtils.isEmpty(actUrlMiddle)) {
					leftWebEnabled = true;
					// "?uid=" is appended as is, so the configured URL must not already carry a
					// query string. For example, "a/b" with room 123 becomes "a/b?uid=123".
					actUrlMiddle = actUrlMiddle + "?uid=" + roomId;
					loadMidActWeb(actUrlMiddle);
				}

			}

		}

		BaseConfResponse.MiddleAct leftAct = ConfigSpHelper.getInstance()
				.getRightInfo();

		LogUtils.logInfo("LiveInFragment", "middleAct  :  "
				+ leftAct);
		if (leftAct != null) {

			long timeExpireat = leftAct.getExpire();
			long curTime = System.currentTimeMillis();
			LogUtils.logInfo(
					"LiveInFragment",
					"middleAct leftAct expireat :  "
							+ (curTime - timeExpireat * 1000l));
			boolean isNotOverTime = curTime - timeExpireat * 1000l < 0 ? true
					: false;

			if (isNotOverTime) {
				String actUrlLeft = leftAct.getUrl();

				if (!StringUtils.isEmpty(actUrlLeft)) {
					leftActShown = true;
					actUrlLeft = actUrlLeft + "?uid=" + roomId;
					loadLeftActWeb(actUrlLeft);
				}

			}

		}

	}

	private void bindActivityBanner(final String picMain, final String picBtn,
			final String actUrl) {

		loveCellView.setVisibility(View.VISIBLE);

		loveCellView.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent webViewFormActivity = new Intent(getBaseActivity(),
						HuoDongWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", actUrl);
				bundle.putString("dialogUrl", picMain);
				bundle.putString("btnUrl", picBtn);
				webViewFormActivity.putExtras(bundle);

				getBaseActivity().startActivity(webViewFormActivity);
				getBaseActivity()
						.overridePendingTransition(
								R.anim.fragment_silde_up_in,
								R.anim.fragment_silde_down_out);
			}
		}));
	}

	private void loadMidActWeb(String actUrl) {

		webView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				LogUtils.logInfo("LiveInFragment",
						"LiveInFragment wb_live_act_mid shouldOverrideUrlLoading  : "
								+ url);

				// Only URLs containing "?action=" are handled as commands. Every other URL is
				// loaded into the same view by hand. The method always returns true, so the
				// WebView never navigates on its own.
				if (url != null && url.contains("?action=")) {

					Map<String, String> mp = UrlParser.parseParams(url);

					if (mp != null) {
						String action = mp.get("action");

						// ======以下为支持的所有action
						if ("PTVLivingNewActivityShowDetail"
								.equalsIgnoreCase(action)) {
							String actUrl = mp.get("url");
							LogUtils.logInfo(
									"LiveInFragment",
									"LiveInFragment wb_live_act_mid PTVLivingNewActivityShowDetail  : "
											+ actUrl);
							String uid = mp.get("uid");
							// The detail page URL is rebuilt from the command's own "url" and
							// "uid" parameters. The left web view's handler passes "url" through
							// without a uid.
							actUrl = actUrl + "?uid=" + uid;
							Intent webViewFormActivity = new Intent(
									getBaseActivity(),
									HuoDongWebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", actUrl);
							webViewFormActivity.putExtras(bundle);

							getBaseActivity().startActivity(
									webViewFormActivity);
							getBaseActivity()
									.overridePendingTransition(
											R.anim.fragment_silde_up_in,
											R.anim.fragment_silde_down_out);
						} else if ("PTVLivingNewActivityShowStatus"
								.equalsIgnoreCase(action)) {

							String show = mp.get("show");

							// The command must carry a "show" parameter. "0" passes a negative
							// 100dp margin to move the view. Any other value resets that margin to
							// 0. The 270dp margin is the same in both cases.
							if (show.equals("0")) {
								DensityUtil.setMargins(webView, 0, 0, -DensityUtil.dip2px(100,
										getFragmentContext()), DensityUtil.dip2px(270, getFragmentContext()));
							} else {
								DensityUtil.setMargins(webView, 0, 0, 0,
										DensityUtil.dip2px(270, getFragmentContext()));
							}
						}

					}
				} else {

					if (url != null) {
						// WebView控件加载URL
						view.loadUrl(url);
					}
				}

				// 处理完要返回true
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtils.logInfo("LiveInFragment",
						"LiveInFragment wb_live_act_mid  onLoadResource  : "
								+ url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				// Any load error hides the whole view. Nothing here shows it again, except a later
				// call to loadMidActWeb.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
				// This callback and the WebResourceRequest form of onReceivedError exist only from
				// API 23. They also fire for sub-resources, so one failing image hides the view.
				super.onReceivedHttpError(view, request, errorResponse);
				view.setVisibility(View.GONE);
			}

		});

		LogUtils.logInfo("LiveInFragment",
				"LiveInFragment wb_live_act_mid  loadUrl  :  " + actUrl);

		webView.loadUrl(actUrl);
	}

	private void loadLeftActWeb(String actUrl) {

		leftActWebView.setVisibility(View.VISIBLE);
		leftActWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				LogUtils.logInfo("LiveInFragment",
						"LiveInFragment wb_live_act_mid shouldOverrideUrlLoading  : "
								+ url);

				if (url != null && url.contains("?action=")) {

					Map<String, String> mp = UrlParser.parseParams(url);

					if (mp != null) {
						String action = mp.get("action");

						// ======以下为支持的所有action
						if ("PTVLivingNewActivityShowDetail"
								.equalsIgnoreCase(action)) {
							String actUrl = mp.get("url");
							LogUtils.logInfo(
									"LiveInFragment",
									"LiveInFragment wb_live_act_mid PTVLivingNewActivityShowDetail  : "
											+ actUrl);
							Intent webViewFormActivity = new Intent(
									getBaseActivity(),
									HuoDongWebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", actUrl);
							webViewFormActivity.putExtras(bundle);

							getBaseActivity().startActivity(
									webViewFormActivity);
							getBaseActivity()
									.overridePendingTransition(
											R.anim.fragment_silde_up_in,
											R.anim.fragment_silde_down_out);
						}

					}
				} else {

					if (url != null) {
						// WebView控件加载URL
						view.loadUrl(url);
					}
				}

				// 处理完要返回true
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtils.logInfo("LiveInFragment",
						"LiveInFragment wb_live_act_mid  onLoadResource  : "
								+ url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				// Same rule as the middle view: any error hides the left view until loadLeftActWeb
				// runs again.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				view.setVisibility(View.GONE);
			}

		});

		LogUtils.logInfo("LiveInFragment",
				"LiveInFragment wb_live_act_mid  loadUrl  :  " + actUrl);

		leftActWebView.loadUrl(actUrl);
	}

	private void setViewSize(View v, int widthDp, int heightDp) {
		// The view's parent must be a RelativeLayout, or this cast throws. Sizes are converted
		// from dp to pixels for the current density.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		params.width = DensityUtil.dip2px(widthDp, getFragmentContext());
		params.height = DensityUtil.dip2px(heightDp, getFragmentContext());
	}

	private void showLabaMessage(LiveMsg msg) {
		labaView.setVisibility(View.VISIBLE);
		labaView.enqueue(msg);
	}

	private static final String COLOR_FORMAT = "<font color=\"%s\">%s</font>";

	@Subscribe
	public void onRankListLoaded(JSONObject jsonObject) {
		String text = "";

		// Builds one HTML line from the list. Entries with a gid become img tags pointing at the
		// local gift cover, and gifts with no cover are dropped. Other entries become a coloured
		// name, and name and colour are inserted unescaped. For example,
		// [{name:"A",color:"#f00"},{gid:5}] gives <font color="#f00">A</font><img src="cover
		// path"/>.
		if (jsonObject.has("data")) {
			JSONObject jsonObject2 = jsonObject.optJSONObject("data");
			if (jsonObject2.has("list")) {
				JSONArray jsonArray = jsonObject2.optJSONArray("list");

				if (jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonChildren = jsonArray.optJSONObject(i);

						if (jsonChildren.has("gid")) {
							int gid = jsonChildren.optInt("gid");

							String pngPath = GiftManager.getInstance()
									.getCoverPath(String.valueOf(gid));

							if (!TextUtils.isEmpty(pngPath)) {
								text += String.format("<img src=\"%s\"/>",
										pngPath);
							}

						} else {
							String name = jsonChildren.optString("name");
							String color = jsonChildren.optString("color");
							text += String.format(COLOR_FORMAT, color, name);
						}
					}
				}
			}
		}
		// A missing or empty list still adds an empty message.
		mdView.addMessage(text);
	}

	private void showMdMessage(LiveMsg msg) {
		String content = msg.getContent();

		if (!StringUtils.isEmpty(content)) {
			mdView2.addMessage(content);
		}
	}

	private void showAnnouncement(String text) {

		if (!StringUtils.isEmpty(text) && mdView != null) {
			mdView.addMessage(text);
		}

	}

	@Override
	public boolean onBackPressed() {
		LogUtils.logInfo(getActivity().getClass().getSimpleName(),
				"LiveInFragment onBackPressed");
		return super.onBackPressed();
	}

	@Override
	protected View.OnTouchListener getTouchListener() {
		// Both listeners return false, so each touch stays unconsumed and reaches the views below.
		if (throughTouchLower) {
			return new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
				}
			};
		}
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		};
	}

	private void hideAllPanels() {
		// Panels are hidden only while the activity is paused. Otherwise this call does nothing.
		if (isActivityPaused) {
			panelView.setVisibility(View.GONE);
			creditText.setVisibility(View.GONE);
			actLayout.setVisibility(View.GONE);
			rqText.setVisibility(View.GONE);
			anchorRecycler.setVisibility(View.GONE);
			giftPig.setVisibility(View.GONE);
		}
	}
}
