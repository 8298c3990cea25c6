/*
 * Holds four string values (sumLiveTime, validDays, sumCredit and month) with no parsing or
 * checks. Counts and totals stay in whatever text form they were given, through the four-argument
 * constructor or the setters.
 */
package com.callavo.pigtv.bean.mylive;

public class WheatQuertMonthCountBean {
    private String sumLiveTime;
    private String validDays;
    private String sumCredit;
    private String month;

    public String getSumLiveTime() {
        return sumLiveTime;
    }

    public void setSumLiveTime(String sumLiveTime) {
        this.sumLiveTime = sumLiveTime;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

    public String getSumCredit() {
        return sumCredit;
    }

    public void setSumCredit(String sumCredit) {
        this.sumCredit = sumCredit;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Leaves all four fields null until the setters are called.
     */
    public WheatQuertMonthCountBean() {
    }

    /**
     * All four parameters are strings in the order sumLiveTime, validDays, sumCredit, month, so
     * passing two of them in the wrong order still compiles.
     */
    public WheatQuertMonthCountBean(String sumLiveTime, String validDays, String sumCredit, String month) {
        this.sumLiveTime = sumLiveTime;
        this.validDays = validDays;
        this.sumCredit = sumCredit;
        this.month = month;
    }

    @Override
    public String toString() {
        // Each value is quoted in the output, so a null field prints as 'null'.
        return "WheatQuertMonthCountBean{" +
                "sumLiveTime='" + sumLiveTime + '\'' +
                ", validDays='" + validDays + '\'' +
                ", sumCredit='" + sumCredit + '\'' +
                ", month='" + month + '\'' +
                '}';
    }
}
