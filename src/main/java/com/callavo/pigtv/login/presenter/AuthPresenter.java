/*
 * Drives account and password login and a server ping for a form view, sending each as a GET
 * request built on Api's base URL. login reads the credentials from the LoginFormView at call
 * time, and onLoginDone hands control back to the view to clear the form.
 */
package com.callavo.pigtv.login.presenter;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.callavo.pigtv.login.view2.AuthView;
import com.callavo.pigtv.login.view2.LoginFormView;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public class AuthPresenter implements AuthView {

	private LoginFormView view;

	public AuthPresenter(LoginFormView view) {
		this.view = view;
	}

	@Override
	public void login() {
		// If either field is empty, the method stops here with no request and no feedback to the
		// view.
		if (TextUtils.isEmpty(view.getAccountName()) || TextUtils.isEmpty(view.getPassword())) {
			return;
		}
		SimpleRequestHelper.get().url(Api.getBaseURL()+"auth/login").addParams("accountname", view.getAccountName())
		.addParams("password", view.getPassword()).addParams("ncode", "请求校验码").build().execute(new Callback() {

			@Override
			public Object parseNetworkResponse(Response response) throws IOException {
				// Returning null means onResponse receives null for any reply.
				return null;
			}

			@Override
			public void onError(Request request, Exception exception) {

			}

			@Override
			public void onResponse(Object response) {

			}
		});
	}

	@Override
	public void pingServer() {
		// Requests the base URL itself, with no path or parameters.
		SimpleRequestHelper.get().url(Api.getBaseURL()+"").build().execute(new Callback() {

			@Override
			public void onResponse(Object response) {

			}

			@Override
			public Object parseNetworkResponse(Response response) throws IOException {
				return null;
			}

			@Override
			public void onError(Request request, Exception exception) {

			}
		});
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onLoginDone() {
		view.resetForm();
	}

}
