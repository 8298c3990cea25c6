package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.live.adapter.ActQueueAdapter;
import com.callavo.pigtv.live.adapter.RoomRankAdapter;
import com.callavo.pigtv.net.ActRoomRequest;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;
import java.util.Comparator;
import java.util.List;

/**
 * Overlay of the live room. It handles clicks, keyboard show and hide, libGDX fragment callbacks
 * and user info callbacks, and builds the share, video, chat switch and queue popups.
 */
public class LiveInFragment extends BaseFragment implements View.OnClickListener, AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener, UserInfoRequest.CallBack {

    View inputArea;
    RelativeLayout bottomBar;
    ImageView headerIcon;
    WebView webView;
    WebView leftActWebView;
    TextView countText;
    RelativeLayout bottomLayout;
    RelativeLayout easyReplyLayout;
    RelativeLayout actLayout;
    RelativeLayout bottomLayout2;
    private RecyclerView chatRecyclerView;

    // 弹窗, 窗口
    private PopupWindow giftPopup;
    private PopupWindow sharePopup;
    private PopupWindow chatSwitchPopup;

    InterceptTouchLayout touchLayout;
    private boolean keyboardShown;
    private PopupWindow queuePopup;
    private ImageView act1FollowIcon;
    ImageView ivMusic;
    ImageView btnEasyReply;
    RecyclerView anchorRecycler;
    RecyclerView audienceRecycler;
    private String roomId;

    // 仅仅作为flag 用作显示隐藏 该webview
    private boolean leftWebEnabled;
    /**
     * Whether the left act web view should come back when the keyboard hides.
     */
    private boolean leftActShown;

    private Handler uiHandler;
    private ActAnchroInfo anchorInfo;

    /**
     * Keeps the volume slider and mute button in step with the music stream. Mute is shown
     * selected exactly when the volume is 0. The action string is matched literally.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setProgress(currentVolume);
                ivMute.setSelected(currentVolume == 0);
            }
        }
    }

    /**
     * 倒计时, 每100ms 通知 countHandler
     */
    class CountdownRunnable implements Runnable {

        /**
         * Ticks about every 100 ms while countdownRunning is set, countdown is non-negative and
         * countHandler exists. It sends message 1 once per tick, then message 2 once when
         * countdown falls below zero. Starting at 30 gives 31 message-1 sends (30 down to 0) over
         * about 3.1 s, then one message 2.
         */
        @Override
        public void run() {
            while (countdownRunning && countdown >= 0 && countHandler != null) {
                countHandler.sendEmptyMessage(1);

                try {
                    Thread.sleep(100L);
                    // The decrement sits after the sleep inside the try, so an interrupted sleep
                    // skips it and that tick is repeated without counting down.
                    countdown--;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Message 2 is sent only from here. If the loop ends because countdownRunning was
                // cleared elsewhere or countHandler became null, no message 2 follows.
                if (countdown < 0) {
                    countdownRunning = false;
                    countHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Puts users with a larger getInRoom() first, then those with a larger guard icon value. The
     * guard icon must be a decimal integer string, otherwise Integer.parseInt throws
     * NumberFormatException and the sort fails.
     */
    static class InRoomComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            UserInfo u1 = (UserInfo) o1;
            UserInfo u2 = (UserInfo) o2;

            if (u1.getInRoom() != u2.getInRoom()) {
                return u2.getInRoom() - u1.getInRoom();
            }

            return Integer.parseInt(u2.getGuardIcon()) - Integer.parseInt(u1.getGuardIcon());
        }
    }

    /**
     * Orders users by getSort(), largest first.
     */
    static class SortComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            UserInfo u1 = (UserInfo) o1;
            UserInfo u2 = (UserInfo) o2;

            return u2.getSort() - u1.getSort();
        }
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
                DensityUtil.dip2px(200.0F, PigTvApp.getAppContext()), true);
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
        giftPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(49.0F, PigTvApp.getAppContext()), true);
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
            View line_anchor_queue = (View) queueView.findViewById(R.id.line_anchor_queue);
            View line_act1_rank = (View) queueView.findViewById(R.id.line_act1_rank);
            View line_star_rank = (View) queueView.findViewById(R.id.line_star_rank);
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

}
