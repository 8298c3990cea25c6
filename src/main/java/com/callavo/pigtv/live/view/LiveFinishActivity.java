/*
 * Shows the summary screen after a live session: the session user's name, avatar and ID, plus
 * prestige, likes, viewers and duration taken from intent extras. When a "userInfo" extra is
 * present, the screen switches to a viewer layout with a follow toggle and hides the share and
 * prestige areas. Share buttons either capture the window directly (the shareToX methods) or go
 * through shareTo. shareTo hides the share controls, posts a ScreenShareHelper on the client, and
 * receives it back in onScreenShot, which captures the window, restores the views and shares by
 * button id. The activity registers with the ClientHolder client in onCreate and unregisters in
 * onDestroy, also releasing the share and login singletons there.
 */
package com.callavo.pigtv.live.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.live.chat.BitmapUtil;
import com.callavo.pigtv.live.chat.ScreenShareHelper;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.umeng.share.ShareHelper;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.umeng.qq.QqShareHelper;
import com.callavo.pigtv.umeng.share.ShareRequest;

public class LiveFinishActivity extends BaseActivity implements WeakHandler.MessageListener {
    private static final String TAG = LiveFinishActivity.class.getSimpleName();
    ImageView avatarView;
    TextView userNameView;
    TextView userIdView;
    TextView prestigeView;
    TextView liveTimeView;
    TextView viewerCountView;
    TextView likeCountView;
    ImageView wxButton;
    ImageView circleButton;
    ImageView wbButton;
    ImageView qqButton;
    ImageView spaceButton;
    View backButton;
    View shareArea;
    View followArea;
    ViewGroup changeView;
    TextView shareToView;
    TextView backToHotView;
    ImageView backIcon;
    View prestigeArea;
    ImageView addFollowIcon;
    TextView followView;

    private UserInfo userInfo;
    /**
     * Initial follow state from the intent; after updateHeader copies it into userInfo,
     * userInfo.isFollow() is what the follow toggle reads.
     */
    boolean isFollow;
    /**
     * Rebuilt by prepareScreenShot on every shareTo call, so each share carries its own view lists
     * and type.
     */
    ScreenShareHelper screenShot;
    /**
     * Bound to the main looper, so postScreenShot posts to the client from the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delivers to handleMessage, which captures the window and shares it to WeChat.
     */
    private WeakHandler weakHandler = new WeakHandler(this);

    /**
     * Binds every view field; initPageData, updateHeader and the share methods dereference these
     * fields, so this must have run before them.
     */
    @Override
    protected void initData() {
        super.initData();
        backIcon = (ImageView) findViewById(R.id.ivBack2Hot);
        backToHotView = (TextView) findViewById(R.id.tvBack2Hot);
        shareToView = (TextView) findViewById(R.id.shareTo);
        changeView = (ViewGroup) findViewById(R.id.changeView);
        shareArea = findViewById(R.id.shareArea);
        backButton = findViewById(R.id.btnBack);
        spaceButton = (ImageView) findViewById(R.id.btnSpace);
        qqButton = (ImageView) findViewById(R.id.btnQq);
        wbButton = (ImageView) findViewById(R.id.btnWb);
        circleButton = (ImageView) findViewById(R.id.btnCircle);
        wxButton = (ImageView) findViewById(R.id.btnWx);
        likeCountView = (TextView) findViewById(R.id.likeCount);
        viewerCountView = (TextView) findViewById(R.id.viewerCount);
        liveTimeView = (TextView) findViewById(R.id.liveTime);
        prestigeView = (TextView) findViewById(R.id.tvPrestige);
        userIdView = (TextView) findViewById(R.id.tvUserId);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        prestigeArea = findViewById(R.id.prestige);
        followArea = findViewById(R.id.llFollow);
        addFollowIcon = (ImageView) findViewById(R.id.ivAddFollow);
        followView = (TextView) findViewById(R.id.tvFollow);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_finish;
    }

    /**
     * Session values are written first; updateHeader can then overwrite the name, ID and avatar
     * with those of userInfo when that extra is present.
     */
    @Override
    protected void initPageData(Bundle savedInstanceState) {

        if (!TextUtils.isEmpty(UserSession.nickname)) {
            userNameView.setText(UserSession.nickname);
        }

        if (!TextUtils.isEmpty(UserSession.headImage)) {
            Picasso.with(this).load(UserSession.headImage).placeholder(R.drawable.ic_menu_default).into(avatarView);
        }

        if (!TextUtils.isEmpty(UserSession.uid)) {
            userIdView.setText("ID:" + UserSession.uid);
        }
        updateHeader();
        onPageDataReady();
    }

