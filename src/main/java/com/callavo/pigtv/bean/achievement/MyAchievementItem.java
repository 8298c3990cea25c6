/*
 * Wraps a single MyAchBean reference, which stays null until setMyAchBean runs.
 */
package com.callavo.pigtv.bean.achievement;

public class MyAchievementItem {

    private MyAchBean myAchBean;
    public MyAchBean getMyAchBean() {
        return myAchBean;
    }

    public void setMyAchBean(MyAchBean myAchBean) {
        this.myAchBean = myAchBean;
    }
}
