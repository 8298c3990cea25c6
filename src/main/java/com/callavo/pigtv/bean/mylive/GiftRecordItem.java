/*
 * Wraps one GiftRecordList, which can be given at construction or set later. The no-argument
 * constructor leaves it null.
 */
package com.callavo.pigtv.bean.mylive;

public class GiftRecordItem {

    private GiftRecordList giftRecordList;

    public GiftRecordItem(GiftRecordList giftRecordList) {
        this.giftRecordList = giftRecordList;
    }

    public GiftRecordList getGiftRecordList() {
        return giftRecordList;
    }

    public void setGiftRecordList(GiftRecordList giftRecordList) {
        this.giftRecordList = giftRecordList;
    }

    public GiftRecordItem() {
    }

}
