package com.callavo.pigtv.live.view;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.SlidingGridBean;
import com.callavo.pigtv.bean.live.SlidingMenuBean;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.level.BadgesManager;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.live.adapter.AudienceAdapter;
import com.callavo.pigtv.live.adapter.SlidingGridAdapter;
import com.callavo.pigtv.live.adapter.SlidingMenuAdapter;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.LiveListRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    private static final String TAG = LiveInFragment.class.getSimpleName();


    private LiveStartFragment.Listener callbacks;


    // --------SlidingMenu--------
    SlidingMenu slidingMenu;
    private RecyclerView slidingMenuRecycler;
    private List<SlidingMenuBean> slidingMenuItems;
    private SlidingMenuAdapter slidingMenuAdapter;
    private GridView slidingGridView;
    private SlidingGridAdapter slidingGridAdapter;
    ArrayList<SlidingGridBean> slidingGridBeans;
    SeekBar volumeSeekBar;
    private AudioManager audioManager;
    TextView cameraText;
    TextView flashlightView;
    TextView managerText;
    TextView eggText;
    TextView text12;
    private TextView bewitchText;
    private TextView soccerText;
    private TextView mirrorText;
    private TextView beautyView;
    TextView notificationText;
    ImageView ivMute;
    ImageView actCenterImage;
    LinearLayout anchorLayout;
    LinearLayout audienceLayout;
    private int noticeCount;


    // --------ConnectedUsers--------
    TextView onlineCountText;
    private TextView act1UserCountText;
    TextView titleText;
    TextView anchorHintText;
    LinearLayout anchorListLayout;
    RecyclerView anchorRecycler;
    private AudienceAdapter anchorAdapter;
    RecyclerView audienceRecycler;
    private AudienceAdapter audienceAdapter;

    private String roomId;

    private List<UserInfo> roomUsers;
    private List<UserInfo> guardUsers;
    private int onlineCount;


    // notice
    LinearLayout enterBannerLayout;
    LinearLayout badgeLayout;
    TextView enterTagText;
    TextView enterNameText;
    TextView enterText;
    ImageView levelImage;
    RelativeLayout enterBannerLayout2;
    ImageView badgeAnimImage1;
    ImageView badgeAnimImage2;
    ImageView badgeIcon2;
    TextView enterText2;
    TextView enterNicknameText;

    private List<LiveMsg> enterMessageQueue;


    // InputBar--------------------------------------------------------------------
    View inputArea;
    ImageView iconView;
    ImageView extraIconView;
    TextView sendButton;
    EditText chatInput;
    TextView bottomAnchor;
    ImageView barrageButton;
    ImageView moreButton;

    private int inputMode;
    private boolean isBanned;

    // --------------------------------------------

    DanmakuView danmakuView;
    PresentView presentView;
    RelativeLayout headerLayout;

    private Handler uiHandler;



    /**
     * Mirrors system volume changes into the sliding menu controls.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the slider and mute icon in step with volume changes made elsewhere, such as
            // hardware keys. It reads STREAM_MUSIC, the same stream the slider sets.
            if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){
                int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(currVolume);
                ivMute.setSelected(currVolume == 0);
            }
        }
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
                        showMessage("主播正在补妆，稍后再试");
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
                    if (slidingMenu.f()) {
                        slidingMenu.e();
                    }
                    // Positions follow the order items are added below: 0 充值, 1 修改昵称, 2 喇叭, 3 任务,
                    // 4 我的道具. Reordering those adds changes which case runs.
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
        ss.setSpan(new TextAppearanceSpan(getHostContext(), R.style.font_sliding_notification), 0, "直播间通知".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getHostContext(), R.style.font_prestige_label), "直播间通知".length(), notice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
                          ClientHolder.getClient().post(new LiveEvent(3019));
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

        Picasso.with(getHostContext())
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
        // callbacks is set only when the host implements LiveStartFragment.Listener; otherwise it
        // stays null.
        SoftKeyboardHelper.attach(getActivity(), this);
        if (context instanceof LiveStartFragment.Listener) {
            callbacks = ((LiveStartFragment.Listener) context);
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
            UserInfo int1 = (UserInfo) o1;
            UserInfo int2 = (UserInfo) o2;
            // Descending by getSort(), so larger sort values come first.
            return int2.getSort() - int1.getSort();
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

    static class InRoomComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserInfo int1 = (UserInfo) o1;
            UserInfo int2 = (UserInfo) o2;
            // Users with a larger getInRoom() value come first; ties are ordered by guard icon
            // number, largest first.
            if (int1.getInRoom() != int2.getInRoom()) {
                return int2.getInRoom() - int1.getInRoom();
            }
            // getGuardIcon() must be a numeric string or this throws NumberFormatException during
            // the sort.
            return Integer.parseInt(int2.getGuardIcon()) - Integer.parseInt(int1.getGuardIcon());
        }
    }



    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Sends message 1 every 100 ms while counting down, then message 2 once countdown
            // drops below 0. Starting from 20 this gives 21 ticks (values 20 to 0), about 2.1 s.
            // An interrupted sleep skips the decrement, so that tick repeats. Clearing
            // countdownRunning or nulling countHandler stops the loop early.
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

}
