/*
 * Response model carrying a list of PK rows under data.list, added to what BaseResponse provides.
 * Each ListBean pairs a from side and a to side (uid, credit, nickname, head picture) with pkid,
 * isroulette and duration. No method converts or checks values, and data and list stay null until
 * something sets them. Its shape matches PKingBean, but the two are distinct types and cannot be
 * assigned to each other.
 */
package com.callavo.pigtv.bean.pk;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

public class PKLogBean extends BaseResponse {

    /**
     * Null until setData is called, so reading getData().getList() has to handle a null at both
     * levels.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a PKLogBean instance.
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
         * Unset int fields read as 0 and unset String fields as null, so a credit or uid of 0
         * looks the same as one that was never filled.
         */
        public static class ListBean {

            private int fromCredit;
            /**
             * The casing differs between fromNickName and toNickname, and the accessor names
             * follow that spelling exactly.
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
             * Held as an int here, whereas PKResult holds its isroulette as a String.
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
