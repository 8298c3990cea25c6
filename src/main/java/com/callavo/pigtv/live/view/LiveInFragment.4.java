package com.callavo.pigtv.live.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.SpotBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.bean.live.GiftDialogStatus;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.listener.EndlessScrollListener;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.DateUtil;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.adapter.AudienceAdapter;
import com.callavo.pigtv.live.adapter.ChatAdapter;
import com.callavo.pigtv.live.chat.LiveWebHelper;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.RouletteRequset;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.particle.box.util.BoxReporter;
import com.callavo.pigtv.particle.gift.GiftParticleFragment;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener,
        UserInfoRequest.CallBack {

    private static final String TAG = LiveInFragment.class.getSimpleName();

    /**
     * Static, so the value is shared by every instance; loadData sets it to DEFAULT_GIFT_FREE, 0
     * or -1.
     */
    public static long giftFreeState = AppConfig.DEFAULT_GIFT_FREE;

    View inputArea;
    ImageView ivClose;
    EditText chatInput;
    PresentView presentView;
    MarqueeView marqueeView;
    TextView rqText;
    RecyclerView bottomList;
    RelativeLayout contentLayout;
    SpotView spotView;
    ImageView actionIcon;
    WebView webView;
    LinearLayout actLayout;
    SlidingMenu slidingMenu;
    RelativeLayout bottomLayout;
    RelativeLayout topLayout;
    RelativeLayout middleLayout;
    ImageView leftToolIcon;
    ImageView rightToolIcon;
    private RecyclerView chatRecyclerView;
    private ArrayList<UserInfo> manageUsers;
    private GiftParticleFragment giftParticleFragment;
    private UserInfo currentUser;
    private List<LiveMsg> giftQueue;
    InterceptTouchLayout touchLayout;
    private int sendCount;
    private boolean keyboardShown;
    private ImageView leftIcon;
    private ImageView recordGameIcon;
    private WebView floatWebView;
    private ChatAdapter chatAdapter;
    private LikeHandler likesHandler;
    private AudienceAdapter audienceAdapter;
    private AudienceAdapter anchorAdapter;
    private LinearLayout customInputLayout;
    private ImageView fullScreenBtn;
    private ImageView eventAnchor;
    private ImageView adminButton;
    private ImageView settingAnchor;
    private SimpleDraweeView activityBannerView;
    private List<String> actLevelPics;
    private ImageView giftPig;
    private TextView giftCountText;
    ImageView avatarImage;
    TextView nicknameText;
    ImageButton followButton;
    ImageView avatarIcon;
    TextView creditText;
    ImageView gameEntryIcon;
    ImageView btnMore;
    LinearLayout audiencesLayout;
    RecyclerView audienceRecycler;
    RecyclerView guardRecycler;
    private boolean isFullScreen;
    private String roomId;
    private ArrayList<ChatMessage> chatMessages;
    private List<UserInfo> roomUsers;
    private List<UserInfo> guardUsers;
    private long creditTotal;
    private long rqValue;
    /**
     * Taps since the last report, cleared by LikeHandler.
     */
    private int pendingLikes;
    /**
     * Tap counts keyed by user id; only the current user's id is ever stored.
     */
    private HashMap<String, Integer> spotHitCounts;
    private Handler uiHandler;
    private Runnable timerRunnable;
    private boolean isGameRoom;
    private boolean throughTouchLower;
    private boolean isAutoScroll;
    LiveWebHelper webLoader;
    private GiftDialogStatus giftDialogStatus;
    private int cusCountMode;
    private Handler countHandler;


    /**
     * Keeps the volume seek bar and mute icon in step with the music stream; the icon is selected
     * at volume 0.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(progress);
                ivMute.setSelected(progress == 0);
            }
        }
    }

    /**
     * 每10秒上报一次累计的点赞数
     */
    private final class LikeHandler extends Handler {
        /**
         * Only message 100 is handled; it reports and clears the tap count, then re-arms itself.
         */
        @Override
        public void handleMessage(Message message) {
            // pendingLikes is reset only after a report is sent; zero skips the request.
            if (message.what == 100) {
                if (pendingLikes > 0) {
                    LiveRequest.likes(roomId, pendingLikes);
                    pendingLikes = 0;
                }
                // Re-posts even when nothing was sent, so reporting goes on until message 100 is
                // removed.
                sendEmptyMessageDelayed(100, 10000L);
            }
        }
    }

    /**
     * Counts down in 100 ms steps, posting 1 each tick and 2 once countDownTicks drops below zero.
     */
    class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass sends 1 and then waits 100 ms; with countDownTicks = 30 that is 31
            // messages of 1 over about 3.1 s, then one message of 2.
            while (countingDown && countDownTicks >= 0 && countHandler != null) {
                countHandler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100L);
                    countDownTicks--;
                } catch (InterruptedException e) {
                    // An interrupt skips the decrement, so that tick is repeated rather than lost.
                    e.printStackTrace();
                }
                if (countDownTicks < 0) {
                    countingDown = false;
                    countHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * 在房间的用户排在前面，其次按守护等级降序
     */
    static class GuardComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserInfo first = (UserInfo) o1;
            UserInfo second = (UserInfo) o2;
            // Larger getInRoom sorts first, then larger guard icon; getGuardIcon must be a decimal
            // integer or parseInt throws NumberFormatException.
            return first.getInRoom() != second.getInRoom() ? second.getInRoom() - first.getInRoom()
                    : Integer.parseInt(second.getGuardIcon()) - Integer.parseInt(first.getGuardIcon());
        }
    }

    static class SortComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserInfo first = (UserInfo) o1;
            // Descending by getSort, higher sort value first.
            return ((UserInfo) o2).getSort() - first.getSort();
        }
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

        audienceAdapter.addHeaderView(audienceCountView);
        // The count header is added but kept hidden until another part of the class shows it.
        audienceAdapter.getHeaderLayout().setVisibility(View.GONE);

        audienceRecycler.setAdapter(audienceAdapter);

        guardRecycler.setAdapter(audienceAdapter);
        loadRedEnvelopSwitch();
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFullScreen = bundle.getBoolean("isRecord");
            manageUsers = (ArrayList<UserInfo>) bundle.getSerializable("managers");
            isGameRoom = bundle.getBoolean("isGameRoom");
            throughTouchLower = bundle.getBoolean("throughTouchLower");
        }
        // "isRecord" marks the anchor's own room; the other branch is for viewers.
        if (isFullScreen) {
            //主播进入直播间
            refreshUserInfo();
            if (TextUtils.isEmpty(UserSession.headImage)) {
                Picasso.with(getActivity()).load(R.drawable.ic_menu_default).into(avatarImage);
            } else {
                Picasso.with(getActivity()).load(UserSession.headImage).a(R.drawable.ic_menu_default).into(avatarImage);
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
            com.callavo.pigtv.level.LevelIcons.getInstance()
                    .setAnchorLevel(Integer.parseInt(UserSession.anchorLevel));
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
                            // Only the fifth tap posts the local type 13 message; later multiples
                            // of five send likes but never repeat this message.
                            if (count == 5) {
                                LiveMsg msg = new LiveMsg();
                                msg.setType(13);
                                // This local shadows the field; the field keeps the room's user.
                                UserInfo currentUser = new UserInfo();
                                currentUser.setNickname(UserSession.nickname);
                                currentUser
                                        .setUserLevel(UserSession.userLevel);
                                currentUser.setUid(UserSession.uid);

                                currentUser
                                        .setGuardIcon(LocalDataStore.getInstance().getString2("guardIcon"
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

        if (AppConfig.GUARD_ENABLED) {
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
            int padding = BoxReporter.dp2px(getBaseActivity(), 3);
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
                    .getGiftBoxDate(UserSession.uid));
            // 获取今日剩余礼物箱开启次数
            int restGiftCount = LocalDataStore
                    .getInstance()
                    .getRestGiftCount(UserSession.uid);
            LogUtils.logInfo(TAG, "afterView: -->>getRestGiftCount" + restGiftCount);

            // Logged-in users get no gift box in their own room or once today's remaining count
            // reaches zero; giftFreeState -1 marks that.
            if (!UserSession.uid.equals(currentUser.getUid()) && restGiftCount > 0) {

                // On the same day with the task unfinished the pig is static with a count label;
                // otherwise it animates and giftFreeState drops to 0.
                if (isSameDay && !ConfigSpHelper.getInstance().isTaskOneStateWithSuffix()) {
                    giftFreeState = AppConfig.DEFAULT_GIFT_FREE;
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
                    int padding = BoxReporter.dp2px(getBaseActivity(), 3);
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


        creditText.setText(formatCheerText(creditTotal));
        rqText.setText(formatPopularityText(rqValue));
        giftQueue = new ArrayList<LiveMsg>();
        giftParticleFragment = new GiftParticleFragment();
        getActivity().getSupportFragmentManager().beginTransaction().a(R.id.content,
                giftParticleFragment).addToBackStack((String) null).i();
        //定时器启动
        countHandler.sendEmptyMessageDelayed(4, 5000L);
        //房间公告 msgType = 9
        LiveMsg liveMsg = new LiveMsg();
        liveMsg.setType(9);
        liveMsg.setContent(ConfigSpHelper.getInstance().getRoomNotice());
        //小猪公告 msgType = 10
        LiveMsg onMicMsg = new LiveMsg();
        onMicMsg.setType(10);
        onMicMsg.setContent(ConfigSpHelper.getInstance().getXiaozhuNotice());


        //socket链接
        ((PigTvApp) getPigTvApp()).getSocketThread().connect(
                currentUser, roomId, getBaseActivity());
        ((PigTvApp) getPigTvApp()).getSocketThread().postMessage(liveMsg);
        ((PigTvApp) getPigTvApp()).getSocketThread().postMessage(onMicMsg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.a(true);
        bottomList.setLayoutManager(layoutManager);
        // No item animator, so frequent chat inserts do not animate each row.
        bottomList.setItemAnimator(null);
        chatAdapter = new ChatAdapter(getBaseActivity(), chatMessages,
                isFullScreen, roomId, currentUser, presentView);
        bottomList.setAdapter(chatAdapter);
        bottomList.a(new EndlessScrollListener() {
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


                if (slidingMenu.f()) {

                    int[] location = new int[2];

                    slidingMenu.getLocationInWindow(location);
                    LogUtils.logInfo("sliding", "onInterceptTouchEvent loc : " + location[0] + "===ev.getRawX : " + ev.getX());
                    if (ev.getRawX() > location[0]) {
                        //不处理其他事件（仅拦截）
                        return true;
                    } else {
                        uiHandler.removeMessages(-99);
                        slidingMenu.e();
                    }
                }


                int[] location = new int[2];
                inputArea.getLocationInWindow(location);
                // A touch more than 40 dp above the input area dismisses input and is consumed;
                // with the input top at 1500 px and density 3 the cut-off is 1380 px.
                if (inputArea.getVisibility() == View.VISIBLE
                        && ev.getRawY() < (location[1]
                        - BoxReporter.dp2px(getBaseActivity(), 40))) {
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
                            - BoxReporter.dp2px(getBaseActivity(), 40))) {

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
        webLoader.setFragmentHost(fragmentHost);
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

}
