/*
 * Screen callbacks for login progress, dialogs and closing, plus the ToastHost messages.
 */
package com.callavo.pigtv.login.view2;

import android.app.Dialog;

import pig.ui.ToastHost;

public interface LoginView extends ToastHost {

	void showLoading();

	Dialog showProgressDialog(int rid);

	void finishActivity();

	void dismissDialog();

	void dismissProgressDialog();
}
