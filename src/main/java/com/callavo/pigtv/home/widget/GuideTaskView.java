/*
 * Hosts the newbie-guide dialog: a frame that swaps between a GuideTaskListView and a
 * GuideGiftView, plus rose, VIP and car pictures whose images and sizes mark the phase. showData
 * stores the data and picks one of four layouts. These are the rose gift panel, a VIP or car gift
 * panel shown after claiming every finished task, or the task list. The gift panel's next button
 * then either moves to the task list with the same data or posts SHOW_GUIDE_DIALOG or
 * GUIDE_FINISHED. Claims go through TaskRequest.toRewards, and each reply is reported as a toast.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.task.GuideTaskBean;
import com.callavo.pigtv.bean.task.PicsBean;
import com.callavo.pigtv.bean.task.Rewards;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.common.util.UiUtils;

import java.util.List;

public class GuideTaskView extends FrameLayout {
    private SimpleDraweeView carView, vipView, flowerView;
    private RelativeLayout dialogLayout;
    FrameLayout frameView;
    private Context context;
    GuideTaskListView taskListView;
    GuideGiftView giftView;
    /**
     * Last data passed to showData. The next-button handler and the claim callbacks both read it,
     * and it is null until showData runs.
     */
    GuideTaskBean.DataBean data;

    public GuideTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideTaskView(Context context) {
        super(context);
        // Only this constructor builds the child views. The attribute constructor leaves every
        // field null.
        this.context = context;
        inflate(context, R.layout.layout_guide_task, this);
        frameView = (FrameLayout) findViewById(R.id.frame_view);
        dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
        flowerView = (SimpleDraweeView) findViewById(R.id.iv_guide_flower);
        vipView = (SimpleDraweeView) findViewById(R.id.iv_guide_vip);
        carView = (SimpleDraweeView) findViewById(R.id.iv_guide_car);
        // The list view is added to the frame at construction, so the dialog shows the task list
        // until showData picks a gift panel.
        taskListView = new GuideTaskListView(context);

        giftView = new GuideGiftView(context);
        giftView.setClick(new GuideGiftView.GiftNextListener() {
            @Override
            public void onNextClick() {
                // isGetgift decides whether next continues to the task list or leaves the guide.
                // With no gift and phase 0, nothing happens.
                if (data.isGetgift()) {
                    dialogLayout.setBackgroundResource(R.drawable.bg_dialog_guide);
                    frameView.removeAllViews();
                    taskListView.loadData(data);
                    frameView.addView(taskListView);
                } else {
                    if (data.getPhase() == 1) {
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.SHOW_GUIDE_DIALOG));
                    } else if (data.getPhase() == 2) {
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.GUIDE_FINISHED));
                    }
                }
            }
        });
        frameView.addView(taskListView);
    }

    public void showData(GuideTaskBean.DataBean data) {
        this.data = data;
        PicsBean pics = data.getPics();
        // Runs when the gift flag or the stored task-one flag is set, but never for phase 0. The
        // stored flag is cleared just below, so a stored flag leads here only once.
        if ((data.isGetgift() || ConfigSpHelper.getInstance().isTaskOneState()) && data.getPhase() != 0) {
            // rose reward granted: show the gift view and refresh the bag
            dialogLayout.setBackgroundResource(R.mipmap.bg_dialog_guide);
            frameView.removeAllViews();
            frameView.addView(giftView);
            LogUtils.logInfo2("--", "loadData: -->>et bag response");
            ConfigSpHelper.getInstance().setTaskOneState(false);
            UserRequest.getBag();
            setIconSize(flowerView, 1);
            // Here the rose list needs at least two entries and the VIP and car lists at least
            // three, or get throws IndexOutOfBoundsException.
            ImageLoader.loadImage(pics.getRose().get(1), flowerView);
            ImageLoader.loadImage(pics.getVip().get(2), vipView);
            ImageLoader.loadImage(pics.getCar().get(2), carView);
            giftView.setGiftInfo("恭喜你已获得幸运玫瑰", "可以再直播间送给主播哦", "免费领取VIP");
        } else if (data.getPhase() == 1 && (data.getTask_accepted() == null || data.getTask_accepted().size() == 0) && (data.getTask_finished() != null && data.getTask_finished().size() != 0)) {
            // no open tasks left: claim the finished ones and show the reward
            LogUtils.logInfo2("-->>", "loadData: -->>cimmit --listnew");
            // This branch is for phase 1 with no accepted tasks and at least one finished task.
            List<Task> tasks = data.getTask_finished();
            dialogLayout.setBackgroundResource(R.mipmap.bg_dialog_guide);
            // Sends one claim request per finished task, passing the id as a string (id 15 becomes
            // "15"). Requests are not awaited, so the gift panel shows before any reply.
            for (int i = 0; i < tasks.size(); i++) {
                claimTask(tasks.get(i).getId() + "");
            }
            frameView.removeAllViews();
            frameView.addView(giftView);
            setIconSize(vipView, 1);
            ImageLoader.loadImage(pics.getRose().get(0), flowerView);
            ImageLoader.loadImage(pics.getVip().get(1), vipView);
            ImageLoader.loadImage(pics.getCar().get(2), carView);
            giftView.setGiftInfo("恭喜你已获得VIP会员", "已免费为你开通VIP会员身份3天体验", "免费领取座驾");
        } else if (data.getPhase() == 2 && (data.getTask_accepted() == null || data.getTask_accepted().size() == 0) && (data.getTask_finished() != null && data.getTask_finished().size() != 0)) {
            // Same claim flow as phase 1, but the car picture is enlarged and the texts announce
            // the car reward.
            List<Task> tasks = data.getTask_finished();
            dialogLayout.setBackgroundResource(R.mipmap.bg_dialog_guide);
            for (int i = 0; i < tasks.size(); i++) {
                claimTask(tasks.get(i).getId() + "");
            }
            frameView.removeAllViews();
            frameView.addView(giftView);
            giftView.setGiftInfo("恭喜你已获得smart座驾","已免费为你开通smart座驾7天体验", "明日登录更多大奖等着你拿!!!");
            setIconSize(carView, 1);
            ImageLoader.loadImage(pics.getRose().get(0), flowerView);
            ImageLoader.loadImage(pics.getVip().get(0), vipView);
            ImageLoader.loadImage(pics.getCar().get(1), carView);
        } else {
            // Task-list path: the picture for the current phase is drawn at the normal 90x100 dp
            // size.
            if (data.getPhase() == 1) {
                ImageLoader.loadImage(pics.getRose().get(0), flowerView);
                ImageLoader.loadImage(pics.getVip().get(0), vipView);
                ImageLoader.loadImage(pics.getCar().get(2), carView);
                setIconSize(vipView, 0);
            } else if (data.getPhase() == 2) {
                ImageLoader.loadImage(pics.getRose().get(0), flowerView);
                ImageLoader.loadImage(pics.getVip().get(0), vipView);
                ImageLoader.loadImage(pics.getCar().get(0), carView);
                setIconSize(carView, 0);
            } else if (data.getPhase() == 0 && pics != null) {
                ImageLoader.loadImage(pics.getRose().get(0), flowerView);
                ImageLoader.loadImage(pics.getVip().get(2), vipView);
                ImageLoader.loadImage(pics.getCar().get(2), carView);
                setIconSize(flowerView, 0);
            }
            dialogLayout.setBackgroundResource(R.drawable.bg_dialog_guide);
            // The frame's children are not changed here. The list view is refreshed in place.
            taskListView.loadData(data);
        }
    }

    /**
     * Type 1 sets 105x117 dp and any other value sets 90x100 dp. The view must already have layout
     * params, as views from the inflated layout do.
     */
    private void setIconSize(ImageView iconView, int type) {
        if (type == 1) {
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = UiUtils.dp2px(context, 105.0F);
            layoutParams.height = UiUtils.dp2px(context, 117.0F);
            iconView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = UiUtils.dp2px(context, 90.0F);
            layoutParams.height = UiUtils.dp2px(context, 100.0F);
            iconView.setLayoutParams(layoutParams);
        }
    }

    private void claimTask(String taskId) {
        TaskRequest.toRewards(taskId, new TaskRequest.CallBack() {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    // Concatenates count then unit for each reward, so counts 3 and 1 with units
                    // "a" and "b" give "3a1b", and then adds the completion prefix.
                    String message = "";

                    Task task = (Task) obj;
                    List<Rewards> rewards = task.getRewards();
                    if (rewards != null && rewards.size() > 0) {
                        for (Rewards r : rewards) {
                            message = message + r.getCount() + r.getUnit();
                        }
                        message = "任务完成!\n恭喜您获得" + message;
                    } else {
                        if (task.getId() > 0) {
                            // fall back to the rewards listed with the finished task
                            for (Task t : data.getTask_finished()) {
                                if (t != null && t.getId() == task.getId()) {
                                    rewards = t.getRewards();
                                    break;
                                }
                            }
                            // If neither the reply nor the finished task has rewards, the message
                            // stays empty and the toast still shows.
                            if (rewards != null && rewards.size() > 0) {
                                for (Rewards r : rewards) {
                                    message = message + r.getCount() + r.getUnit();
                                }
                                message = "任务完成!\n恭喜您获得" + message;
                            }
                        }
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void neterror(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // A network error also posts TASKS_CHANGED. The plain error callback only shows a
                // toast.
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.TASKS_CHANGED));
            }

            @Override
            public void error(int code) {
                // This callback gets no message, so the app's net_error string is shown.
                Toast.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
