/*
 * An invite response whose data carries two int counts, the task list and the list of invited
 * users. The lists stay null when absent.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 邀请奖励信息
 */
public class InviteInfoResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The counts are ints and stay 0 when the data leaves them out.
         */
        private int inviteCount;
        private int inviteGets;
        private List<InviteItemsBean> inviteTask;
        private List<InvitedPeopleBean> inviteUsers;

        public int getInviteCount() {
            return inviteCount;
        }

        public int getInviteGets() {
            return inviteGets;
        }

        public List<InviteItemsBean> getInviteTask() {
            return inviteTask;
        }

        public List<InvitedPeopleBean> getInviteUsers() {
            return inviteUsers;
        }
    }
}
