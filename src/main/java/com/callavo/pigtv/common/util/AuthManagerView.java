/*
 * Builds and shows the moderation menu that appears when one user acts on another user in a live
 * room, either as a dialog through DialogHelper or as a bottom PopupWindow. resolveRole picks one
 * of four layouts from the session identity and the target's UserInfo flags, and each layout's
 * buttons all route to the shared onClick. onClick dispatches to action methods that check the
 * target's uid (and the room id where the request needs it), ask for confirmation through
 * DialogManager, send one request, and then call notifyActionDone to close the menu and report to
 * the listener. popupWindow, blacklistText, banCause and actionDone are shared by every menu this
 * instance builds, so they describe the most recently built one. Call setResultListener before
 * showing a menu if the outcome is needed.
 */
package com.callavo.pigtv.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.OtherSpaceDialog;
import com.callavo.pigtv.event.LiveUser;
import com.callavo.pigtv.net.AnchorManageRequest;
import com.callavo.pigtv.net.KickRoomRequest;
import com.callavo.pigtv.net.SilentRequest;
import com.callavo.pigtv.net.SuperManagerRequest;
import com.callavo.pigtv.net.UserRequest;

/**
 * One click handler serves every button of every layout, so dispatch is by view id and all layouts
 * must reuse the same ids for the same actions.
 */
public class AuthManagerView implements View.OnClickListener {
    private final String tag = AuthManagerView.class.getSimpleName();
    /**
     * The value "0" hides the room-scoped buttons in the super-manager menu, and an empty value
     * makes mute, kick and close-live stop at the user-info-failed toast.
     */
    private String roomId;//房间号
    /**
     * The target user; its banned, manage, kick, black, identity and blockstatus values choose the
     * menu, the button labels and which request each action sends.
     */
    private UserInfo userInfo;

    /**
     * Role codes are strings so they can be compared with UserSession.identity and passed to
     * showMenuPopup; any code not listed here falls back to the plain user menu.
     */
    private static final String ROLE_USER = "0";//普通用户
    private static final String ROLE_MANAGER = "1";//房管
    private static final String ROLE_ROOM_OWNER = "2";//房主
    private static final String ROLE_SUPER_MANAGER = "3";//超管

    private int mode = 0;

    public static final int MODE_ENABLED = 1;
    public static final int MODE_DISABLED = 2;

    private static final int STATE_NONE = 0;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;

    private Activity activity = null;
    /**
     * Set only by the show*Popup methods and cleared to null when the popup is touch-dismissed or
     * an action completes; it stays null in dialog mode.
     */
    private PopupWindow popupWindow = null;

    /**
     * Optional; when null, completed actions close the menu but are not reported.
     */
    private OnActionDoneListener resultListener;

    /**
     * Set to true once a confirmation is accepted, before the server answers; nothing here sets it
     * back to false, so every later report also passes true.
     */
    private boolean actionDone = false;

    /**
     * Label of the blacklist button in the last built menu; the super-manager menu does not store
     * its blacklist view here, so this can be null, hence the null checks before writing to it.
     */
    private TextView blacklistText;
    /**
     * Cause text chosen in the ban-cause selector; null until a radio button is checked in the
     * current selector.
     */
    private String banCause = null;

    private static AuthManagerView instance = null;

    /**
     * Only stores the arguments; no view is built until one of the show methods runs, and activity
     * is used for inflating, resources and toasts.
     */
    public AuthManagerView(Activity wrapActivity, UserInfo userInfo, String roomId) {
        activity = wrapActivity;

        this.userInfo = userInfo;
        this.roomId = roomId;
    }

