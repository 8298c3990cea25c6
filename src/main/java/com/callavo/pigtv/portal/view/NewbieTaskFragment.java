/*
 * Shows the newbie task list under a banner. Tasks are fetched with TaskRequest.getTasks("0") each
 * time the fragment resumes and whenever a mobile-bound or tasks-changed event arrives. loadData
 * builds the TaskAdapter around the initial empty list and gives it the navigator; each successful
 * fetch replaces the field and passes the new list to the adapter. Bus registration spans onCreate
 * to onDestroy, so events are also handled while the fragment is paused. Failures show a toast:
 * the server message for network errors, and a generic string otherwise.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.portal.view.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

import pig.base.LifeCyclePacket;

public class NewbieTaskFragment extends BaseFragment {


    ListView taskList;
    FrameLayout bannerLayout;

    private TaskAdapter taskAdapter;
    /**
     * Starts empty, so the adapter built in loadData has a non-null list before the first fetch
     * returns.
     */
    private List<Task> tasks = new ArrayList<>();

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        taskList = (ListView) rootView.findViewById(R.id.lv);
        bannerLayout = (FrameLayout) rootView.findViewById(R.id.top_banner);
    }

    @Override
    protected void loadData() {
        bannerLayout.setBackgroundResource(R.mipmap.task_newbie_banner);
        bannerLayout.setVisibility(View.VISIBLE);
        taskAdapter = new TaskAdapter(getBaseActivity(), tasks, R.drawable.btn_bg_rect_circle_cyan_selsector, "#000000");
        // The adapter receives the fragment's navigator, which it can use to open other screens
        // from a task row.
        taskAdapter.setNavigator(navigator);
        taskList.setAdapter(taskAdapter);
        LogUtils.logInfo2("Test", "afterView");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes task states after the user returns from another
        // screen.
        loadTasks();
    }

    @Override
    public void onEnter(LifeCyclePacket reason) {
        super.onEnter(reason);
        LogUtils.logInfo("pig_newbietask_fragment", "onCovered");
    }

    @Override
    public void onLeave(LifeCyclePacket reason) {
        super.onLeave(reason);
        LogUtils.logInfo("pig_newbietask_fragment", "onUnveiled");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so task events are handled even while another
        // screen covers this one.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }

    private void loadTasks() {
        TaskRequest.getTasks("0", new TaskRequest.CallBack() {
            @Override
            public void success(Object data) {
                // The unchecked cast assumes the callback delivers a list of Task. The field and
                // the adapter then share that same list instance.
                tasks = (List<Task>) data;
                taskAdapter.setTasks(tasks);
            }

            @Override
            public void neterror(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void error(int code) {
                showToastRes(R.string.net_error);
            }
        });
    }

    @Subscribe
    public void onEvent(LiveEvent event) {
        // Only MOBILE_BOUND and TASKS_CHANGED trigger a reload. All other types are ignored.
        switch (event.type) {
            case LiveEvent.MOBILE_BOUND:
            case LiveEvent.TASKS_CHANGED:
                loadTasks();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.only_list;
    }
}
