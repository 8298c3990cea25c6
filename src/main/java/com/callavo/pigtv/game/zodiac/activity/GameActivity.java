/*
 * Runs a game room that stacks a game fragment and a live-stream fragment in one container, both
 * set up from the launching intent. initPageData calls initFromIntent first, which fixes userId
 * from the intent's room id or a fallback, builds each fragment's arguments and adds them. Only
 * after that is the room entered and recorded as the current room. Every way out, whether the game
 * fragment's exit callback, the exit dialog, a close click or an error event, ends in closeRoom,
 * which leaves the room before finishing. The @Subscribe methods get events from the client
 * registered in initData and unregistered in onDestroy.
 */
package com.callavo.pigtv.game.zodiac.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.game.zodiac.callback.GameCallbacks;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.CommonDialog;
import com.alvotro.commonlib.ui.Logger;
import com.callavo.pigtv.common.util.DialogUtil;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.game.callback.GameCallback;
import com.callavo.pigtv.game.zodiac.fragment.ZodiacFragment;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.chat.RoomRetryManager;
import com.callavo.pigtv.live.view.LiveInFragment;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;
import com.callavo.pigtv.net.LiveRequest;

import java.util.List;

import pig.base.LifeCyclePacket;

public class GameActivity extends BaseActivity implements AndroidFragmentApplication.Callbacks, GameCallback {

    private static final String TAG = GameActivity.class.getSimpleName();
    private static boolean DEBUG = true;


    /**
     * Both fragments are created with the activity, so the game fragment's room listener can be
     * set in onCreate.
     */
    private LiveInFragment liveFragment = new LiveInFragment();
    private ZodiacFragment zodiacFragment = new ZodiacFragment();

    View rootContainer;
    ImageView closeButton;

    /**
     * Room and user id used for entering, leaving and syncing the room; set in initFromIntent and
     * null if there was no intent.
     */
    private String userId;

    /**
     * Four fifths of the screen height in pixels, computed in initData.
     */
    private int contentHeight;

    /**
     * X of the last ACTION_DOWN, recorded in dispatchTouchEvent.
     */
    private PointF touchDownPoint = new PointF();

    /**
     * Holds the builder of the most recent exit dialog; each showExitDialog call replaces it.
     */
    private CommonDialog.Builder exitDialog = null;

