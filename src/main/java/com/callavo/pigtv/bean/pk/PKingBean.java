/*
 * Response model holding a list of PK rows under data.list, on top of what BaseResponse provides.
 * Each ListBean carries a from side and a to side (uid, credit, nickname, head picture) plus pkid,
 * isroulette and duration, all as plain fields with no conversion. Its field names match
 * PKLogBean.ListBean, yet the two are separate types, so a list of one cannot stand in for a list
 * of the other.
 */
package com.callavo.pigtv.bean.pk;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

public class PKingBean extends BaseResponse {

    /**
     * Stays null until setData runs, so getData().getList() on an unfilled response can hit null
     * at either level.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested type, so it can be instantiated without an enclosing PKingBean.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Ints never set read as 0 and strings never set read as null, so a zero credit or uid
         * cannot be told apart from a missing one.
         */
        public static class ListBean {

            private int fromCredit;
            /**
             * Casing differs from toNickname: getFromNickName and getToNickname are spelled
             * differently, matching their fields.
             */
            private String fromNickName;
            private int fromUid;
            private int pkid;
            private int toCredit;
            private String toHeadpic;
            private String fromHeadpic;
            private String toNickname;
            private int toUid;
            /**
             * An int here, whereas PKResult stores isroulette as a String.
             */
            private int isroulette;//是否是轮盘
            private int duration;//时间

            public int getIsroulette() {
                return isroulette;
            }

            public void setIsroulette(int isroulette) {
                this.isroulette = isroulette;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getFromUid() {
                return fromUid;
            }

            public void setFromUid(int fromUid) {
                this.fromUid = fromUid;
            }

            public String getToHeadpic() {
                return toHeadpic;
            }

            public void setToHeadpic(String toHeadpic) {
                this.toHeadpic = toHeadpic;
            }

            public String getFromHeadpic() {
                return fromHeadpic;
            }

            public void setFromHeadpic(String fromHeadpic) {
                this.fromHeadpic = fromHeadpic;
            }

            public String getToNickname() {
                return toNickname;
            }

            public void setToNickname(String toNickname) {
                this.toNickname = toNickname;
            }

            public int getFromCredit() {
                return fromCredit;
            }

            public void setFromCredit(int fromCredit) {
                this.fromCredit = fromCredit;
            }


            public int getToUid() {
                return toUid;
            }

            public void setToUid(int toUid) {
                this.toUid = toUid;
            }

            public int getPkid() {
                return pkid;
            }

            public void setPkid(int pkid) {
                this.pkid = pkid;
            }

            public int getToCredit() {
                return toCredit;
            }

            public void setToCredit(int toCredit) {
                this.toCredit = toCredit;
            }

            public String getFromNickName() {
                return fromNickName;
            }

            public void setFromNickName(String fromNickName) {
                this.fromNickName = fromNickName;
            }
        }
    }
}
