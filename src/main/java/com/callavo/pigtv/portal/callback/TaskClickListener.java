/*
 * Receives clicks on a task row with its view holder, task, clicked view and one of three type
 * codes, 0 to 2.
 */
package com.callavo.pigtv.portal.callback;

import android.view.View;

import com.callavo.pigtv.bean.task.Task;
import com.callavo.pigtv.portal.view.adapter.TaskAdapter;

public interface TaskClickListener {

    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;
    public static int TYPE_THIRD = 2;

    public void onTaskClick(TaskAdapter.TaskViewHolder holder, Task task, int type, View itemView);
}
