/*
 * Shows a centered, screen-wide dialog that walks the user through starter tasks, and it is set up
 * only through the nested Builder. build inflates the layout and registers the Builder on the
 * ClientHolder client. It then fills a FrameLayout with either an intro GuideView or a
 * GuideTaskView directly, and the intro's start callback saves a flag and swaps in the task view.
 * The task view is filled from one of two server requests, chosen by login state and the saved
 * watch flag. The Builder stays registered until the dialog is dismissed, so it can receive the
 * LiveEvent that closes the dialog.
 */
package com.callavo.pigtv.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.task.GuideTaskBean;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.bean.task.TaskPicBean;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.common.util.DensityUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Dialog whose only extra state is the optional close listener; Builder supplies its
 * content and behaviour.
 */
public class GuideDialog extends Dialog {

    /**
     * Called only from the close button's click, before dismissal; the event and empty-list
     * dismissals do not call it. May stay null.
     */
    private CloseListener closeListener;

    public GuideDialog(Context context) {
        super(context);
    }

    /**
     * Builder uses this constructor with R.style.Dialog.
     */
    public GuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }


    /**
     * Holds the dialog, views and task data that build, showTaskView and the network callbacks
     * share. build must run first, because showTaskView reads container and loadTasks reads
     * taskView.
     */
    public static class Builder {
        private Context context;

        private GuideDialog dialog;
        private GuideTaskView taskView;
        private FrameLayout container;
        private ImageView closeButton;
        /**
         * Replaced on each load: first by an empty placeholder, then by the server's data or by a
         * copy filled with local tasks.
         */
        private GuideTaskBean.DataBean taskData;

        public Builder(Context context) {
            this.context = context;
        }

        public GuideDialog build() {
            // Registers the Builder, not the dialog, so onMessageEvent can reach the dialog field;
            // only dismissal unregisters it.
            ClientHolder.getClient().register(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new GuideDialog(context, R.style.Dialog);
            // Outside touches do not close it. The close button, a LiveEvent of type DISMISS_GUIDE
            // or an empty server task list dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_guide, null);
            closeButton = (ImageView) layout.findViewById(R.id.dialog_close);
            // Calls the close listener first, then dismisses only if the dialog is still showing.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.closeListener != null) {
                        dialog.closeListener.onClose();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            container = (FrameLayout) layout.findViewById(R.id.frame_view);
            // The intro GuideView appears only when all three hold: the start guide flag is unset,
            // the user is logged out, and the watch guide flag is unset. A logged-in user, for
            // example, goes straight to the task list.
            if (!ConfigSpHelper.getInstance().isStartGuideState() && LoginGuard.getInstance().isLoggedOut() && !ConfigSpHelper.getInstance().isStartWatchGuideState()) {
                container.addView(new GuideView(context, new GuideView.StartClickListener() {
                    @Override
                    public void onStart() {
                        // Saving the flag before the swap makes the condition above fail on later
                        // builds, so the intro is not shown again.
                        ConfigSpHelper.getInstance().setStartGuideState(true);
                        container.removeAllViews();
                        showTaskView();
                    }
                }));
            } else {
                showTaskView();
            }
            // Width is the full screen width and height wraps the content; the same params are set
            // on the layout and passed to addContentView.
            int width = DensityUtil.getScreenWidth(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            dialog.addContentView(layout, params);
            // Pairs with the register call at the top of build.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClientHolder.getClient().unregister(Builder.this);
                }
            });
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            return dialog;
        }

        /**
         * Replaces whatever container holds, including the intro view, with a new task view and
         * starts loading; container must already be set by build.
         */
        private void showTaskView() {
            taskView = new GuideTaskView(context);
            container.removeAllViews();
            container.addView(taskView);
            loadTasks();
        }

        private void loadTasks() {
            // Starts from an empty accepted list. Nothing reaches the view until a response
            // arrives, so on a request error the task view stays empty and only a log line is
            // written.
            taskData = new GuideTaskBean.DataBean();
            List finishedList = new ArrayList();
            taskData.setTask_accepted(finishedList);
            // Logged out or not yet entered a room: show the local starter tasks
            if (LoginGuard.getInstance().isLoggedOut() || !ConfigSpHelper.getInstance().isStartWatchGuideState()) {
                // From this response only the pictures are used; the tasks shown are built locally
                // below.
                SimpleRequestHelper.get().url(Api.getBaseURL() + "task/listNewpub").build().execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handlePubTaskList((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("--", "onResponse: task/listNew-->>onError" + e.toString());
                    }

                    public void handlePubTaskList(String result) {
                        Gson gson = new Gson();
                        LogUtils.logInfo2("--", "onResponse: " + "task/listNewpub" + "-->>" + result);
                        TaskPicBean bean = gson.fromJson(result, TaskPicBean.class);
                        // A null body or missing data leaves pics unset, but the two local tasks
                        // are still shown.
                        if (bean != null && bean.getData() != null) {
                            taskData.setPics(bean.getData().getPics());
                        }
                        List<Task> taskList = new ArrayList<Task>();
                        Task loginTask = new Task();
                        loginTask.setName("完成登录");
                        loginTask.setDesc("去登录");
                        loginTask.setId(-121);
                        // A step gets state 0 while its condition is unmet and 1 once it is met.
                        // For example, a logged-out user whose watch flag is set gets login 0 and
                        // watch 1.
                        if (LoginGuard.getInstance().isLoggedOut()) {
                            loginTask.setState(0);
                        } else {
                            loginTask.setState(1);
                        }
                        Task watchTask = new Task();
                        watchTask.setName("进入一个直播间");
                        watchTask.setDesc("去进入");
                        if (!ConfigSpHelper.getInstance().isStartWatchGuideState()) {
                            watchTask.setState(0);
                        } else {
                            watchTask.setState(1);
                        }
                        watchTask.setId(-122);
                        taskList.add(loginTask);
                        taskList.add(watchTask);
                        // Replaces the placeholder list with exactly these two tasks, login first,
                        // and fixes phase at 0.
                        taskData.setTask_accepted(taskList);
                        taskData.setPhase(0);
                        taskView.showData(taskData);
                    }
                });
            } else {
                // Reached only when the user is logged in and the watch guide flag is set; here
                // the server supplies all the task data.
                SimpleRequestHelper.get().url(Api.getBaseURL() + "task/listNew").build().execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleTaskList((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("--", "onResponse: task/listNew-->>onError" + e.toString());
                    }

                    public void handleTaskList(String result) {
                        LogUtils.logInfo2("--", "onResponse: " + "task/listNew" + "-->>" + result);
                        Gson gson = new Gson();
                        GuideTaskBean bean = gson.fromJson(result, GuideTaskBean.class);
                        // A null body or missing data returns early, which leaves the task view
                        // blank and the dialog open.
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        taskData = bean.getData();
                        // Null and empty lists count the same, so all three lists must be null or
                        // empty for the dialog to close.
                        if ((taskData.getTask_finished() == null || taskData.getTask_finished().size() == 0)
                                && (taskData.getTask_accepted() == null || taskData.getTask_accepted().size() == 0)
                                && (taskData.getTask_commited() == null || taskData.getTask_commited().size() == 0)
                                && dialog != null) {
                            dialog.dismiss();
                        }
                        // Runs even after the dismiss above, so the task view still receives the
                        // data.
                        taskView.showData(taskData);
                    }
                });
            }
        }

        /**
         * Only type DISMISS_GUIDE closes the dialog, which also unregisters through the dismiss
         * listener. Other types are ignored.
         */
        @Subscribe
        public void onMessageEvent(LiveEvent event) {
            switch (event.type) {
                case LiveEvent.DISMISS_GUIDE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the caller to react to the close button.
     */
    public interface CloseListener {
        void onClose();
    }
}
