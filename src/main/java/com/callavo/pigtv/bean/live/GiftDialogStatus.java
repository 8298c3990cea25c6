/*
 * Keeps the gift dialog's current selection: type, page, packagePage, giftIndex, cusCount and the
 * chosen GiftBean. Setters accept any value without range checks.
 */
package com.callavo.pigtv.bean.live;

import com.callavo.pigtv.bean.GiftBean;

public class GiftDialogStatus {
    /**
     * Defaults: type 1, page 0, packagePage 0, giftIndex 1, cusCount 1 and no GiftBean.
     */
    private int type = 1;
    private int page = 0;
    private int packagePage = 0;
    private int giftIndex = 1;

    private int cusCount = 1;
    private GiftBean giftBean = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getGiftIndex() {
        return giftIndex;
    }

    public void setGiftIndex(int giftIndex) {
        this.giftIndex = giftIndex;
    }

    public int getCusCount() {
        return cusCount;
    }

    public void setCusCount(int cusCount) {
        this.cusCount = cusCount;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public int getPackagePage() {
        return packagePage;
    }

    public void setPackagePage(int packagePage) {
        this.packagePage = packagePage;
    }

    @Override
    public String toString() {
        // A null giftBean prints as an empty value rather than the text null.
        return "GiftDialogStatus{" +
                "type=" + type +
                ", page=" + page +
                ", packagePage=" + packagePage +
                ", giftIndex=" + giftIndex +
                ", cusCount=" + cusCount +
                ", giftBean=" + (giftBean != null ? giftBean.toString() : "") +
                '}';
    }
}
