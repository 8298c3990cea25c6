/*
 * Runs the app's main tab screen: a MyFragmentTabHost reports tab changes to onTabSelected, which
 * adds each tab's fragment to the content frame on its first visit and later hides and shows
 * fragments by tag. The live tab and the rank tab's login check open other activities instead of
 * switching fragments. Startup registers the activity on the ClientHolder event bus, starts
 * services, checks for a new version on a background thread, and either logs in with the saved
 * token or fetches visitor dialog settings. Each onResume refreshes user info, re-checks the guide
 * task and may send a new user into a room. A dialog-state flag in ConfigSpHelper is raised while
 * the update or upload dialog is open and stops the guide dialog from opening over it.
 */
package com.callavo.pigtv.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.LatestVersionBean;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.SysMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.VipCar;
import com.callavo.pigtv.bean.recommend.NewUserEnterRoom;
import com.callavo.pigtv.bean.task.GuideTaskBean;
import com.callavo.pigtv.bean.task.SignIn;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LocationHelper;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.MyFragmentTabHost;
import com.callavo.pigtv.common.PigService;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.dialog.UpdateDialog;
import com.callavo.pigtv.common.dialog.UploadDialog;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NotificationUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.imageloader.CameraUtils;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.event.LiveStub;
import com.callavo.pigtv.dynamic.view.DynamicSquareFragment;
import com.callavo.pigtv.home.view.HomeFragment;
import com.callavo.pigtv.home.widget.GuideDialog;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.view.LiveRoomActivity;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.helper.LogoutHelper;
import com.callavo.pigtv.login.view.LoginActivity;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.CheckUpdateRequest;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.SocialRequest;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.net.VisitorRequest;
import com.callavo.pigtv.portal.request.WelfareRequest;
import com.callavo.pigtv.portal.view.BindMobileFragment;
import com.callavo.pigtv.portal.view.IdentyAuthenticationFragment;
import com.callavo.pigtv.portal.view.IdentyStatusFragment;
import com.callavo.pigtv.portal.view.MeFragment;
import com.callavo.pigtv.portal.view.ModifyUserIconFragment;
import com.callavo.pigtv.portal.view.WelfareCentreFragment;
import com.callavo.pigtv.portal.view.widght.SignInDialog;
import com.callavo.pigtv.portal.view.widght.SysMsgDialog;
import com.callavo.pigtv.portal.view.widght.WelfareDialog;
import com.callavo.pigtv.service.GiftService;
import com.callavo.pigtv.shortvideo.independentmodule.activity.SVHomeActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabsActivity extends BaseActivity implements
		MyFragmentTabHost.TabChangeListener {
	/**
	 * Tab indices that MyFragmentTabHost passes to onTabSelected and onTabDeselected; TAB_LIVE
	 * never gets a fragment and only calls openLiving.
	 */
	public static final int TAB_HOME = 0;

	public static final int TAB_RANK = 1;

	public static final int TAB_LIVE = 2;
	public static final int TAB_WELFARE = 3;
	public static final int TAB_ME = 4;

	private static final String TAG = MainTabsActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate and read by the static handler and by the rank-tab branch of
	 * onTabSelected.
	 */
	public static MainTabsActivity instance = null;

	/**
	 * Reused for every fragment transaction; each use begins a new transaction and commits it.
	 */
	FragmentTransaction transaction;
	FragmentManager fragmentManager;

	private RelativeLayout parentLayout;

	private MyFragmentTabHost tabHost;
	private FrameLayout contentLayout;
	private IdentityDialog alertDialog;

	/**
	 * Tags of the previous and current tab fragments ("home", "rank", "welfare" or "me"); both are
	 * null before the first tab is selected.
	 */
	private String previousTag;
	private String currentTag;

	private Fragment homeFragment;
	private Fragment liveFragment;
	private Fragment welfareFragment;
	private Fragment squareFragment;
	private Fragment meFragment;

	private ArrayList<Fragment> fragments;
	private boolean isFirstLaunch = true;
	/**
	 * Static so the static handler can reach it; created on message 100000 and dismissed on 100002
	 * or in onDestroy.
	 */
	private static UploadDialog updateDialog;
	/**
	 * Drives an upload-progress dialog from posted messages: 100000 creates and shows it, 100001
	 * updates it with arg1 as the progress and obj as a speed string, and 100002 dismisses it.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100000://显示dialog
					// The dialog is built against the static instance, so an activity must already
					// have been created when 100000 arrives.
					updateDialog = new UploadDialog.Builder(instance).create();
					updateDialog.show();
					// Raising the shared dialog flag keeps showGuideDialog from opening on top;
					// the dismiss listener lowers it again.
					ConfigSpHelper.getInstance().setDialogState(true);
					updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							ConfigSpHelper.getInstance().setDialogState(false);
						}
					});
					break;
				case 100001: {
					LogUtils.logInfo2("update_dialog", msg.toString() + "===" + msg.arg1);
					int progress = msg.arg1;
					String speed = (String) msg.obj;
					// A progress message that arrives before 100000 or after onDestroy finds no
					// dialog and is dropped.
					if (updateDialog != null) {
						updateDialog.updateProgress(progress, speed);
					}
					break;
				}
				case 100002://结束
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
					break;
			}
		}
	};
	/**
	 * Current guide dialog; replaced on each showGuideDialog call and closed when the update
	 * dialog appears.
	 */
	GuideDialog guideDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_maintab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration happens before super.onCreate so the @Subscribe handlers below receive bus
		// events from the start; onDestroy unregisters.
		ClientHolder.getClient().register(this);
		Intent intent = new Intent(this, PigService.class);
		startService(intent);

		checkUpdate();
		// instance is assigned before super.onCreate; the static handler and the rank branch of
		// onTabSelected read it.
		instance = this;
		super.onCreate(savedInstanceState);
		// With a saved token, logs in again by token. Only on success are the IM connection opened
		// and the bag requested; on failure the session is saved through LocalDataStore.
		if (UserSession.token != null) {
			ThirdPartyLoginManager.getInstance().loginByToken(new ThirdPartyLoginManager.LoginStateCallback() {

				@Override
				public void onSuccess() {
					ImConnection2.getInstance().connect();

					UserRequest.getBag();

				}

				@Override
				public void onFailure() {
					LocalDataStore.getInstance().saveUserSession();
				}
			});
		} else {//第一步：请求到时关于dialog的配置
			VisitorRequest.requestOtherDialogInfo();
		}
		Intent intent1 = new Intent(this, GiftService.class);
		startService(intent1);
		loadVipCar();
	}

	/**
	 * Fetches the user's VIP and car values and stores both in ConfigSpHelper. A null result and
	 * both error callbacks leave the stored values unchanged.
	 */
	private void loadVipCar() {
		StoreRequest.vipOrseat(new StoreRequest.CallBack() {
			@Override
			public void success(Object result) {
				if (result != null) {
					VipCar vipCar = (VipCar) result;
					ConfigSpHelper.getInstance().setVipOldNew(vipCar.getVip());
					ConfigSpHelper.getInstance().setCarOldNew(vipCar.getCar());
					LogUtils.logInfo2("StoreRequest", "vipcar=====" + vipCar.toString());
				}

			}

			@Override
			public void neterror(int code, String msg) {

			}

			@Override
			public void error(int error) {

			}
		});
	}

	/**
	 * Requests the latest version on a new thread. Any version string that differs from the
	 * installed verName counts as an update, whether it is older or newer: the code flags the new
	 * version in LocalDataStore, shows UpdateDialog, raises the dialog flag and closes an open
	 * guide dialog. Closing the update dialog lowers the flag and reruns checkGuideTask, so the
	 * guide can appear once the prompt is gone. Errors are ignored.
	 */
	private void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUpdateRequest.requestLatestVersion(new CheckUpdateRequest.CallBack() {
					@Override
					public void success(Object result) {
						if (result != null) {
							LatestVersionBean ver = (LatestVersionBean) result;

							String current = LocalDataStore.getInstance().getStaticInfo().verName;
							{
								// This is a plain string comparison. For example, server "2.1.0"
								// against installed "2.0.9" shows the dialog, and equal strings
								// show nothing.
								if (!ver.getVer().equals(current)) {
									LogUtils.logInfo2("----#####----", "=================");
									LocalDataStore.getInstance().saveNewGet(true);
									UpdateDialog at = new UpdateDialog.Builder(MainTabsActivity.this).setVersion(ver).create();

									at.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialogInterface) {
											ConfigSpHelper.getInstance().setDialogState(false);
											checkGuideTask();
										}
									});
									at.show();
									// The flag is raised right after show, so a guide request made
									// while the update dialog is open is skipped by
									// showGuideDialog.
									ConfigSpHelper.getInstance().setDialogState(true);
									//关闭新手引导
									if (guideDialog != null) {
										if (guideDialog.isShowing()) {
											guideDialog.dismiss();
										}
									}
								}
							}
						}

					}

					@Override
					public void neterror(int i, String s) {

					}

					@Override
					public void error(int i) {

					}
				});
			}
		}).start();
	}

	@Override
	protected void onContentViewReady() {
		// Only looks up views; tabHost must be set here because initPageData registers the tab
		// listener on it.
		contentLayout = (FrameLayout) this.findViewById(R.id.content);
		tabHost = (MyFragmentTabHost) this.findViewById(R.id.myTabHost);
		parentLayout = (RelativeLayout) this.findViewById(R.id.parent);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initPageData(Bundle savedInstanceState) {
		updateCurUserCity();
		fragmentManager = getSupportFragmentManager();
		// Selecting index 0 after the listener is set runs onTabSelected(TAB_HOME), which adds the
		// home fragment on the first launch.
		tabHost.setOnTabChangeListener(this);
		tabHost.setCurrentIndex(0);

		// Requests offline social messages; the result is not handled in this method.
		SocialRequest.getOfflineMsg();

		// Either branch shows the welfare dialog; only the logged-in branch also logs.
		if (!LoginGuard.getInstance().isLoggedOut()) {
			LogUtils.logInfo2(TAG, "签到");
			showWelfareDialog();

		} else {
			showWelfareDialog();
		}

	}

	/**
	 * Sends a newly registered, logged-in user straight into the configured room. Every condition
	 * must hold: the feature flag, a non-empty token, UserSession.newUser, and a room with a
	 * non-zero uid. It runs on every onResume, so it repeats while these values stay set.
	 */
	private void handleNewUserEnterRoom() {
		boolean newUserEnterEnabled = AppConfig.newUserEnterEnabled;
		if (newUserEnterEnabled && !StringUtils.isEmpty(UserSession.token) && UserSession.newUser && AppConfig.newUserEnterRoom != null
				&& AppConfig.newUserEnterRoom.getUid() != 0) {
			LogUtils.logInfo2("newUserEnterRoom", AppConfig.newUserEnterRoom.toString());
			NewUserEnterRoom roomInfo = AppConfig.newUserEnterRoom;
			UserInfo userInfo = roomInfo.getUserInfo();

			// Copies the room's domain, mobile live image and uid onto the room's UserInfo,
			// because enterLiveRoom takes a UserInfo; the numeric uid is converted to a String.
			userInfo.setDomain(roomInfo.getDomain());
			userInfo.setHeadimage(roomInfo.getMobileliveimg());
			userInfo.setUid(String.valueOf(roomInfo.getUid()));
			UserNavigator.enterLiveRoom(userInfo, this);
		}
	}

	/**
	 * Shows a new guide dialog only when no update or upload dialog holds the shared flag. Any
	 * earlier guide dialog is dismissed and dropped first, so at most one built here is open.
	 */
	private void showGuideDialog() {
		boolean dialogState = ConfigSpHelper.getInstance().isDialogState();
		if (!dialogState) {
			if (guideDialog != null) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new GuideDialog.Builder(this).build();
			guideDialog.setCloseListener(new GuideDialog.CloseListener() {
				@Override
				public void onClose() {
					// Closing the guide is reported as a "guideClose" event through
					// KeyboardUtils.onEvent.
					KeyboardUtils.onEvent("guideClose", "用户关闭新手引导");
				}
			});
			if (!guideDialog.isShowing())
				guideDialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, the guide task is re-checked, user info is reloaded, MeFragment is told
		// it is visible, and the new-user room redirect is checked.
		checkGuideTask();
		refreshUserInfo();
		if (meFragment != null)
			meFragment.setUserVisibleHint(true);
		handleNewUserEnterRoom();
	}

	/**
	 * Does nothing unless AppConfig.taskEnabled is set. Logged-out users get the guide directly.
	 * Logged-in users go through requestTaskListNewState and then requestTaskListNew, which show
	 * the guide only while the first-phase reward is unclaimed.
	 */
	private void checkGuideTask() {
		boolean taskEnabled = AppConfig.taskEnabled;
		if (taskEnabled) {//任务开啦
			if (LoginGuard.getInstance().isLoggedOut()) {
				showGuideDialog();
			} else {
				requestTaskListNewState();
			}
		}
	}

	/**
	 * Calls task/phase1 and reads code and data.phase1 from the response. Only code 200 with
	 * phase1 false leads to requestTaskListNew. Any other code ends the chain, and malformed JSON
	 * ends it with a printed stack trace.
	 */
	private void requestTaskListNewState() {
		SimpleRequestHelper.get().url(Api.getBaseURL() +
				"task/phase1").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtils.logInfo2("--", "onResponse: task/listNew-->>onError" + e.toString());
					}

					@Override
					public void onResponse(String res) {
						LogUtils.logInfo2("--", "onResponse: task/listNewstate-->>" + res);
						try {
							JSONObject jsonObject = new JSONObject(res);
							int code = jsonObject.getInt("code");
							if (code == 200) {
								JSONObject data = jsonObject.getJSONObject("data");
								boolean phase1 = data.getBoolean("phase1");
								if (!phase1) {//没领取
									requestTaskListNew();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void requestTaskListNew() {
		SimpleRequestHelper.get().url(Api.getBaseURL() +
				"task/listNew").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtils.logInfo2("--", "onResponse: task/listNew-->>onError" + e.toString());
					}

					@Override
					public void onResponse(String res) {
						LogUtils.logInfo2("--", "onResponse: task/listNew-->>" + res);
						Gson gson = new Gson();
						// Parses task/listNew into GuideTaskBean. When data.isGetgift() is true
						// and the watch-guide state is not yet set, it marks task one in
						// ConfigSpHelper and shows the guide; otherwise nothing is shown.
						GuideTaskBean taskBean = gson.fromJson(res, GuideTaskBean.class);
						GuideTaskBean.DataBean data = taskBean.getData();
						if (data != null) {
							if (data.isGetgift()) {
								boolean so = ConfigSpHelper.getInstance().isStartWatchGuideState();
								if (!so) {
									ConfigSpHelper.getInstance().setTaskOneState(true);

									showGuideDialog();
								}
							}
						}
					}
				});
	}

	@Override
	protected void onPause() {
		// Mirrors onResume by telling MeFragment it is hidden; meFragment stays null until the me
		// tab is first opened.
		super.onPause();
		if (meFragment != null)
			meFragment.setUserVisibleHint(false);
	}

	/**
	 * Loads the current user's info by UserSession.uid and saves a non-null result to
	 * LocalDataStore; failures are only logged.
	 */
	public void refreshUserInfo() {
		UserInfoRequest.requestUserInfo(UserSession.uid, new UserInfoRequest.CallBack() {
			@Override
			public void success(Object result) {
				LogUtils.logInfo(MainTabsActivity.this, "successful");
				if (result != null) {
					LocalDataStore.getInstance().saveUserInfo((UserInfo) result);
				}
			}

			@Override
			public void neterror(int i, String s) {
				LogUtils.logInfo(MainTabsActivity.this, "neterror");
			}

			@Override
			public void error(int i) {
				LogUtils.logInfo(MainTabsActivity.this, "error");
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears currentUser on the level package's UserSession, a different class from the
		// imported UserSession.
		com.callavo.pigtv.level.UserSession.currentUser = null;
		LocationHelper.getInstance().getLocationClient().onDestroy();
		ClientHolder.getClient().unregister(this);
		// A null token removes every pending message, including queued progress updates for the
		// upload dialog.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (updateDialog != null)
			updateDialog.dismiss();
		// The static reference is cleared, so a later progress message finds no dialog.
		updateDialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.logInfo("QQSSO", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		// Forwards the result to every attached fragment that is not being removed, before the
		// activity's own handling, so tab fragments also receive results of activities they
		// started.
		List<Fragment> fs = getSupportFragmentManager().getFragments();
		if (fs != null && fs.size() > 0) {
			for (Fragment f : fs) {
				if (f != null && !f.isRemoving()) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean shouldConfirmExit() {
		return true;
	}

	@Subscribe
	public void onLoginConflict(LiveMsg msg) {
		// DUPLICATE_LOGIN means the account is signed in on another device; LIVE_NOTICE posts a
		// live notification through the application context.
		if (msg.getMsgType() == LiveMsg.DUPLICATE_LOGIN) {//别的设备登录了
			// Each conflict event builds a new dialog and stores it in alertDialog, replacing the
			// reference to any earlier one.
			alertDialog = new IdentityDialog.Builder(MainTabsActivity.this)
					.setMessage("当前账号已在其它设备登录")
					.setOkButton("重新登录", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							logoutAndGoToLogin();
						}
					})
					.build();
			alertDialog.show();
		} else if (msg.getMsgType() == LiveMsg.LIVE_NOTICE) {
			NotificationUtils.showLiveNotice(PigTvApp.getInstance(), msg);
		}
	}

	/**
	 * Logs out through LogoutHelper, saves the session, drops the IM connection, then opens
	 * phone-number login with a from value of 109. This activity is not finished here.
	 */
	private void logoutAndGoToLogin() {
		LogoutHelper.getInstance(this).logout();
		LocalDataStore.getInstance().saveUserSession();
		ImConnection2.getInstance().disconnect();
		Intent intent = new Intent(this, PhoneNumberLoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 109);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Subscribe
	public void onCommandEvent(final LiveEvent event) {
		// Only IDENTITY_AUTH_REQUIRED is handled; other event types pass through, including the
		// MAIN_TAB_CHANGED event posted by switchFragment.
		switch (event.type) {
			case LiveEvent.IDENTITY_AUTH_REQUIRED: {
				// An empty pushId leads to the bind-mobile prompt; otherwise the
				// identity-verification prompt is shown.
				if (TextUtils.isEmpty(UserSession.pushId)) {
					alertDialog = new IdentityDialog.Builder(MainTabsActivity.this)
							.setTitle("提示")
							.setMessage("您还未认证过手机号，请先认证手机")
							.setOkButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									startFragmentForCode(BindMobileFragment.class, null, true, 0);
								}
							})
							.setCancelButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									alertDialog.dismiss();
								}
							})
							.build();
					alertDialog.show();

				} else {
					alertDialog = new IdentityDialog.Builder(MainTabsActivity.this)
							.setTitle("提示")
							.setMessage("您还未进行身份认证，请先认证")
							.setOkButton("前往认证", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									// An audit status of 0 opens the authentication form. Any
									// other status opens the status page, with the status and
									// cause passed in the bundle.
									if (event.authStatus.getAuditStatus() == 0) {
										startFragmentForCode(IdentyAuthenticationFragment.class, null, true, 0);
									} else {
										Bundle bundle = new Bundle();
										bundle.putInt("auditStatus", event.authStatus.getAuditStatus());
										bundle.putString("cause", event.authStatus.getCause());
										startFragmentForCode(IdentyStatusFragment.class, bundle, true, 0);
									}
								}
							})
							.setCancelButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									alertDialog.dismiss();
								}
							})
							.build();
					alertDialog.show();
				}
				break;
			}
		}
	}

	@Subscribe
	public void onLoginRequired(LiveStub stub) {
		// Switches back to the home tab before opening phone-number login with from=10004.
		tabHost.setCurrentIndex(0);

		Bundle bundle = new Bundle();
		bundle.putInt("from", 10004);
		Intent intent = new Intent(this, PhoneNumberLoginActivity.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	public void selectMeTab() {
		tabHost.setCurrentIndex(TAB_ME);
	}

	public void selectDynamicTab() {
		// Index 1 is TAB_RANK, the same tab that selectRankTab uses.
		tabHost.setCurrentIndex(1);
	}

	public void selectHomeTab() {
		tabHost.setCurrentIndex(0);
	}

	public void selectWelfareTab() {
		tabHost.setCurrentIndex(3);
	}


	/**
	 * Opens LoginActivity and returns false when there is no token; otherwise returns true.
	 */
	private boolean checkLoggedIn() {
		if (UserSession.token == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	public void updateCurUserCity() {
		// Restarts location, then immediately sends the city LocationHelper currently holds. Every
		// callback ignores the result.
		LocationHelper.getInstance().restartLocation();
		UserRequest.updateCurUserCity(
				LocationHelper.getInstance().getCity(),
				new UserRequest.CallBack() {

					@Override
					public void success(Object state) {

					}

					@Override
					public void neterror(int error, String errorMsg) {

					}

					@Override
					public void error(int error) {

					}
				});
	}

	private void switchFragment() {
		transaction = fragmentManager.beginTransaction();
		Fragment previous = fragmentManager
				.findFragmentByTag(previousTag);
		Fragment current = fragmentManager
				.findFragmentByTag(currentTag);
		// Does nothing when both tags resolve to the same fragment, such as reselecting the open
		// tab; the LiveEvent.MAIN_TAB_CHANGED with the new tag is posted only on a real switch. A
		// missing fragment on either side is skipped.
		if (previous != current) {
			if (previous != null)
				transaction.hide(previous);
			if (current != null)
				transaction.show(current);
			transaction.commit();
			ClientHolder.getClient().post(
					new LiveEvent(LiveEvent.MAIN_TAB_CHANGED, currentTag));
		}
	}

	@Override
	public void onTabSelected(int res) {
		LogUtils.logInfo("MainTabsActivity", "tabChange is called! " +
				"mPre :  " + (previousTag == null ? "null" : previousTag) +
				"    mCurrent  : " + (currentTag == null ? "null" : currentTag) + " index is == " + res);
		// previousTag is shifted before currentTag changes in every case, since switchFragment and
		// the first-time branches look fragments up by these two tags. A tab's fragment is created
		// and added only on its first visit; later visits go through switchFragment.
		switch (res) {
			case TAB_HOME:
				// Home's first visit adds its fragment without hiding another one; initPageData
				// selects home first, when no other tab fragment exists yet.
				previousTag = currentTag;
				currentTag = "home";
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					LogUtils.logInfo(TAG, homeFragment);
					transaction = fragmentManager.beginTransaction();
					transaction.add(R.id.content, homeFragment,
							currentTag).commit();
				} else {

					switchFragment();
				}
				break;


			case TAB_RANK:
				// Without a token, the rank tab only opens phone-number login with a fade
				// transition and returns, leaving both tags unchanged.
				if (StringUtils.isEmpty(UserSession.token)) {
					Intent intent = new Intent(MainTabsActivity.instance, PhoneNumberLoginActivity.class);
					MainTabsActivity.instance.startActivity(intent);
					MainTabsActivity.instance.overridePendingTransition(R.anim.umeng_socialize_fade_in,
							R.anim.umeng_socialize_fade_out);
					return;
				} else {
					// With a token, SVHomeActivity is started and the rank fragment is also
					// switched in behind it.
					Intent intent = new Intent(this, SVHomeActivity.class);
					startActivity(intent);
				}


				previousTag = currentTag;
				currentTag = "rank";
				if (squareFragment == null) {
					squareFragment = new DynamicSquareFragment();
					transaction = fragmentManager.beginTransaction();
					Fragment previous = fragmentManager
							.findFragmentByTag(previousTag);
					// On a first visit, the previous fragment is hidden and the new one is added
					// in one transaction. switchFragment is not used here because the new tag has
					// no fragment yet.
					transaction.hide(previous);
					transaction.add(R.id.content, squareFragment,
							currentTag).commit();
				} else {
					switchFragment();
				}
				break;
			case TAB_LIVE:
				// The live tab shows no fragment and leaves the tags untouched; it only tries to
				// start a live broadcast.
				openLiving(null);
				break;
			case TAB_WELFARE:
				// Opening the welfare tab clears the red badge. onMessageEvent also skips the
				// unread check while this tab is current.
				hideUnreadBadge();
				previousTag = currentTag;
				currentTag = "welfare";
				if (welfareFragment == null) {
					welfareFragment = new WelfareCentreFragment();
					transaction = fragmentManager.beginTransaction();
					Fragment previous = fragmentManager
							.findFragmentByTag(previousTag);
					transaction.hide(previous);
					transaction.add(R.id.content, welfareFragment,
							currentTag).commit();
				} else {
					switchFragment();
				}
				break;
			case TAB_ME:
				previousTag = currentTag;
				currentTag = "me";
				if (meFragment == null) {
					meFragment = new MeFragment();
					transaction = fragmentManager.beginTransaction();
					Fragment previous = fragmentManager
							.findFragmentByTag(previousTag);
					transaction.hide(previous);
					transaction.add(R.id.content, meFragment,
							currentTag).commit();
				} else {
					switchFragment();
				}
				break;
		}
	}

	@Override
	public void onTabDeselected(int res) {
		// Maps the tab to a code passed to LoginGuard.openLoginActivity: home 101, rank 106,
		// welfare 105, me 102. TAB_LIVE and any other index pass 0.
		int index = 0;
		switch (res) {
			case TAB_HOME:
				index = 101;
				break;
			case TAB_RANK:

				index = 106;
				break;
			case TAB_WELFARE:
				index = 105;
				break;
			case TAB_ME:

				index = 102;
				break;
		}

		LoginGuard.getInstance().openLoginActivity(this, index, 1);
	}

	//开启直播
	public void openLiving(View v) {
		// Continues only when the guard, called with code 103, returns false. The checks then run
		// in order: no head image sends the user to ModifyUserIconFragment; a start within 60
		// seconds of AppConfig.lastOpenLiveTime shows a wait toast; an available camera starts
		// LiveRoomActivity; otherwise a dialog reports the camera failure.
		if (!LoginGuard.getInstance().openLoginActivityFromContext(
				getActivity(), 103)) {
			//没有头像时先去修改头像
			if (TextUtils.isEmpty(UserSession.headImage)) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "LiveRoom");
				startFragmentForCode(ModifyUserIconFragment.class, bundle, true, 0);
			} else if (AppConfig.lastOpenLiveTime + 60000L > System
					.currentTimeMillis()) {
				// The remaining seconds use integer division. If 20,500 ms have passed, 20500 /
				// 1000 = 20, and the toast says 40 seconds.
				showToast("您开播过于频繁,请"
						+ (int) (60L - (System.currentTimeMillis() - AppConfig.lastOpenLiveTime) / 1000L)
						+ "秒后再次尝试...");
			} else if (CameraUtils.isCameraAvailable()) {
				startActivity(new Intent(this, LiveRoomActivity.class));
				overridePendingTransition(R.anim.phonelive_activity_open, 0);
			} else {
				MaterialDialog dialog = new MaterialDialog(
						this);
				dialog.setMessage("打开摄像头失败,请检查权限是否被禁用");
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}

	@Subscribe
	public void onTabSwitchEvent(LiveCount event) {
		// LiveCount values map to actions: 0 home, 1 me, 5 start live, 7 welfare, 8 rank. Any
		// other value is ignored.
		switch (event.value) {
			case 0:
				selectHomeTab();
				break;
			case 1:
				selectMeTab();
				break;
			case 5:
				openLiving(null);
				break;
			case 7:
				selectWelfareTab();
				break;
			case 8:
				selectRankTab();
				break;
		}
	}

	private void selectRankTab() {
		tabHost.setCurrentIndex(1);
	}

	private void showUnreadBadge() {
		if (this.tabHost != null) {
			this.tabHost.showRedBadge();
		}
	}

	private void hideUnreadBadge() {
		if (null != this.tabHost) {
			this.tabHost.hideRedBadge();
		}
	}

	private void checkUnreadMessages() {
		// Reads the unread count for the current uid from the first row the DAO returns. A
		// positive count shows the red badge and zero hides it. Without a uid, or with no rows,
		// the badge is left as it is.
		if (!TextUtils.isEmpty(UserSession.uid)) {
			List<PrivateMsgBean> msgBeans = PigTvApp.getDao().getUnreadCountByRelation(
					UserSession.uid, null);
			if (null != msgBeans && msgBeans.size() > 0) {
				PrivateMsgBean bean = msgBeans.get(0);
				int count = bean.getUnreadCount();
				if (count > 0) {
					showUnreadBadge();
				} else {
					hideUnreadBadge();
				}
			}
		}
	}

	@Subscribe
	public void onMessageEvent(Message msg) {
		LogUtils.logInfo("MainTabsActivity", "getMsgSucc(event bus) : " + msg.what);
		switch (msg.what) {

			case 16:
				// Message 16 refreshes the badge and closes the progress dialog only when the
				// welfare tab is not current.
				if (tabHost.getCurrentIndex() != TAB_WELFARE) {
					checkUnreadMessages();
					dismissProgressDialog();
				}
				break;
		}
	}

	/**
	 * Fetches the system message. With a dialog given, the message is handed to it; with null, a
	 * standalone SysMsgDialog is shown, but only when the message's status is true.
	 */
	private void loadSysMsgForSignIn(final SignInDialog signInDialog) {
		TaskRequest.getSysMsg(new TaskRequest.CallBack() {
			@Override
			public void success(Object result) {
				if (result != null) {
					SysMsgBean sysMsgBean = (SysMsgBean) result;
					if (signInDialog != null) {
						signInDialog.setSysMsg(sysMsgBean);
					} else {
						if (sysMsgBean.isStatus()) {
							SysMsgDialog sysMsgDialog = new SysMsgDialog();
							Bundle bundle = new Bundle();
							bundle.putParcelable("sysMsgBean", sysMsgBean);
							sysMsgDialog.setArguments(bundle);
							sysMsgDialog.show(getSupportFragmentManager(), "SysMsgDialog");
						}
					}
				}

			}

			@Override
			public void neterror(int i, String s) {
				LogUtils.logInfo2(TAG, s);
			}

			@Override
			public void error(int i) {

			}
		});


	}

	/**
	 * Same flow as loadSysMsgForSignIn, except that the message is attached to a WelfareDialog.
	 */
	private void loadSysMsgForWelfare(final WelfareDialog welfareDialog) {
		TaskRequest.getSysMsg(new TaskRequest.CallBack() {
			@Override
			public void success(Object result) {
				if (result != null) {
					SysMsgBean sysMsgBean = (SysMsgBean) result;
					if (welfareDialog != null) {
						welfareDialog.setSysMsgBean(sysMsgBean);
					} else {
						if (sysMsgBean.isStatus()) {
							SysMsgDialog sysMsgDialog = new SysMsgDialog();
							Bundle bundle = new Bundle();
							bundle.putParcelable("sysMsgBean", sysMsgBean);
							sysMsgDialog.setArguments(bundle);
							sysMsgDialog.show(getSupportFragmentManager(), "SysMsgDialog");
						}
					}
				}

			}

			@Override
			public void neterror(int i, String s) {
				LogUtils.logInfo2(TAG, s);
			}

			@Override
			public void error(int i) {

			}
		});


	}

	/**
	 * Visitors get the sign-in rule and see the dialog whenever it loads. Logged-in users get
	 * their sign-in list, and the dialog appears only when isNotSign reports today as unsigned. In
	 * both logged-in cases the system message is loaded, either into the dialog or on its own.
	 */
	public void showSignInDialog() {
		if (UserSession.token == null) {

			TaskRequest.getSignInRule(new TaskRequest.CallBack() {
				@Override
				public void success(Object result) {
					if (result != null) {
						SignIn signIn1 = (SignIn) result;
						SignInDialog signInDialog = new SignInDialog(signIn1);
						signInDialog.show(getSupportFragmentManager(), "SignInDialog");
					} else {
						makeToastRes(R.string.net_error).show();
						LogUtils.logInfo2(TAG, "未登录");
					}
				}

				@Override
				public void neterror(int i, String s) {
					showToast(s);
				}

				@Override
				public void error(int i) {
					makeToastRes(R.string.net_error).show();
				}
			});

		} else {
			TaskRequest.getSignInList(new TaskRequest.CallBack() {
				@Override
				public void success(Object result) {
					if (result != null) {
						LogUtils.logInfo2(TAG, "success===========");
						SignIn signIn = (SignIn) result;
						// getTs is read as milliseconds, and getDate gives its day of the month, 1
						// to 31, in the device's time zone. For example, a timestamp on the 15th
						// passes 15 to isNotSign along with the stat value.
						Date date = new Date(signIn.getTs());
						LogUtils.logInfo("pig_test",
								"isNotSign : " + signIn.isNotSign(signIn.getStat(), date.getDate())
										+ "===date:" + date.getDate());
						if (signIn.isNotSign(signIn.getStat(), date.getDate())) {
							SignInDialog signInDialog = new SignInDialog(signIn);
							signInDialog.show(getSupportFragmentManager(), "SignInDialog");
							loadSysMsgForSignIn(signInDialog);
						} else {
							LogUtils.logInfo2(TAG, "登录");
							loadSysMsgForSignIn((SignInDialog) null);
						}
					} else {
						makeToastRes(R.string.net_error).show();
					}

				}

				@Override
				public void neterror(int i, String s) {
					showToast(s);
				}

				@Override
				public void error(int i) {
					makeToastRes(R.string.net_error).show();
				}
			});
		}


	}

	/**
	 * Loads the welfare list as "visitor" without a token, or with an empty type when logged in,
	 * and shows WelfareDialog only for a non-empty list. Only the logged-in path also loads the
	 * system message into the dialog; errors show nothing.
	 */
	public void showWelfareDialog() {
		WelfareRequest.WelfareCallback welfareCallback = null;
		if (UserSession.token == null) {
			welfareCallback = new WelfareRequest.WelfareCallback() {
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						ArrayList welfareBeens = (ArrayList) object;
						if (welfareBeens != null && welfareBeens.size() > 0) {
							WelfareDialog welfareDialog = new WelfareDialog(welfareBeens);
							welfareDialog.show(getSupportFragmentManager(), "welfareDialog");
						}
					}
				}

				@Override
				public void onErrorMessage(int code, String string) {
				}

				@Override
				public void onErrorCode(int code) {

				}
			};
			WelfareRequest.getWelfareList("visitor", welfareCallback);
		} else {
			welfareCallback = new WelfareRequest.WelfareCallback() {
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						ArrayList welfareBeens = (ArrayList) object;
						if (welfareBeens != null && welfareBeens.size() > 0) {
							WelfareDialog welfareDialog = new WelfareDialog(welfareBeens);
							welfareDialog.show(getSupportFragmentManager(), "welfareDialog");
							loadSysMsgForWelfare(welfareDialog);
						}
					}
				}

				@Override
				public void onErrorMessage(int code, String string) {
				}

				@Override
				public void onErrorCode(int code) {

				}
			};
			WelfareRequest.getWelfareList("", welfareCallback);
		}

	}
}
