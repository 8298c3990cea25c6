package com.callavo.pigtv.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.banner.QuickEntryBean;
import com.callavo.pigtv.bean.live.ConventionEventBean;
import com.callavo.pigtv.bean.live.FourthActivityBean;
import com.callavo.pigtv.common.AccountChecker;
import com.callavo.pigtv.common.dialog.CenterDialog;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SoftKeyboardHelper;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.GoldenEggView;
import com.callavo.pigtv.common.widget.TopSpacingDecoration;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.live.adapter.ConventionEventAdapter;
import com.callavo.pigtv.live.adapter.QuickEntryAdapter;
import com.callavo.pigtv.live.helper.WebPageLoader;
import com.callavo.pigtv.live.event.EventRequest;
import com.callavo.pigtv.live.widget.FundsDialog;
import com.callavo.pigtv.live.widget.MDView;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.widget.InterceptTouchLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Overlay controls shown on top of the live room: popups for games, beauty settings and events,
 * plus volume and countdown handling.
 */
public class LiveInFragment extends BaseFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, SoftKeyboardHelper.KeyboardListener , UserInfoRequest.CallBack {

    ImageView ivLiveIcon;

    TextView nicknameText;

    RecyclerView bottomList;

    RelativeLayout giftLayout;

    ImageView rightIcon;

    TextView flashlightView;

    private LiveStartFragment.LiveControlCallbacks callbacks;

    private UserInfo currentUser;

    InterceptTouchLayout touchLayout;

    private WebView floatWebView;

    private ImageView eventAnchor;

    private ImageView btnSystemSetting;

    private PopupWindow gamePopup;

    private CenterDialog mGoldenEggDialog;

    private CountDownTimer cdt;

    //活动入口
    private ImageView conventionEventIcon;

    private TextView conventionDetails;

    private ListView mListView;

    private ArrayList<ConventionEventBean> data;

    private CircleImageView headImage;

    private String actedUrl;

    private RelativeLayout rel_bg;

    private Drawable bgDra;

    private TextView eventEndView;

    //美颜
    private TextView beautyView;

    MDView mdView2;

    TextView rqText;

    ImageView btnMore;

    private String mRoomId;

    private Handler uiHandler;

    WebPageLoader webLoader;

    private List<QuickEntryBean> gameEntries;

    private boolean eventEnded;

    // 系统音量变化时同步音量条和静音按钮
    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                sbTvVolume.setProgress(volume);
                ivMute.setSelected(volume == 0);
            }
        }
    }

    /**
     * Runs off the main thread and posts message 1 about every 100 ms while countdown stays at or
     * above zero. Starting from 30 it sends 31 ticks over roughly 3.1 s, then message 2 once
     * countdown drops below zero. It exits at once if countdown is already negative or
     * countHandler is null.
     */
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            while (countdownRunning) {
                if (countdown >= 0 && countHandler != null) {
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
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 列表排序比较器
     */
    static class InRoomComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            UserInfo userInfo1 = (UserInfo) o1;
            UserInfo userInfo2 = (UserInfo) o2;
            if (userInfo1.getInRoom() != userInfo2.getInRoom()) {
                // A higher inRoom value sorts first.
                return userInfo2.getInRoom() - userInfo1.getInRoom();
            } else {
                // Equal inRoom values fall back to guardIcon, which must hold an integer string
                // because parseInt throws on anything else. The higher guard value sorts first.
                return Integer.parseInt(userInfo2.getGuardIcon()) - Integer.parseInt(userInfo1.getGuardIcon());
            }
        }
    }

    static class SortComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            UserInfo userInfo1 = (UserInfo) o1;
            UserInfo userInfo2 = (UserInfo) o2;

            //按 sort 值从大到小排序
            return userInfo2.getSort() - userInfo1.getSort();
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
        QuickEntryAdapter entryAdapter = new QuickEntryAdapter(getHostActivity(), gameEntries);
        entryAdapter.setListener(new QuickEntryAdapter.QuickEntryListener() {
            @Override
            public void onEntryClick(QuickEntryBean item) {
                LogUtils.logInfo("GameCellAdapter", "type : " + item.getType() + "===item : " + item.toString());
                // If the bind-phone dialog is shown, the click ends here and the game popup stays
                // open.
                if (AccountChecker.getInstance().showBindPhoneDialog(getHostActivity(), 101)) {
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
                    intent.putExtra("roomId", item.getRoomId());
                    intent.putExtra("appId", item.getAppId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getHostActivity().startActivity(intent);
                } else if (item.getType() == 1) {
                    FundsDialog gameDialog = new FundsDialog.Builder(getHostActivity()).build3();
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
                            intent.putExtra("roomid", mRoomId);
                            intent.putExtra("gameid", item.getGameid());
                            intent.putExtra("arjs", item.getArjs());
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            if (!StringUtils.isEmpty(item.getArjs())) {
                                bundle.putString("arjs", item.getArjs());
                            }
                            bundle.putInt("gameid", item.getGameid());
                            WebViewFragment.newInstanceWithBundle(getHostActivity(), item.getJumpUrl(), bundle);
                        }
                    }
                } else if (item.getType() == 3) {
                    //跳入直播间
                    if (item.getRoomId() == 0) {
                        return;
                    }
                    UserInfo playingUser = new UserInfo();
                    playingUser.setUid("" + item.getRoomId());
                    UserNavigator.open(playingUser, getHostActivity());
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
                    webLoader.loadPage(floatWebView, "http://www.livestream.example/activity/football/index.html", mRoomId);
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
                webLoader.loadPage(floatWebView, "http://www.livestream.example/activity/football/index.html", mRoomId);
            }
        });

        TextView iv_live_funds_bottom = (TextView) contentView.findViewById(R.id.iv_live_funds_bottom);
        iv_live_funds_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gamePopup!=null){
                    gamePopup.dismiss();
                }
                FundsDialog gameDialog = new FundsDialog.Builder(getHostActivity()).build3();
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
        btnSystemSetting.getLocationOnScreen(position);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Right edges line up and the popup sits just above the button. For a button at x 900,
        // width 100, top 1700, with a 300 x 400 popup, it is placed at (700, 1300).
        popupWindow.showAtLocation(btnSystemSetting, Gravity.NO_GRAVITY, position[0]+ btnSystemSetting.getWidth()-width, position[1] - height);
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
            public void onError2(int i) {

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

}
