package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.umeng.share.ShareHelper;
import java.util.Comparator;

/**
 * Live-room overlay fragment. It handles the room menu and sharing, the follow popup and the
 * bind-phone prompt. It also batches likes, tracks music volume and runs a tick countdown.
 */
public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener,
        UserInfoRequest.CallBack {
    private static final String TAG = LiveInFragment.class.getSimpleName();
    private String roomId;
    private RecyclerView chatRecyclerView;
    private int inputMode;
    private PopupWindow followPopup;
    private com.callavo.pigtv.live.callback.PkCallback countDownListener;
    ImageView anchorLevelIcon;
    TextView bottomAnchor;
    EditText chatInput;
    TextView sendButton;
    RelativeLayout easyReplyLayout;
    RelativeLayout bottomLayout;
    SpotView spotView;
    ImageView ivRoomCover;
    ImageView ivAvatar;
    TextView nicknameText;
    ImageView btnMore;
    MDView mdView2;
    LinearLayout anchorListLayout;
    ImageView ivLiveIcon;
    ProgressBar loadingBar;
    ImageView ivMute;
    SeekBar volumeSeekBar;

    private Handler uiHandler;

    private PopupWindow sharePopup;
    private PopupWindow giftPopup;
    private PopupWindow chatSwitchPopup;
    private LiveStartFragment.LiveActionListener callbacks;
    private boolean isBanned;

    private UserInfo currentUser;
    private int onlineCount;
    private AudioManager audioManager;
    private ActAnchroInfo anchorInfo;
    private int pendingLikes;
    private int countdown;
    private boolean countdownRunning;
    private Handler countHandler;

    /**
     * Builds the follow popup with focusable set to true. Every dismiss path also nulls
     * followPopup, so the null-and-isShowing checks make repeated taps harmless.
     */
    private void showFollowPopup() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_popup_follow, null, false);
        followPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View ivFollowIcon = view.findViewById(R.id.iv_follow);
        ImageView btnPopFollow = (ImageView) view.findViewById(R.id.btnFollow_popup);
        btnPopFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow target falls back to roomId. The anchor uid replaces it only when
                // anchorInfo is loaded and its uid is positive, so a uid of 0 still follows
                // roomId.
                String uid = roomId;
                if (null != anchorInfo && anchorInfo.getUid() > 0) {
                    uid = "" + anchorInfo.getUid();
                }
                followAnchor(uid);
                if (null != followPopup && followPopup.isShowing()) {
                    followPopup.dismiss();
                    followPopup = null;
                }
            }
        });

        // the follow icon pulses between the two alpha values
        final AlphaAnimation invisAlphaAnim = new AlphaAnimation(0.4f, 1.0f);
        final AlphaAnimation visAlphaAnim = new AlphaAnimation(1.0f, 0.4f);
        visAlphaAnim.setDuration(1000);
        invisAlphaAnim.setDuration(1000);
        // Each animation starts the other when it ends, so one full pulse takes 1000 + 1000 = 2000
        // ms. Nothing in this method stops the loop.
        ivFollowIcon.startAnimation(invisAlphaAnim);
        invisAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivFollowIcon.startAnimation(visAlphaAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        visAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivFollowIcon.startAnimation(invisAlphaAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ivFollowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != followPopup && followPopup.isShowing()) {
                    followPopup.dismiss();
                    followPopup = null;
                }
            }
        });

        // A touch that reaches the popup's root view closes it. Returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (null != followPopup && followPopup.isShowing()) {
                    followPopup.dismiss();
                    followPopup = null;
                }
                return false;
            }
        });
    }

    public void setPkCallback(com.callavo.pigtv.live.callback.PkCallback listener){
        this.countDownListener = listener;
    }

    private IdentityDialog bindPhoneDialog;

    /**
     * An empty message falls back to the default bind-phone text. The button listeners read
     * bindPhoneDialog when clicked, so the field is always assigned before show() runs.
     */
    private void showBindPhoneDialog(String content) {
        if (StringUtils.isEmpty(content)) {
            content = "系统检测到您没有绑定手机号，\n请绑定手机获取更优质体验！";
        }
        LogUtils.d("Certification", "Certification  phone onclicked");
        // only prompt when no phone number is bound yet
        if (StringUtils.isEmpty(UserSession.mobile)) {
            bindPhoneDialog = new IdentityDialog.Builder(getActivity()).setTitle("提示").setMessage(content)
                    .setPositiveButton("绑定手机", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindPhoneDialog.dismiss();
                            launchActivityWithId(FragmentBindActivity.class, R.id.tag_bind_mobile);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindPhoneDialog.dismiss();
                        }
                    }).create();
            bindPhoneDialog.show();
        }
    }

    private void showBindPhoneTip() {
        showBindPhoneDialog("系统检测到您没有绑定手机号，\n请绑定手机获取更优质体验！");
    }


    /**
     * Matches the volume-change broadcast by its literal action string. The seek bar mirrors
     * STREAM_MUSIC, and the mute icon is selected only at volume 0. audioManager, volumeSeekBar
     * and ivMute must be set before this receiver gets a broadcast.
     */
    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.media.VOLUME_CHANGED_ACTION")){
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(volume);
                ivMute.setSelected(volume == 0);
            }
        }
    }

    // sends the collected likes every ten seconds
    private final class LikeHandler extends Handler {
        /**
         * Message 100 sends pendingLikes as one request and then resets it. It skips the request
         * when the count is 0. It then re-posts itself for 10000 ms later, so a single initial
         * message keeps the loop alive. For example, 7 taps inside one window become one request
         * carrying 7.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (pendingLikes > 0) {
                        LiveRequest.likes(roomId, pendingLikes);
                        pendingLikes = 0;
                    }
                    sendEmptyMessageDelayed(100, 10000);
                    break;
            }
        }
    }

    // ticks every 100 ms until the countdown runs out, then reports the end
    class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // countdown counts 100 ms ticks, and message 1 is sent once per tick. With countdown =
            // 3 that makes four ticks at 3, 2, 1 and 0, then message 2 once after the count drops
            // to -1. The thread sleeps, so this must not run on the UI thread. Clearing
            // countdownRunning or countHandler ends the loop early, and in that case message 2 is
            // not sent.
            while (countdownRunning && countdown >= 0 && countHandler != null) {
                countHandler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100);
                    countdown--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (countdown < 0) {
                    countdownRunning = false;
                    countHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Dispatches the room menu by view id. Whatever id was clicked, even an unmatched one, the
     * gift and chat-switch popups are closed afterwards.
     */
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnShare:
                    showSharePopup(v);
                    break;
                case R.id.tvWeChat:
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                    }
                    // The title wording is picked by gender code: 1 when isSex() is true,
                    // otherwise 0.
                    int gender = currentUser.isSex() ? 1 : 0;
                    String content = ShareContent.getTitle(getHostActivity().getResources(), gender);
                    // WeChat and QQ pass the title and the content as separate arguments and call
                    // getContent with true. Moments, Sina and Qzone join the title and content
                    // with a comma and call getContent with false.
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(),
                            content,
                            ShareContent.getContent(currentUser.getNickname(), null,
                                    onlineCount + "", true),
                            ShareContent.getShareUrl(), currentUser.getHeadimage(), 1);
                    break;
                case R.id.tvTimeLine:
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                        UMImage emailImg = new UMImage(getBaseActivity(), currentUser.getHeadimage());
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToMoments(getBaseActivity(),
                            ShareContent.getTitle(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0)+","+
                            ShareContent.getContent(currentUser.getNickname(), null,
                                    onlineCount+"", false),
                            "",
                            ShareContent.getShareUrl(), currentUser.getHeadimage(), 1);
                    break;
                case R.id.tvSina:
                    // Sina gets an image object rather than a URL. It stays null when there is no
                    // head image.
                    UMImage emailImgsina = null;
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                        emailImgsina = new UMImage(getBaseActivity(), currentUser.getHeadimage());
                    }
                    LogUtils.d("hehehe", "分享到weibo");
                    ShareHelper.getInstance(getBaseActivity()).shareToSina(getBaseActivity(),
                            ShareContent.getTitle(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0)+","+
                            ShareContent.getContent(currentUser.getNickname(), null,
                                    onlineCount+"", false),
                            ShareContent.getShareUrl(), emailImgsina, (byte) 1);
                    break;
                case R.id.tvQzone:
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(getActivity(),
                            "",
                            ShareContent.getTitle(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0)+","+
                            ShareContent.getContent(currentUser.getNickname(), null,
                                    onlineCount+"", false),
                            ShareContent.getShareUrl(),
                            currentUser.getHeadimage(), (byte) 1);
                    break;
                case R.id.tvQQ:
                    FragmentActivity activity = getActivity();
                    LogUtils.d(TAG, "activity is " + activity.getClass().getSimpleName());
                    ShareHelper.getInstance(getBaseActivity()).shareToQQ(
                            getActivity(),
                            ShareContent.getTitle(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0),
                            ShareContent.getContent(currentUser.getNickname(), null,
                                    onlineCount + "", true),
                            ShareContent.getShareUrl(),
                            currentUser.getHeadimage(), (byte) 1);
                    break;
                case R.id.tvFlash:
                    if (callbacks != null) {
                        callbacks.onLiveStarted();
                    }
                    // The toast is chosen from the activity's state after the callback has run.
                    // Outside LiveRoomActivity no toast is shown.
                    if (getActivity() instanceof LiveRoomActivity) {
                        if (((LiveRoomActivity) getActivity()).isFlashOn()) {
                            showToast("开启闪光灯");
                        } else {
                            showToast("关闭闪光灯");
                        }
                    }
                    break;
                case R.id.tvFilter:
                    if (callbacks != null) {
                        callbacks.toggleFilter();
                    }
                    if (getActivity() instanceof LiveRoomActivity) {
                        if (((LiveRoomActivity) getActivity()).isAudioEnabled()) {
                            showToast("美颜开启");
                        } else {
                            showToast("美颜关闭");
                        }
                    }
                    break;
                case R.id.tvCamera:
                    if (callbacks != null) {
                        callbacks.switchCamera();
                    }
                    if (getActivity() instanceof LiveRoomActivity) {
                        if (((LiveRoomActivity) getActivity()).getCameraFacing() == 1) {
                            showToast("开启前置摄像头");
                        } else {
                            showToast("开启后置摄像头");
                        }
                    }
                    break;
                case R.id.ivManager:
                    showOnlineUsers();
                    break;
                // Horn mode sets inputMode 3, danmu mode 2 and chat mode 1. A banned user always
                // sees the ban hint. Otherwise a positive free-item count from ConfigSpHelper
                // replaces the default hint, for example "你还有3个免费喇叭" when 3 are left.
                case R.id.tvItemHorn: {
                    bottomAnchor.setText(R.string.label_live_room_horn);
                    chatInput.setText("");
                    if (isBanned) {
                        chatInput.setHint(R.string.ERROR_CODE_3116);
                    } else {
                        chatInput.setHint(R.string.hint_send_horn);
                        int count = ConfigSpHelper.getInstance().getTaskTwentyThreeCount();
                        if (count <= 0) {
                            chatInput.setHint(R.string.hint_send_horn);
                        } else {
                            chatInput.setHint("你还有" + count + "个免费喇叭");
                        }
                    }
                    // The layout is switched only if at least one of the two views is not GONE;
                    // when both are GONE it stays as it is. In horn mode the chat list is shown
                    // and the bottom bar hidden.
                    if (bottomLayout.getVisibility() != View.GONE || chatRecyclerView.getVisibility() != View.GONE) {
                        bottomLayout.setVisibility(View.GONE);
                        chatRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // uiHandler handles -101 here, and -100 in danmu mode, 200 ms after the layout
                    // change.
                    uiHandler.sendEmptyMessageDelayed(-101, 200);
                    easyReplyLayout.setVisibility(View.GONE);
                    inputMode = 3;
                    break;
                }
                case R.id.tvItemDanmu: {
                    bottomAnchor.setText(R.string.label_live_room_danmu);
                    if (isBanned) {
                        chatInput.setHint(R.string.ERROR_CODE_3116);
                    } else {
                        chatInput.setHint(R.string.hint_send_danmu);
                        int count = ConfigSpHelper.getInstance().getTaskOneCount();
                        if (count <= 0) {
                            chatInput.setHint(R.string.hint_send_danmu);
                        } else {
                            chatInput.setHint("你还有" + count + "个免费弹幕");
                        }
                    }
                    easyReplyLayout.setVisibility(View.GONE);
                    // In danmu mode both the bottom bar and the chat list are hidden, under the
                    // same visibility condition as above.
                    if (bottomLayout.getVisibility() != View.GONE || chatRecyclerView.getVisibility() != View.GONE) {
                        bottomLayout.setVisibility(View.GONE);
                        chatRecyclerView.setVisibility(View.GONE);
                    }
                    uiHandler.sendEmptyMessageDelayed(-100, 200);
                    inputMode = 2;
                    break;
                }
                case R.id.tvItemChat: {
                    bottomAnchor.setText(R.string.label_live_room_chat);
                    if (isBanned) {
                        chatInput.setHint(R.string.ERROR_CODE_3116);
                    } else {
                        chatInput.setHint(R.string.hint_say_little);
                    }
                    // In chat mode the bottom bar is shown, the chat list is hidden and easy reply
                    // is visible. No timed message is posted.
                    if (bottomLayout.getVisibility() != View.GONE || chatRecyclerView.getVisibility() != View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        chatRecyclerView.setVisibility(View.GONE);
                    }
                    easyReplyLayout.setVisibility(View.VISIBLE);
                    inputMode = 1;
                    break;
                }
            }

            // Both popups are nulled after dismiss, so the next open builds a fresh window.
            if (null != giftPopup && giftPopup.isShowing()) {
                giftPopup.dismiss();
                giftPopup = null;
            }
            if (null != chatSwitchPopup && chatSwitchPopup.isShowing()) {
                chatSwitchPopup.dismiss();
                chatSwitchPopup = null;
            }
        }
    }

    /**
     * Sorts users by getInRoom in descending order, so 1 comes before 0. Ties are broken by guard
     * icon, descending, so "3" comes before "1". getGuardIcon must hold an integer string,
     * otherwise Integer.parseInt throws.
     */
    static class InRoomComparator implements Comparator{
        public int compare(Object o1, Object o2) {
            UserInfo u1 = (UserInfo) o1;
            UserInfo u2 = (UserInfo) o2;
            if (u1.getInRoom() != u2.getInRoom()) {
                return u2.getInRoom() - u1.getInRoom();
            } else {
                return Integer.parseInt(u2.getGuardIcon()) - Integer.parseInt(u1.getGuardIcon());
            }
        }
    }

    /**
     * Sorts users by getSort in descending order, so a sort value of 5 comes before 2.
     */
    static class SortComparator implements Comparator{
        public int compare(Object o1, Object o2) {
            UserInfo u1 = (UserInfo)o1;
            UserInfo u2 = (UserInfo)o2;
            return u2.getSort() - u1.getSort();
        }
    }
}
