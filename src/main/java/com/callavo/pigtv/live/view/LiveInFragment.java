package com.callavo.pigtv.live.view;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.banner.QuickEntryBean;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.bean.live.ConventionEventBean;
import com.callavo.pigtv.bean.live.GiftDialogStatus;
import com.callavo.pigtv.bean.live.RoomConfBean;
import com.callavo.pigtv.bean.live.SlidingGridBean;
import com.callavo.pigtv.bean.live.SlidingMenuBean;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LiveConstants;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.ViewPagerAdapter;
import com.callavo.pigtv.common.dialog.CenterDialog;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.widget.GiftNumPopupWindow;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.home.widget.GuideDialog;
import com.callavo.pigtv.live.adapter.AudienceAdapter;
import com.callavo.pigtv.live.adapter.ChatAdapter;
import com.callavo.pigtv.live.adapter.HornAdapter;
import com.callavo.pigtv.live.adapter.SlidingGridAdapter;
import com.callavo.pigtv.live.adapter.SlidingMenuAdapter;
import com.callavo.pigtv.live.data.LiveRoomData;
import com.callavo.pigtv.live.presenter.LivePresenter;
import com.callavo.pigtv.live.widget.LabaView;
import com.callavo.pigtv.live.widget.LiveRoomPanel;
import com.callavo.pigtv.live.widget.LoveCellView;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.particle.box.util.DensityUtils;
import com.callavo.pigtv.particle.gift.GiftParticleFragment;
import com.callavo.pigtv.portal.view.widght.StrokeTextView;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires on a change to any stream, but only the music stream's level is
            // read. The seek bar and mute icon both follow that level, and a level of 0 marks the
            // icon as muted.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(currentVolume);
                ivMute.setSelected(currentVolume == 0);
            }

        }
    }

    /**
     * Batches likes so they go to the server as at most one request every 10 seconds, rather than
     * one request per tap.
     */
    private final class LikeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // If no likes arrived during the last interval, nothing is sent. After a send
                    // the counter is reset so the same likes are not counted twice.
                    if (pendingLikes > 0) {
                        LiveRequest.likes(roomId, pendingLikes);
                        pendingLikes = 0;
                    }
                    // This reschedules itself every time, so the loop keeps running until message
                    // 100 is removed from this handler.
                    sendEmptyMessageDelayed(100, 10 * 1000);
                    break;
            }
        }
    }

    /**
     * Runs on a background thread and drives the combo countdown through countHandler. Views must
     * only be touched from those messages, not from here.
     */
    class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // Ticks every 100 ms. Starting from countdown 29, message 1 is posted for the values
            // 29 down to 0, which is 30 ticks or about 3 seconds. Clearing countdownRunning or
            // nulling countHandler stops the loop early.
            while (countdownRunning && countdown >= 0 && countHandler != null) {
                countHandler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100);
                    // An interrupted sleep skips this decrement, so that tick is repeated instead
                    // of lost.
                    --countdown;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Message 2 is sent once, when the value first drops below zero. Clearing the flag
                // ends the loop.
                if (countdown < 0) {
                    countdownRunning = false;
                    countHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Raw comparator: every element must be a UserInfo, or the cast throws. Users in the room sort
     * first, with the higher getInRoom value ahead. Ties are then ordered by guard icon, highest
     * first.
     */
    static class InRoomComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo user1 = (UserInfo) lhs;
            UserInfo user2 = (UserInfo) rhs;
            if (user1.getInRoom() != user2.getInRoom()) {
                // 在房间中的用户优先显示
                return user2.getInRoom() - user1.getInRoom();
            }
            // getGuardIcon must hold a decimal integer string, because parseInt throws on anything
            // else, including null.
            int icon1 = Integer.parseInt(user1.getGuardIcon());
            int icon2 = Integer.parseInt(user2.getGuardIcon());
            return icon2 - icon1;
        }
    }

    /**
     * Orders users by getSort, highest first. Every element must be a UserInfo.
     */
    static class SortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo user1 = (UserInfo) lhs;
            UserInfo user2 = (UserInfo) rhs;
            return user2.getSort() - user1.getSort();
        }
    }

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int MODE_ONE = 1;
    private static final int PAGE_ONE = 1;
    private static final int PAGE_TWO = 2;
    private static final int PAGE_THREE = 3;
    private static final int PAGE_FOUR = 4;
    private static final int PAGE_FIVE = 5;
    private static final String TAG = LiveInFragment.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this fragment and survives it.
     */
    public static boolean hasActivityBanner = false;
    public static long giftFreeState = AppConfig.DEFAULT_GIFT_FREE_STATE;
    View inputArea;
    ImageView barrageButton;
    ImageView emojiButton;
    TextView sendButton;
    EditText chatInput;
    DanmakuView danmakuView;
    PresentView presentView;
    MarqueeView marqueeView;
    LoveCellView loveCellView;
    ImageView giftIcon;
    TextView rqText;
    RecyclerView bottomList;
    RelativeLayout giftLayout;
    RelativeLayout bottomLayout2;
    SpotView spotView;
    View panelView;
    TextView countText;
    ImageView arrowImage;
    ImageView answerIcon;
    WebView webView;
    WebView sideWebView;
    ImageView enterIcon;
    TextView emptyText;
    TextView enterText;
    TextView audienceCountText;
    TextView guardCountText;
    ProgressBar loadingBar;
    String anchorUid;
    String anchorNickname;
    RelativeLayout countdownLayout;
    ImageView topActivityIcon;
    TextView countdownText;
    TextView topActivityTitleText;
    String activityUrl;
    LinearLayout activityLayout;
    ProgressBar activityProgress;
    TextView activityValueText;
    int activityValue;
    int activityMaxValue;
    SlidingMenu slidingMenu;
    TextView notificationText2;
    TextView managerText;
    TextView rankText2;
    TextView eggText;
    TextView pkNotifyText2;
    TextView wheatNotifyText2;
    ImageView ivInteractNew;
    ImageView pkNotifyDot;
    ImageView wheatNotifyDot;
    ImageView rankNotifyDot;
    ImageView eggNotifyDot;
    LinearLayout anchorLayout;
    LinearLayout audienceLayout;
    LinearLayout menuLayout;
    RelativeLayout bottomBar;
    RelativeLayout bottomLayout;
    RelativeLayout actLayout;
    RelativeLayout enterBannerLayout;
    RelativeLayout easyReplyLayout;
    LinearLayout badgeLayout;
    TextView arrowText;
    ImageView badgeIcon;
    ImageView badgeIcon2;
    TextView boxTipText;
    TextView giftCountText;
    TextView pkCountdownText;
    TextView pkPunishmentText;
    ImageView boxAnimStep1;
    ImageView boxAnimStep2;
    private RecyclerView chatRecyclerView;
    private ChatAdapter chatAdapter;
    private PopupWindow menuPopup;
    private PopupWindow chatSwitchPopup;
    private PopupWindow emojiPopup;
    private PopupWindow sharePopup;
    private PopupWindow onlineUsersPopup;
    private PopupWindow followPopup;
    private PopupWindow gamePopup;
    private ArrayList<UserInfo> manageUsers;
    private LiveRoomPanel roomPanel;
    private GiftParticleFragment giftParticleFragment;
    private long comboEndTime;
    private LiveStartFragment.Listener callbacks;
    private UserInfo currentUser;
    private List<LiveMsg> giftQueue;
    TextView balanceText;
    TextView cameraText;
    TextView locationText;
    LinearLayout dotsLayout;
    LinearLayout linkMicLayout;
    SeekBar volumeSeekBar;
    ImageView ivMuteRight;
    ImageView ivMute;
    InterceptTouchLayout touchLayout;
    VolumeReceiver volumeReceiver;
    private int sendCount;
    private long topExCount;
    private LinearLayout layoutActBottom;
    private ImageView actCenterImage;
    private boolean followed;
    private Toast toast;
    private ImageView boxIcon;
    private ImageView leftIcon;
    private WebView floatWebView;
    private String recordGameUrl;
    private String listUrl;
    private String movingWheelUrl;
    private HornAdapter hornAdapter;
    private LikeHandler likesHandler;
    private AudienceAdapter anchorAdapter;
    private AudienceAdapter audienceAdapter;
    private Animation listSlideOut;
    private Animation listSlideIn;
    private Animation giftSlideOut;
    private Animation giftSlideIn;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private PopupWindow guidePopup;
    private LinearLayout customInputLayout;
    private EditText customEditText;
    private TextView okButton;
    private ImageView ivGameEntry;
    private LivePresenter livePresenter;
    private ImageView eventAnchor;
    private ImageView adminButton;
    private ImageView settingAnchor;
    private ImageView directionView;
    private ImageView guideAnim;
    private ImageView fanIcon;
    private GridView slidingGridView;
    private PopupWindow slidingGridPopup;
    private SlidingGridAdapter slidingGridAdapter;
    private ImageView pkResultIcon;
    private TextView pkRemainText;
    private ImageView pkButton;
    private ImageView ivPkIcon;
    private boolean boxOpened;
    private RelativeLayout wheelGameLayout;
    private SimpleDraweeView wheelGameImage;
    private List<String> actPicUrls;
    private List<String> actLevelPics;
    private String actUrl;
    private ImageView giftNewIcon;
    private ImageView giftPig;
    private TextView countDownText;
    private TextView giftPigText;
    private SimpleDraweeView actLeftImage;
    private SimpleDraweeView actRightImage;
    private CountDownTimer countdown1;
    private CountDownTimer countdown2;
    private TextView actCountdownText;
    private TextView actTitleText;
    private LinearLayout layoutLeft;
    private LinearLayout layoutRight;
    private TextView actNameText;
    private TextView actValueText;
    private TextView actRankText;
    private ImageView ivAvatar;
    private CenterDialog centerDialog;
    private Map<Integer, GiftBean> giftMap;
    private List<GiftBean> giftList;
    /**
     * Copy-on-write list: iterating works on a snapshot, so the list can be changed while it is
     * being iterated.
     */
    private CopyOnWriteArrayList<GiftBean> bagGiftList;
    private ViewPagerAdapter giftPagerAdapter;
    private ViewPagerAdapter bagPagerAdapter;
    private LinearLayout sendGiftLayout;
    private LinearLayout comboLayout;
    private TextView comboCountText;
    private TextView giftBalanceText;
    private GiftNumPopupWindow giftNumPopup;
    private TextView giftNumText;
    private TextView giftSendText;
    private LinearLayout giftPageLayout;
    private LinearLayout giftGridLayout;
    private ImageView giftBannerImage;
    private ViewSwitcher giftSwitcher;
    private PKResult pkResult;
    private CountDownTimer pkCountDownTimer;
    private CountDownTimer giftTimer;
    private CountDownTimer dismissTimer;
    private ImageView pkCrownIcon;
    private TextView eventTitleText;
    private ListView eventListView;
    private ArrayList<ConventionEventBean> conventionEvents;
    private CircleImageView headImage;
    private String actedUrl;
    private RelativeLayout eventLayout;
    private Drawable eventBackground;
    private TextView eventTimeText;
    private GuideDialog currentDialog;
    private TextView gameTitleText;
    private TextView gameDescText;
    private TextView gameTipText;
    private TextView gameRuleText;
    private RecyclerView slidingMenuRecycler;
    private List<SlidingMenuBean> slidingMenuItems;
    private SlidingMenuAdapter slidingMenuAdapter;
    private int packagePage;
    private ViewPager giftViewPager;
    private IdentityDialog bindPhoneDialog;
    private ImageView promoteIcon;
    private View giftInfoView;
    private CircleImageView promoteAvatar;
    private StrokeTextView promoteLevelText;
    private StrokeTextView promoteNameText;
    private PopupWindow promotePopup;
    private PopupWindow giftInfoPopup;
    private PopupWindow pkPopup;
    LabaView labaView;
    MDView mdView;
    MDView secondMdView;
    ImageView avatarImage;
    TextView nicknameText;
    ImageButton followButton;
    ImageView avatarIcon;
    TextView creditText;
    TextView anchorHintText;
    ImageView gameEntryIcon;
    ImageView btnMore;
    ImageView shareButton;
    ImageView closeButton;
    LinearLayout anchorListLayout;
    RecyclerView anchorRecycler;
    RecyclerView audienceRecycler;
    private final int defaultDelayMs = 5000;
    private final String bannerUrl = "http://item.liveapp.example/2018pwstcbj.png";
    private final String footballUrl = "http://www.liveapp.example/activity/football/index.html";
    AlertDialog alertDialog = null;
    private boolean isFullScreen = false;
    private int inputMode = 1;
    private boolean prizeCountingDown = false;
    private boolean lucky1Showing = false;
    private boolean lucky2Showing = false;
    private boolean extraPanelShowing = false;
    private int hornIndex = -1;
    private List<RoomConfBean.DataBean.HornConfigBean> hornConfigs = new ArrayList<>();
    long pkRemainSecond = 0L;
    boolean isGuardShowing = false;
    boolean isPkPunished = false;
    Integer lastPkId = 0;
    boolean isRightMuted = true;
    private final int roleOne = 1;
    private final int roleTwo = 2;
    private final int roleThree = 3;
    private final int roleFour = 4;
    private String roomId = LiveConstants.DEFAULT_ROOM_ID;
    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    private List<UserInfo> roomUsers = new ArrayList<>();
    private List<UserInfo> guardUsers = new ArrayList<>();
    private int onlineCount = 0;
    private long creditTotal = 0L;
    private long rqValue = 0L;
    private int pendingLikes = 0;
    private CharSequence lastMessage = "";
    private HashMap<String, String> enteredUsers = new HashMap<>();
    private HashMap<String, Integer> spotHitCounts = new HashMap<>();
    private boolean giftShowing = false;
    private boolean barrageEnabled = true;
    private boolean redEnvelopOn = false;
    private boolean hasRedDotRank = false;
    private boolean hasRedDotMenu = false;
    private boolean leftWebEnabled = false;
    private boolean leftActShown = false;
    private boolean canSendChat = true;
    private long lastWebRefreshTime = 0L;
    private int fullScreenMode = 1;

    /**
     * 定时任务
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // Input mode 3 shows the chat list and hides the bottom layout. Every other
                    // mode does the reverse.
                    if (inputMode == 3) {
                        chatRecyclerView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        chatRecyclerView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 200:
                    canSendChat = true;
                    break;

                case -99:
                    // 侧滑菜单展开后 10 秒再次切换
                    if (!slidingMenu.f()) {
                        slidingMenu.setVisibility(View.VISIBLE);
                        slidingMenu.e();
                        uiHandler.sendEmptyMessageDelayed(-99, 10 * 1000);
                    } else {
                        slidingMenu.e();
                    }
                    break;
                case 1:
                    // The sender must put a Long in obj. A null or any other type throws here.
                    long countTime = (Long) message.obj;
                    pkCountdownText.setText(DateUtils.formatCountdown(countTime));
                    // Rescheduling continues while the remaining value is still 0 or more, so the
                    // last call is made with 0.
                    pkRemainSecond--;
                    if (pkRemainSecond >= 0) {
                        schedulePkCountdown(pkRemainSecond);
                    }
                    break;
                case -100:
                    KeyboardUtils.showSoftInput(chatInput, getBaseActivity());
                    break;
                case -101:
                    // Only simulates the menu click while the chat list is hidden.
                    if (chatRecyclerView.getVisibility() != View.VISIBLE) {
                        menuLayout.requestFocus();
                        onClick(menuLayout);
                    }
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * Ticks once per second on uiHandler. It counts elapsed seconds upward and counts topExCount
     * down to zero. It reposts itself every time, so it runs until removed from uiHandler.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            sendCount++;
            nicknameText.setText(KeyboardUtils.formatSeconds(sendCount));
            // When the countdown reaches 0, or formatting fails, the countdown banner is hidden.
            // Later ticks keep hiding it.
            if (topExCount > 0) {
                topExCount--;
                try {
                    // topExCount is narrowed to int for formatting.
                    countdownText.setText(KeyboardUtils.formatSeconds((int) topExCount));
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    countdownLayout.setVisibility(View.GONE);
                }
            } else {
                countdownLayout.setVisibility(View.GONE);
            }
            uiHandler.postDelayed(this, 1000);
        }
    };
    private boolean isAutoScroll = true;
    private boolean isActivityPaused = false;
    private boolean throughTouchLower = false;
    private boolean isFirstEnter = true;
    private boolean popAd = true;
    private CountDownTimer boxCountdown = null;
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    LiveRoomData roomData = new LiveRoomData();
    private CountDownTimer guardTimer = null;
    private CountDownTimer boxOpenTimer = null;
    private boolean isBanned = false;
    private int actRoomType = 0;
    private int roomConfRequestCount = 0;
    private boolean prizeFinished = false;
    private ActAnchroInfo actAnchorInfo = new ActAnchroInfo();
    private GiftDialogStatus giftDialogStatus = new GiftDialogStatus();
    private int customCountIndex = 0;
    private int customCountMode = 0;
    ArrayList<SlidingGridBean> slidingGridBeans = new ArrayList<>();
    private int currentMenu = 0;
    private List<QuickEntryBean> gameEntries = null;
    private boolean eventEnded = false;
    GuideDialog.CloseListener dialogCallback = new GuideDialog.CloseListener() {

        @Override
        public void onClose() {
            requestTaskState();
            KeyboardUtils.onEvent("guideClose", "\u7528\u6237\u5173\u95ed\u65b0\u624b\u5f15\u5bfc");
        }
    };
    int noticeCount = 0;
    private AudioManager audioManager = null;
    private int volumeLevel = 0;
    private String atTarget = null;
    private List<View> giftPageViews = new ArrayList<>();
    private List<View> packagePageViews = new ArrayList<>();
    private GiftBean selectedGift = new GiftBean();
    private int lastGiftId = -2;
    private int comboCount = 1;
    private int giftCount = 1;
    private boolean countdownRunning = false;
    /**
     * The combo starts at 29 and counts down in 100 ms steps, for roughly 3 seconds per combo
     * window.
     */
    private int countdown = 29;
    /**
     * Seconds until the pig gift can be collected, which is 5 minutes.
     */
    private int delayTime = 300;
    private Handler countHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case -111:
                    // 小猪礼物倒计时，结束后可点击领取
                    delayTime--;
                    // While time remains, this ticks once per second. The countdown text is shown
                    // only when the activity is not paused and no prize countdown is on screen,
                    // but its value keeps updating either way.
                    if (delayTime > 0) {
                        countHandler.sendEmptyMessageDelayed(-111, 1000L);
                        if (!isActivityPaused && !prizeCountingDown) {
                            countDownText.setVisibility(View.VISIBLE);
                        }
                        countDownText.setText(delayTime + "s");
                        break;
                    }
                    // Finishing requires giftPig. If it is null, delayTime stays at 0 and no
                    // further tick is scheduled.
                    if (giftPig != null) {
                        // The next countdown restarts from 300 seconds.
                        delayTime = 300;
                        countDownText.setVisibility(View.GONE);
                        ConfigSpHelper.getInstance().setPigGiftAvailable(true);
                        giftPig.setClickable(true);
                        // 3 dp converted to pixels, for example 6 px on a screen with density 2.0.
                        int padding = DensityUtils.dp2px(getBaseActivity(), 3.0F);
                        giftPig.setPadding(padding, padding, padding, padding);
                        AnimationDrawable drawable = (AnimationDrawable) getResources()
                                .getDrawable(com.callavo.pigtv.R.drawable.anim_gift_pig);
                        drawable.start();
                        giftPig.setImageDrawable(drawable);
                    }
                    break;
                case 1:
                    comboCountText.setText("" + countdown);
                    break;
                case 2:
                    sendGiftLayout.setVisibility(View.VISIBLE);
                    comboLayout.setVisibility(View.GONE);
                    // Records when the combo window closed.
                    comboEndTime = System.currentTimeMillis();
                    break;
                // Plays the gift at the head of the queue. If the particle fragment is not ready,
                // it is prepared and this check runs again after 5 seconds. If the fragment is
                // null, no retry is scheduled and giftShowing stays true.
                case 3:
                    if (giftQueue.size() != 0) {
                        giftShowing = true;
                        LiveMsg giftMsg = giftQueue.get(0);
                        LogUtils.log("PortalFragment", "giftMsg  : " + giftMsg.toString());
                        if (giftParticleFragment != null) {
                            if (giftParticleFragment.isReady()) {
                                LogUtils.log("PortalFragment", "giftMsg.getGiftNum() : " + giftMsg.getGiftNum());
                                playGiftMessage(giftMsg);
                                break;
                            }
                            giftParticleFragment.prepare(true);
                            countHandler.sendEmptyMessageDelayed(3, 5000L);
                        }
                        break;
                    }
                    giftShowing = false;
                    countHandler.sendEmptyMessageDelayed(4, 30000L);
                    break;
                case 4:
                    // This check runs again at release time, so a gift that arrived during the 30
                    // seconds keeps the effect alive.
                    if (giftQueue.size() == 0) {
                        releaseGiftEffect();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
    private List<LiveMsg> msgQueue = new ArrayList<>();

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Cancels any toast still on screen, so quick repeated calls replace the message instead of
     * queueing it. A new Toast is built on every call.
     */
    public void showToast2(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        if (toast == null) {
            toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }
}
