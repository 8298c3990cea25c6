/*
 * Describes one gift or backpack item: identity, icon or animation, price, count, combo and timing
 * values, plus backpack fields such as item kind and owned quantity. Most display fields are
 * public and also have getters and setters, so a write through either path has the same effect.
 * copy() produces a new instance with the data fields, while the adapter tag and the selection
 * flag stay with the original. setTag and getTag let an item hold a reference to a BaseAdapter.
 */
package com.callavo.pigtv.bean;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

/**
 * 礼物Bean
 */
public class GiftBean {

    /**
     * Two distinct int keys, 0 and 1, separating the gift case from the backpack case; nothing in
     * this class reads them.
     */
    public static final int KEY_GIFT = 0;//礼物
    public static final int KEY_PACKAGE = 1;//背包

    /**
     * Set through setTag and read through getTag; neither copied by copy() nor printed by
     * toString, so a copy's tag is null.
     */
    private BaseAdapter adapter;//可用于获取礼物的适配器
    /**
     * Integer status with no defined values here; copied by copy() but left out of toString.
     */
    private int status;

    /**
     * Defaults matter: a fresh bean has id 0, an empty name rather than null, a count of 1, isshow
     * true and atype 9, and copy() carries over whatever values are current.
     */
    public int id = 0;                     //礼物ID
    public int skin = 0;
    public Drawable gift_icon;
    public String name = "";               //礼物名
    public int price = 0;
    public boolean canShot = false;

    public int gift_num = 1;              //礼物数量
    public int giftLevel = 0;

    public int combo = 0;                 //是否连击
    public long stamp = 0;
    public boolean isEventGift = false;    //礼物是否为活动礼物

    public boolean isshow = true;
    public int atype = 9;                   //贵族
    public int pings = 0;
    public int sings = 0;
    public int bings = 0;
    public AnimationDrawable animationDrawableRes;

    private int gtype = 0;                 //背包道具类型(5贵族 2守护 4VIP)
    private int type = 0;                  //背包道具类型（底部图标）

    private int p_number = 0;              //拥有礼物个数

    /**
     * Default false; toString prints it, but copy() does not transfer it, so every copy starts
     * unselected.
     */
    private boolean isSelected = false;    //选中标记

    public GiftBean() {
    }

    /**
     * Creates a new bean and transfers each data field through its setter. The Drawable and
     * AnimationDrawable references are assigned, not duplicated, so the copy and the original
     * share the same icon and animation objects, and a change to one drawable's state, such as its
     * bounds or current frame, shows through both. Example: a bean with gift_num 5 and isSelected
     * true yields a copy with gift_num 5, isSelected false and a null adapter tag.
     */
    public GiftBean copy() {
        GiftBean bean = new GiftBean();
        bean.setId(id);
        bean.setSkin(skin);
        bean.setGift_icon(gift_icon);
        bean.setName(name);
        bean.setPrice(price);
        bean.setAnimationDrawableRes(animationDrawableRes);
        bean.setCanShot(canShot);
        bean.setGift_num(gift_num);
        bean.setGiftLevel(giftLevel);
        bean.setCombo(combo);
        bean.setStamp(stamp);
        bean.setEventGift(isEventGift);
        bean.setIsshow(isshow);
        bean.setAtype(atype);
        bean.setPings(pings);
        bean.setSings(sings);
        bean.setBings(bings);
        bean.setGtype(gtype);
        bean.setType(type);
        bean.setP_number(p_number);
        bean.setStatus(status);
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseAdapter getTag() {
        return adapter;
    }

    public boolean isshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public int getP_number() {
        return p_number;
    }

    public void setP_number(int p_number) {
        this.p_number = p_number;
    }

    public int getPings() {
        return pings;
    }

    public void setPings(int pings) {
        this.pings = pings;
    }

    public int getSings() {
        return sings;
    }

    public void setSings(int sings) {
        this.sings = sings;
    }

    public int getBings() {
        return bings;
    }

    public void setBings(int bings) {
        this.bings = bings;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public boolean isEventGift() {
        return isEventGift;
    }

    /**
     * Named setEventGift while the field is isEventGift; this is the setter copy() uses for that
     * flag.
     */
    public void setEventGift(boolean isEventGift) {
        this.isEventGift = isEventGift;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    @Override
    public String toString() {
        return "GiftBean{" +
                "id=" + id +
                ", skin=" + skin +
                ", gift_icon=" + gift_icon +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", animationDrawableRes=" + animationDrawableRes +
                ", canShot=" + canShot +
                ", gift_num=" + gift_num +
                ", giftLevel=" + giftLevel +
                ", combo=" + combo +
                ", stamp=" + stamp +
                ", isEventGift=" + isEventGift +
                ", isshow=" + isshow +
                ", atype=" + atype +
                ", pings=" + pings +
                ", sings=" + sings +
                ", bings=" + bings +
                ", gtype=" + gtype +
                ", type=" + type +
                ", p_number=" + p_number +
                ", isSelected=" + isSelected +
                '}';
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public void setGiftLevel(int giftLevel) {
        this.giftLevel = giftLevel;
    }

    public int getGiftLevel() {
        return giftLevel;
    }

    public boolean isCanShot() {
        return canShot;
    }

    public void setCanShot(boolean canShot) {
        this.canShot = canShot;
    }

    public Drawable getGift_icon() {
        return gift_icon;
    }

    public void setGift_icon(Drawable gift_icon) {
        this.gift_icon = gift_icon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public AnimationDrawable getAnimationDrawableRes() {
        return animationDrawableRes;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public void setAnimationDrawableRes(AnimationDrawable animationDrawableRes) {
        this.animationDrawableRes = animationDrawableRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }
}
