/*
 * Lists the newbie-guide tasks of one phase in a vertical RecyclerView, under a hint chosen by
 * phase. loadData sets the hint, appends the accepted, finished and committed tasks to the list
 * the adapter shares, and refreshes the adapter. Each row shows the task name with either a start
 * button (state 0) or a done icon. For the task ids it knows, tapping start posts DISMISS_GUIDE
 * through the ClientHolder client and either opens phone login or posts a guide LiveEvent. Only
 * the one-argument constructor inflates the layout and builds the adapter.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.task.GuideTaskBean;
import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.login.view.PhoneNumberLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideTaskListView extends FrameLayout {
    private RecyclerView taskList;
    private TextView giftHintView;
    /**
     * The adapter holds this same list instance, so appending here and then notifying is enough to
     * change the rows.
     */
    private List<Task> tasks;
    private TaskAdapter adapter;
    /**
     * Holds the last loaded data. Before loadData it is an empty DataBean.
     */
    private GuideTaskBean.DataBean data = new GuideTaskBean.DataBean();
    ;
    /**
     * Used to inflate rows and start activities. Only the one-argument constructor sets it.
     */
    private Context context;

    public GuideTaskListView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_guide_task_list, this);
        initViews();
    }

    public GuideTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        taskList = (RecyclerView) findViewById(R.id.rv_guide_task);
        taskList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        giftHintView = (TextView) findViewById(R.id.tv_guide_gift);

        tasks = new ArrayList<>();
        adapter = new TaskAdapter(tasks);
        taskList.setAdapter(adapter);

    }

    public void loadData(GuideTaskBean.DataBean data) {
        LogUtils.logInfo2("-->>", "loadData: -->>listnew" + data.toString());
        // A phase other than 0, 1 or 2 keeps the hint text from the layout or from the previous
        // call.
        switch (data.getPhase()) {
            case 0:
                giftHintView.setText("完成以下任务获得幸运玫瑰");
                break;
            case 1:
                giftHintView.setText("完成以下任务获得VIP");
                break;
            case 2:
                giftHintView.setText("完成以下任务获得Smart座驾");
                break;
        }
        this.data = data;
        // Tasks are appended to what is already listed and never cleared here. The order is
        // accepted, then finished, then committed: for example, 2 accepted and 1 finished give
        // accepted rows 0-1 and a finished row 2.
        if (tasks != null) {
            if (data.getTask_accepted() != null) {
                tasks.addAll(data.getTask_accepted());
            }
            if (data.getTask_finished() != null) {
                tasks.addAll(data.getTask_finished());
            }
            if (data.getTask_commited() != null) {
                tasks.addAll(data.getTask_commited());
            }
        }
        adapter.notifyDataSetChanged();
    }

    class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Task> tasks;

        public TaskAdapter(List<Task> tasks) {
            this.tasks = tasks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row view
            // itself.
            View view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guide_item_task, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TaskViewHolder) {
                ((TaskViewHolder) holder).nameView.setText(tasks.get(position).getName());
                // State 0 shows the start button and hides the done icon. Every other state does
                // the reverse.
                switch (tasks.get(position).getState()) {
                    case 0:
                        ((TaskViewHolder) holder).iconView.setVisibility(GONE);
                        ((TaskViewHolder) holder).startView.setVisibility(VISIBLE);
                        break;
                    default:
                        ((TaskViewHolder) holder).iconView.setVisibility(VISIBLE);
                        ((TaskViewHolder) holder).startView.setVisibility(GONE);
                        break;
                }
                ((TaskViewHolder) holder).startView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // task id decides which guide step is started
                        switch (tasks.get(position).getId()) {
                            // Ids not listed in this switch do nothing on click, not even dismiss
                            // the guide.
                            case -121:
                                // The login screen receives an int extra under the key "from".
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 10004);
                                Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                KeyboardUtils.onEvent("guideLogin", "新手引导登录");
                                postDismissEvent();
                                break;
                            case 10:
                                KeyboardUtils.onEvent("guideGift", "新手引导送礼");
                                postDismissEvent();
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.GUIDE_GIFT));
                                break;
                            case 15:
                                KeyboardUtils.onEvent("guideFollow", "新手引导关注");
                                postDismissEvent();
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.GUIDE_FOLLOW));
                                break;
                            case 16:
                                postDismissEvent();
                                KeyboardUtils.onEvent("guidePig", "新手引导小萌猪");
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.GUIDE_PIG));
                                break;
                            case -122:
                                KeyboardUtils.onEvent("guideWatch", "新手引导进房");
                                // In this case the watch event is posted before the dismiss event.
                                // The gift, follow and pig cases dismiss first.
                                LiveEvent liveEvent = new LiveEvent(LiveEvent.GUIDE_WATCH);
                                ClientHolder.getClient().post(liveEvent);
                                postDismissEvent();
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Only posts DISMISS_GUIDE through the shared client. Nothing in this adapter hides a
         * view.
         */
        void postDismissEvent(){
            LiveEvent liveEvent = new LiveEvent(LiveEvent.DISMISS_GUIDE);
            ClientHolder.getClient().post(liveEvent);
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it grows with every loadData call.
            return tasks.size();
        }

        class TaskViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView, startView;

            public TaskViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_guide_done);
                nameView = (TextView) itemView.findViewById(R.id.tv_task_name);
                startView = (TextView) itemView.findViewById(R.id.tv_guide_start);
            }
        }
    }
}
