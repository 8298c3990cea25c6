/*
 * Carries a room notice whose defaults mean change without jump. actRoomId starts at 0 and msg
 * starts empty.
 */
package com.callavo.pigtv.bean.actroom;

public class ActRoomInfoNotice {
    //是否改变房间信息
    private boolean change = true;

    //是否跳转至活动界面
    private boolean jump = false;

    private int actRoomId = 0;

    /**
     * msg starts as an empty string instead of null, so getMsg returns a non-null value until
     * setMsg is passed null.
     */
    private String msg = "";

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public int getActRoomId() {
        return actRoomId;
    }

    public void setActRoomId(int actRoomId) {
        this.actRoomId = actRoomId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
