/*
 * Shows the login page, hands Weibo, QQ and WeChat sign-in to ThirdPartyLoginManager, and closes
 * itself with a slide-out animation. The "from" intent extra is kept in fromSource, and finish()
 * posts a LiveCount event on the shared client bus only when that value is positive. Cancel, back
 * and lifecycle-packet paths set fromSource to -1 first, so leaving without logging in posts
 * nothing. onActivityResult sends SDK results to the QQ or Sina helper, chosen by the source
 * string that LocalDataStore holds. onDestroy releases the share, QQ and login singletons.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;

import com.alvotro.commonlib.client.ClientHolder;

import pig.base.LifeCyclePacket;

public class LoginActivity extends BaseActivity {

	private View loginView;
	/**
	 * Stays 0 when the intent has no extras. Only a value above 0 makes finish() post LiveCount,
	 * so every user-exit path overwrites it with -1.
	 */
	private int fromSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration on the client bus must be paired with the unregister call in onDestroy.
		ClientHolder.getClient().register(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.getInt("from");
			fromSource = intent.getExtras().getInt("from");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
		ClientHolder.getClient().unregister(this);
		ShareConfig.getInstance().release();
		QqShareHelper.getInstance().release();
		LoginManager.getInstance().release();
		ThirdPartyLoginManager.getInstance().checkActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initPageData(Bundle bundle) {

	}

	/**
	 * Example: opened with from=3, then cancelled, fromSource becomes -1 and finish() posts no
	 * LiveCount.
	 */
	public void cancel(View view) {
		fromSource = -1;
		closeWithAnimation();
	}

	@Override
	public void onBackPressed() {
		fromSource = -1;
		closeWithAnimation();
	}

	@Override
	public void dispatchPacket(LifeCyclePacket lifeCyclePacket) {
		fromSource = -1;
		closeWithAnimation();
	}

	public void sinaClick(View view) {
		ThirdPartyLoginManager.getInstance().loginSina(this);
	}

	public void qqClick(View view) {
		ThirdPartyLoginManager.getInstance().loginQq(this);
	}

	public void weChatClick(View view) {
		ThirdPartyLoginManager.getInstance().loginWechat(this);
	}

	public void otherLoginClick(View view) {
		MobclickAgent.onEvent(this, "otherLogin");
		startFragmentForCode(LoginFragment.class, null, true, 0);
	}

	/**
	 * New users go on to EditUserInfoFragment and the first-login flag is cleared. Returning users
	 * close, and fromSource is left as it was, so finish() can still post LiveCount.
	 */
	public void onLoginSuccess() {
		if (ThirdPartyLoginManager.getInstance().isNewUser()) {
			startFragmentForCode(EditUserInfoFragment.class, null, true, 0);
			LocalDataStore.getInstance().saveFirstLogin(false);
		} else {
			closeWithAnimation();
		}
	}

	/**
	 * finish() runs only when the slide-out animation ends. loginView must already be set by
	 * onContentViewReady, or startAnimation fails on null.
	 */
	private void closeWithAnimation() {
		Animation anim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.actionsheet_dialog_out);
		loginView.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LoginActivity.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	protected void onContentViewReady() {
		super.onContentViewReady();
		loginView = findViewById(R.id.loginView);
	}

	@Override
	public void finish() {
		super.finish();
		// The bus post comes after super.finish(). Values of 0 (no extra) or -1 (user exit) skip
		// it.
		if (fromSource > 0) {
			ClientHolder.getClient().post(new LiveCount(fromSource));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.logInfo(this, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);

		// The source string saved when login started picks the handler. QQ results are passed on
		// only for the two listed request codes, while Sina gets every result.
		LocalDataStore.SourceInfo info = LocalDataStore.getInstance().getSourceInfo();
		if (info.source.equals("qq")) {
			if (requestCode == 11101 || requestCode == 10102) {
				QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
			}
		} else if (info.source.equals("sina")) {
			LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
}
