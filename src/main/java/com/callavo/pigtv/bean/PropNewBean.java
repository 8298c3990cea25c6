/*
 * Holds one group of a vehicle listing as read-only data: a level title, two int values, a
 * discount text and the PropBean entries in that group.
 */
package com.callavo.pigtv.bean;

import java.util.List;

/**
 * 座驾新列表中的一组: 等级标题和该等级下的座驾
 */
public class PropNewBean {
    private String carlevel;
    private int num;
    private int payprice;
    private String discount;
    /**
     * getList returns this same list object, so a caller that edits it changes the group.
     */
    private List<PropBean> list;

    public String getCarlevel() {
        return carlevel;
    }

    public int getNum() {
        return num;
    }

    public int getPayprice() {
        return payprice;
    }

    public String getDiscount() {
        return discount;
    }

    public List<PropBean> getList() {
        return list;
    }
}
