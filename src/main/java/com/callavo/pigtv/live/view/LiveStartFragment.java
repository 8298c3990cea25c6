/*
 * Drives the anchor's setup screen before going live: it wires the camera, beauty filter, location
 * and share controls to a LiveActionListener host and to LocationHelper, then sends the live start
 * request through LiveRequest. Results come back as LiveEvent and ShareRequest objects on the
 * client bus, which is registered in loadData and unregistered in onDestroyView, and the handlers
 * re-enable the button, show toasts or finish the activity. On each resume a real-name prompt is
 * shown when the user's realname auth value is not 3, and closing that prompt opens a convention
 * dialog that cannot be cancelled. The dialog's agree button unlocks only after a countdown driven
 * by mHandler. When a share channel is selected, the share is launched first and the start request
 * follows 500 ms later.
 */
package com.callavo.pigtv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.LocationHelper;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.animator.AnimationBuilder;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.live.chat.ShareContent;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.portal.view.IdentyAuthenticationActivity;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Pre-live screen of live anchor
 *
 */
public class LiveStartFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Share channel codes. TYPE_NONE means no channel is chosen, so the start button calls
     * startLive directly; the other codes key mShareViews and pick the branch in doShare.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_MOMENT = 1;
    private static final int TYPE_WECHAT = 2;
    private static final int TYPE_SINA = 3;
    private static final int TYPE_QQ = 4;
    private static final int TYPE_QZONE = 5;
    ImageView mShareMomentView;
    ImageView mShareWeChatView;
    ImageView mShareSinaView;
    ImageView mShareQQView;
    ImageView mShareQZoneView;
    /**
     * Set only in onAttach, when the host context implements LiveActionListener. If it stays null,
     * a filter click only swaps the local icon and a camera click does nothing.
     */
    private LiveActionListener mActionListener;
    ImageView mFilterView;
    ImageView mSwitchCameraView;
    EditText mTitleEdit;
    TextView mLocText;
    Button mStartButton;
    ImageView mLocIcon;
    ImageView mLocAnimView;
    /**
     * Seconds left on the convention dialog. Each showConventionDialog call resets it from config
     * (or to 3), and mCountDownRunnable counts it down.
     */
    private int mCountDown = 3;
    private IdentityDialog mConfirmDialog;
    private Dialog mConventionDialog;
    /**
     * True between onPause and onResume. While it is set, showConventionDialog returns without
     * building a dialog.
     */
    private boolean mPaused = false;
    /**
     * Main-thread handler for both the countdown ticks and the delayed start after sharing.
     * onDestroyView clears all of its callbacks.
     */
    private Handler mHandler = new Handler();
    private Runnable mCountDownRunnable;
    /**
     * Tracks only the icon state. It flips on every filter click, whether or not a listener
     * received toggleFilter.
     */
    private boolean mFilterOn = false;
    /**
     * Controls whether startLive sends the real location. When false, the default_loc string is
     * sent for both province and city.
     */
    private boolean mLocEnabled = true;
    private AnimationBuilder mLocAnimator;
    /**
     * One of the TYPE_ constants. selectShareType sets it, and tapping the same channel a second
     * time sets it back to TYPE_NONE.
     */
    private int mSelectedShareType = TYPE_NONE;
    /**
     * Filled by initShareViews during loadData, so selectShareType has nothing to iterate before
     * that call.
     */
    private Map<Integer,View> mShareViews = new ArrayMap<>();
    /**
     * Location values last resolved by startLive; they stay empty until it runs.
     */
    private String mProvince = "";
    private String mCity = "";

    @Override
    protected void initView(ViewGroup view) {
        super.initView(view);
        mLocAnimView = (ImageView) view.findViewById(R.id.ivLocAnim);
        mLocIcon = (ImageView) view.findViewById(R.id.ivLoc);
        mLocIcon.setOnClickListener(this);
        mStartButton = (Button) view.findViewById(R.id.btnStartLive);
        mStartButton.setOnClickListener(this);
        mLocText = (TextView) view.findViewById(R.id.tvLoc);
        mLocText.setOnClickListener(this);
        mTitleEdit = (EditText) view.findViewById(R.id.etLiveTitle);

        mSwitchCameraView = (ImageView) view.findViewById(R.id.btnSwitchCamera);
        mSwitchCameraView.setOnClickListener(this);
        mFilterView = (ImageView) view.findViewById(R.id.btnFilter);
        mFilterView.setOnClickListener(this);
        mShareQZoneView = (ImageView) view.findViewById(R.id.shareToQZone);
        mShareQZoneView.setOnClickListener(this);
        mShareQQView = (ImageView) view.findViewById(R.id.shareToQQ);
        mShareQQView.setOnClickListener(this);
        mShareSinaView = (ImageView) view.findViewById(R.id.ShareToSina);
        mShareSinaView.setOnClickListener(this);
        mShareWeChatView = (ImageView) view.findViewById(R.id.shareToWeChat);
        mShareWeChatView.setOnClickListener(this);
        mShareMomentView = (ImageView) view.findViewById(R.id.shareToMoment);
        mShareMomentView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        LocationHelper locationHelper = LocationHelper.getInstance();
        // Shows the city that LocationHelper holds at this moment. This class refreshes the text
        // only when location is toggled back on.
        mLocText.setText(locationHelper.getCity());
        startLocAnimation();
        // Enables the @Subscribe handlers onLiveEvent and onShareStatus; the matching unregister
        // is in onDestroyView.
        ClientHolder.getClient().register(this);
        initShareViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before showCertificationDialog runs, so the convention dialog is allowed to
        // appear on this resume.
        mPaused = false;
        // Runs on every resume, so coming back from the authentication screen or any other
        // activity rebuilds the prompt and the convention dialog.
        showCertificationDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share, QQ and login singletons are released only when the fragment itself is
        // destroyed, which comes after the view teardown in onDestroyView.
        ShareConfig.getInstance().release();
        QqShareHelper.getInstance().release();
        LoginManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending runnable, including countdown ticks and a delayed
        // startLive. Neither can then run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        if (mConventionDialog != null) {
            mConventionDialog.dismiss();
            mConventionDialog = null;
        }
        ClientHolder.getClient().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_start;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LiveActionListener) {
            mActionListener = (LiveActionListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFilter:
                if (mActionListener != null) {
                    mActionListener.toggleFilter();
                }
                // mFilterOn is read before it flips. When it was false, the checked icon and the
                // "enabled" toast are shown, and then it becomes true.
                if (mFilterOn) {
                    mFilterView.setImageResource(R.drawable.btn_menu_filter_normal);
                    showToast("美颜关闭");
                } else {
                    mFilterView.setImageResource(R.drawable.btn_menu_filter_checked);
                    showToast("美颜开启");
                }
                mFilterOn = !mFilterOn;
                break;

            case R.id.btnSwitchCamera:
                if (mActionListener != null) {
                    mActionListener.switchCamera();
                    // The selected flag flips only when a listener handled the switch; without a
                    // listener the click has no effect.
                    mSwitchCameraView.setSelected(!mSwitchCameraView.isSelected());
                }
                break;
            case R.id.tvLoc:
            case R.id.ivLoc:
                // Toggling on restarts location, shows its city and restarts the pulse animation.
                // Toggling off shows default_loc and cancels the animation.
                if (!mLocEnabled) {
                    LocationHelper locationHelper = LocationHelper.getInstance();
                    locationHelper.restartLocation();
                    mLocIcon.setImageResource(R.drawable.ic_lr_loc);
                    mLocText.setText(locationHelper.getCity());
                    startLocAnimation();
                } else {
                    mLocIcon.setImageResource(R.drawable.ic_lr_unloc);
                    mLocText.setText(getResources().getString(R.string.default_loc));
                    mLocAnimator.cancel();
                }
                mLocEnabled = !mLocEnabled;
                break;
            case R.id.btnStartLive:
                // The button is disabled at once so repeated taps cannot request the live start
                // twice. A LIVE_START_FAILED LiveEvent enables it again.
                if (mSelectedShareType == TYPE_NONE) {
                    mStartButton.setEnabled(false);
                    mStartButton.setText(R.string.label_ready);
                    startLive();
                }else{
                    // If doShare returns false (for example, WeChat is not installed, or a WeChat
                    // channel has no head image), no start request is sent. The button stays
                    // usable and a retry toast appears.
                    if (doShare(mSelectedShareType)){
                        mStartButton.setEnabled(false);
                        mStartButton.setText(R.string.label_ready);
                        // After a share is started, a LIVE_SHARE_STARTED LiveEvent is posted and
                        // the live start request waits 500 ms.
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_SHARE_STARTED));
                        // onDestroyView removes this runnable, so leaving the screen within the
                        // 500 ms cancels the start request.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startLive();
                            }
                        }, 500);
                    }else{
                        showToast("操作失败，请重试！");
                        mStartButton.setEnabled(true);
                        mStartButton.setText(R.string.start_live);
                    }
                }
                break;
            case R.id.shareToWeChat:
                // Tapping a channel selects it; tapping the channel that is already selected
                // clears the choice (see selectShareType).
                selectShareType(TYPE_WECHAT);
                break;
            case R.id.shareToMoment:
                selectShareType(TYPE_MOMENT);
                break;
            case R.id.ShareToSina:
                selectShareType(TYPE_SINA);
                break;
            case R.id.shareToQQ:
                selectShareType(TYPE_QQ);
                break;
            case R.id.shareToQZone:
                selectShareType(TYPE_QZONE);
                break;
        }
    }

    @Subscribe
    public void onLiveEvent(LiveEvent event) {
        // LIVE_START_FAILED re-enables the start button and shows the event label, or the default
        // failure text when the label is empty. LIVE_INFO_FAILED, IDENTITY_AUTH_REQUIRED and
        // ROLE_CHANGED close the host activity.
        switch (event.type) {
            case LiveEvent.LIVE_START_FAILED:
                mStartButton.setEnabled(true);
                mStartButton.setText(R.string.start_live);
                if (StringUtils.isEmpty(event.label)){
                    showToastRes(R.string.live_failed);
                }else{
                    showToast(event.label);
                }
                break;
            case LiveEvent.LIVE_INFO_FAILED:
                showToast("获取直播信息失败！");
                getActivity().finish();
                break;
            case LiveEvent.IDENTITY_AUTH_REQUIRED:
                getActivity().finish();
                break;
            case LiveEvent.ROLE_CHANGED:
                showToastRes(R.string.role_changed);
                getActivity().finish();
                break;
        }
    }

    /**
     * Switches the icon of the given Umeng media to its red drawable. Media with no branch here
     * are ignored.
     */
    private void highlightShareIcon(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.QQ) {
            mShareQQView.setImageResource(R.drawable.btn_menu_red_qq);
        } else if (media == SHARE_MEDIA.WEIXIN) {
            mShareWeChatView.setImageResource(R.drawable.btn_menu_red_wx);
        } else if (media == SHARE_MEDIA.QZONE) {
            mShareQZoneView.setImageResource(R.drawable.btn_menu_red_space);
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            mShareMomentView.setImageResource(R.drawable.btn_menu_red_circle);
        } else if (media == SHARE_MEDIA.SINA){
            mShareSinaView.setImageResource(R.drawable.btn_menu_red_wb);
        }
    }

    /**
     * Shows a failure toast naming the channel. Media with no branch here show nothing.
     */
    private void showShareFailed(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.QQ) {
            showToast("QQ分享失败");
        } else if (media == SHARE_MEDIA.WEIXIN) {
            showToast("微信分享失败");
        } else if (media == SHARE_MEDIA.QZONE) {
            showToast("QQ空间分享失败");
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            showToast("朋友圈分享失败");
        } else if (media == SHARE_MEDIA.SINA){
            showToast("微博分享失败");
        }
    }

    /**
     * Only the QQ branch does anything: it sets the same red QQ drawable that highlightShareIcon
     * uses. The other media branches are empty.
     */
    private void restoreShareIcon(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.QQ) {
            mShareQQView.setImageResource(R.drawable.btn_menu_red_qq);
        } else if (media == SHARE_MEDIA.WEIXIN) {
        } else if (media == SHARE_MEDIA.QZONE) {
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
        } else if (media == SHARE_MEDIA.SINA){
        }
    }

    @Subscribe
    public void onShareStatus(ShareRequest shareRequest) {

        // ShareRequest status codes: 0 shows a failure toast, 1 highlights the icon, and 2 goes to
        // restoreShareIcon. Any other value is ignored.
        switch (shareRequest.getStatus()) {
            case 0:
                showShareFailed(shareRequest.getMedia());
                break;
            case 1:
                highlightShareIcon(shareRequest.getMedia());
                break;
            case 2:
                restoreShareIcon(shareRequest.getMedia());
                break;
        }

    }

    /**
     * 设置地址的缩放动画
     */
    private void startLocAnimation() {
        // The animator is built once and reused, so turning location back on restarts the same
        // animator.
        if (mLocAnimator == null) {
            mLocAnimator = new AnimationBuilder(mLocAnimView).scaleAndFade(40.0F);
        }
        mLocAnimator.start(true);
    }

    /**
     * Keys each share view by its TYPE_ code so selectShareType can mark views by code. TYPE_NONE
     * has no entry, so selecting it deselects all five views.
     */
    private void initShareViews() {
        mShareViews.put(TYPE_MOMENT,mShareMomentView);
        mShareViews.put(TYPE_WECHAT,mShareWeChatView);
        mShareViews.put(TYPE_SINA,mShareSinaView);
        mShareViews.put(TYPE_QQ,mShareQQView);
        mShareViews.put(TYPE_QZONE,mShareQZoneView);
    }

    private void selectShareType(int type){
        // Choosing the type that is already selected clears it. For example, if mSelectedShareType
        // is TYPE_QQ (4) and QQ is tapped again, type becomes TYPE_NONE (0), no key matches, and
        // all five views are deselected.
        if (mSelectedShareType == type){
            type = TYPE_NONE;
        }
        mSelectedShareType = type;
        Set<Map.Entry<Integer, View>> entrySet = mShareViews.entrySet();
        for (Map.Entry<Integer, View> entry : entrySet){
            int key = entry.getKey();
            View value = entry.getValue();
            if (type == key) {
                value.setSelected(true);
                // Saves the current user's uid as the share anchor whenever a channel becomes
                // selected. Clearing the selection saves nothing.
                LocalDataStore.getInstance().saveShareAnchorId(UserSession.uid);
            }else{
                value.setSelected(false);
            }

        }
    }

    /**
     * Launches the share for the chosen channel through ShareHelper and reports whether it was
     * launched. Moments and WeChat return false when WeChat is not installed or the session has no
     * head image; Sina, QQ and QZone return true. A type with no branch, including TYPE_NONE,
     * returns true without sharing.
     */
    private boolean doShare(int type) {
        if (type == TYPE_MOMENT){//朋友圈分享点击
            if (!ShareConfig.getInstance().isWeChatInstalled()) {
                showToast(getResources().getString(R.string.share_to_wei_chat));
                return false;
            }
            if (!TextUtils.isEmpty(UserSession.headImage)){
                String shareImage = "";
                // Moments receives a single text: the share line picked by the user's sex, a
                // comma, then the live share text built from the nickname and the current title.
                ShareHelper.getInstance(getHostActivity())
                        .shareToMoments(
                                getHostActivity(),
                                ShareContent.pickShareContent(getResources(),UserSession.sex)
                                        +","+
                                ShareContent.buildLiveShareText(UserSession.nickname, mTitleEdit.getText().toString(), null, false),
                                shareImage,
                                ShareContent.getShareHost(),
                                UserSession.headImage,
                                0);
            }else{
                return false;
            }

        } else if (type == TYPE_WECHAT){//微信分享
            if (!ShareConfig.getInstance().isWeChatInstalled()) {
                showToast(getResources().getString(R.string.share_to_wei_chat));
                return false;
            }
            if (!TextUtils.isEmpty(UserSession.headImage)){
                // WeChat gets the picked share line as its title and the live text as a separate
                // description. It passes true as the last flag to buildLiveShareText, where
                // Moments passes false.
                String shareTitle = ShareContent.pickShareContent(getResources(),UserSession.sex);
                ShareHelper.getInstance(getHostActivity())
                        .shareToWeChat(
                                getHostActivity(),
                                shareTitle,
                                ShareContent.buildLiveShareText(UserSession.nickname, mTitleEdit.getText().toString(), null, true),
                                ShareContent.getShareHost(),
                                UserSession.headImage,
                                0);
            }else{
                return false;
            }
        } else if (type == TYPE_SINA){//新浪微博分享
            // Sina can share without an image; the head image is attached only when the session
            // has one.
            UMImage image = null;
            if(!TextUtils.isEmpty(UserSession.headImage)){
                image = new UMImage(getHostActivity(), UserSession.headImage);
            }
            ShareHelper.getInstance(getHostActivity())
                    .shareToSina(
                            getHostActivity(),
                            ShareContent.pickShareContent(getResources(),UserSession.sex)
                                    +","+
                            ShareContent.buildLiveShareText(UserSession.nickname, mTitleEdit.getText().toString(), null, false),
                            ShareContent.getShareHost(), image,(byte) 0);
        } else if (type == TYPE_QQ){//qq好友分享
            // The QQ text does not use the typed title: null is passed in its place and an empty
            // string as the third argument.
            ShareHelper.getInstance(getHostActivity())
                    .shareToQQ(
                            getActivity(),
                            ShareContent.pickShareContent(getResources(),UserSession.sex),
                            ShareContent.buildLiveShareText(UserSession.nickname, null, "", true),
                            ShareContent.getShareHost(),
                            UserSession.headImage,
                            (byte) 0);

        } else if (type == TYPE_QZONE){//qq空间分享
            if (!TextUtils.isEmpty(UserSession.headImage)){
            }
            // QZone receives an empty first text and the combined share line as the second, with
            // the head image URL as given.
            ShareHelper.getInstance(getHostActivity()).shareToQzone(getActivity(),
                    "",
                    ShareContent.pickShareContent(getResources(),UserSession.sex)
                            +","+
                            ShareContent.buildLiveShareText(UserSession.nickname,mTitleEdit.getText().toString(), null, false),
                    ShareContent.getShareHost(),
                    UserSession.headImage,
                    (byte) 0);

        }
        return true;
    }

    private void startLive() {
        // Each empty value falls back to default_loc independently. For example, a known province
        // with an empty city sends that province plus default_loc.
        if (mLocEnabled) {
            mProvince = LocationHelper.getInstance().getProvince();
            mCity = LocationHelper.getInstance().getCity();
            if (TextUtils.isEmpty(mProvince)) {
                mProvince = getString(R.string.default_loc);
            }
            if (TextUtils.isEmpty(mCity)) {
                mCity = getString(R.string.default_loc);
            }
        } else {
            mProvince = getString(R.string.default_loc);
            mCity = getString(R.string.default_loc);
        }
        // The title is sent as typed, even when empty. The result comes back on the bus, not as a
        // return value.
        LiveRequest.liveStart(mTitleEdit.getText().toString(), mProvince, mCity);
    }

    /**
     * Downloads and decodes an image with a blocking HTTP GET, so on Android it has to run off the
     * main thread. A non-200 response yields null, and the finally blocks close the stream and
     * disconnect. decodeStream can also return null for data it cannot decode.
     */
    public static Bitmap downloadBitmap(String url) throws Exception {
        URL httpurl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
        try {
            conn.setRequestMethod("GET");
            // Only the connect timeout is set (5 s); no read timeout is set here.
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 展示实名认证的提示
     */
    private void showCertificationDialog() {
        LogUtils.logInfo("Certification", "Certification  shiming onclicked");
        // Any realname auth value other than 3 shows the prompt. An earlier prompt is dismissed
        // first with its listener removed, so closing it does not open an extra convention dialog.
        if (UserSession.userAuths.getRealnameAuth() != 3) {
            if (mConfirmDialog != null) {
                mConfirmDialog.setOnDismissListener(null);
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = new IdentityDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("根据相关法规您需要通过实名认证，\n未认证开播官方将不提供资源支持！")
                    .setOkButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                            Intent intent = new Intent(getActivity(), IdentyAuthenticationActivity.class);
                            intent.putExtra("afterClosed", true);
                            startActivity(intent);
                        }
                    }).setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                        }
                    }).build();
            // The listener is set after build, so closing the prompt in any way, including with
            // either button, leads to the convention dialog.
            mConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showConventionDialog();
                }
            });
            mConfirmDialog.show();
        } else {
            showConventionDialog();
        }
    }

    private void showConventionDialog() {
        // Any earlier dialog and pending countdown are torn down first. Repeated calls, one per
        // resume, therefore leave one dialog and one ticking runnable.
        if (mConventionDialog != null) {
            mConventionDialog.dismiss();
            mConventionDialog = null;
        }
        if (mCountDownRunnable != null) {
            mHandler.removeCallbacks(mCountDownRunnable);
            mCountDownRunnable = null;
        }
        // Builds nothing while paused or detached; the next onResume calls this method again
        // through showCertificationDialog.
        if (getHostActivity() == null || mPaused) {
            return;
        }
        mConventionDialog = new Dialog(getHostActivity(), R.style.Dialog);
        // Cannot be cancelled, so back presses and outside taps do not close it. Only the agree
        // button dismisses it, once the countdown is over.
        mConventionDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_convention, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
        TextView tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        final ImageView ivAgree = (ImageView) view.findViewById(R.id.iv_agree);

        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A configured countdown of zero or less is ignored, and mCountDown falls back to its
        // initial 3 seconds.
        if (ConfigSpHelper.getInstance().getLiveConventionCd() > 0) {
            mCountDown = ConfigSpHelper.getInstance().getLiveConventionCd();
        } else {
            mCountDown = 3;
        }
        final TextView countDown = tvCountDown;
        tvCountDown.setText("(" + mCountDown + "s)");
        // The detail link is visible only when a convention detail URL is configured. Tapping it
        // opens that URL in HuoDongWebViewActivity.
        if (StringUtils.isEmpty(ConfigSpHelper.getInstance().getLiveConventionDetailUrl())) {
            tvDetail.setVisibility(View.GONE);
        } else {
            tvDetail.setVisibility(View.VISIBLE);
        }
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), HuoDongWebViewActivity.class);
                Bundle data = new Bundle();
                data.putString("url", ConfigSpHelper.getInstance().getLiveConventionDetailUrl());
                intent.putExtras(data);
                getHostActivity().startActivity(intent);
                getHostActivity().overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
            }
        });
        tvContent.setText(ConfigSpHelper.getInstance().getLiveConvention());
        final ImageView iv = ivAgree;
        // Agree starts disabled and unclickable; the countdown runnable turns both on when it
        // finishes.
        ivAgree.setEnabled(false);
        ivAgree.setClickable(false);
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConventionDialog.dismiss();
            }
        });
        // Count down each second; the agree button becomes usable once it runs out
        mCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace with mCountDown 3: the tick at 1 s shows 3 and leaves 2, and the ticks at
                // 2, 3 and 4 s show 2, 1 and 0. At the 5 s tick mCountDown is -1, so agree is
                // enabled and the label is hidden. The label shows 3 for two seconds because it
                // was set before the first tick.
                if (mCountDown < 0) {
                    mHandler.removeCallbacks(this);
                    iv.setEnabled(true);
                    iv.setClickable(true);
                    iv.setSelected(true);
                    countDown.setVisibility(View.GONE);
                } else {
                    countDown.setText("(" + mCountDown + "s)");
                    mCountDown--;
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mCountDownRunnable, 1000);
        // Height is fixed at 390 dp, converted to pixels with the application context; width wraps
        // the content.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UiUtils.dp2px(PigTvApp.getAppContext(), 390.0F));
        mConventionDialog.setContentView(view, lp);
        mConventionDialog.show();
    }

    /**
     * Callbacks the host activity implements. This fragment calls only switchCamera and
     * toggleFilter.
     */
    public interface LiveActionListener {
        void switchCamera();

        void toggleFilter();

        void onLiveStarted();

        void onLiveStopped();

        void onCloseLive();
    }
}
