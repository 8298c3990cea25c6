/*
 * Turns numeric error codes into user-facing text by building a string resource name at runtime,
 * then shows that text as a custom toast. getErrorMessage does the lookup through the application
 * context. Both showError overloads call it first and then post the toast to the activity's UI
 * thread, so they can be called from network callbacks.
 */
package com.callavo.pigtv.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.ToastUtils;

public class ErrorMessages {

	public static final int CODE_1003 = 1003;
	public static final int CODE_1100 = 1100;
	public static final int CODE_1101 = 1101;
	public static final int CODE_1150 = 1150;
	public static final int CODE_1151 = 1151;
	public static final int CODE_1152 = 1152;
	public static final int CODE_1180 = 1180;
	public static final int CODE_1181 = 1181;
	public static final int CODE_199 = 199;
	public static final int CODE_4130 = 4130;
	public static final int CODE_4200 = 4200;
	public static final int CODE_4201 = 4201;
	public static final int CODE_4400 = 4400;

	// Looks up the "ERROR_CODE_<code>" string resource, falling back to "ERRORCODE_error".
	public static String getErrorMessage(int errorCode) {
		Context context = PigTvApp.getAppContext();
		Resources sysResources = context.getResources();
		String errorPrefix = "ERROR_CODE_";
		String packageName = "com.callavo.pigtv";
		// For code 1150 this builds "ERROR_CODE_1150". The lookup is by name in the fixed package,
		// so a code with no matching resource only shows up at runtime.
		String resourceString = errorPrefix + errorCode;
		int ident = sysResources.getIdentifier(resourceString, "string",
				packageName);
		// getIdentifier returns 0 when no such resource exists; if the fallback is missing too,
		// getString(0) throws Resources.NotFoundException.
		if (ident == 0) {
			ident = sysResources.getIdentifier("ERRORCODE_error", "string",
					packageName);
		}
		return sysResources.getString(ident);
	}

	public static void showError(final Context context, int errorCode) {
		final String errorMessage = getErrorMessage(errorCode);
		// A null context drops the message without notice. A non-null one must be an Activity, or
		// the cast throws.
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils
							.showCustomToast(context, errorMessage);
				}
			});
		}
	}

	public static void showError(final Context context, final int errorCode,
			String errorMessage) {
		String localMessage = getErrorMessage(errorCode);
		// A non-empty caller message wins. The resource lookup still runs, but its text is used
		// only when the caller's message is empty or null.
		final String finalErrorMessage = TextUtils.isEmpty(errorMessage) ? localMessage
				: errorMessage;
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils
							.showCustomToast(
									context,
									"错误码 ：" + errorCode + "   错误信息 = "
											+ finalErrorMessage);
				}
			});

		}
	}

}
