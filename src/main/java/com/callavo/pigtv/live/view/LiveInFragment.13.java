package com.callavo.pigtv.live.view;

import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.particle.gift.GiftParticleFragment;
import com.callavo.pigtv.portal.view.widght.StrokeTextView;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LiveInFragment extends BaseFragment
        implements View.OnClickListener, AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {
    private static final String TAG = LiveInFragment.class.getSimpleName();

    private UserInfo currentUser;

    RelativeLayout giftLayout;

    private CircleImageView senderIcon;
    private StrokeTextView senderContent;
    private ImageView giftImage;
    private StrokeTextView luckyMsg;
    private View giftInfoView;
    private List<LiveMsg> giftQueue;
    private Map<Integer, GiftBean> giftMap;

    private ImageView giftNewIcon;
    private ImageView giftPig;
    DanmakuView danmakuView;
    SpotView spotView;
    private GiftParticleFragment giftParticleFragment;
    private boolean isActivityPaused;
    NetworkChangeReceiver volumeReceiver;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean isFullScreen;
    private PopupWindow gamePopup;

    TextView creditText;
    ImageView overlayImage;
    ImageView cornerImage;
    ImageView actionImage;

    /**
     * Runs off the main thread. It posts message 1 to countHandler every 100 ms while countdown is
     * zero or more. Once countdown drops below zero, it clears countdownRunning and posts message
     * 2. Starting at 30, that gives 31 ticks, about 3.1 s. An interrupt skips that round's
     * decrement, so it adds a tick rather than stopping the loop.
     */
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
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
     * Users in the room come first, then higher guard icon values.
     */
    static class InRoomComparator implements Comparator<UserInfo> {
        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            // Larger getInRoom values sort first. Ties are broken by guard icon, highest first.
            // Guard icons must parse as integers, or this throws NumberFormatException.
            return lhs.getInRoom() != rhs.getInRoom() ? rhs.getInRoom() - lhs.getInRoom()
                    : Integer.parseInt(rhs.getGuardIcon()) - Integer.parseInt(lhs.getGuardIcon());
        }
    }

    private void showGiftMessage2(LiveMsg msg) {
        GiftBean gift = giftMap.get(msg.getGift().getId());
        UserInfo userinfo = msg.getUserInfo();
        UserInfo diuser = msg.getDstUser();
        // The gift view is inflated once and reused across messages. It is rebuilt if any cached
        // reference is null.
        if (luckyMsg == null || giftInfoView == null || senderIcon == null || senderContent == null || giftImage == null) {
            giftInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_info, null);
            senderIcon = (CircleImageView) giftInfoView.findViewById(R.id.giftSenderIcon);
            senderContent = (StrokeTextView) giftInfoView.findViewById(R.id.giftSenderContent);
            giftImage = (ImageView) giftInfoView.findViewById(R.id.giftSenderGift);
            luckyMsg = (StrokeTextView) giftInfoView.findViewById(R.id.giftLuckyMsg);
            // Full width, centred in giftLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            giftInfoView.setLayoutParams(lp);
        }
        switch (gift.getGiftLevel()) {
            case 1:
                senderIcon.setVisibility(View.INVISIBLE);
                senderContent.setVisibility(View.INVISIBLE);
                luckyMsg.setVisibility(View.INVISIBLE);
            case 2:
            case 3:
            case 4:
                senderIcon.setVisibility(View.VISIBLE);
                senderContent.setVisibility(View.VISIBLE);
                giftImage.setVisibility(View.INVISIBLE);
                luckyMsg.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userinfo.getHeadimage())) {
                    Picasso.with(getActivity()).load(userinfo.getHeadimage()).into(senderIcon);
                }
                // Text is only set when the message names a recipient. A gift to currentUser uses
                // the short form. Otherwise a missing nickname falls back to the uid.
                if (null != diuser) {
                    if (diuser.getUid().equals(currentUser.getUid())) {
                        senderContent.setText(userinfo.getNickname() + "送" + gift.getName());
                    } else {
                        senderContent.setText(userinfo.getNickname() + "给" +
                                (diuser.getNickname() == null ? diuser.getUid() : diuser.getNickname()) + "送了" + gift.getName());
                    }
                }
                break;
        }
        senderIcon.setVisibility(View.INVISIBLE);
        senderContent.setVisibility(View.INVISIBLE);
        giftImage.setVisibility(View.GONE);
        luckyMsg.setVisibility(View.VISIBLE);
        String lucky = msg.getLuckyMsg();
        // Lucky text is rendered as HTML. When it is empty, the previous text stays.
        if (!StringUtils.isEmpty(lucky)) {
            luckyMsg.setText(Html.fromHtml(lucky));
        }
        // giftInfoView is reused, so it must be detached before addView. Adding a view that still
        // has a parent throws IllegalStateException.
        giftLayout.removeAllViews();
        giftLayout.addView(giftInfoView);
    }

    /**
     * This does nothing unless the view already has margin layout params. requestLayout applies
     * the new margins.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void releaseWakeLock() {
        // Releasing is guarded by isHeld. The field is then cleared so the next acquire builds a
        // fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * A new lock is created on every resume and released in onPause. SCREEN_BRIGHT keeps the
     * screen on while watching. ON_AFTER_RELEASE keeps it lit briefly after release.
     */
    private void acquireWakeLock() {
        powerManager = (PowerManager) getBaseActivity().getSystemService(getBaseActivity().POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.acquire();
    }

    @Override
    public void onResume() {
        super.onResume();
        danmakuView.resume();
        if (spotView != null) {
            spotView.startDrawing();
        }
        // The receiver is registered here and unregistered in onPause. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, so the two must stay paired.
        registerVolumeReceiver();
        acquireWakeLock();
        refreshMessageDot();
        // When logged out, the gift icons show unless paused or full screen. When logged in, task
        // state is requested only outside full screen.
        if (LoginGuard.getInstance().isLoggedOut()) {
            if (isActivityPaused || isFullScreen) {
                giftPig.setVisibility(View.GONE);
                giftNewIcon.setVisibility(View.GONE);
            } else {
                giftNewIcon.setVisibility(View.VISIBLE);
                giftPig.setVisibility(View.VISIBLE);
            }
        } else {
            if (isActivityPaused || isFullScreen) {
                giftPig.setVisibility(View.GONE);
                giftNewIcon.setVisibility(View.GONE);
            }
            if (!isFullScreen) {
                requestTaskState();
            } else {
                giftNewIcon.setVisibility(View.GONE);
            }
        }
        ConfigSpHelper.getInstance().setStartWatchGuideState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        danmakuView.start();
        spotView.stopSpawning();
        releaseWakeLock();
        getBaseActivity().unregisterReceiver(volumeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        ClientHolder.getClient().unregister(this);
        giftPig = null;
        // Dismissed here so the popup window does not outlive the fragment.
        if (null != gamePopup) {
            gamePopup.dismiss();
        }
    }

    /**
     * Higher sort values come first.
     */
    static class SortComparator implements Comparator<UserInfo> {
        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            return rhs.getSort() - lhs.getSort();
        }
    }

    /**
     * Clears queued gift messages and resets the share and login state.
     */
    public void releaseResources() {
        if (giftQueue != null) {
            giftQueue.clear();
        }
        if (giftParticleFragment != null) {
            giftParticleFragment.reset();
        }
        ShareConfig.getInstance().clear();
        QqShareHelper.getInstance().release();
        LoginManager.getInstance().logout();
    }
}
