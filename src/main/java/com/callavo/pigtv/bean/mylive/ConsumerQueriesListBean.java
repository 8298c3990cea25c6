/*
 * Holds one row of string values (sumcount, sumzhutou, dstnickname, giftname, headimage and
 * dstuid) with no parsing or validation. Values arrive either through the five-argument
 * constructor or through the setters afterwards.
 */
package com.callavo.pigtv.bean.mylive;

public class ConsumerQueriesListBean {
    private String sumcount;
    private String sumzhutou;
    private String dstnickname;
    private String giftname;
    private String headimage;
    private String dstuid;

    public ConsumerQueriesListBean() {
    }

    /**
     * Fills five of the six fields; dstuid is not a parameter, so it stays null until setDstuid is
     * called.
     */
    public ConsumerQueriesListBean(String sumcount, String sumzhutou, String dstnickname, String giftname, String headimage) {
        this.sumcount = sumcount;
        this.sumzhutou = sumzhutou;
        this.dstnickname = dstnickname;
        this.giftname = giftname;
        this.headimage = headimage;
    }

    /**
     * sumcount is kept as text, so callers that need a number must parse it themselves.
     */
    public String getSumcount() {
        return sumcount;
    }

    public void setSumcount(String sumcount) {
        this.sumcount = sumcount;
    }

    public String getSumzhutou() {
        return sumzhutou;
    }

    public void setSumzhutou(String sumzhutou) {
        this.sumzhutou = sumzhutou;
    }

    public String getDstnickname() {
        return dstnickname;
    }

    public void setDstnickname(String dstnickname) {
        this.dstnickname = dstnickname;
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
     * Returns null for any instance built by either constructor until setDstuid has been called.
     */
    public String getDstuid() {
        return dstuid;
    }

    public void setDstuid(String dstuid) {
        this.dstuid = dstuid;
    }

    @Override
    public String toString() {
        // The text covers the five constructor fields in constructor order, each quoted, so a null
        // value shows as 'null'.
        return "ConsumerQueriesListBean{" +
                "sumcount='" + sumcount + '\'' +
                ", sumzhutou='" + sumzhutou + '\'' +
                ", dstnickname='" + dstnickname + '\'' +
                ", giftname='" + giftname + '\'' +
                ", headimage='" + headimage + '\'' +
                '}';
    }
}
