/*
 * Holds one row of string values (srcuid, sumcount, summoney, srcnickname, giftname and headimage)
 * with no parsing or checks. The five-argument constructor fills all of them except srcuid, and
 * the setters can change any field afterwards.
 */
package com.callavo.pigtv.bean.mylive;

public class GiftRecordList {
    private String srcuid;
    private String sumcount;
    private String summoney;
    private String srcnickname;
    private String giftname;
    private String headimage;

    public GiftRecordList() {	}

    /**
     * srcuid is not a parameter here, so it stays null until setSrcuid runs.
     */
    public GiftRecordList(String sumcount, String summoney, String srcnickname, String giftname, String headimage) {
        this.sumcount = sumcount;
        this.summoney = summoney;
        this.srcnickname = srcnickname;
        this.giftname = giftname;
        this.headimage = headimage;
    }

    @Override
    public String toString() {
        // Prints the five constructor fields in single quotes; srcuid is not part of the text.
        return "GiftRecordList{" +
                "sumcount='" + sumcount + '\'' +
                ", summoney='" + summoney + '\'' +
                ", srcnickname='" + srcnickname + '\'' +
                ", giftname='" + giftname + '\'' +
                ", headimage='" + headimage + '\'' +
                '}';
    }

    /**
     * sumcount and summoney are kept as strings, so any arithmetic on them needs a parse by the
     * caller.
     */
    public String getSumcount() {
        return sumcount;
    }

    public void setSumcount(String sumcount) {
        this.sumcount = sumcount;
    }

    public String getSummoney() {
        return summoney;
    }

    public void setSummoney(String summoney) {
        this.summoney = summoney;
    }

    public String getSrcnickname() {
        return srcnickname;
    }

    public void setSrcnickname(String srcnickname) {
        this.srcnickname = srcnickname;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    /**
     * Null for an instance from either constructor until setSrcuid is called.
     */
    public String getSrcuid() {
        return srcuid;
    }

    public void setSrcuid(String srcuid) {
        this.srcuid = srcuid;
    }
}
