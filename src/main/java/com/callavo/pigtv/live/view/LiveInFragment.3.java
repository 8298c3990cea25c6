package com.callavo.pigtv.live.view;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.RoomConfBean;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.widget.SpotView;
import com.callavo.pigtv.home.widget.GuideDialog;
import com.callavo.pigtv.live.adapter.HornAdapter;
import com.callavo.pigtv.live.widget.LabaView;
import com.callavo.pigtv.live.widget.LoveCellView;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Comparator;
import java.util.List;

/**
 * 直播间主页
 */

public class LiveInFragment extends BaseFragment implements View.OnClickListener, AndroidFragmentApplication.Callbacks
        , SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    TextView nicknameText;
    ImageButton followButton;
    ImageView avatarImage;
    ImageView avatarIcon;
    TextView creditText;
    TextView anchorHintText;
    ImageView btnMore;
    ImageView pkButton;
    ImageView ivPkIcon;
    ImageView ivV;

    View panelView;
    View inputArea;
    ImageView anchorLevelIcon;
    TextView audienceCountText;
    LabaView labaView;
    RecyclerView anchorRecycler;
    RecyclerView audienceRecycler;
    MDView mdView;
    MDView mdView2;
    ImageView barrageButton;
    TextView sendButton;
    EditText chatInput;
    DanmakuView danmakuView;
    PresentView presentView;
    MarqueeView marqueeView;
    LoveCellView loveCellView;
    ImageView ivLiveIcon;
    SpotView spotView;
    TextView balanceText;
    TextView countText;
    TextView enterNicknameText;
    TextView countText2;
    TextView enterText2;
    ImageView arrowImage;
    LinearLayout badgeLayout;
    ImageView badgeIcon2;
    ImageView badgeAnimImage1;
    ImageView badgeAnimImage2;
    ImageView guardEmptyIcon;
    RelativeLayout actLayout;
    WebView webView;
    WebView leftActWebView;
    TextView rqText;
    LinearLayout enterBannerLayout;
    RelativeLayout enterBannerLayout2;

    InterceptTouchLayout touchLayout;


    RelativeLayout giftLayout;

    SlidingMenu slidingMenu;

    private ImageView leftIcon;           // 左侧游戏图标
    private ImageView recordGameIcon;           // 左侧游戏图标
    private WebView floatWebView;
    private RelativeLayout wheelGameLayout;


    // 顶部活动
    RelativeLayout countdownLayout;
    ImageView topActivityIcon;
    TextView countdownText;
    TextView topActivityTitleText;
    LinearLayout activityLayout;
    ProgressBar activityProgress;
    TextView activityValueText;


    // 聊天区
    LinearLayout menuLayout;
    TextView messageView;
    RecyclerView bottomList;
    ImageView privateMessageIcon;
    ImageView giftIcon;
    TextView bottomAnchor;
    RelativeLayout easyReplyLayout;
    RelativeLayout bottomLayout;
    RelativeLayout bottomLayout2;

    LinearLayout layoutPkTimer;
    TextView rightNicknameText;
    ImageView fanIcon;
    ImageView ivMuteRight;
    TextView pkT1CountText;
    TextView pkT2CountText;
    TextView pkCountdownText;
    ImageView answerIcon;
    ImageView ivAvatar;
    private TextView pkPunishmentText;
    private ImageView pkResultIcon;
    private ImageView ivPkEnd2;
    ProgressBar loadingBar;

    RelativeLayout bottomBar;
    private LinearLayout layoutActBottom;
    private SimpleDraweeView activityBannerView;
    private ImageView boxIcon;
    private TextView countDownText;
    private ImageView ivInteractNew;            //// 互动消息提醒点
    private ImageView fullScreenBtn;            //// 直播间全屏按钮
    private ImageView eventAnchor;            //// 互动锚点
    private ImageView settingAnchor;            //// 直播间设置
    private ImageView gameEntryIcon;            //// 直播间游戏入口锚点

    // 新禮物
    private ImageView giftNewIcon;            //// 具体礼物的入口
    private ImageView giftPig;            //// 直播间礼物入口
    private TextView pigTimeText;

    private SimpleDraweeView goldenDragonView;
    private SimpleDraweeView iceDragonView;
    private TextView iceTimeText;
    private TextView goldenTimeText;

    // 专用于线下活动
    private LinearLayout layoutLeft;
    private LinearLayout act1TitleLayout;
    private TextView act1UserCountText;
    private TextView contributionText;
    private TextView act1AnchorText;
    private ImageView act1FollowIcon;


    // 用于自定义输入框
    private LinearLayout customInputLayout;
    private EditText customEditText;
    private TextView okButton;

    private ImageView adminButton;

    // 线下活动专用
    private ImageView conventionEventIcon;
    private CircleImageView headImage;
    private GuideDialog currentDialog;
    GuideDialog.CloseListener dialogCallback;

    private RecyclerView chatRecyclerView;
    private HornAdapter hornAdapter;
    /**
     * Holds the adapter position plus one of the last horn entry clicked; it stays 0 until one is
     * clicked.
     */
    private int hornIndex;
    private List<RoomConfBean.DataBean.HornConfigBean> hornConfigs;

    // 倒计时：每 100ms 通知一次，计数耗尽后发送结束消息
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass sends message 1, sleeps 100 ms, then counts down one tick. With
            // countdownTicks = 30, message 1 goes out 31 times (at ticks 30 down to 0), about 3.1
            // s in all, and then message 2 is sent once. If countdownTicks is already below zero,
            // or countingDown is false at the start, the loop never runs and neither message is
            // sent. Clearing countingDown or nulling countdownHandler from outside ends the loop
            // at its next check without sending message 2.
            while (LiveInFragment.this.countingDown && LiveInFragment.this.countdownTicks >= 0
                    && LiveInFragment.this.countdownHandler != null) {
                LiveInFragment.this.countdownHandler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100L);
                    // The decrement sits inside the try, so an interrupted sleep does not use up a
                    // tick. That pass is repeated, and message 1 is sent again for the same count.
                    LiveInFragment.this.countdownTicks--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This is the only place message 2 is sent. Setting countingDown to false here
                // ends the loop, so message 2 goes out once per run.
                if (LiveInFragment.this.countdownTicks < 0) {
                    LiveInFragment.this.countingDown = false;
                    LiveInFragment.this.countdownHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    // 在房间的排前，其次按守护等级降序
    static class GuardComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserInfo info = (UserInfo) o1;
            UserInfo other = (UserInfo) o2;
            // A larger getInRoom() sorts first, because the value is other minus this one. For
            // example, in-room 1 against 0 returns -1, so the in-room user comes first. Ties are
            // broken by the guard icon read as an integer, higher first. getGuardIcon() must
            // therefore hold a decimal integer string, or parseInt throws NumberFormatException.
            // Both arguments must be UserInfo, or the casts throw ClassCastException.
            return info.getInRoom() != other.getInRoom() ? other.getInRoom() - info.getInRoom()
                    : Integer.parseInt(other.getGuardIcon()) - Integer.parseInt(info.getGuardIcon());
        }
    }

    // 按 sort 降序
    static class SortComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserInfo info = (UserInfo) o1;
            // The subtraction is reversed to give descending order. Sort 5 against 2 returns 2 - 5
            // = -3, so the user with 5 comes first. Both arguments must be UserInfo.
            return ((UserInfo) o2).getSort() - info.getSort();
        }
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
        pigTimeText = (TextView) container.findViewById(R.id.tv_pig_time);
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
        audienceCountText = (TextView) container.findViewById(R.id.tvPlayDuration);
        ivV = (ImageView) container.findViewById(R.id.ivV);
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
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.setVisibility(View.GONE);
        leftActWebView.setBackgroundColor(0);
        leftActWebView.getBackground().setAlpha(0);
        leftActWebView.setVisibility(View.GONE);

        mdView = (MDView) container.findViewById(R.id.mdView);                  // 动画 - 别人
        mdView2 = (MDView) container.findViewById(R.id.mdSelfView);             // 动画 - 自己
        labaView = (LabaView) container.findViewById(R.id.labaView);            // 喇叭
        rqText = (TextView) container.findViewById(R.id.tv_live_popularity);    // 人气
        touchLayout = (InterceptTouchLayout) container.findViewById(R.id.liveInMain);
        balanceText = (TextView) container.findViewById(R.id.tv_live_in_welcome);
        countText = (TextView) container.findViewById(R.id.tv_live_in_nickname);
        enterNicknameText = (TextView) container.findViewById(R.id.tv_live_in_nickname2);
        countText2 = (TextView) container.findViewById(R.id.tv_live_in_sign);
        enterText2 = (TextView) container.findViewById(R.id.tv_live_in_sign2);
        arrowImage = (ImageView) container.findViewById(R.id.iv_live_in_level);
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
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        audienceRecycler.setLayoutManager(layoutManager2);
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
}
