/*
 * Holds the base configuration reply. Its data block groups notice texts, an opening-screen
 * object, an activity object, two MiddleAct entries, the gshow flag, the videomin/videomax pair
 * and the live-rule text, address and seconds. Data is read-only, while OpenScreen, MiddleAct and
 * Activity also have setters, so they can be changed after parsing. All four nested types are
 * inner classes rather than static ones. Each instance therefore belongs to an enclosing
 * BaseConfResponse, and building one by hand needs a form such as outer.new OpenScreen().
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.response.BaseResponse;

/**
 * main/baseConf 返回的基础配置
 */
public class BaseConfResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private OpenScreen openscreen_android;
        private String roomNotice;
        private String xiaozhuNotice;
        private Activity activity;
        /**
         * act_midlle and act_right share the MiddleAct shape: a url with a long expire.
         */
        private MiddleAct act_midlle;
        private MiddleAct act_right;
        private boolean gshow;
        /**
         * videomin and videomax are ints taken as sent and read as 0 when absent. No order between
         * them is enforced here.
         */
        private int videomin;
        private int videomax;
        private String liverule;
        private String liveruleaddr;
        /**
         * liverulesec reads as 0 when absent, while liverule and liveruleaddr read as null in that
         * case.
         */
        private int liverulesec;

        public OpenScreen getOpenscreen_android() {
            return openscreen_android;
        }

        public String getRoomNotice() {
            return roomNotice;
        }

        public String getXiaozhuNotice() {
            return xiaozhuNotice;
        }

        public Activity getActivity() {
            return activity;
        }

        public MiddleAct getAct_midlle() {
            return act_midlle;
        }

        public MiddleAct getAct_right() {
            return act_right;
        }

        public boolean isGshow() {
            return gshow;
        }

        public int getVideomin() {
            return videomin;
        }

        public int getVideomax() {
            return videomax;
        }

        public String getLiverule() {
            return liverule;
        }

        public String getLiveruleaddr() {
            return liveruleaddr;
        }

        public int getLiverulesec() {
            return liverulesec;
        }
    }

    /**
     * 开屏广告
     */
    public class OpenScreen {
        private String picUrl;
        private String jumpUrl;
        /**
         * startShow and endShow are longs, so a missing value reads as 0. Their unit is not fixed
         * in this class.
         */
        private long startShow;
        private long endShow;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public long getStartShow() {
            return startShow;
        }

        public void setStartShow(long startShow) {
            this.startShow = startShow;
        }

        public long getEndShow() {
            return endShow;
        }

        public void setEndShow(long endShow) {
            this.endShow = endShow;
        }
    }

    /**
     * 直播间活动入口
     */
    public class MiddleAct {
        private String url;
        /**
         * expire is a long, while Activity keeps its expireat as a String. The two expiry values
         * therefore do not share a type and need converting before they can be compared.
         */
        private long expire;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }
    }

    /**
     * 直播间活动
     */
    public class Activity {
        /**
         * on is held as a String rather than a boolean. Which text counts as switched on is
         * decided by the code that reads it.
         */
        private String on;
        private String pic_bannner;
        private String pic_btn;
        private String pic_main;
        private String act_url;
        private String actName;
        /**
         * expireat and position are Strings too, so any numeric use needs parsing and a check for
         * null.
         */
        private String expireat;
        private String position;
        private String pic_ext;

        public String getOn() {
            return on;
        }

        public void setOn(String on) {
            this.on = on;
        }

        public String getPic_bannner() {
            return pic_bannner;
        }

        public void setPic_bannner(String pic_bannner) {
            this.pic_bannner = pic_bannner;
        }

        public String getPic_btn() {
            return pic_btn;
        }

        public void setPic_btn(String pic_btn) {
            this.pic_btn = pic_btn;
        }

        public String getPic_main() {
            return pic_main;
        }

        public void setPic_main(String pic_main) {
            this.pic_main = pic_main;
        }

        public String getAct_url() {
            return act_url;
        }

        public void setAct_url(String act_url) {
            this.act_url = act_url;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public String getExpireat() {
            return expireat;
        }

        public void setExpireat(String expireat) {
            this.expireat = expireat;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPic_ext() {
            return pic_ext;
        }

        public void setPic_ext(String pic_ext) {
            this.pic_ext = pic_ext;
        }
    }
}
