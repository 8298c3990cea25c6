/*
 * Plays queued broadcast messages one at a time as a banner row that slides right to left. enqueue
 * stores each message with its own 20-second translationX animator. When idle, it shows the first
 * message and hands that animator to the LabaTextView, which starts it on its next layout. Each
 * animator's end listener hides the row, then takes the next message and animator from the two
 * queues, or clears playing when none remain. scrollOnce is a separate 6-second loop that reuses
 * one animator and drains only the message queue. Clicking a visible banner offers a jump to the
 * UserInfo stored in the message.
 */
package com.callavo.pigtv.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveMsg;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 喇叭显示View
 */

public class LabaView extends FrameLayout {

    private ImageView iconView;
    private LabaTextView contentText;
    private TextView nickNameText;
    private String TAG = LabaView.class.getSimpleName();

    private RelativeLayout rootLayout;
    private ImageView animationView;
    private AnimationDrawable animationDrawable;
    /**
     * Kept in step with animatorQueue: each enqueue adds one item to both, and each play step in
     * enqueue or an end listener polls one from both. scrollOnce is the exception and polls
     * messages only.
     */
    private Queue<LiveMsg> messageQueue;
    private Queue<ObjectAnimator> animatorQueue;
    /**
     * True from the moment enqueue takes a message until an end listener finds the message queue
     * empty; while it is true, enqueue only queues.
     */
    private boolean playing;
    private long durationMs = 20000L;
    private LiveMsg currentMessage;
    private Context context;
    private int reserved;

    public LabaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_layout_md, this);
        contentText = (LabaTextView) findViewById(R.id.labaContent);
        nickNameText = (TextView) findViewById(R.id.userNickName);
        iconView = (ImageView) findViewById(R.id.userIcon);
        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        animationView = (ImageView) findViewById(R.id.one);
        animationDrawable = (AnimationDrawable) animationView.getBackground();
        rootLayout.setVisibility(INVISIBLE);
        messageQueue = new LinkedList<>();
        animatorQueue = new LinkedList<>();
    }

    public LabaView(Context context) {
        this(context, null);
    }

    public void enqueue(LiveMsg message) {
        messageQueue.add(message);
        LogUtils.logInfo(this, "" + messageQueue.size());
        // Always true right after add, so every message gets its own animator.
        if (messageQueue.size() > 0) {
            ObjectAnimator animator = createSlideAnimator();
            animatorQueue.add(animator);
        }

        if (!playing) {
            if (animatorQueue.size() > 0) {
                playing = true;
                currentMessage = messageQueue.poll();
                UserInfo userInfo = currentMessage.getUserInfo();
                String headImage = userInfo.getHeadimage();
                String nickName = userInfo.getNickname();
                String chat = currentMessage.getContent();
                showMessage(headImage, nickName, chat);
                ObjectAnimator animator = animatorQueue.poll();
                // Only stores the animator; LabaTextView starts it during its next layout pass.
                contentText.setAnimator(animator);
            }
        }
    }

    private ObjectAnimator createSlideAnimator() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(rootLayout);
        // Start and end values are left unset here; LabaTextView fills them from its layout before
        // starting.
        animator.setPropertyName("translationX");
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootLayout.setVisibility(VISIBLE);
                animationDrawable.start();
                playing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the row between messages. The next animator is handed over here and starts
                // on a later layout, so playing stays true across the gap.
                rootLayout.setVisibility(INVISIBLE);
                animationDrawable.stop();
                currentMessage = messageQueue.poll();
                if (currentMessage != null) {
                    UserInfo userInfo = currentMessage.getUserInfo();
                    String nickName = userInfo.getNickname();
                    String headImage = userInfo.getHeadimage();
                    String chat = currentMessage.getContent();
                    showMessage(headImage, nickName, chat);
                    ObjectAnimator nextAnimator = animatorQueue.poll();
                    contentText.setAnimator(nextAnimator);
                } else {
                    playing = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // RESTART matters only with a repeat count, which stays at its default of zero, so each
        // animator plays once.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(durationMs);
        return animator;
    }


    /***
     * 从右滚动到左边
     */
    public void scrollOnce() {
        FrameLayout parent = (FrameLayout) rootLayout.getParent();
        int width = rootLayout.getWidth();
        int totalWidth = parent.getWidth();
        // Starts one row width beyond the parent's right edge and ends fully off the left side,
        // e.g. parent 1080 and row 400 give 1480 to -400.
        int startPosition = totalWidth + width;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationX", startPosition, -width);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootLayout.setVisibility(INVISIBLE);
                LiveMsg message = messageQueue.poll();
                if (message != null) {
                    currentMessage = message;
                    UserInfo userInfo = message.getUserInfo();
                    String nickName = userInfo.getNickname();
                    String headImage = userInfo.getHeadimage();
                    String chat = message.getContent();
                    showMessage(headImage, nickName, chat);
                    // Restarts the same animator for each further queued message, with the start
                    // and end positions computed at the first call.
                    animator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(6000);
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void showMessage(String imageUrl, String nickName, String content) {
        String laboToName = "";
        // When obj holds a UserInfo, its nickname is appended in parentheses after the content.
        if (currentMessage != null && currentMessage.obj != null) {
            laboToName = "(来自" + ((UserInfo) currentMessage.obj).getNickname() + ")";
        }
        LogUtils.logInfo("LabaTextView", content);
        Picasso.with(context).load(imageUrl).into(iconView);
        nickNameText.setText(nickName);
        contentText.setText(content + laboToName);
        // The listener is replaced on each call but reads currentMessage at click time, so it acts
        // on whatever message that field holds when clicked.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo(TAG, "laba is clicked");
                // Clicks while the row is hidden between messages, or on messages without a
                // UserInfo in obj, do nothing.
                if (rootLayout.isShown()) {
                    if (currentMessage == null || currentMessage.obj == null) {
                        return;
                    }
                    final UserInfo userInfo = (UserInfo) currentMessage.obj;
                    final IdentityDialog.Builder builder = new IdentityDialog.Builder(getContext());
                    builder.setMessage("是否要跳转到" + userInfo.getNickname());
                    builder.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            LogUtils.logInfo(TAG, "id 是： " + userInfo.getUid());
                            Message message = Message.obtain();
                            message.obj = userInfo;
                            // Hands the chosen UserInfo to the shared client with what set to 28.
                            message.what = 28;
                            ClientHolder.getClient().post(message);
                        }
                    });
                    builder.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.build();
                    builder.show();

                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ClientHolder.getClient().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending messages and their unplayed animators together, so the two queues stay in
        // step.
        messageQueue.clear();
        animatorQueue.clear();
        ClientHolder.getClient().unregister(this);
    }
}
