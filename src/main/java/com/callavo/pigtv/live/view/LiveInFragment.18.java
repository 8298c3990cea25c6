package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.actroom.ActRoomInfo;
import com.callavo.pigtv.bean.live.LiveAskInvite;
import com.callavo.pigtv.bean.pk.PKBan;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.home.widget.GuideDialog;
import com.callavo.pigtv.live.callback.PkCallback;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.pk.PKSaveDialog;
import com.callavo.pigtv.net.ActRoomRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.particle.box.util.BoxReporter;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进入直播间fragment
 */
public class LiveInFragment extends BaseFragment implements View.OnClickListener, AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    private static final String TAG = LiveInFragment.class.getSimpleName();

    ImageView panelIcon;
    ImageView ivLiveIcon;
    RecyclerView bottomList;//左侧消息列表
    ImageView sideIcon;
    ImageView imageView4;
    WebView webView;
    TextView notificationText;//直播间公告
    RelativeLayout bottomLayout2;
    LinearLayout layoutPkTimer;
    TextView rankText;
    ImageView pkExtraIcon;
    ImageView ivMuteRight;
    TextView audienceText;
    TextView pkCountdownText;
    ImageView answerIcon;
    ImageView ivAvatar;
    private PopupWindow popupLink;
    private LiveLinkView giftPanel;
    private UserInfo currentUser;
    InterceptTouchLayout touchLayout;
    VolumeReceiver volumeReceiver;
    private LinearLayout layoutActBottom;
    private PkCallback countDownListener;
    private TextView pkPunishmentText;
    private ImageView pkResultIcon;
    private ImageView ivPkEnd2;
    private ImageView giftNewIcon;
    private ImageView giftPig;
    private LinearLayout layoutLeft;
    private LinearLayout act1TitleLayout;
    private TextView contributionText;
    private TextView act1AnchorText;
    private ImageView act1FollowIcon;
    private Map<Integer, GiftBean> giftMap;
    private List<GiftBean> giftList;
    private CopyOnWriteArrayList<GiftBean> bagGiftList;
    private LinearLayout dotContainer;
    private LinearLayout dotsLayout;
    private ImageView ivGiftToggle;
    private ViewSwitcher giftSwitcher;
    private GuideDialog currentDialog;
    private PopupWindow followPopup;
    private PopupWindow giftPopup2;
    private PopupWindow guidePopup;
    ImageButton followButton;
    ImageView avatarIcon;
    TextView anchorHintText;
    ImageView gameEntryIcon;
    ImageView btnMore;
    RecyclerView audienceRecycler;
    private boolean isFullScreen;
    long pkRemainSecond;
    boolean isGuardShowing;
    boolean isPkPunished;
    Integer lastPkId;
    private String roomId;
    private long creditTotal;
    private Handler uiHandler;
    private boolean isActivityPaused;
    private int actRoomType;
    private int contributionValue;
    private boolean actQueueEnabled;
    private ActAnchroInfo anchorInfo;
    GuideDialog.CloseListener dialogCallback;
    private int noticeCount;
    private GiftBean selectedGift;

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(
                    "android.media.VOLUME_CHANGED_ACTION")) {
                // Mirrors the music stream volume into the seek bar. A volume of 0 selects the
                // mute button, and anything else clears it.
                int mVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(mVolume);
                //音量为0时选中静音按钮
                if (mVolume == 0) {
                    ivMute.setSelected(true);
                } else {
                    ivMute.setSelected(false);
                }
            }
        }

    }
    /**
     * Orders users by in-room status, then guard icon, both descending.
     */
    static class InRoomComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            int lhsIsInRoom = ((UserInfo) lhs).getInRoom();
            int rhsIsInRoom = ((UserInfo) rhs).getInRoom();
            if (lhsIsInRoom != rhsIsInRoom) {
                // Sorts descending, so users with the higher in-room value come first.
                return rhsIsInRoom - lhsIsInRoom;
            } else {
                // Ties on in-room status fall back to the guard icon value, parsed as a decimal
                // int, with the larger one first. A null or non-numeric guard icon makes parseInt
                // throw NumberFormatException out of the sort.
                return Integer.parseInt(((UserInfo) rhs).getGuardIcon()) - Integer.parseInt(((UserInfo) lhs).getGuardIcon());
            }
        }
    }


    static class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            int lhsSort = ((UserInfo) lhs).getSort();
            int rhsSort = ((UserInfo) rhs).getSort();

            // Sorts descending, so higher sort values come first.
            return rhsSort - lhsSort;
        }
    }

    private void updatePkState(PKResult pkResult, PKBan pkBan) {
        if (pkResult == null) {
            //PK未开启隐藏显示PK图标
            bottomLayout2.setVisibility(View.GONE);
            layoutPkTimer.setVisibility(View.GONE);
        } else {
            bottomLayout2.setVisibility(View.VISIBLE);
            //根据后台返回内容显示
            if (pkResult.getIsroulette() != null && pkResult.getIsroulette().equals("1")) {
                ivAvatar.setImageResource(R.mipmap.iv_pk_gamelogo);
            } else {
                ivAvatar.setImageResource(R.mipmap.ic_pk);
                pkPunishmentText.setVisibility(View.GONE);
            }
            // The punishment result is shown only for a roulette PK ("1") whose win value is
            // present and non-zero.
            if (pkResult.getIsroulette() != null && pkResult.getIsroulette().equals("1") && pkResult.getWin() != null && pkResult.getWin() != 0) {
                LogUtils.logInfo2("pk___", "惩罚时间修改" + pkResult.getWin());
                showPkResult(pkResult);
            }
            // The right mute button stays hidden in full screen.
            if (isFullScreen) {
                ivMuteRight.setVisibility(View.GONE);
            } else {
                ivMuteRight.setVisibility(View.VISIBLE);
            }

            layoutPkTimer.setVisibility(View.VISIBLE);
            //根据服务端返回剩余时间显示
            if (pkResult.getRemainSecond() != null && pkResult.getRemainSecond() != 0) {
                pkRemainSecond = pkResult.getRemainSecond();
                schedulePkCountdown(pkRemainSecond);
            } else {
                new CountDownTimer(pkResult.getPunishduration() * 1000, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        pkCountdownText.setText(millisUntilFinished / 1000L + "s");
                    }

                    @Override
                    public void onFinish() {
                        if (countDownListener != null) {
                            countDownListener.bindLeftButton();
                        }
                        isPkPunished = false;
                        pkResultIcon.setVisibility(View.GONE);
                        ivPkEnd2.setVisibility(View.GONE);
                        bottomLayout2.setVisibility(View.GONE);
                        layoutPkTimer.setVisibility(View.GONE);
                        lastPkId = pkResult.getPkid();
                    }
                }.start();
            }
            // Runs in both countdown branches, whenever a PK result exists.
            initPkResult(pkResult);
        }
        // The ban state is applied on its own, even when there is no PK result.
        if (pkBan != null) {
            setPkFree(pkBan.isfree());
        }
    }

    //设置主播的PK退幕状态
    private void setPkFree(boolean isFree) {
        // isGuardShowing mirrors the free flag, and the answer icon is visible only while the
        // anchor is free.
        isGuardShowing = isFree;
        if (isGuardShowing) {
            answerIcon.setVisibility(View.VISIBLE);
        } else {
            answerIcon.setVisibility(View.GONE);
        }
    }

    //设置主播的PK退幕状态
    private void applyPkFree(PKResult pkResult) {
        if (pkResult != null) {
            boolean isFree = false;
            // The free flag is taken from whichever side's anchor uid matches roomId. If neither
            // matches, the anchor is treated as not free.
            if (roomId.equals(pkResult.getFromanchoruid().toString())) {
                isFree = pkResult.getFromisfree();
            } else if (roomId.equals(pkResult.getToanchoruid().toString())) {
                isFree = pkResult.getToisfree();
            }
            setPkFree(isFree);
        }
    }


    /**
     * 显示设置PK界面
     */
    private void showPkDialog() {
        new PKSaveDialog(getBaseActivity(), roomId).show();
    }

    /**
     * 查询活动信息
     */
    private void queryActInfo() {
        ActRoomRequest.queryActInfo(roomId, new ActRoomRequest.CallBack() {
            @Override
            public void success(Object data) {
                try {
                    if (data != null) {
                        ActRoomInfo actRoomInfo = (ActRoomInfo) data;
                        // The open flag is stored before branching, so it reflects the latest
                        // query even if the branch below throws.
                        actQueueEnabled = actRoomInfo.isOpen();
                        if (actRoomInfo.isOpen()) {
                            refreshActQueue();
                        } else {
                            //主播没有开通活动
                            showDefaultAct(true);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(Object data) {
            }

            @Override
            public void error() {
            }
        });
    }

    /**
     * 显示默认活动--主播未开通活动
     */
    private void showDefaultAct(boolean showToast) {
        ActAnchroInfo info = new ActAnchroInfo();
        info.setFollow(true);
        info.setNickname("敬请期待...");
        // roomId must be a decimal string within int range, or parseInt throws.
        info.setUid(Integer.parseInt(roomId));
        anchorInfo = info;
        // Only a true argument resets the contribution value to 0 before display. False keeps the
        // previous value.
        if (showToast) {
            contributionValue = 0;
        }
        updateActAnchor(info);
    }

    private void updateActAnchor(ActAnchroInfo info) {
        // Only activity room type 1 updates these views and posts message 40, carrying the anchor
        // uid in arg1. Other types change nothing.
        if (actRoomType == 1) {
            contributionText.setText(contributionValue + " 贡献值");
            act1AnchorText.setText(info.getNickname());
            if (info.isFollow()) {
                act1FollowIcon.setVisibility(View.GONE);
            } else {
                act1FollowIcon.setVisibility(View.VISIBLE);
            }
            Message msg = Message.obtain();
            msg.arg1 = info.getUid();
            msg.what = 40;
            ClientHolder.getClient().post(msg);
        }
    }

    private void hideActLayout(int actType) {
        if (actType == 1) {
            layoutLeft.setVisibility(View.GONE);
            layoutActBottom.setVisibility(View.GONE);
            act1TitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyLandscapeLayout() {
        hideAllPanels();
        // The landscape adjustments apply only while isActivityPaused is true. hideAllPanels
        // always runs first.
        if (isActivityPaused) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomList.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer division runs before the multiply, so the height is a multiple of 22 and
            // drops the remainder: a 1920 px screen gives 1920 / 100 = 19, times 22 = 418 px, not
            // 422.
            layoutParams.height = dm.heightPixels / 100 * 22;//高度22%
            layoutParams.width = dm.widthPixels;
            layoutParams.rightMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 7.0F);
            bottomList.setLayoutParams(layoutParams);
            int padding = UiUtils.dp2px(PigTvApp.getAppContext(), 5.0F);
            bottomList.setPadding(padding, padding, padding, padding);
            gameEntryIcon.setVisibility(View.GONE);
            bottomList.setBackgroundResource(R.drawable.shape_bg_semicircle_zodiac_chat);
            anchorHintText.setBackgroundResource(R.drawable.zodiac_btn_live_menu_chat);
            anchorHintText.setText("");
            anchorHintText.setCompoundDrawables(null, null, null, null);
            btnMore.setImageResource(R.drawable.zodiac_btn_live_menu_more);
            imageView4.setImageResource(R.drawable.zodiac_ic_primsg_in_living);
            avatarIcon.setImageResource(R.drawable.zodiac_btn_share);

            giftPig.setVisibility(View.GONE);
            try {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) avatarIcon.getLayoutParams();
                // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older devices
                // the LEFT_OF rule stays and is combined with the RIGHT_OF rule added below.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams2.removeRule(RelativeLayout.LEFT_OF);
                }
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, imageView4.getId());
                layoutParams2.leftMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 10.0F);
                avatarIcon.setLayoutParams(layoutParams2);

            } catch (Exception e) {
            }

            audienceRecycler.setVisibility(View.VISIBLE);
            touchLayout.setBackgroundResource(R.color.trans);//更改背景透明

            giftNewIcon.setVisibility(View.GONE);
            layoutActBottom.setVisibility(View.GONE);

        }
    }


    private void applyPortraitLayout() {
        // The portrait resize applies only in full screen. Otherwise the list keeps its current
        // params.
        if (isFullScreen) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomList.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer division runs before the multiply, so the remainder is lost first: a 1920 px
            // screen gives 1920 / 10 = 192, times 3 = 576 px.
            layoutParams.height = dm.heightPixels / 10 * 3;//高度30%
            layoutParams.width = dm.widthPixels;
            bottomList.setLayoutParams(layoutParams);

            giftNewIcon.setVisibility(View.GONE);

        }
    }

    /**
     * 上移web容器
     */
    private void shiftWebUp() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomList.getLayoutParams();
        // The link-up state uses a 125 dp right margin. restoreWebPosition sets it back to 40 dp.
        layoutParams.rightMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 125.0F);
        bottomList.setLayoutParams(layoutParams);

        if (webView != null) {
            //webview容器过低时上移170dp
            try {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                LogUtils.logInfo("pig_test", "bottomMargin : " + layoutParams2.bottomMargin + "===bottom : " + UiUtils.dp2px(PigTvApp.getAppContext(), 250.0F) + "===webmid bottom : " + webView.getBottom() + "===bottom : " + (dm.heightPixels - UiUtils.dp2px(PigTvApp.getAppContext(), 250.0F)));
                // The web view is lifted only when its bottom edge lies within the lowest 250 dp
                // of the screen height. offsetTopAndBottom moves the view's current position
                // without touching its layout params, so a later layout pass can place it back.
                if (webView.getBottom() > dm.heightPixels - UiUtils.dp2px(PigTvApp.getAppContext(), 250.0F)) {
                    webView.offsetTopAndBottom(-UiUtils.dp2px(PigTvApp.getAppContext(), 170.0F));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.logInfo(TAG, "活动窗口,更新位置错误");
            }
        }
    }

    /**
     * 还原web容器位置
     */
    private void restoreWebPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomList.getLayoutParams();
        layoutParams.rightMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 40.0F);
        bottomList.setLayoutParams(layoutParams);
        if (webView != null) {
            try {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                LogUtils.logInfo("pig_test", "cancel bottomMargin : " + layoutParams2.bottomMargin);
                // Caps the bottom margin at 98 dp. Smaller margins are left as they are.
                if (layoutParams2.bottomMargin > UiUtils.dp2px(PigTvApp.getAppContext(), 98.0F)) {
                    layoutParams2.bottomMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 98.0F);
                    webView.setLayoutParams(layoutParams2);
                    webView.requestLayout();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.logInfo(TAG, "活动窗口,复位错误");
            }
        }
    }

    @Subscribe
    public void onLinkChanged(LiveAskInvite askInvite) {
        LogUtils.logInfo("pig_live_link", "改变UI : " + (askInvite == null ? "null" : askInvite.toString()));

        // Any link change first closes the link popup.
        if (popupLink != null) {
            popupLink.dismiss();
        }
        // Only isJoin == 1 lifts the web container. A null invite or any other value restores it
        // and resets the gift panel's link state.
        if (askInvite != null && askInvite.getIsJoin() == 1) {
            shiftWebUp();
        } else {
            restoreWebPosition();
            if (giftPanel != null) {
                giftPanel.resetLinkState();
            }
        }
    }


    @Subscribe
    public void onUnzipFinished(String event) {
        // Reacts only to this exact event string. The gift data is refreshed only if giftMap was
        // already loaded; while it is null this event does nothing.
        if (event.equals("解压结束")) {
            if (giftMap != null) {
                giftMap = GiftManager.getInstance().getGiftMap();
                giftList = GiftManager.getInstance().getGifts();
            }
        }
    }

    /**
     * Values below 1 are ignored and the previous creditTotal is kept.
     */
    public void setRoomId(long tempCredit) {
        if (tempCredit >= 1) {
            this.creditTotal = tempCredit;
        }
    }


    private void registerVolumeReceiver() {
        // Each call creates and registers a new receiver. The field keeps only the latest one.
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getBaseActivity().registerReceiver(volumeReceiver, filter);
    }

    @Subscribe
    public void onLiveEvent(LiveMsg msg) {
        // Message type 5 bumps the notice count and rebuilds the title. The live icon appears only
        // when the activity is not paused and not in full screen.
        if (msg.getMsgType() == 5) {
            noticeCount++;
            notificationText.setText(buildNoticeTitle());
            if (!isActivityPaused && !isFullScreen) {
                ivLiveIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setViewVisibility(final View parent, final int start) {
        if (parent != null) {
            // The visibility change is posted to uiHandler, so it runs later on that handler's
            // thread. A null view is skipped.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    parent.setVisibility(start);
                }
            });
        }
    }

    @Subscribe
    public void onCommandEvent(LiveEvent event) {
        // All guide events are ignored unless AppConfig.guideEnabled is set.
        if (AppConfig.guideEnabled) switch (event.type) {
            case -110:
                showFollowPopup();
                int offsetX = followButton.getWidth() / 2;
                int offsetY = followButton.getHeight();
                // The negative y offset of one button height places the popup over the follow
                // button instead of below it.
                followPopup.showAsDropDown(followButton, 0, -offsetY);
                break;
            case -111:

                if (null != currentDialog) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                break;

            case -109:

                showUserCard(currentUser);
                ivGiftToggle.setSelected(!ivGiftToggle.isSelected());//选择礼物
                // The first bag gift is preselected only when the bag is non-empty. Otherwise
                // selectedGift keeps its old value.
                if (bagGiftList.size() > 0) {
                    selectedGift = bagGiftList.get(0);
                }
                giftSwitcher.showNext();
                dotContainer.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.VISIBLE);
                break;
            case -108:
                showGuidePopup();
                // Shows the guide popup 90 dp above the gift pig's bottom-left anchor.
                offsetY = BoxReporter.dp2px(getBaseActivity(), 90.0F);
                guidePopup.showAsDropDown(giftPig, 0, -offsetY);
                break;
            case -101:
                if (null != currentDialog) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }

                giftNewIcon.setVisibility(View.GONE);
                break;

            case -100:
                // Any existing guide dialog is dismissed first, so currentDialog only ever refers
                // to one dialog.
                if (null != currentDialog) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                currentDialog = new GuideDialog.Builder(getBaseActivity()).build2();
                currentDialog.setCloseListener(dialogCallback);
                currentDialog.show();
                break;
            default:
                break;
        }

    }

    private void showGuidePopup() {
        View guideView = getActivity().getLayoutInflater().inflate(R.layout.view_popup_pigguide, null, false);
        // The popup is created focusable. It is dismissed and the field nulled on the first tap of
        // the pig or touch on the content.
        guidePopup = new PopupWindow(guideView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        final View pigView = guideView.findViewById(R.id.iv_guide_pig_shou);
        // The two fades restart each other when they end, pulsing the view between 0.4 and 1.0
        // alpha every second with no end condition.
        final AlphaAnimation animation1 = new AlphaAnimation(.4f, 1.0f);
        final AlphaAnimation animation2 = new AlphaAnimation(1.0f, .4f);
        animation2.setDuration(1000L);
        animation1.setDuration(1000L);
        pigView.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pigView.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pigView.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                    guidePopup = null;
                }
            }
        });
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                    guidePopup = null;
                }
                // Returns false so this listener does not consume the touch after dismissing.
                return false;
            }
        });

    }

    /**
     * Builds giftPopup2 and its dismiss handlers only. This method does not show it.
     */
    private void showGiftPopup() {
        View giftView = getActivity().getLayoutInflater().inflate(R.layout.view_popup_gift, null, false);
        giftPopup2 = new PopupWindow(giftView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        giftView.findViewById(R.id.iv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftPopup2 != null && giftPopup2.isShowing()) {
                    giftPopup2.dismiss();
                    giftPopup2 = null;
                }
            }
        });
        giftView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (giftPopup2 != null && giftPopup2.isShowing()) {
                    giftPopup2.dismiss();
                    giftPopup2 = null;
                }
                return false;
            }
        });
    }

}
