package com.callavo.pigtv.bean.hot;

import com.callavo.pigtv.bean.UserInfo;
import pig.core.Cell;

/**
 * 热门直播的一个房间
 */
public class HotCellBean extends Cell {
    private String uid;
    private String nickname;
    private String headimage;
    private String city;
    private boolean sex;
    private boolean verified;
    private String verified_reason;
    private int anchorLevel;
    private int enters;
    private String domain;
    private String mobileliveimg;
    private String slogan;
    private String title;
    private boolean status;
    private int pking;
    private int roulette;
    private int winstreak;

    public int getEnters() {
        return enters;
    }

    public String getDomain() {
        return domain;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTitle() {
        return title;
    }

    public boolean isStatus() {
        return status;
    }

    public int getPking() {
        return pking;
    }

    public int getRoulette() {
        return roulette;
    }

    public int getWinstreak() {
        return winstreak;
    }

    /**
     * 每次新建一个 UserInfo, 只带卡片上有的字段
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        userInfo.setAnchorLevel(anchorLevel + "");
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        userInfo.setVerified(verified);
        userInfo.setVerified_reason(verified_reason);
        return userInfo;
    }
}
