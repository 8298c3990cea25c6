/*
 * Groups two independent lists, VipDiscountBean entries and VipBean entries; each setter stores
 * the given ArrayList reference and each getter hands back that same reference, so changes made
 * through either side are shared.
 */
package com.callavo.pigtv.bean.storevip;

import java.util.ArrayList;

public class VipItem {
    private ArrayList<VipDiscountBean> durationList;
    private ArrayList<VipBean> vipList;

    public ArrayList<VipDiscountBean> getDurationList() {
        return durationList;
    }

    public void setDurationList(
        ArrayList<VipDiscountBean> durationList) {
        this.durationList = durationList;
    }

    public ArrayList<VipBean> getVipList() {
        return vipList;
    }

    public void setVipList(ArrayList<VipBean> vipList) {
        this.vipList = vipList;
    }
}
