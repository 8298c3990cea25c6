/*
 * Shows a dialog on every start saying the account is logged in on another device; its button logs
 * the user out, saves the session, disconnects the IM connection, opens the login screen in a new
 * task and stops the service. Clients can also bind and get the service instance through
 * LocalBinder.
 */
package com.callavo.pigtv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;

import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.login.helper.LogoutHelper;
import com.callavo.pigtv.login.view.LoginEntryActivity;

public class LocalService extends Service {
	// Binder given to clients
	private final IBinder binder = new LocalBinder();
	private boolean loggedOut = false;

	/**
	 * Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only clients in this package can get the instance.
		 */
		LocalService getService() {
			// Return this instance of LocalService so clients can call public
			// methods
			return LocalService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.logInfo(this, "onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logInfo(this, "onCreate");
	}

	private IdentityDialog.Builder loginDialog;

	private void showKickedDialog() {
		// Each start builds a new builder and stores it in loginDialog, which the button's click
		// listener reads to dismiss the dialog.
		loginDialog = new IdentityDialog.Builder(this);
		loginDialog.setMessage("当前账号已在其它设备登录").setOkButton("重新登录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				logoutAndExit();
			}
		}).build();
		loginDialog.show();
	}


	private void logoutAndExit() {

		// Order: log out, clear user data, drop the IM connection, open login, then stop this service.
		LogoutHelper.getInstance(this).logout();
		LocalDataStore.getInstance().saveUserSession();

		ImConnection2.getInstance().disconnect();

		Intent intent = new Intent(this, LoginEntryActivity.class);
		// Required when an activity is started from a service context rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logInfo(this, "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logInfo(this, "onStartCommand");
		// Every start command shows the dialog again; START_STICKY asks the system to restart the
		// service if it is killed.
		showKickedDialog();
		return START_STICKY;
	}
}
