/*
 * Holds the guide-task reply: data carries a phase number, a getgift flag, reward pictures and
 * three task lists. It does not extend BaseResponse, so it has no code or message of its own.
 */
package com.callavo.pigtv.bean.task;

import java.util.List;

/**
 * 新手任务
 */
public class GuideTaskBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int phase;
        private boolean getgift;
        private PicsBean pics;
        /**
         * The three lists are separate fields filled from the reply. Nothing here moves a Task
         * between them when its state changes, so they reflect the reply as received.
         */
        private List<Task> task_accepted;
        private List<Task> task_finished;
        private List<Task> task_commited;

        public int getPhase() {
            return phase;
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public boolean isGetgift() {
            return getgift;
        }

        public PicsBean getPics() {
            return pics;
        }

        public void setPics(PicsBean pics) {
            this.pics = pics;
        }

        public List<Task> getTask_accepted() {
            return task_accepted;
        }

        public void setTask_accepted(List<Task> task_accepted) {
            this.task_accepted = task_accepted;
        }

        public List<Task> getTask_finished() {
            return task_finished;
        }

        public List<Task> getTask_commited() {
            return task_commited;
        }
    }
}
