/*
 * Wraps the reply for one video view, where data is a single VideoInfo. VideoInfo is Serializable
 * with a fixed version id, and SvRecommendBean reuses it for list entries. Its fields are
 * read-only except isfollow.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.io.Serializable;

/**
 * video/view 返回的视频信息
 */
public class VideoRoomBean extends BaseResponse {
    private VideoInfo data;

    public VideoInfo getData() {
        return data;
    }

    /**
     * 一个小视频 (放进 Bundle 传给播放页)
     */
    public static class VideoInfo implements Serializable {
        /**
         * A fixed serialVersionUID lets a serialized copy still load after fields change. A field
         * added later reads as 0 or null when loaded from an older copy.
         */
        private static final long serialVersionUID = 1L;
        private int videoid;
        private int uid;
        private String nickname;
        private String headimage;
        private String videourl;
        private String imageurl;
        private String actitle;
        private String desc;
        private String musicname;
        private int source;
        /**
         * w and h are ints taken as sent. An absent size reads as 0, so w / h would divide by
         * zero.
         */
        private int w;
        private int h;
        private int live;
        private int anchor;
        /**
         * isfollow, islike and the three counters are ints, not booleans or longs, and they read
         * as 0 when absent.
         */
        private int isfollow;
        private int islike;
        private int likenum;
        private int replynum;
        private int sharenum;

        public int getVideoid() {
            return videoid;
        }

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getActitle() {
            return actitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getMusicname() {
            return musicname;
        }

        public int getSource() {
            return source;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public int getLive() {
            return live;
        }

        public int getAnchor() {
            return anchor;
        }

        public int getIsfollow() {
            return isfollow;
        }

        /**
         * This is the only setter in VideoInfo. It lets callers update the follow state on the
         * object in place.
         */
        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public int getIslike() {
            return islike;
        }

        public int getLikenum() {
            return likenum;
        }

        public int getReplynum() {
            return replynum;
        }

        public int getSharenum() {
            return sharenum;
        }
    }
}