    /**
     * Returns this for chaining, e.g. new AuthManagerView(a, u,
     * r).setResultListener(l).showMenuDialog().
     */
    public AuthManagerView setResultListener(OnActionDoneListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * 根据当前用户与目标用户的状态决定菜单角色
     */
    private String resolveRole() {
        // With no target info the code skips every check and returns the plain user menu.
        if (userInfo != null) {
            // Super-manager menu only when the session identity is "3" and the session uid differs
            // from roomId; for example identity "3", uid "100", roomId "200" gives this menu,
            // while roomId "100" falls through to the flag checks.
            if (ROLE_SUPER_MANAGER.equals(UserSession.identity) && !UserSession.uid.equals(roomId)) {
                return ROLE_SUPER_MANAGER;
            } else if (!userInfo.isKick() && userInfo.getManage() == 0
                    && userInfo.getBanned() == 0) {
                // No kick right, manage 0 and banned 0: nothing to moderate, so only blacklist and
                // report are offered.
                return ROLE_USER;
            } else if (userInfo.getManage() != 0) {
                // Any non-zero manage value wins over the banned and kick flags, e.g. manage 1
                // with banned 2 still yields the owner menu.
                return ROLE_ROOM_OWNER;
            } else if (userInfo.getBanned() != 0 || userInfo.isKick()) {
                // Reached with manage 0 and either banned set or kick allowed; e.g. manage 0,
                // banned 1, kick false fails both earlier checks and lands here.
                return ROLE_MANAGER;
            }
        }
        // Unreachable for non-null info in practice only if none of the branches match; returns
        // the plain menu.
        return ROLE_USER;
    }

    /**
     * Resolves the role itself and shows the menu as a dialog.
     */
    public void showMenuDialog() {
        String role = resolveRole();
        if (ROLE_USER.equals(role)) {
            showUserDialog();
        } else if (ROLE_MANAGER.equals(role)) {
            showRoomManagerDialog();
        } else if (ROLE_ROOM_OWNER.equals(role)) {
            showRoomOwnerDialog();
        } else if (ROLE_SUPER_MANAGER.equals(role)) {
            showManagementDialog();
        } else {
            showUserDialog();
        }
    }

    /**
     * Unlike showMenuDialog, the role comes from the caller and resolveRole is not used.
     */
    public void showMenuPopup(String role) {
        //popup
        if (ROLE_USER.equals(role)) {
            showUserPopup();
        } else if (ROLE_MANAGER.equals(role)) {
            showRoomManagerPopup();
        } else if (ROLE_ROOM_OWNER.equals(role)) {
            showRoomOwnerPopup();
        } else if (ROLE_SUPER_MANAGER.equals(role)) {
            showManagementPopup();
        } else {
            showUserPopup();
        }
        // Each branch above assigns popupWindow, so it is non-null here; the popup is anchored at
        // the bottom of the activity's first content view with no offset.
        View vRoot = getRootView();
        popupWindow.showAtLocation(vRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Needs the activity's content view to be set already; with an empty content frame
     * getChildAt(0) returns null.
     */
    private View getRootView() {
        ViewGroup fRoot = (ViewGroup) activity.findViewById(android.R.id.content);
        View vRoot = fRoot.getChildAt(0);
        return vRoot;
    }

    //***********************超管**************************************
    private View createManagementView() {
        // Inflated with no parent, so the caller (dialog or popup) decides the outer size.
        View view = activity.getLayoutInflater().inflate(R.layout.authority_management_layout, null, false);
        TextView tv_ban_terminal = (TextView) view.findViewById(R.id.tv_auth_ban_terminal);
        TextView tv_ban_account = (TextView) view.findViewById(R.id.tv_auth_ban_account);
        TextView tv_ban_play = (TextView) view.findViewById(R.id.tv_auth_ban_play);
        View tv_kick_room = view.findViewById(R.id.tv_auth_kick_room);
        View tv_close_room = view.findViewById(R.id.tv_auth_close_room);
        TextView tv_mute = (TextView) view.findViewById(R.id.tv_auth_mute);
        View tv_blacklist = view.findViewById(R.id.tv_auth_blacklist);
        View tv_report = view.findViewById(R.id.tv_auth_report);
        View tv_cancel = view.findViewById(R.id.tv_cancel);

        // banned 1 means the user can be muted and 2 means the user is already muted; any other
        // value keeps the layout's default label and selection.
        if (userInfo.getBanned() == 1) {
            tv_mute.setSelected(false);
            tv_mute.setText(activity.getString(R.string.mute));
        } else if (userInfo.getBanned() == 2) {
            tv_mute.setSelected(true);
            tv_mute.setText(activity.getString(R.string.mute_cancel));
        }
        // Room id "0" hides kick and mute, the two actions that send roomId with the target;
        // close-room stays visible.
        if ("0".equals(roomId)) {
            tv_kick_room.setVisibility(View.GONE);
            tv_mute.setVisibility(View.GONE);
        } else {
            tv_kick_room.setVisibility(View.VISIBLE);
            tv_mute.setVisibility(View.VISIBLE);
        }
        // Same identity "1" test that togglePlayBan uses, so the label matches the request the tap
        // will send.
        if ("1".equals(userInfo.getIdentity())) {
            tv_ban_play.setText(R.string.ban_player);
        } else {
            tv_ban_play.setText(R.string.unban_player);
        }
        // Same blockstatus 1 test that toggleAccountBan uses to choose between freezing and
        // unfreezing.
        if (1 == userInfo.getBlockstatus()) {
            tv_ban_account.setText(R.string.ban_account);
        } else {
            tv_ban_account.setText(R.string.unban_account);
        }
        // The blacklist view here is not stored in blacklistText, so toggling from this menu does
        // not rewrite its label.
        tv_ban_terminal.setOnClickListener(this);
        tv_ban_account.setOnClickListener(this);
        tv_ban_play.setOnClickListener(this);
        tv_kick_room.setOnClickListener(this);
        tv_mute.setOnClickListener(this);
        tv_blacklist.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_close_room.setOnClickListener(this);
        return view;
    }

    private void showManagementDialog() {
        View view = createManagementView();
        // DialogHelper owns the dialog; onClick and notifyActionDone close it through
        // DialogHelper.dismiss.
        DialogHelper.show(activity, view);
    }

    private void showManagementPopup() {
        View view = createManagementView();
        // Focusable popup sized to its content, so it takes key focus while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A touch that reaches the root (not consumed by a button) dismisses the popup and clears
        // the field; returning false lets the event continue.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    //***********************房主**************************************

    private View createRoomOwnerView() {
        // Owner layout adds the room-manager toggle to the kick, mute, blacklist and report
        // buttons.
        View view = activity.getLayoutInflater().inflate(R.layout.authority_management_roomowner, null, false);
        View tv_kick_room = view.findViewById(R.id.tv_auth_kick_room);
        TextView tv_mute = (TextView) view.findViewById(R.id.tv_auth_mute);
        TextView tv_room_manager = (TextView) view.findViewById(R.id.tv_auth_room_manager);
        blacklistText = (TextView) view.findViewById(R.id.tv_auth_blacklist);
        View tv_report = view.findViewById(R.id.tv_auth_report);
        View tv_cancel = view.findViewById(R.id.tv_cancel);

        if (userInfo.getBanned() == 1) {
            tv_mute.setSelected(false);
            tv_mute.setText(activity.getString(R.string.mute));
        } else if (userInfo.getBanned() == 2) {
            tv_mute.setSelected(true);
            tv_mute.setText(activity.getString(R.string.mute_cancel));
        }

        // manage 1 offers promotion and manage 2 offers removal, matching the on/off choice in
        // setRoomManager.
        if (userInfo.getManage() == 1) {
            tv_room_manager.setSelected(false);
            tv_room_manager.setText(activity.getString(R.string.tobe_room_manager));
        } else if (userInfo.getManage() == 2) {
            tv_room_manager.setSelected(true);
            tv_room_manager.setText(activity.getString(R.string.remove_room_manager));
        }

        // Label shows the opposite of the current state: a blacklisted user gets the remove label.
        if (userInfo.isBlack()) {
            blacklistText.setText(R.string.relieve_black);
        } else {
            blacklistText.setText(R.string.pull_black);
        }
        tv_kick_room.setOnClickListener(this);
        tv_mute.setOnClickListener(this);
        tv_room_manager.setOnClickListener(this);
        blacklistText.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        return view;
    }

    private void showRoomOwnerDialog() {
        View view = createRoomOwnerView();
        DialogHelper.show(activity, view);
    }

    private void showRoomOwnerPopup() {
        View view = createRoomOwnerView();
        // Same popup setup as the other roles; only the content view differs.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }
    //***********************房管**************************************

    private View createRoomManagerView() {
        // Room-manager layout is the owner layout without the room-manager toggle.
        View view = activity.getLayoutInflater().inflate(R.layout.authority_management_room_manager, null, false);
        View tv_kick_room = view.findViewById(R.id.tv_auth_kick_room);
        TextView tv_mute = (TextView) view.findViewById(R.id.tv_auth_mute);
        blacklistText = (TextView) view.findViewById(R.id.tv_auth_blacklist);
        View tv_report = view.findViewById(R.id.tv_auth_report);
        View tv_cancel = view.findViewById(R.id.tv_cancel);

        if (userInfo.getBanned() == 1) {
            tv_mute.setSelected(false);
            tv_mute.setText(activity.getString(R.string.mute));
        } else if (userInfo.getBanned() == 2) {
            tv_mute.setSelected(true);
            tv_mute.setText(activity.getString(R.string.mute_cancel));
        }
        if (userInfo.isBlack()) {
            blacklistText.setText(R.string.relieve_black);
        } else {
            blacklistText.setText(R.string.pull_black);
        }
        tv_kick_room.setOnClickListener(this);
        tv_mute.setOnClickListener(this);
        blacklistText.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        return view;
    }

    private void showRoomManagerDialog() {
        View view = createRoomManagerView();
        DialogHelper.show(activity, view);
    }

    /**
     * Same popup setup as the other roles; only the content view differs.
     */
    private void showRoomManagerPopup() {
        View view = createRoomManagerView();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    //*****************************普通用户******************************

    private View createUserView() {
        // Plain layout offers only blacklist, report and cancel.
        View view = activity.getLayoutInflater().inflate(R.layout.authority_management_user, null, false);
        blacklistText = (TextView) view.findViewById(R.id.tv_auth_blacklist);

        View tv_report = view.findViewById(R.id.tv_auth_report);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        if (userInfo.isBlack()) {
            blacklistText.setText(R.string.relieve_black);
        } else {
            blacklistText.setText(R.string.pull_black);
        }
        blacklistText.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        return view;
    }

    private void showUserDialog() {
        View view = createUserView();
        DialogHelper.show(activity, view);
    }

    /**
     * Same popup setup as the other roles; only the content view differs.
     */
    private void showUserPopup() {
        View view = createUserView();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    //***********************通用OnClick**********************************

    @Override
    public void onClick(View view) {
        // Ids are shared across layouts, so one case handles the button in whichever menu is
        // showing.
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel closes both kinds of menu; popupWindow is null in dialog mode, while
                // DialogHelper.dismiss is called either way.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                DialogHelper.dismiss();
                break;
            case R.id.tv_auth_mute://禁言
                muteUser();
                break;
            case R.id.tv_auth_kick_room://踢出房间
                kickUser();
                break;
            case R.id.tv_auth_room_manager://设为房管 or 取消房管
                setRoomManager();
                break;
            case R.id.tv_auth_ban_account://封号or解除封号
                toggleAccountBan();
                break;
            case R.id.tv_auth_ban_terminal://封终端or解除封终端
                break;
            case R.id.tv_auth_ban_play://禁播or解除禁播
                togglePlayBan();
                break;
            case R.id.tv_auth_close_room://强制关闭直播
                closeLiving();
                break;
            case R.id.tv_auth_blacklist://拉黑or解除拉黑
                LogUtils.logInfo("AuthManagerView", "AuthManagerView blacklist");
                // The label is switched before the request is sent; on failure restoreBlacklist
                // puts the old label and flag back.
                if (userInfo.isBlack()) {
                    if (blacklistText != null) {
                        blacklistText.setText("拉黑");
                    }
                } else {
                    if (blacklistText != null) {
                        blacklistText.setText("解除拉黑");
                    }
                    // Blacklisting a user also clears the local follow flag.
                    userInfo.setFollow(false);
                }
                // Passes the state before the toggle, which decides set versus unset; the flag is
                // flipped only after this call, e.g. isBlack false sends "room/setblack" and then
                // becomes true.
                toggleBlacklist(userInfo.getUid(), userInfo.isBlack());
                userInfo.setBlack(!userInfo.isBlack());
                break;
            case R.id.tv_auth_report://举报
                // Opens the report dialog from the activity alone; no target data is passed here.
                new OtherSpaceDialog.OtherSpaceDialogBuilder(activity).showReportDialog();
                break;
        }
    }

    /**
     * isBlack is the state before the toggle: true sends "room/unsetblack", false sends
     * "room/setblack", and the toast text follows the same choice.
     */
    private void toggleBlacklist(String uid, final boolean isBlack) {
        LogUtils.logInfo("AuthManagerView", "AuthManagerView shielding");
        UserRequest.requestShielding(isBlack ? "room/unsetblack" : "room/setblack", uid, new UserRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (isBlack) {
                    Toast.makeText(activity, "解除拉黑", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "拉黑成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void neterror(int code, String msg) {
                // Both failure paths roll back the optimistic change made in onClick before
                // showing the error.
                restoreBlacklist(isBlack);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int codeFail) {
                restoreBlacklist(isBlack);
                Toast.makeText(activity, isBlack ? "解除拉黑失败！" : "拉黑失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes back the pre-toggle flag and its matching label, e.g. isBlack true restores the
     * remove label.
     */
    private void restoreBlacklist(boolean isBlack) {
        userInfo.setBlack(isBlack);
        if (blacklistText != null) {
            blacklistText.setText(isBlack ? "解除拉黑" : "拉黑");
        }
    }

    //*********************execution method*******************************
    private void notifyActionDone() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // Called in both modes so a menu shown through DialogHelper is closed too.
        DialogHelper.dismiss();

        if (resultListener != null) {
            resultListener.onActionDone(actionDone);
        }
    }

    /**
     * Needs both the target uid and a room id, since the mute request is scoped to the room.
     */
    private void muteUser() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(roomId)) {
            String type = null;
            String s = null;
            // banned 1 sends "on", banned 2 sends "off"; e.g. banned 2 asks "确定要将<nick>解除禁言吗？" and
            // sends "off", while any other value stops with the no-permission toast and no dialog.
            if (1 == userInfo.getBanned()) {
                type = "on";
                s = "禁言";
            } else if (2 == userInfo.getBanned()) {
                type = "off";
                s = "解除禁言";
            } else {
                Toast.makeText(activity, "您没有权限禁止该用户发言！", Toast.LENGTH_SHORT).show();
                return;
            }
            LogUtils.logInfo(tag, "userinfo.Banned === " + userInfo.getBanned());
            LogUtils.logInfo(tag, "type === " + type);
            // type and s are reassigned above, so final copies are needed for the anonymous
            // listener to capture them.
            final String finalType = type;
            final String finalS = s;
            DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + s + "吗？", true, true, new DialogManager.DialogButtonListener() {
                @Override
                public void onPositiveClick(View view) {
                    SilentRequest.silent(finalType, roomId, userInfo.getUid(), new SilentRequest.CallBack() {
                        @Override
                        public void success(Object data) {
                            Toast.makeText(activity, userInfo.getNickname() + "已被您" + finalS + "!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void neterror(int code, String msg) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error(int codeFail) {
                            Toast.makeText(activity, userInfo.getNickname() + "禁言失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Marks the action done and closes the menu as soon as the request is sent;
                    // the result only shows up as a toast.
                    actionDone = true;
                    notifyActionDone();
                }

                @Override
                public void onNegativeClick(View view) {

                }
            }).show();
        } else {
            Toast.makeText(activity, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kicking is scoped to the room, so an empty roomId also ends in the user-info-failed toast.
     */
    private void kickUser() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(roomId)) {
            LogUtils.logInfo(tag, "userinfo.isKick === " + userInfo.isKick());
            // isKick false means the current user may not kick this target, so no confirmation is
            // shown.
            if (!userInfo.isKick()) {
                Toast.makeText(activity, "您没有权限将该用户踢出房间！", Toast.LENGTH_SHORT).show();
            } else {
                DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + "踢出房间吗？", true, true, new DialogManager.DialogButtonListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        KickRoomRequest.kick(roomId, userInfo.getUid(), new KickRoomRequest.CallBack() {
                            @Override
                            public void success(Object data) {
                                Toast.makeText(activity, userInfo.getNickname() + "被踢出房间！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(int codeFail) {
                                Toast.makeText(activity, userInfo.getNickname() + "被踢出房间失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        actionDone = true;
                        notifyActionDone();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                }).show();

            }
        } else {
            Toast.makeText(activity, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No room id is checked here because the manager request sends only the type and uid.
     */
    private void setRoomManager() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            String type = null;
            String s = null;
            // manage 1 sends "on" (promote) and manage 2 sends "off" (revoke); other values stop
            // with a toast and no dialog.
            if (1 == userInfo.getManage()) {
                type = "on";
                s = "设置为管理员";
            } else if (2 == userInfo.getManage()) {
                type = "off";
                s = "管理员权限撤销";
            } else {
                Toast.makeText(activity, "该用户不可设置为管理员！", Toast.LENGTH_SHORT).show();
                return;
            }
            LogUtils.logInfo(tag, "userinfo.manage === " + userInfo.getManage());
            LogUtils.logInfo(tag, "type === " + type);
            final String finalType = type;
            final String finalS = s;
            DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + s + "吗？", true, true, new DialogManager.DialogButtonListener() {
                @Override
                public void onPositiveClick(View view) {
                    AnchorManageRequest.manager(finalType, userInfo.getUid(), new AnchorManageRequest.CallBack() {
                        @Override
                        public void success(Object data) {
                            // On success posts a LiveUser event wrapping the same target to the
                            // client from ClientHolder, before the toast; userInfo.manage itself
                            // is not changed here.
                            ClientHolder.getClient().post(new LiveUser(userInfo));
                            Toast.makeText(activity, "成功将" + userInfo.getNickname() + finalS + "!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void neterror(int code, String msg) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error(int codeFail) {
                            Toast.makeText(activity, "将" + userInfo.getNickname() + "设置为管理员失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    actionDone = true;
                    notifyActionDone();
                }

                @Override
                public void onNegativeClick(View view) {

                }
            }).show();
        } else {
            Toast.makeText(activity, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Super-manager action that needs only the uid, not the room id.
     */
    private void togglePlayBan() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            LogUtils.logInfo(tag, "userinfo.uid === " + userInfo.getUid());
            // Identity "1" leads to a ban confirmation with the cause selector; any other identity
            // leads to an unban confirmation without it.
            if ("1".equals(userInfo.getIdentity())) {
                DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + "禁播吗？",
                        true, true, new DialogManager.DialogButtonListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // banCause holds the radio last checked in this dialog's selector. It is
                        // null if none has been chosen there.
                        SuperManagerRequest.banPlay(userInfo.getUid(), banCause, new SuperManagerRequest.CallBack() {
                            @Override
                            public void success(Object data) {
                                Toast.makeText(activity, userInfo.getNickname() + "被禁播！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(int codeFail) {
                                Toast.makeText(activity, userInfo.getNickname() + "禁播失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Set after the request is issued, whichever cause was sent.
                        actionDone = true;
                        notifyActionDone();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                }).setContentView(createBanCauseSelector()).show();
            } else {
                DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + "解除禁播吗？",
                        true, true, new DialogManager.DialogButtonListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // Unbanning sends no cause, so this branch shows no selector.
                        SuperManagerRequest.unbanPlay(userInfo.getUid(), new SuperManagerRequest.CallBack() {
                            @Override
                            public void success(Object data) {
                                Toast.makeText(activity, userInfo.getNickname() + "已解除禁播！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(int codeFail) {
                                Toast.makeText(activity, userInfo.getNickname() + "解除禁播失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        actionDone = true;
                        notifyActionDone();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                }).show();
            }
        } else {
            Toast.makeText(activity, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Account freeze and unfreeze need only the uid.
     */
    private void toggleAccountBan() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            LogUtils.logInfo(tag, "userinfo.uid === " + userInfo.getUid());
            // blockstatus 1 leads to freezing with a cause; any other value leads to unfreezing.
            if (userInfo.getBlockstatus() == 1) {
                DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + "的账号冻结吗？",
                        true, true, new DialogManager.DialogButtonListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // banCause here is whatever was checked in this dialog's selector, or null
                        // if none was.
                        SuperManagerRequest.banAccount(userInfo.getUid(), banCause, new SuperManagerRequest.CallBack() {
                            @Override
                            public void success(Object data) {
                                Toast.makeText(activity, userInfo.getNickname() + "账号被冻结！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(int codeFail) {
                                Toast.makeText(activity, userInfo.getNickname() + "封号失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        actionDone = true;
                        notifyActionDone();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                }).setContentView(createBanCauseSelector()).show();
            } else {
                DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + "的账号解除冻结吗？",
                        true, true, new DialogManager.DialogButtonListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // Unfreezing sends no cause, so this branch shows no selector.
                        SuperManagerRequest.unbanAccount(userInfo.getUid(), new SuperManagerRequest.CallBack() {
                            @Override
                            public void success(Object data) {
                                Toast.makeText(activity, userInfo.getNickname() + "账号已解除冻结！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(int codeFail) {
                                Toast.makeText(activity, userInfo.getNickname() + "解除封号失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        actionDone = true;
                        notifyActionDone();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                }).show();
            }
        } else {
            Toast.makeText(activity, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The uid is checked, but the close request sends only roomId; the nickname is used in the
     * messages.
     */
    private void closeLiving() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(roomId)) {
            DialogManager.showConfirmDialog(activity, "确定要将" + userInfo.getNickname() + "的直播关闭吗？",
                    true, true, new DialogManager.DialogButtonListener() {
                @Override
                public void onPositiveClick(View view) {
                    SuperManagerRequest.closeLiving(roomId, new SuperManagerRequest.CallBack() {
                        @Override
                        public void success(Object data) {
                            Toast.makeText(activity, userInfo.getNickname() + "直播被关闭！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void neterror(int code, String msg) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error(int codeFail) {
                            Toast.makeText(activity, userInfo.getNickname() + "直播关闭失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    actionDone = true;
                    notifyActionDone();
                }

                @Override
                public void onNegativeClick(View view) {

                }
            }).show();
        } else {
            Toast.makeText(activity, "用户信息获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new radio list from R.array.ban_causes for each confirm dialog. Every copy writes
     * into the shared banCause field, which is cleared when a new list is built.
     */
    private View createBanCauseSelector() {
        // Resetting first means a cause left from an earlier dialog is never sent with a new one.
        banCause = null;
        LinearLayout container = new LinearLayout(activity);
        // An empty array builds no buttons, and banCause then stays null for the confirm.
        String[] causes = activity.getResources().getStringArray(R.array.ban_causes);
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < causes.length; i++) {
            RadioButton btn = new RadioButton(activity);
            // Padding values are in pixels, leaving a 30-pixel left gap between each radio and its
            // text.
            btn.setPadding(30, 0, 0, 0);
            btn.setTextSize(12f);
            btn.setTextColor(Color.BLACK);
            btn.setText(causes[i]);
            // The buttons get no explicit id; the lookup by checkedId relies on the ids RadioGroup
            // gives to children it receives.
            group.addView(btn, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = (RadioButton) group.findViewById(checkedId);
                // Appending "" turns the CharSequence label into a String.
                banCause = btn.getText() + "";
            }
        });
        container.addView(group);
        return container;
    }

    //***********************************callback**********************************
    public interface OnActionDoneListener {
        void onActionDone(boolean b);
    }

}
