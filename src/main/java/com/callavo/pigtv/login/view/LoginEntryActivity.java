/*
 * Runs the entry login screen: WeChat, QQ and Sina Weibo buttons, an "other login" path and a
 * license link. Each third-party button saves the user session, records a source string in
 * LocalDataStore, shows a progress dialog and starts that SDK's authorization. Results come back
 * through the implemented callbacks. The WeChat code is traded over two HTTP calls for a token and
 * then a profile. The three-argument token callback logs in directly, and the Weibo token is
 * followed by a profile request. Each path ends in a ThirdPartyLoginManager login that stores the
 * UserInfo and calls finishActivity. onActivityResult depends on the source string saved in
 * onClick to route SDK results.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.WeiXinUserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.login.ErrorMessages;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.login.weibo.WeiboUserInfoRequest;
import com.callavo.pigtv.login.presenter.SocialLoginPresenter;
import com.callavo.pigtv.login.view2.LoginView;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareRequest;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.callavo.pigtv.ui.activity.WebViewActivity;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEntryActivity extends BaseActivity implements View.OnClickListener,LoginView,LoginManager.WeiboAuthCallback,
		UserInfoRequest.CallBack, QqShareHelper.QqAuthCallback, ShareConfig.WeChatAuthCallback {
	 private static String TAG = LoginEntryActivity.class.getSimpleName();
	ImageView otherLoginView;
	ImageView weiXinButton;
	ImageView sinaButton;
	ImageView qqButton;
	TextView licenseView;
	/**
	 * A delay of 5000 ms before the timeout message is delivered.
	 */
	private final int timeoutMillis = 5000;
	/**
	 * The `what` code of the delayed timeout message that the handler checks.
	 */
	private final int authTimeoutMessage = 1;
	private SocialLoginPresenter loginPresenter = new SocialLoginPresenter(this);
	/**
	 * Set to false each time an authorization starts in onClick, and set to true by
	 * onActivityResult for any result.
	 */
	private boolean authReturned = false;
	/**
	 * On the timeout message it returns early once authReturned is true.
	 */
	private Handler timeoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == authTimeoutMessage) {
				if (authReturned) {
					return;
				}
			}
		}
	};

	@Override
	protected void onContentViewReady() {
		super.onContentViewReady();
		otherLoginView = (ImageView) this.findViewById(R.id.otherLogin);
		weiXinButton = (ImageView) findViewById(R.id.weiXinBtn);
		sinaButton = (ImageView) findViewById(R.id.sinaBtn);
		qqButton = (ImageView) findViewById(R.id.qqBtn);
		licenseView = (TextView) findViewById(R.id.aboutAppLicense);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelableOnTouchOutside(false);
		startScrollAnimation();
		// A token left from an earlier session triggers an automatic profile request. Its
		// success() callback then goes straight to finishActivity.
		if (UserSession.token != null) {
			UserInfoRequest.requestUserInfo(UserSession.uid, this);
			this.showProgressDialog(R.string.logining);
		}
		LocalDataStore.getInstance().saveFirstEnter(true);
		ClientHolder.getClient().register(this);

	}


	/**
	 * Slides the background from x=0 to x=-800 px over 20 s. REVERSE repeat with INFINITE count
	 * makes it glide back and forth without end.
	 */
	private void startScrollAnimation(){
		ImageView iv = (ImageView) findViewById(R.id.iv_scroll_bg);
		int fromX = 0;
		int toX = -800;
		iv.getWidth();
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
		anim.setDuration(20000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		iv.setAnimation(anim);
		anim.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_entry_main_lay;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initPageData(Bundle bundle) {
		// The listeners bind to views found in onContentViewReady. If that has not run yet, these
		// setOnClickListener calls fail on null.
		bindClickListeners();
	}

	private void bindClickListeners() {
		weiXinButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		otherLoginView.setOnClickListener(this);
		licenseView.setOnClickListener(this);

	}

	@Override
	protected boolean shouldConfirmExit() {
		return true;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The auth callback is set before sendReq, so the returned code reaches
			// onAuthSuccess(String). The "weixin" source is stored after the request is sent.
			case R.id.weiXinBtn:

				LocalDataStore.getInstance().saveUserSession();
				ShareConfig shareConfig = ShareConfig.getInstance();
				if (!shareConfig.isWeChatInstalled()) {
					showToast("");
					return;
				}
				showProgressDialog(R.string.weixin_aoth);
				shareConfig.setAuthCallback(this);

				IWXAPI api = shareConfig.getWxApi();

				SendAuth.Req request = new SendAuth.Req();
				// The snsapi_userinfo scope lets the token that comes later read the profile from
				// ShareConfig.userInfoUrl.
				request.scope = "snsapi_userinfo";
				request.state = "wechat_sdk_demo_test";
				api.sendReq(request);

				LocalDataStore.getInstance().saveSource("weixin");
				authReturned = false;
				timeoutHandler.sendEmptyMessageDelayed(authTimeoutMessage, timeoutMillis);
				break;

			// The callback is set and the Tencent instance is created before login. The "qq"
			// source lets onActivityResult pass the result to Tencent.onActivityResultData.
			case R.id.qqBtn:
				LocalDataStore.getInstance().saveUserSession();
				QqShareHelper.getInstance().setAuthCallback(this);
				QqShareHelper.getInstance().createTencent(this);
				QqShareHelper.getInstance().login(this);
				showProgressDialog(R.string.qq_auth);
				LocalDataStore.getInstance().saveSource("qq");
				authReturned = false;
				timeoutHandler.sendEmptyMessageDelayed(authTimeoutMessage, timeoutMillis);
				break;

			// The "sina" source makes onActivityResult forward results to LoginManager, which then
			// calls onComplete or cancel here.
			case R.id.sinaBtn:
				LocalDataStore.getInstance().saveUserSession();
				showProgressDialog(R.string.sina_auth);
				LocalDataStore.getInstance().saveSource("sina");
				LoginManager login = LoginManager.getInstance();
				login.setAuthCallback(this);
				login.login(this);
				authReturned = false;
				timeoutHandler.sendEmptyMessageDelayed(authTimeoutMessage, timeoutMillis);
				break;

			case R.id.aboutAppLicense:


				this.startActivity(new Intent(this, WebViewActivity.class));
				break;

			// Saves the session, notifies the presenter and marks the source as "android", which
			// neither onActivityResult branch handles.
			case R.id.otherLogin:

				LocalDataStore.getInstance().saveUserSession();
				loginPresenter.onRequestComplete();
				LocalDataStore.getInstance().saveSource("android");
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		authReturned = true;
		// The branch depends on the source string saved when the matching button was tapped.
		LocalDataStore.SourceInfo info = LocalDataStore.getInstance().getSourceInfo();
		if (info.source.equals("qq")) {
			//如果是qq授权回调，直接调用Tencent的回调处理函数
			Tencent.onActivityResultData(requestCode, resultCode, data, QqShareHelper.getInstance().getListener());
		} else if (info.source.equals("sina")) {
			LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showLoading() {
		// For this LoginView, showLoading opens OtherLoginFragment instead of showing a spinner.
		startFragmentForCode(OtherLoginFragment.class, null, true, 0);
	}

	@Override
	public void dismissDialog() {

	}

	@Override
	public void finishActivity() {
		if (ThirdPartyLoginManager.getInstance().isNewUser()) {
			LocalDataStore.getInstance().saveFirstLogin(false);
			startFragmentForCode(EditUserInfoFragment.class, null, true, -1);
		} else {
			startActivity(new Intent(this, MainTabsActivity.class));
			this.finish();
		}
	}

	@Override
	public void success(Object data) {
		dismissProgressDialog();
		this.finishActivity();

	}

	@Override
	public void neterror(int resultCode, String errormsg) {
		dismissProgressDialog();
	}

	@Override
	public void error(int errorcode) {
		dismissProgressDialog();
		showToast("");
	}

	@Override
	public void onAuthSuccess(String code) {
		dismissProgressDialog();
		if (code == null) {
			return;
		}
		this.showProgressDialog(R.string.logining);
		new GetBuilder().url("https://api.weixin.qq.com/sns/oauth2/access_token")
				.addParams("appid", "")
				.addParams("secret", "")
				.addParams("code", code)
				.addParams("grant_type", "authorization_code")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(Object response) {
						handleTokenResponse((String) response);
					}

					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.net_error));
					}

					// optString returns "" for a missing key, so a reply without access_token or
					// openid still goes on to the profile request with empty values.
					public void handleTokenResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							final String accessToken = object.optString("access_token");
							final String openId = object.optString("openid");
							new GetBuilder().url(ShareConfig.userInfoUrl)
									.addParams("access_token", accessToken)
									.addParams("openid", openId)
									.build()
									.execute(new StringCallback() {
										@Override
										public void onResponse(Object response) {
											handleUserInfo((String) response);
										}

										@Override
										public void onError(Request request, Exception e) {
											dismissProgressDialog();
											String err = PigTvApp.getInstance().getResources().
													getString(R.string.net_error);
											Toast.makeText(PigTvApp.getInstance(),
													err, Toast.LENGTH_SHORT).show();
										}

										// The WeChat profile is copied into the extra map under
										// nickName, headImage and unionId, with sex stored as a
										// string.
										public void handleUserInfo(String response) {
											WeiXinUserInfo info = new Gson().fromJson(response, WeiXinUserInfo.class);
											final HashMap<String, String> extra = new HashMap<>();
											extra.put("nickName", info.getNickname());
											extra.put("", String.valueOf(info.getSex()));
											extra.put("headImage", info.getHeadimgurl());
											extra.put("unionId", info.getUnionid());

											// This is the same server login that the Weibo path
											// calls, here keyed by the WeChat access token and
											// openid.
											ThirdPartyLoginManager.getInstance().loginThirdWithInfo(accessToken, openId, extra, new ThirdPartyLoginManager.LoginCallback() {
												@Override
												public void onSuccess(Object entity) {
													// Order on success: set the current user, persist
													// it, reload the session from storage, navigate,
													// then finishLogin.
													dismissProgressDialog();
													dismissProgressDialog();
													com.callavo.pigtv.level.UserSession.setCurrentUser((UserInfo) entity);
													LocalDataStore.getInstance().saveUserInfo((UserInfo) entity);
													LocalDataStore.getInstance().loadUserSession();
													finishActivity();
													LoginManager.getInstance().finishLogin();
												}

												@Override
												public void onError(int errorCode, String errstr) {
													dismissProgressDialog();
													ErrorMessages.getErrorMessage(errorCode);
													if (!TextUtils.isEmpty(errstr)) {
													}
													showToast(errstr);
													LoginManager.getInstance().finishLogin();
												}

												@Override
												public void onFailure(String errorMsg) {
													dismissProgressDialog();
													makeToastRes(R.string.re_login).show();
													LoginManager.getInstance().finishLogin();
												}
											});
										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onAuthFailed() {
		dismissProgressDialog();
	}

	@Override
	public void onAuthSuccess(String access_token, String openId, String errorMsg) {
		dismissProgressDialog();
		showProgressDialog(R.string.logining);
		ThirdPartyLoginManager.loginThirdByToken(access_token, openId, "", new ThirdPartyLoginManager.LoginCallback() {
			@Override
			public void onSuccess(Object entity) {
				dismissProgressDialog();
				dismissProgressDialog();
				com.callavo.pigtv.level.UserSession.setCurrentUser((UserInfo) entity);
				LocalDataStore.getInstance().saveUserInfo((UserInfo) entity);
				LocalDataStore.getInstance().loadUserSession();
				finishActivity();
				LoginManager.getInstance().finishLogin();
			}
			@Override
			public void onError(int errorCode, String errstr) {
				dismissProgressDialog();
				ErrorMessages.getErrorMessage(errorCode);
				if (!TextUtils.isEmpty(errstr)) {
				}
				showToast(errstr);
				LoginManager.getInstance().finishLogin();
			}

			@Override
			public void onFailure(String errorMsg) {
				dismissProgressDialog();
				LoginManager.getInstance().finishLogin();
			}
		});
	}

	@Override
	public void onAuthFail() {
		dismissProgressDialog();
	}

	@Subscribe
	public void onAuthEvent(ShareRequest dismissEvent) {
		if (dismissEvent.getStatus() == 2) {
			dismissProgressDialog();
		}
	}

	@Subscribe
	public void onAuthEventDismiss(ShareRequest dismissEvent) {
		switch (dismissEvent.getStatus()) {
			case 2:
				dismissProgressDialog();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ClientHolder.getClient().unregister(this);
		// Drops any pending timeout message, so the handler does not run after the activity is
		// gone.
		timeoutHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onComplete(final Oauth2AccessToken token) {
		dismissProgressDialog();

		final String uid = token.getUid();
		final String accessToken = token.getToken();
		WeiboUserInfoRequest infoRequest = new WeiboUserInfoRequest(this, "", token);
		infoRequest.requestUserInfo(Long.parseLong(uid), new RequestListener() {
			@Override
			public void onComplete(String s) {
				try {
					final HashMap<String, String> extra = new HashMap<>();
					JSONObject response = new JSONObject(s);
					extra.put("nickName", response.optString("name"));
					extra.put("", String.valueOf(response.optString("gender").equals("") ? 1 : 0));
					extra.put("headImage", response.optString("profile_image_url"));
					// The Weibo uid takes the place of the openid argument in the shared login
					// call.
					ThirdPartyLoginManager.getInstance().loginThirdWithInfo(accessToken, uid, extra, new ThirdPartyLoginManager.LoginCallback() {
						@Override
						public void onSuccess(Object entity) {
							dismissProgressDialog();
							com.callavo.pigtv.level.UserSession.setCurrentUser((UserInfo) entity);
							LocalDataStore.getInstance().saveUserInfo((UserInfo) entity);
							LocalDataStore.getInstance().loadUserSession();
							finishActivity();
							LoginManager.getInstance().finishLogin();
						}

						@Override
						public void onError(int errorCode, String errstr) {
							dismissProgressDialog();
							ErrorMessages.getErrorMessage(errorCode);
							if (!TextUtils.isEmpty(errstr)) {
							}
							showToast(errstr);
							LoginManager.getInstance().finishLogin();
						}

						@Override
						public void onFailure(String errorMsg) {
							dismissProgressDialog();
							showToast(getString(R.string.re_login));
							LoginManager.getInstance().finishLogin();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {

			}
		});
	}

	@Override
	public void cancel() {

	}

}
