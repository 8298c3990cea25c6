/*
 * Wraps a data block that holds only a PicsBean, the same type that GuideTaskBean's data carries.
 */
package com.callavo.pigtv.bean.task;

/**
 * 新手任务奖励图片
 */
public class TaskPicBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PicsBean pics;

        public PicsBean getPics() {
            return pics;
        }
    }
}
