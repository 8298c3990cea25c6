/*
 * Hosts up to two gift rows, one per channel layout, fed from a queue of LiveMsg. Every trigger
 * posts message 0, whether enqueueGift, a row's pulse end via onEvent or a row's exit via
 * onSuccess, and each handled message looks only at the head of giftQueue. A red packet (type 12)
 * gets its own row. A gift with count 1 from the same user, with the same gift id and stamp, whose
 * row has not exited, is added as a combo to currentCell; anything else gets a new row. When
 * neither channel is empty, the head stays queued until a later callback requests another update.
 */
package com.callavo.pigtv.live.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.animator.SlideInLeftAnimator;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.event.LiveMsg;

import java.util.Deque;
import java.util.LinkedList;

public class PresentView extends FrameLayout implements WeakHandler.MessageListener, CommonListener, PresentCellView.SuccessListener {

    private static boolean debugLog = true;
    private RelativeLayout channelOneLayout;
    private RelativeLayout channelTwoLayout;
    private int busyState = 2;
    private int idleState = 1;
    /**
     * busyState and idleState are the values state takes; showCell's slide-in listener sets busy
     * at its start and idle at its end.
     */
    private int state = idleState;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * lastUid, lastGiftId and lastStamp identify the last gift consumed from the queue; a
     * following message matching all three, with count 1, is merged into currentCell.
     */
    private String lastUid = "";
    private int lastGiftId;
    private long anchorId;
    private long lastStamp;
    /**
     * Row for the most recent ordinary gift; red packet rows are not stored here.
     */
    private PresentCellView currentCell = null;
    /**
     * enqueueGift adds to it under its own lock; handleMessage reads the head with getFirst and
     * removes it only once it has been shown or merged.
     */
    private Deque<LiveMsg> giftQueue;
    /**
     * Marks that this update consumed a gift, so lastUid, lastGiftId and lastStamp move to it only
     * then.
     */
    private boolean lastAdded = false;

