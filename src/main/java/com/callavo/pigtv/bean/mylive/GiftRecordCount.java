/*
 * Mutable pair of a summoney string and a date string, with no parsing or validation. The
 * no-argument constructor leaves both null for the setters to fill later.
 */
package com.callavo.pigtv.bean.mylive;

public class GiftRecordCount {
    private String summoney;
    private String date;

    public GiftRecordCount() {
    }

    public GiftRecordCount(String summoney, String date) {
        this.summoney = summoney;
        this.date = date;
    }

    public String getSummoney() {
        return summoney;
    }

    public void setSummoney(String summoney) {
        this.summoney = summoney;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Both values are printed inside single quotes, so unset fields appear as 'null'.
        return "GiftRecordCount{" +
                "summoney='" + summoney + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
