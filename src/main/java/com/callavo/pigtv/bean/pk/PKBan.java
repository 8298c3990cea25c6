/*
 * Holds the isfree flag, a bandays count and a price read from a JSON object. populateFromJSON
 * fills them and returns the same instance so it can be chained after construction.
 */
package com.callavo.pigtv.bean.pk;

import org.json.JSONObject;

public class PKBan {


    private boolean isfree;
    private int bandays;
    private int price;

    public boolean isfree() {
        return isfree;
    }

    public void setIsfree(boolean isfree) {
        this.isfree = isfree;
    }

    public int getBandays() {
        return bandays;
    }

    public void setBandays(int bandays) {
        this.bandays = bandays;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Missing keys take the org.json defaults: false for isfree and 0 for both ints. For example,
     * {"price":5} yields isfree=false, bandays=0, price=5. A null json throws at the first call;
     * the exception is swallowed and the unchanged object is returned.
     */
    public PKBan populateFromJSON(JSONObject json) {
        try {
            setIsfree(json.optBoolean("isfree"));
            setBandays(json.optInt("bandays"));
            setPrice(json.optInt("price"));
        } catch (Exception e) {
        }
        return this;
    }

    @Override
    public String toString() {
        return "PKBan{" +
                "isfree=" + isfree +
                ", bandays=" + bandays +
                ", price=" + price +
                '}';
    }
}