    public PresentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_layout_present, this);

        channelOneLayout = (RelativeLayout) findViewById(R.id.channelOne);
        channelOneLayout.setLayerType(LAYER_TYPE_NONE, null);
        channelTwoLayout = (RelativeLayout) findViewById(R.id.channelTwo);
        channelOneLayout.setLayerType(LAYER_TYPE_NONE, null);
        giftQueue = new LinkedList<>();
        giftQueue.clear();

        setDrawingCacheEnabled(false);
    }

    public PresentView(Context context) {
        this(context, null);
    }

    /**
     * @param layout 显示层
     *               将cell添加到对应的显示层并执行入场动画
     */
    private void showCell(final RelativeLayout layout,
                          final PresentCellView cell, final int combo,final int value,final int cellType) {
        // Clears the channel, adds the row and slides it in over 1000 ms; the counter or the red
        // packet exit starts only after the slide-in. combo carries the message's gift count and
        // value carries its combo number.
        layout.removeAllViews();
        cell.setVisibility(View.VISIBLE);
        layout.addView(cell);

        // 执行彼此相关动画
        SlideInLeftAnimator fadeInAnimator = new SlideInLeftAnimator().animate(cell).setParentWidth(0).setDuration(1000)
                .setInterpolator(new AccelerateInterpolator())
                .addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        state = busyState;

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        state = idleState;
                        if (12 != cellType) {
                            // Example: gift count 1 with combo 5 queues a step showing 5 through
                            // insertAndPlay; gift count 10 pulses 10 once through showNumber.
                            if (combo == 1) { //判断多少下来执行不同的动画
                                cell.insertAndPlay(value);
                            } else {
                                cell.showNumber(combo);
                            }
                        } else {
                            // Red packets have no counter; they exit 600 ms after arriving.
                            cell.scheduleRemoval();
                        }

                        cell.playGiftAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                });

        fadeInAnimator.start();
    }

    /**
     * 创建退出动画
     */
    private SlideInLeftAnimator createExitAnimator(PresentCellView cell) {
        SlideInLeftAnimator fadeInAnimator = new SlideInLeftAnimator();
        return fadeInAnimator.animate(cell).setInterpolator(new AccelerateInterpolator())
                .setDuration(500).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (giftQueue.size() > 0) {

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * 发送更新，触发View进行规整
     */
    public void requestUpdate() {
        // Each request posts one message 0, and each handled message deals with at most the queue
        // head.
        handler.sendEmptyMessage(0);
    }

    /**
     * 遍历通道,寻找空闲通道
     */
    private RelativeLayout findFreeChannel(int cellType) {
        // Cell pulse ends and exits both request an update here. Red packets register where they are built.
        if (12 != cellType) {
            // Runs on each call, so both calls made for one gift set the same listeners again.
            currentCell.setOnAnimationSuccessListener(this);
            currentCell.setCommonListener(this);
        }

        // Channel one is preferred; a row occupies its channel until its exit animation removes
        // it, and null means both are busy.
        if (channelOneLayout.getChildCount() == 0) {
            return channelOneLayout;
        } else if (channelTwoLayout.getChildCount() == 0) {
            return channelTwoLayout;
        }

        return null;
    }



    public void setAchorID(long anchor) {
        anchorId = anchor;
    }

    /**
     * 存入队列并请求更新
     */
    public void enqueueGift(final LiveMsg msg) {
        synchronized (giftQueue) {
            giftQueue.add(msg);
            requestUpdate();
        }
    }

    @Override
    public void onSuccess() {
        // A row has left its channel, so a waiting head may now fit.
        requestUpdate();
    }

    @Override
    public void onEvent(Object o, Object... args) {
        // Called at the end of each counter step, so waiting messages are processed one per step.
        requestUpdate();
    }

    @Override
    public void handleMessage(Message msg) {

        if (debugLog) {
            LogUtils.logInfo(this, "缓存队列的长度是： " + giftQueue.size());
        }
        if (giftQueue.size() > 0) {
            // 取出元素
            final LiveMsg giftMessage = giftQueue.getFirst();

            final int type = giftMessage.getType();

            final UserInfo userInfo = giftMessage.getUserInfo();

            final UserInfo userInfoDst = giftMessage.getDstUser();

            if (12 != type) {
                final GiftBean gift = giftMessage.getGift();

                // 获取礼物的数量
                int giftCount = giftMessage.getGiftNum();

                String uid = userInfo.getUid();
                int giftId = gift.getId();
                long stamp = gift.getStamp();
                int value = giftMessage.getCombo();
                LogUtils.logInfo(this, "当前combo 值: " + value);

                // Example: the last gift was id 3 from user u1 with stamp 42. A message from u1
                // for id 3, stamp 42 and count 1 adds a combo, while count 5 or a new stamp builds
                // a new row.
                final boolean connected = uid.equals(lastUid) && giftId == lastGiftId
                        && giftCount == 1 && stamp == lastStamp;

                if (!connected || currentCell.getExited()) {
                    // 构建一个新CELL对象
                    String unitName = "送" + gift.getName();
                    String uidAnchor = userInfoDst != null ? userInfoDst.getUid()
                            : "";

                    // When the target differs from the anchor, the description names the target;
                    // uidAnchor must be numeric text, since Long.valueOf throws otherwise.
                    if (!StringUtils.isEmpty(uidAnchor)
                            && Long.valueOf(uidAnchor) != anchorId) {
                        unitName = "送" + userInfoDst.getNickname()
                                + gift.getName();
                    }

                    currentCell = new PresentCellView(getContext(),
                            userInfo.getHeadimage(), userInfo.getNickname(),
                            unitName, giftMessage.getCombo(), gift.getId());

                    currentCell.setLayerType(LAYER_TYPE_HARDWARE, null);
                /* 关闭缓存 */
                    currentCell.setDrawingCacheEnabled(false);

                /* 空闲通道显示 */
                    if (findFreeChannel(0) != null) {
                        // 加入缓存队列 + 展示通道上
                        showCell(findFreeChannel(0), currentCell,giftCount, value, 0);
                        giftQueue.removeFirst();
                        lastAdded = true;
                    }

                } else {
                    // 更新当前的显示礼物的数目
                    if (currentCell != null) {
                        // The head is consumed right away; the step itself waits in the row's
                        // queue if another is playing.
                        currentCell.addCombo(value);
                        giftQueue.removeFirst();
                        lastAdded = true;
                    }
                }

                if (lastAdded) {
                    lastAdded = false;
                    lastUid = uid;
                    lastGiftId = giftId;
                    lastStamp = stamp;
                }

            } else {
                // Red packet rows use combo -1 and gift id 12, which turns off the icon animation
                // and the counter.
                PresentCellView cell = new PresentCellView(getContext(),
                        userInfo.getHeadimage(), userInfo.getNickname(),
                        "一个红包", -1, 12);
                cell.setOnAnimationSuccessListener(this);
                cell.setCommonListener(this);
            /** 空闲通道显示 **/
                if (findFreeChannel(12) != null) {
                    // 加入缓存队列 + 展示通道上
                    showCell(findFreeChannel(12), cell, 0, 0,
                            12);
                    // Red packets do not touch currentCell or the merge fields, so a gift after
                    // one can still merge with the gift before it.
                    giftQueue.removeFirst();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops pending update requests once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }
}
