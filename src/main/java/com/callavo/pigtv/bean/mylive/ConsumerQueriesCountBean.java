/*
 * Mutable holder pairing a sumzhutou value with a date, both kept as strings with no parsing or
 * checks. The no-argument constructor leaves both fields null until the setters run.
 */
package com.callavo.pigtv.bean.mylive;

public class ConsumerQueriesCountBean {
    private String sumzhutou;
    private String date;

    public ConsumerQueriesCountBean(String sumzhutou, String date) {
        this.sumzhutou = sumzhutou;
        this.date = date;
    }

    public ConsumerQueriesCountBean() {
    }

    public String getSumzhutou() {
        return sumzhutou;
    }

    public void setSumzhutou(String sumzhutou) {
        this.sumzhutou = sumzhutou;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Both values are wrapped in single quotes, so an unset field prints as 'null'.
        return "ConsumerQueriesCountBean{" +
                "sumzhutou='" + sumzhutou + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
