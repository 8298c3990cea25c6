/*
 * Describes one item of a short-video list. It is Serializable with a fixed id, and every field
 * has a getter only, so values stay as parsed. It overlaps VideoInfo in videoid, uid, nickname,
 * headimage, the two urls, source, w, h, actitle and isfollow, and adds viewnum, isAct, topicid
 * and video_title.
 */
package com.callavo.pigtv.bean.shortvideo;

import java.io.Serializable;

/**
 * 小视频列表中的一项
 */
public class Videos implements Serializable {
    /**
     * The fixed id keeps serialized copies loadable after field changes. Fields missing from an
     * older copy read as 0 or null.
     */
    private static final long serialVersionUID = 1L;
    private int videoid;
    private int uid;
    private String nickname;
    private String headimage;
    private String videourl;
    private String imageurl;
    private int viewnum;
    private int source;
    private int w;
    private int h;
    private int isAct;
    private int topicid;
    private String actitle;
    private String video_title;
    private int isfollow;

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

    public int getViewnum() {
        return viewnum;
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

    public int getIsAct() {
        return isAct;
    }

    public int getTopicid() {
        return topicid;
    }

    public String getActitle() {
        return actitle;
    }

    public String getVideo_title() {
        return video_title;
    }

    public int getIsfollow() {
        return isfollow;
    }
}
