/*
 * Keeps at most one confirm dialog and one user-profile dialog builder in static fields, replacing
 * the old one whenever a new one is asked for. showOtherDialog releases any older builder, creates
 * a fresh one, stores the room id as tag and calls requestOtherDialog. That method fetches the
 * user's info and only then builds and shows the dialog. dismissDialogs tears both down,
 * startPortal opens PortalActivity for a user, and showConfirmDialog builds a message dialog whose
 * optional Ensure and Cancel buttons report clicks to a DialogButtonListener.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.OtherSpaceDialog;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.portal.view.PortalActivity;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogManager {
    /**
     * Holds the dialog from showConfirmDialog; its click handlers dismiss whatever dialog this
     * field holds at click time.
     */
    private static MaterialDialog dialog;
    /**
     * Replaced on every showOtherDialog call; requestOtherDialog compares against this reference
     * to drop stale responses.
     */
    private static OtherSpaceDialog.OtherSpaceDialogBuilder otherDialog;
    /**
     * Room id sent with the profile request and passed to the dialog; it is DEFAULT_TAG when the
     * caller gave a null or empty room id.
     */
    private static String tag;
    public static final String DEFAULT_TAG = "0";

    public static void dismissDialogs() {
        // Nulling the field means a profile response still in flight no longer matches otherDialog
        // and is ignored.
        if (null != otherDialog) {
            otherDialog.release();
            otherDialog = null;
        }

        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showOtherDialog(Context context, UserInfo userInfo, String roomId) {

        if (null != otherDialog) {
            otherDialog.release();
            otherDialog = null;
        }

        // Always true after the block above, so each call gets a new builder bound to the given
        // context.
        if (null == otherDialog) {
            otherDialog = new OtherSpaceDialog.OtherSpaceDialogBuilder(context);
        }

        if (TextUtils.isEmpty(roomId))
            tag = DEFAULT_TAG;
        else
            tag = roomId;
        // userInfo must be non-null; only its uid is used, and the full profile comes back from
        // the request.
        requestOtherDialog(userInfo.getUid());
    }

    public static void startPortal(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, PortalActivity.class);
        // The userInfo extra is added only when the uid differs from UserSession.uid; equals is
        // called on userInfo's uid, so that uid must be non-null.
        if (userInfo.getUid().equals(UserSession.uid)) {
        } else {
            intent.putExtra("userInfo", userInfo);
        }
        context.startActivity(intent);
    }

    /**
     * The callback keeps the tag and otherDialog held when the request was sent. A response that
     * arrives after a newer showOtherDialog call is ignored. Network errors and error codes show
     * nothing.
     */
    public static void requestOtherDialog(String id) {
        LogUtils.logInfo("OtherDialogManager", "OtherDialogManager  uid  =  " + id);
        final OtherSpaceDialog.OtherSpaceDialogBuilder requestBuilder = otherDialog;
        final String requestTag = tag;
        UserInfoRequest.requestOtherDialogInfo(id, requestTag, new UserInfoRequest.CallBack() {
            @Override
            public void success(Object object) {
                // Null results are dropped as well as responses for a replaced builder.
                if (null != object && requestBuilder == otherDialog) {
                    try {
                        otherDialog.setUserInfo((UserInfo) object);
                        otherDialog.setCurrentStatus(1);
                        otherDialog.setRoomId(requestTag);
                        otherDialog.setCancelable(true).create();
                        // Releases whatever builder otherDialog holds when the dialog is
                        // dismissed; the field keeps its reference until the next dismissDialogs
                        // or showOtherDialog.
                        otherDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (null != otherDialog) {
                                    otherDialog.release();
                                }
                            }
                        });
                        // getDialog can be null after create; when it is present, the window width
                        // is set to the screen width after show().
                        if (null != otherDialog.getDialog()) {
                            otherDialog.getDialog().show();
                            WindowManager.LayoutParams params = otherDialog.getDialog().getWindow()
                                    .getAttributes();
                            params.width = DensityUtil.getScreenWidth(otherDialog.getDialog().getContext());
                            otherDialog.getDialog().getWindow().setAttributes(params);
                        }
                    } catch (Exception e) {
                        if (AppConfig.DEBUG)
                            e.printStackTrace();
                    }
                }
            }

            @Override
            public void neterror(int statusCode, String errorMsg) {

            }

            @Override
            public void error(int code) {

            }
        });
    }

    public static MaterialDialog showConfirmDialog(Context context, String content, boolean postive
            , boolean negative, final DialogButtonListener listener) {
        // Only one confirm dialog exists at a time; the previous one is dismissed before it is
        // replaced.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog(context);
        dialog.setMessage(content);
        if (postive) {
            dialog.setPositiveButton(context.getString(R.string.Ensure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs with the dialog already closed;
                    // with a null listener the click only closes it.
                    dialog.dismiss();
                    if (null != listener) {
                        listener.onPositiveClick(v);
                    }

                }
            });
        }

        if (negative) {
            dialog.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (null != listener) {
                        listener.onNegativeClick(v);
                    }
                }
            });
        }
        // Returned without show() being called here, so the caller shows it.
        return dialog;
    }

    /**
     * Receives the clicked button view after the confirm dialog has been dismissed.
     */
    public interface DialogButtonListener {
        public void onPositiveClick(View v);

        public void onNegativeClick(View v);
    }

}
