/*
 * Response type whose payload sorts Task entries into three separate lists, accepted, finished and
 * commited, held in one nested Data object reached through getData.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.task.Task;

import java.util.List;

public class TaskListResponse extends BaseResponse{

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner rather than static, so each Data is tied to an enclosing TaskListResponse; code
     * outside the class must create one with response.new Data().
     */
    public class Data {
        private List<Task> task_accepted;
        private List<Task> task_finished;
        private List<Task> task_commited;

        public List<Task> getTask_accepted() {
            return task_accepted;
        }

        public void setTask_accepted(List<Task> task_accepted) {
            this.task_accepted = task_accepted;
        }

        public List<Task> getTask_finished() {
            return task_finished;
        }

        public void setTask_finished(List<Task> task_finished) {
            this.task_finished = task_finished;
        }

        public List<Task> getTask_commited() {
            return task_commited;
        }

        public void setTask_commited(List<Task> task_commited) {
            this.task_commited = task_commited;
        }
    }
}
