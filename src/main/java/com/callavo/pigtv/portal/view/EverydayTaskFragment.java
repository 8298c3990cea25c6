/*
 * Shows the daily tasks in a list under a banner with the user's level, experience progress and
 * the day's experience rewards. loadData inflates the banner into topBanner and binds taskAdapter
 * to the tasks list. It uses topBanner and listView, which initView looks up, and it must run
 * before any request callback, since those callbacks write to the adapter and the banner views.
 * Registering with the client in onCreate and unregistering in onDestroy scopes onTaskEvent to the
 * fragment's lifetime. loadTasks sends two independent requests: the task list drives
 * updateRewardSummary and the level summary drives bindLevelInfo, so each half of the screen
 * refreshes on its own.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.task.Rewards;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.bean.task.TaskSummary;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.portal.view.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily task screen: a level banner over the task list. Tasks and the level summary are both
 * fetched again on every resume and on TASKS_CHANGED.
 */
public class EverydayTaskFragment extends BaseFragment {

    FrameLayout topBanner;
    ListView listView;
    ImageView userHead;
    TextView curExText;
    TextView curLevelText;
    LinearLayout rewardContent;
    TextView nextLevelText;
    ProgressBar levelProgress;
    TextView dayTotalExText;
    TextView getExText;

    /**
     * Starts empty and is handed to the adapter in loadData. Each successful task response
     * replaces this reference, so updateRewardSummary sums the latest list.
     */
    private List<Task> tasks = new ArrayList<>();
    private TaskAdapter taskAdapter;
    /**
     * Null until a summary response arrives. While it is null, bindLevelInfo derives the level
     * values from UserSession instead.
     */
    private TaskSummary summary;
    TextView nextExText;

    @Override
    protected int getLayoutId() {
        return R.layout.only_list;
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        topBanner = (FrameLayout) container.findViewById(R.id.top_banner);
        listView = (ListView) container.findViewById(R.id.lv);
    }