    /**
     * Every numeric extra falls back to 0 when absent, so a bare intent shows zeros and a
     * formatted duration of "0".
     */
    private void updateHeader() {
        if (getIntent() != null) {
            int creditTotal = getIntent().getIntExtra("creditTotal", 0);
            prestigeView.setText(creditTotal + "");

            int roomLikes = getIntent().getIntExtra("roomlikes", 0);
            likeCountView.setText(roomLikes + "");


            int personTimes = getIntent().getIntExtra("persontimes", 0);
            // A negative viewer count is shown as 0, so an extra of -3 is displayed as "0".
            if (personTimes < 0) {
                personTimes = 0;
            }
            viewerCountView.setText(personTimes + "");

            int timesLong = getIntent().getIntExtra("timeslong", 0);
            // The duration is passed to DateUtils.formatDuration as a decimal string, so 125
            // becomes "125".
            liveTimeView.setText(DateUtils.formatDuration(String.valueOf(timesLong)));

            userInfo = getIntent().getParcelableExtra("userInfo");
            isFollow = getIntent().getBooleanExtra("isFollow", false);
            // A userInfo extra means the screen shows someone else's finished live: sharing and
            // prestige are hidden and the follow area is shown. Without it, only the back-to-hot
            // label is removed.
            if (userInfo != null) {
                backIcon.setImageResource(R.drawable.ic_back_hot_big);
                shareArea.setVisibility(View.INVISIBLE);
                shareToView.setVisibility(View.INVISIBLE);

                userNameView.setText(userInfo.getNickname());
                userIdView.setText("ID:" + userInfo.getUid());
                prestigeView.setVisibility(View.INVISIBLE);
                prestigeArea.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(userInfo.getHeadimage())) {
                    Picasso.with(this).load(userInfo.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(avatarView);
                }
                // The follow flag is stored on userInfo so that followOpt and updateFollowState
                // read a single value.
                userInfo.setFollow(isFollow);
                followArea.setVisibility(View.VISIBLE);
                updateFollowState();
            } else {
                backIcon.setImageResource(R.drawable.ic_back_hot_little);
                backToHotView.setVisibility(View.GONE);
            }

        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Toggles following of userInfo's user and does nothing when there is no userInfo. The current
     * state is captured before the request: "off" is sent when already following and "on"
     * otherwise. Success flips the flag and refreshes the button; either error callback only
     * closes the progress dialog, leaving the state unchanged.
     */
    public void followOpt(View view) {
        if (userInfo != null) {
            showProgressDialog(0);
            final String uid = userInfo.getUid();
            final boolean follow = userInfo.isFollow();
            String url = follow ? "off" : "on";
            UserRequest.requestFocus(url, uid, new UserRequest.CallBack() {
                @Override
                public void success(Object result) {
                    dismissProgressDialog();
                    if (follow) {
                        userInfo.setFollow(false);
                        updateFollowState();
                    } else {
                        userInfo.setFollow(true);
                        updateFollowState();
                    }
                }

                @Override
                public void neterror(int status, String msg) {
                    dismissProgressDialog();
                }

                @Override
                public void error(int err_type) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * A followed user shows the has_follow text with the plus icon gone; otherwise the plus icon
     * and the follow text are shown.
     */
    private void updateFollowState() {
        if (userInfo != null) {
            if (userInfo.isFollow()) {
                addFollowIcon.setVisibility(View.GONE);
                followView.setText(R.string.has_follow);
            } else {
                addFollowIcon.setVisibility(View.VISIBLE);
                followView.setText(R.string.follow);
            }
        }
    }

    /**
     * prepareScreenShot hides the share controls before the id switch. Each known button id is
     * stored as the helper's type so onScreenShot can pick the platform, and the decor view is set
     * as the capture target.
     */
    public void shareTo(View view) {
        prepareScreenShot();
        switch (view.getId()) {
            case R.id.btnWx://微信
                screenShot.setType(R.id.btnWx);
                screenShot.setCaptureView(getWindow().getDecorView());
                // Delivery happens on a later main-thread message, through the bus to
                // onScreenShot, which captures, restores the views and shares.
                postScreenShot(screenShot);
                break;
            case R.id.btnCircle://微信朋友圈
                screenShot.setType(R.id.btnCircle);
                screenShot.setCaptureView(getWindow().getDecorView());
                postScreenShot(screenShot);
                break;
            case R.id.btnWb://微博
                screenShot.setType(R.id.btnWb);
                screenShot.setCaptureView(getWindow().getDecorView());
                postScreenShot(screenShot);
                break;
            case R.id.btnQq://QQ
                screenShot.setType(R.id.btnQq);
                screenShot.setCaptureView(getWindow().getDecorView());
                postScreenShot(screenShot);
                break;
            case R.id.btnSpace://空间
                screenShot.setType(R.id.btnSpace);
                screenShot.setCaptureView(getWindow().getDecorView());
                postScreenShot(screenShot);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10103 is forwarded to QqShareHelper; any other result goes only to the
        // base class.
        if (requestCode == 10103) {
            QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods onScreenShot and onShareEvent receive objects
        // posted through this client; onDestroy undoes it.
        ClientHolder.getClient().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
        // Share and login singletons are released together with this screen, so they must not be
        // relied on after it is destroyed.
        ShareConfig.getInstance().release();
        QqShareHelper.getInstance().release();
        LoginManager.getInstance().release();
    }

    /**
     * The helper records the back button, share area and share label as views to hide, and
     * changeView as the view to show. switchViews applies those changes now, and onScreenShot
     * calls restoreViews after capturing.
     */
    private void prepareScreenShot() {

        screenShot = new ScreenShareHelper();
        screenShot.addInvisibleView(backButton);
        screenShot.addInvisibleView(shareArea);
        screenShot.addInvisibleView(shareToView);

        screenShot.addVisibleView(changeView);

        screenShot.switchViews();

    }

    /**
     * The helper is logged, then posted on the client from a queued main-thread runnable rather
     * than inside the click handler.
     */
    private void postScreenShot(final ScreenShareHelper helper) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.logInfo(TAG, "obj :" + String.valueOf(helper));
                ClientHolder.getClient().post(helper);
            }
        });

    }

    @Subscribe
    public void onScreenShot(ScreenShareHelper helper) {
        // Views are restored right after capture, whether or not the capture succeeded, so a
        // failed screenshot still brings the share controls back.
        Bitmap screenshot = captureScreen();
        helper.restoreViews();
        if (screenshot == null) {
            showToast("获取屏幕截图失败！");
        } else {
            UMImage image = new UMImage(this, screenshot);
            switch (helper.getType()) {
                case R.id.btnWx://微信
                    ShareHelper.getInstance(this).shareToWeChat(this, screenshot, 0);
                    break;
                case R.id.btnCircle://微信朋友圈
                    ShareHelper.getInstance(this).shareToMoments(this, screenshot, 0);
                    break;
                case R.id.btnWb://微博
                    // The same 32 KB threshold as in shareToSina: larger images are compressed
                    // before going to Weibo.
                    if (image.toByte().length / 1024 > 32) {
                        Bitmap bitmap = BitmapUtil.compressToLimit(screenshot);
                        image = new UMImage(this, bitmap);
                    }
                    ShareHelper.getInstance(this).shareToSina(this, image);
                    break;
                case R.id.btnQq://QQ
                    // QQ and QQ Zone both go through shareBitmap and differ only in the int
                    // argument, 2 for QQ and 1 for QQ Zone.
                    ShareHelper.getInstance(this).shareBitmap(this, screenshot, 2, (byte) 0);
                    break;
                case R.id.btnSpace://空间
                    ShareHelper.getInstance(this).shareBitmap(this, screenshot, 1, (byte) 0);
                    break;
                default:
                    break;
            }
        }
        LogUtils.logInfo(TAG, "PrintScreen finish");
    }

    /**
     * Swaps the matching platform button to its red icon; unmatched media leave every button
     * unchanged.
     */
    private void highlightShareButton(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.QQ) {
            qqButton.setImageResource(R.drawable.btn_menu_red_qq);
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            wxButton.setImageResource(R.drawable.btn_menu_red_wx);
        } else if (share_media == SHARE_MEDIA.QZONE) {
            spaceButton.setImageResource(R.drawable.btn_menu_red_space);
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            circleButton.setImageResource(R.drawable.btn_menu_red_circle);
        } else if (share_media == SHARE_MEDIA.SINA) {
            wbButton.setImageResource(R.drawable.btn_menu_red_wb);
        }
    }

    private void showShareFailed(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.QQ) {
            showToast("QQ分享失败");
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            showToast("微信分享失败");
        } else if (share_media == SHARE_MEDIA.QZONE) {
            showToast("QQ空间分享失败");
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            showToast("朋友圈分享失败");
        } else if (share_media == SHARE_MEDIA.SINA) {
            showToast("微博分享失败");
        }
    }

    /**
     * Only the QQ branch changes anything, setting the same red icon that highlightShareButton
     * uses; the other platforms leave their buttons as they are.
     */
    private void resetShareButton(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.QQ) {
            qqButton.setImageResource(R.drawable.btn_menu_red_qq);
        } else if (share_media == SHARE_MEDIA.WEIXIN) {

        } else if (share_media == SHARE_MEDIA.QZONE) {

        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {

        } else if (share_media == SHARE_MEDIA.SINA) {

        }
    }

    /**
     * Maps a ShareRequest status to a reaction: 0 shows the platform's failure toast, 1 highlights
     * its button, 2 goes to resetShareButton, and any other status is ignored.
     */
    @Subscribe
    public void onShareEvent(ShareRequest shareRequest) {
        switch (shareRequest.getStatus()) {
            case 0:
                showShareFailed(shareRequest.getMedia());
                break;
            case 1:
                highlightShareButton(shareRequest.getMedia());
                break;
            case 2:
                resetShareButton(shareRequest.getMedia());
                break;
            default:
                break;
        }
    }

    /**
     * Synchronous share path: hide the controls, capture the window at once, share, then show the
     * controls and record the anchor ID through showShareViews.
     */
    public void shareToQQ(View view) {
        hideShareViews();
        Bitmap bitmap = captureScreen();
        dismissProgressDialog();
        ShareHelper.getInstance(this).shareBitmap(this, bitmap, 2, (byte) 0);
        showShareViews();
    }

    public void shareToQZone(View view) {
        hideShareViews();

        Bitmap bitmap = captureScreen();
        dismissProgressDialog();
        ShareHelper.getInstance(this).shareBitmap(this, bitmap, 1, (byte) 0);
        showShareViews();
    }

    public void shareToSina(View view) {
        hideShareViews();
        Bitmap bitmap = captureScreen();
        dismissProgressDialog();
        UMImage umImage = new UMImage(this, bitmap);
        // The size is compared in whole kilobytes: 33,000 bytes gives 32 and is sent as is, while
        // 33,792 bytes gives 33 and is compressed first.
        if (umImage.toByte().length / 1024 > 32) {
            Bitmap bm = BitmapUtil.compressToLimit(bitmap);
            umImage = new UMImage(this, bm);
        }
        ShareHelper.getInstance(this).shareToSina(this, umImage);
        showShareViews();
    }

    public void shareToMoments(View view) {
        hideShareViews();
        Bitmap bitmap = captureScreen();
        dismissProgressDialog();
        ShareHelper.getInstance(this).shareToMoments(this, bitmap, 0);
        showShareViews();
    }

    public void shareToWeChat(View view) {
        hideShareViews();
        Bitmap bitmap = captureScreen();
        dismissProgressDialog();
        ShareHelper.getInstance(this).shareToWeChat(this, bitmap, 0);
        showShareViews();
    }

    /**
     * changeView is shown only while the capture is taken; showShareViews hides it again with
     * GONE.
     */
    private void hideShareViews() {
        backButton.setVisibility(View.INVISIBLE);
        shareToView.setVisibility(View.INVISIBLE);
        shareArea.setVisibility(View.INVISIBLE);
        changeView.setVisibility(View.VISIBLE);
    }

    private void showShareViews() {
        // Each time the controls come back, the session uid is saved as the shared anchor ID,
        // whichever platform was used.
        LocalDataStore.getInstance().saveShareAnchorId(UserSession.uid);
        changeView.setVisibility(View.GONE);
        shareArea.setVisibility(View.VISIBLE);
        shareToView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the decor view's drawing cache, leaving drawing cache enabled, and shows a toast
     * each time. The result can be null, which onScreenShot reports with a toast.
     */
    public Bitmap captureScreen() {
        Display display = getWindowManager().getDefaultDisplay();//此处为Activity中的方法
        Bitmap bm = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);

        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        bm = view.getDrawingCache();

        Toast.makeText(this, "截取屏幕", Toast.LENGTH_SHORT).show();
        return bm;

    }


    /**
     * Ignores the message contents and always captures and shares to WeChat, then restores the
     * share controls as shareToWeChat does.
     */
    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = captureScreen();
        dismissProgressDialog();
        ShareHelper.getInstance(this).shareToWeChat(this, bitmap, 0);
        showShareViews();
    }
}