    @Override
    protected void initViews() {
        super.initViews();
        rootContainer = findViewById(R.id.rootContainer);
        closeButton = (ImageView) findViewById(R.id.btnClose);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game's exit request closes the room the same way as the close button.
        zodiacFragment.setRoomListener(new GameCallbacks() {
            @Override
            public void setExpanded(boolean expanded) {
            }

            @Override
            public void exit() {
                closeRoom();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in initData.
        ClientHolder.getClient().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        initFromIntent();
        // userId is only known after initFromIntent, so the steps that use it come after that
        // call.
        RoomRetryManager.getInstance().postStreamStart();
        UserSession.currentRoomId = userId;
        LiveRequest.enterRoom(userId);
    }

    private void initFromIntent() {

        if (getIntent() != null) {
            // A missing userInfo extra falls back to an empty UserInfo, so the uid can still be
            // set below.
            UserInfo userInfo = getIntent().getParcelableExtra("userInfo");
            if (userInfo == null) {
                userInfo = new UserInfo();
            }

            String roomId = getIntent().getStringExtra("roomId");
            // A missing appId reaches the game fragment as the string "-1".
            int appId = getIntent().getIntExtra("appId", -1);
            String serverAddress = getIntent().getStringExtra("serverAddress");

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();
            // without a room id the default room is used
            if (StringUtils.isEmpty(roomId)) {
                userInfo.setUid("99001");
            } else {
                userInfo.setUid(roomId);
            }
            // The chosen uid is shared by both fragments' arguments and by room entry and exit.
            userId = userInfo.getUid();

            bundle.putParcelable("userInfo", userInfo);
            bundle.putBoolean("isGameRoom", true);
            bundle.putBoolean("throughTouchLower", true);


            liveFragment.setArguments(bundle);

            Bundle gameBundle = new Bundle();
            gameBundle.putString("appId", appId + "");
            gameBundle.putString("roomId", userId);
            gameBundle.putString("serverAddr", serverAddress);

            zodiacFragment.setArguments(gameBundle);

            // The live fragment is added after the game fragment in the same container, so its
            // view is drawn over the game.
            ft.add(R.id.content, zodiacFragment, zodiacFragment.getClass().getSimpleName());
            ft.add(R.id.content, liveFragment, liveFragment.getClass().getSimpleName());

            ft.commit();

        }
    }

    @Override
    protected void initData() {
        super.initData();
        ClientHolder.getClient().register(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        // Integer division comes first: 1920 gives 384 * 4 = 1536, while 1918 gives 383 * 4 =
        // 1532.
        contentHeight = dm.heightPixels / 5 * 4;
    }

    public void logout() {
        UserSession.setToken("");
    }

    private void goToLogin() {
        startActivity(new Intent(this, PhoneNumberLoginActivity.class));
    }


    public void close(View view) {
        closeRoom();
    }


    @Subscribe
    public void onBooleanEvent(Boolean isTrue) {
        if (isTrue) {
        }
    }

    public void showExitDialog() {
        // Each call makes a new builder; the positive button closes the room and the negative one
        // only dismisses.
        final CommonDialog.Builder dialog = new CommonDialog.Builder(GameActivity.this);
        exitDialog = dialog;
        exitDialog.setMessage("\u4f60\u786e\u5b9a\u9000\u51fa\u76f4\u64ad\u5417?");
        exitDialog.setPositiveButton(getResources().getString(R.string.Ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                close(null);
            }
        });
        exitDialog.setNegativeButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitDialog.create();
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it only opens the exit dialog.
        showExitDialog();
    }


    /**
     * Tells the server and the IM connection that this user left, then frees the live fragment's
     * resources; closeRoom runs it before finish.
     */
    private void leaveRoom() {

        LiveRequest.exitRoom(userId);
        ImConnection2.getInstance().leaveRoom(userId);

        if (liveFragment != null) {
            liveFragment.releaseResources();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.x = ev.getX();
                break;
            default:
                break;
        }

        // Only the down x is recorded; the event goes on unchanged, with super's result returned.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
            }
        }


        return super.onTouchEvent(event);
    }


    /**
     * Slides the live view right by its own width over 220 ms at constant speed, then hides the
     * fragment if it is still shown. Nothing happens before the view exists.
     */
    private void slideOutLiveFragment() {
        if (liveFragment != null && liveFragment.getView() != null) {

            float width = liveFragment.getView().getWidth();

            ObjectAnimator animator = ObjectAnimator.ofFloat(liveFragment.getView(), "translationX", width);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (liveFragment.isHidden() == false) {
                        getSupportFragmentManager().beginTransaction().hide(liveFragment).commit();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.setDuration(220);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DEBUG) Logger.log(this, "requestCode: " + requestCode + " :resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


    // sends a room heartbeat every 30 seconds
    private final class HeartbeatHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ImConnection2.getInstance().syncRoomStatus(userId);
            // Once one message is sent, each handled message schedules the next, so the sync
            // repeats until the messages are removed.
            sendEmptyMessageDelayed(0, 30 * 1000);
        }
    }


    @Subscribe
    public void onErrorEvent(LiveEvent error) {
        // Kicked out, code 6101 or a failed entry all close the room, kicked out and 6101 after a
        // confirm dialog whose two buttons both close. The codes in the last branch show a toast
        // first. Any other type is ignored.
        if (error.type == LiveEvent.KICKED_OUT || error.type == 6101) {
            DialogUtil.createConfirmDialog(getActivity(), getString(R.string.ERROR_CODE_3115), true, false, new DialogUtil.OnButtonClickListener() {
                @Override
                public void onConfirm(View view) {
                    close(null);
                }

                @Override
                public void onCancel(View view) {
                    close(null);
                }
            }).show();
        } else if (error.type == LiveEvent.ENTER_ROOM_FAILED) {
            showToast(getString(R.string.enter_room_failed));
            close(null);
        } else if (error.type == 3100 || error.type == 3501 || error.type == 3104) {
            showToast(getString(R.string.owner_close_room));
            close(null);
        }

    }

    @Override
    public GameCallback getGameCallback() {
        return this;
    }

    @Override
    public void setCloseButtonVisible(boolean selfRoom) {
        if (selfRoom) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeRoom() {
        // Leaving comes first because it needs userId and the live fragment while the activity is
        // still alive.
        leaveRoom();
        finish();
        Logger.log(TAG, "game finish");
    }

    @Subscribe
    public void onIntegerEvent(Integer status) {
        // Only status 4 opens the login screen, and this activity stays open.
        if (status.intValue() == 4) {
            goToLogin();
        }
    }

    @Override
    public void dispatchPacket(LifeCyclePacket e) {
        super.dispatchPacket(e);
        // After base handling, every event shows the exit dialog.
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
