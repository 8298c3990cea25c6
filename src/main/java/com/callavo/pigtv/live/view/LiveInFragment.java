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
import com.callavo.pigtv.common.util.DensityUtil;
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
import android.os.Bundle;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.util.DialogManager;
import com.callavo.pigtv.common.util.CountDownTask;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import com.callavo.pigtv.R;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.SpotBean;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.listener.EndlessScrollListener;
import com.callavo.pigtv.common.util.DateUtil;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.chat.LiveWebHelper;
import com.callavo.pigtv.net.RouletteRequset;
import com.callavo.pigtv.net.UserRequest;
import java.math.BigDecimal;
import android.animation.LayoutTransition;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.level.BadgesManager;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.net.LiveListRequest;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import java.util.Collections;
import com.callavo.pigtv.event.LivePlaceholder;
import android.hardware.Camera;
import android.view.Window;
import com.callavo.pigtv.bean.live.FourthActivityBean;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.widget.GoldenEggView;
import com.callavo.pigtv.live.callback.PkCallback;
import com.callavo.pigtv.live.widget.pk.StartPKDialog;
import com.callavo.pigtv.primsg.MsgActivity;
import com.callavo.pigtv.ui.activity.Good4GuardActivity;
import com.callavo.pigtv.view.GuardListView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.TopSpacingDecoration;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.live.adapter.ConventionEventAdapter;
import com.callavo.pigtv.live.adapter.QuickEntryAdapter;
import com.callavo.pigtv.live.event.EventRequest;
import com.callavo.pigtv.live.widget.FundsDialog;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import android.text.InputType;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.event.LiveText;
import com.callavo.pigtv.event.LiveUser;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.RedPacketDialog;
import com.callavo.pigtv.live.widget.RoomManagerView;
import com.callavo.pigtv.portal.transform.KeyboardUtil;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.callavo.pigtv.live.adapter.ActQueueAdapter;
import com.callavo.pigtv.live.adapter.RoomRankAdapter;
import com.callavo.pigtv.net.ActRoomRequest;
import android.widget.Button;
import android.widget.ListAdapter;
import com.callavo.pigtv.common.GiftPackageAdapter;
import com.callavo.pigtv.common.GiftAdapter;
import com.callavo.pigtv.common.dialog.StarWeekDialog;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.ui.activity.NobilityAcitvity;
import android.widget.BaseAdapter;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.common.widget.GiftGridView;
import com.callavo.pigtv.net.GiftRequest;
import android.text.Html;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;
import android.net.Uri;
import com.callavo.pigtv.bean.active.PrizeNotify;
import com.callavo.pigtv.bean.actroom.ActRoomInfo;
import com.callavo.pigtv.bean.live.TopEx;
import com.callavo.pigtv.bean.roulette.RouletteInfo;
import com.callavo.pigtv.live.widget.pk.PKResultDialog;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.net.LiveCrateRequest;
import com.callavo.pigtv.bean.pk.PKBan;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.event.LiveTagged;
import com.callavo.pigtv.net.PKRequest;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.UrlParser;
import com.callavo.pigtv.event.LiveIndex;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.umeng.share.ShareRequest;
import org.json.JSONArray;
import android.content.IntentFilter;
import android.os.Build;
import com.callavo.pigtv.bean.live.LiveAskInvite;
import com.callavo.pigtv.live.widget.pk.PKSaveDialog;
import android.support.v4.app.FragmentActivity;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.umeng.share.ShareHelper;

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
    LinearLayout enterBannerLayout;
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
    private LiveStartFragment.LiveActionListener callbacks;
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
                    if (!slidingMenu.isMenuShowing()) {
                        slidingMenu.setVisibility(View.VISIBLE);
                        slidingMenu.toggle();
                        uiHandler.sendEmptyMessageDelayed(-99, 10 * 1000);
                    } else {
                        slidingMenu.toggle();
                    }
                    break;
                case 1:
                    // The sender must put a Long in obj. A null or any other type throws here.
                    long countTime = (Long) message.obj;
                    pkCountdownText.setText(DateUtils.formatMinuteSecond(countTime));
                    // Rescheduling continues while the remaining value is still 0 or more, so the
                    // last call is made with 0.
                    pkRemainSecond--;
                    if (pkRemainSecond >= 0) {
                        schedulePkCountdown(pkRemainSecond);
                    }
                    break;
                case -100:
                    KeyboardUtils.showKeyboard(chatInput, getBaseActivity());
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
                    // only outside a game room and while no prize countdown is on screen,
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
                        ConfigSpHelper.getInstance().setTaskOneStateWithSuffix(true);
                        giftPig.setClickable(true);
                        // 3 dp converted to pixels, for example 6 px on a screen with density 2.0.
                        int padding = UiUtils.dp2px(getBaseActivity(), 3.0F);
                        giftPig.setPadding(padding, padding, padding, padding);
                        AnimationDrawable drawable = (AnimationDrawable) getResources()
                                .getDrawable(com.callavo.pigtv.R.drawable.anim_gift_pig);
                        drawable.start();
                        giftPig.setImageDrawable(drawable);
                    }
                    break;
                case 1:
                    shotTime_pop_emoji.setText("" + countdown);
                    break;
                case 2:
                    sendGrid.setVisibility(View.VISIBLE);
                    sendShot.setVisibility(View.GONE);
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
                        LogUtils.logInfo("PortalFragment", "giftMsg  : " + giftMsg.toString());
                        if (giftParticleFragment != null) {
                            if (giftParticleFragment.isReady()) {
                                LogUtils.logInfo("PortalFragment", "giftMsg.getGiftNum() : " + giftMsg.getGiftNum());
                                playGiftAnimation(giftMsg);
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
                        pauseGiftParticle();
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

    WebView leftActWebView;
    ImageView ivV;
    ImageView anchorLevelIcon;
    MDView mdView2;
    ImageView ivLiveIcon;
    TextView enterNicknameText;
    TextView countText2;
    TextView enterText2;
    ImageView badgeAnimImage1;
    ImageView badgeAnimImage2;
    ImageView guardEmptyIcon;
    RelativeLayout enterBannerLayout2;
           // 左侧游戏图标
    private ImageView recordGameIcon;
    TextView messageView;
    ImageView privateMessageIcon;
    TextView bottomAnchor;
    LinearLayout layoutPkTimer;
    TextView rightNicknameText;
    TextView pkT1CountText;
    TextView pkT2CountText;
    private ImageView ivPkEnd2;
    private SimpleDraweeView activityBannerView;
    private ImageView fullScreenBtn;
    private TextView pigTimeText;
    private SimpleDraweeView goldenDragonView;
    private SimpleDraweeView iceDragonView;
    private TextView iceTimeText;
    private TextView goldenTimeText;
    private LinearLayout act1TitleLayout;
    private TextView act1UserCountText;
    private TextView contributionText;
    private TextView act1AnchorText;
    private ImageView act1FollowIcon;
    // 线下活动专用
    private ImageView conventionEventIcon;
    ImageView ivClose;
    RelativeLayout contentLayout;
    ImageView actionIcon;
    RelativeLayout topLayout;
    RelativeLayout middleLayout;
    ImageView leftToolIcon;
    ImageView rightToolIcon;
    private boolean keyboardShown;
    LinearLayout audiencesLayout;
    RecyclerView guardRecycler;
    private boolean isGameRoom;
    LiveWebHelper webLoader = new LiveWebHelper();
    private int cusCountMode;
    TextView flashlightView;
    TextView text12;
    private TextView bewitchText;
    private TextView soccerText;
    private TextView mirrorText;
    private TextView beautyView;
    TextView notificationText;
    // --------ConnectedUsers--------
    TextView onlineCountText;
    TextView titleText;
    TextView enterTagText;
    TextView enterNameText;
    ImageView levelImage;
    private List<LiveMsg> enterMessageQueue = new ArrayList<>();
    ImageView iconView;
    ImageView extraIconView;
    ImageView moreButton;
    RelativeLayout headerLayout;
    ImageView verifiedIcon;
    ImageView rightIcon;
    String pkRightNickname;
    private PkCallback countDownListener;
    private boolean boolState;
    private CenterDialog goldenEggDialog;
    private String anchorUrl;
    private String cachedUserUrl;
    private String cachedListUrl;
    private ActAnchroInfo anchorInfo;
    private ImageView btnSystemSetting;
    private CenterDialog mGoldenEggDialog;
    private CountDownTimer cdt;
    private TextView conventionDetails;
    private ListView mListView;
    private ArrayList<ConventionEventBean> data;
    private RelativeLayout rel_bg;
    private Drawable bgDra;
    private TextView eventEndView;
    private String mRoomId;
    RelativeLayout actContainer;
    private PopupWindow giftPopup;
    ImageView imageView;
    private Animation sideSlideIn;
    private Animation sideSlideOut;
    /**
     * 上麦
     */
    private PopupWindow popupLink;
    private LiveLinkView giftPanel;
    ImageView headerIcon;
    private PopupWindow queuePopup;
    ImageView ivMusic;
    ImageView btnEasyReply;
    ImageView anchorImage;
    TextView nameText;
    private long lastSendTime;
    private ViewPagerAdapter packagePagerAdapter;
    private LinearLayout sendGrid;
    private LinearLayout sendShot;
    private TextView shotTime_pop_emoji;
    private TextView moneyText_pop_emoji;
    private GiftNumPopupWindow countDialog;
    private TextView countText_pop_emoji;
    private LinearLayout dotContainer;
    private ImageView giftPanelSwitch;
    private ViewPager giftPager;
    TextView infoText;
    ImageView coverImage;
    private LinearLayout sendShotButton;
    private TextView moneyText;
    private TextView comboText;
    private CircleImageView senderIcon;
    private StrokeTextView senderContent;
    private ImageView giftImage;
    private StrokeTextView luckyMsg;
    ImageView overlayImage;
    ImageView cornerImage;
    ImageView actionImage;
    String topActivityIconUrl;
    SlidingMenu sm;
    ImageView ivLiveSendGift;
    private boolean hasRedDotLink;
    private int contributionValue;
    private boolean actQueueEnabled;
    /**
     * Last accepted progress values, used to reject older updates.
     */
    int activityCurValue;
    int activityCurValueAll;
    TextView statusText;
    TextView tipText;
    private static final String COLOR_FORMAT = "<font color=\"%s\">%s</font>";
    ImageView panelIcon;
    ImageView sideIcon;
    ImageView imageView4;
    TextView rankText;
    ImageView pkExtraIcon;
    TextView audienceText;
    private ImageView ivGiftToggle;
    private PopupWindow giftPopup2;
    ImageView ivRoomCover;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //防止键盘顶起布局（防止屏幕大小改变）
        getBaseActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );

        ClientHolder.getClient().register(this);

        AppConfig.isInLiveRoom = true;

        // These are static, so they would keep the state of the previous room. They are reset for
        // every new room, together with the retry count.
        LiveLinkView.isLinking = false;
        LiveLinkView.canAskLink = true;
        LiveLinkView.linkDisabled = false;
        roomConfRequestCount = 0;
    }
    private void releaseResources2() {
        spotView.clearSpots();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (likesHandler != null) {
            likesHandler.removeMessages(100);
            likesHandler.removeCallbacksAndMessages(null);
            likesHandler = null;
        }

        // After this, countHandler is null, which makes a running CountdownRunnable stop sending
        // messages.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
            countHandler = null;
        }

        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }

        if (leftActWebView != null) {
            leftActWebView.clearHistory();
            leftActWebView.destroy();
        }

        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        CountDownTask.getInstance().cancel();
        DialogManager.dismissDialogs();

        if (boxCountdown != null) {
            boxCountdown.cancel();
            boxCountdown = null;
        }

        if (guardTimer != null) {
            guardTimer.cancel();
            guardTimer = null;
        }

        if (boxOpenTimer != null) {
            boxOpenTimer.cancel();
            boxOpenTimer = null;
        }

        if (countdown1 != null) {
            countdown1.cancel();
            countdown1 = null;
        }

        if (countdown2 != null) {
            countdown2.cancel();
            countdown2 = null;
        }

        if (danmakuView != null) {
            danmakuView.destroy();
            danmakuView = null;
        }

        if (marqueeView != null) {
            marqueeView.stopLoop();//停止循环滚动
            marqueeView.stopScroll();//停止滚动
            marqueeView = null;
        }

        if (pkCountDownTimer != null) {
            pkCountDownTimer.cancel();
            pkCountDownTimer = null;
        }

        if (giftTimer != null) {
            giftTimer.cancel();
            giftTimer = null;
        }
    }
    /**
     * 检测是否有签到显示显示小红点
     */
    private void requestTaskState() {
        if (AppConfig.taskEnabled) {
            SimpleRequestHelper.get()
                    .url(Api.getBaseURL() + "task/phase1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.logInfo2("--", "onResponse: task/listNew" + "-->>" + "onError" + e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.logInfo2("--", "onResponse: task/listNewstate" + "-->>" + response);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                // Any code other than 200 leaves the icon as it was.
                                if (jsonObject.getInt("code") == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    boolean phase1 = data.getBoolean("phase1");
                                    if (phase1) {
                                        giftNewIcon.setVisibility(View.GONE);
                                    } else {
                                        // The red dot shows only while phase1 is false and the
                                        // room is neither a game room nor full screen.
                                        if (!isActivityPaused && !isFullScreen) {
                                            giftNewIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            giftNewIcon.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    private void requestRoomConf() {
        // At most four requests are sent per onCreate. The check runs before the increment, so
        // counts 0 to 3 each allow one more call, and a fifth attempt returns here.
        if (roomConfRequestCount > 3) {
            return;
        }
        roomConfRequestCount++;
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/conf")
                .addParams("roomid", roomId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request retries at once, through the same cap. This path never
                        // reaches the first-open menu logic below.
                        requestRoomConf();
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body is retried the same way. Control still falls through to
                        // the count check, but the retry has already raised the count to 2.
                        if (response == null || response.isEmpty()) {
                            requestRoomConf();
                        } else {
                            LogUtils.logInfo2(TAG, "roomConf==========" + response);
                            try {
                                RoomConfBean result = new Gson().fromJson(response, RoomConfBean.class);
                                if (result != null) {
                                    if (result.getCode() ==200) {
                                        if (result.getData() != null) {
                                            hornConfigs.addAll(result.getData().getHornConfig());
                                            hornAdapter.notifyDataSetChanged();
                                            if (result.getData().getTreature() != null) {
                                                // Event icons are not shown in a game room.
                                                if (!isActivityPaused) {
                                                    showEventIcons(result.getData().getTreature());
                                                }
                                            }
                                            if (result.getData().getGames() != null) {
                                                gameEntries = result.getData().getGames();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (AppConfig.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        // The count is still 1 only when the very first request got a non-empty
                        // answer. Any retry skips the game list popup and the delayed sliding menu
                        // message.
                        LogUtils.logInfo2(TAG, "roomConf==========getRoomConfCount : " + roomConfRequestCount);
                        //只在首次打开直播间且游戏列表未显示的情况下显示菜单
                        if (roomConfRequestCount == 1) {
                            //游戏列表
                            if (ConfigSpHelper.getInstance().isGameShow() && !isActivityPaused && !isFullScreen) {
                                showGameListPopup(1);
                            } else if (!slidingMenu.isMenuShowing() && !isActivityPaused && !isFullScreen) {
                                LogUtils.logInfo2("slidingmenu_layout", "==========" + slidingMenu.isMenuShowing());
                                // Message -99 goes out after 30 seconds, and only if the sliding
                                // menu call returned false and the room is neither a game room nor
                                // full screen.
                                uiHandler.sendEmptyMessageDelayed(-99, 30 * android.text.format.DateUtils.SECOND_IN_MILLIS);
                            }
                        }
                    }
                });

    }
    @Override
    protected void initView(ViewGroup container) {
        //大喇叭
        chatRecyclerView = (RecyclerView) container.findViewById(R.id.rl_hornList);
        //初始化大喇叭
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is handed the hornConfigs reference as it stands at this point, before
        // requestRoomConf is called.
        hornAdapter = new HornAdapter(hornConfigs, getBaseActivity());
        hornAdapter.setListener(new HornAdapter.HornClickListener() {
            @Override
            public void onHornClick(int position) {
                // The click reads hornConfigs by adapter position. This field has to be the same
                // list the adapter shows, or the position picks the wrong entry or goes out of
                // range.
                chatInput.setText(hornConfigs.get(position).getValue());
                // Puts the cursor after the inserted horn text, so the user keeps typing at the
                // end.
                chatInput.setSelection(hornConfigs.get(position).getValue().length());
                // The chosen entry is stored one-based, so the first entry gives 1. The default 0
                // remains until any horn entry is clicked.
                hornIndex = position + 1;
            }
        });
        chatRecyclerView.setAdapter(hornAdapter);
        //初始配置
        requestRoomConf();
        //礼物猪猪初始化啦
        giftPig = (ImageView) container.findViewById(R.id.iv_guide_pig);
        giftCountText = (TextView) container.findViewById(R.id.tv_pig_time);
        giftNewIcon = (ImageView) container.findViewById(R.id.iv_gift_new);
        giftPig.setOnClickListener(this);
        // This flag is read once, when the view is built. Changing it later does not show or hide
        // the entry until initView runs again.
        if (AppConfig.giftNewEnabled) {
            giftNewIcon.setVisibility(View.VISIBLE);
            giftNewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideDialog.Builder builder = new GuideDialog.Builder(getBaseActivity());
                    // Every click builds a fresh dialog and overwrites currentDialog. It attaches
                    // whatever dialogCallback holds at click time, not at setup.
                    currentDialog = builder.build();
                    currentDialog.setCloseListener(dialogCallback);
                    currentDialog.show();
                }
            });
        } else {
            giftNewIcon.setVisibility(View.GONE);
        }
        // 底部聊天区
        bottomList = (RecyclerView) container.findViewById(R.id.lvChatList);
        giftLayout = (RelativeLayout) container.findViewById(R.id.showGiftLayout);

        spotView = (SpotView) container.findViewById(R.id.heartView);
        spotView.startDrawing();
        // LAYER_TYPE_NONE draws the view without an offscreen layer. It is set after drawing
        // starts, the same way presentView is set.
        spotView.setLayerType(View.LAYER_TYPE_NONE, null);


        panelView = container.findViewById(R.id.infoArea);
        panelView.setOnClickListener(this);

        bottomLayout = (RelativeLayout) container.findViewById(R.id.rl_easyChat);
        onlineCountText = (TextView) container.findViewById(R.id.tvPlayDuration);
        verifiedIcon = (ImageView) container.findViewById(R.id.ivV);
        privateMessageIcon = (ImageView) container.findViewById(R.id.ivPriMsg);
        // 快速回复
        messageView = (TextView) container.findViewById(R.id.tv_reply_latest);
        easyReplyLayout = (RelativeLayout) container.findViewById(R.id.rl_easyReply);
        menuLayout = (LinearLayout) container.findViewById(R.id.tv_reply_keyBroad);
        messageView.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        privateMessageIcon.setOnClickListener(this);
        giftIcon = (ImageView) container.findViewById(R.id.ivPriMsgWarn);
        bottomAnchor = (TextView) container.findViewById(R.id.tvChatSwitch);
        bottomAnchor.setOnClickListener(this);


        layoutActBottom = (LinearLayout) container.findViewById(R.id.ll_live_in_support_rq);
        boxIcon = (ImageView) container.findViewById(R.id.iv_box);
        countDownText = (TextView) container.findViewById(R.id.tv_count_down_text);

        // All quick-reply phrases go through this fragment's onClick, which tells them apart by
        // view id.
        container.findViewById(R.id.tv_easy_xiong).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_meme).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_heart).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_pa).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_yue).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_nice).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_meng).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_v587).setOnClickListener(this);
        container.findViewById(R.id.tv_easy_6666).setOnClickListener(this);

        avatarImage = (ImageView) container.findViewById(R.id.avatar);          // 头像
        nicknameText = (TextView) container.findViewById(R.id.name);            // 昵称
        followButton = (ImageButton) container.findViewById(R.id.btnFollow);    // 关注按钮
        followButton.setOnClickListener(this);
        avatarIcon = (ImageView) container.findViewById(R.id.btnShare);         // 分享按钮
        avatarIcon.setOnClickListener(this);
        fullScreenBtn = (ImageView) container.findViewById(R.id.btnFullScreen); // 全屏
        fullScreenBtn.setOnClickListener(this);
        eventAnchor = (ImageView) container.findViewById(R.id.btnInteract);     // 互动锚点
        eventAnchor.setOnClickListener(this);

        ivInteractNew = (ImageView) container.findViewById(R.id.ivnotify_interact);     // 互动消息提醒
        ivInteractNew.setOnClickListener(this);

        creditText = (TextView) container.findViewById(R.id.tvPrestige);        // 威望值
        creditText.setOnClickListener(this);

        layoutActBottom.setOnClickListener(this);

        bottomBar = (RelativeLayout) container.findViewById(R.id.ll_live_bottom);
        anchorHintText = (TextView) container.findViewById(R.id.ivChat);
        anchorHintText.setOnClickListener(this);
        // An alpha of 76 out of 255 draws the hint background at about 30% opacity.
        anchorHintText.getBackground().setAlpha(76);

        gameEntryIcon = (ImageView) container.findViewById(R.id.iv_live_more);  // 游戏入口
        gameEntryIcon.setOnClickListener(this);


        adminButton = (ImageView) container.findViewById(R.id.iv_live_admin);
        adminButton.setOnClickListener(this);

        settingAnchor = (ImageView) container.findViewById(R.id.iv_live_setting);  // 直播间设置
        settingAnchor.setOnClickListener(this);

        btnMore = (ImageView) container.findViewById(R.id.ivVideo);             // 更多
        btnMore.setOnClickListener(this);
        pkButton = (ImageView) container.findViewById(R.id.iv_pk);
        ivPkIcon = (ImageView) container.findViewById(R.id.iv_pkStart);
        pkButton.setOnClickListener(this);
        inputArea = container.findViewById(R.id.inputArea);
        anchorLevelIcon = (ImageView) container.findViewById(R.id.anchorLevel);
        barrageButton = (ImageView) container.findViewById(R.id.ivBarrage);     // 弹幕按钮
        barrageButton.setOnClickListener(this);
        danmakuView = (DanmakuView) container.findViewById(R.id.danmakuView);   // 弹幕
        presentView = (PresentView) container.findViewById(R.id.presentView1);
        // Drawn without an offscreen layer, the same as spotView.
        presentView.setLayerType(View.LAYER_TYPE_NONE, null);
        sendButton = (TextView) container.findViewById(R.id.btnSend);           // 发送
        sendButton.setOnClickListener(this);
        chatInput = (EditText) container.findViewById(R.id.etChat);             // 聊天输入
        ivLiveIcon = (ImageView) container.findViewById(R.id.iv_live_notify);
        marqueeView = (MarqueeView) container.findViewById(R.id.marqueeView);   // 滚动祝福
        loveCellView = (LoveCellView) container.findViewById(R.id.loveCellView);

        webView = (WebView) container.findViewById(R.id.wb_live_act_mid);
        leftActWebView = (WebView) container.findViewById(R.id.wb_live_act_left);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode scales the page to fit the view's width instead of
        // its own viewport width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings leftWebSetting = leftActWebView.getSettings();
        leftWebSetting.setUseWideViewPort(true);
        leftWebSetting.setLoadWithOverviewMode(true);
        leftActWebView.getSettings().setJavaScriptEnabled(true);
        // A background colour of 0 plus alpha 0 makes the WebView fully transparent, so the room
        // behind shows through the activity page. Both WebViews stay GONE until something shows
        // them.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.setVisibility(View.GONE);
        leftActWebView.setBackgroundColor(Color.TRANSPARENT);
        leftActWebView.getBackground().setAlpha(0);
        leftActWebView.setVisibility(View.GONE);

        mdView = (MDView) container.findViewById(R.id.mdView);                  // 动画 - 别人
        mdView2 = (MDView) container.findViewById(R.id.mdSelfView);             // 动画 - 自己
        labaView = (LabaView) container.findViewById(R.id.labaView);            // 喇叭
        rqText = (TextView) container.findViewById(R.id.tv_live_popularity);    // 人气
        touchLayout = (InterceptTouchLayout) container.findViewById(R.id.liveInMain);
        enterTagText = (TextView) container.findViewById(R.id.tv_live_in_welcome);
        enterNameText = (TextView) container.findViewById(R.id.tv_live_in_nickname);
        enterNicknameText = (TextView) container.findViewById(R.id.tv_live_in_nickname2);
        enterText = (TextView) container.findViewById(R.id.tv_live_in_sign);
        enterText2 = (TextView) container.findViewById(R.id.tv_live_in_sign2);
        levelImage = (ImageView) container.findViewById(R.id.iv_live_in_level);
        badgeLayout = (LinearLayout) container.findViewById(R.id.ll_live_in_badge);
        badgeIcon2 = (ImageView) container.findViewById(R.id.iv_live_in_badge2);
        badgeAnimImage1 = (ImageView) container.findViewById(R.id.iv_live_in_badge_sweep);
        badgeAnimImage2 = (ImageView) container.findViewById(R.id.iv_live_in_flash);
        actLayout = (RelativeLayout) container.findViewById(R.id.rl_live_in_guardArea);
        guardEmptyIcon = (ImageView) container.findViewById(R.id.iv_live_in_guard_empty);
        guardEmptyIcon.setOnClickListener(this);
        enterBannerLayout = (LinearLayout) container.findViewById(R.id.ll_live_in_in);
        enterBannerLayout2 = (RelativeLayout) container.findViewById(R.id.ll_live_in_in2);
        // INVISIBLE rather than GONE keeps the banners' space in the layout, so showing them later
        // does not shift the views around them.
        enterBannerLayout.setVisibility(View.INVISIBLE);
        enterBannerLayout2.setVisibility(View.INVISIBLE);
        anchorRecycler = (RecyclerView) container.findViewById(R.id.guardAudienceRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        anchorRecycler.setLayoutManager(layoutManager);
        // With no item animator, updates to the guard list redraw in place instead of running
        // change animations.
        anchorRecycler.setItemAnimator(null);
        audienceRecycler = (RecyclerView) container.findViewById(R.id.audienceRvZodiac);
        LinearLayoutManager audienceLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        audienceRecycler.setLayoutManager(audienceLayoutManager);
        // The sliding menu is looked up in the activity's view hierarchy, not in container. It is
        // only found if the activity's layout holds that id.
        slidingMenu = (SlidingMenu) getBaseActivity().findViewById(R.id.slidingmenu_layout);
        leftIcon = (ImageView) container.findViewById(R.id.icon_moving_wheel);
        recordGameIcon = (ImageView) container.findViewById(R.id.icon_record_game);
        floatWebView = (WebView) container.findViewById(R.id.wb_live_wheel_game);
        wheelGameLayout = (RelativeLayout) container.findViewById(R.id.rel_layout_wheel_game);
        bottomLayout2 = (RelativeLayout) container.findViewById(R.id.rl_pk_new);
        layoutPkTimer = (LinearLayout) container.findViewById(R.id.ll_pk_right_info);
        rightNicknameText = (TextView) container.findViewById(R.id.tv_pk_nickname_right);
        fanIcon = (ImageView) container.findViewById(R.id.iv_pk_follow_right);
        ivMuteRight = (ImageView) container.findViewById(R.id.iv_pk_mute);
        pkT1CountText = (TextView) container.findViewById(R.id.tv_pk_t1_count);
        pkT2CountText = (TextView) container.findViewById(R.id.tv_pk_t2_count);
        pkCountdownText = (TextView) container.findViewById(R.id.tv_pk_time);
        answerIcon = (ImageView) container.findViewById(R.id.iv_pk_room_lock);
        ivAvatar = (ImageView) container.findViewById(R.id.iv_pk_logo);
        pkPunishmentText = (TextView) container.findViewById(R.id.iv_punishment_text_pk);
        pkResultIcon = (ImageView) container.findViewById(R.id.iv_pk_result);
        ivPkEnd2 = (ImageView) container.findViewById(R.id.iv_pk_result_normal);
        loadingBar = (ProgressBar) container.findViewById(R.id.pb_pk);
        // The PK avatar, nickname, follow and mute views share this fragment's onClick. They must
        // be bound before their listeners are set here.
        ivAvatar.setOnClickListener(this);
        rightNicknameText.setOnClickListener(this);
        fanIcon.setOnClickListener(this);
        ivMuteRight.setOnClickListener(this);
        answerIcon.setOnClickListener(this);
        bindClickListeners();

        // 顶部活动
        activityBannerView = (SimpleDraweeView) container.findViewById(R.id.iv_four_text_activity);
        countdownLayout = (RelativeLayout) container.findViewById(R.id.rl_topex);
        topActivityIcon = (ImageView) container.findViewById(R.id.sdv_topex_icon);
        countdownText = (TextView) container.findViewById(R.id.tv_topex_time);
        topActivityTitleText = (TextView) container.findViewById(R.id.tv_topex_title);
        activityLayout = (LinearLayout) container.findViewById(R.id.ll_cornucopia);
        activityProgress = (ProgressBar) container.findViewById(R.id.pb_cornucopia);
        activityValueText = (TextView) container.findViewById(R.id.tv_cornucopia);
        activityLayout.setOnClickListener(this);
        goldenDragonView = (SimpleDraweeView) container.findViewById(R.id.iv_golden_dragon);
        iceDragonView = (SimpleDraweeView) container.findViewById(R.id.iv_ice_dragon);
        iceTimeText = (TextView) container.findViewById(R.id.tv_ice_time);
        goldenTimeText = (TextView) container.findViewById(R.id.tv_golden_time);
        goldenDragonView.setOnClickListener(this);
        iceDragonView.setOnClickListener(this);

        // 线下活动
        layoutLeft = (LinearLayout) container.findViewById(R.id.ll_normal_title);
        act1TitleLayout = (LinearLayout) container.findViewById(R.id.ll_act1_title);
        act1UserCountText = (TextView) container.findViewById(R.id.tv_act1_usercount);
        contributionText = (TextView) container.findViewById(R.id.tv_act1_prestige);
        act1AnchorText = (TextView) container.findViewById(R.id.tv_act1_anchor);
        act1FollowIcon = (ImageView) container.findViewById(R.id.iv_act1_follow);
        act1FollowIcon.setOnClickListener(this);
        act1TitleLayout.setOnClickListener(this);
        act1AnchorText.setOnClickListener(this);

        // 用于自定义输入框
        customInputLayout = (LinearLayout) container.findViewById(R.id.commCustomInputArea);
        customEditText = (EditText) container.findViewById(R.id.etCustom);
        okButton = (TextView) container.findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);

        //用于限制输入自定义弹幕
        customEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text longer than 4 characters is replaced with "9999", so typing "12345"
                // leaves "9999". The setText call fires this watcher again with length 4, which
                // does not pass the check, so it does not recurse.
                if (s.length() > 4) {
                    customEditText.setText("9999");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        conventionEventIcon = (ImageView) container.findViewById(R.id.icon_convention_event);
        conventionEventIcon.setOnClickListener(this);
        headImage = (CircleImageView) container.findViewById(R.id.icon_head_img_event);

        // Called last, so anything the base class does in initView runs with every view field
        // above already assigned.
        super.initView(container);
    }
    @Override

    protected void loadData() {
        audienceAdapter = new AudienceAdapter(getBaseActivity(), roomUsers, roomId);
        anchorAdapter = new AudienceAdapter(getBaseActivity(), guardUsers, roomId);
        int width = UiUtils.dp2px(getActivity(), 29);
        int spacing = UiUtils.dp2px(getActivity(), 5);
        // One square 29 dp params object with a 5 dp left margin is shared by the guard button and
        // the count view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = spacing;

        ImageView guardBtn = new ImageView(getActivity());
        guardBtn.setId(719001);
        guardBtn.setLayoutParams(params);
        guardBtn.setBackgroundResource(R.mipmap.ic_guard_empty);
        guardBtn.setOnClickListener(this);


        TextView audienceCountView = new TextView(getActivity());
        audienceCountView.setLayoutParams(params);
        audienceCountView.setMinWidth(width);
        audienceCountView.setBackgroundResource(R.drawable.shape_live_watch_count);
        audienceCountView.setGravity(Gravity.CENTER);
        audienceCountView.setTextColor(0xFFFFFFFF);
        audienceCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        audienceAdapter.setHeaderView(audienceCountView);
        // The count header is added but kept hidden; no code in this class shows it again.
        audienceAdapter.getHeaderView().setVisibility(View.GONE);

        audienceRecycler.setAdapter(audienceAdapter);

        anchorRecycler.setAdapter(anchorAdapter);
        loadRedEnvelopSwitch();
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFullScreen = bundle.getBoolean("isRecord");
            manageUsers = (ArrayList<UserInfo>) bundle.getSerializable("managers");
            isActivityPaused = isGameRoom = bundle.getBoolean("isGameRoom");
            throughTouchLower = bundle.getBoolean("throughTouchLower");
        }
        // "isRecord" marks the anchor's own room; the other branch is for viewers.
        if (isFullScreen) {
            //主播进入直播间
            refreshUserInfo();
            if (TextUtils.isEmpty(UserSession.headImage)) {
                Picasso.with(getActivity()).load(R.drawable.ic_menu_default).into(avatarImage);
            } else {
                Picasso.with(getActivity()).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).into(avatarImage);
            }
            followButton.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            fullScreenBtn.setVisibility(View.GONE);
            eventAnchor.setVisibility(View.VISIBLE);
            avatarIcon.setVisibility(View.VISIBLE);
            adminButton.setVisibility(View.VISIBLE);
            gameEntryIcon.setVisibility(View.GONE);
            settingAnchor.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(UserSession.nickname)) {
                nicknameText.setText(UserSession.nickname);
            }

            currentUser = new UserInfo();
            currentUser.setUid(UserSession.uid);
            currentUser.setUserLevel(UserSession.userLevel);
            currentUser.setAnchorLevel(UserSession.anchorLevel);
            currentUser.setNickname(UserSession.nickname);
            currentUser.setHeadimage(UserSession.headImage);
            currentUser.setCreditTotal(UserSession.creditTotal);
            currentUser.setRq(UserSession.mobile);
            currentUser.setCredit(UserSession.credit);
            // anchorLevel must be a decimal integer here, or parseInt throws before the timer
            // starts.
            anchorLevelIcon.setImageResource(com.callavo.pigtv.level.LevelIcons.getInstance()
                    .getAnchorLevelIcon(Integer.parseInt(UserSession.anchorLevel)));
            sendCount = 0;

            // The timer runs only in the anchor's room.
            uiHandler.post(timerRunnable);
            if (TextUtils.isEmpty(UserSession.credit)) {
                setRoomId(0L);
            } else {
                // BigDecimal accepts exponent forms, so "1.2E4" becomes "12000" and parses to
                // 12000; a value with a real fraction, such as "12.5", still makes parseLong
                // throw.
                setRoomId(Long.parseLong(new BigDecimal(UserSession.creditTotal).toPlainString()));//直播总营收
            }

            if (TextUtils.isEmpty(UserSession.mobile)) {
                rqValue = 0;
            } else {
                rqValue = Long.parseLong(new BigDecimal(UserSession.mobile).toPlainString());//人气值
            }
            // Replaces any tap listener so taps give no hearts or likes.
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    // The anchor's own taps never produce likes.
                    return false;
                }
            });
            bindUserInfo();
        } else {
            //普通用户进入直播间
            btnMore.setVisibility(View.VISIBLE);
            eventAnchor.setVisibility(View.GONE);
            settingAnchor.setVisibility(View.GONE);

            if (isGameRoom) {
                fullScreenBtn.setVisibility(View.GONE);
                adminButton.setVisibility(View.GONE);
                gameEntryIcon.setVisibility(View.GONE);
            } else {
                fullScreenBtn.setVisibility(View.VISIBLE);
                adminButton.setVisibility(View.GONE);
                if (ConfigSpHelper.getInstance().isGameShow()) {
                    gameEntryIcon.setVisibility(View.VISIBLE);
                    gameEntryIcon.setImageResource(R.drawable.anim_iv_game_icon_new);
                    AnimationDrawable drawable = (AnimationDrawable) gameEntryIcon
                            .getDrawable();
                    drawable.start();
                } else {
                    gameEntryIcon.setVisibility(View.GONE);
                }
            }
            // This branch reads the arguments without a null check, so an audience entry must
            // always pass a Bundle.
            if (bundle.getParcelable("userInfo") != null) {
                currentUser = bundle.getParcelable("userInfo");
            }
            if (currentUser != null) {
                bindUserInfo();
            }
            UserInfoRequest.requestOtherDialogInfo(roomId,
                    roomId, this);
            LiveRequest.getAllRoomUsers(roomId);
            //点赞：按下时飘出小心心
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    // Only ACTION_DOWN counts, so a drag or long press adds one like.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        spotView.addSpot(new SpotBean(getBaseActivity(),
                                spotView));
                        pendingLikes++;

                        if (spotHitCounts.containsKey(UserSession.uid)) {
                            int count = spotHitCounts.get(UserSession.uid) + 1;
                            spotHitCounts.put(UserSession.uid, count);
                            // Only the fifth tap posts the local LIKE message; later multiples
                            // of five send likes but never repeat this message.
                            if (count == 5) {
                                LiveMsg msg = new LiveMsg();
                                msg.setMsgType(LiveMsg.LIKE);
                                // This local shadows the field; the field keeps the room's user.
                                UserInfo currentUser = new UserInfo();
                                currentUser.setNickname(UserSession.nickname);
                                currentUser
                                        .setUserLevel(UserSession.userLevel);
                                currentUser.setUid(UserSession.uid);

                                currentUser
                                        .setGuardIcon(LocalDataStore.getInstance().getString("guardIcon"
                                                        + UserSession.phone
                                        ));
                                currentUser.setVipInfo(UserSession
                                        .getVipInfo());

                                msg.setUserInfo(currentUser);
                                dispatchMessage(msg);
                            }
                            // Every fifth tap (5, 10, 15…) sends one like over IM, so the server
                            // sees taps in batches of five while pendingLikes still counts each
                            // one.
                            if (count % 5 == 0) {
                                ImConnection2.getInstance()
                                        .sendLike(roomId);
                            }
                        } else {
                            // The first tap only seeds the count with 1, so the counting above
                            // starts from the second tap.
                            spotHitCounts.put(UserSession.uid, 1);
                        }
                    }
                    // Returning false lets the touch reach the views underneath.
                    return false;
                }
            });
            likesHandler = new LikeHandler();
            // The time is an absolute uptime, not a delay; once the device has been up longer than
            // 10 s the first report runs at once, then repeats every 10 s.
            likesHandler.sendEmptyMessageAtTime(100, 10 * 1000);

        }

        if (AppConfig.guardEnabled) {
            LiveRequest.getRoomGuardUsers(roomId);
        }
        // Calls above this line, including the guard request, still see the unpatched roomId; only
        // what follows gets "0", and Long.valueOf throws if it is not numeric.
        if (StringUtils.isEmpty(roomId)) {
            roomId = "0";
        }
        presentView.setAchorID(Long.valueOf(roomId));
        //查询背包道具
        UserRequest.getBag();
        //保存主播ID默认存到分享里面
        LocalDataStore.getInstance().saveShareAnchorId(
                currentUser.getUid());
        LogUtils.logInfo("LocalData",
                "LocalData   userInfo   :  " + currentUser.toString());


        boolean isSameDay = false;
        if (LoginGuard.getInstance().isLoggedOut()) {
            int padding = UiUtils.dp2px(getBaseActivity(), 3);
            giftPig.setPadding(padding, padding,
                    padding, padding);
            // Same animated pig as for logged-in users who have boxes left.
            AnimationDrawable anim = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.anim_gift_pig);

            anim.start();
            giftPig.setImageDrawable(anim);

            // The pig never shows in game rooms or in the anchor's own room.
            if (isGameRoom || isFullScreen) {
                giftPig.setVisibility(View.GONE);
            } else {
                giftPig.setVisibility(View.VISIBLE);
            }


        } else {

            isSameDay = DateUtil.isSameDay(LocalDataStore
                    .getInstance()
                    .getGiftLastTime(UserSession.uid));
            // 获取今日剩余礼物箱开启次数
            int restGiftCount = LocalDataStore
                    .getInstance()
                    .getGiftHotCount(UserSession.uid);
            LogUtils.logInfo(TAG, "afterView: -->>getRestGiftCount" + restGiftCount);

            // Logged-in users get no gift box in their own room or once today's remaining count
            // reaches zero; giftFreeState -1 marks that.
            if (!UserSession.uid.equals(currentUser.getUid()) && restGiftCount > 0) {

                // On the same day with the task unfinished the pig is static with a count label;
                // otherwise it animates and giftFreeState drops to 0.
                if (isSameDay && !ConfigSpHelper.getInstance().isTaskOneStateWithSuffix()) {
                    giftFreeState = AppConfig.DEFAULT_GIFT_FREE_STATE;
                    if (isGameRoom || isFullScreen) {
                        giftPig.setVisibility(View.GONE);
                        giftCountText.setVisibility(View.GONE);
                    } else {
                        giftPig.setVisibility(View.VISIBLE);
                        giftCountText.setVisibility(View.VISIBLE);
                        countHandler.sendEmptyMessage(-111);
                    }
                    giftPig.setPadding(0, 0,
                            0, 0);
                    giftPig.setImageResource(R.mipmap.guide_pig_normal);
                } else {
                    giftFreeState = 0;
                    if (isGameRoom || isFullScreen) {
                        giftPig.setVisibility(View.GONE);
                    } else {
                        giftPig.setVisibility(View.VISIBLE);
                    }
                    int padding = UiUtils.dp2px(getBaseActivity(), 3);
                    giftPig.setPadding(padding, padding,
                            padding, padding);
                    AnimationDrawable anim = (AnimationDrawable) getResources()
                            .getDrawable(R.drawable.anim_gift_pig);

                    anim.start();
                    giftPig.setImageDrawable(anim);

                }

            } else {
                giftFreeState = -1;
                giftPig.setVisibility(View.GONE);
                giftCountText.setVisibility(View.GONE);
            }
        }


        creditText.setText(buildSupportText(creditTotal));
        rqText.setText(buildPopularityText(rqValue));
        giftQueue = new ArrayList<LiveMsg>();
        giftParticleFragment = new GiftParticleFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content,
                giftParticleFragment).addToBackStack((String) null).commitAllowingStateLoss();
        //定时器启动
        countHandler.sendEmptyMessageDelayed(4, 5000L);
        //房间公告 msgType = 9
        LiveMsg liveMsg = new LiveMsg();
        liveMsg.setMsgType(LiveMsg.ROOM_NOTICE);
        liveMsg.setContent(ConfigSpHelper.getInstance().getRoomNotice());
        //小猪公告 msgType = 10
        LiveMsg onMicMsg = new LiveMsg();
        onMicMsg.setMsgType(LiveMsg.SYSTEM_NOTICE);
        onMicMsg.setContent(ConfigSpHelper.getInstance().getXiaozhuNotice());


        //socket链接
        ((PigTvApp) getAppContext()).getSocketThread().setChatContext(
                currentUser, roomId, getBaseActivity());
        ((PigTvApp) getAppContext()).getSocketThread().enqueueMessage(liveMsg);
        ((PigTvApp) getAppContext()).getSocketThread().enqueueMessage(onMicMsg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        bottomList.setLayoutManager(layoutManager);
        // No item animator, so frequent chat inserts do not animate each row.
        bottomList.setItemAnimator(null);
        chatAdapter = new ChatAdapter(getBaseActivity(), chatMessages,
                isFullScreen, roomId, currentUser, presentView);
        bottomList.setAdapter(chatAdapter);
        bottomList.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                isAutoScroll = true;
            }

            @Override
            public void onIdle() {
                isAutoScroll = false;
            }
        });
        ViewGroup.LayoutParams bottomLp = bottomList.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLp;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The chat list takes a quarter of the screen height, e.g. 1920 px gives 480 px; the cast
        // requires a RelativeLayout parent.
        layoutParams.height = displayMetrics.heightPixels / 4;
        bottomList.setLayoutParams(layoutParams);

        //拦截事件
        touchLayout.setOnInterceptTouchListener(new InterceptTouchLayout.OnInterceptTouchListener() {
            @Override
            public boolean onInterceptTouch(MotionEvent ev) {
                LogUtils.logInfo("LiveInFragment", "onInterceptTouchEvent");
                // A touch above the floating web view's top edge hides it, but the touch is not
                // consumed and goes on to the checks below.
                if (floatWebView.getVisibility() == View.VISIBLE) {

                    int[] location = new int[2];

                    floatWebView.getLocationInWindow(location);

                    if (ev.getRawY() < location[1]) {

                        floatWebView.loadUrl("");
                        floatWebView.setVisibility(View.GONE);
                    }
                }


                if (slidingMenu.isMenuShowing()) {

                    int[] location = new int[2];

                    slidingMenu.getLocationInWindow(location);
                    LogUtils.logInfo("sliding", "onInterceptTouchEvent loc : " + location[0] + "===ev.getRawX : " + ev.getX());
                    if (ev.getRawX() > location[0]) {
                        //不处理其他事件（仅拦截）
                        return true;
                    } else {
                        uiHandler.removeMessages(-99);
                        slidingMenu.toggle();
                    }
                }


                int[] location = new int[2];
                inputArea.getLocationInWindow(location);
                // A touch more than 40 dp above the input area dismisses input and is consumed;
                // with the input top at 1500 px and density 3 the cut-off is 1380 px.
                if (inputArea.getVisibility() == View.VISIBLE
                        && ev.getRawY() < (location[1]
                        - UiUtils.dp2px(getBaseActivity(), 40))) {
                    // When the bottom bar or chat list is showing, the keyboard flag is cleared
                    // first so onKeyboardHidden runs the full hide path; otherwise only the IME is
                    // closed.
                    if (bottomLayout.getVisibility() == View.VISIBLE
                            || chatRecyclerView.getVisibility() == View.VISIBLE) {
                        keyboardShown = false;
                        onKeyboardHidden();
                    } else {
                        KeyboardUtils.hideKeyboard(getActivity());
                    }
                    return true;
                } else {
                    // The same location array is reused, so it now holds the custom input layout's
                    // position, not inputArea's.
                    customInputLayout.getLocationInWindow(location);
                    if (customInputLayout.getVisibility() == View.VISIBLE
                            && ev.getRawY() < (location[1]
                            - UiUtils.dp2px(getBaseActivity(), 40))) {

                        // In mode 1 the custom count is reset to 1 and the user card reopens; any
                        // other mode just closes the custom input.
                        if (cusCountMode == 1) {
                            toggleGiftInput(1);
                            //重置gift
                            giftDialogStatus.setCusCount(1);
                            showUserCard(currentUser);
                        } else {
                            toggleGiftInput(0);
                        }
                        KeyboardUtils.hideKeyboard(getActivity());
                        return true;
                    }
                }
                return false;
            }
        });
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is handled; returning false for others keeps the editor's
                // default handling.
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });
        boolean isFirstEnter = LocalDataStore.getInstance()
                .consumeFirstEnter();
        boolean isWifi = NetworkUtils.isWifiConnected(getActivity());
        // The data-usage warning shows only on a first entry that is not on Wi-Fi.
        if (isFirstEnter && !isWifi) {
            Toast.makeText(getActivity(), "非wifi环境下会产生流量消耗！", Toast.LENGTH_SHORT).show();
        }
        audienceAdapter.setRoomId(roomId);
        anchorAdapter.setRoomId(roomId);


        bottomList.setLayerType(View.LAYER_TYPE_NONE, null);


        loadActivities();
        applyPortraitLayout();
        applyLandscapeLayout();
        slidingMenu.setMode(1);
        //设置阴影宽度为全屏的宽度的一半
        slidingMenu.setShadowWidth(DensityUtil.getScreenWidth(getBaseActivity()) / 2);
        View menuView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_live_silding, null);

        initViews(menuView);
        slidingMenu.setMenu(menuView);
        // The menu starts invisible and is shown only while open, so a closed menu neither draws
        // nor takes touches.
        slidingMenu.setVisibility(View.INVISIBLE);

        loadSlidingMenu();

        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                slidingMenu.setVisibility(View.VISIBLE);
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                slidingMenu.setVisibility(View.INVISIBLE);
                LogUtils.logInfo2("slidingmenu_layout", "-----------setOnClosedListener---------------");
            }
        });

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        if (!isGameRoom && !isFullScreen) {
        }


        RouletteRequset.getRouletteInfo(roomId);
        webLoader.setContext(getActivity());
        webLoader.setFragmentHost(navigator);
        if (isFullScreen) {
            loadPkInfo();
        }
        activityBannerView.setOnClickListener(this);
        requestConventionEvents();


        loadBackgroundFromUrl("http://item.example/2018pwstcbj.png");

    }
    /**
     * 按奖池的档位显示对应等级的活动图
     */
    private void showGiftLevel(List<Integer> myCoins, long pigCoin) {
        // The narrowing cast keeps only the low 32 bits, so a pigCoin above Integer.MAX_VALUE
        // wraps and lands in the wrong tier.
        int pCoin = (int) pigCoin;


        // Thresholds are read as ascending; with [100, 500, 1000, 5000] a pigCoin of 700 shows
        // picture 2 and 6000 shows picture 4, so actLevelPics needs five entries.
        if (myCoins.size() >= 1 && myCoins.get(0) > pCoin) {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setImageURI(actLevelPics.get(0));


        } else if (myCoins.size() >= 2 && myCoins.get(0) <= pCoin && myCoins.get(1) > pCoin) {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setImageURI(actLevelPics.get(1));


        } else if (myCoins.size() >= 3 && myCoins.get(1) <= pCoin && myCoins.get(2) > pCoin) {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setImageURI(actLevelPics.get(2));


        } else if (myCoins.size() >= 4 && myCoins.get(2) <= pCoin && myCoins.get(3) > pCoin) {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setImageURI(actLevelPics.get(3));


        } else if (pCoin >= myCoins.get(3)) {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setImageURI(actLevelPics.get(4));

        } else {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setImageURI(actLevelPics.get(0));

        }
    }
    private void bindClickListeners() {
        leftIcon.setOnClickListener(this);
        recordGameIcon.setOnClickListener(this);

    }
    private void launchActivityWithId(Class<?> cls, int id) {
        final Intent intent = new Intent(getBaseActivity(), cls);
        intent.putExtra("resId", id);
        // The target reads which screen to show from the "resId" extra; callers pass R.id.tag_*
        // ids.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void loadSlidingMenu() {
        LiveListRequest.refreshSlidingMenu(new LiveListRequest.CallBack() {

                    @Override
                    public void success(Object data) {
                        // A null result shows the "主播正在补妆，稍后再试" message. Failures and errors are
                        // ignored without any message.
                        if (null!=data){
                            ArrayList<SlidingGridBean> beans = (ArrayList<SlidingGridBean>) data;
                            LogUtils.logInfo2("LiveListRequest","===="+beans.get(0).getNickname());
                            slidingGridAdapter.updateBeans(beans);
                            slidingGridAdapter.notifyDataSetChanged();
                        }else {
                        showToast("主播正在补妆，稍后再试");
                        }

                    }

                    @Override
                    public void fail(Object data) {

                    }

                    @Override
                    public void error() {

                    }
                }
        );

    }
    private void buildSlidingMenuItems() {
        slidingMenuItems = new ArrayList<>();
        SlidingMenuAdapter.OnMenuItemClickListener onMenuItemClickListener = new SlidingMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.logInfo("pig_test", "Menu Click : " + position + "===" + LoginGuard.getInstance().isLoggedOut());
                // A logged-out user only gets the bind-phone dialog, and no menu action runs.
                if (LoginGuard.getInstance().isLoggedOut()) {
                    LoginGuard.getInstance().showBindPhoneDialog(getBaseActivity(), -1);
                    LogUtils.logInfo("pig_test", "Menu Click : 1");
                } else {
                    LogUtils.logInfo("pig_test", "Menu Click : 2");
                    if (slidingMenu.isMenuShowing()) {
                        slidingMenu.toggle();
                    }
                    // Positions follow the order items are added below: 0 充值, 1 修改昵称, 2 喇叭, 3 任务,
                    // 4 我的道具, 5 连麦. Reordering those adds changes which case runs.
                    switch (position) {
                        //充值
                        case 0:
                            openBalance();
                            break;
                        //    修改昵称
                        case 1:
                            launchActivityWithId(FragmentBindActivity.class, R.id.tag_modify_nickname);
                            break;
//                    喇叭
                        case 2:
                            bottomAnchor.setText(R.string.label_live_room_horn);
                            // While banned, the hint shows the ban message instead of the
                            // free-horn count.
                            if (isBanned) {
                                chatInput.setHint(R.string.ERROR_CODE_3116);
                            } else {
                                int hornCount = ConfigSpHelper.getInstance().getTaskTwentyThreeCount();
                                if (hornCount <= 0) {
                                    chatInput.setHint(R.string.hint_send_horn);
                                } else {
                                    chatInput.setHint("你还有" + hornCount + "个免费喇叭");
                                }
                            }
                            // inputMode 3 must be set before toggleInput so the input opens in
                            // horn mode.
                            inputMode = 3;
                            toggleInput();
                            break;
//                    任务
                        case 3:
                            launchActivityWithId(FragmentBindActivity.class, R.id.tag_task);

                            break;
//                    我的道具
                        case 4:
                            launchActivityWithId(FragmentBindActivity.class, R.id.tag_my_prop);

                            break;
                        case 5:
                            showWheatPopup();
                            break;

                        default:
                            break;
                    }

                }

            }
        };
        slidingMenuItems.add(new SlidingMenuBean(R.mipmap.ic_live_sliding_balance, "充值", false, onMenuItemClickListener));
        slidingMenuItems.add(new SlidingMenuBean(R.mipmap.ic_live_sliding_nickname, "修改昵称", false, onMenuItemClickListener));
        slidingMenuItems.add(new SlidingMenuBean(R.mipmap.ic_live_sliding_horn, "喇叭", false, onMenuItemClickListener));
        slidingMenuItems.add(new SlidingMenuBean(R.mipmap.ic_live_sliding_task, "任务", false, onMenuItemClickListener));
        slidingMenuItems.add(new SlidingMenuBean(R.mipmap.ic_live_sliding_prop, "我的道具", false, onMenuItemClickListener));
        slidingMenuItems.add(new SlidingMenuBean(R.mipmap.ic_live_sliding_link, "连麦", false, onMenuItemClickListener));


    }
    private void initViews(View view) {


        buildSlidingMenuItems();

        slidingMenuRecycler = (RecyclerView) view.findViewById(R.id.rv_sliding_menu);

        slidingGridView = (GridView) view.findViewById(R.id.gridview_live_silding);
        slidingMenuAdapter = new SlidingMenuAdapter(getBaseActivity(), slidingMenuItems);
        slidingMenuRecycler.setAdapter(slidingMenuAdapter);
        // The sliding menu is laid out three items per row.
        slidingMenuRecycler.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));

        slidingGridAdapter = new SlidingGridAdapter(getBaseActivity(), slidingGridBeans,uiHandler);
        slidingGridView.setAdapter(slidingGridAdapter);

        volumeSeekBar = (SeekBar) view.findViewById(R.id.pb_live_silding_voioce);
        cameraText = (TextView) view.findViewById(R.id.tv_silding_camera);
        flashlightView = (TextView) view.findViewById(R.id.tv_silding_lighting);
        managerText = (TextView) view.findViewById(R.id.tv_silding_manager);
        eggText = (TextView) view.findViewById(R.id.tv_silding_egg);
        text12 = (TextView) view.findViewById(R.id.tv_silding_12);
        notificationText = (TextView) view.findViewById(R.id.tv_silding_notification);
        ivMute = (ImageView) view.findViewById(R.id.iv_sliding_voice);
        actCenterImage = (ImageView) view.findViewById(R.id.iv_sliding_act_center);
        anchorLayout = (LinearLayout) view.findViewById(R.id.ll_sliding_anchor);
        audienceLayout = (LinearLayout) view.findViewById(R.id.ll_sliding_audience);
        bewitchText = (TextView) view.findViewById(R.id.tv_silding_bewitch);
        soccerText = (TextView) view.findViewById(R.id.tv_silding_soccer);
        mirrorText = (TextView) view.findViewById(R.id.tv_sliding_mirror);
        beautyView = (TextView) view.findViewById(R.id.tv_sliding_filter);


        // 活动中心
        actCenterImage.setOnClickListener(this);
        // 摄像头设置
        cameraText.setOnClickListener(this);
        // 闪光灯
        flashlightView.setOnClickListener(this);
        // 管理员
        managerText.setOnClickListener(this);
        // 彩蛋
        eggText.setOnClickListener(this);
        text12.setOnClickListener(this);
        // 通知
        notificationText.setText(buildNoticeTitle());
        notificationText.setOnClickListener(this);

        audioManager = (AudioManager) getBaseActivity().getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // 当前音量
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
                LogUtils.logInfo("LiveInFragment", "pb_live_silding_voioce progress : " + progress);
                // Only user drags write the system volume. Progress set from VolumeReceiver
                // arrives with fromUser false, so it is not written back.
                if (fromUser) {
                    // Flags 0 changes the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                    ivMute.setSelected(seekBar.getProgress() == 0);
                }
                volumeSeekBar.setEnabled(true);
                volumeSeekBar.setProgress(progress);

            }
        });

        bewitchText.setOnClickListener(this);
        soccerText.setOnClickListener(this);
        mirrorText.setOnClickListener(this);
        beautyView.setOnClickListener(this);
    }
    /**
     * Builds the notification title with the count suffix styled apart from the fixed text.
     */
    private SpannableString buildNoticeTitle() {
        String notice = "直播间通知";

        if (noticeCount > 0) {
            notice = "直播间通知(" + noticeCount + ")";
        }
        SpannableString ss = new SpannableString(notice);
        // The first span always covers the fixed title "直播间通知" (5 chars). The second covers the
        // "(n)" suffix. With noticeCount 5 the text is "直播间通知(5)", so the spans are 0–5 and 5–8.
        // With noticeCount 0 or less, the second span is empty (5–5).
        ss.setSpan(new TextAppearanceSpan(getContext(), R.style.font_sliding_notification), 0, "直播间通知".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getContext(), R.style.font_prestige_label), "直播间通知".length(), notice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;

    }
    private void refreshUserInfo() {
        UserInfoRequest.requestUserInfo(UserSession.uid, new UserInfoRequest.CallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    // Null data is ignored; the stored user info is only replaced by a non-null
                    // result.
                    LocalDataStore.getInstance().saveUserInfo((UserInfo) data);

                    // Runs only when identity is "2", after the fresh user info is saved, so
                    // listeners of the event see the new data.
                    if ("2".equals(UserSession.identity)) {
                          ClientHolder.getClient().post(new LiveEvent(LiveEvent.ROLE_CHANGED));
                    }
                }
            }

            @Override
            public void neterror(int code, String desc) {
                LogUtils.logInfo(TAG, "neterror");
            }

            @Override
            public void error(int code) {
                LogUtils.logInfo(TAG, "error");
            }
        });
    }
    /**
     * Shows the plain enter banner for one message: badges, nickname, level icon and slide-in
     * animation. Afterwards it advances enterMessageQueue.
     */
    private void showEnterBanner(LiveMsg liveMsg) {
        // While the soft keyboard is open this returns without touching the views or the queue.
        if (KeyboardUtils.isKeyboardHidden(getBaseActivity())) {
            UserInfo userInfo = liveMsg.getUserInfo();
            LogUtils.logInfo("LiveInFragment", "LiveInFragment initInRoomMsg  :  " + userInfo.toString());
            int userLevel = Integer.valueOf(userInfo.getUserLevel());

            badgeLayout.setVisibility(View.GONE);

            int defaultTextColor = Color.parseColor("#72c0ec");
            badgeLayout.removeAllViews();

            //            判断是否包含vip图标
            if (!userInfo.getVipInfo().getVipIcon().equals("0")) {
                badgeLayout.setVisibility(View.VISIBLE);
                // The id must parse as an integer; a non-numeric value throws
                // NumberFormatException. Re-formatting it turns "07" into "7" before the lookup.
                int vipIcon = Integer.valueOf(userInfo.getVipInfo().getVipIcon());
                String vipIconUrl = BadgesManager.getInstance().getIcon("" + vipIcon);
                if (!StringUtils.isEmpty(vipIconUrl)) {
                    ImageView vipIconImg = createBadgeImageView();
                    // A null view ends the whole method, so the banner is not made visible for
                    // this message.
                    if (null == vipIconImg){
                        return;
                    }
                    Picasso.with(getBaseActivity()).load(vipIconUrl).into(vipIconImg);
                    badgeLayout.addView(vipIconImg);

                }
            }


            if (null != userInfo.getBadges() && userInfo.getBadges().size() != 0) {
                badgeLayout.setVisibility(View.VISIBLE);
                for (int badgeId : userInfo.getBadges()) {
                    String badgeUrl = BadgesManager.getInstance().getIcon("" + badgeId);

                    if (!StringUtils.isEmpty(badgeUrl)) {
                        ImageView badgeImg = createBadgeImageView();
                        if (null == badgeImg){
                            return;
                        }
                        Picasso.with(getBaseActivity())
                                .load(badgeUrl)
                                .into(badgeImg);
                        badgeLayout.addView(badgeImg);
                    }
                }
            }

            enterTagText.setTextColor(defaultTextColor);
            enterNameText.setText(userInfo.getNickname());
            levelImage.setBackgroundResource(LevelIcons.getInstance().getUserLevelIcon(userLevel));
            final AnimationDrawable levelAnim = (AnimationDrawable) levelImage.getDrawable();
            if (levelAnim != null) {
                // Posted so the frame animation starts on a later pass, once the view is attached
                // and laid out.
                levelImage.post(new Runnable() {
                    @Override
                    public void run() {
                        levelAnim.start();
                    }
                });
            }


            // The banner background must be an AnimationDrawable or this cast throws. It is
            // started only after the slide-in finishes.
            final AnimationDrawable background = (AnimationDrawable) enterBannerLayout.getBackground();
            enterBannerLayout.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    background.start();
                    enterBannerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterBannerLayout.setVisibility(View.GONE);
                            if (enterMessageQueue.size() != 0) {
                                enterMessageQueue.remove(0);
                            }

                            if (enterMessageQueue.size() != 0) {
                                showEnterBanner(enterMessageQueue.get(0));
                            }
                        }
                    }, 1600 + 1800);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            enterText.setTextColor(defaultTextColor);
            enterText.setText("进入直播间");

            // The layout animation is set before the view becomes visible, so it runs when the
            // children are laid out on show.
            enterBannerLayout.setLayoutAnimation(createEnterAnimationController());
            // The 600 ms transition matches the slide-in duration and animates badge views being
            // added or hidden.
            LayoutTransition l = new LayoutTransition();
            l.setDuration(600);
            enterBannerLayout.setLayoutTransition(l);
            enterBannerLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns null if the view cannot be created, and callers stop on null.
     */
    private ImageView createBadgeImageView() {
        ImageView rtnBadgeImg = null;
        try{
            rtnBadgeImg = new ImageView(getBaseActivity());
            rtnBadgeImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }catch (Exception e){
        }

        return rtnBadgeImg;
    }
    /**
     * Shows the guard-style enter banner with the guard badge and a nickname tinted by the join
     * effect. It advances the same queue as showEnterBanner.
     */
    private void showEnterBadgeBanner(LiveMsg liveMsg) {
        UserInfo userInfo = liveMsg.getUserInfo();
        LogUtils.logInfo("LiveInFragment", "LiveInFragment initInRoomMsg  :  " + userInfo.toString());
        Integer.valueOf(userInfo.getUserLevel()).intValue();

        LiveMsg.VipOrGuardInfo guardInfo = liveMsg.getGuardInfo();

        int nicknameColor = Color.WHITE;
        // getJoinEffects() is a color string in Color.parseColor form, such as "#ff8800". An empty
        // value keeps the nickname white, and a malformed one throws.
        if (!StringUtils.isEmpty(guardInfo.getJoinEffects())) {
            nicknameColor = Color.parseColor(guardInfo.getJoinEffects());
        }

        // The guard icon must be numeric or this throws NumberFormatException.
        int badgeId = Integer.valueOf(guardInfo.getIcon());
        LogUtils.logInfo("LiveInFragment", "LiveInFragment badgeId  :  " + badgeId);

        String badge = BadgesManager.getInstance().getIcon("" + badgeId);

        LogUtils.logInfo("LiveInFragment", "LiveInFragment badge  :  " + badge);

        Picasso.with(getContext())
                .load(badge)
                .into(badgeIcon2);

        // Both badge animations need AnimationDrawable drawables. The first starts at once, while
        // the second starts only after the slide-in ends.
        final AnimationDrawable background1 = (AnimationDrawable) badgeAnimImage1.getDrawable();
        if (background1 != null) {
            badgeAnimImage1.post(new Runnable() {
                @Override
                public void run() {
                    background1.start();
                }
            });
        }


        final AnimationDrawable background2 = (AnimationDrawable) badgeAnimImage2.getDrawable();
        enterBannerLayout2.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                background2.start();
                enterBannerLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterBannerLayout2.setVisibility(View.GONE);
                        if (enterMessageQueue.size() != 0) {
                            enterMessageQueue.remove(0);
                        }

                        if (enterMessageQueue.size() != 0) {
                            // The next queued entry always goes to the plain banner, whichever
                            // banner just finished.
                            showEnterBanner(enterMessageQueue.get(0));
                        }
                    }
                }, 1600 + 1800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        enterNicknameText.setText(userInfo.getNickname());
        enterNicknameText.setTextColor(nicknameColor);

        enterText2.setText("进入直播间");

        enterBannerLayout2.setLayoutAnimation(createEnterAnimationController());
        LayoutTransition l = new LayoutTransition();
        l.setDuration(600);
        enterBannerLayout2.setLayoutTransition(l);
        enterBannerLayout2.setVisibility(View.VISIBLE);
    }
    /**
     * Builds the slide-in used by both enter banners: a fade plus a drop from above.
     */
    private LayoutAnimationController createEnterAnimationController() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        // Each child slides down from one of its own heights above to its resting place. The fade
        // completes in the first 50 ms of the 600 ms slide.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(600);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.0f);
        return controller;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // callbacks is set only when the host implements LiveStartFragment.LiveActionListener; otherwise it
        // stays null.
        SoftKeyboardHelper.attach(getActivity(), this);
        if (context instanceof LiveStartFragment.LiveActionListener) {
            callbacks = ((LiveStartFragment.LiveActionListener) context);
        }
    }
    /**
     * Updates the online counts and the ranked user list, capped at 30, with an overflow count in
     * the footer.
     */
    private void refreshAnchorList() {
        onlineCountText.setText(StringUtils.formatCount(onlineCount + "") + "人");
        act1UserCountText.setText(onlineCount +" 在线");


        Collections.sort(roomUsers, new RoomUserComparator());

        // At most 30 users are kept, after sorting, so the highest sort values win.
        if (roomUsers.size() > 30) {
            roomUsers = roomUsers.subList(0, 30);
        }

        for (int i = 0; i < roomUsers.size(); i++) {
            if (roomUsers.get(i).getUid().equals(roomId)) {
                roomUsers.remove(i);
            }
        }

        if (null != anchorAdapter.getFooterView()) {
            // Overflow shown in the footer is the online count beyond 30. With onlineCount 45 it
            // is 15 and the footer shows. With 30 or fewer it is 0 or negative and the footer is
            // hidden.
            int queueUsers = onlineCount - 30;
            ((TextView) anchorAdapter.getFooterView()).setText(
                    StringUtils.formatOverflowCount(queueUsers + ""));
            if (queueUsers > 0) {
                anchorAdapter.getFooterView().setVisibility(View.VISIBLE);
            } else {
                anchorAdapter.getFooterView().setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the list's space in the layout while the hint is
            // hidden.
            if (anchorHintText.getVisibility() == View.VISIBLE) {
                anchorRecycler.setVisibility(View.VISIBLE);
            } else {
                anchorRecycler.setVisibility(View.INVISIBLE);
            }
        }

        anchorAdapter.setUsers(roomUsers);
    }
    static class RoomUserComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserInfo user1 = (UserInfo) o1;
            UserInfo user2 = (UserInfo) o2;
            // Descending by getSort(), so larger sort values come first.
            return user2.getSort() - user1.getSort();
        }
    }
    /**
     * Sorts guard users for the audience list, then hides every open panel.
     */
    private void refreshAudienceList() {
        Collections.sort(guardUsers, new InRoomComparator());

        if (guardUsers.size() > 30) {
            guardUsers.subList(0, 10);
        }

        audienceAdapter.setUsers(guardUsers);
        hideAllPanels();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_in;
    }
    /**
     * Needs currentUser to be set. The anchor's uid becomes roomId, which later identifies the
     * anchor in PK results and exit events.
     */
    private void bindUserInfo() {
        LocalDataStore.getInstance().saveShareAnchorName(currentUser.getNickname());
        roomId = currentUser.getUid();
        if (TextUtils.isEmpty(currentUser.getHeadimage())) {
            Picasso.with(getActivity())
                    .load(R.drawable.ic_menu_default)
                    .into(avatarImage);
        } else {
            Picasso.with(getActivity())
                    .load(currentUser.getHeadimage())
                    .placeholder(R.drawable.ic_menu_default)
                    .into(avatarImage);
        }
        nicknameText.setText(currentUser.getNickname());
        anchorLevelIcon.setImageResource(LevelIcons.getInstance()
                .getAnchorLevelIcon(TextUtils.isEmpty(currentUser.getAnchorLevel()) ? 1 : Integer.parseInt(currentUser.getAnchorLevel())));
        if (TextUtils.isEmpty(currentUser.getCreditTotal())) {
            setRoomId(0L);
        } else {
            // BigDecimal first expands exponent forms, so "1.5E3" becomes "1500". The value must
            // still be a whole number for Long.parseLong.
            setRoomId(Long.parseLong(new BigDecimal(currentUser.getCreditTotal()).toPlainString()));
        }
        creditText.setText(buildSupportText(creditTotal));
        if (TextUtils.isEmpty(currentUser.getRq())) {
            rqValue = 0;
        } else {
            rqValue = Long.parseLong(new BigDecimal(currentUser.getRq()).toPlainString());
        }
        rqText.setText(buildPopularityText(rqValue));

        if (currentUser.isVerified()) {
            verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            verifiedIcon.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.phone = null;
        giftPig = null;
        releaseResources2();
    }
    /**
     * pkResultIcon shows this room's outcome and ivPkEnd2 shows the opponent's. A win of 1 means
     * the initiator won and -1 means it lost. Any other value leaves both icons visible with their
     * previous images. Both drawables must be AnimationDrawable for the casts to work.
     */
    public void showPkResult(PKResult result) {
        pkResultIcon.setVisibility(View.VISIBLE);
        ivPkEnd2.setVisibility(View.VISIBLE);

        LogUtils.logInfo2("pk___", result.getFromanchoruid() + "---" + roomId + "----" + result.getToanchoruid());
        // The initiator uid is trimmed before comparing, because roomId is compared as an exact
        // string.
        if (result.getFromanchoruid().toString().trim().equals(roomId)) {
            LogUtils.logInfo2("pk___", "发起方是此房间");
            if (result.getWin() == 1) {
                pkResultIcon.setImageResource(R.drawable.layout_anim_win_pk);
                ((AnimationDrawable) pkResultIcon.getDrawable()).start();
                ivPkEnd2.setImageResource(R.drawable.layout_anim_lose_pk);
                ((AnimationDrawable) ivPkEnd2.getDrawable()).start();
            } else if (result.getWin() == -1) {
                pkResultIcon.setImageResource(R.drawable.layout_anim_lose_pk);
                ((AnimationDrawable) pkResultIcon.getDrawable()).start();
                ivPkEnd2.setImageResource(R.drawable.layout_anim_win_pk);
                ((AnimationDrawable) ivPkEnd2.getDrawable()).start();
            }
        } else {
            LogUtils.logInfo2("pk___", "发起方不是房间" + result.getWin());
            if (result.getWin() == 1) {
                LogUtils.logInfo2("pk___", "发起方不是房间11111111111" + result.getWin());
                pkResultIcon.setImageResource(R.drawable.layout_anim_lose_pk);
                ((AnimationDrawable) pkResultIcon.getDrawable()).start();
                ivPkEnd2.setImageResource(R.drawable.layout_anim_win_pk);
                ((AnimationDrawable) ivPkEnd2.getDrawable()).start();
            } else if (result.getWin() == -1) {
                LogUtils.logInfo2("pk___", "发起方不是房间-1-1-1--1" + result.getWin());
                pkResultIcon.setImageResource(R.drawable.layout_anim_win_pk);
                ((AnimationDrawable) pkResultIcon.getDrawable()).start();
                ivPkEnd2.setImageResource(R.drawable.layout_anim_lose_pk);
                ((AnimationDrawable) ivPkEnd2.getDrawable()).start();
            }
        }
    }
    /**
     * 主播离开则跳转到直播结束页，否则从列表中去掉该用户
     */
    private void onUserExit(UserInfo user) {
        // Only the anchor leaving ends the live view, and never when the event is the local user's
        // own exit.
        if (!user.getUid().equals(UserSession.uid) && user.getUid().equals(roomId)) {
            ClientHolder.getClient().post(new LivePlaceholder());
            Intent intent = new Intent(getActivity(), LiveFinishActivity.class);
            intent.putExtra("userInfo", user);
            intent.putExtra("creditTotal", LiveRequest.creditTotal);
            intent.putExtra("roomlikes", LiveRequest.roomlikes);
            intent.putExtra("timeslong", LiveRequest.timeslong);
            intent.putExtra("persontimes", LiveRequest.persontimes);
            intent.putExtra("isFollow", followed);
            startActivity(intent);
            // Playback is reset before finishing, and only when hosted by LiveWatchActivity.
            if (getActivity() instanceof LiveWatchActivity)
                ((LiveWatchActivity) getActivity()).resetPlayback();
            getActivity().finish();
        } else {
            boolean isContain = false;
            int position = 0;
            // A list entry with a null uid is treated as "", so it never matches a real uid. Only
            // the first match is removed, and onlineCount drops only when a match was found.
            for (int i = 0; i < roomUsers.size(); i++) {
                String uid = roomUsers.get(i).getUid() == null ? "" : roomUsers.get(i).getUid();
                if (uid.equals(user.getUid())) {
                    position = i;
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                roomUsers.remove(position);
                onlineCount--;
            }
            // Guard entries stay in the list and are only marked inRoom 0, so InRoomComparator
            // sorts them below users who are present.
            for (int i = 0; i < guardUsers.size(); i++) {
                String uid = guardUsers.get(i).getUid() == null ? "" : guardUsers.get(i).getUid();
                if (uid.equals(user.getUid())) {
                    guardUsers.get(i).setInRoom(0);
                    break;
                }
            }
            refreshAnchorList();
            if (AppConfig.audienceListEnabled) {
                refreshAudienceList();
            }
        }
    }
    /**
     * 用户不在列表中时加入列表
     */
    private void addOnlineUser(UserInfo user) {
        boolean isFind = false;
        for (int i = 0; i < roomUsers.size(); i++) {
            String uid = roomUsers.get(i).getUid() == null ? "" : roomUsers.get(i).getUid();
            if (uid.equals(user.getUid())) {
                isFind = true;
                break;
            }
        }
        // A non-numeric uid leaves v at 0, so that user counts as a visitor and is appended.
        int v = 0;
        if (StringUtils.isNumeric(user.getUid())) {
            v = Integer.parseInt(user.getUid());
        }
        //判断列表中是否存在此用户，当用户不在列表汇总时进行添加
        //用户的uid大于900000000的是访客，一般情况<900000000的是普通注册用户，应该显示在上面
        if (!isFind) {
            // Registered users (uid between 1 and 899999999) are prepended, and visitors go to the
            // end.
            if (v < 900000000 && v != 0) {
                //如果不是游客，则放在一起
                roomUsers.add(0, user);
            } else {
                //是游客的时候放在一边
                roomUsers.add(user);
            }
            onlineCount++;
            refreshAnchorList();
        }
        //每二十个用户就刷新一次用户列表
        if (onlineCount % 20 == 0) {
            LogUtils.logInfo("pig_test", "每二十个用户刷新一次用户列表!");
            LiveRequest.getAllRoomUsers(roomId);
        }
    }
    //把用户列表汇总到守护用户列表中
    private void addRoomUser(UserInfo user) {
        boolean isFind = false;
        for (int i = 0; i < guardUsers.size(); i++) {
            String uid = guardUsers.get(i).getUid() == null ? "" : guardUsers.get(i).getUid();
            if (uid.equals(user.getUid())) {
                isFind = true;
                if (guardUsers.get(i).getInRoom() != 1) {
                    guardUsers.remove(guardUsers.get(i));
                    user.setInRoom(1);
                    guardUsers.add(user);
                    refreshAudienceList();
                }
                break;
            }
        }
        if (!isFind) {
            guardUsers.add(0, user);
            refreshAudienceList();
        }
    }
    private void clearState() {
    }
    @Override
    public void onClick(View v) {
        // Every click except tvPrestige needs a session token; without one the login screen opens
        // and nothing else runs. ll_live_in_support_rq shares tvPrestige's branch but is still
        // gated here.
        if (StringUtils.isEmpty(UserSession.token) && v.getId() != R.id.tvPrestige){
            LoginGuard.getInstance().openLoginActivityFromContext(getActivity(),-1);
            return;
        }
        switch (v.getId()) {
            case 719001:
                Intent guardIntent = new Intent(getActivity(), Good4GuardActivity.class);
                Bundle guardBundle = new Bundle();
                guardBundle.putParcelable("userInfo", currentUser);
                guardBundle.putString("title", "贵族守护");
                guardIntent.putExtras(guardBundle);
                getActivity().startActivity(guardIntent);
                break;
            case R.id.infoArea:
                // In full screen the card target is replaced by the current session user, and that
                // replacement stays in currentUser.
                if(isFullScreen){
                    currentUser = new UserInfo();
                    currentUser.setUid(UserSession.uid);
                    currentUser.setNickname(UserSession.nickname);
                }
                // While the guard flag is set, the PK dialog is shown instead of a user card.
                if (isGuardShowing) {
                    showPkDialog();
                } else {
                    showUserCard(currentUser);
                }
                break;

            case R.id.iv_live_in_guard_empty:
                com.callavo.pigtv.common.download.DialogManager.getInstance().showGuardList(getActivity(),currentUser, new GuardListView.GuardClickListener() {
                    @Override
                    public void onAction(GuardListView.GuardClickType action) {
                        if (action == GuardListView.GuardClickType.TYPE_DISMISS){
                            touchLayout.setVisibility(View.VISIBLE);
                        }else if (action == GuardListView.GuardClickType.TYPE_SHOW){
                            touchLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
            case R.id.iv_four_text_activity:
                LogUtils.logInfo("ftUrl","fturl=="+actUrl);
                // Opens the activity page only for a non-null, non-empty actUrl. Otherwise the
                // click does nothing.
                if (actUrl != null && !actUrl.equals("")){
                    Intent actIntent = new Intent(getActivity() , HuoDongWebViewActivity.class);
                    Bundle actBundle = new Bundle();
                    actBundle.putString("url",actUrl);
                    actIntent.putExtras(actBundle);
                    getActivity().startActivity(actIntent);
                    getActivity().overridePendingTransition(R.anim.fragment_silde_up_in,R.anim.fragment_silde_down_out);

                }
                break;
            case R.id.ivVideo:
                showUserCard(currentUser);
                break;
            case R.id.btnFollow:
                followAnchor(roomId);
                break;
            case R.id.ivChat:
                toggleInput();
                break;
            case R.id.iv_guide_pig:
                if (!LoginGuard.getInstance().isLoggedOut()){
                    // Only for logged-in users. The pig gift is made the selected gift before
                    // sendGift reads it, and the button is disabled so it fires once.
                    selectedGift = GiftManager.getInstance().createPigGift();
                    sendGift(roomId);
                    giftPig.setClickable(false);

                    ConfigSpHelper.getInstance().setTaskOneStateWithSuffix(false);

                }
                break;
            case R.id.ivPriMsg:
                Bundle bundle = new Bundle();
                bundle.putBoolean("openInLivingRoom", true);
                Intent intent = new Intent(getBaseActivity(), MsgActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btnShare:
                onShareClick(v);
                break;
            case R.id.btnFullScreen:
                if(countDownListener!=null){
                    // Only modes 1 and 2 swap. Any other value, or a null countDownListener,
                    // leaves the button unchanged.
                    if (fullScreenMode == 1) {
                        LogUtils.logInfo("btnFullScreen","===11====");
                        countDownListener.onCountdown(2);
                        fullScreenBtn.setImageResource(R.mipmap.ic_live_full);
                        fullScreenMode = 2;
                    } else if (fullScreenMode == 2) {
                        LogUtils.logInfo("btnFullScreen","====222===");
                        countDownListener.onCountdown(1);
                        fullScreenMode = 1;
                        fullScreenBtn.setImageResource(R.mipmap.ic_live_notfull);
                    }
                }

                break;
            case R.id.btnInteract:
                //点击互动后消除小红点
                LogUtils.logInfo("20170908","btnInteract互动");

                showInteractMenu();
                // The new-item marker is hidden after the menu is requested.
                ivInteractNew.setVisibility(View.GONE);
                break;
            case R.id.iv_live_more:
                LogUtils.logInfo("LiveInFragment","onClick iv_live_more : " + slidingMenu.isMenuShowing());

                showGameListPopup(2);

                break;
            case R.id.ivBarrage://弹幕开关
                toggleBarrage();
                break;
            case R.id.iv_live_admin://管理员
                LogUtils.logInfo("20170908","iv_live_admin管理元");
                showOnlineUsers();
                break;
            case R.id.iv_live_setting://设置
                LogUtils.logInfo("20170908","iv_live_setting设置");

                showBeautySettingPopup();
                break;
            case R.id.ll_live_in_support_rq:
            case R.id.tvPrestige:
                openSupportRank();
                break;
            case R.id.btnSend:
                sendMessage();
                break;
            case R.id.tvChatSwitch:
                showDropdown(v);
                break;
            case R.id.tv_easy_heart:
            case R.id.tv_easy_nice:
            case R.id.tv_easy_meme:
            case R.id.tv_easy_xiong:
            case R.id.tv_easy_v587:
            case R.id.tv_easy_yue:
            case R.id.tv_easy_meng:
            case R.id.tv_easy_6666:
            case R.id.tv_easy_pa:
                final TextView tv =  (TextView) v;
                // The flag is cleared before sending, so further quick replies show the too-fast
                // message until canSendChat is set true again.
                if(canSendChat){
                    canSendChat = false;
                    sendQuickMessage(tv.getText().toString());
                    messageView.setText(tv.getText().toString());
                }else{
                    showToast("亲,你发送的频率过快,请稍后");
                }
                break;
            case R.id.tv_reply_keyBroad:
                int bottomLayoutStatus = bottomLayout.getVisibility();
                int chatListStatus = chatRecyclerView.getVisibility();
                // Opens only when both the bottom layout and the chat list are GONE. If either is
                // visible or INVISIBLE, both are closed.
                if (bottomLayoutStatus == View.GONE && chatListStatus == View.GONE) {
                    //弹出键盘和列表
                    KeyboardUtils.showKeyboard(getActivity());
                    keyboardShown = true;
                    // The keyboard is requested first. The follow-up is left to uiHandler message
                    // 0 after 50 ms instead of running right away.
                    uiHandler.sendEmptyMessageDelayed(0, 50);
                } else {
                    //收起键盘和列表
                    KeyboardUtils.hideKeyboard(chatInput,getActivity());
                    bottomLayout.setVisibility(View.GONE);
                    chatRecyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_reply_latest:
                if(canSendChat){
                    canSendChat = false;
                    sendQuickMessage(messageView.getText().toString());
                    messageView.setText(messageView.getText().toString());
                }else {
                    showToast("亲,你发送的频率过快,请稍后");
                }
                break;
            case R.id.iv_pk:
                StartPKDialog pkDialog = new StartPKDialog.Builder(getBaseActivity())
                        .build();
                Window window = pkDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                pkDialog.show();
                // The PK icon is hidden once the dialog is shown.
                ivPkIcon.setVisibility(View.GONE);
                break;
            case R.id.ll_cornucopia:
                new CornucopiaDialog.CornucopiaDialogBuilder(getBaseActivity(),FourthActivityBean.CUR_AMNAME).create().show();
                break;
            case R.id.iv_golden_dragon:
            case R.id.iv_ice_dragon:
                LogUtils.logInfo("showDragon", actUrl);
                if (!StringUtils.isEmpty(actUrl)) {
                    // Adds uid and rid with '&' when actUrl already has a query string, '?'
                    // otherwise. The result is stored back in actUrl.
                    if (actUrl.contains("?")) {
                        actUrl += "&uid=" + roomId + "&rid=" + roomId;
                    } else {
                        actUrl += "?uid=" + roomId + "&rid=" + roomId;
                    }

                    Intent actIntent = new Intent(getBaseActivity(), HuoDongWebViewActivity.class);
                    Bundle actBundle = new Bundle();
                    actBundle.putString("url", actUrl);
                    actIntent.putExtras(actBundle);
                    getBaseActivity().startActivity(actIntent);
                    getBaseActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);

                }
                break;
            case R.id.icon_convention_event:
                showConventionEventPopup();
                break;
            case R.id.icon_moving_wheel:
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin is in pixels, 220 px below the parent's top.
                params.setMargins(0, 220, 0, 0);

                // movingWheelUrl wins over cachedUserUrl. With neither, the overlay is hidden.
                if (movingWheelUrl != null) {
                    floatWebView.setVisibility(View.VISIBLE);
                    floatWebView.setLayoutParams(params);
                    webLoader.loadPage(floatWebView, movingWheelUrl, roomId);
                } else if (cachedUserUrl != null) {
                    floatWebView.setVisibility(View.VISIBLE);
                    floatWebView.setLayoutParams(params);
                    webLoader.loadPage(floatWebView, cachedUserUrl, roomId);
                } else {
                    floatWebView.setVisibility(View.GONE);
                }

            }

                break;
            case R.id.icon_record_game:
            {
                // The layout params are not reset here, so the overlay keeps whatever size and
                // margin the last opener set.
                if (recordGameUrl != null) {
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, recordGameUrl, roomId);
                }else if ( cachedListUrl != null){
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, cachedListUrl, roomId);
                }else{
                    floatWebView.setVisibility(View.GONE);
                }
            }
                break;
            case R.id.tv_silding_12:
                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }
                if (getBaseActivity() instanceof LiveWatchActivity){
                    ((LiveWatchActivity)getBaseActivity()).more(null);
                }

                Intent mintent = new Intent(getBaseActivity() , FragmentBindActivity.class);
                mintent.putExtra("resId",R.id.tag_game_center);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mintent);
                break;
            case R.id.tv_silding_camera:
                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }
                if (callbacks != null){
                    callbacks.switchCamera();
                }
                //更新UI
                if (getActivity() instanceof  LiveRoomActivity) {
                    // The facing is read after switchCamera() is called, and the toast reports
                    // that value.
                    int mCameraFacing = ((LiveRoomActivity) getActivity()).getCameraFacing();
                    if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        showToast("开启前置摄像头");
                    } else {
                        showToast("开启后置摄像头");
                    }
                }

                break;
            case R.id.tv_sliding_filter:
                LogUtils.logInfo("LiveInFragment", "iv_live_filter onClick");
                if (callbacks != null) {
                    callbacks.toggleFilter();
                }

                //更新UI
                if (getActivity() instanceof LiveRoomActivity) {
                    // The beauty view's selected state is the inverse of isAudioEnabled().
                    if (((LiveRoomActivity) getActivity()).isAudioEnabled()) {
                        showToast("美颜开启");
                        beautyView.setSelected(false);
                    } else {
                        showToast("美颜关闭");
                        beautyView.setSelected(true);
                    }
                }

                break;
            case R.id.tv_sliding_mirror:
                if (callbacks != null) {
                    callbacks.onLiveStopped();
                    showToast("镜面切换成功!");
                }
                break;
            case R.id.tv_silding_lighting:
                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }
                if (callbacks != null){
                    callbacks.onLiveStarted();
                }

                //更新UI
                if (getActivity() instanceof  LiveRoomActivity) {
                    // The flashlight view's selected state mirrors isFlashOn() after the callback.
                    if (((LiveRoomActivity) getActivity()).isFlashOn()) {
                        showToast("开启闪光灯");
                        flashlightView.setSelected(true);
                    } else {
                        showToast("关闭闪光灯");
                        flashlightView.setSelected(false);
                    }
                }
                break;
            case R.id.tv_silding_manager:
                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }

                showOnlineUsers();
                break;
            case R.id.tv_silding_egg:
                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }

                //弹出金蛋窗口
                if (goldenEggDialog != null && goldenEggDialog.isShowing()){
                    goldenEggDialog.dismiss();
                }

                // The dialog is built once and reused. Its room id comes from currentUser at first
                // creation only, so currentUser must be non-null then.
                if (goldenEggDialog == null){
                    GoldenEggView view = new GoldenEggView(getBaseActivity());
                    goldenEggDialog = new CenterDialog.Builder(getBaseActivity())
                            .setContent(view)
                            .build();
                    view.setDialog(goldenEggDialog);
                    view.setRoomId(currentUser.getUid());
                }
                goldenEggDialog.show();
                break;

            case R.id.tv_silding_notification:

                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }


                // The counter is cleared before the title is rebuilt, so the label reflects zero
                // unread notices.
                noticeCount = 0;
                notificationText.setText(buildNoticeTitle());
                //进入公告界面
                Intent noticeIntent = new Intent(getBaseActivity() , FragmentBindActivity.class);
                noticeIntent.putExtra("resId",R.id.tag_studio_notice);
                noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(noticeIntent);
                break;
            //魔力转盘
            case R.id.tv_silding_bewitch:

                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }
                LogUtils.logInfo("tv_silding_bewitch","list="+listUrl+"wheel="+cachedListUrl+"bool="+boolState+"anchorUrl"+anchorUrl);
                // listUrl must be non-empty to be used, while anchorUrl only needs to be non-null.
                if(listUrl!=null&&listUrl.length()!=0){
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, listUrl, roomId);
                }else if(anchorUrl!=null){
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, anchorUrl, roomId);
                }else{
                    floatWebView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_silding_soccer:

                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }
                // Full width and height, pushed 400 px down from the top.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 400, 0, 0);
                floatWebView.setVisibility(View.VISIBLE);
                floatWebView.setLayoutParams(params);
                webLoader.loadPage(floatWebView, "http://www.livestream.example/activity/football/index.html", roomId);
                break;
            case R.id.iv_sliding_act_center:
                if (slidingMenu.isMenuShowing()){
                    slidingMenu.toggle();
                }
                //进入活动中心界面
                Intent actCenterIntent = new Intent(getBaseActivity() , FragmentBindActivity.class);
                actCenterIntent.putExtra("resId",R.id.tag_live_act_center);
                actCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(actCenterIntent);

                break;

            case R.id.iv_pk_room_lock://房间锁定标识
                showPkDialog();
                break;

            case R.id.ll_act1_title:
                toggleQueuePopup();
                break;
            case R.id.iv_act1_follow:
                String id = roomId;
                // Falls back to the room id unless anchorInfo has a positive uid.
                if (anchorInfo != null && anchorInfo.getUid() > 0) {
                    id = anchorInfo.getUid() + "";
                }
                followAnchor(id);
                break;
            case R.id.tv_act1_anchor://主播
                // Needs anchorInfo to be non-null. The nickname and head image are each written to
                // both setter pairs.
                UserInfo anchorInfoUserInfo = new UserInfo();
                anchorInfoUserInfo.setNickName(anchorInfo.getNickname());
                anchorInfoUserInfo.setNickname(anchorInfo.getNickname());
                anchorInfoUserInfo.setUid(anchorInfo.getUid() + "");
                anchorInfoUserInfo.setLivimage(anchorInfo.getHeadimg());
                anchorInfoUserInfo.setHeadimage(anchorInfo.getHeadimg());
                showUserCard(anchorInfoUserInfo);
                break;

            case R.id.iv_pk_logo:
                Intent pkIntent = new Intent(getBaseActivity(), HuoDongWebViewActivity.class);
                Bundle pkBundle = new Bundle();
                pkBundle.putString("url", "http://www.livestream.example/activity/pkGame/index.html");
                pkIntent.putExtras(pkBundle);
                startActivity(pkIntent);
                getBaseActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
                break;
            case R.id.tv_pk_nickname_right:
                UserInfo pkuserInfo = new UserInfo();
                pkuserInfo.setNickName(pkRightNickname);
                pkuserInfo.setNickname(pkRightNickname);
                pkuserInfo.setUid(anchorUid);
                showUserCard(pkuserInfo);
                break;
            case R.id.iv_pk_follow_right:
                followAnchor(anchorUid);
                break;
            case R.id.iv_pk_mute:
                if (null != countDownListener) {
                    // The callback gets the new muted state before the flag flips. The icon then
                    // follows the flipped flag.
                    countDownListener.onPkStatusChanged(!isRightMuted);
                    isRightMuted = !isRightMuted;
                    if (!isRightMuted) {
                        ivMuteRight.setImageResource(R.mipmap.ic_unmute_pk_right);
                    } else {
                        ivMuteRight.setImageResource(R.mipmap.ic_mute_pk_right);
                    }
                }
                break;
            case R.id.btnOK:
                String msg = customEditText.getText().toString();
                LogUtils.logInfo("pig_cus_num","btn ok click : " + msg);
                // Custom counts apply only in mode 1. Empty input counts as 1.
                if (cusCountMode == 1){
                    try {
                        if (StringUtils.isEmpty(msg)){
                            msg = "1";
                        }

                        // This runs before the parse. If the text is not a valid int, the input is
                        // already toggled and the catch then hides the custom input row.
                        toggleGiftInput(1);
                        giftDialogStatus.setCusCount(Integer.valueOf(msg));

                        showUserCard(currentUser);
                    }catch (Exception e){
                        customInputLayout.setVisibility(View.GONE);
                        if (AppConfig.DEBUG){
                            e.printStackTrace();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }
    private void showGameListPopup(int flag) {
        // A null or empty entry list shows a toast and no popup.
        if (gameEntries == null || gameEntries.size() < 1) {
            showToast("没有游戏啦>.<");
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_game_live_rv, null);
        gamePopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView rvContent = (RecyclerView) contentView.findViewById(R.id.rv_content);
        QuickEntryAdapter entryAdapter = new QuickEntryAdapter(getBaseActivity(), gameEntries);
        entryAdapter.setListener(new QuickEntryAdapter.QuickEntryListener() {
            @Override
            public void onEntryClick(QuickEntryBean item) {
                LogUtils.logInfo("GameCellAdapter", "type : " + item.getType() + "===item : " + item.toString());
                // If the bind-phone dialog is shown, the click ends here and the game popup stays
                // open.
                if (LoginGuard.getInstance().showBindPhoneDialog(getHostActivity(), 101)) {
                    return;
                }
                if(gamePopup!=null){
                    gamePopup.dismiss();
                }
                // Type codes run from 0 to 5. Any other type only dismisses the popup.
                if (item.getType() == 0) {
                    //跳入游戏
                    if (item.getRoomId() == 0) {
                        return;
                    }
                    if (getHostActivity() instanceof LiveWatchActivity) {
                        ((LiveWatchActivity) getHostActivity()).more(null);
                    }
                    Intent intent = new Intent(getHostActivity(), GameActivity.class);
                    intent.putExtra("serverAddress", item.getServerAddress());
                    intent.putExtra("roomId", String.valueOf(item.getRoomId()));
                    intent.putExtra("appId", item.getAppId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getHostActivity().startActivity(intent);
                } else if (item.getType() == 1) {
                    FundsDialog gameDialog = new FundsDialog.Builder(getHostActivity()).build();
                    gameDialog.getWindow().setGravity(Gravity.BOTTOM);
                    gameDialog.show();
                } else if (item.getType() == 2) {
                    //打开webview
                    if (!StringUtils.isEmpty(item.getJumpUrl())) {
                        // Game id 2 gets its own activity, which also receives the room id. Other
                        // web entries open through WebViewFragment, and arjs is added only when it
                        // is non-empty.
                        if (item.getGameid() == 2) {
                            Intent intent = new Intent(getHostActivity(), HuoDongWebActivity.class);
                            intent.putExtra("url", item.getJumpUrl());
                            intent.putExtra("notitle", true);
                            intent.putExtra("roomid", roomId);
                            intent.putExtra("gameid", item.getGameid());
                            intent.putExtra("arjs", item.getArjs());
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            if (!StringUtils.isEmpty(item.getArjs())) {
                                bundle.putString("arjs", item.getArjs());
                            }
                            bundle.putInt("gameid", item.getGameid());
                            WebViewFragment.newInstanceWithBundle(getBaseActivity(), item.getJumpUrl(), bundle);
                        }
                    }
                } else if (item.getType() == 3) {
                    //跳入直播间
                    if (item.getRoomId() == 0) {
                        return;
                    }
                    UserInfo playingUser = new UserInfo();
                    playingUser.setUid("" + item.getRoomId());
                    UserNavigator.enterLiveRoom(playingUser, getHostActivity());
                } else if (item.getType() == 4) {
                    if (mGoldenEggDialog != null && mGoldenEggDialog.isShowing()) {
                        mGoldenEggDialog.dismiss();
                    }
                    //弹出砸金蛋弹窗
                    if (mGoldenEggDialog == null) {
                        GoldenEggView goldenEggView = new GoldenEggView(getHostActivity());
                        mGoldenEggDialog = new CenterDialog.Builder(getHostActivity())
                                .setContent(goldenEggView).build();
                        goldenEggView.setDialog(mGoldenEggDialog);
                        goldenEggView.setRoomId(currentUser.getUid());
                    }
                    mGoldenEggDialog.show();
                } else if (item.getType() == 5) {
                    //跳入活动入口web
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The 400 px top margin keeps the upper part of the screen uncovered by the
                    // floating page.
                    params.setMargins(0, 400, 0, 0);
                    floatWebView.setVisibility(View.VISIBLE);
                    floatWebView.setLayoutParams(params);
                    webLoader.loadPage(floatWebView, "http://www.livestream.example/activity/football/index.html", roomId);
                }
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvContent.addItemDecoration(new TopSpacingDecoration(5));
        rvContent.setAdapter(entryAdapter);
        gamePopup.setFocusable(true);
        // A background drawable is needed for outside touches to dismiss the popup on older
        // platform versions.
        gamePopup.setBackgroundDrawable(new BitmapDrawable());
        gamePopup.setOutsideTouchable(true);
        gamePopup.setTouchable(true);
        gamePopup.setAnimationStyle(R.style.GiftNumPopAnimationStyle);
        gamePopup.showAtLocation(touchLayout, Gravity.BOTTOM, 0, 0);
        // Only flag 1 auto-closes the list. The 10 s timer is kept in cdt so the dismiss listener
        // can cancel it if the user closes the popup first.
        if(gamePopup != null && gamePopup.isShowing() && flag == 1) {
            cdt =  new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    gamePopup.dismiss();
                }
            }.start();
        }
        // Cancelling and clearing cdt on every dismiss stops a pending onFinish from firing
        // against a popup that is already closed.
        gamePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(cdt != null) {
                    cdt.cancel();
                    cdt = null;
                }
            }
        });
    }
    private void showLiveBottomMenu(){
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_game_live, null);
        gamePopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView iv_live_12game_bottom = (TextView) contentView.findViewById(R.id.iv_live_12game_bottom);
        iv_live_12game_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gamePopup!=null){
                    gamePopup.dismiss();
                }
                if (getHostActivity() instanceof LiveWatchActivity) {
                    ((LiveWatchActivity) getHostActivity()).more(null);
                }
                Intent intent = new Intent(getHostActivity(), FragmentBindActivity.class);
                intent.putExtra("resId", R.id.tag_game_center);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        TextView iv_live_egg_frenzy_bottom = (TextView) contentView.findViewById(R.id.iv_live_egg_frenzy_bottom);
        iv_live_egg_frenzy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gamePopup!=null){
                    gamePopup.dismiss();
                }
                if (mGoldenEggDialog != null && mGoldenEggDialog.isShowing()) {
                    mGoldenEggDialog.dismiss();
                }
                //弹出砸金蛋弹窗
                if (mGoldenEggDialog == null) {
                    GoldenEggView goldenEggView = new GoldenEggView(getHostActivity());
                    mGoldenEggDialog = new CenterDialog.Builder(getHostActivity())
                            .setContent(goldenEggView).build();
                    goldenEggView.setDialog(mGoldenEggDialog);
                    goldenEggView.setRoomId(currentUser.getUid());
                }
                mGoldenEggDialog.show();
            }
        });

        ImageView iv_live_active_soccer_bottom = (ImageView) contentView.findViewById(R.id.iv_live_active_soccer_bottom);
        iv_live_active_soccer_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gamePopup!=null){
                    gamePopup.dismiss();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 400, 0, 0);
                floatWebView.setVisibility(View.VISIBLE);
                floatWebView.setLayoutParams(params);
                webLoader.loadPage(floatWebView, "http://www.livestream.example/activity/football/index.html", roomId);
            }
        });

        TextView iv_live_funds_bottom = (TextView) contentView.findViewById(R.id.iv_live_funds_bottom);
        iv_live_funds_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gamePopup!=null){
                    gamePopup.dismiss();
                }
                FundsDialog gameDialog = new FundsDialog.Builder(getHostActivity()).build();
                gameDialog.getWindow().setGravity(Gravity.BOTTOM);
                gameDialog.show();
            }
        });

        gamePopup.setFocusable(true);
        gamePopup.setBackgroundDrawable(new BitmapDrawable());
        gamePopup.setOutsideTouchable(true);
        gamePopup.setTouchable(true);
        gamePopup.setAnimationStyle(R.style.GiftNumPopAnimationStyle);
        gamePopup.showAtLocation(touchLayout, Gravity.BOTTOM, 0, 0);
        if(gamePopup != null && gamePopup.isShowing()) {
            // This menu always closes itself 10 s after opening.
            new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    gamePopup.dismiss();
                }
            }.start();
        }
    }
    private void showBeautySettingPopup(){
        View rootview = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_setting_window, null);
        // The true argument makes the popup focusable, so the back key and outside taps reach it.
        final PopupWindow popupWindow = new PopupWindow(rootview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        TextView tv_beauty = (TextView) rootview.findViewById(R.id.iv_live_beauty);
        TextView tv_mirror = (TextView) rootview.findViewById(R.id.iv_live_mirror);
        TextView tv_camera = (TextView) rootview.findViewById(R.id.iv_live_camera);
        final TextView tv_flashlight = (TextView) rootview.findViewById(R.id.iv_live_flashlight);

        //美颜
        tv_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callbacks != null) {
                    callbacks.toggleFilter();
                }
                if(getActivity() instanceof LiveRoomActivity){
                    if(((LiveRoomActivity)getActivity()).isAudioEnabled()){

                        showToast("美颜开启");
                        beautyView.setSelected(false);
                    }else{
                        showToast("美颜关闭");
                        beautyView.setSelected(true);
                    }
                }
            }
        });


        tv_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callbacks != null) {
                    callbacks.onLiveStopped();

                    showToast("镜面切换成功!");
                }
            }
        });

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callbacks != null) {
                    callbacks.switchCamera();
                }
                // Facing is read after switchCamera, so the toast reports the camera now in use.
                // Toasts appear only when the host is LiveRoomActivity.
                if(getActivity() instanceof LiveRoomActivity){
                    if(((LiveRoomActivity)getActivity()).getCameraFacing() == 1){

                        showToast("开启前置摄像头");
                    }else{

                        showToast("开启后置摄像头");
                    }
                }
            }
        });

        tv_flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callbacks != null) {
                    callbacks.onLiveStarted();
                }
                if(getActivity() instanceof LiveRoomActivity){
                    if(((LiveRoomActivity)getActivity()).isFlashOn()){

                        showToast("开启闪光灯");
                        flashlightView.setSelected(true);
                    }else{

                        showToast("关闭闪光灯");
                        flashlightView.setSelected(false);
                    }
                }
            }
        });


        // Measuring with 0, 0 (unspecified) gives the popup's natural size before it is on screen,
        // which the placement below needs.
        rootview.measure(0, 0);
        int height = rootview.getMeasuredHeight();
        int width = rootview.getMeasuredWidth();

        int position[] = new int[2];
        settingAnchor.getLocationOnScreen(position);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Right edges line up and the popup sits just above the button. For a button at x 900,
        // width 100, top 1700, with a 300 x 400 popup, it is placed at (700, 1300).
        popupWindow.showAtLocation(settingAnchor, Gravity.NO_GRAVITY, position[0]+ settingAnchor.getWidth()-width, position[1] - height);
    }
    private void requestConventionEvents() {
        EventRequest.requestEvents(new EventRequest.EventCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    data = (ArrayList<ConventionEventBean>) o;
                }
            }

            @Override
            public void onErrorMessage(int i, String s) {

            }

            @Override
            public void onError(int code) {

            }
        });
    }
    /**
     * The download runs on a new thread and assigns bgDra when it completes. Stream and URL errors
     * leave bgDra null.
     */
    private Drawable loadBackgroundFromUrl(final String url) {
        bgDra = null;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imageUrl = new URL(url);
                    try {
                        InputStream is = imageUrl.openStream();
                        bgDra = Drawable.createFromStream(is, "image.jpg");
                    } catch (IOException e) {
                    }
                } catch (MalformedURLException e) {
                }
            }
        });
        thread.start();
        return bgDra;
    }
    /**
     * A null bean changes nothing. An empty king or head URL hides that view, and an empty page
     * URL keeps the previously stored actedUrl.
     */
    private void showEventIcons(FourthActivityBean infos) {
        if (infos != null) {
            LogUtils.logInfo2("showIconConEvent",infos.getUrl());
            if (!TextUtils.isEmpty(infos.getKingUrl())) {
                Picasso.with(getActivity()).load(infos.getKingUrl()).into(conventionEventIcon);
                conventionEventIcon.setVisibility(View.VISIBLE);
            } else {
                conventionEventIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(infos.getHeadpic())) {
                Picasso.with(getActivity()).load(infos.getHeadpic()).into(headImage);
                headImage.setVisibility(View.VISIBLE);
            } else {
                headImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(infos.getUrl())) {
                actedUrl = infos.getUrl();
            }
        }
    }
    private void showConventionEventPopup() {

        uiHandler.sendEmptyMessage(11);
        requestConventionEvents();
        View rootview = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_event_convention, null);
        final PopupWindow popupWindow = new PopupWindow(rootview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mListView = (ListView) rootview.findViewById(R.id.listView);
        conventionDetails = (TextView) rootview.findViewById(R.id.tv_details_event_con);
        rel_bg= (RelativeLayout) rootview.findViewById(R.id.rel_bg);
        eventEndView = (TextView) rootview.findViewById(R.id.tv_end);
        // eventEnded decides whether the end notice is shown.
        if (eventEnded) {
            eventEndView.setVisibility(View.VISIBLE);
        } else {
            eventEndView.setVisibility(View.GONE);
        }
        // bgDra may still be null here, which leaves the panel without a background image.
        rel_bg.setBackground(bgDra);
        ImageView close = (ImageView) rootview.findViewById(R.id.icon_close_event_con);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        conventionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The details page opens only when a URL was stored by showEventIcons.
                if(!TextUtils.isEmpty(actedUrl)) {
                    Intent intent = new Intent(getHostActivity(), HuoDongWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", actedUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The adapter receives the popup so it can close it itself.
        ConventionEventAdapter mEventApdater = new ConventionEventAdapter(data, getActivity(), uiHandler, popupWindow);
        mEventApdater.updateEvents(data);
        mListView.setAdapter(mEventApdater);

        rootview.measure(0, 0);
        rootview.getMeasuredHeight();
        rootview.getMeasuredWidth();

        int position[] = new int[2];
        eventAnchor.getLocationOnScreen(position);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The popup is centred on screen. The anchor view only supplies the window token.
        popupWindow.showAtLocation(eventAnchor, Gravity.CENTER, 0, 0);
    }
    private void showInteractMenu(){
        View mContentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_interact_window, null);
        final PopupWindow window = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pkNotifyDot= (ImageView) mContentView.findViewById(R.id.iv_pk_notify);
        wheatNotifyDot= (ImageView) mContentView.findViewById(R.id.iv_wheat_notify);
        if (hasRedDotMenu){
            pkNotifyDot.setVisibility(View.VISIBLE);
        }else{
            pkNotifyDot.setVisibility(View.GONE);
        }
        if(hasRedDotRank){
            wheatNotifyDot.setVisibility(View.VISIBLE);
        }else {
            wheatNotifyDot.setVisibility(View.GONE);
        }
        TextView prop = (TextView) mContentView.findViewById(R.id.iv_live_prank);
        prop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // listUrl takes precedence. anchorUrl is the fallback, and with neither the
                // floating web view is hidden.
                if(listUrl == null || listUrl.length() == 0){
                    if(anchorUrl != null){
                        floatWebView.setVisibility(View.VISIBLE);
                        webLoader.loadPage(floatWebView, anchorUrl, roomId);
                    }else{
                        floatWebView.setVisibility(View.GONE);
                    }
                }else{
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, listUrl, roomId);
                }
            }
        });
        TextView giveGift = (TextView) mContentView.findViewById(R.id.iv_live_pk);
        giveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                StartPKDialog.Builder builder=new StartPKDialog.Builder(getBaseActivity());
                StartPKDialog startPKDialog=builder.build();
                Window dialogWindow = startPKDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                startPKDialog.show();
                // Opening PK also hides the PK icon in the bar, and the dot state is cleared so
                // the next menu opens without it.
                ivPkIcon.setVisibility(View.GONE);
                // 清除红点
                pkNotifyDot.setVisibility(View.GONE);
                hasRedDotMenu=false;
            }
        });
        TextView cusEmoji = (TextView) mContentView.findViewById(R.id.iv_live_even_wheat);
        cusEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                showWheatPopup();
                // Item 5 of the sliding menu is the mic-link entry, so the list must hold at least
                // six items. Its dot is cleared together with the popup dot.
                slidingMenuItems.get(5).setShowDian(false);
                slidingMenuAdapter.notifyItemChanged(5);
                wheatNotifyDot.setVisibility(View.GONE);
                hasRedDotRank=false;
            }
        });
        TextView redPacketTV = (TextView) mContentView.findViewById(R.id.iv_live_red_packet);
        ImageView redPacketNewTV = (ImageView) mContentView.findViewById(R.id.iv_redpacket_notify);
        redPacketTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                RedPacketDialog.RedPacketDialogBuilder builder=new RedPacketDialog.RedPacketDialogBuilder(getBaseActivity());
                RedPacketDialog dialog=builder.build();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        });
        // Measuring with 0 (MeasureSpec.UNSPECIFIED) gives the natural size of the WRAP_CONTENT
        // content before it is shown, which the position maths below needs.
        mContentView.measure(0,0);
        int popupHeight= mContentView.getMeasuredHeight();
        int popupWidth = mContentView.getMeasuredWidth();
        int locations[] = new int[2];
        eventAnchor.getLocationOnScreen(locations);
        window.setTouchable(true);
        // A background drawable lets outside touches and the back key close the focusable popup on
        // older platform versions.
        window.setBackgroundDrawable(new ColorDrawable());
        // Centres the popup horizontally on eventAnchor and places its bottom edge at the anchor's
        // top. For an anchor at x=100, width 60 and a popup 200 wide, x = 100 + 30 - 100 = 30.
        window.showAtLocation(eventAnchor, Gravity.NO_GRAVITY, locations[0] + eventAnchor.getWidth() / 2 - popupWidth / 2,locations[1] - popupHeight );
    }
    private void showOnlineUsers(){
        initOnlineUsersPopup();
        // This must follow initOnlineUsersPopup. Dismissing a reused popup there fires onDismiss,
        // which hides the bottom area, so it is turned back on afterwards.
        setBottomVisible(true);
        onlineUsersPopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    private void showDropdown(View mView){
        // A showing instance is discarded so each call builds a fresh popup.
        if(chatSwitchPopup!=null&&chatSwitchPopup.isShowing()){
            chatSwitchPopup.dismiss();
            chatSwitchPopup=null;
        }
        showChatSwitchPopup();
        // Shifts the drop-down up by four rows of bottomAnchor's height plus 30 px so it opens
        // above the view. A height of 40 gives an offset of -190.
        chatSwitchPopup.showAsDropDown(mView,0,-(bottomAnchor.getHeight()*4+30));
    }
    /**
     * 初始化房管列表弹窗
     */
    private void initOnlineUsersPopup() {
        if (onlineUsersPopup!=null) {
            onlineUsersPopup.dismiss();
        }else{
            // Without a valid activity nothing is built and onlineUsersPopup stays null.
            if(!KeyboardUtils.isActivityValid(getActivity())){
                return;
            }
            RoomManagerView manageView = new RoomManagerView(getActivity());

            onlineUsersPopup = new PopupWindow(manageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            manageView.setData(manageUsers);
            manageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch on the content closes the popup and drops it, so the next show
                    // rebuilds it. The touch is consumed only when something was closed.
                    boolean handled = false;
                    if (onlineUsersPopup != null && onlineUsersPopup.isShowing()) {
                        onlineUsersPopup.dismiss();
                        onlineUsersPopup = null;
                        handled = true;
                    }
                    return handled;
                }
            });
            onlineUsersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBottomVisible(false);
                }
            });
        }
    }
    /**
     * 房管变动：1 为添加，2 为移除
     */
    @Subscribe
    public void onUserManageEvent(LiveUser liveUser){
        UserInfo user = liveUser.getUser();
        // A manage value of 1 appends the user without checking for duplicates, 2 removes by uid,
        // and any other value is ignored.
        if(1 == user.getManage()){
            manageUsers.add(user);
        }else if(2 == user.getManage()){
            for (UserInfo target : manageUsers) {
                if(target.getUid().equals(user.getUid())){
                    manageUsers.remove(target);
                    // The break must directly follow remove, because the for-each iterator would
                    // throw ConcurrentModificationException on its next step. Only the first entry
                    // with a matching uid is removed.
                    break;
                }
            }
        }
    }
    private void showWheatPopup(){
        initWheatPopup();
        setBottomVisible(true);
            popupLink.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * 初始化连麦弹窗，小屏时带上目标 uid
     */
    private void initWheatPopup(){
            if (popupLink != null) {
                popupLink.dismiss();
            }else{
                giftPanel = new LiveLinkView(getHostActivity(), isFullScreen);
                // The target uid is passed only in the small-screen layout.
                if(!isFullScreen){
                    giftPanel.setTargetUid(roomId);
                }
                popupLink = new PopupWindow(giftPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                giftPanel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean handled = false;
                        if (popupLink != null && popupLink.isShowing()) {
                            popupLink.dismiss();
                            popupLink = null;
                            handled = true;
                        }
                        return handled;
                    }
                });
                popupLink.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setBottomVisible(false);
                    }
                });
            }
    }
    /**
     * 切换输入框的显示状态
     */
    private void toggleInput() {

        if (inputArea.getVisibility() == View.VISIBLE) {
            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.VISIBLE");
            if (leftWebEnabled){
                webView.setVisibility(View.VISIBLE);
            }
            if (leftActShown) {
                leftActWebView.setVisibility(View.VISIBLE);
            }
            KeyboardUtils.hideKeyboard(getActivity());
            inputArea.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            anchorRecycler.setVisibility(View.VISIBLE);
            // actLayout reappears only while AppConfig.actRoomEnabled, but opening the input always hides
            // it.
            if(AppConfig.actRoomEnabled) {
                actLayout.setVisibility(View.VISIBLE);
            }
            anchorHintText.setVisibility(View.VISIBLE);
            easyReplyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        } else {
            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.GONE");

            if (leftWebEnabled) {
                webView.setVisibility(View.GONE);
            }
            if (leftActShown) {
                leftActWebView.setVisibility(View.GONE);
            }

            inputArea.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            anchorRecycler.setVisibility(View.GONE);
            actLayout.setVisibility(View.GONE);
            // 输入框里只剩 @ 文字时清空
            String msg = chatInput.getText().toString();
            // Input holding nothing but the mention is cleared so a stale @ is not reused.
            if(!StringUtils.isEmpty(msg)&& msg.equals(atTarget)){
                chatInput.setText("");
                atTarget=null;
            }
            // Horn mode shows the preset list instead of the keyboard. Barrage mode shows the
            // keyboard without quick replies, and every other mode shows both.
            if(inputMode==3) {
                easyReplyLayout.setVisibility(View.GONE);
                chatRecyclerView.setVisibility(View.VISIBLE);
            }else if (inputMode==2){
                easyReplyLayout.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(chatInput, getBaseActivity());
            }else {
                easyReplyLayout.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(chatInput, getBaseActivity());
            }
        }
    }
    /**
     * 切换自定义数量输入框
     */
    private void toggleGiftInput(int mode) {
        // Only mode 1 switches the field to digits. Other modes keep the current input type and
        // hint.
        if (mode==1){
            customEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            customEditText.setHint("请输入您要赠送的数量(1-9999)");
        }
        if (customInputLayout.getVisibility()==View.VISIBLE){
            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.VISIBLE");
            if (leftWebEnabled) {
                webView.setVisibility(View.VISIBLE);
            }
            if (leftActShown) {
                leftActWebView.setVisibility(View.VISIBLE);
            }
            KeyboardUtils.hideKeyboard(getActivity());

            customInputLayout.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            anchorRecycler.setVisibility(View.VISIBLE);
            if(AppConfig.actRoomEnabled) {
                actLayout.setVisibility(View.VISIBLE);
            }
            anchorHintText.setVisibility(View.VISIBLE);
            easyReplyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }else {
            // The mode is recorded only when the input opens, so closing keeps the previous value.
            cusCountMode=mode;

            LogUtils.logInfo("LiveInFragment", "LiveInFragment toggleInput View.GONE");
            if (leftWebEnabled) {
                webView.setVisibility(View.GONE);
            }
            if(leftActShown) {
                leftActWebView.setVisibility(View.GONE);
            }
            customInputLayout.setVisibility(View.VISIBLE);
            customEditText.setText("");
            // The keyboard request is posted 10 ms later so it runs after the field has been made
            // visible.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(customEditText, getBaseActivity());
                }
            }, 10);
        }
    }
    /**
     * 按当前输入模式发送聊天、弹幕或喇叭
     */
    private void sendMessage() {
        CharSequence content = chatInput.getText().toString();
        LogUtils.logInfo("Live","content:"+content);
        LogUtils.logInfo("Live","lastMsg:"+lastMessage);
        LogUtils.logInfo("Live","is same:"+content.equals(lastMessage));
        if (!TextUtils.isEmpty(content)) {
            // Repeating the previous message exactly is refused with a toast and nothing is sent.
            if (content.toString().equals(lastMessage.toString())) {
                showToastRes(R.string.cant_send_same_msg);
            } else {
                // lastMessage is updated before the mode switch, so even text refused as a horn
                // counts as the last message.
                lastMessage = content;
                // When the text began with the mention, the input is refilled with just the
                // mention so follow-up messages keep addressing the same user.
                if (atTarget != null &&  content.toString().startsWith(atTarget)) {
                    chatInput.setText(atTarget);
                    chatInput.setSelection(chatInput.getText().length());
                } else {
                    atTarget = null;
                    chatInput.setText("");
                }
                switch (inputMode){
                    case 1:
                        ImConnection2.getInstance().sendChat(roomId, KeyboardUtils.filterContent(content, getHostActivity()));
                        break;
                    case 2:
                        LiveRequest.sendBarrage(roomId,KeyboardUtils.filterContent(content, getHostActivity()));
                        // The hint shows the stored free count minus the one just used. A stored 3
                        // shows 2, and at 1 or less the default hint returns.
                        int barCount=ConfigSpHelper.getInstance().getTaskOneCount()-1;
                        if (barCount<=0){
                            chatInput.setHint(R.string.hint_send_danmu);
                        }else{
                            chatInput.setHint("你还有"+barCount+"个免费弹幕");
                        }
                        break;
                    case 3:
                        // A horn is sent only when the text equals the chosen preset exactly.
                        // hornIndex is 1-based into hornConfigs, and -1 means no preset has been
                        // picked.
                        if (hornIndex==-1||!content.equals(hornConfigs.get(hornIndex-1).getValue())){
                            showToast2("为创建和谐环境，暂停自定义喇叭");
                        }else {
                            LiveRequest.sendHorn(roomId,KeyboardUtils.filterContent(content, getHostActivity()), hornIndex);
                            int hornCount=ConfigSpHelper.getInstance().getTaskTwentyThreeCount()-1;
                            if (hornCount<=0){
                                chatInput.setHint(R.string.hint_send_horn);
                            }else{
                                chatInput.setHint("你还有"+hornCount+"个免费喇叭");
                            }
                            // Resetting the index means every horn requires choosing a preset
                            // again.
                            hornIndex = -1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * 发送快捷消息
     */
    private void sendQuickMessage(String msg){
        uiHandler.sendEmptyMessageDelayed(200,3000);
        messageView.setText(msg);
        ImConnection2.getInstance().sendChat(roomId, KeyboardUtils.filterContent(msg, getHostActivity()));
    }
    private void togglePanelList(){
        int visibility = anchorRecycler.getVisibility();
        initAnimations();
        // The views are set INVISIBLE right after startAnimation. A view with a running animation
        // is still drawn, so the slide-out plays before it disappears.
        if (visibility==View.VISIBLE){
            bottomList.startAnimation(listSlideOut);
            anchorRecycler.startAnimation(sideSlideOut);
            anchorRecycler.setVisibility(View.INVISIBLE);
            bottomList.setVisibility(View.INVISIBLE);
        }else{
            bottomList.startAnimation(listSlideIn);
            anchorRecycler.startAnimation(sideSlideIn);
            anchorRecycler.setVisibility(View.VISIBLE);
            bottomList.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 用来设置@主播的文字
     */
    @Subscribe
    public void onAtUserEvent(LiveText liveText) {
        LogUtils.logInfo2("LiveInFragment", "inputArea.getVisibility() : "+(inputArea.getVisibility()==View.VISIBLE));
        // For event text abc the mention becomes "@abc " with a trailing space. sendMessage and
        // toggleInput compare the input against this exact value.
        atTarget = "@" + liveText.getText() + " ";
        // toggleInput runs before the text is set because it clears the input whenever the input
        // equals atTarget. If the input area is already open, this call closes it instead.
        toggleInput();
        chatInput.setText(atTarget);
        chatInput.setSelection(chatInput.getText().length());
        chatInput.requestFocus();
        // 更新输入框文本并获取焦点后弹出键盘
        KeyboardUtil.toggleKeyboard(getBaseActivity());
        KeyboardUtil.showKeyboard(getBaseActivity(), chatInput);
    }
    /**
     * 关注主播
     */
    private void followAnchor(String anchorId)   {
        if (StringUtils.isEmpty(anchorId)) {
            showToast("主播不存在");
        } else {
            UserRequest.follow(anchorId, "on", new UserRequest.CallBack() {
                @Override
                public void success(Object result) {
                    if (result != null) {
                        String response = (String) result;
                        // 只用判断code是否为200即可
                        if (!TextUtils.isEmpty(response)) {
                            // Progress is dismissed only for a non-empty response body, and only
                            // JSON code 200 counts as success.
                            dismissProgress();
                            try {
                                JSONObject json =  new JSONObject(response);
                                int code = json.optInt("code");
                                if (200 == code) {
                                    // A follow of anyone other than anchorUid hides the follow
                                    // button and act icon. Following the anchor hides the fan icon
                                    // instead.
                                    if(!anchorId.equals(anchorUid)){
                                        followButton.setVisibility(View.GONE);
                                        act1FollowIcon.setVisibility(View.GONE);
                                    }else {
                                        fanIcon.setVisibility(View.GONE);
                                    }
                                    currentUser.setFollow(true);
                                    followed = true;
                                    sendUserInfoMessage();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void neterror(int statusCode, String msg) {
                    Toast.makeText(getHostActivity(),msg,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(int error_code) {
                    dismissProgress();
                    showToast(getHostActivity().getString(R.string.net_error));
                }
            });
        }

    }
    /**
     * 切换弹幕开关并更新输入提示
     */
    private void toggleBarrage() {
        // The icon is picked from the state before the flip, so turning barrage on shows the close
        // icon.
        barrageButton.setImageResource(barrageEnabled ? R.drawable.ic_barrage_close
                : R.drawable.ic_barrage_open);
        barrageEnabled = !barrageEnabled;
        // The ban hint takes priority over both barrage hints.
        if (isBanned) {
            chatInput.setHint(R.string.ERROR_CODE_3116);
        } else if (barrageEnabled) {
            chatInput.setHint(R.string.hint_send_danmu);
        } else {
            chatInput.setHint(R.string.hint_say_little);
        }
    }
    private void showGiftPopup(View popView) {
        dispatchPopupAction(2);
        giftPopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    private void onShareClick(View view){
        toggleSharePopup();
        sharePopup.showAtLocation(touchLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }
    private void showSharePopup() {
        toggleSharePopup();
        sharePopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * 显示用户信息卡片
     * @param info 用户信息
     */
    public void showUserCard(UserInfo info) {
        showEmojiWindow(info);
        if (emojiPopup != null) {
            setBottomVisible(true);
            // A card that is already showing is dismissed first so it opens again for the new
            // user.
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }
            emojiPopup.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    private void openSupportRank(){
        Intent intent = new Intent(getBaseActivity(), SupportRankActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("uid",roomId);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }
    private void openBalance(){
        Intent intent=new Intent(getBaseActivity(), BalanceActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }
    /**
     * Does nothing when the fragment has no activity, since the layout inflater comes from it.
     * Each call replaces sharePopup with a newly built popup.
     */
    protected void showSharePopup2() {
        if (getActivity() == null) {
            return ;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_pop_share_new, null,
                false);
        // Focusable so the popup receives key events. Its height is 200 dp converted to pixels.
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dp2px(PigTvApp.getAppContext(), 200.0F), true);
        sharePopup.setFocusable(true);
        // A background drawable, here fully transparent, is what lets PopupWindow close on an
        // outside touch or the back key on older platform versions.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sharePopup.setBackgroundDrawable(dw);

        View tvWeChat = view.findViewById(R.id.tvWeChat);
        ImageView ivWeChat = (ImageView) tvWeChat.findViewById(R.id.iv_pop_share);
        ivWeChat.setImageResource(R.mipmap.pop_share_weixin);
        TextView textView = (TextView) tvWeChat.findViewById(R.id.tv_pop_share);
        textView.setText("微信");

        View tvTimeLine = view.findViewById(R.id.tvTimeLine);
        ImageView ivTimeLine = (ImageView) tvTimeLine.findViewById(R.id.iv_pop_share);
        ivTimeLine.setImageResource(R.mipmap.pop_share_penyou);
        TextView tvTimeLine1 = (TextView) tvTimeLine.findViewById(R.id.tv_pop_share);
        tvTimeLine1.setText("微信朋友圈");

        View tvSina = view.findViewById(R.id.tvSina);
        ImageView ivSina = (ImageView) tvSina.findViewById(R.id.iv_pop_share);
        ivSina.setImageResource(R.mipmap.pop_share_sina);
        TextView tvSina2 = (TextView) tvSina.findViewById(R.id.tv_pop_share);
        tvSina2.setText("新浪微博");

        // qq
        View tvQQ = view.findViewById(R.id.tvQQ);
        ImageView ivQQ = (ImageView) tvQQ.findViewById(R.id.iv_pop_share);
        ivQQ.setImageResource(R.mipmap.pop_share_qq);
        TextView tvQQ2 = (TextView) tvQQ.findViewById(R.id.tv_pop_share);
        tvQQ2.setText("QQ");

        // qzone
        View tvQzone = view.findViewById(R.id.tvQzone);
        ImageView ivQzone = (ImageView) tvQzone.findViewById(R.id.iv_pop_share);
        ivQzone.setImageResource(R.mipmap.pop_share_space);
        TextView tvQzone2 = (TextView) tvQzone.findViewById(R.id.tv_pop_share);
        tvQzone2.setText("QQ空间");

        // One listener instance serves all five share targets.
        MenuClickListener menuClickListener = new MenuClickListener();
        tvWeChat.setOnClickListener(menuClickListener);
        tvTimeLine.setOnClickListener(menuClickListener);
        tvSina.setOnClickListener(menuClickListener);
        tvQQ.setOnClickListener(menuClickListener);
        tvQzone.setOnClickListener(menuClickListener);

        TextView btnCancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                    // Clearing the field makes the isShowing checks elsewhere treat the popup as
                    // gone. Each show builds a new one.
                    sharePopup = null;
                }
            }
        });

        // Touches that none of the item views consume reach this root listener and close the
        // popup. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                    sharePopup = null;
                }
                return false;
            }
        });

    }
    /**
     * Builds the bottom video menu into the giftPopup field, which onKeyboardHidden dismisses.
     * Initial item states are read from LiveRoomActivity only when that is the host; otherwise
     * they come from the layout.
     */
    protected void showVideoPopup() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_pop_video_new, null, false);
        // 49 dp high, converted to pixels for the current screen density.
        giftPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(PigTvApp.getAppContext(), 49.0F), true);
        giftPopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        giftPopup.setBackgroundDrawable(dw);

        View filter = view.findViewById(R.id.tvFilter);
        ImageView ivFilter = (ImageView) filter.findViewById(R.id.iv_pop_video);
        ivFilter.setImageResource(R.drawable.beauty_selsector);
        TextView textFilter = (TextView) filter.findViewById(R.id.tv_pop_video);
        textFilter.setText("美颜");

        View tvFlash = view.findViewById(R.id.tvFlash);
        ImageView ivFlash = (ImageView) tvFlash.findViewById(R.id.iv_pop_video);
        ivFlash.setImageResource(R.drawable.lamp_selsector);
        TextView textFlash = (TextView) tvFlash.findViewById(R.id.tv_pop_video);
        textFlash.setText("闪光灯");

        View tvCamera = view.findViewById(R.id.tvCamera);
        ImageView ivCamera = (ImageView) tvCamera.findViewById(R.id.iv_pop_video);
        ivCamera.setImageResource(R.drawable.revote_selsector);
        TextView textCamera = (TextView) tvCamera.findViewById(R.id.tv_pop_video);
        textCamera.setText("摄像头");

        View tvPhone = view.findViewById(R.id.btnShare);
        ImageView ivPhone = (ImageView) tvPhone.findViewById(R.id.iv_pop_video);
        ivPhone.setImageResource(R.drawable.pop_share);
        TextView textPhone = (TextView) tvPhone.findViewById(R.id.tv_pop_video);
        textPhone.setText("分享");

        View mIvManager = view.findViewById(R.id.ivManager);
        ImageView ivManager = (ImageView) mIvManager.findViewById(R.id.iv_pop_video);
        ivManager.setImageResource(R.drawable.pop_manager);
        TextView textManager = (TextView) mIvManager.findViewById(R.id.tv_pop_video);
        textManager.setText("管理员");

        if (getActivity() instanceof LiveRoomActivity) {
            LiveRoomActivity liveRoomActivity = (LiveRoomActivity) getActivity();

            if (liveRoomActivity.isAudioEnabled()) {
                ivFilter.setImageResource(R.drawable.pop_beauty_on);
            } else {
                ivFilter.setImageResource(R.drawable.ic_meifu);
            }

            tvFlash.setSelected(liveRoomActivity.isFlashOn());
            // The camera item is selected while the back camera is in use, and the flash item
            // while the flash is on.
            tvCamera.setSelected(liveRoomActivity.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        MenuClickListener menuClickListener = new MenuClickListener();
        filter.setOnClickListener(menuClickListener);
        tvFlash.setOnClickListener(menuClickListener);
        tvCamera.setOnClickListener(menuClickListener);
        tvPhone.setOnClickListener(menuClickListener);
        mIvManager.setOnClickListener(menuClickListener);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (giftPopup != null && giftPopup.isShowing()) {
                    giftPopup.dismiss();
                    giftPopup = null;
                }
                return false;
            }
        });

    }
    /**
     * 弹幕和喇叭 弹窗
     */
    private void showChatSwitchPopup() {
        // Wraps its content. Touches that reach the root view outside the three items close it and
        // clear the field.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_popup_chat_switch, null, false);
        chatSwitchPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View tvLaba = view.findViewById(R.id.tvItemHorn);
        View tvDanmu = view.findViewById(R.id.tvItemDanmu);
        View tvChat = view.findViewById(R.id.tvItemChat);

        MenuClickListener menuClickListener = new MenuClickListener();
        tvLaba.setOnClickListener(menuClickListener);
        tvDanmu.setOnClickListener(menuClickListener);
        tvChat.setOnClickListener(menuClickListener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatSwitchPopup != null && chatSwitchPopup.isShowing()) {
                    chatSwitchPopup.dismiss();
                    chatSwitchPopup = null;
                }
                return false;
            }
        });

    }
    /**
     * Toggle. A showing popup is dismissed and dropped. Otherwise a new one is inflated, opened on
     * the anchor-queue tab and shown at the bottom of touchLayout, full width and 341 dp high.
     */
    private void toggleQueuePopup() {
        if (queuePopup != null && queuePopup.isShowing()) {
            queuePopup.dismiss();
            queuePopup = null;
        } else {
            View queueView = getActivity().getLayoutInflater().inflate(R.layout.view_popup_act1_room_queue, null, false);
            TextView tv_anchor_id = (TextView) queueView.findViewById(R.id.tv_anchor_queue);
            TextView tv_act1_rank_id = (TextView) queueView.findViewById(R.id.tv_act1_rank);
            TextView tv_star_rank_id = (TextView) queueView.findViewById(R.id.tv_star_rank);
            View line_anchor_queue = queueView.findViewById(R.id.line_anchor_queue);
            View line_act1_rank = queueView.findViewById(R.id.line_act1_rank);
            View line_star_rank = queueView.findViewById(R.id.line_star_rank);
            LinearLayout ll_anchor_queue = (LinearLayout) queueView.findViewById(R.id.ll_anchor_queue);
            LinearLayout ll_act1_rank = (LinearLayout) queueView.findViewById(R.id.ll_act1_rank);
            LinearLayout ll_star_rank = (LinearLayout) queueView.findViewById(R.id.ll_star_rank);

            ListView anchor_queueView = (ListView) queueView.findViewById(R.id.lv_act1_pop);

            ImageView btnClose = (ImageView) queueView.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (queuePopup != null && queuePopup.isShowing()) {
                        queuePopup.dismiss();
                        queuePopup = null;
                    }
                }
            });

            // Each tab colours its own title and underline purple and resets the other two to the
            // normal colour with a transparent underline. It then reloads the shared ListView.
            ll_anchor_queue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_anchor_id.setTextColor(getResources().getColor(R.color.purple_c671f1));
                    line_anchor_queue.setBackgroundColor(getResources().getColor(R.color.purple_c671f1));
                    tv_act1_rank_id.setTextColor(getResources().getColor(R.color.act1_pop_normal));
                    line_act1_rank.setBackgroundColor(Color.TRANSPARENT);
                    tv_star_rank_id.setTextColor(getResources().getColor(R.color.act1_pop_normal));
                    line_star_rank.setBackgroundColor(Color.TRANSPARENT);
                    loadAnchorQueue(anchor_queueView, tv_anchor_id);
                }

            });
            ll_act1_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_anchor_id.setTextColor(getResources().getColor(R.color.act1_pop_normal));
                    line_anchor_queue.setBackgroundColor(Color.TRANSPARENT);
                    tv_act1_rank_id.setTextColor(getResources().getColor(R.color.purple_c671f1));
                    line_act1_rank.setBackgroundColor(getResources().getColor(R.color.purple_c671f1));
                    tv_star_rank_id.setTextColor(getResources().getColor(R.color.act1_pop_normal));
                    line_star_rank.setBackgroundColor(Color.TRANSPARENT);
                    loadActRank(anchor_queueView);
                }

            });
            ll_star_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_anchor_id.setTextColor(getResources().getColor(R.color.act1_pop_normal));
                    line_anchor_queue.setBackgroundColor(Color.TRANSPARENT);
                    tv_act1_rank_id.setTextColor(getResources().getColor(R.color.act1_pop_normal));
                    line_act1_rank.setBackgroundColor(Color.TRANSPARENT);
                    tv_star_rank_id.setTextColor(getResources().getColor(R.color.purple_c671f1));
                    line_star_rank.setBackgroundColor(getResources().getColor(R.color.purple_c671f1));
                    loadStarRank(anchor_queueView);
                }

            });
            // The first load starts before the popup is shown, and its result fills the list
            // whenever the callback returns. Tab colours at this point come from the layout.
            loadAnchorQueue(anchor_queueView, tv_anchor_id);

            queuePopup = new PopupWindow(queueView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.dp2px(PigTvApp.getAppContext(), 341.0F), true);
            queuePopup.showAtLocation(touchLayout, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Fills the list with the mic queue and keeps the tab title as "麦序(n)". A null or empty result
     * and fail() both show 0 and hide the list; error() changes nothing.
     */
    private void loadAnchorQueue(ListView anchor_queueView, TextView tv_anchor_id) {

        ActRoomRequest.queryActQueue(roomId, new ActRoomRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    try {
                        LogUtils.logInfo("actqueue","liveinfragment queryActAnchorQueue obj : "+obj);
                        final List list = (List) obj;
                        if (list == null || list.size()<1) {
                            tv_anchor_id.setText("麦序(0)");
                            anchor_queueView.setVisibility(View.GONE);
                            return;
                        }
                        LogUtils.logInfo("actqueue","liveinfragment queryActAnchorQueue : "+(list!=null?list.size():"00"));
                        anchor_queueView.setVisibility(View.VISIBLE);

                        // The adapter is installed through uiHandler, while visibility and the
                        // count title are set directly in the callback, so the title can update
                        // before the list does.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ActQueueAdapter anchor_queueAdapter = new ActQueueAdapter(list,getBaseActivity() );
                                anchor_queueAdapter.setFollowListener(new ActQueueAdapter.FollowListener() {

                                    @Override
                                    public void onFollowChanged(String followedId, boolean follow) {
                                        if (!StringUtils.isEmpty(followedId)) {
                                            // The follow icon is hidden only when the followed id
                                            // equals the current anchor's uid as a string and
                                            // follow is true. An unfollow does not show it again
                                            // here.
                                            if(anchorInfo!=null && followedId.equals(anchorInfo.getUid()+"") && follow){
                                                //当前上麦主持成战友
                                                act1FollowIcon.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                                anchor_queueView.setAdapter(anchor_queueAdapter);
                                anchor_queueAdapter.notifyDataSetChanged();
                            }
                        });
                        tv_anchor_id.setText("麦序("+list.size()+")");
                    }catch (Exception e){}
                } else {
                    tv_anchor_id.setText("麦序(0)");
                    anchor_queueView.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(Object msg) {
                tv_anchor_id.setText("麦序(0)");
                anchor_queueView.setVisibility(View.GONE);
            }

            @Override
            public void error() {

            }
        });

    }
    /**
     * Act ranking, rank type 0. Null, empty or failed results hide the list; error() changes
     * nothing. The tab title carries no count.
     */
    private void loadActRank(ListView anchor_queueView){
        ActRoomRequest.queryActRank(roomId, new ActRoomRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if(obj!=null){
                    try {
                        List list = (List) obj;
                        if(list==null || list.size()<1){
                            anchor_queueView.setVisibility(View.GONE);
                            return;
                        }
                        anchor_queueView.setVisibility(View.VISIBLE);

                        RoomRankAdapter rankAdapter= new RoomRankAdapter(list,getBaseActivity());
                        rankAdapter.setRankType(0);
                        anchor_queueView.setAdapter(rankAdapter);
                        rankAdapter.notifyDataSetChanged();
                    }catch (Exception e){}

                }else{
                    anchor_queueView.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(Object msg) {
                anchor_queueView.setVisibility(View.GONE);
            }

            @Override
            public void error() {

            }
        });
    }
    /**
     * Star ranking, the same as loadActRank but with rank type 1.
     */
    private void loadStarRank(ListView anchor_queueView){
        ActRoomRequest.queryStarRank(roomId, new ActRoomRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if(obj!=null){
                    try {
                        List list = (List) obj;
                        if(list==null || list.size()<1){
                            anchor_queueView.setVisibility(View.GONE);
                            return;
                        }
                        anchor_queueView.setVisibility(View.VISIBLE);
                        RoomRankAdapter rankAdapter= new RoomRankAdapter(list,getBaseActivity());
                        rankAdapter.setRankType(1);
                        anchor_queueView.setAdapter(rankAdapter);
                        rankAdapter.notifyDataSetChanged();
                    }catch (Exception e){}

                }else{
                    anchor_queueView.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(Object msg) {
                anchor_queueView.setVisibility(View.GONE);
            }

            @Override
            public void error() {

            }
        });
    }
    @Override
    public void onKeyboardShown(int keyBoardHeight) {
        bottomLayout.setVisibility(View.GONE);
        chatRecyclerView.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE above, keeps the bar's space in the layout.
        bottomBar.setVisibility(View.INVISIBLE);

        // Lifts the overlay by the keyboard height less the status bar height. For example, an 800
        // px keyboard with a 60 px status bar gives translationY -740. onKeyboardHidden puts it
        // back to 0.
        touchLayout.setTranslationY(-keyBoardHeight + UiUtils.getStatusBarHeight(getActivity()));
    }
    @Override
    public void onKeyboardHidden() {
        if (!keyboardShown) {
            // The left web views return only when their flags are set; otherwise their visibility
            // stays as it was.
            if (leftWebEnabled) {
                webView.setVisibility(View.VISIBLE);
            }

            if (leftActShown) {
                leftActWebView.setVisibility(View.VISIBLE);
            }

            touchLayout.setTranslationY(0);
            inputArea.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.GONE);
            easyReplyLayout.setVisibility(View.GONE);

            chatRecyclerView.setVisibility(View.GONE);

            bottomBar.setVisibility(View.VISIBLE);
            anchorRecycler.setVisibility(View.VISIBLE);

            // The act layout is restored only when AppConfig.actRoomEnabled is set; otherwise it
            // keeps its current visibility.
            if (AppConfig.actRoomEnabled) {
                actLayout.setVisibility(View.VISIBLE);
            }

            // 关闭面板
            if (giftPopup != null && giftPopup.isShowing()) {
                giftPopup.dismiss();
                giftPopup = null;
            }

            hideAllPanels();
        } else {
            touchLayout.setTranslationY(0);
            bottomBar.setVisibility(View.VISIBLE);
            anchorRecycler.setVisibility(View.VISIBLE);

            if (AppConfig.actRoomEnabled) {
                actLayout.setVisibility(View.VISIBLE);
            }

            // 关闭面板
            if (giftPopup != null && giftPopup.isShowing()) {
                giftPopup.dismiss();
                giftPopup = null;
            }

            hideAllPanels();

        }

        // Cleared after every hide, so the next hide takes the full branch unless keyboardShown is
        // set true again before it.
        keyboardShown = false;

    }
    /**
     * Required by AndroidFragmentApplication.Callbacks; this fragment takes no action on it.
     */
    @Override
    public void exit() {

    }
    /**
     * Builds the gift popup for sending to userInfo: a gift pager and a package (backpack) pager
     * with page dots, count picker, balance, send and combo buttons. Each page holds up to 10
     * gifts. When cusCountMode is 1, it also restores the selection saved before the custom count
     * input was opened.
     */
    protected void initEmojiPopWindow(UserInfo userInfo) {

        LogUtils.logInfo("pig_cus_num", "initEmojiPopWindow type : " + cusCountMode);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.item_pop_emoji, null, false);

        ViewPager emojiViewpager = (ViewPager) view.findViewById(R.id.emojiViewpager);
        giftPager = (ViewPager) view.findViewById(R.id.packageViewpager);
        // Page changes update the dots and are saved in giftDialogStatus so the page can be
        // restored after custom count entry.
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                packagePage = arg0;
                LogUtils.logInfo("--------", "-->>" + arg0);
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    ((Button) dotsLayout.getChildAt(i)).setSelected(i == arg0);
                }
                giftDialogStatus.setPackagePage(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        dotContainer = (LinearLayout) view.findViewById(R.id.ll_gift_dot_container);
        dotsLayout = (LinearLayout) view.findViewById(R.id.ll_gift_dot_container1);
        giftPanelSwitch = (ImageView) view.findViewById(R.id.iv_giftpanl_switch);
        giftSwitcher = (ViewSwitcher) view.findViewById(R.id.gift_viewswitcher);
        emptyText = (TextView) view.findViewById(R.id.tv_gift_vp_empty);

        ImageView weekstar = (ImageView) view.findViewById(R.id.iv_gift_weekstar);
        weekstar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiPopup.dismiss();
                StarWeekDialog dialog = new StarWeekDialog.Builder(LiveInFragment.this.getActivity()).setCancelable(true)
                        .setUserInfo(currentUser).create();
                dialog.show();
            }
        });

        ImageView vip = (ImageView) view.findViewById(R.id.iv_gift_noble);
        vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveInFragment.this.getActivity(), NobilityAcitvity.class);
                Bundle data = new Bundle();
                data.putParcelable("userInfo", currentUser);
                data.putString("title", "贵族");
                intent.putExtras(data);
                getActivity().startActivity(intent);
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                }
            }
        });

        ImageView watcher = (ImageView) view.findViewById(R.id.iv_gift_watcher);
        if (!AppConfig.guardEnabled) {
            watcher.setVisibility(View.GONE);
        }
        watcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveInFragment.this.getActivity(), Good4GuardActivity.class);
                Bundle data = new Bundle();
                data.putParcelable("userInfo", currentUser);
                data.putString("title", "贵族守护");
                intent.putExtras(data);
                getActivity().startActivity(intent);
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                }
            }
        });

        // The gift map and list load once per fragment. Package gifts reload on every open.
        if (giftMap == null) {
            giftMap = GiftManager.getInstance().getGiftMap();
            giftList = GiftManager.getInstance().getGifts();
        }
        bagGiftList = GiftManager.getInstance().getPackageGifts();

        if (bagGiftList == null || bagGiftList.size() == 0) {
            giftPager.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            giftPager.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // Page count is (size - 1) / 10 + 1, the ceiling of size / 10. For example, 25 gifts
            // give 3 pages and 10 gifts give 1. The size check above keeps an empty list from
            // producing one blank page.
            for (int i = 0; i < (bagGiftList.size() - 1) / 10 + 1; i++) {
                packagePageViews.add(createBagGiftPage(i, userInfo.getUid()));
            }
        }

        // -1 matches no gift id, so the first send after opening counts as a new gift: the combo
        // restarts at 1 and the send time is recorded.
        lastGiftId = -1;
        if (giftList != null && giftList.size() > 0) {
            for (int i = 0; i < (giftList.size() - 1) / 10 + 1; i++) {
                giftPageViews.add(createGiftPage(i, userInfo.getUid()));
            }
        }

        dotContainer.removeAllViews();
        // Dots are only added when there is more than one gift page.
        if (giftPageViews.size() > 1) {
            // 初始化保存dots的数据
            for (int i = 0; i < giftPageViews.size(); i++) {
                Button btn = new Button(this.getActivity());
                btn.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(this.getActivity(), 4.0f),
                        UiUtils.dp2px(this.getActivity(), 4.0f)));
                btn.setBackgroundResource(R.drawable.bg_dot_selector);
                btn.setSelected(i == 0);
                dotContainer.addView(btn);
                DensityUtil.setMargins(btn, 20, 0, 20, 0);
            }
        }
        refreshDots();

        // Adapters outlive the popup and wrap the same page lists. A new pager gets the old
        // adapter and is told the lists were refilled.
        if (giftPagerAdapter == null) {
            giftPagerAdapter = new ViewPagerAdapter(giftPageViews);
            emojiViewpager.setAdapter(giftPagerAdapter);
        } else {
            emojiViewpager.setAdapter(giftPagerAdapter);
            giftPagerAdapter.notifyDataSetChanged();
        }
        if (packagePagerAdapter == null) {
            packagePagerAdapter = new ViewPagerAdapter(packagePageViews);
            giftPager.setAdapter(packagePagerAdapter);
        } else {
            giftPager.setAdapter(packagePagerAdapter);
            packagePagerAdapter.notifyDataSetChanged();
        }

        LinearLayout giftReceiverLayout = (LinearLayout) view.findViewById(R.id.ll_gift_receiver);
        TextView giftreceiver = (TextView) view.findViewById(R.id.tv_giftpanl_recevier);

        // The receiver row is hidden when the target is the current user.
        if (userInfo.getUid().equals(currentUser.getUid())) {
            giftReceiverLayout.setVisibility(View.GONE);
        } else {
            giftReceiverLayout.setVisibility(View.VISIBLE);
            giftreceiver.setText(userInfo.getNickname() + "(" + userInfo.getUid() + ")");
        }

        moneyText = moneyText_pop_emoji = (TextView) view.findViewById(R.id.liveInMoney);
        comboText = countText_pop_emoji = (TextView) view.findViewById(R.id.giftCountPicker);

        // Same as the package pager, but for the gift pages and their own dot row.
        emojiViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                LogUtils.logInfo("dot", "dot position : " + arg0);
                for (int i = 0; i < dotContainer.getChildCount(); i++) {
                    ((Button) dotContainer.getChildAt(i)).setSelected(i == arg0);
                }
                giftDialogStatus.setPage(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        resetGiftCount(countText_pop_emoji);

        countText_pop_emoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For gift ids 24 and 12 the count picker is not shown.
                if (selectedGift.getId() == 24 || selectedGift.getId() == 12) {
                    return;
                }
                if (countDialog == null) {
                    countDialog = new GiftNumPopupWindow(getActivity());
                    countDialog.setOnNumSelectedListener(new GiftNumPopupWindow.OnNumSelectedListener() {

                        @Override
                        public void onNumSelected(String nums) {
                            giftCount = Integer.valueOf(nums);
                            countText_pop_emoji.setText(nums);
                        }

                        @Override
                        public void onCustomSelected() {
                            LogUtils.logInfo("pig_cus_num", "LiveInFragment");
                            emojiPopup.dismiss();
                            // Posted so the input opens on a later pass of the message loop, after
                            // the dismiss has run.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleGiftInput(1);
                                }
                            }, 20);
                        }
                    });
                }
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                countDialog.showAtLocation(touchLayout, Gravity.BOTTOM | Gravity.RIGHT,
                        UiUtils.dp2px(getContext(), 65.0f), UiUtils.dp2px(getContext(), 45.0f));
            }
        });

        moneyText_pop_emoji.setText(UserSession.money);
        LinearLayout balance = (LinearLayout) view.findViewById(R.id.liveIn2Balance);
        balance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dropping the popup reference makes the next open build a fresh one.
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                    emojiPopup = null;
                    giftPageViews.clear();
                    setBottomVisible(false);
                }
                openBalance();
            }
        });

        giftGridLayout = sendGrid = (LinearLayout) view.findViewById(R.id.sendGift);
        sendGrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick()) {
                    // A second send during the countdown keeps the running combo. Otherwise the
                    // combo starts from 0.
                    if (!countdownRunning)
                        comboCount = 0;
                    if (selectedGift == null || selectedGift.getId() == 0) {
                        Toast.makeText(getActivity(), "请选择一个礼物", Toast.LENGTH_SHORT).show();
                    } else if (selectedGift.getId() == 12) {
                        if (emojiPopup != null) {
                            emojiPopup.dismiss();
                        }
                        RedBagManager.showUserInfoDialog(LiveInFragment.this.getActivity(), currentUser, roomId);
                    } else {
                        if (selectedGift.getType() == 0) {
                            long giftPrice = 0L;
                            if (giftMap.get(selectedGift.getId()) != null) {
                                giftPrice = giftMap.get(selectedGift.getId()).getPrice();
                            }
                            long money = 0L;
                            if (!TextUtils.isEmpty(UserSession.money)) {
                                // The money string goes through BigDecimal so exponent forms
                                // parse; for example, "1E+3" becomes "1000". A fractional amount
                                // such as "12.5" still makes parseLong throw.
                                money = Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
                            }
                            if (giftCount * money < giftPrice) {
                                showRechargeDialog();
                                return;
                            }
                        } else {
                            if (giftCount > selectedGift.getP_number()) {
                                Toast.makeText(getActivity(), "背包中的该礼物不足!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Switching to a different gift restarts the combo at 1.
                        if (selectedGift.getId() != lastGiftId) {
                            lastSendTime = System.currentTimeMillis();
                            comboCount = 1;
                        }
                        // A gift that can be shot, sent one at a time, swaps the send button for
                        // the combo button. It starts a countdown of 29 that ticks every 100 ms,
                        // about 3 s in all (30 ticks, 29 down to 0).
                        if (selectedGift.isCanShot() && giftCount == 1) {
                            sendGrid.setVisibility(View.GONE);
                            sendShot.setVisibility(View.VISIBLE);
                            LogUtils.logInfo("PortalFragment", "show shoting buttom");
                            countdownRunning = true;
                            countdown = 29;
                            new Thread(new CountdownRunnable()).start();
                        }
                        lastGiftId = selectedGift.getId();
                        sendGift(userInfo.getUid());
                    }
                }
            }
        });

        sendShotButton = sendShot = (LinearLayout) view.findViewById(R.id.sendShotBtn);
        shotTime_pop_emoji = (TextView) sendShot.findViewById(R.id.shotTime);

        sendShot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedGift.getType() == 0) {
                    long giftPrice = 0L;
                    if (selectedGift != null) {
                        giftPrice = selectedGift.getPrice();
                    }
                    long money = 0L;
                    if (!TextUtils.isEmpty(UserSession.money)) {
                        money = Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
                    }
                    if (giftCount * money < giftPrice) {
                        showRechargeDialog();
                        return;
                    }
                } else {
                    if (giftCount > selectedGift.getP_number()) {
                        Toast.makeText(getActivity(), "背包中的该礼物不足!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Each combo press adds to the combo and sets the countdown back to 29, so the
                // window restarts from each press.
                comboCount++;
                countdown = 29;
                sendGift(userInfo.getUid());
            }
        });

        giftPanelSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                giftPanelSwitch.setSelected(!giftPanelSwitch.isSelected());
                // Selected means the package tab. It preselects the first bag gift. The gift tab
                // preselects index 1 when there are at least two gifts, else index 0. The saved
                // type is 2 for package and 1 for gifts.
                if (giftPanelSwitch.isSelected()) {
                    if (bagGiftList.size() > 0) {
                        selectedGift = bagGiftList.get(0);
                    }
                    giftSwitcher.showNext();
                    dotContainer.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.VISIBLE);
                } else {
                    if (giftList.size() > 1) {
                        selectedGift = giftList.get(1);
                    } else if (giftList.size() > 0) {
                        selectedGift = giftList.get(0);
                    }
                    giftSwitcher.showPrevious();
                    dotContainer.setVisibility(View.VISIBLE);
                    dotsLayout.setVisibility(View.GONE);
                }
                giftDialogStatus.setType(giftPanelSwitch.isSelected() ? 2 : 1);
            }
        });

        // Same default as the gift tab: the second gift when one exists.
        if (giftList.size() > 1) {
            selectedGift = giftList.get(1);
        } else if (giftList.size() > 0) {
            selectedGift = giftList.get(0);
        }

        // Focusable, with a non-null transparent background, so outside touches and the back key
        // dismiss it.
        emojiPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        emojiPopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        emojiPopup.setBackgroundDrawable(dw);

        // Returns false so the touch is not consumed. It also closes the count picker and drops
        // the popup.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View viewP, MotionEvent event) {
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
                giftPageViews.clear();
                packagePageViews.clear();
                emojiPopup = null;
                if (countDialog != null && countDialog.isShowing()) {
                    countDialog.dismiss();
                    countDialog = null;
                }
                LogUtils.logInfo("PortalFragment", "hideBottonView");
                return false;
            }
        });
        // Clearing both page lists on dismiss lets the next call rebuild them. Without this, the
        // loops above would append a second set of pages to the same lists.
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
                giftPageViews.clear();
                packagePageViews.clear();
                emojiPopup = null;
                setBottomVisible(false);
            }
        });

        // Mode 1 means the popup is being rebuilt after custom count entry. It is reset to 0 first
        // so the restore runs only once. Then the saved gift, count, tab, page and grid position
        // are applied.
        if (cusCountMode == 1) {
            cusCountMode = 0;
            LogUtils.logInfo("pig_cus_num", "cusGiftCountInfo : " + giftDialogStatus.toString());
            if (giftDialogStatus != null) {
                if (giftDialogStatus.getGiftBean() != null) {
                    selectedGift = giftDialogStatus.getGiftBean();
                }
                giftCount = giftDialogStatus.getCusCount();
                countText_pop_emoji.setText("" + giftDialogStatus.getCusCount());
                if (giftDialogStatus.getType() == 2) {
                    giftPanelSwitch.setSelected(true);
                    giftSwitcher.showNext();
                    dotContainer.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.VISIBLE);
                    giftPager.setCurrentItem(giftDialogStatus.getPackagePage());

                    // A failed page lookup or cast only skips restoring the grid selection. The
                    // trace prints in debug builds only.
                    try {
                        View packagePageView = (GridView) packagePagerAdapter.getPage(giftDialogStatus.getPackagePage());
                        LogUtils.logInfo("pig_cus_num", "cusGiftCountInfo type = 2");
                        if (packagePageView != null && packagePageView instanceof GridView) {
                            ListAdapter packageAdapter = ((GridView) packagePageView).getAdapter();
                            if (packageAdapter instanceof GiftPackageAdapter) {
                                LogUtils.logInfo("pig_cus_num", "packageAdapter");
                                ((GiftPackageAdapter) packageAdapter).setSelectedPosition(giftDialogStatus.getGiftIndex());
                            }
                        }
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    giftPanelSwitch.setSelected(false);
                    dotContainer.setVisibility(View.VISIBLE);
                    dotsLayout.setVisibility(View.GONE);
                    emojiViewpager.setCurrentItem(giftDialogStatus.getPage());

                    try {
                        LogUtils.logInfo("pig_cus_num", "cusGiftCountInfo type = 1");
                        View giftPageView = (GridView) giftPagerAdapter.getPage(giftDialogStatus.getPage());
                        if (giftPageView != null && giftPageView instanceof GridView) {
                            ListAdapter giftAdapter = ((GridView) giftPageView).getAdapter();
                            if (giftAdapter instanceof GiftAdapter) {
                                LogUtils.logInfo("pig_cus_num", "GiftAdapter");
                                ((GiftAdapter) giftAdapter).setSelectedPosition(giftDialogStatus.getGiftIndex());
                            }
                        }
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        LogUtils.logInfo("pig_cus_num", "initEmojiPopWindow bottom type : " + cusCountMode);
    }
    /**
     * Shows one dot per bag page, only when there are at least two pages, with the first dot
     * selected. Existing dots are cleared first so repeated calls do not stack.
     */
    private void refreshDots() {
        dotsLayout.removeAllViews();
        if (packagePageViews.size() > 1) {
            int margin = 20;
            for (int i = 0; i < packagePageViews.size(); i++) {
                float defaultWidth = 4.0F;
                Button btn = new Button(getActivity());
                btn.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(getActivity(), defaultWidth), UiUtils.dp2px(getActivity(), defaultWidth)));
                btn.setBackgroundResource(R.drawable.bg_dot_selector);
                btn.setSelected(i == 0);
                dotsLayout.addView(btn);
                DensityUtil.setMargins(btn, margin, 0, margin, 0);
            }
        }
    }
    /**
     * Each page holds 10 gifts in a grid of 5 columns. For 23 gifts, page 2 covers indexes 20 to
     * 23. The page index must satisfy pos * 10 <= giftList.size(), or subList throws. On page 0
     * the second gift is preselected when there is more than one gift, so giftList must not be
     * empty.
     */
    private View createGiftPage(int pos, final String source) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View gridview = inflater.inflate(R.layout.face_gridview, null);
        List<GiftBean> lists = new ArrayList<>();
        int start = pos * 10;
        int end = (pos + 1) * 10 > giftList.size() ? giftList.size() : (pos + 1) * 10;
        lists.addAll(giftList.subList(start, end));
        GiftGridView faceGv = (GiftGridView) gridview.findViewById(R.id.chart_face_gv);
        final GiftAdapter gridViewAdapter = new GiftAdapter(getActivity(), lists);
        if ( pos == 0) {
            if(gridViewAdapter != null && lists.size() > 1) {
                gridViewAdapter.setSelectedPosition(1);
                giftList.get(1).setTag(gridViewAdapter);
            }else{
                gridViewAdapter.setSelectedPosition(0);
                giftList.get(0).setTag(gridViewAdapter);
            }
        }else {
            gridViewAdapter.setSelectedPosition(-1);
        }
        faceGv.setAdapter(gridViewAdapter);
        faceGv.setNumColumns(5);
        gridViewAdapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(final GiftAdapter adapter, GiftBean gift, final int position) {
                selectedGift = gift;
                selectedGift.setTag(adapter);
                if (!countdownRunning) {
                    comboCount = 0;
                }
                LogUtils.logInfo("Fragment", "gift = " + selectedGift.getId() + " and lastGiftId = " + lastGiftId);
                // The first tap on a gift only selects it, because comboCount stays 0. Tapping the
                // same gift again is what sends it and grows the combo.
                if (selectedGift.getId() == lastGiftId) {
                    // Gift 12 never sends from here. A repeat tap closes the emoji popup and opens
                    // the user info dialog instead.
                    if (selectedGift.getId() == 12) {
                        if (emojiPopup != null) {
                            emojiPopup.dismiss();
                        }
                        RedBagManager.showUserInfoDialog(getActivity(), currentUser, roomId);
                        return;
                    } else {
                        long money = selectedGift.getPrice();
                        Long m = TextUtils.isEmpty(UserSession.money) ? 0 : Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
                        if (m * giftCount < money) {
                            showRechargeDialog();
                            return;
                        }
                    }
                    // Starting at 29 and counting down to 0 gives 30 ticks of 100 ms, so each
                    // repeat tap keeps the combo window open for about 3 seconds.
                    countdown = 29;
                    comboCount++;
                } else {
                    // Switching to another gift ends any combo, records the time sent with the
                    // next request, and puts the count back to 1.
                    lastSendTime = System.currentTimeMillis();
                    if (comboText != null)
                        resetGiftCount(comboText);
                    lastGiftId = selectedGift.getId();
                    countdownRunning = false;
                    comboCount = 0;
                }
                if (comboCount == 0) {
                    giftGridLayout.setVisibility(View.VISIBLE);
                    sendShotButton.setVisibility(View.GONE);
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                } else {
                    sendGift(source);
                    // The shot button replaces the grid only for shot-capable gifts with a count
                    // of 1, and only when the button is not already visible. This keeps a second
                    // countdown thread from starting while one is running.
                    if (selectedGift.isCanShot() && sendShotButton.getVisibility() == View.GONE && giftCount == 1) {
                        giftGridLayout.setVisibility(View.GONE);
                        sendShotButton.setVisibility(View.VISIBLE);
                        countdownRunning = true;
                        countdown = 29;
                        new Thread(new CountdownRunnable()).start();
                    }
                }

                giftDialogStatus.setGiftBean(gift);
                giftDialogStatus.setGiftIndex(position);

            }
        });
        return faceGv;
    }
    /**
     * Same paging as the coin gift page, but page 0 preselects the first cell, so that page must
     * not be empty.
     */
    private View createBagGiftPage(int pos, final String source) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View gridview = inflater.inflate(R.layout.face_gridview, null);
        CopyOnWriteArrayList<GiftBean> lists = new CopyOnWriteArrayList<>();

        GiftGridView faceGv = (GiftGridView) gridview.findViewById(R.id.chart_face_gv);
        lists = new CopyOnWriteArrayList<>();
        int start = pos * 10;
        int end = (pos + 1) * 10 > bagGiftList.size() ? bagGiftList.size() : (pos + 1) * 10;
        lists.addAll(bagGiftList.subList(start, end));
        final GiftPackageAdapter gridViewAdapter = new GiftPackageAdapter(getActivity(), lists);
        if (pos == 0) {
            gridViewAdapter.setSelectedPosition(0);
            lists.get(0).setTag(gridViewAdapter);
        }else {
            gridViewAdapter.setSelectedPosition(-1);
        }
        faceGv.setAdapter(gridViewAdapter);
        faceGv.setNumColumns(5);
        gridViewAdapter.setOnGiftClickListener(new GiftPackageAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(final GiftPackageAdapter adapter, GiftBean gift, final int position) {
                // Guards against taps on a position that is no longer in the list, since sent-out
                // items are removed from it.
                if (position < adapter.gifts.size()) {
                    selectedGift = gift;
                    selectedGift.setTag(adapter);
                    if (!countdownRunning) {
                        comboCount = 0;
                    }
                    LogUtils.logInfo("Fragment", "gift = " + selectedGift.getId() + " and lastGiftId = " + lastGiftId);
                    if (selectedGift.getId() == lastGiftId) {
                        countdown = 29;
                        comboCount++;
                    } else {
                        lastSendTime = System.currentTimeMillis();
                        if (comboText != null)
                            resetGiftCount(comboText);
                        lastGiftId = selectedGift.getId();
                        countdownRunning = false;
                        comboCount = 0;
                    }
                    if (comboCount == 0) {
                        giftGridLayout.setVisibility(View.VISIBLE);
                        sendShotButton.setVisibility(View.GONE);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                    } else {
                        if (selectedGift.isCanShot() && sendShotButton.getVisibility() == View.GONE && giftCount == 1) {
                            giftGridLayout.setVisibility(View.GONE);
                            sendShotButton.setVisibility(View.VISIBLE);
                            countdownRunning = true;
                            countdown = 29;
                            new Thread(new CountdownRunnable()).start();
                        }
                        sendGift(source);
                        try {
                            if (adapter.gifts.size() > position) {
                                // The local count drops by one before the server replies, and the
                                // reply later overwrites it with the server's remaining count.
                                // Using the last unit moves the selection to the first cell.
                                if (gift.getP_number() == 1) {
                                    adapter.setSelectedPosition(0);
                                }
                                adapter.gifts.get(position).setP_number(adapter.gifts.get(position).getP_number() - 1);
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetInvalidated();
                            }
                        }catch (ArrayIndexOutOfBoundsException e){
                            LogUtils.logInfo("-->>","-->>ArrayIndexOutOfBoundsException");
                        }
                    }
                    giftDialogStatus.setGiftBean(gift);
                    giftDialogStatus.setGiftIndex(position);
                }
            }
        });
        return faceGv;
    }
    /**
     * Keeps the count field and its label in step at 1.
     */
    private void resetGiftCount(TextView view) {
        giftCount = 1;
        view.setText("1");
    }
    /**
     * send gift
     *
     * @param source
     */
    private void sendGift(final String source) {
        final BaseAdapter adapter = selectedGift.getTag();
        final int giftId = selectedGift.getId();
        if (selectedGift.getType() == 0) {//free gift or coin gift
            Long totalMoney = TextUtils.isEmpty(UserSession.money) ? 0 : Long.parseLong(new BigDecimal(UserSession.money).toPlainString());
            if (giftId == 24 ) {
                if (giftFreeState == -1) {//Can't show Pig
                    Toast.makeText(getActivity(), "今天的人气小猪送完了,明天再试试吧!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {// package gift
            // A package gift with no units left is removed from the bag and is not sent.
            if (selectedGift.getP_number() <= 0) {
                Toast.makeText(getActivity(), "背包里没有该礼物了!", Toast.LENGTH_SHORT).show();
                bagGiftList.remove(selectedGift);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // Only level 1 gifts combo. Any other level always goes out with comboCount 1, and a count
        // of 0 is raised to 1 so a request never carries 0.
        if (selectedGift.getGiftLevel() != 1) {
            comboCount = 1;
        }
        if (comboCount == 0) {
            comboCount++;
        }

        GiftRequest.sendGiftrequest(selectedGift.getType(), source, roomId, giftId, giftCount, comboCount, lastSendTime, new GiftRequest.CallBack() {
            @Override
            public void success(Object data, final Object msg) {
                LogUtils.logInfo("PortalFragment", "send success");
                if (selectedGift.getType() == 0) {
                    UserSession.setMoney((String) msg);
                    if (msg != null) {
                        UserSession.setMoney((String) msg);
                    }
                    LogUtils.logInfo("PortalFragment", "money : " + UserSession.money);
                    if (moneyText != null) {
                        moneyText.setText(UserSession.money);
                    }

                    // Gift 24 has a per-user daily quota kept in LocalDataStore. Each success
                    // lowers it by one and records the send time. Reaching 0 hides the pig and
                    // sets giftFreeState to -1, which blocks further sends of gift 24.
                    if (giftId == 24) {

                        int restCount = LocalDataStore.getInstance().getGiftHotCount(UserSession.uid) - 1;
                        LogUtils.logInfo("PortalFragment", "PortalFragment : restCount  =  " + restCount);

                        LogUtils.logInfo(TAG, "afterView: -->>getRestGiftCount" + restCount);
                        LocalDataStore.getInstance().saveGiftHotCount(restCount, UserSession.uid);
                        LocalDataStore.getInstance().saveGiftLastTime(System.currentTimeMillis(), UserSession.uid);

                        if (restCount > 0) {
                            delayTime = 300;
                            countHandler.sendEmptyMessage(-111);
                            giftCountText.setVisibility(View.VISIBLE);
                            giftFreeState = AppConfig.DEFAULT_GIFT_FREE_STATE;
                            giftPig.setPadding(0, 0, 0, 0);
                            giftPig.setImageResource(R.mipmap.guide_pig_normal);
                        } else {
                            //no free pig left: hide it
                            giftPig.setVisibility(View.GONE);
                            giftCountText.setVisibility(View.GONE);
                            giftFreeState = -1;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (selectedGift.getType() == 1) {
                    // For package gifts the server returns the remaining count as an Integer, and
                    // the cast fails on any other type. The count is stored under the gift id as a
                    // string.
                    int restCount = (int) data;
                    GiftDao.savePackageGift(getBaseActivity(), "" + selectedGift.getId(), restCount);
                    //update data
                    LogUtils.logInfo("LiveInFragment", "LiveInFragment restCount  1 :   " + restCount);
                    selectedGift.setP_number(restCount);
                    LogUtils.logInfo("LiveInFragment", "LiveInFragment restCount  2 :   " + selectedGift.getP_number());
                    if (selectedGift.getP_number() <= 0) {//need update ui
                        bagGiftList.remove(selectedGift);
                        if (bagGiftList == null || bagGiftList.size() == 0) {//remove the page
                            giftPager.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            // When the bag becomes empty, the pager is hidden and the trailing
                            // adapter refresh is skipped, because nothing is left to show.
                            return;
                        } else {
                            CopyOnWriteArrayList<GiftBean> gifts = new CopyOnWriteArrayList<>();
                            // The removal is taken to have emptied the current page when the
                            // remaining count is a multiple of 10. For example, 11 gifts with one
                            // sent out leaves 10, so page 1 is dropped and the pager moves back to
                            // page 0. On page 0 the emptied page is kept.
                            if ((bagGiftList.size()) % 10 == 0 && packagePage > 0) {
                                packagePageViews.remove(packagePage);
                                packagePagerAdapter.notifyDataSetChanged();
                                giftPager.setCurrentItem(packagePage - 1);
                                refreshDots();
                            } else {//remove the gift
                                for (int i = ((GiftPackageAdapter) adapter).gifts.size() - 1; i > -1; i--) {
                                    if (((GiftPackageAdapter) adapter).gifts.get(i).getId() == selectedGift.getId()) {
                                        ((GiftPackageAdapter) adapter).gifts.remove(i);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                }
            }

            @Override
            public void neterror(int code, String msg) {
                //show error message
                if (selectedGift.getType() == 0) {
                    // Code 2066 on gift 24 means the quota is exhausted. The stored count is
                    // forced to 0 and the pig is hidden, the same as in the success path.
                    if (giftId == 24 && code == 2066) {
                        LocalDataStore.getInstance().saveGiftHotCount(0, UserSession.uid);
                        LocalDataStore.getInstance().saveGiftLastTime(System.currentTimeMillis(), UserSession.uid);
                        giftFreeState = -1;//Can't show Pig
                        giftPig.setVisibility(View.GONE);
                        giftCountText.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(msg);
                    }
                } else {
                    showToast(msg);
                    // Codes 4008 and 4009 on a package gift drop it from the bag, store its count
                    // as 0, and remove every copy with the same id from the current page.
                    if (code == 4008 || code == 4009) {
                        if (selectedGift.getType() == 1) {
                            bagGiftList.remove(selectedGift);
                            GiftDao.savePackageGift(getBaseActivity(), "" + selectedGift.id, 0);
                            packagePagerAdapter.notifyDataSetChanged();
                            for (int i = ((GiftPackageAdapter) adapter).gifts.size() - 1; i > -1; i--) {
                                if (((GiftPackageAdapter) adapter).gifts.get(i).getId() == selectedGift.getId()) {
                                    ((GiftPackageAdapter) adapter).gifts.remove(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.notifyDataSetInvalidated();
                        }
                    }
                }
            }

            // Failures without a server message change nothing in the UI.
            @Override
            public void error(int code) {
            }
        });

    }
    /**
     * Any recharge dialog already showing is closed before a new one replaces the field, so only
     * one is on screen.
     */
    private void showRechargeDialog() {
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog.cancel();
        }

        bindPhoneDialog = new IdentityDialog.Builder(getActivity()).setMessage("余额不足，请充值").setOkButton("去充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneDialog.dismiss();
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                    setBottomVisible(false);
                }
                openBalance();
            }
        }).setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneDialog.dismiss();
            }
        }).build();
        bindPhoneDialog.show();
    }
    /**
     * Passing true hides the bottom bar (INVISIBLE) and the web view. Passing false shows both and
     * closes all panels.
     */
    private void setBottomVisible(boolean isBootomShow) {
        bottomBar.setVisibility(isBootomShow ? View.INVISIBLE : View.VISIBLE);
        LogUtils.logInfo("PortalFragment", "hideBottonView should : " + isBootomShow);
        if (isBootomShow) {
            if (leftWebEnabled) {
                webView.setVisibility(View.GONE);
            }
        } else {
            if (leftWebEnabled) {
                webView.setVisibility(View.VISIBLE);
            }
            hideAllPanels();
        }
    }
    /**
     * The gift catalogue loads on first use. Messages for unknown gift ids are dropped. Level 1
     * gifts also go to presentView. Message 3 starts playback only when nothing is playing, and
     * any pending message 4 is cancelled first.
     */
    public void showGiftMessage(final LiveMsg msg) {
        if (giftMap == null) {
            giftMap = GiftManager.getInstance().getGiftMap();
            giftList = GiftManager.getInstance().getGifts();
        }
        int id = msg.getGift().getId();
        LogUtils.logInfo("PortalFragment", "msg  : " + msg.toString());
        LogUtils.logInfo("PortalFragment", "msg gift : " + msg.getGift().toString());

        if (giftMap.containsKey(id)) {
            if (giftMap.get(id).getGiftLevel() == 1)
                presentView.enqueueGift(msg);
            giftQueue.add(msg);
            LogUtils.logInfo("PortalFragment", "msg giftShowList : " + giftQueue.size());
            LogUtils.logInfo("PortalFragment", "msg isGiftShowing : " + giftShowing);

            if (!giftShowing) {
                countHandler.removeMessages(4);
                countHandler.sendEmptyMessage(3);
            }
        }
    }
    /**
     * While the gift popup exists, any action only dismisses it. Ids other than 1, 2 and 4 do
     * nothing.
     */
    private void dispatchPopupAction(int actionId) {
        if (giftPopup != null) {
            giftPopup.dismiss();
            return;
        }
        switch (actionId) {
            case 1:
                showSharePopup2();
                break;
            case 2:
                showVideoPopup();
                break;
            case 4:
                showChatSwitchPopup();
                break;
        }
    }
    /**
     * A share popup that exists is dismissed even when it is not showing, so a new one is built
     * only when the field is null.
     */
    private void toggleSharePopup() {
        if (sharePopup != null || (sharePopup != null && sharePopup.isShowing())) {
            sharePopup.dismiss();
        } else {
            showSharePopup2();
        }
    }
    /**
     * Resets the count to 1 and clears the selection before the popup opens. An existing popup is
     * dismissed rather than rebuilt.
     */
    private void showEmojiWindow(UserInfo userInfo) {
        LogUtils.logInfo("pig_cus_num", "getEmojiWindow type : " + cusCountMode);
        giftCount = 1;
        selectedGift = new GiftBean();
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        } else {
            initEmojiPopWindow(userInfo);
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
        // When logged out, the gift icons show unless in a game room or full screen. When logged in, task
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
     * Clears queued gift messages and resets the share and login state.
     */
    public void releaseResources() {
        if (giftQueue != null) {
            giftQueue.clear();
        }
        if (giftParticleFragment != null) {
            giftParticleFragment.reset();
        }
        ShareConfig.getInstance().release();
        QqShareHelper.getInstance().release();
        LoginManager.getInstance().logout();
    }
    @Subscribe
    public void handleBusEvent(LiveMsg msg) {
        switch (msg.getMsgType()) {
            case LiveMsg.PUBLIC_CHAT:
            case LiveMsg.USER_ENTER:
            case LiveMsg.FOLLOW:
            case LiveMsg.SHARE:
            case LiveMsg.ILLEGAL_WARNING:
            case LiveMsg.WIN_MESSAGE:
            case LiveMsg.ANCHOR_LEAVE:
            case LiveMsg.ANCHOR_BACK:
                if (msg.getMsgType() == LiveMsg.FOLLOW) {
                    String uid = msg.getUserInfo().getUid();
                    if (enteredUsers.containsKey(uid)) {
                        // 相同入场的用户不再提醒
                        break;
                    }
                    enteredUsers.put(uid, uid);
                }
                if (!msg.getEnabled()) {
                    dispatchMessage(msg);
                }
                LogUtils.logInfo("LiveInFragment", "enter LiveInFragment msg : " + msg.toString());
                if (msg.getMsgType() == LiveMsg.USER_ENTER) {
                    addOnlineUser(msg.getUserInfo());
                    if (msg.getCarId() != 0) {
                        msg.getGift().setId(msg.getCarId());
                        msg.setLuckyMsg("");
                        LogUtils.logInfo("LiveInFragment", "LiveInFragment inroom msg : " + msg.toString());
                        showGiftMessage(msg);
                    }
                }
                break;
            case LiveMsg.GIFT:// 普通礼品
                LogUtils.logInfo("PortalFragment", "new gift received");
                if (msg.getDstUser().getUid().equals(currentUser.getUid())) {
                    creditTotal += (long) msg.getGets();
                    rqValue = msg.getPopularity();
                    creditText.setText(buildSupportText(creditTotal));
                    rqText.setText(buildPopularityText(rqValue));
                }
                dispatchMessage(msg);
                if (AppConfig.showGiftMessages) {
                    showGiftMessage(msg);
                }
                break;
            case LiveMsg.LEVEL_UP:// 主播等级信息
                if (msg.getLevelUpType() == 1) {
                    if (roomId != null && roomId.equals(msg.getUserInfo().getUid())) {
                        if (currentUser != null && Long.parseLong(TextUtils.isEmpty(currentUser.getAnchorLevel()) ? "0"
                                : currentUser.getAnchorLevel())
                                < Long.parseLong(TextUtils.isEmpty(msg.getUserInfo().getUserLevel()) ? "0" : msg.getUserInfo().getUserLevel())) {
                            currentUser.setAnchorLevel(msg.getUserInfo().getUserLevel());
                        }
                        String anchorLevel;
                        if (currentUser != null) {
                            anchorLevel = currentUser.getAnchorLevel();
                        } else {
                            anchorLevel = UserSession.anchorLevel;
                        }
                        int level = TextUtils.isEmpty(anchorLevel) ? 0 : Integer.parseInt(anchorLevel);
                        anchorLevelIcon.setImageResource(LevelIcons.getInstance().getAnchorLevelIcon(level));
                    }
                    break;
                }
                LiveRequest.getAllRoomUsers(roomId);
                if (AppConfig.guardEnabled) {
                    LiveRequest.getRoomGuardUsers(roomId);
                }
                break;
            case LiveMsg.DANMAKU: {// 弹幕
                UserInfo danmuFromUser = msg.getUserInfo();
                String headimage = danmuFromUser.getHeadimage();
                String nickname = danmuFromUser.getNickname();
                String content = msg.getContent();
                dispatchMessage(msg);
                showDanmaku(headimage, nickname, content);
                break;
            }
            case LiveMsg.USER_EXIT:
                LogUtils.logInfo("LiveInFragment", "LiveInFragment  out room");
                onUserExit(msg.getUserInfo());
                break;
            case LiveMsg.MANAGER_CHANGED:
                if (msg.getStatus() == 0) {
                    handleSystemMessage(msg);
                    break;
                }
            case LiveMsg.GAGGED:
            case LiveMsg.KICKED:
                dispatchMessage(msg);
                break;
            case LiveMsg.ROOM_NOTICE:
            case LiveMsg.SYSTEM_NOTICE:
            case LiveMsg.LIVE_ROOM_CONNECTING:
            case LiveMsg.LIVE_ROOM_RECONNECT:
            case LiveMsg.LIVE_ROOM_FAIL:
            case LiveMsg.IM_CONNECTING:
            case LiveMsg.IM_SUCCESS:
            case LiveMsg.IM_RECONNECT:
            case LiveMsg.IM_FAIL:
                dispatchMessage(msg);
                break;
            case LiveMsg.LIKE:
                if (spotHitCounts.containsKey(msg.getUserInfo().getUid())) {
                    int hit = spotHitCounts.get(msg.getUserInfo().getUid()).intValue() + 1;
                    spotHitCounts.put(msg.getUserInfo().getUid(), hit);
                    if (hit == 4) {
                        dispatchMessage(msg);
                    }
                } else {
                    spotHitCounts.put(msg.getUserInfo().getUid(), 1);
                }
                spotView.addSpot(new SpotBean(getActivity(), spotView));
                break;
            case LiveMsg.ROOM_CLOSED_BY_MANAGER:
                handleSystemMessage(msg);
                break;
            case LiveMsg.PRIVATE_MESSAGE:
            case 40:
                LogUtils.logInfo("pig_home", "\u6536\u5230\u65b0\u6d88\u606f!");
                refreshMessageDot();
                break;
            case LiveMsg.LABA_MESSAGE:
                showLabaMessage(msg);
                dispatchMessage(msg);
                break;
            case LiveMsg.WINNING:
                dispatchMessage(msg);
                LogUtils.logInfo("answerAvailable", "answerAvailable  TYPE_MSG_WINNING  lucky msg : " + msg.toString());
                if (msg.getGift().getId() != 0) {
                    showGiftMessage(msg);
                }
                break;
            case LiveMsg.SELF_ASSETS_CHANGE:
                LogUtils.logInfo("answerAvailable", "answerAvailable  TYPE_MSG_SELF_ASSETS_CHANGE  lucky msg : " + msg.toString());
                showMdMessage(msg);
                break;
            case LiveMsg.GUARD_ON:// 守护信息
                setRoomId((long) msg.getGets());
                creditText.setText(buildSupportText(creditTotal));
                dispatchMessage(msg);
                LogUtils.logInfo("answerAvailable", "answerAvailable  TYPE_MSG_GUARD_ON  lucky msg : " + msg.toString());
                if (msg.getGift().getId() != 0) {
                    showGiftMessage(msg);
                }
                LiveRequest.getAllRoomUsers(roomId);
                if (AppConfig.guardEnabled) {
                    LiveRequest.getRoomGuardUsers(roomId);
                }
                break;
            case LiveMsg.LIVE_ROOM_SUCCESS:
                bindUserInfo();
                LiveRequest.getAllRoomUsers(roomId);
                if (AppConfig.guardEnabled) {
                    LiveRequest.getRoomGuardUsers(roomId);
                }
                dispatchMessage(msg);
                break;
            case LiveMsg.GAME_RUNWAY:
                showAnnouncement(msg.getContent());
                break;
            case LiveMsg.LINK_INVITE_RECEIVED:
                if (msg.getUserInfo() != null) {
                    if (LiveLinkView.linkUsers == null) {
                        LiveLinkView.linkUsers = new ArrayList<>();
                    }
                    boolean already = false;
                    for (UserInfo u : LiveLinkView.linkUsers) {
                        if (u.getUid().equals(msg.getUserInfo().getUid())) {
                            already = true;
                            break;
                        }
                    }
                    if (!already) {// 只添加一遍
                        LiveLinkView.linkUsers.add(0, msg.getUserInfo());
                        if (popupLink != null && popupLink.isShowing()) {
                            View v = popupLink.getContentView();
                            if (v instanceof LiveLinkView) {
                                ((LiveLinkView) v).reloadRoomItems();
                            }
                        }
                        // 通知互动图标有新列表操作
                        slidingMenuItems.get(5).setShowDian(true);
                        slidingMenuAdapter.notifyItemChanged(5);
                        if (!isActivityPaused) {
                            ivInteractNew.setVisibility(View.VISIBLE);
                            hasRedDotLink = true;
                        }
                    }
                }
                break;
            case LiveMsg.LINK_INVITE_CANCELLED:
                if (LiveLinkView.linkUsers != null && msg.getUserInfo() != null) {
                    int i = -1;
                    for (int index = 0; index < LiveLinkView.linkUsers.size(); index++) {
                        if (LiveLinkView.linkUsers.get(index).getUid().equals(msg.getUserInfo().getUid())) {
                            i = index;
                            break;
                        }
                    }
                    if (i != -1) {
                        LiveLinkView.linkUsers.remove(i);
                        if (popupLink != null && popupLink.isShowing()) {
                            View v = popupLink.getContentView();
                            if (v instanceof LiveLinkView) {
                                ((LiveLinkView) v).reloadRoomItems();
                            }
                        }
                        if (LiveLinkView.linkUsers.size() < 1) {
                            slidingMenuItems.get(5).setShowDian(false);
                            slidingMenuAdapter.notifyItemChanged(5);
                        }
                    }
                }
                break;
            case LiveMsg.REFRESH_WEB_PAGE:
                // 最多每 5s 刷新一次网页
                if (lastWebRefreshTime < System.currentTimeMillis() - 5000L) {
                    lastWebRefreshTime = System.currentTimeMillis();
                    String content = msg.getContent();
                    if (content.startsWith("http")) {
                        String url = content + "?uid=" + roomId;
                        webView.loadUrl(url);
                    }
                }
                break;
            case LiveMsg.ACT_ROOM_NOTICE:
                refreshActQueue();
                break;
            case LiveMsg.ACT_ROOM_INFO:
                if (msg.obj != null) {
                    try {
                        ActRoomInfo roomInfo = (ActRoomInfo) msg.obj;
                        if (roomInfo != null) {
                            actQueueEnabled = roomInfo.isOpen();
                            if (roomInfo.isOpen()) {
                                refreshActQueue();
                                break;
                            }
                            showDefaultAct(true);
                        }
                    } catch (Exception e) {}
                }
                break;
            case LiveMsg.CONTRIBUTION_VALUE:
                LogUtils.logInfo("actqueue", "curValue : " + contributionValue + "===nextValue : " + msg.getGets());
                if (contributionValue < msg.getGets()) {
                    contributionValue = msg.getGets();
                    contributionText.setText(msg.getGets() + " \u8d21\u732e\u503c");
                }
                break;
            case LiveMsg.TOP_ACTIVITY_COUNTDOWN:
                if (msg != null && msg.obj != null) {
                    try {
                        TopEx topEx = (TopEx) msg.obj;
                        topExCount = topEx.getTopEx();
                        topActivityIconUrl = topEx.getIconmobile();
                        countdownText.setText(KeyboardUtils.formatSeconds((int) topExCount));
                        topActivityTitleText.setText(topEx.getToptitle());
                        if (!StringUtils.isEmpty(topActivityIconUrl)) {
                            topActivityIcon.setVisibility(View.VISIBLE);
                            topActivityIcon.setImageURI(Uri.parse(topActivityIconUrl));
                        } else {
                            topActivityIcon.setVisibility(View.GONE);
                        }
                        if (topEx.getType() == 1 && !isFullScreen) {
                            countdownLayout.setVisibility(View.GONE);
                            break;
                        }
                        countdownLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case LiveMsg.CREDIT_TOTAL:
                setRoomId((long) msg.getGets());
                creditText.setText(buildSupportText(creditTotal));
                break;
            case LiveMsg.PLAY_GIFT:
                if (msg != null && msg.getGift() != null && AppConfig.showGiftMessages) {
                    playGiftById(msg.getGift().getId(), 1);
                }
                break;
            case LiveMsg.ACTIVITY_UPDATE:
                if (!isActivityPaused) {
                    LogUtils.logError("PRO_TYPE_START_EVERLASTING", "\u6d3b\u52a8\u4e2d");
                    if (msg != null && msg.obj != null) {
                        try {
                            Map map = (Map) msg.obj;
                            if (map.containsKey("actType")) {
                                int actType = (Integer) map.get("actType");
                                if (2 == actType) {
                                    applyActivityMap(map);
                                } else if (3 == actType) {
                                    updateActivityProgress(new FourthActivityBean().populateFromMap(map));
                                } else if (4 == actType) {
                                    showLuckyCountdowns(new FourthActivityBean().populateFromMap(map));
                                } else if (8 == actType) {
                                    FourthActivityBean activityBean = new FourthActivityBean();
                                    activityBean.setHeadpic((String) map.get("headpic"));
                                    activityBean.setKingUrl((String) map.get("kingUrl"));
                                    activityBean.setUrl((String) map.get("url"));
                                    showEventIcons(activityBean);
                                }
                            }
                            applyActivityInfo(map);
                        } catch (Exception e) {
                            if (AppConfig.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 1001:
                if (!isActivityPaused) {
                    PrizeNotify notify = (PrizeNotify) msg.obj;
                    if (notify != null) {
                        LogUtils.logError("TYPE_MSG_PRIZE_TIMER_NOTIFY", notify.toString());
                        showPrize(notify);
                    }
                }
                break;
            case LiveMsg.ROULETTE_INFO:
                try {
                    if (msg.obj != null) {
                        RouletteInfo rouletteInfo = (RouletteInfo) msg.obj;
                        LogUtils.logError("rouletteInfo", "rouletteInfo=" + rouletteInfo);
                        recordGameUrl = rouletteInfo.getUrllist();
                        listUrl = rouletteInfo.getUrlSet();
                        movingWheelUrl = rouletteInfo.getUrlUser();
                        if (listUrl != null) {
                            anchorUrl = listUrl;
                        }
                        if (recordGameUrl != null) {
                            cachedListUrl = recordGameUrl;
                        }
                        if (movingWheelUrl != null) {
                            cachedUserUrl = movingWheelUrl;
                        }
                        boolState = rouletteInfo.isOn();
                        if (boolState) {
                            if (isFullScreen) {
                                leftIcon.setVisibility(View.INVISIBLE);
                                recordGameIcon.setVisibility(View.VISIBLE);
                                break;
                            }
                            leftIcon.setVisibility(View.VISIBLE);
                            recordGameIcon.setVisibility(View.INVISIBLE);
                            break;
                        }
                        leftIcon.setVisibility(View.INVISIBLE);
                        recordGameIcon.setVisibility(View.INVISIBLE);
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 2002:
                try {
                    long totalCredit = (Long) msg.obj;
                    if (totalCredit > creditTotal) {
                        creditTotal = totalCredit;
                        creditText.setText(buildSupportText(creditTotal));
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case LiveMsg.PK_CHANGED:
                if (pkButton.getVisibility() == View.VISIBLE) {
                    ivPkIcon.setVisibility(View.VISIBLE);
                }
                if (eventAnchor.getVisibility() == View.VISIBLE) {
                    ivInteractNew.setVisibility(View.VISIBLE);
                    hasRedDotMenu = true;
                }
                break;
            case LiveMsg.PK_START:
                LogUtils.logError("pk___", "\u5f00\u59cb--------------");
                try {
                    if (msg.obj != null) {
                        PKResult pkResult = (PKResult) msg.obj;
                        LogUtils.logError("pk___", "kaishi===" + pkResult.toString());
                        if (isPkPunished) {
                            refreshPkResult(pkResult);
                            applyPkFree(pkResult);
                            break;
                        }
                        if (lastPkId.intValue() != pkResult.getPkid().intValue()) {
                            initPkResult(pkResult);
                            if (countDownListener != null) {
                                countDownListener.onPkResult(pkResult);
                            }
                            isPkPunished = true;
                        }
                    }
                    break;
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    break;
                }
            case LiveMsg.PK_END:
                LogUtils.logError("pk___", "\u7ed3\u675f-----------------");
                try {
                    if (msg.obj != null) {
                        PKResult pkResult = (PKResult) msg.obj;
                        if (pkResult.getIsroulette() != null && pkResult.getIsroulette().equals("1")
                                && pkResult.getWin().intValue() != 0 && pkResult.getWin() != null) {
                            LogUtils.logError("pk___", pkResult.toString());
                            pkResultIcon.setVisibility(View.VISIBLE);
                            ivPkEnd2.setVisibility(View.VISIBLE);
                            pkCountdownText.setVisibility(View.GONE);
                            showPkResult(pkResult);
                            uiHandler.removeMessages(1);
                            pkCountDownTimer = new CountDownTimer(pkResult.getPunishduration() * 1000, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    LiveInFragment.this.pkCountdownText.setVisibility(View.VISIBLE);
                                    LiveInFragment.this.pkCountdownText.setText(millisUntilFinished / 1000L + "s");
                                }

                                @Override
                                public void onFinish() {
                                    if (LiveInFragment.this.countDownListener != null) {
                                        LiveInFragment.this.countDownListener.onPkEnd();
                                    }
                                    LiveInFragment.this.isPkPunished = false;
                                    LiveInFragment.this.pkResultIcon.setVisibility(View.GONE);
                                    LiveInFragment.this.ivPkEnd2.setVisibility(View.GONE);
                                    LiveInFragment.this.bottomLayout2.setVisibility(View.GONE);
                                    LiveInFragment.this.layoutPkTimer.setVisibility(View.GONE);
                                    LiveInFragment.this.lastPkId = pkResult.getPkid();
                                }
                            }.start();
                            break;
                        }
                        if (countDownListener != null) {
                            countDownListener.onPkEnd();
                        }
                        isPkPunished = false;
                        bottomLayout2.setVisibility(View.GONE);
                        layoutPkTimer.setVisibility(View.GONE);
                        lastPkId = pkResult.getPkid();
                        PKResultDialog dialog = new PKResultDialog(getActivity());
                        dialog.setAnchorUid(roomId);
                        dialog.bindResult(pkResult);
                        dialog.show();
                        finishPk(pkResult);
                    }
                    break;
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    break;
                }
            case 3003:
                setPkFree(false);
                if (!StringUtils.isEmpty(msg.getContent())) {
                    dispatchMessage(msg);
                }
                break;
            case LiveMsg.ACTIVITY_START:
                LogUtils.logError("PRO_TYPE_START_EVERLASTING", "\u5f00\u59cb");
                if (!isActivityPaused && msg != null && msg.obj != null) {
                    try {
                        Map map = (Map) msg.obj;
                        if (map.containsKey("actType")) {
                            LogUtils.logError("showDragon", "\u63a8\u9001" + map.toString());
                            int actType = (Integer) map.get("actType");
                            if (2 == actType) {
                                applyActivityMap(map);
                            } else if (3 == actType) {
                                updateActivityProgress(new FourthActivityBean().populateFromMap(map));
                            } else if (4 == actType) {
                                showLuckyCountdowns(new FourthActivityBean().populateFromMap(map));
                            } else if (8 == actType) {
                                FourthActivityBean activityBean = new FourthActivityBean();
                                activityBean.setHeadpic((String) map.get("headpic"));
                                activityBean.setKingUrl((String) map.get("kingUrl"));
                                activityBean.setUrl((String) map.get("url"));
                                showEventIcons(activityBean);
                            }
                        }
                        applyActivityInfo(map);
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case LiveMsg.ACTIVITY_END:
                LogUtils.logError("PRO_TYPE_START_EVERLASTING", "\u7ed3\u675f");
                LogUtils.logError("PRO_TYPE_START_EVERLASTING", msg.obj.toString());
                if (!isActivityPaused) {
                    activityBannerView.setVisibility(View.GONE);
                    if (msg != null && msg.obj != null) {
                        try {
                            Map map = (Map) msg.obj;
                            if (map.containsKey("actType")) {
                                int actType = (Integer) map.get("actType");
                                if (2 != actType) {
                                    if (3 == actType) {
                                        updateActivityProgress(new FourthActivityBean().populateFromMap(map));
                                    } else if (4 == actType) {
                                        showLuckyCountdowns(new FourthActivityBean().populateFromMap(map));
                                    } else if (8 == actType) {
                                        FourthActivityBean activityBean = new FourthActivityBean();
                                        activityBean.setHeadpic((String) map.get("headpic"));
                                        activityBean.setKingUrl((String) map.get("kingUrl"));
                                        activityBean.setUrl((String) map.get("url"));
                                        showEventIcons(activityBean);
                                    }
                                }
                            }
                            applyActivityInfo(map);
                        } catch (Exception e) {
                            if (AppConfig.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing unless actQueueEnabled. The head of the returned queue becomes the shown act
     * anchor. An empty result, a null result or fail() falls back to the default act view, and
     * error() leaves the view unchanged.
     */
    private void refreshActQueue() {
        if (actQueueEnabled) {
            final ActRoomRequest.CallBack queryActQueueCallBack = new ActRoomRequest.CallBack() {
                @Override
                public void success(Object result) {
                    if (result != null) {
                        try {
                            // Any exception in this block is swallowed, including a wrong result
                            // type, so the view then stays as it was.
                            List<ActAnchroInfo> actAnchroInfos = (List<ActAnchroInfo>) result;
                            if (actAnchroInfos != null && actAnchroInfos.size() > 0) {
                                // The anchor is redrawn only when the queue head's uid differs
                                // from the current one.
                                if (anchorInfo == null || anchorInfo.getUid() != actAnchroInfos.get(0).getUid()) {
                                    anchorInfo = actAnchroInfos.get(0);
                                    updateActAnchor(anchorInfo);
                                }
                            } else {
                                showDefaultAct(false);
                            }

                        } catch (Exception e) {
                        }
                    } else {
                        showDefaultAct(false);
                    }
                }

                @Override
                public void fail(Object error) {
                    showDefaultAct(false);
                }

                @Override
                public void error() {

                }
            };
            ActRoomRequest.queryActQueue(roomId, queryActQueueCallBack);
        }
    }
    /**
     * With durOpen > 0 the box first shows a locked animation and a seconds countdown, and becomes
     * clickable when it ends. With durOpen <= 0 it goes straight to the openable prize box.
     * Without isShow the box is hidden.
     */
    private void showPrize(final PrizeNotify prizeNotify) {
        if (prizeNotify.isShow()) {
            if (prizeNotify.getDurOpen() > 0) {
                countDownText.setVisibility(View.VISIBLE);
                // Alpha is on a 0–255 scale, so 60 leaves the countdown background mostly
                // transparent.
                countDownText.getBackground().setAlpha(60);
                boxIcon.setVisibility(View.VISIBLE);
                boxIcon.setImageResource(R.drawable.layout_anim_box_not_oper);
                boxIcon.setClickable(false);
                ((AnimationDrawable) boxIcon.getDrawable()).start();
                // Stops a hide countdown still running from a previous prize so it cannot hide the
                // new box.
                if (!prizeFinished && boxCountdown != null) {
                    boxCountdown.cancel();
                }

                // Stops a running open animation so its onFinish does not hide the box that is
                // being reset.
                if (boxOpened && boxOpenTimer != null) {
                    boxOpenTimer.cancel();
                }
                // A new notice during a countdown restarts it from the new duration instead of
                // stacking two timers. This branch relies on guardTimer being non-null whenever
                // prizeCountingDown is true.
                if (prizeCountingDown) {
                    guardTimer.cancel();
                    // durOpen is in seconds. The 1000L keeps the product a long.
                    guardTimer = new CountDownTimer(prizeNotify.getDurOpen() * 1000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogUtils.logInfo2("millisUntilFinished", "再次millisUntilFinished==" + millisUntilFinished);
                            // Shows whole seconds truncated, so 9,999 ms left reads "9s".
                            countDownText.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            countDownText.setVisibility(View.GONE);
                            boxIcon.setClickable(true);
                            prizeCountingDown = false;
                            // The prize box appears only for a non-empty prize id.
                            if (prizeNotify.getPrize() != null && !prizeNotify.getPrize().equals("")) {
                                showPrizeBox(prizeNotify.getPrize(), prizeNotify.getDurHide());
                            }

                        }

                    };
                    guardTimer.start();
                } else {
                    prizeCountingDown = true;
                    guardTimer = new CountDownTimer(prizeNotify.getDurOpen() * 1000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogUtils.logInfo2("millisUntilFinished", "第一次millisUntilFinished==" + millisUntilFinished);
                            countDownText.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            countDownText.setVisibility(View.GONE);
                            boxIcon.setClickable(true);
                            prizeCountingDown = false;
                            if (prizeNotify.getPrize() != null && !prizeNotify.getPrize().equals("")) {
                                showPrizeBox(prizeNotify.getPrize(), prizeNotify.getDurHide());
                            }

                        }

                    };
                    guardTimer.start();
                }
            } else {
                countDownText.setVisibility(View.GONE);
                if (prizeNotify.getPrize() != null && !prizeNotify.getPrize().equals("")) {
                    showPrizeBox(prizeNotify.getPrize(), prizeNotify.getDurHide());
                }
            }
        } else {
            boxIcon.setVisibility(View.GONE);
        }
    }
    /**
     * durHide is in seconds. The box hides itself when it runs out, unless it is opened first.
     */
    private void showPrizeBox(String prize, long durHide) {
        final String prizeId = prize;
        startBoxCountdown(durHide);
        // With a negative durHide the box is shown but no click handler is attached.
        if (durHide >= 0) {
            boxIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LiveCrateRequest.CallBack liveCrateCallBack = new LiveCrateRequest.CallBack() {
                        @Override
                        public void success(Object result) {
                            Toast.makeText(PigTvApp.getAppContext(), result.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void neterror(int status, String from) {
                            Toast.makeText(PigTvApp.getAppContext(), from, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error(int errorcode) {
                            Toast.makeText(PigTvApp.getAppContext(), "操作失败!", Toast.LENGTH_SHORT).show();
                        }
                    };
                    LiveCrateRequest.request_crate_drops(prizeId, liveCrateCallBack);

                    boxIcon.setImageResource(R.drawable.layout_anim_box_oper);
                    ((AnimationDrawable) boxIcon.getDrawable()).start();
                    // With durHide 0 no hide timer was started (prizeFinished is already true), so
                    // there is nothing to cancel.
                    if (!prizeFinished)
                        boxCountdown.cancel();
                    // Plays the opening animation for 2.5 s, then hides the box. boxOpened stays
                    // true meanwhile so showPrize can cancel this timer.
                    boxOpenTimer = new CountDownTimer(2500, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            boxOpened = true;
                        }

                        @Override
                        public void onFinish() {
                            boxOpened = false;
                            boxIcon.setVisibility(View.GONE);
                        }

                    };
                    boxOpenTimer.start();
                }
            });
        }
    }
    /**
     * Updates a running PK without resetting it. The score texts must already hold integers, which
     * initPkResult writes.
     */
    private void refreshPkResult(final PKResult result) {
        if (result != null) {
            LogUtils.logInfo2("pk___", "refreshPKRealTimeResult===" + result.toString());
            // "1" marks the roulette/punishment phase. The roulette page loads only once, while
            // bottomLayout2 is still hidden, and the punishment text appears 4 s later.
            if (result.getIsroulette() != null && result.getIsroulette().equals("1")) {
                ivAvatar.setImageResource(R.mipmap.iv_pk_gamelogo);
                if (bottomLayout2.getVisibility() != View.VISIBLE) {
                    bottomLayout2.setVisibility(View.VISIBLE);
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, result.getRouletteurl() + "?&rouletteindex=" + result.getRouletteindex(), "");
                }
                new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        pkPunishmentText.setVisibility(View.VISIBLE);
                        pkPunishmentText.setText(result.getRoulettecontent());
                    }
                }.start();
            } else {
                ivAvatar.setImageResource(R.mipmap.ic_pk);
                pkPunishmentText.setVisibility(View.GONE);
            }
            if(isFullScreen) {
                ivMuteRight.setVisibility(View.GONE);
            } else {
                ivMuteRight.setVisibility(View.VISIBLE);
            }
            layoutPkTimer.setVisibility(View.VISIBLE);
            int currentAuCount = 0;
            int currentT2Count = 0;
            // Scores are shown from this room's side. If this room is the "from" anchor its
            // credits go left, otherwise the sides swap. The other anchor's uid and nickname are
            // kept for the right side.
            if (result.getFromanchoruid().toString().equals(roomId)) {
                currentAuCount = result.getFromcredit();
                currentT2Count = result.getTocredit();
                anchorUid = result.getToanchoruid() + "";
                pkRightNickname = result.getTonickname();
            } else {
                currentAuCount = result.getTocredit();
                currentT2Count = result.getFromcredit();
                anchorUid = result.getFromanchoruid() + "";
                pkRightNickname = result.getFromnickname();
            }
            // Displayed scores only grow, so a late, smaller update never lowers them.
            if (currentAuCount > Integer.parseInt(pkT1CountText.getText().toString())) {
                pkT1CountText.setText(currentAuCount + "");
            }
            if (currentT2Count > Integer.parseInt(pkT2CountText.getText().toString())) {
                pkT2CountText.setText(currentT2Count + "");
            }
            // The bar shows the left share, e.g. 30 vs 70 gives 30. With 0 vs 0 it sits at the
            // midpoint, 50.
            int progress = 0;
            if (currentAuCount == 0 && currentT2Count == 0) {
                progress = 50;
            } else {
                LogUtils.logInfo("pig_pk", "progress : " + (float)currentAuCount / (currentAuCount + currentT2Count) * 100);
                progress = (int) ((float)currentAuCount / (currentT2Count + currentAuCount) * 100);
            }
            loadingBar.setProgress(progress);
            pkRemainSecond = result.getRemainSecond();
        }
    }
    /**
     * Sets up the PK panel when a PK is first shown or resumed. It writes both scores outright,
     * unlike refreshPkResult.
     */
    private void initPkResult(final PKResult result) {
        LogUtils.logInfo2("pk___", "initPKRealTimeResult");
        if (result != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (dm != null) {
                // Places the timer just right of centre and 12% down. On 1080×1920 that is left
                // 550, top (1920/100)*12+10 = 238.
                layoutParams.leftMargin = dm.widthPixels / 2 + 10;
                layoutParams.topMargin = (dm.heightPixels / 100) * 12 + 10;
                layoutPkTimer.setLayoutParams(layoutParams);
            }

            if (result.getIsroulette() != null && result.getIsroulette().equals("1")) {
                ivAvatar.setImageResource(R.mipmap.iv_pk_gamelogo);
                LogUtils.logInfo2("pk___", "initPKRealTime====Result" + bottomLayout2.getVisibility());
                if (bottomLayout2.getVisibility() != View.VISIBLE) {
                    bottomLayout2.setVisibility(View.VISIBLE);
                    floatWebView.setVisibility(View.VISIBLE);
                    webLoader.loadPage(floatWebView, result.getRouletteurl() + "?&rouletteindex=" + result.getRouletteindex(), "");
                    giftTimer = new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            pkPunishmentText.setVisibility(View.VISIBLE);
                            pkPunishmentText.setText(result.getRoulettecontent());
                        }
                    }.start();
                } else {
                    // The roulette is already on screen, so the punishment text shows immediately
                    // instead of after 4 s.
                    pkPunishmentText.setVisibility(View.VISIBLE);
                    pkPunishmentText.setText(result.getRoulettecontent());
                }
            } else {
                //存在pk状态,但不是惩罚现实,bottomLayout2
                bottomLayout2.setVisibility(View.VISIBLE);
                ivAvatar.setImageResource(R.mipmap.ic_pk);
                pkPunishmentText.setVisibility(View.GONE);
            }
            
            if(isFullScreen) {
                ivMuteRight.setVisibility(View.GONE);
            } else {
                ivMuteRight.setVisibility(View.VISIBLE);
            }

            layoutPkTimer.setVisibility(View.VISIBLE);
            if (countDownListener != null) {
                countDownListener.onPkStatusChanged(isRightMuted);
            }
            int currentAuCount = 0;
            int currentT2Count = 0;
            if (result.getFromanchoruid().toString().equals(roomId)) {
                currentAuCount = result.getFromcredit();
                currentT2Count = result.getTocredit();
                anchorUid = result.getToanchoruid() + "";
                pkRightNickname = result.getTonickname();
            } else {
                currentAuCount = result.getTocredit();
                currentT2Count = result.getFromcredit();
                anchorUid = result.getFromanchoruid() + "";
                pkRightNickname = result.getFromnickname();
            }
            rightNicknameText.setText(pkRightNickname);
            pkT1CountText.setText(currentAuCount + "");
            pkT2CountText.setText(currentT2Count + "");

            int progress = 0;
            if (currentAuCount == 0 && currentT2Count == 0) {
                progress = 50;
            } else {
                LogUtils.logInfo("pig_pk", "progress : " + (float)currentAuCount / (currentAuCount + currentT2Count) * 100);
                progress = (int) ((currentAuCount / (float) (currentT2Count + currentAuCount)) * 100);
            }
            loadingBar.setProgress(progress);
            // A null or zero remaining time schedules no countdown tick.
            if (!(result.getRemainSecond() == null || result.getRemainSecond() == 0)) {
                LogUtils.logInfo2("pk___", "再次修改时间" + result.getRemainSecond());
                pkRemainSecond = result.getRemainSecond();

                schedulePkCountdown(pkRemainSecond);
            }
            // Hides the follow icon for the opposing anchor when the user already follows them.
            // Failures leave it visible.
            UserRequest.isFan(anchorUid, new UserRequest.CallBack() {
                @Override
                public void success(Object result) {
                    if ((Boolean) result) {
                        fanIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public void neterror(int status, String from) {

                }

                @Override
                public void error(int errorcode) {

                }
            });
        }
    }
    private void finishPk(PKResult result) {
        uiHandler.removeMessages(1);
        pkResultIcon.setVisibility(View.GONE);
        ivPkEnd2.setVisibility(View.GONE);
    }
    /**
     * A negative value hides the PK views. Any other value posts a what=1 message on uiHandler
     * after 1 s, carrying the seconds as obj.
     */
    private void schedulePkCountdown(long second) {
        if(second < 0) {
            bottomLayout2.setVisibility(View.GONE);
            layoutPkTimer.setVisibility(View.GONE);
        } else {
            // Drops any pending what=1 message so at most one is queued.
            uiHandler.removeMessages(1);
            Message msg = uiHandler.obtainMessage();
            msg.what = 1;
            msg.obj = second;
            uiHandler.sendMessageDelayed(msg, 1000);
        }
    }
    /**
     * startTime is in seconds. Zero starts no timer and counts as finished at once, leaving the
     * box visible. Either way the box is reset to the locked animation.
     */
    private void startBoxCountdown(long startTime) {
        if (startTime == 0) {
            prizeFinished = true;
        } else {
            prizeFinished = false;
            boxCountdown = new CountDownTimer(startTime * 1000, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    boxIcon.setVisibility(View.GONE);
                    prizeFinished = true;
                }

            };
            boxCountdown.start();
        }
        boxIcon.setVisibility(View.VISIBLE);
        boxIcon.setImageResource(R.drawable.layout_anim_box_not_oper);
        ((AnimationDrawable) boxIcon.getDrawable()).start();
    }
    /**
     * Only the first returned conversation's unread count is checked. An empty list or an empty
     * uid leaves the icon unchanged.
     */
    private void refreshMessageDot() {
        if (!TextUtils.isEmpty(UserSession.uid)) {
            List<PrivateMsgBean> list = PigTvApp.getDao().getUnreadCountByRelation(UserSession.uid, null);
            if (list != null && list.size() > 0) {
                if (list.get(0).getUnreadCount() > 0) {
                    giftIcon.setVisibility(View.VISIBLE);
                } else {
                    giftIcon.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Gift events. The queue head stays in giftQueue while it plays and is removed when playback
     * ends.
     */
    @Subscribe
    public void onLiveEvent(LiveEvent event) {
        switch (event.type) {
            case LiveEvent.PARTICLE_BEGIN:
                LogUtils.logInfo("sss", "msg gift PARTICLE_BEGIN");
                // Logged as particle begin; plays the current head.
                if (giftQueue != null && giftQueue.size() != 0) {
                    showGiftMessage2(giftQueue.get(0));
                }
                break;
            case LiveEvent.PARTICLE_OVER:
                LogUtils.logInfo("sss", "msg gift PARTICLE_OVER");
                // Logged as particle over. This path needs giftQueue non-null, and it queues
                // what=3 on countHandler after 1 s.
                if (giftQueue.size() != 0) {
                    giftQueue.remove(0);
                }
                if (giftLayout != null) {
                    giftLayout.removeAllViews();
                    countHandler.sendEmptyMessageDelayed(3, 1000);
                }
                break;
            case LiveEvent.BOX2D_EFFECT_OVER:
                // Same as above but queues what=3 at once, and only when the queue is non-empty.
                if (giftLayout != null && giftQueue.size() != 0) {
                    giftQueue.remove(0);
                    giftLayout.removeAllViews();
                    countHandler.sendEmptyMessage(3);
                }
                break;
            case LiveEvent.SHOW_GIFT_PANEL: {
                UserInfo userInfo = event.userInfo;
                if (userInfo != null) {
                    showUserCard(userInfo);
                }
                break;
            }
            default:
                break;
        }
    }
    private void pauseGiftParticle() {
        if (giftParticleFragment != null) {
            giftParticleFragment.setActive(false);
        }
    }
    /**
     * Every gift id must be present in giftMap, or bean is null and this throws. Levels 2–4 also
     * go to presentView, level 5 plays only the particle effect, and any other level is handled by
     * count.
     */
    private void playGiftAnimation(final LiveMsg msg) {
        LogUtils.logInfo("gift3","gift step playGiftAnimation");
        final GiftBean bean = giftMap.get(msg.getGift().getId());
        switch (bean.getGiftLevel()) {
            case 2:
                presentView.enqueueGift(msg);
                // From 99 gifts up, a one-time background effect runs on a separate thread
                // alongside the longer main effect.
                if (msg.getGiftNum() < 99) {
                    giftParticleFragment.playEffect(bean, 1, 3000, 1);
                } else {
                    //循环背景特效，只显示一次
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            giftParticleFragment.playEffect(bean, 0, 500, 24);
                        }
                    }).start();
                    //循环主特效
                    giftParticleFragment.playEffect(bean, 1, 5000, 1);
                }
                break;
            case 3:
            case 4:
                presentView.enqueueGift(msg);
                giftParticleFragment.playEffect(bean, 2, 1000, 1);
                break;
            case 5:
                giftParticleFragment.playEffect(bean, 2, 1000, 1);
                break;
            default:
                handleGiftAnimation(msg);
                break;
        }
    }
    /**
     * Like playGiftAnimation but looks the gift up by id and skips presentView. Unknown ids or
     * other levels play nothing, and exceptions are printed only in debug builds.
     */
    private void playGiftById(int id, int num) {
        LogUtils.logInfo("gift3","gift step playGiftAnimation");
        try {
            GiftDao.GiftItem gift = GiftDao.getGift(null, String.valueOf(id));
            GiftBean originBean = null;
            if(gift != null) {
                originBean = GiftManager.getInstance().createGiftBean(gift);
            }
            LogUtils.logInfo("pig_test", "playGiftAnimation:::gift : " + (originBean == null ? "null" : originBean.toString()));
            if(originBean != null) {
                final GiftBean bean = originBean;
                switch (bean.getGiftLevel()) {
                    case 2:
                        if (num < 99) {
                            giftParticleFragment.playEffect(bean, 1, 3000, 1);
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }).start();
                            //循环主特效
                            giftParticleFragment.playEffect(bean, 1, 5000, 1);
                        }
                        break;
                    case 3:
                    case 4:
                        giftParticleFragment.playEffect(bean, 2, 1000, 1);
                        break;
                    case 5:
                        giftParticleFragment.playEffect(bean, 2, 1000, 1);
                        break;
                }
            }

        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A gift missing from giftMap is dropped from the queue, and what=3 follows after 1 s.
     */
    private void handleGiftAnimation(LiveMsg msg) {
        LogUtils.logInfo(this, "gifts handleGiftAnimation" + msg.getGiftNum());
        int id = msg.getGift().getId();
        if (giftMap.get(id) == null) {
            giftQueue.remove(0);
            countHandler.sendEmptyMessageDelayed(3, 1000);
            return;
        }
        int num = msg.getGiftNum();
        // A combo equal to one of these tier values replaces the count, e.g. 5 gifts with combo
        // 520 play the 24-repeat tier.
        if (msg.getCombo() == 99 || msg.getCombo() == 300 || msg.getCombo() == 520 || msg.getCombo() == 1314 || msg.getCombo() == 9999) {
            num = msg.getCombo();
        }
        final GiftBean bean = giftMap.get(id);
        if (num < 99) {
            // Below 99, only gift ids 5, 6 and 9 get an effect.
            if (msg.getGift().getId() == 5 || msg.getGift().getId() == 6 || msg.getGift().getId() == 9) {
                giftParticleFragment.playEffect(bean, 0, 200, 3);
            }
            // The lower tiers advance the queue right away. From 1314 up the head stays until the
            // particle-over event removes it.
            if (giftQueue.size() > 0) {
                giftQueue.remove(0);
                countHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (num >= 99 && num < 300) {
            giftParticleFragment.playEffect(bean, 0, 200, 6);
            if (giftQueue.size() > 0) {
                giftQueue.remove(0);
                countHandler.sendEmptyMessageDelayed(3, 1000);
            }

        } else if (num >= 300 && num < 520) {
            giftParticleFragment.playEffect(bean, 0, 200, 12);
            if (giftQueue.size() > 0) {
                giftQueue.remove(0);
                countHandler.sendEmptyMessageDelayed(3, 1000);
            }

        } else if (num >= 520 && num < 1314) {
            giftParticleFragment.playEffect(bean, 0, 200, 24);
            if (giftQueue.size() > 0) {
                giftQueue.remove(0);
                countHandler.sendEmptyMessageDelayed(3, 1000);
            }

        } else if (num >= 1314 && num < 3344) {
            giftParticleFragment.playEffect(bean, 1, 6000, 1);

        } else if (num >= 3344 && num < 9999) {
            giftParticleFragment.playEffect(bean, 0, 500, 24);
            giftParticleFragment.playEffect(bean, 1, 6000, 1);

        } else if (num >= 9999) {
            // From 9999 up a full-screen effect plays for 8 s.
            giftParticleFragment.playFullScreenEffect(8000, bean);

        } else if (giftQueue.size() > 0) {
            giftQueue.remove(0);
            countHandler.sendEmptyMessageDelayed(3, 1000);

        }
    }
    @Subscribe
    public void onRoomEvent(LiveEvent event) {
        if (event.type == LiveEvent.RECHARGE_NEEDED) {
            showRechargeDialog();
        } else if (LiveEvent.OFFLINE_MSG_LOADED == event.type) {
            refreshMessageDot();
        } else if (event.type == LiveEvent.BARRAGE_BANNED) {
            showToastRes(R.string.ERROR_CODE_3116);
        } else if (event.type == LiveEvent.BANNED) {
            showToastRes(R.string.ERROR_CODE_3116);
        } else if (event.type == LiveEvent.UNBANNED) {
            showToast("您已被解除禁言！");
            isBanned = false;
            if (barrageEnabled){
                chatInput.setHint(R.string.hint_send_danmu);
            }else {
                chatInput.setHint(R.string.hint_say_little);
            }
        } else if (event.type == LiveEvent.ILLEGAL_WORDS) {
            showToastRes(R.string.msg_illegal_words);
        } else if (event.type == LiveEvent.ROOM_SWITCHED) {
            // A room switch clears the chat first. The owner then comes from the event, falling
            // back to the "userInfo" argument.
            chatMessages.clear();
            if (event.userInfo == null) {
                roomId = ((UserInfo) getArguments().getParcelable("userInfo")).getUid();
                currentUser = ((UserInfo) getArguments().getParcelable("userInfo"));
            } else {
                roomId = event.userInfo.getUid();
                currentUser = event.userInfo;
                if (currentUser == null || StringUtils.isEmpty(roomId)) {
                    roomId = ((UserInfo) getArguments().getParcelable("userInfo")).getUid();
                    currentUser = ((UserInfo) getArguments().getParcelable("userInfo"));
                }
                // The argument is consumed once an event has supplied a user.
                if (currentUser != null) {
                    getArguments().remove("userInfo");
                }
            }
            if (AppConfig.DEBUG){
                LogUtils.logInfo("pig_changeRoom", "Live in Fragment otto===roomOwnerId:" + roomId + "==userinfo: " + currentUser.toString());
            }
            loadData();
        } else if(LiveEvent.LINK_INVITE_FAILED == event.type){
            if(giftPanel != null){
                giftPanel.resetLinkState();
            }
        }else if (LiveEvent.PK_BANNED == event.type){
            setPkFree(false);
        }else if (LiveEvent.CHAT_BIND_PHONE_REQUIRED == event.type){
            if(!StringUtils.isEmpty(event.label)){
                showBindPhoneDialog(event.label);
            }else{
                showBindPhoneTip();
            }
        }else if (LiveEvent.BIND_PHONE_REQUIRED == event.type){
            showBindPhoneDialog(event.label);
        }else if(LiveEvent.CHAT_REFUSED == event.type){
            showToast(event.label);
        }else {
            refreshAnchorList();
        }
    }
    @Subscribe
    public void onFollowEvent(LiveTagged tagged) {
        // The tag title carries the uid of the followed user.
        if (roomId.equals(tagged.getTitle())) {
            if(tagged.getFlagged()){
                currentUser.setFollow(true);
                followed = true;
                followButton.setVisibility(View.GONE);
            }else{
                currentUser.setFollow(false);
                followed = false;
                followButton.setVisibility(View.VISIBLE);
            }
        }
        // The uid is numeric, so it is turned into text before being compared with the tag title.
        if(anchorInfo != null && (tagged != null && tagged.getTitle().equals(anchorInfo.getUid()+""))){
            if(tagged.getFlagged()){
                anchorInfo.setFollow(true);
                act1FollowIcon.setVisibility(View.GONE);
            }else{
                anchorInfo.setFollow(false);
                act1FollowIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    private void queueMessage(LiveMsg lm) {
        // Only a message arriving at an empty queue shows a banner at once. Later ones just
        // accumulate, and this method never removes entries.
        if (enterMessageQueue.size() == 0) {
            enterMessageQueue.add(lm);
            // joinPlace 2 gets the badge banner, and every other place gets the plain one.
            if (lm.getJoinPlace() != 2) {
                showEnterBanner(lm);
            } else {
                showEnterBadgeBanner(lm);
            }
        } else {

            enterMessageQueue.add(lm);

        }
    }
    private void dispatchMessage(LiveMsg lm) {
        // Dispatch failures are swallowed and printed only in debug builds.
        try {
            PigTvApp application = (PigTvApp) getAppContext();
            application.getSocketThread().enqueueMessage(lm);
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }
    /**
     * @param adminName 操作方名称
     */
    private void showAdminDialog(String adminName, String bandName){
        AdminLiveinDialog adminLiveinDialog = new AdminLiveinDialog();
        Bundle bundle = new Bundle();
        bundle.putString("nickname", adminName);
        bundle.putString("anchorname", bandName);
        // Tag 2 selects the dialog's admin-operation mode.
        bundle.putInt("tag", 2);
        adminLiveinDialog.setArguments(bundle);
        adminLiveinDialog.show(getChildFragmentManager(), "adminLiveinDialog");
    }
    @Subscribe
    public void onChatMessage(final ChatMessage incomingChatMessage) {
        // System handling runs for every message before any filtering, including the anchor's own
        // messages, which are dropped just below.
        handleSystemMessage(incomingChatMessage.getLm());
        if (incomingChatMessage.getMsgType() == LiveMsg.USER_ENTER) {
            if (roomId.equals(incomingChatMessage.getLm().getUserInfo().getUid())) {
                // 主播发送的消息，不显示
                return;
            }
            if (incomingChatMessage.getLm().getJoinPlace() != 2) {
                int userLevel;
                // An empty level counts as 0. A non-numeric level makes parseInt throw
                // NumberFormatException.
                if (StringUtils.isEmpty(incomingChatMessage.getLm().getUserInfo().getUserLevel())) {
                    userLevel = 0;
                } else {
                    userLevel = Integer.parseInt(incomingChatMessage.getLm().getUserInfo().getUserLevel());
                }
                // Users above level 9, and any joinPlace 2 sender, go to the entry-banner queue
                // instead of the chat list.
                if (userLevel > 9) {
                    queueMessage(incomingChatMessage.getLm());
                } else {

                    // A plain chat message at the tail is replaced rather than appended, so
                    // consecutive USER_ENTER messages of users at level 9 or below keep only the
                    // newest.
                    if (!chatMessages.isEmpty() && chatMessages.get(chatMessages.size() - 1).getMsgType() == LiveMsg.USER_ENTER) {
                        // 删除聊天消息
                        chatMessages.remove(chatMessages.size() - 1);
                    }
                    // 聊天消息
                    chatMessages.add(incomingChatMessage);
                }
            } else {
                queueMessage(incomingChatMessage.getLm());
            }

        } else {
            chatMessages.add(incomingChatMessage);
        }
        // Once the list passes 300 entries, remove index 2 until only 200 remain or 100 removals
        // are done, so the first two entries always stay. Each message adds one entry, so this
        // fires at 301, and 100 removals leave 201.
        if (chatMessages != null && chatMessages.size() > 300) {
            for (int i = 0; i < 100; i++) {
                if (chatMessages.size() > 200) {
                    chatMessages.remove(2);
                }
            }
            chatAdapter.notifyDataSetChanged();
        }

        if(isAutoScroll){
            // Start at most ten entries back and never below 0. With 25 messages this gives
            // 15..25, and with 4 it gives 0..4.
            int position = chatMessages.size() - 10 > 0 ? chatMessages.size() - 10: 0;
            chatAdapter.notifyItemRangeChanged(position, chatMessages.size());
            bottomList.scrollToPosition(chatMessages.size() -1);
        }
    }
    private void handleSystemMessage(LiveMsg lm) {
        UserInfo userInfo = lm.getUserInfo();
        // Only messages about the logged-in user are handled here. Everything else returns early.
        if (userInfo == null || !userInfo.getUid().equals(UserSession.uid)) {
            return;
        }
        switch (lm.getMsgType()) {
            case LiveMsg.GAGGED:
                showToastRes(R.string.ERROR_CODE_3116);
                isBanned = true;
                chatInput.setHint(R.string.ERROR_CODE_3116);
                UserInfo byUserInfo = null;
                if (lm.obj != null) {
                    byUserInfo = (UserInfo) lm.obj;
                }
                // The default operator name is used when the ban message carries no operator.
                String operName = "管理员";
                if (byUserInfo != null) {
                    operName = byUserInfo.getNickname();
                }
                // The anchor name is left empty when the operator is the anchor.
                showAdminDialog(operName, TextUtils.equals(currentUser.getNickname(), operName)?"":currentUser.getNickname());
                break;
            case LiveMsg.MANAGER_CHANGED:
                // Flag 1 means admin granted, and any other value means revoked.
                if (1 == lm.getManage()) {
                    showToast("您已被设置为管理员！");
                } else {
                    showToast("您已被取消管理员！");
                }
                break;
            default:
                break;
        }
    }
    public void showDanmaku(String headImage, String nickName, String content) {
        // Nickname and content are logged at info level on every call.
        LogUtils.logInfo(TAG, "sendDanmu===headImage : " + headImage + "===nickName : " + nickName + "===content : " + content);
        danmakuView.addDanmaku(false, nickName, content, headImage);
    }
    private void loadPkInfo(){
        PKRequest.getPKInfo(new PKRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if(obj != null){
                    try {
                        Map map = (Map) obj;
                        PKResult result = null;
                        // A missing or null "pk" or "pkblackroom" is passed on as null. Cast
                        // errors are swallowed.
                        if (map.containsKey("pk")){
                            if(map.get("pk") != null){
                                result = ((PKResult) map.get("pk"));
                            }
                        }

                        PKBan pkBan = null;
                        if (map.containsKey("pkblackroom")){
                            if(map.get("pkblackroom") != null){
                                pkBan = (PKBan) map.get("pkblackroom");
                            }
                        }
                        updatePkState(result, pkBan);

                    }catch (Exception e){
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Network failures and server errors both just show the returned text.
            @Override
            public void neterror(int neterrid, String error) {
                showToast(error);
            }

            @Override
            public void error(int errorid, String error) {
                showToast(error);
            }
        });
    }
    @Subscribe
    public void onEnterRoomResponse(LiveRequest.EnterRoomRsp rsp) {
        if (rsp == null || rsp.getData() == null) {
            return;
        }

        if (rsp.getData().getArtistInfo() != null) {
            currentUser.setFollow(rsp.getData().getArtistInfo().isFollow());
            followed = rsp.getData().getArtistInfo().isFollow();
            if (!rsp.getData().getArtistInfo().isFollow()) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }
            LogUtils.logInfo("pig_test", "###" + rsp.getData().getArtistInfo().getTimeslong() + "===rq:" + rsp.getData().getArtistInfo().getRq());
            sendCount = rsp.getData().getArtistInfo().getTimeslong();
            // An empty popularity value is written back as "0" so parseLong does not fail on it.
            // Non-numeric text still throws.
            if(TextUtils.isEmpty(rsp.getData().getArtistInfo().getRq())){
                rsp.getData().getArtistInfo().setRq("0");
            }
            rqValue = Long.parseLong(rsp.getData().getArtistInfo().getRq());
            rqText.setText(buildPopularityText(rqValue));
            try {
                setRoomId(Long.parseLong(rsp.getData().getArtistInfo().getCreditTotal()));
                creditText.setText(buildSupportText(creditTotal));
            } catch (NumberFormatException e) {
                // 解析失败时保留原值
            }
            sendWelcomeMessage();

            if (rsp.getData().getArtistInfo().getTopEx() != null) {
                try {
                    TopEx topEx = rsp.getData().getArtistInfo().getTopEx();
                    topExCount = topEx.getTopEx();
                    topActivityIconUrl = topEx.getIconmobile();
                    countdownText.setText(KeyboardUtils.formatSeconds((int) topExCount));
                    topActivityTitleText.setText(topEx.getToptitle());
                    // 置顶活动图标
                    if (!StringUtils.isEmpty(topActivityIconUrl)) {
                        topActivityIcon.setVisibility(View.VISIBLE);
                        topActivityIcon.setImageURI(Uri.parse(topActivityIconUrl));
                    } else {
                        topActivityIcon.setVisibility(View.GONE);
                    }
                    // The countdown is hidden only for type 1 outside full screen. Every other
                    // case shows it.
                    if (topEx.getType() == 1 && !isFullScreen) {
                        countdownLayout.setVisibility(View.GONE);
                    } else {
                        countdownLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // The mic is allowed in full screen, or when the user's level is at least the room's
            // micUserLv. For example, level "5" against 10 disables it. If parsing fails, the
            // previous micEnabled value stays.
            if (!isFullScreen && Integer.parseInt(UserSession.userLevel) < rsp.getData().getMicUserLv()) {
                AppConfig.micEnabled = false;
            } else {
                AppConfig.micEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LiveRequest.EnterRoomRsp.VideoStream2nd vs = rsp.getData().getVideoStream2nd();
        if (vs != null) {
            LogUtils.logInfo("pig_live_link", "2nd : " + vs.toString());
            shiftWebUp();
        }

        // The punishment record is used only when there is no live PK. Otherwise the PK, which may
        // be null, is passed along with the blackroom state.
        if(rsp.getData().getPkpunishment() != null && rsp.getData().getPk() == null){
            LogUtils.logInfo2("pk___", "进房借口未结束" + rsp.getData().toString());
            PKResult result = rsp.getData().getPkpunishment();
            updatePkState(result, rsp.getData().getPkblackroom());
        }else{
            LogUtils.logInfo2("pk___", "进房借口" + rsp.getData().toString());
            updatePkState(rsp.getData().getPk(), rsp.getData().getPkblackroom());
        }

        // All activity blocks are skipped in a game room, leaving the previous
        // activity UI as it is.
        if (rsp.getData().getActivityValue() != null && !isActivityPaused) {
            LogUtils.logInfo2("showDragon", "jinfang==" + rsp.getData().getActivityValue());
            try {
                int type = rsp.getData().getActivityValue().getActType();
                // CUR_AMNAME and CUR_DURATION are static and shared. They change only when a
                // non-empty name comes with them.
                if(!StringUtils.isEmpty(rsp.getData().getActivityValue().getAmname())){
                    FourthActivityBean.CUR_AMNAME = rsp.getData().getActivityValue().getAmname();
                    FourthActivityBean.CUR_DURATION = rsp.getData().getActivityValue().getCurDuration();
                }
                // Type 2 sets level pictures and levels, type 3 updates the progress bar, and type
                // 4 starts the lucky countdowns. Other types only update the shared name and
                // duration.
                if (2 == type) {
                    applyActivityBean(rsp.getData().getActivityValue());
                } else if (3 == type) {
                    updateActivityProgress(rsp.getData().getActivityValue());
                } else if (4 == type) {
                    showLuckyCountdowns(rsp.getData().getActivityValue());
                }
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        // If both maps are present, the acted map is applied last, so eventEnded ends up true.
        if (rsp.getData().getActingMap() != null  && !isActivityPaused) {
            eventEnded = false;
            showEventIcons(rsp.getData().getActingMap());
        }

        if (rsp.getData().getActedMap() != null && !isActivityPaused) {
            eventEnded = true;
            if (!TextUtils.isEmpty(rsp.getData().getActedMap().getKinglevel())) {
                Picasso.with(getActivity())
                        .load(rsp.getData().getActedMap().getKinglevel())
                        .into(conventionEventIcon);
                conventionEventIcon.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.GONE);
            } else {
                conventionEventIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rsp.getData().getActedMap().getUrl())) {
                actedUrl = rsp.getData().getActedMap().getUrl();
            }
        }

        if (rsp.getData().getActRoomType() > 0) {
            actRoomType = rsp.getData().getActRoomType();
            hideActLayout(rsp.getData().getActRoomType());
            contributionValue = rsp.getData().getActValueAll();
            contributionText.setText(contributionValue + " 贡献值");
            queryActInfo();
        }

        int roomtype = rsp.getData().getRoomtype();
        LogUtils.logInfo2("btnFullScreen", roomtype + "====");
        // Only types 1 and 2 change the button. Any other room type leaves its visibility as it
        // was.
        if (roomtype == 2) {
            fullScreenBtn.setVisibility(View.GONE);
        } else if (roomtype == 1) {
            fullScreenBtn.setVisibility(View.VISIBLE);
        }


    }
    private void applyActivityMap(Map actMap) {
        List<Integer> levelList = null;
        List<String> picList = null;
        String url = "";
        long value = 0;
        if (actMap.containsKey("actlevels")) {
            levelList = (List<Integer>) actMap.get("actlevels");
        }
        if (actMap.containsKey("actlevelpics")) {
            picList = (List<String>) actMap.get("actlevelpics");
        }
        if (actMap.containsKey("url")) {
            url = (String) actMap.get("url");
        }
        // The map must hold "value" as a Long. A missing key fails on unboxing, and an Integer
        // fails the cast.
        value = (Long) actMap.get("value");
        if (picList != null && picList.size() > 0) {
            actLevelPics = picList;
        }
        if (levelList != null && levelList.size() > 0) {
            LogUtils.logInfo2("TYPE_MSG_EVERLASTING", "" + value);
            showGiftLevel(levelList, value);
        }
        // An empty or missing url keeps the previous actUrl.
        if (url != null && !url.equals("")) {
            actUrl = url;
        }
    }
    private void applyActivityInfo(Map actMap) {

        if (actMap != null) {
            if (actMap.containsKey("amname")) {
                String awardname = (String) actMap.get("amname");
                if (!StringUtils.isEmpty(awardname)) {
                    FourthActivityBean.CUR_AMNAME = awardname;
                }
            }
            if (actMap.containsKey("curDuration")) {
                // "curDuration" must be boxed as an Integer, or the cast throws
                // ClassCastException.
                int curDuration = (Integer) actMap.get("curDuration");
                FourthActivityBean.CUR_DURATION = curDuration;

            }
        }
    }
    private void showLuckyCountdowns(FourthActivityBean goldenDragonBean) {
        LogUtils.logInfo2("showDragon", goldenDragonBean.toString());
        if (goldenDragonBean != null) {
            if (goldenDragonBean.getLucky1TmLeft() > 0) {
                // 设置图片
                ImageLoader.loadImage(goldenDragonBean.getLucky1Pic(), goldenDragonView);
                // Restarting cancels the running timer first, so two timers never update the same
                // text.
                if (lucky1Showing && countdown1 != null) {
                    countdown1.cancel();
                }
                lucky1Showing = true;
                goldenDragonView.setVisibility(View.VISIBLE);
                goldenTimeText.setVisibility(View.VISIBLE);
                // The server gives seconds and the timer runs in milliseconds with a one-second
                // tick. For example, 30 becomes 30000.
                countdown1 = new CountDownTimer(goldenDragonBean.getLucky1TmLeft() * 1000, 1000) {
                    @Override
                    public void onTick(long remainingCount) {
                        // Integer division truncates, so 2500 ms remaining shows as "2s".
                        goldenTimeText.setText(remainingCount / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        lucky1Showing = false;
                        goldenDragonView.setVisibility(View.GONE);
                        goldenTimeText.setVisibility(View.GONE);
                    }
                }.start();
            }
            if (goldenDragonBean.getLucky2TmLeft() > 0) {
                ImageLoader.loadImage(goldenDragonBean.getLucky2Pic(), iceDragonView);
                iceDragonView.setVisibility(View.VISIBLE);
                iceTimeText.setVisibility(View.VISIBLE);
                if (lucky2Showing && countdown2 != null) {
                    countdown2.cancel();
                }
                lucky2Showing = true;
                countdown2 = new CountDownTimer(goldenDragonBean.getLucky2TmLeft() * 1000, 1000) {
                    @Override
                    public void onTick(long remainingCount) {
                        iceTimeText.setText(remainingCount / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        lucky2Showing = false;
                        iceDragonView.setVisibility(View.GONE);
                        iceTimeText.setVisibility(View.GONE);
                    }
                }.start();
            }
            if (goldenDragonBean.getUrl() != null) {
                actUrl = goldenDragonBean.getUrl();
            }
        }
    }
    private void updateActivityProgress(FourthActivityBean info) {
        if (info != null) {
            LogUtils.logInfo("pig_test", info.toString());
            if (info.isStatus()) {
                activityLayout.setVisibility(View.VISIBLE);
                // A duration of -1 or less hides the layout even though the status is on.
                if (info.getCurDuration() > -1) {
                    LogUtils.logInfo("pig_test", "curDuration : " + info.getCurDuration() + "===pro : " + FourthActivityBean.CUR_DURATION);
                    // Update only when the duration is newer than the shared CUR_DURATION, or when
                    // the total has not shrunk and the current value grew. This keeps stale
                    // responses from moving the bar backwards.
                    if (info.getCurDuration() > FourthActivityBean.CUR_DURATION
                            || (info.getCurValueAll() >= activityCurValueAll && info.getCurValue() > activityCurValue)) {
                        activityValueText.setText(info.getCurValue() + "/" + info.getCurValueAll());
                        activityCurValue = info.getCurValue();
                        activityCurValueAll = info.getCurValueAll();
                        // The (int) cast truncates, so 0.456 becomes 45.
                        activityProgress.setProgress((int) (info.getCurPer() * 100.0));
                    }
                }else{
                    activityLayout.setVisibility(View.GONE);
                }
            } else {
                activityLayout.setVisibility(View.GONE);
            }

        }else{
            activityLayout.setVisibility(View.GONE);
        }

    }
    private void applyActivityBean(FourthActivityBean activityBean) {
        if (activityBean != null) {
            List<String> actlevelpics = activityBean.getActlevelpics();
            List<Integer> actlevels = activityBean.getActlevels();
            String url = activityBean.getUrl();
            long value = activityBean.getValue();
            try {
                if (actlevelpics != null && actlevelpics.size() > 0) {
                    actLevelPics = actlevelpics;
                }
                if (actlevels != null && actlevels.size() > 0) {
                    LogUtils.logInfo2("TYPE_MSG_EVERLASTING", "" + value);
                    showGiftLevel(actlevels, value);
                }
                if (url != null && !url.equals("")) {
                    actUrl = url;
                }

            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void sendWelcomeMessage() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The runnable reads currentUser when it fires, 1500 ms later, and not when it is
        // posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveMsg inEnterMessage = new LiveMsg();
                inEnterMessage.setUserInfo(currentUser);
                // Message type 1000 marks this local entry message.
                inEnterMessage.setMsgType(1000);
                dispatchMessage(inEnterMessage);
            }
        }, 1500);
    }
    private void sendUserInfoMessage() {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The message is sent 1.5 s later as type 1001.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final LiveMsg msg = new LiveMsg();
                // In act room type 1 the card shows the anchor from anchorInfo, which must be set
                // by then. Otherwise it shows currentUser.
                if (actRoomType == 1) {
                    UserInfo info = new UserInfo();
                    info.setNickName(anchorInfo.getNickname());
                    info.setNickname(anchorInfo.getNickname());
                    // Appending "" turns the numeric uid into a String.
                    info.setUid(anchorInfo.getUid() + "");
                    info.setLivimage(anchorInfo.getHeadimg());
                    info.setHeadimage(anchorInfo.getHeadimg());
                    msg.setUserInfo(info);
                } else {
                    msg.setUserInfo(currentUser);
                }
                msg.setMsgType(1001);
                dispatchMessage(msg);
            }
        }, 1500);
    }
    @Subscribe
    public void showUserCard2(UserInfo userInfo) {
        LogUtils.logInfo("Live", "userinfo:" + userInfo);
        if (userInfo == null) {
            return;
        }
        DialogManager.showOtherDialog(getBaseActivity(), userInfo, roomId);
    }
    @Subscribe
    public void onRoomUsersLoaded(LiveRequest.GetRoomUserRsp userResponse) {

        // A response without data is ignored, so the previous lists and count stay.
        if (userResponse.getData() == null)
            return;
        // from == 2 is the guard list, and any other value is the audience list. Each response
        // replaces its list wholly and does not merge. Only the audience response updates
        // onlineCount.
        if (userResponse.getFrom() != 2) {
            roomUsers.clear();
            roomUsers.addAll(userResponse.getData().getList());
            onlineCount = userResponse.getData().getTotal();
            refreshAnchorList();
        } else {
            guardUsers.clear();
            guardUsers.addAll(userResponse.getData().getList());
            // Guard data is stored even when the guard list is disabled. Only the refresh is
            // skipped.
            if (AppConfig.guardListEnabled) {
                refreshAudienceList();
            }
        }
    }
    @Subscribe
    public void onShareRequest(ShareRequest request) {
        int status = request.getStatus();
        switch (status) {
        case 0:
            showShareFailure(request.getMedia());
            break;
        case 1:
            checkShareMedia(request.getMedia());
            break;
        case 2:
            checkShareMediaOther(request.getMedia());
            break;
        default:
            break;
        }
    }
    // Nothing is shown when sharing succeeds
    private void checkShareMedia(SHARE_MEDIA sHARE_MEDIA) {
        if (SHARE_MEDIA.QQ == sHARE_MEDIA) {

        } else if (SHARE_MEDIA.WEIXIN == sHARE_MEDIA) {
        } else if (SHARE_MEDIA.QZONE == sHARE_MEDIA) {
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == sHARE_MEDIA) {
        } else if (SHARE_MEDIA.SINA == sHARE_MEDIA) {

        }
    }
    private void showShareFailure(SHARE_MEDIA sHARE_MEDIA) {
        if (SHARE_MEDIA.QQ == sHARE_MEDIA) {
            showToast("QQ分享失败");

        } else if (SHARE_MEDIA.WEIXIN == sHARE_MEDIA) {
            showToast("微信分享失败");
        } else if (SHARE_MEDIA.QZONE == sHARE_MEDIA) {
            showToast("QQ空间分享失败");
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == sHARE_MEDIA) {
            showToast("朋友圈分享失败");
        } else if (SHARE_MEDIA.SINA == sHARE_MEDIA) {
            showToast("微博分享失败");
        }
    }
    // Nothing is shown when sharing is cancelled
    private void checkShareMediaOther(SHARE_MEDIA sHARE_MEDIA) {
        if (SHARE_MEDIA.QQ == sHARE_MEDIA) {

        } else if (SHARE_MEDIA.WEIXIN == sHARE_MEDIA) {
        } else if (SHARE_MEDIA.QZONE == sHARE_MEDIA) {
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == sHARE_MEDIA) {
        } else if (SHARE_MEDIA.SINA == sHARE_MEDIA) {
        }
    }
    @Override
    public void neterror(int errorCode, String method) {
    }
    @Override
    public void error(int code) {
    }
    @Override
    public void success(Object data) {
        // Only UserInfo results are used. Network and server errors are ignored.
        if (data instanceof UserInfo) {
            currentUser = (UserInfo) data;
            Log.i("TAG", "get user info:" + currentUser);

            bindUserInfo();
        }
    }
    /**
     * Each animation is created once and then reused. The side slides move one full own width to
     * the left in 200 ms. The list slides move twice the view's own height down, 400 ms out and
     * 200 ms in.
     */
    private void initAnimations() {
        if (sideSlideOut == null) {
            sideSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
            sideSlideOut.setDuration(200L);
        }
        if (sideSlideIn == null) {
            sideSlideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
            sideSlideIn.setDuration(200L);
        }
        if (listSlideOut == null) {
            listSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 2.0F);
            listSlideOut.setDuration(400L);
        }
        if (listSlideIn == null) {
            listSlideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 2.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
            listSlideIn.setDuration(200L);
        }
    }
    public SpannableString buildSupportText(long count) {
        // The trailing spaces and bar separate the count from any text that follows it.
        String text = "声援 " + count + "    | ";
        return new SpannableString(text);
    }
    public SpannableString buildPopularityText(long count) {
        String text = "人气 " + count;
        return new SpannableString(text);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Subscribe
    public void onLiveIndexEvent(LiveIndex event) {
        // The result comes back through success(), which rebinds the user info.
        UserInfoRequest.requestUserInfo(UserSession.uid, null);
    }
    @Subscribe
    public void onEventMessage(String event) {
        if (event.equals("show_balance")) {
            openBalance();
        }
    }
    @Subscribe
    public void onRedEnvelop(RedEnvelop redEnvelop) {
        LogUtils.logInfo("LiveInFragment",
                "LiveInFragment  Subscribe showRedBagDialog ");

        // Type 3 becomes a chat message that carries the envelope. Type 1 becomes a chat message
        // plus a present animation. Every type, others included, is queued with RedBagManager.
        if (redEnvelop.getType() == 3) {
            buildRedEnvelopMessage(redEnvelop);
        } else if (redEnvelop.getType() == 1) {
            showRedEnvelopLive(redEnvelop);
        }

        // Queued after the chat message is dispatched, so the message appears before any dialog
        // from the queue.
        RedBagManager.enqueue(getActivity(), redEnvelop, roomId);
    }
    private void showRedEnvelopLive(RedEnvelop redEnvelop) {
        buildRedEnvelopMessage(redEnvelop);
        presentView.enqueueGift(redEnvelop.getLiveMsg());
    }
    private LiveMsg buildRedEnvelopMessage(RedEnvelop redEnvelop) {
        LiveMsg liveMsg = redEnvelop.getLiveMsg();
        // The envelope's own LiveMsg is changed in place: its type is set to 12 and its sender is
        // taken from the envelope. getUserInfo must not return null here.
        liveMsg.setType(12);
        UserInfo info = liveMsg.getUserInfo();

        info.setHeadimage(redEnvelop.getAvatar());
        info.setNickname(redEnvelop.getNick());
        if (redEnvelop.getType() == 3) {
            liveMsg.setRedEnvelop(redEnvelop);
        }
        dispatchMessage(liveMsg);
        return liveMsg;
    }
    private void loadRedEnvelopSwitch() {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "activity/swithenvelope")
                .build().execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        parseSwitch(response);
                    }

                    @Override
                    public void onError(Request arg0, Exception arg1) {
                        NetError.getInstance().handleError(arg0, arg1);
                    }

                    public void parseSwitch(String data) {
                        LogUtils.logInfo2("hongbao", data);

                        // Malformed JSON is only logged, and the previous switch value stays.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code");
                            jsonObject = jsonObject.optJSONObject("data");
                            // The switch and the GiftManager flag change only on code 200. Any
                            // other code leaves both as they were. A missing "swith" reads as
                            // false.
                            if (200 == code) {
                                boolean swith = jsonObject.optBoolean("swith");
                                redEnvelopOn = swith;
                                if (redEnvelopOn) {
                                    GiftManager.getInstance().enabled = true;
                                } else {
                                    GiftManager.getInstance().enabled = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                });
    }
    private void loadActivities() {
        BaseConfResponse.Activity activity = ConfigSpHelper.getInstance()
                .getActivity();

        String on = "";
        String expireat = "";
        if (activity != null) {

            on = activity.getOn();
            // A null "on" is treated as "false". Boolean.parseBoolean is true only for "true" in
            // any letter case.
            on = on == null ? "false" : on;
            boolean boolOn = Boolean.parseBoolean(on);

            expireat = activity.getExpireat();
            expireat = StringUtils.isEmpty(expireat) ? "0" : expireat;

            // expireat must be a plain decimal number. Anything else makes Long.parseLong throw,
            // and this method does not catch it.
            long timeExpireat = Long.parseLong(expireat);

            long curTime = System.currentTimeMillis();
            // expireat is in seconds, so it is scaled to milliseconds before comparing with the
            // clock. For example, expireat 1000 becomes 1000000 ms. A missing expireat becomes
            // "0", which always counts as expired and keeps the banner hidden.
            boolean isOverTime = curTime - timeExpireat * 1000l > 0 ? true
                    : false;

            if (isOverTime) {
                // 只有没过期才显示
                boolOn = false;
            }
            if (boolOn) {
                hasActivityBanner = true;
                String picBanner = activity.getPic_bannner();
                String picMain = activity.getPic_main();
                String picBtn = activity.getPic_btn();
                String actUrl = activity.getAct_url();
                loveCellView.loadBackground(picBanner);
                bindActivityBanner(picMain, picBtn, actUrl);
            }

        }

        BaseConfResponse.MiddleAct middleAct = ConfigSpHelper.getInstance()
                .getMiddleAct();

        LogUtils.logInfo("LiveInFragment", "middleAct  :  "
                + middleAct);
        if (middleAct != null) {

            long timeExpireat = middleAct.getExpire();
            long curTime = System.currentTimeMillis();
            LogUtils.logInfo("LiveInFragment",
                    "middleAct expireat :  " + (curTime - timeExpireat * 1000l));
            // The middle web view loads only strictly before expiry. The banner above counts as
            // expired only strictly after it, so at the exact expiry millisecond the banner still
            // shows but this view does not.
            boolean isNotOverTime = curTime - timeExpireat * 1000l < 0 ? true
                    : false;

            if (isNotOverTime) {
                String actUrlMiddle = middleAct.getUrl();

                if (!StringUtils.isEmpty(actUrlMiddle)) {
                    leftWebEnabled = true;
                    // "?uid=" is appended as is, so the configured URL must not already carry a
                    // query string. For example, "a/b" with room 123 becomes "a/b?uid=123".
                    actUrlMiddle = actUrlMiddle + "?uid=" + roomId;
                    loadMidActWeb(actUrlMiddle);
                }

            }

        }

        BaseConfResponse.MiddleAct leftAct = ConfigSpHelper.getInstance()
                .getRightInfo();

        LogUtils.logInfo("LiveInFragment", "middleAct  :  "
                + leftAct);
        if (leftAct != null) {

            long timeExpireat = leftAct.getExpire();
            long curTime = System.currentTimeMillis();
            LogUtils.logInfo(
                    "LiveInFragment",
                    "middleAct leftAct expireat :  "
                            + (curTime - timeExpireat * 1000l));
            boolean isNotOverTime = curTime - timeExpireat * 1000l < 0 ? true
                    : false;

            if (isNotOverTime) {
                String actUrlLeft = leftAct.getUrl();

                if (!StringUtils.isEmpty(actUrlLeft)) {
                    leftActShown = true;
                    actUrlLeft = actUrlLeft + "?uid=" + roomId;
                    loadLeftActWeb(actUrlLeft);
                }

            }

        }

    }
    private void bindActivityBanner(final String picMain, final String picBtn,
            final String actUrl) {

        loveCellView.setVisibility(View.VISIBLE);

        loveCellView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent webViewFormActivity = new Intent(getBaseActivity(),
                        HuoDongWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", actUrl);
                bundle.putString("dialogUrl", picMain);
                bundle.putString("btnUrl", picBtn);
                webViewFormActivity.putExtras(bundle);

                getBaseActivity().startActivity(webViewFormActivity);
                getBaseActivity()
                        .overridePendingTransition(
                                R.anim.fragment_silde_up_in,
                                R.anim.fragment_silde_down_out);
            }
        }));
    }
    private void loadMidActWeb(String actUrl) {

        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.logInfo("LiveInFragment",
                        "LiveInFragment wb_live_act_mid shouldOverrideUrlLoading  : "
                                + url);

                // Only URLs containing "?action=" are handled as commands. Every other URL is
                // loaded into the same view by hand. The method always returns true, so the
                // WebView never navigates on its own.
                if (url != null && url.contains("?action=")) {

                    Map<String, String> mp = UrlParser.parseParams(url);

                    if (mp != null) {
                        String action = mp.get("action");

                        // ======以下为支持的所有action
                        if ("PTVLivingNewActivityShowDetail"
                                .equalsIgnoreCase(action)) {
                            String actUrl = mp.get("url");
                            LogUtils.logInfo(
                                    "LiveInFragment",
                                    "LiveInFragment wb_live_act_mid PTVLivingNewActivityShowDetail  : "
                                            + actUrl);
                            String uid = mp.get("uid");
                            // The detail page URL is rebuilt from the command's own "url" and
                            // "uid" parameters. The left web view's handler passes "url" through
                            // without a uid.
                            actUrl = actUrl + "?uid=" + uid;
                            Intent webViewFormActivity = new Intent(
                                    getBaseActivity(),
                                    HuoDongWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", actUrl);
                            webViewFormActivity.putExtras(bundle);

                            getBaseActivity().startActivity(
                                    webViewFormActivity);
                            getBaseActivity()
                                    .overridePendingTransition(
                                            R.anim.fragment_silde_up_in,
                                            R.anim.fragment_silde_down_out);
                        } else if ("PTVLivingNewActivityShowStatus"
                                .equalsIgnoreCase(action)) {

                            String show = mp.get("show");

                            // The command must carry a "show" parameter. "0" passes a negative
                            // 100dp margin to move the view. Any other value resets that margin to
                            // 0. The 270dp margin is the same in both cases.
                            if (show.equals("0")) {
                                DensityUtil.setMargins(webView, 0, 0, -UiUtils.dp2px(getContext(),
                                        100), UiUtils.dp2px(getContext(), 270));
                            } else {
                                DensityUtil.setMargins(webView, 0, 0, 0,
                                        UiUtils.dp2px(getContext(), 270));
                            }
                        }

                    }
                } else {

                    if (url != null) {
                        // WebView控件加载URL
                        view.loadUrl(url);
                    }
                }

                // 处理完要返回true
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.logInfo("LiveInFragment",
                        "LiveInFragment wb_live_act_mid  onLoadResource  : "
                                + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view,
                    WebResourceRequest request, WebResourceError error) {
                // Any load error hides the whole view. Nothing here shows it again, except a later
                // call to loadMidActWeb.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView view,
                    WebResourceRequest request, WebResourceResponse errorResponse) {
                // This callback and the WebResourceRequest form of onReceivedError exist only from
                // API 23. They also fire for sub-resources, so one failing image hides the view.
                super.onReceivedHttpError(view, request, errorResponse);
                view.setVisibility(View.GONE);
            }

        });

        LogUtils.logInfo("LiveInFragment",
                "LiveInFragment wb_live_act_mid  loadUrl  :  " + actUrl);

        webView.loadUrl(actUrl);
    }
    private void loadLeftActWeb(String actUrl) {

        leftActWebView.setVisibility(View.VISIBLE);
        leftActWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.logInfo("LiveInFragment",
                        "LiveInFragment wb_live_act_mid shouldOverrideUrlLoading  : "
                                + url);

                if (url != null && url.contains("?action=")) {

                    Map<String, String> mp = UrlParser.parseParams(url);

                    if (mp != null) {
                        String action = mp.get("action");

                        // ======以下为支持的所有action
                        if ("PTVLivingNewActivityShowDetail"
                                .equalsIgnoreCase(action)) {
                            String actUrl = mp.get("url");
                            LogUtils.logInfo(
                                    "LiveInFragment",
                                    "LiveInFragment wb_live_act_mid PTVLivingNewActivityShowDetail  : "
                                            + actUrl);
                            Intent webViewFormActivity = new Intent(
                                    getBaseActivity(),
                                    HuoDongWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", actUrl);
                            webViewFormActivity.putExtras(bundle);

                            getBaseActivity().startActivity(
                                    webViewFormActivity);
                            getBaseActivity()
                                    .overridePendingTransition(
                                            R.anim.fragment_silde_up_in,
                                            R.anim.fragment_silde_down_out);
                        }

                    }
                } else {

                    if (url != null) {
                        // WebView控件加载URL
                        view.loadUrl(url);
                    }
                }

                // 处理完要返回true
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.logInfo("LiveInFragment",
                        "LiveInFragment wb_live_act_mid  onLoadResource  : "
                                + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view,
                    WebResourceRequest request, WebResourceError error) {
                // Same rule as the middle view: any error hides the left view until loadLeftActWeb
                // runs again.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView view,
                    WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                view.setVisibility(View.GONE);
            }

        });

        LogUtils.logInfo("LiveInFragment",
                "LiveInFragment wb_live_act_mid  loadUrl  :  " + actUrl);

        leftActWebView.loadUrl(actUrl);
    }
    private void setViewSize(View v, int widthDp, int heightDp) {
        // The view's parent must be a RelativeLayout, or this cast throws. Sizes are converted
        // from dp to pixels for the current density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        params.width = UiUtils.dp2px(getContext(), widthDp);
        params.height = UiUtils.dp2px(getContext(), heightDp);
    }
    private void showLabaMessage(LiveMsg msg) {
        labaView.setVisibility(View.VISIBLE);
        labaView.enqueue(msg);
    }
    @Subscribe
    public void onRankListLoaded(JSONObject jsonObject) {
        String text = "";

        // Builds one HTML line from the list. Entries with a gid become img tags pointing at the
        // local gift cover, and gifts with no cover are dropped. Other entries become a coloured
        // name, and name and colour are inserted unescaped. For example,
        // [{name:"A",color:"#f00"},{gid:5}] gives <font color="#f00">A</font><img src="cover
        // path"/>.
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data.has("list")) {
                JSONArray jsonArray = data.optJSONArray("list");

                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonChildren = jsonArray.optJSONObject(i);

                        if (jsonChildren.has("gid")) {
                            int gid = jsonChildren.optInt("gid");

                            String pngPath = GiftManager.getInstance()
                                    .getCoverPath(String.valueOf(gid));

                            if (!TextUtils.isEmpty(pngPath)) {
                                text += String.format("<img src=\"%s\"/>",
                                        pngPath);
                            }

                        } else {
                            String name = jsonChildren.optString("name");
                            String color = jsonChildren.optString("color");
                            text += String.format(COLOR_FORMAT, color, name);
                        }
                    }
                }
            }
        }
        // A missing or empty list still adds an empty message.
        mdView.addMessage(text);
    }
    private void showMdMessage(LiveMsg msg) {
        String content = msg.getContent();

        if (!StringUtils.isEmpty(content)) {
            mdView2.addMessage(content);
        }
    }
    private void showAnnouncement(String text) {

        if (!StringUtils.isEmpty(text) && mdView != null) {
            mdView.addMessage(text);
        }

    }
    @Override
    public boolean onBackPressed() {
        LogUtils.logInfo(getActivity().getClass().getSimpleName(),
                "LiveInFragment onBackPressed");
        return super.onBackPressed();
    }
    @Override
    protected View.OnTouchListener getTouchListener() {
        // Both listeners return false, so each touch stays unconsumed and reaches the views below.
        if (throughTouchLower) {
            return new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            };
        }
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
    }
    private void hideAllPanels() {
        // Panels are hidden only in a game room. Otherwise this call does nothing.
        if (isActivityPaused) {
            panelView.setVisibility(View.GONE);
            creditText.setVisibility(View.GONE);
            actLayout.setVisibility(View.GONE);
            rqText.setVisibility(View.GONE);
            anchorRecycler.setVisibility(View.GONE);
            giftPig.setVisibility(View.GONE);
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
                            countDownListener.onPkEnd();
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
        // The game-room adjustments apply only while isActivityPaused is true. hideAllPanels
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
            privateMessageIcon.setImageResource(R.drawable.zodiac_ic_primsg_in_living);
            avatarIcon.setImageResource(R.drawable.zodiac_btn_share);

            giftPig.setVisibility(View.GONE);
            try {
                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarIcon.getLayoutParams();
                // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older devices
                // the LEFT_OF rule stays and is combined with the RIGHT_OF rule added below.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    avatarParams.removeRule(RelativeLayout.LEFT_OF);
                }
                avatarParams.addRule(RelativeLayout.RIGHT_OF, privateMessageIcon.getId());
                avatarParams.leftMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 10.0F);
                avatarIcon.setLayoutParams(avatarParams);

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
                RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                LogUtils.logInfo("pig_test", "bottomMargin : " + webParams.bottomMargin + "===bottom : " + UiUtils.dp2px(PigTvApp.getAppContext(), 250.0F) + "===webmid bottom : " + webView.getBottom() + "===bottom : " + (dm.heightPixels - UiUtils.dp2px(PigTvApp.getAppContext(), 250.0F)));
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
                RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                LogUtils.logInfo("pig_test", "cancel bottomMargin : " + webParams.bottomMargin);
                // Caps the bottom margin at 98 dp. Smaller margins are left as they are.
                if (webParams.bottomMargin > UiUtils.dp2px(PigTvApp.getAppContext(), 98.0F)) {
                    webParams.bottomMargin = UiUtils.dp2px(PigTvApp.getAppContext(), 98.0F);
                    webView.setLayoutParams(webParams);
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
        // Message type LIVE_NOTICE bumps the notice count and rebuilds the title. The live icon
        // appears only outside a game room and not in full screen.
        if (msg.getMsgType() == LiveMsg.LIVE_NOTICE) {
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
            case LiveEvent.GUIDE_FOLLOW:
                showFollowPopup();
                int offsetX = followButton.getWidth() / 2;
                int offsetY = followButton.getHeight();
                // The negative y offset of one button height places the popup over the follow
                // button instead of below it.
                followPopup.showAsDropDown(followButton, 0, -offsetY);
                break;
            case LiveEvent.DISMISS_GUIDE:

                if (null != currentDialog) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                break;

            case LiveEvent.GUIDE_GIFT:

                showUserCard(currentUser);
                giftPanelSwitch.setSelected(!giftPanelSwitch.isSelected());//选择礼物
                // The first bag gift is preselected only when the bag is non-empty. Otherwise
                // selectedGift keeps its old value.
                if (bagGiftList.size() > 0) {
                    selectedGift = bagGiftList.get(0);
                }
                giftSwitcher.showNext();
                dotContainer.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.VISIBLE);
                break;
            case LiveEvent.GUIDE_PIG:
                showGuidePopup();
                // Shows the guide popup 90 dp above the gift pig's bottom-left anchor.
                offsetY = UiUtils.dp2px(getBaseActivity(), 90.0F);
                guidePopup.showAsDropDown(giftPig, 0, -offsetY);
                break;
            case LiveEvent.GUIDE_FINISHED:
                if (null != currentDialog) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }

                giftNewIcon.setVisibility(View.GONE);
                break;

            case LiveEvent.SHOW_GUIDE_DIALOG:
                // Any existing guide dialog is dismissed first, so currentDialog only ever refers
                // to one dialog.
                if (null != currentDialog) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                currentDialog = new GuideDialog.Builder(getBaseActivity()).build();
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
    public void setCallback(com.callavo.pigtv.live.callback.PkCallback listener){
        this.countDownListener = listener;
    }
    /**
     * An empty message falls back to the default bind-phone text. The button listeners read
     * bindPhoneDialog when clicked, so the field is always assigned before show() runs.
     */
    private void showBindPhoneDialog(String content) {
        if (StringUtils.isEmpty(content)) {
            content = "系统检测到您没有绑定手机号，\n请绑定手机获取更优质体验！";
        }
        LogUtils.logInfo("Certification", "Certification  phone onclicked");
        // only prompt when no phone number is bound yet
        if (StringUtils.isEmpty(UserSession.mobile)) {
            bindPhoneDialog = new IdentityDialog.Builder(getActivity()).setTitle("提示").setMessage(content)
                    .setOkButton("绑定手机", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindPhoneDialog.dismiss();
                            launchActivityWithId(FragmentBindActivity.class, R.id.tag_bind_mobile);
                        }
                    })
                    .setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindPhoneDialog.dismiss();
                        }
                    }).build();
            bindPhoneDialog.show();
        }
    }
    private void showBindPhoneTip() {
        showBindPhoneDialog("系统检测到您没有绑定手机号，\n请绑定手机获取更优质体验！");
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
                    showSharePopup();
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
                    String content = ShareContent.pickShareContent(getHostActivity().getResources(), gender);
                    // WeChat and QQ pass the title and the content as separate arguments and call
                    // getContent with true. Moments, Sina and Qzone join the title and content
                    // with a comma and call getContent with false.
                    ShareHelper.getInstance(getBaseActivity()).shareToWeChat(getActivity(),
                            content,
                            ShareContent.buildLiveShareText(currentUser.getNickname(), null,
                                    onlineCount + "", true),
                            ShareContent.getShareHost(), currentUser.getHeadimage(), 1);
                    break;
                case R.id.tvTimeLine:
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                        UMImage emailImg = new UMImage(getBaseActivity(), currentUser.getHeadimage());
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToMoments(getBaseActivity(),
                            ShareContent.pickShareContent(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0)+","+
                            ShareContent.buildLiveShareText(currentUser.getNickname(), null,
                                    onlineCount+"", false),
                            "",
                            ShareContent.getShareHost(), currentUser.getHeadimage(), 1);
                    break;
                case R.id.tvSina:
                    // Sina gets an image object rather than a URL. It stays null when there is no
                    // head image.
                    UMImage emailImgsina = null;
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                        emailImgsina = new UMImage(getBaseActivity(), currentUser.getHeadimage());
                    }
                    LogUtils.logInfo("hehehe", "分享到weibo");
                    ShareHelper.getInstance(getBaseActivity()).shareToSina(getBaseActivity(),
                            ShareContent.pickShareContent(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0)+","+
                            ShareContent.buildLiveShareText(currentUser.getNickname(), null,
                                    onlineCount+"", false),
                            ShareContent.getShareHost(), emailImgsina, (byte) 1);
                    break;
                case R.id.tvQzone:
                    if (!TextUtils.isEmpty(currentUser.getHeadimage())) {
                    }
                    ShareHelper.getInstance(getBaseActivity()).shareToQzone(getActivity(),
                            "",
                            ShareContent.pickShareContent(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0)+","+
                            ShareContent.buildLiveShareText(currentUser.getNickname(), null,
                                    onlineCount+"", false),
                            ShareContent.getShareHost(),
                            currentUser.getHeadimage(), (byte) 1);
                    break;
                case R.id.tvQQ:
                    FragmentActivity activity = getActivity();
                    LogUtils.logInfo(TAG, "activity is " + activity.getClass().getSimpleName());
                    ShareHelper.getInstance(getBaseActivity()).shareToQQ(
                            getActivity(),
                            ShareContent.pickShareContent(getHostActivity().getResources(),
                                    currentUser.isSex() ? 1 : 0),
                            ShareContent.buildLiveShareText(currentUser.getNickname(), null,
                                    onlineCount + "", true),
                            ShareContent.getShareHost(),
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
}
