/*
 * One priced item. It holds ids, names and images, several price strings, counts, an end time and
 * a recipient. Only the name, pay price, discount, num and type have setters; the rest are
 * read-only.
 */
package com.callavo.pigtv.bean;

/**
 * 商城道具/座驾/守护/贵族的一项价格信息
 */
public class PropBean {
    private int gid;
    private String gname;
    private String gimg;
    /**
     * Prices are kept as strings, so any sum or comparison needs parsing first.
     */
    private String gprice;
    private String payprice;
    private String discount;
    private String realprice;
    private String realpricetotal;
    private String pricetotal;
    /**
     * count and num are separate ints, and only num can be changed.
     */
    private int count;
    private long endtime;
    /**
     * The recipient's id is a string here, unlike the long uid used elsewhere in these beans.
     */
    private String dstuid;
    private String dstnickname;
    private String picUrl;
    private String propName;
    private String declare;
    private int num;
    private int sort;
    /**
     * An int with a setter, 0 until the data or a caller sets it.
     */
    private int type;

    public int getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGimg() {
        return gimg;
    }

    public String getGprice() {
        return gprice;
    }

    public String getPayprice() {
        return payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getRealpricetotal() {
        return realpricetotal;
    }

    public String getPricetotal() {
        return pricetotal;
    }

    public int getCount() {
        return count;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getDstuid() {
        return dstuid;
    }

    public String getDstnickname() {
        return dstnickname;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPropName() {
        return propName;
    }

    public String getDeclare() {
        return declare;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
