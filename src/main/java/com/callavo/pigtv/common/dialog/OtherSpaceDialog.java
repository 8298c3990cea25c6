/*
 * Shows a profile card for one user as a dialog at the bottom of the screen, using the
 * full_screen_dialog style, and wires its actions: follow or unfollow, @-mention, gift, private
 * chat, home page, report and copying the ID. Callers set up OtherSpaceDialogBuilder with
 * setUserInfo, setCurrentStatus and setRoomId, then call create, which inflates the layout, fills
 * it from the user and attaches the click handlers. The user lives in a static field, so every
 * builder shares it. release clears it together with the dialog and context when the dialog is
 * dismissed. A follow click updates the card and the user before the server call; a failed request
 * goes through revertFollow, which finds the follow button again through a tag on the fans label.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.AuthManagerView;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveTagged;
import com.callavo.pigtv.event.LiveText;
import com.callavo.pigtv.level.BadgesManager;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.primsg.ChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OtherSpaceDialog extends Dialog {

    /**
     * Static, so every builder and dialog share one user and it outlives any single instance.
     * create, the click handlers, the follow callbacks and revertFollow all read it, and release
     * sets it to null.
     */
    private static UserInfo currentUser;
    private PopupWindow popupWindow;
    /**
     * Starts true and is set false after the first successful follow or unfollow, so only that
     * first success in the process shows a toast.
     */
    private static boolean followTipShown = true;
    private static AuthManagerView authManager = null;

    public OtherSpaceDialog(final Context context) {
        super(context);
        // Must run before any content view is set, because Android rejects window feature requests
        // after that; both constructors do it for the same reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    public OtherSpaceDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class OtherSpaceDialogBuilder {

        private OtherSpaceDialog dialog;
        private Context context;
        private boolean cancelable = false;

        private int status = 1;

        private View anchorView;

        private int currentStatus;

        private List<UserInfo> cachedUsers;

        private final int kind = 1;

        private List<UserInfo> userList;

        private String roomId = null;

        /**
         * A message with what == 1 puts avatarBitmap into the avatar view when a bitmap is set.
         * Returning false lets the Handler's own handleMessage run afterwards as well.
         */
        private Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        if (avatarBitmap != null) {
                            avatarView.setImageBitmap(avatarBitmap);
                        }
                        break;
                }

                return false;
            }
        });

        private CircleImageView avatarView;
        private Bitmap avatarBitmap;

        private TextView signText;
        private TextView fansText;

        private MaterialDialog reportDialog;

        public OtherSpaceDialogBuilder(Context context) {
            this.context = context;
            cachedUsers = new ArrayList<UserInfo>();
        }

        /**
         * Runs as the dismiss listener installed in create. Afterwards context is null, so a later
         * create on the same builder throws inside its try block and returns null. A follow
         * request that fails after this point makes revertFollow return early, because the shared
         * user is gone.
         */
        public void release() {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            context = null;
            currentUser = null;
        }

        public OtherSpaceDialogBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public OtherSpaceDialogBuilder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public OtherSpaceDialogBuilder setUserInfo(UserInfo user) {

            // Writes the static field, so the user seen by any other open builder changes too.
            currentUser = user;

            return this;

        }



        public OtherSpaceDialogBuilder setCurrentStatus(int status) {

            currentStatus = status;
            return this;

        }

        public OtherSpaceDialogBuilder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public OtherSpaceDialog getDialog() {
            return dialog;
        }

        /**
         * setUserInfo must come first, because almost every step reads the shared user and would
         * throw on null. A dialog kept from an earlier call is reused with its first cancelable
         * setting, but the layout is inflated and bound afresh each time. Returns null only when
         * getting the inflater throws. The dialog is not shown here; the caller shows the returned
         * instance.
         */
        public OtherSpaceDialog create() {

            LayoutInflater inflater = null;
            try {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                KeyboardUtils.logException(e);
                return null;
            }
            if (dialog == null) {
                dialog = new OtherSpaceDialog(context,
                        R.style.full_screen_dialog);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomDialogStyle);
                dialog.setCancelable(cancelable);
                // With release on dismiss, one builder serves one showing. Calling
                // setOnDismissListener later replaces this listener, and release then no longer
                // runs.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        release();
                    }
                });
            }
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // applied.
            View layout = inflater.inflate(R.layout.dialog_otherspace_v2,
                    null);

            avatarView = (CircleImageView) layout.findViewById(R.id.otherAvatar);
            TextView reportView = (TextView) layout.findViewById(R.id.otherReport);
            TextView nicknameText = (TextView) layout.findViewById(R.id.otherNickname);
            TextView idText = (TextView) layout.findViewById(R.id.otherId);
            signText = (TextView) layout.findViewById(R.id.otherSign);
            fansText = (TextView) layout.findViewById(R.id.otherFans);
            TextView followText = (TextView) layout.findViewById(R.id.otherFollow);
            TextView sendText = (TextView) layout.findViewById(R.id.tv_otherdialog_send);


            final LinearLayout notHomeLayout = (LinearLayout) layout.findViewById(R.id.ll_otherdialog_nothome);
            TextView userLocation = (TextView) layout.findViewById(R.id.tv_user_location);
            TextView mailTV = (TextView) layout.findViewById(R.id.tv_otherdialog_mail);
            TextView homePage = (TextView) layout.findViewById(R.id.tv_otherdialog_home);
            ImageView levelIcon = (ImageView) layout.findViewById(R.id.iv_anchor_level);
            ImageView userLevel = (ImageView) layout.findViewById(R.id.iv_user_level);
            ImageView vipIcon = (ImageView) layout.findViewById(R.id.ic_user_vip);
            TextView banNum = (TextView) layout.findViewById(R.id.tv_banned_num);
            TextView focusText = (TextView) notHomeLayout.findViewById(R.id.focus);
            TextView atText = (TextView) notHomeLayout.findViewById(R.id.atUser);
            TextView giftView = (TextView) layout.findViewById(R.id.tv_otherdialog_gift);
            giftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.SHOW_GIFT_PANEL, currentUser));
                    dialog.dismiss();
                }
            });

            atText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClientHolder.getClient().post(new LiveText(currentUser.getNickname()));
                    dialog.dismiss();
                }
            });

            mailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent chartIntent = new Intent(
                            context,
                            ChatActivity.class);
                    chartIntent
                            .putExtra("openInLivingRoom",true);
                    // Long.parseLong throws NumberFormatException if the uid is not numeric. The
                    // relation extra is 2 when the user is followed and 1 otherwise.
                    chartIntent.putExtra("uid",
                            Long.parseLong(currentUser.getUid()));
                    chartIntent.putExtra("nickName",
                            currentUser.getNickname());
                    int relation = 1;
                    if (currentUser.isFollow()) {
                        relation = 2;
                    }
                    chartIntent
                            .putExtra("relation", relation);
                    chartIntent.putExtra("userInfo", currentUser);
                    context.startActivity(chartIntent);
                }
            });

            homePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent portalIntent = new Intent(context,PortalActivity.class);
                    // On the viewer's own profile no userInfo extra is added, so PortalActivity
                    // opens without one; the avatar click below follows the same rule.
                    if (!currentUser.getUid().equals(UserSession.uid)){
                        portalIntent.putExtra("userInfo",currentUser);
                    }
                    context.startActivity(portalIntent);
                }
            });

            // The ban counter shows only on the viewer's own profile, and only when the VIP ban
            // count is not -1. A count of 3, for example, shows the remaining-ban text with 3.
            if (currentUser.getUid().equals(UserSession.uid)) {
                banNum.setVisibility(View.VISIBLE);
                if (currentUser.getVipInfo().getBannum() == -1) {
                    banNum.setVisibility(View.GONE);
                } else {
                    banNum.setVisibility(View.VISIBLE);
                    banNum.setText("特权：禁言剩余" + currentUser.getVipInfo().getBannum() + "次");
                }
            } else {
                banNum.setVisibility(View.GONE);
            }

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent homeIntent = new Intent(context,PortalActivity.class);
                    if (!currentUser.getUid().equals(UserSession.uid)){
                        homeIntent.putExtra("userInfo",currentUser);
                    }
                    context.startActivity(homeIntent);
                }
            });


            // The tag lets revertFollow reach the follow button after create has returned, because
            // only fansText is kept as a field.
            fansText.setTag(notHomeLayout);

            ImageView closeButton = (ImageView) layout.findViewById(R.id.close);
            View vIcon = layout.findViewById(R.id.ic_v);
            TextView sinaVTxt = (TextView) layout.findViewById(R.id.tvSinaVtxt);
            TextView totalCredit = (TextView) layout.findViewById(R.id.tvTotalCredit);
            // An empty level string maps to icon level 0; any other value is parsed as an integer.
            // The user level on the next line works the same way.
            levelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(android.text.TextUtils.isEmpty(currentUser.getAnchorLevel()) ? 0 : Integer.parseInt(currentUser.getAnchorLevel())));

            userLevel.setImageResource(LevelIcons.getInstance().getUserLevelIcon(android.text.TextUtils.isEmpty(currentUser.getUserLevel()) ? 0 : Integer.parseInt(currentUser.getUserLevel())));

            if (currentUser.getVipInfo() != null && !StringUtils.isEmpty(currentUser.getVipInfo().getVipIcon())) {
                // The icon value is parsed to int and back before the badge lookup, so "07" is
                // looked up as "7". Without VIP info or an icon value, the badge view is hidden.
                int vipLevel = Integer.valueOf(currentUser.getVipInfo().getVipIcon());
                String vip = BadgesManager.getInstance().getIcon(String.valueOf(vipLevel));
                Picasso.with(context).load(vip).into(vipIcon);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            if (currentUser.isVerified()) {
                vIcon.setVisibility(View.VISIBLE);
            } else {
                vIcon.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(currentUser.getVerified_reason())) {
                sinaVTxt.setVisibility(View.GONE);
            } else {
                sinaVTxt.setText(String.format(context.getString(R.string.label_verified), currentUser.getVerified_reason()));
            }
            // The credit total is trimmed before formatCount, whose scale depends on the string
            // length.
            totalCredit.setText(formatCount(currentUser.getCreditTotal().trim()));

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the context to be an Activity. When the action completes,
                    // the user is fetched again for this room and replaces the shared user. The
                    // card's views are not bound again, so only later reads such as the click
                    // handlers see the new values.
                    new AuthManagerView((Activity)context,currentUser,roomId).setResultListener(new AuthManagerView.OnActionDoneListener() {
                        @Override
                        public void onActionDone(boolean isDone) {
                            if (isDone) {
                                //重新刷新一次用户信息
                                UserInfoRequest.requestUserInfoInRoom(currentUser.getUid(), roomId, new UserInfoRequest.CallBack() {

                                    @Override
                                    public void success(Object obj) {
                                        if (obj!=null){
                                            currentUser = (UserInfo) obj;
                                        }
                                    }

                                    @Override
                                    public void neterror(int errno, String errstr) {

                                    }

                                    @Override
                                    public void error(int errno) {

                                    }
                                });
                            }
                        }
                    }).showMenuDialog();
                }
            });

            if (TextUtils.isEmpty(currentUser.getHeadimage())) {
                // With no head image URL the default avatar is loaded; otherwise the same image is
                // the placeholder while the URL loads.
                Picasso.with(context).load(R.drawable.ic_menu_default).into(avatarView);
            } else {
                Picasso.with(context).load(currentUser.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(avatarView);
            }
            nicknameText.setText(currentUser.getNickname());
            Drawable drawable;
            if (currentUser.isSex()) {
                drawable = context.getResources().getDrawable(R.drawable.ic_menu_man);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.ic_menu_woman);
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // intrinsic minimum size. isSex true picks the male icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nicknameText.setCompoundDrawables(null, null, drawable, null);
            // Affects only the display: a leading 9 becomes 1, so uid "9123" shows as "1123",
            // while the click handler below copies the raw "9123".
            String uid = currentUser.getUid();
            if (uid!=null&&uid.startsWith("9")){
                uid = uid.replaceFirst("9","1");
            }
            idText.setText("小猪ID:" + uid);
            idText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyToClipboard(currentUser.getUid());
                }
            });
            fansText.setText(formatCount(currentUser.getFans()));
            followText.setText(formatCount(currentUser.getFollows()+""));
            sendText.setText(formatCount(currentUser.getWealth()));
            userLocation.setText(currentUser.getCity());

            // The viewer's own profile hides report. Another user's profile shows it only when
            // roomId equals that user's uid; otherwise the visibility from the layout stays.
            if (currentUser.getUid().equals(UserSession.uid)){
                reportView.setVisibility(View.GONE);
            }else {
                if (!TextUtils.isEmpty(roomId)&&roomId.equals(currentUser.getUid())){
                    reportView.setVisibility(View.VISIBLE);
                }
            }

            focusText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView text = (TextView) v;
                    // The fan count is changed as an integer parsed from the raw string: following
                    // with "10" gives "9", not following gives "11". Following also clears the
                    // black flag. The label is then rewritten as the prefix plus the raw count,
                    // not through formatCount.
                    if (currentUser.isFollow()) {
                        text.setText("关注");
                        String fans = currentUser.getFans();
                        currentUser.setFans(String.valueOf(Integer.valueOf(fans) - 1));
                    } else {
                        text.setText("已关注");
                        String fans = currentUser.getFans();
                        currentUser.setFans(String.valueOf(Integer.valueOf(fans) + 1));
                        currentUser.setBlack(false);

                    }
                    fansText.setText("粉丝: " + currentUser.getFans());
                    // Receives the state before the toggle, so the flip below must come after this
                    // call.
                    sendFollowRequest(currentUser.getUid(), currentUser.isFollow(), context);
                    // The UI and the shared user are updated before the server replies, and
                    // sendFollowRequest reverts them if the request fails.
                    currentUser.setFollow(!currentUser.isFollow());
                }
            });


            // Status 1 shows the full card, with the signature if there is one, the follow and
            // mention row, and gift. Status 2 hides the signature and that row. Any other value
            // keeps the layout's defaults.
            if (currentStatus == 1) {

                signText.setVisibility(View.VISIBLE);
                notHomeLayout.setVisibility(View.VISIBLE);
                giftView.setVisibility(View.VISIBLE);
                homePage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(currentUser.getSignature())){
                    signText.setText(currentUser.getSignature());
                }else{
                    signText.setVisibility(View.GONE);
                }
                if (currentUser.isFollow()){
                    focusText.setText("已关注");
                }else {
                    focusText.setText("关注");
                }

                // On the viewer's own profile the follow and mention row and the gift button give
                // way to the home page link.
                if (currentUser.getUid().equals(UserSession.uid)){
                    notHomeLayout.setVisibility(View.GONE);
                    giftView.setVisibility(View.GONE);
                    homePage.setVisibility(View.VISIBLE);
                }

            } else if (currentStatus == 2) {

                signText.setVisibility(View.GONE);
                notHomeLayout.setVisibility(View.GONE);
            }

            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            return dialog;

        }

        /**
         * 复制到剪切板
         */
        private void copyToClipboard(String str) {
            // Uses the older android.text.ClipboardManager, which copies plain text; the toast
            // repeats the copied string.
            ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(str); // 复制
            Toast.makeText(context, str + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }

        /**
         * The confirmation dialog is built on the first call and reused after that. Confirming
         * reports the shared user's uid. Success and server error each show a toast; a network
         * error shows nothing.
         */
        public void showReportDialog() {
            if (reportDialog == null) {
                reportDialog = new MaterialDialog(context)
                        .setMessage("确认要举报该用户吗？")
                        .setPositiveButton("举报", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportDialog.dismiss();
                                UserRequest.Reportrequest(currentUser.getUid(), new UserRequest.CallBack() {

                                    @Override
                                    public void success(Object obj) {
                                        Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void neterror(int errno, String errstr) {

                                    }

                                    @Override
                                    public void error(int errno) {
                                        Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportDialog.dismiss();
                            }
                        });
            }
            reportDialog.show();
        }

        /**
         * Uses integer division before multiplying, so a 1085 px wide screen gives 1085/10*8 =
         * 864, then applies that width with wrapped height to the given view. The context must be
         * an Activity.
         */
        private void setDialogWidthRatio(View layout) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int mScreenWidth = 0;
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            mScreenWidth = displayMetrics.widthPixels;
            mScreenWidth = (int) (mScreenWidth / 10 * 8);
            Toast.makeText(context, mScreenWidth, Toast.LENGTH_SHORT).show();
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(mScreenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(param);
        }

        /**
         * 设置dialog为windows宽度的80%
         */
        private void setWindowWidth() {
            // Sets the dialog window to 80% of the display width, e.g. 1080 px gives 864. dialog
            // is used directly, so create must have run first.
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            Window w = dialog.getWindow();
            WindowManager.LayoutParams p = w.getAttributes();
            p.width = (int) (display.getWidth() * 0.8);// 设置为宽度的0.8
            w.setAttributes(p);
        }

        private String formatCount(String count) {

            if (TextUtils.isEmpty(count)) {
                return "0";
            }

            // The scale is chosen by character count, not by value. More than 12 characters
            // divides by 10^12 with suffix 猪, more than 8 by 10^8 with 亿, more than 4 by 10^4 with
            // 万, always to two decimals rounded half-even. "123456" gives 12.3456, shown as
            // "12.35万"; "1234" is returned unchanged; null or empty gives "0". A non-numeric
            // string longer than 4 characters makes BigDecimal throw.
            Integer length = count.length();
            if (length>12){
                BigDecimal b1 = new BigDecimal(count);
                BigDecimal b2 = new BigDecimal("1000000000000");
                return b1.divide(b2, 2, BigDecimal.ROUND_HALF_EVEN).toString()+"猪";
            }else if (length>8){
                BigDecimal b1 = new BigDecimal(count);
                BigDecimal b2 = new BigDecimal("100000000");
                return b1.divide(b2, 2, BigDecimal.ROUND_HALF_EVEN).toString()+"亿";
            }else if (length>4){
                BigDecimal b1 = new BigDecimal(count);
                BigDecimal b2 = new BigDecimal("10000");
                return b1.divide(b2, 2, BigDecimal.ROUND_HALF_EVEN).toString()+"万";
            }else {
                return count;
            }
        }

        /**
         * isFollowing is the state before the click: true sends "off", false sends "on". The event
         * posted on success carries the new state.
         */
        private void sendFollowRequest(final String uid, final boolean isFollowing, final Context context) {
            final String relation;
            if (isFollowing) {
                relation = "off";
            } else {
                relation = "on";
            }
            UserRequest.requestFocus(relation, uid, new UserRequest.CallBack() {
                @Override
                public void success(Object obj) {


                    LogUtils.logInfo("PortalFragment", " showFocusTip : " + followTipShown);

                    // Posts the new follow state for other listeners. Because followTipShown is
                    // static and cleared here, only the first success in the process shows a
                    // toast.
                    ClientHolder.getClient().post(new LiveTagged(uid,!isFollowing));

                    if (followTipShown) {

                        if (isFollowing) {
                            Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    followTipShown = false;
                }

                // Both failure paths undo the early update made in the follow click handler.
                @Override
                public void neterror(int errno, String errstr) {
                    revertFollow(uid, isFollowing);
                }

                @Override
                public void error(int errno) {
                    revertFollow(uid, isFollowing);
                }
            });
        }

        private void revertFollow(String uid, boolean isFollowing) {
            // Returns early when the builder was released, when create never ran, or when the
            // shared user now belongs to a different card, so a late failure cannot change the
            // wrong user.
            if (currentUser == null || fansText == null || !uid.equals(currentUser.getUid())) {
                return;
            }
            currentUser.setFollow(isFollowing);
            int fans = Integer.valueOf(currentUser.getFans());
            // Undoes the click's ±1. Following with 10 fans: the click set 9 and not-followed; on
            // failure isFollowing is true, so the count goes back to 10 and the state to followed.
            currentUser.setFans(String.valueOf(isFollowing ? fans + 1 : fans - 1));
            fansText.setText("粉丝: " + currentUser.getFans());
            // Reaches the follow button through the action row stored as the fans label's tag in
            // create.
            TextView focus = (TextView) ((View) fansText.getTag()).findViewById(R.id.focus);
            focus.setText(isFollowing ? "已关注" : "关注");
        }

        /**
         * Takes effect only after create. It replaces the listener that calls release, so the
         * builder no longer clears itself on dismiss.
         */
        public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            if (dialog != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

    }
}