    @Override
    protected void loadData() {
        // Inflated with no parent, so the banner root's layout params are not applied until
        // addView attaches it to topBanner.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.task_everyday_banner, null);
        userHead = (ImageView) view.findViewById(R.id.iv_user_head);
        curExText = (TextView) view.findViewById(R.id.tv_cur_ex);
        nextExText = (TextView) view.findViewById(R.id.tv_next_ex);
        curLevelText = (TextView) view.findViewById(R.id.tv_cur_lv);
        nextLevelText = (TextView) view.findViewById(R.id.tv_next_lv);
        levelProgress = (ProgressBar) view.findViewById(R.id.pb_user_level);
        dayTotalExText = (TextView) view.findViewById(R.id.tv_day_total_ex);
        getExText = (TextView) view.findViewById(R.id.tv_get_ex);
        rewardContent = (LinearLayout) view.findViewById(R.id.ll_reward_content);

        topBanner.addView(view);
        topBanner.setVisibility(View.VISIBLE);

        // The adapter gets the still-empty list here; later responses reach it through setTasks.
        taskAdapter = new TaskAdapter(getBaseActivity(), tasks, R.drawable.btn_bg_rect_circle_cyan_selsector, "#000000");
        taskAdapter.setNavigator(this.navigator);
        listView.setAdapter(taskAdapter);
        LogUtils.logInfo2("Test", "afterView");
        // Both experience lines show 0 until the first summary response calls bindLevelInfo.
        curExText.setText(String.format(getString(R.string.task_cur_ex), 0));
        nextExText.setText(String.format(getString(R.string.task_next_ex), 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription covers the whole fragment
        // lifetime, not just the resumed state.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindLevelInfo() {
        // An empty head image URL loads the default drawable directly. Otherwise the URL is
        // loaded, with that drawable as the placeholder while it downloads.
        if (TextUtils.isEmpty(UserSession.headImage)) {
            Picasso.with(getActivity())
                    .load(R.drawable.ic_menu_default)
                    .into(userHead);
        } else {
            Picasso.with(getActivity())
                    .load(UserSession.headImage)
                    .placeholder(R.drawable.ic_menu_default)
                    .into(userHead);
        }

        long curExp;
        long nextExp;
        int curLevel;
        // The server summary is used when present. The branch below derives the same three values
        // locally from UserSession.
        if (summary != null) {
            curExp = summary.getExp();
            nextExp = summary.getNextExp();
            curLevel = summary.getLv();
        } else {
            int lv;
            // No stored level counts as level 1. userLevel must be an integer string, or parseInt
            // throws NumberFormatException.
            if (TextUtils.isEmpty(UserSession.userLevel)) {
                lv = 1;
            } else {
                lv = Integer.parseInt(UserSession.userLevel);
            }
            // rich_level is used as cumulative wealth thresholds indexed by level minus 1, so lv
            // must be between 1 and the array length. With example thresholds 0, 100, 300, level 2
            // and wealth 150: curExp = 150 - 100 = 50 and nextExp = 300 - 100 = 200.
            String[] exArray = getResources().getStringArray(R.array.rich_level);
            curExp = Integer.valueOf(UserSession.wealth) - Integer.valueOf(exArray[lv - 1]);
            // At or past the last listed level there is no next threshold, so nextExp becomes 1 to
            // keep the later division defined.
            if (lv >= exArray.length) {
                nextExp = 1;
            } else {
                nextExp = Integer.valueOf(exArray[lv]) - Integer.valueOf(exArray[lv - 1]);
            }
            curLevel = lv;
        }
        curExText.setText(String.format(getString(R.string.task_cur_ex), curExp));
        // Experience still needed for the next level. Once curExp reaches or passes nextExp, the
        // text shows 0 instead of a negative number.
        long gapInt = nextExp - curExp;
        if(gapInt<=0){
            gapInt = 0;
        }
        nextExText.setText(String.format(getString(R.string.task_next_ex), gapInt));
        curLevelText.setText("Lv." + curLevel);

        String nextLevelTag;
        // Levels below 1 point to Lv.2, and level 70 or above shows Max instead of a number.
        if (curLevel < 1) {
            nextLevelTag = "Lv.2";
        } else if (curLevel >= 70) {
            nextLevelTag = "Max";
        } else {
            nextLevelTag = "Lv." + (curLevel + 1);
        }
        nextLevelText.setText(nextLevelTag);

        // Guards the percentage division below against a zero or negative nextExp from the server.
        if(nextExp<1){
            nextExp = 1;
        }
        // Integer percentage toward the next level, e.g. 50 * 100 / 200 = 25. A negative result is
        // shown as 0 on the bar.
        int progress = (int) (curExp * 100 / nextExp);
        levelProgress.setProgress(progress > 0 ? progress : 0);
        LogUtils.logInfo("pig_everyday_task", "nextExp:" + nextExp + "===curExp:" + curExp + "====gap:" + (nextExp - curExp) + "===progress:" + progress);
    }

    private void updateRewardSummary() {
        // Every exp reward over all tasks adds to the day's total, and only those of tasks in
        // state 2 add to the amount gained; other reward types are skipped. For example, two tasks
        // with 10 exp each, one of them in state 2, give a total of 20 and a gained amount of 10.
        int totalEx = 0;
        int getEx = 0;
        if (tasks != null && tasks.size() > 0) {
            for (Task task : tasks) {
                int state = task.getState();
                List<Rewards> rewards = task.getRewards();
                if (rewards != null && rewards.size() > 0) {
                    for (Rewards reward : rewards) {
                        if ("exp".equals(reward.getType())) {
                            totalEx += reward.getCount();
                            if (state == 2) {
                                getEx += reward.getCount();
                            }
                        }
                    }
                }
            }
        }
        // With no exp rewards at all, the reward row is hidden instead of showing 0.
        if (totalEx < 1) {
            rewardContent.setVisibility(View.GONE);
        } else {
            rewardContent.setVisibility(View.VISIBLE);
            dayTotalExText.setText("" + totalEx);
            getExText.setText("" + getEx);
        }
    }

    private void loadTasks() {
        // The two requests run independently. Their callbacks can arrive in either order, and each
        // updates only its own part of the screen.
        TaskRequest.getTasks("1", new TaskRequest.CallBack() {
            @Override
            public void success(Object object) {
                // The response must be a List of Task. The field, the adapter and the reward
                // totals then all refer to this same list.
                tasks = (List<Task>) object;
                taskAdapter.setTasks(tasks);
                updateRewardSummary();
            }

            @Override
            public void neterror(int respcode, String message) {
                // Skips the toast once the fragment is no longer attached to an activity.
                if (isAdded()) {
                    showToast(message);
                }
            }

            @Override
            public void error(int respcode) {
                if (isAdded()) {
                    showToastRes(R.string.net_error);
                }
            }
        });
        TaskRequest.getTaskSummary(new TaskRequest.CallBack() {
            @Override
            public void success(Object o) {
                // Stored so that bindLevelInfo reads it. The failure callbacks below do nothing,
                // so a failed request leaves the banner with its previous values.
                summary = (TaskSummary) o;
                bindLevelInfo();
            }

            @Override
            public void neterror(int respcode, String message) {

            }

            @Override
            public void error(int respcode) {

            }
        });
    }

    @Subscribe
    public void onTaskEvent(LiveEvent event) {
        LogUtils.logInfo("pig_everyday_task", event.type + "@@@");
        // Only TASKS_CHANGED reloads; every other event type is just logged.
        switch (event.type) {
            case LiveEvent.TASKS_CHANGED:
                loadTasks();
                break;
        }
    }
}
