/*
 * Form accessors that AuthPresenter reads credentials from and resets after login.
 */
package com.callavo.pigtv.login.view2;

public interface LoginFormView {

	void resetForm();

	String getAccountName();

	String getPassword();
}
