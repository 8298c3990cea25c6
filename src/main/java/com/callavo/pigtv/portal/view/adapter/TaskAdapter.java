/*
 * Drives a ListView of tasks. Each row shows the name, an optional current/target progress, the
 * rewards and an action button whose look and click depend on the task state. getView fills the
 * shared views, then hands the row to a TaskClickListener; unless another one is given, that
 * listener is the adapter itself, whose onTaskClick sets up the button for states 0, 1 and 2.
 * Clicking a state-1 button claims the reward through TaskRequest. Clicking a state-0 button runs
 * handleAction, which uses the task's jump code to recreate the activity, post a LiveCount, or
 * open a fragment through the FragmentNavigator.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.bean.task.Rewards;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveCount;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.AuthRequest;
import com.callavo.pigtv.net.TaskRequest;
import com.callavo.pigtv.portal.callback.TaskClickListener;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.callavo.pigtv.portal.view.BindMobileFragment;
import com.callavo.pigtv.portal.view.EditPortalFragment;
import com.callavo.pigtv.portal.view.IdentyAuthenticationFragment;
import com.callavo.pigtv.portal.view.IdentyStatusFragment;
import pig.base.FragmentNavigator;

import java.util.List;

public class TaskAdapter extends BaseAdapter implements TaskClickListener{

    /**
     * Held as given, not copied. getCount and getItem treat null as empty, but getView and the
     * click handlers index it directly.
     */
    List<Task> tasks;
    private Context context;
    private FragmentNavigator navigator;

    private final String tag = "pig_taskAdapter";
    /**
     * The adapter itself. It is used whenever no outside listener is set, including after
     * setItemListener(null), because getView falls back to it.
     */
    private TaskClickListener defaultListener = this;
    /**
     * Called from getView on every bind, not only on clicks, so it decides how each row's action
     * button looks and behaves.
     */
    private TaskClickListener itemListener;

    /**
     * Applied to every action button first; the finished state then replaces it with a gray
     * background. The text colour below is used only for the to-complete state.
     */
    private int buttonBackgroundRes = R.drawable.btn_bg_rect_circle_cyan_selsector;
    private String buttonTextColor = "#000000";
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private IdentityDialog dialog;

    /**
     * Uses the given listener instead of the adapter's own binding, and leaves the navigator null
     * until setNavigator is called.
     */
    public TaskAdapter(Context context, List tasks, TaskClickListener itemListener) {
        this.context = context;
        this.tasks = tasks;
        this.itemListener = itemListener;
    }

    /**
     * Binds with the adapter's own onTaskClick; the navigator lets to-complete buttons navigate.
     */
    public TaskAdapter(Context context, List<Task> tasks, FragmentNavigator navigator) {
        this.context = context;
        this.tasks = tasks;
        this.navigator = navigator;
        this.itemListener = defaultListener;
    }

    /**
     * No navigator, so to-complete clicks return at once unless setNavigator is called later.
     */
    public TaskAdapter(Context context, List<Task> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.itemListener = defaultListener;
    }

    /**
     * Same as the two-argument form, but with a custom button background and a text colour string
     * that Color.parseColor must accept, such as "#000000".
     */
    public TaskAdapter(Context context, List tasks, int buttonBackgroundRes, String buttonTextColor) {
        this.context = context;
        this.tasks = tasks;
        this.itemListener = defaultListener;
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.buttonTextColor = buttonTextColor;
    }

    public void setNavigator(FragmentNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Takes effect only on rows bound after the call; rows already drawn change when they are
     * redrawn.
     */
    public void setButtonStyle(int buttonBackgroundRes, String buttonTextColor) {
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.buttonTextColor = buttonTextColor;
    }

    public void setItemListener(TaskClickListener listener) {
        itemListener = listener;
    }

    /**
     * Replaces the list reference and redraws all rows; null shows zero rows.
     */
    public void setTasks(List tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setTasks calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.logInfo2("Test",""+position);
        Task task = tasks.get(position);
        TaskViewHolder holder;
        // A new row inflates task_item and caches its views in a holder stored as the tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            holder = new TaskViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.task_item, null);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_task_item);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_task_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_task_name);
            holder.rewardText = (TextView) convertView.findViewById(R.id.tv_task_reward);
            holder.progressText = (TextView) convertView.findViewById(R.id.tv_task_progress);
            holder.actionButton = (TextView) convertView.findViewById(R.id.task_action);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        if(itemListener == null){
            itemListener = defaultListener;
        }

        if (task != null) {
            holder.nameText.setText(task.getName());
            // Progress is shown only for a positive target: current 3 and target 5 give "(3/5)". A
            // target of 0 hides the view, so a recycled row drops its old count.
            if(task.getTargetCount()>0){
                holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("(" + task.getCurrentCount() + "/" + task.getTargetCount() + ")");
            }else{
                holder.progressText.setVisibility(View.GONE);
            }

            // Runs the listener as part of binding, before the rewards are drawn, to set this
            // task's icon and action button.
            itemListener.onTaskClick(holder, task, position, convertView);

            bindRewards(holder.rewardText, task.getRewards());

        }
        return convertView;
    }

    /**
     * Clears the text, then writes each reward as a red "+count" followed by its unit, joined by
     * slashes. Counts 10 and 5 with units a and b give "+10a/+5b". Null or empty rewards leave the
     * view blank.
     */
    private void bindRewards(TextView textView, List<Rewards> rewards) {
        textView.setText("");
        if(rewards == null ||rewards.size()<=0){
            return;
        }
        for (int i = 0; i < rewards.size(); i++) {
            if(i !=0){
                textView.append("/");
            }
            textView.append(formatReward(String.valueOf(rewards.get(i).getCount())));
            textView.append(""+rewards.get(i).getUnit());
        }
    }

    /**
     * Prefixes a plus sign and colours the whole string red; an empty input gives an empty span
     * with no colour.
     */
    private SpannableString formatReward(String reward) {
        SpannableString spannableString = null;
        if(TextUtils.isEmpty(reward)){
            spannableString = new SpannableString("");
        }else{
            String text = "+" + reward;
            spannableString = new SpannableString(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff3d4f"));
            spannableString.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onTaskClick(TaskViewHolder taskViewHolder, final Task task, final int position, View convertView) {
        TextView textView = taskViewHolder.actionButton;
        SimpleDraweeView iconViewview = taskViewHolder.iconView;
        int taskState = task.getState();
        textView.setBackgroundResource(buttonBackgroundRes);
        switch (taskState) {
            case 2://已完成

                // Finished tasks show the mission icon URL rather than the regular icon; with no
                // URL the icon is hidden.
                if(StringUtils.isEmpty(task.getMissionIconURL())){
                    iconViewview.setVisibility(View.GONE);
                }else{
                    iconViewview.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(task.getMissionIconURL(), iconViewview);
                }

                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setText(R.string.has_finished);
                // Overrides the background set above with a fixed gray one, so the custom style
                // does not apply to finished tasks.
                textView.setBackgroundResource(R.drawable.rect_solid_d2d2d2_bg);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logInfo(tag, "click 已完成");
                    }
                });
                // setOnClickListener makes a view clickable, so setClickable(false) must come
                // after it to leave the button inert. The whole row is made unclickable too.
                textView.setClickable(false);
                convertView.setClickable(false);
                break;
            case 1://领取奖励

                if(StringUtils.isEmpty(task.getIcon())){
                    iconViewview.setVisibility(View.GONE);
                }else{
                    iconViewview.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(task.getIcon(), iconViewview);
                }

                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setText(R.string.get_rewards);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the task from the list at click time by the bound position, and
                        // sends its id as a string.
                        requestRewards(tasks.get(position).getId() + "");
                        LogUtils.logInfo(tag, "click 领取奖励");
                    }
                });
                // Selected is set for claimable tasks and cleared for to-complete ones, so a
                // state-aware background can tell them apart and a recycled row does not keep the
                // other state.
                textView.setSelected(true);
                textView.setPressed(false);
                break;
            case 0://去完成

                if(StringUtils.isEmpty(task.getIcon())){
                    iconViewview.setVisibility(View.GONE);
                }else{
                    iconViewview.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(task.getIcon(), iconViewview);
                }
                // Only this state uses the configurable text colour; the other states use white.
                textView.setTextColor(Color.parseColor(buttonTextColor));
                textView.setText(R.string.to_complete);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The jump code is read from the list at click time, not from the bound
                        // task.
                        handleAction(tasks.get(position).getJump());
                        LogUtils.logInfo(tag, "click 去完成");
                    }
                });
                textView.setSelected(false);
                textView.setPressed(false);
                break;

        }
    }

    //按任务的跳转类型执行对应操作
    private void handleAction(int jump) {
        // Every jump code needs the navigator, so without one a click does nothing.
        if (navigator == null)
            return;
        switch (jump) {
            case 0:
                // Codes 0, 1, 5 and 7 recreate the activity and post a LiveCount carrying the same
                // code; code 6 also opens BalanceActivity. Codes outside 0 to 7 match no case and
                // have no effect.
                navigator.recreateActivity();
                ClientHolder.getClient().post(new LiveCount(0));
                break;
            case 1:
                navigator.recreateActivity();
                ClientHolder.getClient().post(new LiveCount(1));
                break;
            case 2://绑定手机
                // An empty UserSession.pushId opens BindMobileFragment; otherwise only a short
                // toast is shown.
                if(TextUtils.isEmpty(UserSession.pushId)) {
                    navigator.startFragment(BindMobileFragment.class, null, true);
                }else {
                    Toast.makeText(context, "手机号已绑定!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                navigator.startFragment(EditPortalFragment.class,null,true);
                break;
            case 4://完成实名制身份认证任务
                // With an empty pushId, the identity check needs a bound mobile number first. The
                // dialog's OK button opens BindMobileFragment, and cancel just dismisses the
                // dialog.
                if (TextUtils.isEmpty(UserSession.pushId)) {
                    dialog = new IdentityDialog.Builder(context).setTitle("提示").setMessage("您还未认证过手机号，请先认证手机").setOkButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes through the dialog field, so this dismisses whichever dialog
                            // was last assigned there.
                            dialog.dismiss();
                            navigator.startFragment(BindMobileFragment.class, null,true);
                        }
                    }).setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).build();
                    dialog.show();
                } else { //检查实名制是否认证
                    checkAuthStatus();
                }
                break;
            case 5:
                navigator.recreateActivity();
                ClientHolder.getClient().post(new LiveCount(5));
                break;
            case 6://查看余额
                navigator.recreateActivity();
                context.startActivity(new Intent(context, BalanceActivity.class));
                ClientHolder.getClient().post(new LiveCount(6));
                break;
            case 7:
                navigator.recreateActivity();
                ClientHolder.getClient().post(new LiveCount(7));
                break;
        }
    }

    /**
     * LiveEvent(TASKS_CHANGED) is posted after a successful claim and after a network error, but
     * not on the generic error path.
     */
    private void requestRewards(String taskId) {
        // The callback runs later. The tip is built from the returned task, or from the local task
        // with the same id when the returned one carries no rewards.
        TaskRequest.toRewards(taskId, new TaskRequest.CallBack() {

            @Override
            public void success(Object obj) {

                ClientHolder.getClient().post(new LiveEvent(LiveEvent.TASKS_CHANGED));

                if (obj != null) {
                    String tip = "";
                    // A non-null result is cast to Task, so the request must return a Task here.
                    Task task = (Task) obj;
                    List<Rewards> rewards = task.getRewards();
                    if(rewards == null || rewards.size()<=0){
                        // Falls back to the row's own rewards only for a positive id; the first
                        // matching task in the current list wins.
                        if(task.getId()>0){
                            for (Task localTask : tasks) {
                                if(localTask !=null && localTask.getId() == task.getId()){
                                    rewards = localTask.getRewards();
                                    break;
                                }
                            }
                            if(rewards !=null && rewards.size()>0){
                                for (Rewards reward : rewards) {
                                    // Counts and units are run together with no separator: 10 and
                                    // "a", then 5 and "b", give "10a5b". The fixed prefix is added
                                    // afterwards.
                                    tip = tip + reward.getCount() + reward.getUnit();
                                }
                                tip = "任务完成!\n恭喜您获得" + tip;
                            }
                        }

                    }else{
                        for (Rewards reward : rewards) {
                            tip = tip + reward.getCount() + reward.getUnit();
                        }
                        tip = "任务完成!\n恭喜您获得" + tip;
                    }
                    // If no rewards were found either way, tip stays empty and the toast has no
                    // text.
                    Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void neterror(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.TASKS_CHANGED));
            }

            @Override
            public void error(int errorType) {
                // Shows the generic net_error text instead of a server message.
                Toast.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //检查实名制认证身份
    private void checkAuthStatus() {
        // An audit status of 0 opens the authentication form. Any other status opens the status
        // page with auditStatus and cause. Request failures show a toast.
        AuthRequest.requestAuthStatus(new AuthRequest.CallBack() {
            @Override
            public void success(Object obj) {
                // A null result does nothing; a non-null one must be an AuthStatusBean.
                if (obj != null) {
                    AuthStatusBean authStatusBean = (AuthStatusBean) obj;
                    Bundle bundle;
                    if (authStatusBean.getAuditStatus() == 0) {//未身份认证
                        // The navigator is non-null here because checkAuthStatus is called only
                        // from handleAction, after its null check.
                        navigator.startFragment(IdentyAuthenticationFragment.class, null, true);
                    } else {
                        bundle = new Bundle();
                        // The status page gets the raw audit status and cause; an audit status of
                        // 0 never reaches this branch.
                        bundle.putInt("auditStatus", authStatusBean.getAuditStatus());
                        bundle.putString("cause", authStatusBean.getCause());
                        navigator.startFragment(IdentyStatusFragment.class, bundle, true);
                    }
                }
            }

            @Override
            public void neterror(int errno, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int errorCode) {
                Toast.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the row's views. One is created per inflated row and kept as that row's tag.
     */
    public class TaskViewHolder{
        RelativeLayout itemLayout;
        SimpleDraweeView iconView;
        TextView nameText;
        TextView rewardText;
        TextView progressText;
        TextView actionButton;
    }
}
