/*
 * Actions a login presenter offers its screen, implemented by AuthPresenter.
 */
package com.callavo.pigtv.login.view2;

public interface AuthView {

	void onCancel();

	void login();

	void pingServer();

	void onLoginDone();

}
