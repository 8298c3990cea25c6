package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.damaku.widget.DanmakuView;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.MarqueeView;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LivePlaceholder;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.live.widget.LoveCellView;
import com.callavo.pigtv.live.widget.PresentView;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {
    private ImageView giftPig;
    private ImageView pkResultIcon;
    private ImageView ivPkEnd2;
    private long rqValue;
    private long creditTotal;
    TextView nicknameText;
    TextView creditText;
    private UserInfo currentUser;
    private String roomId;
    ImageView avatarImage;
    ImageView anchorLevelIcon;
    TextView rqText;
    ImageView verifiedIcon;
    DanmakuView danmakuView;
    PresentView presentView;
    MarqueeView marqueeView;
    LoveCellView loveCellView;
    private List<UserInfo> roomUsers;//房间用户列表
    private int onlineCount;//在线人数
    private boolean followed;//主播是否被关注
    private List<UserInfo> guardUsers;//房间内用户的汇总

    /**
     * Orders users with inRoom 1 ahead of those with 0, then by guardIcon in descending order.
     * guardIcon must parse as an int, otherwise compare throws NumberFormatException.
     */
    static class InRoomComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            UserInfo source = (UserInfo) obj1;
            UserInfo dest = (UserInfo) obj2;
            if (source.getInRoom() != dest.getInRoom()) {
                return dest.getInRoom() - source.getInRoom();
            } else {
                return (Integer.parseInt(dest.getGuardIcon()) - Integer.parseInt(source.getGuardIcon()));
            }
        }
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果音量发生变化则更改seekbar的位置
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
                volumeSeekBar.setProgress(currentVolume);
                ivMute.setSelected(currentVolume == 0);
            }
        }
    }

    /**
     * Sends message 1 to countHandler every 100 ms, then message 2 once countdown drops below 0.
     * For example, a countdown of 30 gives 31 ticks (about 3.1 s) and then the final message.
     * Clearing countdownRunning or countHandler stops it early without sending message 2.
     */
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            while (countdownRunning && countdown >= 0 && countHandler != null) {
                countHandler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100);
                    countdown--;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (countdown < 0) {
                    countdownRunning = false;
                    countHandler.sendEmptyMessage(2);
                }
            }
        }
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
        creditText.setText(formatCheerText(creditTotal));
        if (TextUtils.isEmpty(currentUser.getRq())) {
            rqValue = 0;
        } else {
            rqValue = Long.parseLong(new BigDecimal(currentUser.getRq()).toPlainString());
        }
        rqText.setText(formatPopularityText(rqValue));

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

    /**
     * Orders users by getSort() in descending order.
     */
    static class SortComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            UserInfo source = (UserInfo) obj1;
            UserInfo dest = (UserInfo) obj2;
            return (dest.getSort() - source.getSort());
        }
    }
    private void clearState() {
    }

}
