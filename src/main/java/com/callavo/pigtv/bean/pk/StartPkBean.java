/*
 * Holds the payload of a response about PK sessions: the inherited response wrapper carries a
 * DataBean, which carries a list of ListBean entries, each with a sender's nickname, uid, head
 * picture, level, timing values and flags. The classes only store and return values and never
 * validate or derive anything. Every field keeps the Java default (null, 0 or false) until its
 * setter is called.
 */
package com.callavo.pigtv.bean.pk;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

/**
 * 客户端接收到主播PK会话后的bean
 */

public class StartPkBean extends BaseResponse{

    /**
     * Null until setData is called, so a caller reading getData().getList() has to check both
     * levels for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setList is called; a null list and an empty list are different states for a
         * caller.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the list; each getter returns its field exactly as stored, with no
         * conversion.
         */
        public static class ListBean {

            private String fromNickName;
            private int fromUid;
            private String fromHeadpic;
            private int invitetime;
            private int pkid;
            private int isroulette;
            private int type;
            private int fromAnchorLevel;
            /**
             * One boolean with two setter spellings, setMyPking and setisMyPking, which both
             * assign this field; isMyPking reads it.
             */
            private boolean isMyPking;
            private int duration;

            public String getFromNickName() {
                return fromNickName;
            }

            public void setFromNickName(String fromNickName) {
                this.fromNickName = fromNickName;
            }

            public int getIsroulette() {
                return isroulette;
            }

            public void setIsroulette(int isroulette) {
                this.isroulette = isroulette;
            }

            public int getFromAnchorLevel() {
                return fromAnchorLevel;
            }

            public void setFromAnchorLevel(int fromAnchorLevel) {
                this.fromAnchorLevel = fromAnchorLevel;
            }

            /**
             * Writes isMyPking and has the same effect as setisMyPking further down.
             */
            public void setMyPking(boolean myPking) {
                isMyPking = myPking;
            }

            public int getFromUid() {
                return fromUid;
            }

            public void setFromUid(int fromUid) {
                this.fromUid = fromUid;
            }

            public boolean isMyPking() {
                return isMyPking;
            }

            public void setisMyPking(boolean myPking) {
                isMyPking = myPking;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            /**
             * Reads the same fromAnchorLevel field as getFromAnchorLevel, so the two spellings
             * always return the same value.
             */
            public int getfromAnchorLevel() {
                return fromAnchorLevel;
            }

            public void setfromAnchorLevel(int fromAnchorLevel) {
                this.fromAnchorLevel = fromAnchorLevel;
            }

            public int getInvitetime() {
                return invitetime;
            }

            public void setInvitetime(int invitetime) {
                this.invitetime = invitetime;
            }

            public String getFromHeadpic() {
                return fromHeadpic;
            }

            public void setFromHeadpic(String fromHeadpic) {
                this.fromHeadpic = fromHeadpic;
            }

            /**
             * Uses the same field as getFromNickName, so a value set through either setter
             * spelling shows through both getters.
             */
            public String getfromNickName() {
                return fromNickName;
            }

            public void setfromNickName(String fromNickName) {
                this.fromNickName = fromNickName;
            }

            public int getPkid() {
                return pkid;
            }

            public void setPkid(int pkid) {
                this.pkid = pkid;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
