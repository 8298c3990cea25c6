package com.callavo.pigtv.live.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.bean.live.FourthActivityBean;
import com.callavo.pigtv.bean.live.TopEx;
import com.callavo.pigtv.bean.pk.PKBan;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.event.LiveTagged;
import com.callavo.pigtv.live.adapter.ChatAdapter;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.PKRequest;
import com.callavo.pigtv.net.UserInfoRequest;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack{

    private static final String TAG = LiveInFragment.class.getSimpleName();

    private String roomId;

    private UserInfo currentUser;

    TextView rqText;
    TextView creditText;

    // 公屏聊天消息列表
    RecyclerView bottomList;

    EditText chatInput;

    DanmakuView danmakuView;

    ProgressBar loadingBar;

    private boolean isBanned;

    private boolean followed;

    private int sendCount;
    private long topExCount;

    String topActivityIconUrl;

    RelativeLayout countdownLayout;
    TextView countdownText;
    ImageView topActivityIcon;
    TextView topActivityTitleText;

    LinearLayout activityLayout;
    ProgressBar activityProgress;
    TextView activityValueText;
    /**
     * Last accepted progress values, used to reject older updates.
     */
    int activityCurValue;
    int activityCurValueAll;

    TextView enterText2;
    ImageView guardEmptyIcon;
    LinearLayout menuLayout;
    TextView statusText;
    TextView tipText;
    private LiveLinkView giftPanel;

    private boolean isFullScreen;
    private ChatAdapter chatAdapter;
    private ImageView fullScreenBtn;

    private boolean lucky1Showing;
    private boolean lucky2Showing;

    private List<String> actLevelPics;
    private String actUrl;

    private SimpleDraweeView goldenDragonView;
    private SimpleDraweeView iceDragonView;
    private CountDownTimer countdown1;
    private CountDownTimer countdown2;
    private TextView iceTimeText;
    private TextView goldenTimeText;

    private TextView contributionText;

    private ImageView act1FollowIcon;

    private ActAnchroInfo anchorInfo;
    private ImageView conventionEventIcon;
    private CircleImageView headImage;

    private String actedUrl;
    private boolean eventEnded;
    private int actRoomType;
    private int contributionValue;

    private boolean isActivityPaused;

    MDView mdView2;

    /**
     * Backing list of the public chat. It is capped near 200 entries once it passes 300.
     */
    private ArrayList<ChatMessage> chatMessages;

    ImageButton followButton;
    LinearLayout anchorListLayout;

    /**
     * Pending entry banners. Only the first one added to an empty queue is shown directly.
     */
    private List<LiveMsg> enterMessageQueue;

    private long rqValue;
    private long creditTotal;

    private boolean isAutoScroll ;

    private boolean barrageEnabled;

    static class SortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo user1 = (UserInfo) lhs;
            UserInfo user2 = (UserInfo) rhs;
            // Sorts descending by sort value.
            return user2.getSort() - user1.getSort();
        }
    }

    static class InRoomComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo user1 = (UserInfo) lhs;
            UserInfo user2 = (UserInfo) rhs;
            // Users in the room come first. Ties are broken by guard icon, descending. A guard
            // icon that is not a decimal integer makes parseInt throw NumberFormatException.
            if(user1.getInRoom() != user2.getInRoom()){
                return user2.getInRoom() - user1.getInRoom();
            }else{
                return Integer.parseInt(user2.getGuardIcon()) - Integer.parseInt(user1.getGuardIcon());
            }
        }
    }

    @Subscribe
    public void onRoomEvent(LiveEvent event) {
        if (event.type == 101) {
            showRechargeDialog();
        } else if (16 == event.type) {
            refreshMessageDot();
        } else if (event.type == 3116) {
            showToastRes(R.string.ERROR_CODE_3116);
        } else if (event.type == 1000) {
            showToastRes(R.string.ERROR_CODE_3116);
        } else if (event.type == 1001) {
            showToast("您已被解除禁言！");
            isBanned = true;
            if (barrageEnabled){
                chatInput.setHint(R.string.hint_send_danmu);
            }else {
                chatInput.setHint(R.string.hint_say_little);
            }
        } else if (event.type == 5201) {
            showToastRes(R.string.msg_illegal_words);
        } else if (event.type == 27) {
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
        } else if(30 == event.type){
            if(giftPanel != null){
                giftPanel.resetLinkState();
            }
        }else if (30011 == event.type){
            setPkFree(false);
        }else if (8900 == event.type){
            if(!StringUtils.isEmpty(event.label)){
                showBindPhoneDialog(event.label);
            }else{
                showBindPhoneTip();
            }
        }else if (5101 == event.type){
            showBindPhoneDialog(event.label);
        }else if(5203 == event.type){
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

    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(volume);
                // The mute icon is selected exactly when the music stream volume is 0.
                ivMute.setSelected((volume == 0));
            }
        }
    }

    private void queueMessage(LiveMsg lm) {
        // Only a message arriving at an empty queue shows a banner at once. Later ones just
        // accumulate, and this method never removes entries.
        if (enterMessageQueue.size() == 0) {
            enterMessageQueue.add(lm);
            // userType 2 gets the badge banner, and every other type gets the plain one.
            if (lm.getUserType() != 2) {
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
            PigTvApp application = (PigTvApp) getApp();
            application.getMessageDispatcher().dispatch(lm);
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
        Bundle b = new Bundle();
        b.putString("nickname", adminName);
        b.putString("anchorname", bandName);
        // Tag 2 selects the dialog's admin-operation mode.
        b.putInt("tag", 2);
        adminLiveinDialog.setArguments(b);
        adminLiveinDialog.showDialog(getChildFragmentManager(), "adminLiveinDialog");
    }

    @Subscribe
    public void onChatMessage(final ChatMessage incomingChatMessage) {
        // System handling runs for every message before any filtering, including the anchor's own
        // messages, which are dropped just below.
        handleSystemMessage(incomingChatMessage.getLm());
        if (incomingChatMessage.getMsgType() == 1) {
            if (roomId.equals(incomingChatMessage.getLm().getUserInfo().getUid())) {
                // 主播发送的消息，不显示
                return;
            }
            if (incomingChatMessage.getLm().getUserType() != 2) {
                int userLevel;
                // An empty level counts as 0. A non-numeric level makes parseInt throw
                // NumberFormatException.
                if (StringUtils.isEmpty(incomingChatMessage.getLm().getUserInfo().getUserLevel())) {
                    userLevel = 0;
                } else {
                    userLevel = Integer.parseInt(incomingChatMessage.getLm().getUserInfo().getUserLevel());
                }
                // Users above level 9, and any userType 2 sender, go to the entry-banner queue
                // instead of the chat list.
                if (userLevel > 9) {
                    queueMessage(incomingChatMessage.getLm());
                } else {

                    // A plain chat message at the tail is replaced rather than appended, so
                    // consecutive type-1 messages of users at level 9 or below keep only the
                    // newest.
                    if (!chatMessages.isEmpty() && chatMessages.get(chatMessages.size() - 1).getMsgType() == 1) {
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
            chatAdapter.f();
        }

        if(isAutoScroll){
            // Start at most ten entries back and never below 0. With 25 messages this gives
            // 15..25, and with 4 it gives 0..4.
            int position = chatMessages.size() - 10 > 0 ? chatMessages.size() - 10: 0;
            chatAdapter.c(position, chatMessages.size());
            bottomList.a(chatMessages.size() -1);
        }
    }

    private void handleSystemMessage(LiveMsg lm) {
        UserInfo userInfo = lm.getUserInfo();
        // Only messages about the logged-in user are handled here. Everything else returns early.
        if (userInfo == null || !userInfo.getUid().equals(UserSession.uid)) {
            return;
        }
        switch (lm.getType()) {
            case 8:
                showToastRes(R.string.ERROR_CODE_3116);
                isBanned = true;
                chatInput.setHint(R.string.ERROR_CODE_3116);
                UserInfo byUserInfo = null;
                if (lm.extra != null) {
                    byUserInfo = (UserInfo) lm.extra;
                }
                // The default operator name is used when the ban message carries no operator.
                String operName = "管理员";
                if (byUserInfo != null) {
                    operName = byUserInfo.getNickname();
                }
                // The anchor name is left empty when the operator is the anchor.
                showAdminDialog(operName, TextUtils.equals(currentUser.getNickname(), operName)?"":currentUser.getNickname());
                break;
            case 20:
                // Flag 1 means admin granted, and any other value means revoked.
                if (1 == lm.getFlag()) {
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
            rqText.setText(formatPopularityText(rqValue));
            try {
                setRoomId(Long.parseLong(rsp.getData().getArtistInfo().getCreditTotal()));
                creditText.setText(formatCheerText(creditTotal));
            } catch (NumberFormatException e) {
                // 解析失败时保留原值
            }
            sendWelcomeMessage();

            if (rsp.getData().getArtistInfo().getTopEx() != null) {
                try {
                    TopEx topEx = rsp.getData().getArtistInfo().getTopEx();
                    topExCount = topEx.getTopEx();
                    topActivityIconUrl = topEx.getIconmobile();
                    countdownText.setText(KeyboardUtils.format((int) topExCount));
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

        // All activity blocks are skipped while isActivityPaused is set, leaving the previous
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
            applyActivityMap(rsp.getData().getActingMap());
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
                ImageLoader.load(goldenDragonBean.getLucky1Pic(), goldenDragonView);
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
                ImageLoader.load(goldenDragonBean.getLucky2Pic(), iceDragonView);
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
}
